/*
 * Static checks of the device's location features plus a text block describing the app and device
 * for feedback. Each call asks the system services afresh and nothing is cached.
 */
package app.utils.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

public class MyDeviceInfo {
    public static boolean deviceHasGPSHardware(Context ctx) {
        // Reports only whether GPS hardware exists, not whether location is switched on;
        // isLocationEnabled answers that.
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    // dich vu vi tri dang bat (gps hoac mang)
    public static boolean isLocationEnabled(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // True if either provider is on, so network-only location counts as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The body of the feedback e-mail: app version, device and Android version.
     */
    public static String getAllDeviceInfo(Activity ac) {
        // Stays empty if the package look-up fails, so the line then reads "App version: " with
        // nothing after it.
        String version = "";
        try {
            PackageInfo info = ac.getPackageManager().getPackageInfo(ac.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The leading blank lines leave room for the user's own text above the separator line.
        return "\n\n\n----------\n"
                + "App version: " + version + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android version: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Locale: " + ac.getResources().getConfiguration().locale + "\n";
    }
}
