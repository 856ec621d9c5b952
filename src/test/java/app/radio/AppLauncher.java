/*
 * Launches the app through Host the way a device would, waits until the service is playing and
 * MyApplication has network text, then prints the screen, banner, playback, location and network
 * state to standard output.
 */
package app.radio;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.activities.MainActivity;
import com.melriria.radiopopular923fm.activities.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Starts the app as a device would (README's start command) and prints what the screen shows.
 * Not part of the test suite.
 */
@RunWith(RadioTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        MainActivity main = Host.launch();
        // await runs the main looper for about ten seconds at most; its result is not checked, so
        // the printout runs even if the condition never held.
        Host.await(() -> Host.service.isPlaying() && MyApplication.geoInfoText != null);
        // The extra looper time lets pending UI updates run before the views are read.
        Host.idleFor(500);
        System.out.println("Screen: " + main.getClass().getSimpleName()
                + ", toolbar title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle()
                + ", now playing: " + ((TextView) main.findViewById(R.id.now_playing)).getText());
        System.out.println("Banner shown: " + main.adContainer.isShown());
        // The button's state is read from the drawable resource it shows: the pause icon means it
        // offers pause.
        System.out.println("Play state: " + Host.service.getPlaybackStatus() + " of " + Host.service.getCurrentUrl()
                + ", button shows " + (Host.icon(Host.radio(main).playPauseButton) == R.drawable.ic_pause_white ? "pause" : "play"));
        System.out.println("Location: " + MyApplication.countryName + " (" + MyApplication.countryCode + "), "
                + MyApplication.cityName);
        System.out.println("Network: " + MyApplication.geoInfoText + ", Google network: " + MyApplication.isGoogleNetwork
                + ", emulator: " + MyApplication.isEmulator);
    }
}
