// Stand-in for the Google Mobile Ads SDK, which is not served here: a banner view usable in
// layouts that fetches and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is fetched, so the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
