package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melriria.radiopopular923fm.R;

/**
 * Keeps one interstitial loaded and shows it before an action runs.
 */
public final class InterstitialHelper {
    private static InterstitialHelper instance;

    private Activity activity;
    private InterstitialAd interstitialAd;
    private boolean loading;

    public static InterstitialHelper getInstance() {
        if (instance == null) {
            instance = new InterstitialHelper();
        }
        return instance;
    }

    /**
     * Shows ads over this activity from now on and starts loading one.
     */
    public void init(Activity activity) {
        this.activity = activity;
        load();
    }

    private void load() {
        if (loading || interstitialAd != null || activity == null) {
            return;
        }
        loading = true;
        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial_unit_id),
                AdRequestHelper.buildAdRequest(activity), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        loading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loading = false;
                    }
                });
    }

    /**
     * Shows the loaded ad and runs the callback once it is dismissed or fails to show; with no ad
     * loaded the callback runs at once. Either way the next ad starts loading.
     */
    public void showAdThen(final Runnable callback) {
        if (interstitialAd == null) {
            callback.run();
            load();
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                callback.run();
                load();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                callback.run();
                load();
            }
        });
        ad.show(activity);
    }
}
