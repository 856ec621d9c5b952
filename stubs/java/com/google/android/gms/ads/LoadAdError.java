/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
 * app calls. No network; loads and shows are answered on the main thread.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noAdUnitId() {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "The ad unit id is missing");
    }
}
