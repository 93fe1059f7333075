package minevia.moonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import app.model.MyGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoonPhasesScreenTest {
    // J1: first start, the fix arrives, the screen shows today at that place
    @Test
    public void firstStartShowsTodayAtTheFix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.03);
        fix.setLongitude(105.85);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("lat: 21.03, long: 105.85", text(main, R.id.moonphase_txt_latlong));
        assertEquals("Hanoi, Vietnam", MyGlobal.userChoosedLocation.address);
        assertTrue(text(main, R.id.moonphase_moonstatus_txt).endsWith(" %"));
        assertTrue(text(main, R.id.moonphase_txt_sunrise).endsWith("AM"));
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
