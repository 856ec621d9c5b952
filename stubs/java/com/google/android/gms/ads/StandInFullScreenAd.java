/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
 * app calls. No network; loads and shows are answered on the main thread.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Shared part of the full-screen ads: a load with an ad unit id delivers an ad, a load without
 * one fails; show() reports shown, then dismissed.
 */
public abstract class StandInFullScreenAd {
    private FullScreenContentCallback callback;

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected static <T> void deliver(final String adUnitId, final T ad, final AdLoadCallback<T> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(LoadAdError.noAdUnitId());
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback target = callback;
        if (target == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                target.onAdShowedFullScreenContent();
                target.onAdDismissedFullScreenContent();
            }
        });
    }
}
