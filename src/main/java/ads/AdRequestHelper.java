package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the ad requests of the banner and the interstitial.
 */
public final class AdRequestHelper {

    /**
     * Requests carry no extras, so there is nothing to set up beyond MobileAds, which
     * MyApplication initializes.
     */
    public static void init(Activity activity) {
    }

    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
