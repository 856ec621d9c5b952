/*
 * Covers splash routing, app-open ads, the banner and the rating prompts. Each test boots the app
 * through Host and builds activities with Robolectric. Ad loads and shows are posted to the main
 * looper, so Host.idleFor is needed before their results are seen. Rating prompts depend on the
 * shared preferences written beforehand.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.melriria.radiopopular923fm.activities.ActivityAbout;
import com.melriria.radiopopular923fm.activities.ActivitySplash;
import com.melriria.radiopopular923fm.activities.MainActivity;
import com.melriria.radiopopular923fm.activities.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RadioTestRunner.class)
public class SplashAndAdsTest {
    /**
     * One day in milliseconds, used to back-date install times.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void extraOneGoesStraightToMainAndALeftCountdownStartsNothing() {
        Host.boot();
        // Extra i set to 1 sends the splash straight to MainActivity.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, new Intent().putExtra("i", 1)).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash = Robolectric.buildActivity(ActivitySplash.class).setup().pause().stop().destroy().get();
        // 5.1 s is past the splash countdown; a splash destroyed before that must start nothing.
        Host.idleFor(5_100);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void appOpenAdRules() {
        MyApplication app = (MyApplication) Host.boot();
        ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // A fresh manager, separate from the application's own, so its load and show state start
        // empty.
        MyApplication.AppOpenAdManager ads = new MyApplication.AppOpenAdManager();
        boolean[] dismissed = {false};
        // With no ad yet, the dismiss callback runs at once and a load begins.
        ads.showAd(activity, () -> dismissed[0] = true);
        assertTrue(dismissed[0]);
        assertTrue(ads.isLoading);
        Host.idleFor(10);
        assertTrue(ads.isAdAvailable());

        // While an ad is showing, a second show neither shows nor calls dismiss.
        ads.isShowing = true;
        dismissed[0] = false;
        ads.showAd(activity, () -> dismissed[0] = true);
        assertFalse(dismissed[0]);
        ads.isShowing = false;

        // Back-dates the load by 4 h plus 1 ms, so the ad counts as too old; show then dismisses
        // at once.
        ads.loadTime -= 4 * 3_600_000L + 1;
        assertFalse(ads.isAdAvailable());
        ads.showAd(activity, () -> dismissed[0] = true);
        assertTrue(dismissed[0] && !ads.isShowing);

        MainActivity main = Host.launch();
        assertTrue(Host.await(() -> app.appOpenAdManager.isAdAvailable()));
        // Stopping and then starting the process lifecycle, as when returning to the app, shows
        // the application's loaded ad over the current activity.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(app.appOpenAdManager.isShowing);
        assertSame(main, app.currentActivity);
    }

    @Test
    public void bannerFillsScreenWidthAndShowsOnceLoaded() {
        Host.boot();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.adContainer.setVisibility(View.GONE);
        main.loadBannerAd();
        // The container stays hidden until the posted load callback runs.
        assertEquals(View.GONE, main.adContainer.getVisibility());
        Host.idleFor(10);
        assertEquals(View.VISIBLE, main.adContainer.getVisibility());
        assertSame(main.adView, main.adContainer.getChildAt(0));
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        // Example: 1080 px at density 2.625 gives a 411 dp banner width.
        assertEquals((int) (metrics.widthPixels / metrics.density), main.adView.getAdSize().getWidth());
    }

    @Test
    public void ratePromptsFollowTheirCriteria() {
        Application app = Host.boot();
        long now = System.currentTimeMillis();
        // Dates 6 and 4 days old with 11 and 33 launches show no dialog; 8 and 6 days with 12 and
        // 34 launches show two.
        rateState(app, now - 6 * DAY, 11, now - 4 * DAY, 33);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        rateState(app, now - 8 * DAY, 12, now - 6 * DAY, 34);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /** What earlier launches left: AppRate's install date and launches, then RateThisApp's. */
    private static void rateState(Application app, long appRateInstalled, int appRateLaunches,
                                  long rateThisAppInstalled, int rateThisAppLaunches) {
        // commit writes synchronously, so the values are in place before the activity is set up.
        app.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", appRateInstalled)
                .putInt("android_rate_launch_times", appRateLaunches).commit();
        app.getSharedPreferences("rate_this_app", 0).edit()
                .putLong("install_date", rateThisAppInstalled)
                .putInt("launch_times", rateThisAppLaunches).commit();
    }
}
