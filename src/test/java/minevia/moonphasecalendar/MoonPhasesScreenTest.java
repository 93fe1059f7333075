package minevia.moonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static minevia.moonphasecalendar.TestHost.text;

import app.model.MyGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoonPhasesScreenTest {
    // J1: first start, the fix arrives, the screen shows today at that place
    @Test
    public void firstStartShowsTodayAtTheFix() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);

        assertEquals("lat: 21.03, long: 105.85", text(main, R.id.moonphase_txt_latlong));
        assertEquals("Hanoi, Vietnam", MyGlobal.userChoosedLocation.address);
        assertTrue(text(main, R.id.moonphase_moonstatus_txt).endsWith(" %"));
        assertTrue(text(main, R.id.moonphase_txt_sunrise).endsWith("AM"));
        assertEquals(7, MyGlobal.arrWeather.length());
    }
}
