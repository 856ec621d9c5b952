package app.radio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.melriria.radiopopular923fm.activities.ActivitySplash;
import com.melriria.radiopopular923fm.activities.MainActivity;
import com.melriria.radiopopular923fm.services.RadioService;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The host's part: what the device does around the app. */
public final class Host {
    public static RadioService service;

    /** Providers, granted permissions, and the radio service ready to be bound. */
    public static Application boot() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_PHONE_STATE);
        MediaCodecUtil.clearDecoderInfoCache();
        service = Robolectric.buildService(RadioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.onBind(null));
        return app;
    }

    /** Starts the launcher activity and lets the splash run into the next screen. */
    public static ActivitySplash splash(Intent launcher) {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        idleFor(5_100);
        return splash;
    }

    /** Boots, starts the launcher intent and opens the screen the splash started. */
    public static MainActivity launch() {
        Application app = boot();
        Intent next = shadowOf(splash(app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()))).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleFor(100);
        return main;
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
