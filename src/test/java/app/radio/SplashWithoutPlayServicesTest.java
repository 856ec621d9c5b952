/*
 * Checks the splash when Play services are missing but resolvable: it must show the error dialog
 * and start no activity, even after its 5 s timer.
 */
package app.radio;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.common.ConnectionResult;
import com.melriria.radiopopular923fm.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * On its own: the splash's kill timer ends the process 5.2 s later, so nothing may run after it.
 */
@RunWith(RadioTestRunner.class)
public class SplashWithoutPlayServicesTest {

    @Test
    public void resolvableMissingServicesShowErrorAndGoNoFurther() {
        // Set before booting, because the splash asks for the status when it is set up.
        ShadowGoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        Host.boot();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Idles past the splash's 5 s wait to show that no activity follows the error.
        Host.idleFor(5_100);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
