// Stand-in for the Google Mobile Ads SDK, which is not served here: a full-screen ad that fetches
// and shows nothing. loadAd makes it loaded at once; show() uses it up and reports it closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Nothing is fetched, so the ad unit is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loading takes no time here, so an ad is never in the middle of loading. */
    public boolean isLoading() {
        return false;
    }

    /** Does nothing unless an ad is loaded, as the real ad does. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
