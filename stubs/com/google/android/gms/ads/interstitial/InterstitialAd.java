package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: only what MainActivity calls. */
public class InterstitialAd {

    private boolean shown;

    /** Answers later on the main thread, as the SDK does, with a placeholder ad. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    /** Puts a plain placeholder over the activity that says it is an ad and can be closed; once per ad. */
    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        new AlertDialog.Builder(activity)
                .setTitle("Advertisement")
                .setMessage("An ad would show here.")
                .setPositiveButton("CLOSE", null)
                .show();
    }
}
