/*
 * Draws the live waveform of the radio service's audio session as a connected line. start attaches
 * a platform Visualizer to the service's session once RadioServiceManager has a service. Each
 * captured buffer is stored and triggers a redraw, and onDraw spreads its bytes across the view's
 * width. onResume and onPause only switch capture on or off for a visualizer that is already
 * attached.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.melriria.radiopopular923fm.services.RadioService;
import com.melriria.radiopopular923fm.services.RadioServiceManager;

import utils.ErrorReporter;

/**
 * Draws the waveform of the radio service's audio session.
 */
public class VisualizerView extends View {
    private final Paint paint = new Paint();
    private Visualizer visualizer;
    private byte[] waveform;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);
    }

    /**
     * Attaches to the service's audio session once the service is there; does nothing before.
     */
    public void start() {
        RadioService service = RadioServiceManager.getRadioService();
        // Returns while there is no service or when a visualizer is already attached, so repeated
        // calls create at most one.
        if (service == null || visualizer != null) {
            return;
        }
        try {
            visualizer = new Visualizer(service.getAudioSessionId());
            // Uses the smallest supported capture size, which gives the fewest bytes per callback.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                    waveform = bytes;
                    invalidate();
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
            visualizer = null;
        }
    }

    public void onResume() {
        if (visualizer != null) {
            visualizer.setEnabled(true);
        }
    }

    public void onPause() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null || waveform.length < 2) {
            return;
        }
        // Spaces the points evenly: a 128-byte buffer gives 127 segments, each width/127 wide.
        float step = getWidth() / (float) (waveform.length - 1);
        float mid = getHeight() / 2f;
        for (int i = 0; i < waveform.length - 1; i++) {
            // Waveform bytes are unsigned 8-bit, so adding 128 and casting back to byte centres
            // them on zero: 128 lands on mid, 0 becomes -128 at the top edge, and 255 becomes 127
            // near the bottom.
            canvas.drawLine(i * step, mid + (byte) (waveform[i] + 128) * mid / 128,
                    (i + 1) * step, mid + (byte) (waveform[i + 1] + 128) * mid / 128, paint);
        }
    }
}
