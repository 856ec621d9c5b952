/*
 * Stands in for an AudioTrack that plays written frames at the track's sample rate. Wall time
 * between native_start and native_pause is summed, and the reported head position is capped to the
 * frames that time allows.
 */
package app.radio;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/** The device's speaker: it plays written frames at the track's rate, not all at once. */
@Implements(AudioTrack.class)
public class ShadowRealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    /**
     * Milliseconds played in earlier start/pause spans.
     */
    private long playedMs;
    /**
     * -1 means paused; otherwise the uptime of the last start.
     */
    private long startedAt = -1;

    @Implementation
    protected void native_start() {
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        playedMs = playedMs();
        startedAt = -1;
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        // Example: at 44100 Hz after 500 ms, at most 22050 frames count as played, even if more
        // were written.
        return (int) Math.min(super.getPlaybackHeadPosition(), playedMs() * track.getSampleRate() / 1000);
    }

    private long playedMs() {
        return playedMs + (startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt);
    }
}
