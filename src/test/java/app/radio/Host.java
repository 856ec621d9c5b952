/*
 * Plays the device's part around the app in Robolectric tests. boot readies providers, permissions
 * and a created RadioService whose binder answers bindService. launch runs the splash into
 * MainActivity, and processEnds resets static state between tests. The remaining helpers advance
 * the main looper or read views. Tests reach the service through the static field.
 */
package app.radio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import ads.InterstitialHelper;
import app.radio.ui.RadioFragment;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.activities.ActivitySplash;
import com.melriria.radiopopular923fm.activities.MainActivity;
import com.melriria.radiopopular923fm.activities.MyApplication;
import com.melriria.radiopopular923fm.services.RadioService;
import com.melriria.radiopopular923fm.services.RadioServiceManager;
import com.squareup.picasso.PicassoProvider;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import status.StatusBus;

/** The host's part: what the device does around the app. */
public final class Host {
    /**
     * Set by boot and cleared by processEnds; tests read the playback state from it.
     */
    public static RadioService service;

    /** Providers, granted permissions, and the radio service ready to be bound. */
    public static Application boot() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the Picasso and process-lifecycle providers so their start-up code runs in the
        // test application.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_PHONE_STATE);
        // Clears ExoPlayer's static decoder cache so it does not carry over from an earlier test.
        MediaCodecUtil.clearDecoderInfoCache();
        service = Robolectric.buildService(RadioService.class).create().get();
        // Binding to RadioService now hands back this instance's binder, so the app connects to
        // the service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.onBind(null));
        return app;
    }

    /**
     * The process ends after each test (RadioTestRunner): the next one starts with no service
     * bound, no listeners or subscribers, no ads, and the process lifecycle back at CREATED.
     */
    public static void processEnds() throws ReflectiveOperationException {
        // Releases the player before the reference is dropped, freeing its resources.
        if (service != null) {
            service.player.release();
            service = null;
        }
        RadioServiceManager.instance = null;
        RadioServiceManager.radioService = null;
        MyApplication.isEmulator = MyApplication.isGoogleNetwork = false;
        MyApplication.geoInfoText = MyApplication.countryName = MyApplication.countryCode = MyApplication.cityName = null;
        // Singletons held in private static fields are set to null through reflection so the next
        // test builds new ones.
        for (Field field : new Field[] {EventBus.class.getDeclaredField("defaultInstance"),
                InterstitialHelper.class.getDeclaredField("instance"), AppRate.class.getDeclaredField("singleton")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        Field listeners = StatusBus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Set<?>) listeners.get(null)).clear();
        // Sets ProcessLifecycleOwner's counters to zero and its sent flags to true, the values of
        // a process with no started or resumed activity.
        ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        for (String state : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(state);
            field.setAccessible(true);
            field.set(process, state.endsWith("Sent") ? (Object) true : (Object) 0);
        }
        LifecycleRegistry lifecycle = (LifecycleRegistry) process.getLifecycle();
        // Detaches the application as an observer, then moves the process lifecycle down to
        // CREATED with ON_STOP.
        lifecycle.removeObserver((LifecycleObserver) RuntimeEnvironment.getApplication());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /** Boots, starts the launcher intent, lets the splash run and opens the screen it started. */
    public static MainActivity launch() {
        Application app = boot();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        // 5.1 seconds of looper time covers the splash countdown and app-open ad that AppStartTest
        // times.
        idleFor(5_100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A short idle lets work posted during setup run.
        idleFor(100);
        return main;
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) {
        return await(condition, 1000);
    }

    /**
     * Each step idles the looper 10 ms and sleeps 10 ms of real time, so 1000 steps cap the wait
     * at about ten seconds of each; an interrupt ends the wait with false.
     */
    public static boolean await(BooleanSupplier condition, int steps) {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public static RadioFragment radio(MainActivity main) {
        // The radio screen is found by its fragment tag collapsing_toolbar.
        return (RadioFragment) main.getSupportFragmentManager().findFragmentByTag("collapsing_toolbar");
    }

    /** The text of the snackbar on screen, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // When the window has no snackbar_text view there is no snackbar, so the result is null.
        return text == null ? null : text.getText().toString();
    }

    /** The drawable resource an image view shows. */
    public static int icon(ImageView view) {
        // Returns the resource id the shadow drawable recorded when it was created, so icons can
        // be compared by resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
