/*
 * Checks a cold start from the launcher intent. The splash waits and loads an app-open ad that is
 * later used and replaced, then starts MainActivity in a cleared task. MainActivity opens with the
 * app-name toolbar title, a play/pause button and the volume bar at 11.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.activities.ActivitySplash;
import com.melriria.radiopopular923fm.activities.MainActivity;
import com.melriria.radiopopular923fm.activities.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(RadioTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherRunsCountdownAndAppOpenAdIntoRadioScreen() {
        MyApplication app = (MyApplication) Host.boot();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Host.idleFor(4_000);
        // After four seconds of looper time the splash has started nothing yet but already holds a
        // loaded app-open ad.
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppOpenAd loaded = app.appOpenAdManager.appOpenAd;
        assertNotNull(loaded);
        Host.idleFor(1_100);
        // By 5.1 seconds the loaded ad has been used and a different one stored, and the next
        // activity has been started.
        assertNotSame(loaded, app.appOpenAdManager.appOpenAd);
        Intent next = shadowOf(splash).getNextStartedActivity();
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that NEW_TASK and CLEAR_TASK are set, whatever other
        // flags the intent carries.
        assertEquals(cleared, next.getFlags() & cleared);
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle().toString());
        assertNotNull(main.findViewById(R.id.btn_play_pause));
        assertEquals(11, ((SeekBar) main.findViewById(R.id.volumeBar)).getProgress());
    }
}
