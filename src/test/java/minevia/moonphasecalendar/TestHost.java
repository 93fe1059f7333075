package minevia.moonphasecalendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import app.location.LocationModel;
import app.model.MyGlobal;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ServiceStandIn;

/**
 * The host's part for the tests: the service stand-in, the app statics that live on between
 * tests, a location fix, and waiting for background work.
 */
public class TestHost {
    static ServiceStandIn service;

    static ServiceStandIn service() {
        if (service == null) service = ServiceStandIn.start();
        return service;
    }

    /** Resets the statics a test depends on and points the weather URL at the stand-in. */
    static void reset() {
        MyGlobal.URL_weather_khuon = service().local(MyGlobal.URL_weather_khuon);
        MyGlobal.selectedDate = null;
        MyGlobal.arrWeather = new JSONArray();
        MyGlobal.isChangeDate = false;
        MyGlobal.isChangeLocation = false;
        MyGlobal.isChangeModCF = false;
        MyGlobal.currentModNhietdo = MyGlobal.MOD_doF;
        MyGlobal.user_Location = new LocationModel();
        MyGlobal.userChoosedLocation = new LocationModel();
        MainActivity.mInterstitialAd = null;
        MainActivity.flagQC = 1;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void deliverFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
        idle();
    }

    /** A first start of the app with a fix at lat, lon, waiting for the weather. */
    static MainActivity startMainAt(double lat, double lon) {
        reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        deliverFix(lat, lon);
        waitFor(() -> MyGlobal.arrWeather.length() > 0);
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s); fails if it never does. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String text(Activity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }
}
