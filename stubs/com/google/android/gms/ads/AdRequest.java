package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: only what MainActivity calls. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
