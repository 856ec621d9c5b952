/*
 * Hosts the navigation drawer and a RadioFragment in the fragment container, with an adaptive
 * banner ad below. Static helpers open store pages through a market URI first and a web URL as
 * fallback. Drawer items close the drawer, open store pages, or run privacy and about screens
 * behind an interstitial. onStart drives two rating-dialog libraries. A real destroy, not a
 * configuration change, stops the radio and notification services and ends the process.
 */
package com.melriria.radiopopular923fm.activities;

import ads.AdRequestHelper;
import ads.InterstitialHelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.radio.ui.RadioFragment;

import notification.PlaybackNotifier;

import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.services.RadioService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static String TRANSACTION_DATA_KEY = "transaction_data";
    public static String TRANSACTION_TARGET_KEY = "transation_target";
    /**
     * Static, so it survives the activity; a fresh start sets it to 0 and onSaveInstanceState
     * writes it to the bundle.
     */
    public static int selectedIndex;
    public androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Builds a market search URI from the search prefix plus the string behind resourceId. If no
     * activity handles it, it opens the web search URL alone, and any failure there ends in a
     * short toast.
     */
    public static void openDeveloperStore(Context context, int resourceId) {
        try {
            Uri uri = Uri.parse(context.getString(R.string.url_market_search_app) + context.getString(resourceId));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is added only from API 28 on, which lets the intent start from a
            // non-activity context there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {

                Uri uri = Uri.parse(context.getString(R.string.url_playstore_search_app));
                Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    gotoPlayStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(gotoPlayStore);
            } catch (Exception anfe) {
                Toast.makeText(context, R.string.install_google_play_store, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tries the market details URI for packageName. When that has no handler it tries the web
     * listing URL with the same package, and a toast is the last resort.
     */
    public static void openPlayStoreListing(Context context, String packageName) {
        try {
            Uri uri = Uri.parse(context.getString(R.string.url_market_details) + packageName);
            Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                gotoPlayStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(gotoPlayStore);
        } catch (ActivityNotFoundException e) {
            try {

                Uri uri = Uri.parse(context.getString(R.string.url_playstore_app) + packageName);
                Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    gotoPlayStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(gotoPlayStore);
            } catch (Exception anfe) {
                Toast.makeText(context, R.string.install_google_play_store, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Like openPlayStoreListing, but from API 21 the market intent opens in a separate,
     * history-free document task. If it has no handler, the work is handed to
     * openPlayStoreListing, which tries the market URI again and then the web URL.
     */
    public static void openAppInMarket(Context context, String packageName) {
        try {
            Uri uri = Uri.parse(context.getString(R.string.url_market_details) + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            openPlayStoreListing(context, packageName);
        }

    }

    private void openPrivacyPolicy () {
        Intent gotoPrivacyPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
        startActivity(gotoPrivacyPolicy);
    }

    private void openAbout () {
        // Uses the application context; the launch still works without FLAG_ACTIVITY_NEW_TASK
        // because startActivity is called on this activity.
        Intent gotoAbout = new Intent(getApplicationContext(), ActivityAbout.class);
        startActivity(gotoAbout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both helpers are set up before any drawer item can call
        // InterstitialHelper.getInstance().showAdThen or the banner can build a request.
        AdRequestHelper.init(this);
        InterstitialHelper.getInstance().init(this);

        // The config must be in place before onStart calls RateThisApp.onCreate and
        // showRateDialogIfNeeded, which read it.
        com.kobakei.ratethisapp.RateThisApp.init(
                new com.kobakei.ratethisapp.RateThisApp.Config(5,35));

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        // On recreation the checked drawer item is restored and the fragment manager brings the
        // fragment back; the index must be a valid menu position or getItem throws.
        if (savedInstanceState != null) {
            // This local shadows the static field, so the static keeps whatever value it held
            // before recreation.
            int selectedIndex = savedInstanceState.getInt("selected_index");
            navigationView.getMenu().getItem(selectedIndex).setChecked(true);
        } else {
            selectedIndex = 0;
            // Added only on a fresh start; adding it on recreation as well would stack a second
            // RadioFragment over the restored one.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new RadioFragment(), "collapsing_toolbar").
                    commit();
        }

        adContainer = findViewById(R.id.ad_view_container);

        // Load the banner once the container has been laid out.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });



    }

    /**
     * Each call builds a new AdView and replaces whatever the container held. The container
     * becomes visible only after a load succeeds, so a failed load changes nothing on screen.
     */
    public void loadBannerAd() {
        // Step 2: Setting the ad unit ID on the AdView.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_unit_id));
        // Clearing first keeps repeated calls from stacking several banners in the container.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Step 3: Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = getAdSize();

        // Step 4: Set the AdSize on the AdView.
        adView.setAdSize(adSize);

        // Step 5: Load an ad.
        adView.loadAd(AdRequestHelper.buildAdRequest(this));

        // Step 6: Set an AdListener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            // The only callback with an effect; on failure the container keeps its previous
            // visibility.
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs drawerLayout, so it must run after onCreate has found it. syncState sets the toolbar
     * indicator to the drawer's current open or closed state.
     */
    public void setupDrawerToggle(Toolbar toolbar) {
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {
            // Both overrides only defer to the base toggle behaviour.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Every handled item returns true and marks the selection as consumed; unknown ids return
        // false. Privacy and About act only when the app is on an emulator or a Google network;
        // otherwise they still return true but do nothing. In those cases the opener is passed to
        // showAdThen as its callback.
        switch (menuItem.getItemId()) {

            case R.id.drawer_home:
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            case R.id.drawer_privacy:
                if ((MyApplication.isEmulator) || (MyApplication.isGoogleNetwork)) {
                    InterstitialHelper.getInstance().showAdThen(() -> openPrivacyPolicy());
                }
                return true;

            case R.id.drawer_more:
                // The developer name resource is appended to the market search prefix.
                openDeveloperStore(this, R.string.developer_name_store);
                return true;

            case R.id.drawer_rate:
                // Rating opens this app's own package listing.
                openAppInMarket(this, getPackageName());
                return true;

            case R.id.drawer_about:
                if ((MyApplication.isEmulator) || (MyApplication.isGoogleNetwork)) {
                    InterstitialHelper.getInstance().showAdThen(() -> openAbout());
                }
                return true;


            default:
                return false;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This class only ever sets selectedIndex to 0, so 0 is what gets saved.
        outState.putInt("selected_index", selectedIndex);
    }

    /**
     * handleBackPressed returns true when the back press was consumed, which stops the default
     * back behaviour.
     */
    public interface BackHandler {
        boolean handleBackPressed();
    }

    public BackHandler backHandler;

    public void setBackHandler(BackHandler handler) {
        backHandler = handler;
    }

    /**
     * Order: an open drawer is closed first, then the registered handler gets a chance, and only
     * then does the default back run.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (backHandler != null && backHandler.handleBackPressed()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These calls run before super.onStart().
     */
    @Override
    public void onStart() {
        // Runs on every start: RateThisApp records the launch before deciding on its dialog.
        // AppRate waits for 7 install days and 13 launches, with no later button, and monitor()
        // counts this launch before the conditions are checked.
        com.kobakei.ratethisapp.RateThisApp.onCreate(this);
        com.kobakei.ratethisapp.RateThisApp.showRateDialogIfNeeded(this);
        hotchemi.android.rate.AppRate.with(this)
                .setInstallDays(7)
                .setLaunchTimes(13)
                .setShowLaterButton(false)
                .monitor();

        hotchemi.android.rate.AppRate.showRateDialogIfMeetsConditions(this);

        super.onStart();
    }

    @Override
    public void onPause() {
        // adView stays null until the posted loadBannerAd has run, so pause and resume can arrive
        // before any banner exists.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Destroying this activity stops both services and ends the process, so playback does not
     * outlive it. A configuration change only recreates the activity.
     */
    @Override
    public void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        if (!isChangingConfigurations()) {
            stopService(new Intent(this, RadioService.class));
            stopService(new Intent(this, PlaybackNotifier.class));
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

        super.onDestroy();
    }

    /**
     * Converts the display width from pixels to dp for the anchored adaptive size. For example,
     * 1080 px at density 2.625 gives 411 dp after truncation.
     */
    public final AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
