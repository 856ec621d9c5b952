package status;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.melriria.radiopopular923fm.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands the radio service's "PlaybackStatus_*" strings to the registered listeners on the main
 * thread. A listener registered twice is called once.
 */
public final class StatusBus {

    public interface PlaybackStatusListener {
        void onPlaybackStatusChanged(String status);
    }

    /** The drawable shown while album art loads. */
    public static int placeholderRes = R.drawable.album_art_placeholder;

    private static final Set<PlaybackStatusListener> listeners = new LinkedHashSet<>();
    private static Activity activity;

    /**
     * Publishing runs listeners through this activity's UI thread from now on.
     */
    public static void init(Activity activity) {
        StatusBus.activity = activity;
    }

    public static synchronized void register(PlaybackStatusListener listener) {
        listeners.add(listener);
    }

    public static synchronized void unregister(PlaybackStatusListener listener) {
        listeners.remove(listener);
    }

    public static void publish(final String status) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                ArrayList<PlaybackStatusListener> targets;
                synchronized (StatusBus.class) {
                    targets = new ArrayList<>(listeners);
                }
                for (PlaybackStatusListener listener : targets) {
                    listener.onPlaybackStatusChanged(status);
                }
            }
        };
        if (activity != null) {
            activity.runOnUiThread(deliver);
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
