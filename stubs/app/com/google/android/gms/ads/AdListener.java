// Stand-in for the Google Mobile Ads SDK, which is not served here: what an ad tells the app.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a shown interstitial has been closed. */
    public void onAdClosed() {
    }
}
