// The start: Robolectric is this app's host here. This class does the host's part only: it starts
// the service stand-in and points the weather URL at it, gives the device a network, location
// services and a fix at -Dlat/-Dlon (Hanoi by default), then starts the real AppController and
// MainActivity, delivers the fix, waits for the weather and prints what the Moon Phases screen
// shows. Run it with the README's start command; it is not part of the test run.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import app.model.MyGlobal;
import minevia.moonphasecalendar.MainActivity;
import minevia.moonphasecalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ServiceStandIn service = ServiceStandIn.start();
        MyGlobal.URL_weather_khuon = service.local(MyGlobal.URL_weather_khuon);
        double lat = Double.parseDouble(System.getProperty("lat", "21.03"));
        double lon = Double.parseDouble(System.getProperty("lon", "105.85"));

        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && MyGlobal.arrWeather.length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println();
        System.out.println("== Moon Phases (" + MyGlobal.userChoosedLocation.address + ") ==");
        print(main, "Date", R.id.chonngay_txtngay);
        print(main, "Phase", R.id.moonphase_moonstatus_txt);
        print(main, "Moon rise", R.id.moonphase_txt_moonrise);
        print(main, "Moon set", R.id.moonphase_txt_moonset);
        print(main, "Sun rise", R.id.moonphase_txt_sunrise);
        print(main, "Sun set", R.id.moonphase_txt_sunset);
        print(main, "Zodiac sign", R.id.moonphase_txt_zodiacsign);
        print(main, "First quarter", R.id.moonphase_txt_firstquater);
        print(main, "Full moon", R.id.moonphase_txt_fullmoon);
        print(main, "Place", R.id.moonphase_txt_latlong);
        System.out.println("Weather: " + MyGlobal.arrWeather.length() + " days from " + service.local("http://x/"));
        System.out.println();
        service.stop();
    }

    static void print(MainActivity main, String label, int id) {
        System.out.println(String.format("%-14s %s", label + ":", ((TextView) main.findViewById(id)).getText()));
    }
}
