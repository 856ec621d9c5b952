package com.melriria.radiopopular923fm.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nekolaboratory.EmulatorDetector;
import com.nitesh.ipinfo.lib.GeoInfo;
import com.nitesh.ipinfo.lib.GeoServices;

import events.MetadataEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;

import retrofit2.Response;

import model.LocationInfo;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * Holds process-wide flags and location fields read by activities. It also owns the app open ad
 * shown when the app returns to the foreground.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, androidx.lifecycle.LifecycleObserver {

    public static boolean  isEmulator;
    public static boolean  isGoogleNetwork;
    public static String geoInfoText;
    public AppOpenAdManager appOpenAdManager;
    public Activity currentActivity;
    public static String appOpenAdUnitId;
    public static String radioStreamUrl;
    public static String radioImageUrl;
    public static String countryName;
    public static String countryCode;
    public static String cityName;

    /**
     * Stores the first location's country and city in the static fields, then posts a
     * MetadataEvent. String.valueOf turns a null name into the text "null". On failure or an empty
     * list the fields keep their previous values.
     */
    public final void loadRemoteConfig() {
        api.ApiClient.getApi().getLocations(constants.ApiConstants.LOCATION_QUERY).enqueue(new retrofit2.Callback<List<LocationInfo>>() {
            @Override
            public void onResponse(retrofit2.Call<List<LocationInfo>> call, Response<List<LocationInfo>> response) {
                if (response.body() != null && !response.body().isEmpty()) {
                    countryName = String.valueOf(response.body().get(0).getCountryName());
                    countryCode = String.valueOf(response.body().get(0).getCountryCode());
                    cityName = String.valueOf(response.body().get(0).getCityName());
                    EventBus.getDefault().post(new MetadataEvent());
                }
            }
            @Override
            public void onFailure(retrofit2.Call<List<LocationInfo>> call, Throwable t) {
            }
        });
    }

    /**
     * Interface definition for a callback to be invoked when an app open ad is complete.
     */
    public interface AdDismissListener {
        public void onAdDismissed();
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAppOpenAd(Activity activity, final AdDismissListener adDismissListener) {
        appOpenAdManager.showAd(activity, adDismissListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadRemoteConfig();
        // isGoogleNetwork is true when either geo string contains "google" in any letter case. If
        // the lookup fails or either string is null, both the flag and geoInfoText stay unchanged.
        GeoServices.Companion.getInstance().getGeoInfo(new Function2<GeoInfo, String, Unit>() {
            @Override
            public Unit invoke(GeoInfo geoInfo, String error) {
                if (geoInfo !=null) {
                    if ((geoInfo.getOrg() != null) && (geoInfo.getIsp() != null)) {
                        if ((geoInfo.getOrg().toUpperCase().contains("google".toUpperCase()))
                                || (geoInfo.getIsp().toUpperCase().contains("google".toUpperCase()))) {
                            isGoogleNetwork = true;
                        } else {
                            isGoogleNetwork = false;
                        }
                        geoInfoText = geoInfo.getIsp() + " - " + geoInfo.getOrg();
                    }
                }
                return null;
            }
        });

        // MainActivity reads both flags to decide whether Privacy and About open.
        isEmulator = EmulatorDetector.isEmulator(this);
        appOpenAdUnitId = getResources().getString(com.melriria.radiopopular923fm.R.string.admob_appopen_unit_id);
        radioStreamUrl = getResources().getString(com.melriria.radiopopular923fm.R.string.radio_stream_url);
        radioImageUrl = getResources().getString(com.melriria.radiopopular923fm.R.string.radio_image_url);

        // Activity callbacks keep currentActivity for the app open ad.
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        
        // Observing the process lifecycle makes onMoveToForeground run on each ON_START.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {

        // Show the ad (if available) when the app moves to foreground.
        appOpenAdManager.showAdIfAvailable(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An ad activity is started when an ad is showing, which could be AdActivity class from Google
        // SDK or another activity class implemented by a third party mediation partner. Updating the
        // currentActivity only when an ad is not showing.
        if (!appOpenAdManager.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!appOpenAdManager.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Clears currentActivity whenever any activity is destroyed, even if it was not the current
     * one.
     */
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /**
     * Inner class that loads and shows app open ads.
     */
    public static class AppOpenAdManager {
        /**
         * This is read once, when the class is first initialized. That happens at the new
         * AppOpenAdManager() in onCreate, after appOpenAdUnitId has been set.
         */
        public static final String AD_UNIT_ID = appOpenAdUnitId;

        public AppOpenAd appOpenAd = null;
        public boolean isLoading = false;
        public boolean isShowing = false;
        /**
         * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
         */
        public long loadTime = 0;


        /**
         * Show the ad if one isn't already showing.
         */
        public final void showAdIfAvailable(final Activity activity) {
            // The foreground path needs no follow-up after the ad, so the listener does nothing.
            showAd(activity, new AdDismissListener() {
                @Override
                public void onAdDismissed() {
                }
            });
        }

        /**
         * Shows the ad if one isn't already showing.
         */
        public final void showAd(Activity activity, AdDismissListener adDismissListener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowing) {
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                // The listener runs at once so the caller does not wait. A load then starts for
                // the next call.
                adDismissListener.onAdDismissed();
                loadAd(activity);
                return;
            }

            // On dismiss or failure the ad is cleared, so the next call loads afresh. The listener
            // runs in both cases.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowing = false;

                            adDismissListener.onAdDismissed();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowing = false;

                            adDismissListener.onAdDismissed();

                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
            // isShowing is set before show(), so lifecycle callbacks from the ad activity do not
            // replace currentActivity.
            isShowing = true;
            appOpenAd.show(activity);
        }

        /**
         * Constructor.
         */
        public AppOpenAdManager() {}

        /**
         * Request an ad.
         */
        public final void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable()) {
                return;
            }

            // isLoading blocks overlapping requests until one of the two load callbacks clears it.
            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, AD_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            appOpenAd = ad;
                            isLoading = false;
                            // Load time in epoch milliseconds, compared against the 4-hour limit
                            // in isAdAvailable.
                            loadTime = (new Date()).getTime();

                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoading = false;
                        }
                    });
        }

        /**
         * Check if ad was loaded less than n hours ago.
         */
        public final boolean wasLoadedWithinHours(long numHours) {
            // For example, numHours 4 accepts ads loaded less than 14,400,000 ms ago.
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        /**
         * Check if ad exists and can be shown.
         */
        public final boolean isAdAvailable() {
            // An ad older than 4 hours counts as unavailable, so showAd loads a new one instead.
            return appOpenAd != null && wasLoadedWithinHours(4);
        }

    }

}
