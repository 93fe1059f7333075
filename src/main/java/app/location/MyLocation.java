/*
 * Gets a single location fix for a caller. getLocation registers one listener on each enabled
 * provider and posts a timeout on the main looper. Whichever comes first, a live update or the
 * timeout's last known fix, goes through traKetqua, which cancels the other path and hands the
 * value to the stored LocationResult. Updates and the timeout both run on the main looper, so
 * daTraKetqua is read and set on one thread. The flag is only ever set, so each object reports at
 * most one result.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the GPS and network providers for one fix. The first fix that arrives, or after
 * TIMEOUT_MS the last known one (null when there is none), goes to LocationResult.gotLocation
 * once, and listening stops.
 */
public class MyLocation {
    /**
     * Wait of 20 s for a live fix before falling back to the last known ones.
     */
    static final long TIMEOUT_MS = 20000;

    LocationManager lm;
    LocationResult locationResult;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards traKetqua so gotLocation runs at most once, even when an update and the timeout both
     * fire.
     */
    boolean daTraKetqua = false;

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    public MyLocation(Context ctx) {
        lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    public void getLocation(Activity ac, LocationResult result) {
        // traKetqua reads this field, so it must be set before any update or the timeout can fire.
        locationResult = result;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (lm.isProviderEnabled(provider)) {
                    // Zero minimum time and distance asks for every update; only the first is
                    // used, because traKetqua then removes the listener from both providers.
                    lm.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
                }
            } catch (IllegalArgumentException | SecurityException e) {
                // thiet bi khong co provider nay hoac chua duoc cap quyen
                e.printStackTrace();
            }
        }
        // Posted even when no provider was enabled or both requests failed, so the request still
        // ends, then with a last known fix or null.
        handler.postDelayed(getLastLocation, TIMEOUT_MS);
    }

    final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            traKetqua(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    final Runnable getLastLocation = new Runnable() {
        @Override
        public void run() {
            Location best = null;
            try {
                Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // lay ban ghi moi hon
                best = gps;
                // Picks the newer fix by its time: with gps at 1000 ms and net at 2000 ms, net
                // wins; a null from one provider leaves the other, and two nulls leave best null.
                if (net != null && (gps == null || net.getTime() > gps.getTime())) best = net;
            } catch (IllegalArgumentException | SecurityException e) {
                e.printStackTrace();
            }
            // Called even after an exception, so the timeout always ends the request, with null
            // when nothing was found.
            traKetqua(best);
        }
    };

    void traKetqua(Location location) {
        if (daTraKetqua) return;
        daTraKetqua = true;
        // Cancels whichever path did not fire: the pending timeout after a live fix, or the
        // provider updates after the timeout.
        handler.removeCallbacks(getLastLocation);
        lm.removeUpdates(locationListener);
        locationResult.gotLocation(location);
    }
}
