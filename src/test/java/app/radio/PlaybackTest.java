/*
 * Drives RadioService through every way the user or the device reaches it: the radio screen's
 * play/pause button, StatusBus messages, notification actions, the noisy-audio broadcast, call
 * state, unbinding and volume. Each test but the unbind one first calls play(), which fills the
 * main, radio and service fields and waits until the stream is playing. Later steps poll with
 * Host.await, because the service answers asynchronously. press() expects a status string
 * published on a completed click.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.telephony.TelephonyManager;
import android.view.View;

import app.radio.ui.RadioFragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.activities.MainActivity;
import com.melriria.radiopopular923fm.activities.MyApplication;
import com.melriria.radiopopular923fm.services.RadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowTransportControls;

import status.StatusBus;

@RunWith(RadioTestRunner.class)
public class PlaybackTest {
    private static final String BASE = "http://127.0.0.1:18089/";
    /**
     * Filled by play(), so only valid after it has run in the same test.
     */
    private MainActivity main;
    private RadioFragment radio;
    private RadioService service;

    /** Launches the app; the service connection presses play on the station. */
    private void play() {
        main = Host.launch();
        radio = Host.radio(main);
        service = Host.service;
        // The connection starts playback by itself, so waiting here keeps each test from racing
        // the first play.
        assertTrue(Host.await(() -> service.isPlaying()));
    }

    private void press(String status) {
        radio.playPauseButton.performClick();
        // Waits on the status string rather than isPlaying, so that a click that ends paused is
        // also confirmed.
        assertTrue(Host.await(() -> service.getPlaybackStatus().equals(status)));
    }

    @Test
    public void playTogglesStationAndButton() {
        play();
        // With nothing else asked for, the service plays the stream URL that the app configured.
        assertEquals(MyApplication.radioStreamUrl, service.getCurrentUrl());
        assertEquals(View.INVISIBLE, radio.progressBar.getVisibility());
        assertEquals(R.drawable.ic_pause_white, Host.icon(radio.playPauseButton));
        press("PlaybackStatus_PAUSED");
        assertEquals(R.drawable.ic_play_white, Host.icon(radio.playPauseButton));
    }

    @Test
    public void loadingShowsSpinnerAndFailedStreamShowsRetry() {
        play();
        // Publishing straight on the bus, with no real buffering, shows that the fragment sets the
        // spinner from bus messages alone.
        StatusBus.publish("PlaybackStatus_LOADING");
        assertEquals(View.VISIBLE, radio.progressBar.getVisibility());
        // A URL named missing.wav must end in the retry snackbar, with the spinner hidden again.
        service.playOrToggle(BASE + "missing.wav");
        assertTrue(Host.await(() -> main.getString(R.string.error_retry).equals(Host.snackbar(main))));
        assertEquals(View.INVISIBLE, radio.progressBar.getVisibility());
    }

    @Test
    public void onlyM3u8GoesThroughHls() {
        play();
        // The default stream gives no manifest; only the .m3u8 URL yields an HlsManifest.
        assertNull(service.player.getCurrentManifest());
        service.playOrToggle(BASE + "live.m3u8");
        assertTrue(Host.await(() -> service.player.getCurrentManifest() instanceof HlsManifest));
    }

    @Test
    public void anotherStreamShowsPlayAndTooltip() {
        play();
        // The service plays the other URL, but the screen's own URL differs from it. So the button
        // shows play and the tooltip appears.
        service.playOrToggle(BASE + "stream.wav?other");
        assertTrue(Host.await(() -> service.isPlaying() && service.getCurrentUrl().endsWith("other")));
        assertEquals(R.drawable.ic_play_white, Host.icon(radio.playPauseButton));
        assertEquals(View.VISIBLE, main.findViewById(R.id.already_playing_tooltip).getVisibility());
    }

    @Test
    public void notificationActionsNeedFocusAndFollowStatus() {
        play();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertEquals("Pause", shadowOf(notifications).getAllNotifications().get(0).actions[0].title);
        command(notifications, 0);
        assertTrue(Host.await(() -> !service.isPlaying()));
        assertEquals("Play", shadowOf(notifications).getAllNotifications().get(0).actions[0].title);
        // Pausing from the notification keeps the player ready rather than releasing it.
        assertEquals(Player.STATE_READY, service.player.getPlaybackState());
        command(notifications, 0);
        assertTrue(Host.await(() -> service.isPlaying()));

        ShadowAudioManager focus = shadowOf(main.getSystemService(AudioManager.class));
        // With the next focus request refused, the same first action leaves the service stopped
        // and the player idle, unlike the plain pause above.
        focus.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        command(notifications, 0);
        assertTrue(Host.await(() -> !service.isPlaying()));
        assertEquals(Player.STATE_IDLE, service.player.getPlaybackState());
        // Granting again keeps later focus requests in this test from failing.
        focus.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);

        command(notifications, 1);
        // Lets the posted work run before the notification list is checked; the second action must
        // remove them all.
        Host.idleFor(10);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /**
     * Sends a notification action to the service; the device's media session then hands the
     * transport action performed to the session callback.
     */
    private void command(NotificationManager notifications, int index) {
        // Reads the intent stored in the action's PendingIntent, as if the user had tapped it.
        Intent intent = shadowOf(shadowOf(notifications).getAllNotifications().get(0).actions[index].actionIntent).getSavedIntent();
        // The transport controls only record the action, so when the service accepts the start
        // command the matching session callback is invoked by hand.
        if (service.onStartCommand(intent, 0, 1) == Service.START_STICKY) {
            ShadowTransportControls controls = Shadow.extract(((MediaController) service.mediaSession
                    .getController().getMediaController()).getTransportControls());
            if (controls.getLastPerformedAction() == PlaybackState.ACTION_PLAY) {
                service.sessionCallback.onPlay();
            } else if (controls.getLastPerformedAction() == PlaybackState.ACTION_PAUSE) {
                service.sessionCallback.onPause();
            } else if (controls.getLastPerformedAction() == PlaybackState.ACTION_STOP) {
                service.sessionCallback.onStop();
            }
        }
    }

    @Test
    public void unpluggedHeadphonesPauseAndCallStopsPlaybackAndIdleResumesOnlyWhatItStopped() {
        play();
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(Host.await(() -> !service.isPlaying()));
        press("PlaybackStatus_PLAYING");
        TelephonyManager telephony = main.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Host.await(() -> !service.isPlaying()));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(Host.await(() -> service.isPlaying()));

        press("PlaybackStatus_PAUSED");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The second idle call state comes after a user pause, not a call, so playback must stay
        // off for the whole 100 timeout.
        assertFalse(Host.await(() -> service.isPlaying(), 100));
    }

    @Test
    public void unbindStopsServiceOnlyWhenIdle() {
        // This service was created but never played, so unbinding makes it stop itself; the
        // playing one keeps running.
        RadioService idle = Robolectric.buildService(RadioService.class).create().get();
        idle.onUnbind(null);
        assertTrue(shadowOf(idle).isStoppedBySelf());
        play();
        service.onUnbind(null);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pressWarnsAtLowVolumeAndWithoutUrl() {
        play();
        press("PlaybackStatus_PAUSED");
        // Volume 1 counts as low, so the next click warns, and playback still starts and the
        // snackbar goes.
        main.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        radio.playPauseButton.performClick();
        assertTrue(Host.await(() -> main.getString(R.string.volume_low).equals(Host.snackbar(main))));

        assertTrue(Host.await(() -> service.isPlaying() && Host.snackbar(main) == null));
        press("PlaybackStatus_PAUSED");
        // Without a URL the click only shows the retry-later snackbar and nothing plays.
        radio.streamUrl = null;
        radio.playPauseButton.performClick();
        assertTrue(Host.await(() -> main.getString(R.string.error_retry_later).equals(Host.snackbar(main))));
        assertFalse(service.isPlaying());
    }
}
