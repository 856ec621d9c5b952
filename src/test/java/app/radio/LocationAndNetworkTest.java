/*
 * Checks what the app learns about location and network at start-up. Each test waits for the
 * asynchronous location load, then reads MyApplication's static fields. It then changes an input
 * (build fingerprint, the geo.url system property, ApiConstants.BASE_URL) and reruns onCreate or
 * loadRemoteConfig, and finally blocks put those inputs back for later tests.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.radio.ui.RadioFragment;

import com.melriria.radiopopular923fm.activities.MainActivity;
import com.melriria.radiopopular923fm.activities.MyApplication;

import constants.ApiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RadioTestRunner.class)
public class LocationAndNetworkTest {
    /**
     * The finally block points ApiConstants.BASE_URL back here after the test has aimed it
     * elsewhere.
     */
    private static final String BASE = "http://127.0.0.1:18089/";
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startLoadsLocationNetworkAndEmulatorCheck() {
        assertTrue(Host.await(() -> "Santiago".equals(MyApplication.cityName) && MyApplication.geoInfoText != null));
        assertEquals("Chile", MyApplication.countryName);
        assertEquals("CL", MyApplication.countryCode);
        assertEquals("Example Broadband - AS64500 Example Net", MyApplication.geoInfoText);
        assertFalse(MyApplication.isGoogleNetwork);
        assertFalse(MyApplication.isEmulator);

        // This fingerprint begins with generic. onCreate runs again because the emulator flag is
        // worked out when the app is created, as the assertion after it shows.
        ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:11/RSR1/1:userdebug/test-keys");
        app.onCreate();
        assertTrue(MyApplication.isEmulator);
    }

    @Test
    public void locationConfigMakesRadioScreenRereadUrls() {
        MainActivity main = Host.launch();
        RadioFragment radio = Host.radio(main);
        // The radio screen's streamUrl only matches this new value if loading the config makes the
        // fragment read the URL again.
        MyApplication.radioStreamUrl = BASE + "stream.wav?next";
        app.loadRemoteConfig();
        assertTrue(Host.await(() -> MyApplication.radioStreamUrl.equals(radio.streamUrl)));
    }

    @Test
    public void failedOrEmptyAnswerKeepsOldLocation() {
        // Waits out the first location load so that it cannot overwrite the marker city set next.
        assertTrue(Host.await(() -> MyApplication.cityName != null));
        MyApplication.cityName = "Old";
        try {
            ApiConstants.BASE_URL = BASE + "none/";
            app.loadRemoteConfig();
            ApiConstants.BASE_URL = "http://127.0.0.1:9/";
            app.loadRemoteConfig();
            // The condition is never true, so this only waits out the timeout while both loads
            // run; the result is ignored.
            Host.await(() -> false, 100);
            assertEquals("Old", MyApplication.cityName);
        } finally {
            ApiConstants.BASE_URL = BASE;
        }
    }

    @Test
    public void googleInEitherValueMarksNetworkAndMissingValuesChangeNothing() {
        assertTrue(Host.await(() -> MyApplication.geoInfoText != null));
        try {
            System.setProperty("geo.url", BASE + "geo/192.0.2.10");
            app.onCreate();
            assertTrue(Host.await(() -> MyApplication.isGoogleNetwork));
            assertEquals("Example Transit - AS15169 GOOGLE LLC", MyApplication.geoInfoText);
            // The flag is cleared so the loop can show that the two other addresses never set it
            // again. The unchanged geo text shows that their answers leave it alone.
            MyApplication.isGoogleNetwork = false;
            for (String address : new String[] {"198.51.100.5", "203.0.113.1"}) {
                System.setProperty("geo.url", BASE + "geo/" + address);
                app.onCreate();
                Host.await(() -> false, 50);
                assertFalse(MyApplication.isGoogleNetwork);
                assertEquals("Example Transit - AS15169 GOOGLE LLC", MyApplication.geoInfoText);
            }
        } finally {
            // Cleared so that a later onCreate goes back to its default geo lookup.
            System.clearProperty("geo.url");
        }
    }
}
