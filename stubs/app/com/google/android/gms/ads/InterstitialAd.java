// Stand-in for the Google Mobile Ads SDK, which is not served here: a full-screen ad that fetches
// and shows nothing. loadAd with no connected network leaves the ad unloaded, as a failed request
// would; with a network the ad is loading and becomes loaded LOAD_MILLIS later on the main looper,
// as a fetch would. show() uses a loaded ad up and reports it closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.utils.CheckInternet;

public final class InterstitialAd {
    /** How long a load takes here. */
    static final long LOAD_MILLIS = 100;

    private final Context context;
    private AdListener listener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** Nothing is fetched, so the ad unit is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (!CheckInternet.isNetworkAvailable(context)) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
            }
        }, LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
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
