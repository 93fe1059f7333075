// Stand-in for the Google Mobile Ads SDK, which is not served here: an ad request, which carries
// nothing since the stand-in fetches nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
