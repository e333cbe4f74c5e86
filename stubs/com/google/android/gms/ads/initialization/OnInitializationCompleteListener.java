package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: only what MainActivity calls. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
