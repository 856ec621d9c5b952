/*
 * Drives a freshly launched MainActivity in each test and checks the drawer menu, the share
 * action, the back-press dialog, the volume bar, the permission flow, and how the screen behaves
 * when stopped and recreated. Robolectric shadows record what the screen does. Started activities
 * are popped from the shadow activity, dialogs and toasts are read from their shadows, and time
 * passes only as tests idle the main looper.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import app.radio.ui.RadioFragment;

import com.karumi.dexter.DexterActivity;
import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.activities.ActivityAbout;
import com.melriria.radiopopular923fm.activities.MainActivity;
import com.melriria.radiopopular923fm.activities.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import status.StatusBus;

@RunWith(RadioTestRunner.class)
public class DrawerMenuAndVolumeTest {
    /**
     * This is a field initialiser, and JUnit makes a new instance for each test, so every test
     * gets its own launched screen.
     */
    private final MainActivity main = Host.launch();

    /**
     * Passes the real menu item with this id to the navigation handler and returns whether it was
     * handled.
     */
    private boolean select(int id) {
        return main.onNavigationItemSelected(main.navigationView.getMenu().findItem(id));
    }

    /** The device draws frames while the drawer slides. */
    private void drawFrames() {
        // Sixty 16 ms steps give the drawer about a second of frames to finish sliding.
        for (int i = 0; i < 60; i++) {
            main.drawerLayout.computeScroll();
            Host.idleFor(16);
        }
    }

    /**
     * Pops the next intent the screen started, or null when none is queued, so each call consumes
     * one intent.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeClosesDrawerAndOtherItemsAreNotHandled() {
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(select(R.id.drawer_home));
        drawFrames();
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // An id the drawer does not handle, here the toolbar's share item, returns false.
        assertFalse(main.onNavigationItemSelected(new RoboMenuItem(R.id.share)));
    }

    @Test
    public void privacyAndAboutOpenAfterInterstitialOnlyOnEmulatorOrGoogleNetwork() {
        // With neither the emulator nor the network flag set, privacy and about start nothing,
        // even after looper time passes.
        select(R.id.drawer_privacy);
        select(R.id.drawer_about);
        Host.idleFor(100);
        assertNull(started());

        // Setting isGoogleNetwork alone starts nothing at once for privacy, with no looper time
        // passed.
        MyApplication.isGoogleNetwork = true;
        select(R.id.drawer_privacy);
        assertNull(started());

        MyApplication.isGoogleNetwork = false;
        // With isEmulator set, the about intent is next in the queue, and the privacy URL intent
        // appears after 10 ms more of looper time.
        MyApplication.isEmulator = true;
        select(R.id.drawer_about);
        Activity about = Robolectric.buildActivity(ActivityAbout.class, started()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        Host.idleFor(10);
        assertEquals(Uri.parse(main.getString(R.string.privacy_policy_url)), started().getData());
    }

    @Test
    public void storeLinksFallBackToWebThenToast() {
        // More opens a store search built from the market search URL and the developer name.
        select(R.id.drawer_more);
        assertEquals(main.getString(R.string.url_market_search_app) + main.getString(R.string.developer_name_store),
                started().getData().toString());

        // checkActivities makes startActivity fail for intents that no activity resolves, which
        // drives the fallback; a fake browser is registered only for the web store URL.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.url_playstore_app) + main.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Web";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        select(R.id.drawer_rate);
        assertEquals(web.getData(), started().getData());

        // With the browser removed neither link resolves, so rate shows the install toast.
        shadowOf(main.getPackageManager()).removeResolveInfosForIntent(web, "browser");
        select(R.id.drawer_rate);
        assertEquals(main.getString(R.string.install_google_play_store), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTextAndStoreLink() {
        // Share goes through the radio fragment's options menu and wraps a plain-text intent,
        // holding the share text and the store link, in a chooser.
        Host.radio(main).onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id="
                + main.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Presses back, clicks one button of the latest dialog, then idles so the button's action
     * runs.
     */
    private void back(int button) {
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.idleFor(10);
    }

    @Test
    public void backClosesDrawerThenAsksCancelMinimizeOrQuit() {
        // With the drawer open, back only closes it and no dialog is shown.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        drawFrames();
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        // Neutral cancels; negative sends the app home while playback continues; positive stops
        // playback, kills the process and finishes the screen.
        back(DialogInterface.BUTTON_NEUTRAL);
        assertNull(started());
        back(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
        // await polls with real sleeps between looper steps, giving the player time to reach
        // playing.
        assertTrue(Host.await(() -> Host.service.isPlaying()));
        back(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Host.service.isPlaying());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void volumeBarSetsMusicStreamAndMarksItsEnds() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        AudioManager audio = screen.get().getSystemService(AudioManager.class);
        // The max stream volume is set before setup, so the bar takes 25 as its max when it is
        // created.
        shadowOf(audio).setStreamMaxVolume(25);
        RadioFragment radio = Host.radio(screen.setup().get());
        assertEquals(25, radio.volumeBar.getMax());
        // Each row is a progress value and the expected icon; only 0 shows the off icon, and after
        // both 25 and 15 the latest toast reads Volume Max.
        int[][] cases = {{0, R.drawable.ic_volume_off}, {25, R.drawable.ic_volume}, {15, R.drawable.ic_volume}};
        String[] toasts = {"Volume OFF", "Volume Max", "Volume Max"};
        for (int i = 0; i < cases.length; i++) {
            radio.volumeBar.setProgress(cases[i][0]);
            assertEquals(cases[i][0], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(cases[i][1], Host.icon(radio.volumeButton));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void permanentlyDeniedPermissionOffersAppSettings() {
        // Denying RECORD_AUDIO makes Dexter start its own activity, which is built here so it can
        // receive the answer.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Host.radio(main).requestPermissions();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, started()).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied; the platform request intent comes
        // next, then a dialog whose positive button opens this package's details in settings.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, denied);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        Host.idleFor(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleFor(10);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", main.getPackageName(), null), settings.getData());
    }

    @Test
    public void stoppedScreenIgnoresStatusAndRecreatingKeepsProcessDrawerItemAndBanner() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        RadioFragment radio = Host.radio(screen.get());
        StatusBus.publish("PlaybackStatus_LOADING");
        Host.idleFor(10);
        // LOADING shows the progress bar; a PAUSED status published while the screen is stopped
        // leaves it visible, and the same status after restart hides it.
        screen.pause().stop();
        StatusBus.publish("PlaybackStatus_PAUSED");
        Host.idleFor(10);
        assertEquals(View.VISIBLE, radio.progressBar.getVisibility());
        screen.restart().resume();
        StatusBus.publish("PlaybackStatus_PAUSED");
        Host.idleFor(10);
        assertEquals(View.INVISIBLE, radio.progressBar.getVisibility());

        // The first menu item is unchecked before recreation and checked after it; the recreated
        // screen holds its banner as the container's first child, and the process is not killed.
        assertFalse(screen.get().navigationView.getMenu().getItem(0).isChecked());
        MainActivity again = screen.recreate().get();
        Host.idleFor(10);
        assertTrue(again.navigationView.getMenu().getItem(0).isChecked());
        assertSame(again.adView, again.adContainer.getChildAt(0));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
