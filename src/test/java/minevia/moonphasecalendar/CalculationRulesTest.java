/*
 * Robolectric tests that pin the app's astronomy and date rules with fixed inputs: phase names and
 * day counts by cycle position, illumination, zodiac sign and moon age, sun and moon rise and set,
 * clock strings, day stepping, moon icon names and zone offsets. Small helpers build
 * DateTimeModel, LocationModel and InputModel values. Several tests set the shared
 * MyGlobal.userChoosedLocation first, because the results checked there depend on it, and later
 * tests overwrite it without restoring it.
 */
package minevia.moonphasecalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.location.LocationModel;
import app.model.InputModel;
import app.model.MyGlobal;
import app.utils.datetime.DateTimeModel;
import app.utils.datetime.TimeZoneUtils;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculationRulesTest {
    /**
     * FULL is the moment the tests treat as cycle position 0, a full moon; CYCLE is the mean
     * synodic month and DAY one day, all in seconds so they add directly.
     */
    static final double FULL = 1229099820, CYCLE = 29.53058867 * 86400, DAY = 86400;
    /**
     * Moments in the same seconds of a full, a new and a first-quarter moon, each named for its
     * day.
     */
    static final double FULL_2024_01_25 = 1706205240, NEW_2024_01_11 = 1704974220, FQ_2024_01_18 = 1705549920;

    static double at(double position) {
        // Moment a given fraction of a cycle after FULL: 0.5 lands on the new moon, 1.0 on the
        // next full moon.
        return FULL + position * CYCLE;
    }

    static DateTimeModel date(int y, int m, int d, int h) {
        DateTimeModel t = new DateTimeModel();
        t.year = y;
        // DateTimeModel months are zero-based, so an argument of 1 is stored as month 0.
        t.month = m - 1;
        t.dayOfMonth = d;
        t.hour = h;
        return t;
    }

    static LocationModel place(double lat, double lon) {
        LocationModel l = new LocationModel();
        l.lattitude = lat;
        l.longitude = lon;
        return l;
    }

    /**
     * Replaces the current time and empty place that a new InputModel starts with.
     */
    static InputModel query(DateTimeModel t, double lat, double lon) {
        InputModel in = new InputModel();
        in.datetimeModel.update(t);
        in.locationModel.update(place(lat, lon));
        return in;
    }

    static TextView tv() {
        return new TextView(RuntimeEnvironment.getApplication());
    }

    // Rule: phase name bands (position 0 full, 0.5 new) and known full / new moons
    @Test
    public void phaseNamesChangeAtTheBandEdges() {
        // Each row holds an edge position, the name just below it and the name just above. Probing
        // 0.001 cycle (about 42 minutes) either side checks the edge without landing on it. The
        // 1.026 row checks that the full-moon band reaches past position 1 into the next cycle.
        String[][] edges = {{"0.474", "Waning Crescent", "New Moon"}, {"0.53", "New Moon", "Waxing Crescent"},
                {"0.724", "Waxing Crescent", "First Quarter"}, {"0.776", "First Quarter", "Waxing Gibbous"},
                {"0.974", "Waxing Gibbous", "Full Moon"}, {"1.026", "Full Moon", "Waning Gibbous"},
                {"0.234", "Waning Gibbous", "Last Quarter"}, {"0.295", "Last Quarter", "Waning Crescent"}};
        for (String[] e : edges) {
            double edge = Double.parseDouble(e[0]);
            // The edge text is the assertion message, so a failure names the band that moved.
            assertEquals(e[0], e[1], CongthucMoonPhase.getPhaseName(at(edge - 0.001)));
            assertEquals(e[0], e[2], CongthucMoonPhase.getPhaseName(at(edge + 0.001)));
        }
        assertEquals("Full Moon", CongthucMoonPhase.getPhaseName(FULL_2024_01_25));
        assertEquals("New Moon", CongthucMoonPhase.getPhaseName(NEW_2024_01_11));
    }

    // Rule: illumination at known full, new and first-quarter moons, in the chosen place's hours
    @Test
    public void illuminationFollowsTheMoonInThePlacesTime() {
        MyGlobal.userChoosedLocation = place(51.48, 0);
        // At longitude 0 the place's hour is used as given: at least 99 % lit near full and at
        // most 1 % near new.
        assertTrue(CongthucMoonPhase.getPercentOfIllumination(date(2024, 1, 25, 18)) >= 99);
        assertTrue(CongthucMoonPhase.getPercentOfIllumination(date(2024, 1, 11, 12)) <= 1);
        double quarter = CongthucMoonPhase.getPercentOfIllumination(date(2024, 1, 18, 4));
        assertEquals(50, quarter, 2);
        // Hanoi at 11:00 local is 04:00 at Greenwich (offset +7), so the value must match exactly;
        // 04:00 read as Hanoi time is seven hours earlier and must differ.
        MyGlobal.userChoosedLocation = place(21.03, 105.85);
        assertEquals(quarter, CongthucMoonPhase.getPercentOfIllumination(date(2024, 1, 18, 11)), 0);
        assertNotEquals(quarter, CongthucMoonPhase.getPercentOfIllumination(date(2024, 1, 18, 4)), 0);
    }

    // Rule: nights until full moon / first quarter: cut-off, rounding half up, next cycle past 0.75
    @Test
    public void daysUntilFullMoonAndFirstQuarter() {
        // 0.01 cycle, about 0.3 days, past a full moon still gives 0 rather than a whole cycle.
        assertEquals(0, CongthucMoonPhase.getDaysUntilNextFullMoon(at(0.01)), 0);
        // Half a day after the previous full moon (29.03 of about 29.53 days still to go) gives
        // 29, so the cut-off to 0 lies between 0.3 and 0.5 days past full.
        assertEquals(29, CongthucMoonPhase.getDaysUntilNextFullMoon(FULL - 29.03 * DAY), 0);
        // Rounding is half up: 9.5 days gives 10 and 9.49 gives 9.
        assertEquals(10, CongthucMoonPhase.getDaysUntilNextFullMoon(FULL - 9.5 * DAY), 0);
        assertEquals(9, CongthucMoonPhase.getDaysUntilNextFullMoon(FULL - 9.49 * DAY), 0);
        // From the new moon, half a cycle is 14.77 days, which rounds to 15.
        assertEquals(15, CongthucMoonPhase.getDaysUntilNextFullMoon(at(0.5)), 0);
        assertEquals(8, CongthucMoonPhase.getDaysUntilNextFullMoon(FQ_2024_01_18), 0);
        assertEquals(0, CongthucMoonPhase.getDaysUntilNextFirstQuarterMoon(FQ_2024_01_18), 0);
        // First quarter sits at 0.75: 0.7 is 0.05 cycle, 1.48 days, early and gives 1; 0.755,
        // about 3.5 hours past, still gives 0; 0.8 waits 0.95 cycle, 28.05 days, for 28; 0.5 waits
        // 7.38 days for 7.
        assertEquals(1, CongthucMoonPhase.getDaysUntilNextFirstQuarterMoon(at(0.7)), 0);
        assertEquals(0, CongthucMoonPhase.getDaysUntilNextFirstQuarterMoon(at(0.755)), 0);
        assertEquals(28, CongthucMoonPhase.getDaysUntilNextFirstQuarterMoon(at(0.8)), 0);
        assertEquals(7, CongthucMoonPhase.getDaysUntilNextFirstQuarterMoon(at(0.5)), 0);
    }

    // Rule: zodiac sign (the app's own longitude bands) and moon age at known full moons
    @Test
    public void zodiacSignAndMoonAgeOnKnownFullMoons() {
        // r[0] is the moon age in days as text and r[1] the sign name.
        String[] r = CongthucMoonPhase.getZodiacSignAndMoonAgeFromInputModel(query(date(2024, 3, 25, 12), 0, 0));
        assertEquals("Libra", r[1]);
        // A full moon is about half a cycle old; the 1-day delta allows for the hour of the query.
        assertEquals(15.1, Double.parseDouble(r[0]), 1);
        r = CongthucMoonPhase.getZodiacSignAndMoonAgeFromInputModel(query(date(2024, 5, 23, 12), 0, 0));
        assertEquals("Scorpio", r[1]);
        r = CongthucMoonPhase.getZodiacSignAndMoonAgeFromInputModel(query(date(1999, 1, 31, 12), 0, 0));
        assertEquals(13.8, Double.parseDouble(r[0]), 1);
        assertEquals("Leo", r[1]);
    }

    // Rule: sun rise/set in UT hours, shown in the chosen place's zone on a 24 h clock, "--:--" when the sun never sets
    @Test
    public void sunRiseAndSetAtKnownPlaces() {
        // GetSunRise_SetFromInputModel gives decimal UT hours as text; at Greenwich rise is 3:43
        // and set 20:21, within 0.05 h, 3 minutes.
        String[] g = CongthucMoonPhase.GetSunRise_SetFromInputModel(query(date(2021, 6, 21, 12), 51.48, 0));
        assertEquals(3 + 43 / 60.0, Double.parseDouble(g[0]), 0.05);
        assertEquals(20 + 21 / 60.0, Double.parseDouble(g[1]), 0.05);
        TextView rise = tv(), set = tv();
        // The display takes the zone of the chosen place, so it is set to the queried point; with
        // +7, a UT set of 11:41 shows as 6:41 PM.
        MyGlobal.userChoosedLocation = place(21.03, 105.85);
        MyGlobal.parseDulieuSunRiseset(query(date(2021, 6, 21, 12), 21.03, 105.85), rise, set);
        assertEquals("5:16 AM", rise.getText().toString());
        assertEquals("6:41 PM", set.getText().toString());
        // The same TextViews are reused, so this also checks that the previous place's times are
        // overwritten when the sun does not set.
        MyGlobal.userChoosedLocation = place(78.22, 15.65);
        MyGlobal.parseDulieuSunRiseset(query(date(2021, 6, 21, 12), 78.22, 15.65), rise, set);
        assertEquals(MyGlobal.UN_DEFINED, rise.getText().toString());
        assertEquals(MyGlobal.UN_DEFINED, set.getText().toString());
        // the zone offset wraps onto the clock: Apia (+13) past 24 h, Adak (-10) below 0 h
        MyGlobal.userChoosedLocation = place(-13.83, -171.76);
        // A UT rise of 17:11 plus 13 is 30:11, shown as 6:11 AM; a UT set of 6:02 plus 13 needs no
        // wrap.
        MyGlobal.parseDulieuSunRiseset(query(date(2024, 1, 15, 12), -13.83, -171.76), rise, set);
        assertEquals("6:11 AM / 7:02 PM", rise.getText() + " / " + set.getText());
        MyGlobal.userChoosedLocation = place(51.88, -176.65);
        MyGlobal.parseDulieuSunRiseset(query(date(2024, 2, 15, 12), 51.88, -176.65), rise, set);
        assertEquals("9:01 AM / 7:00 PM", rise.getText() + " / " + set.getText());
    }

    // Rule: moon rise/set codes -1 (never up) and -2 (always up) at Svalbard, shown as "--:--"
    @Test
    public void moonNeverRisesOrNeverSetsAtSvalbard() {
        // Both array slots carry the same code, as text, when the moon never rises or never sets
        // that day.
        assertArrayEquals(new String[]{"-1", "-1"}, CongthucMoonPhase.GetMoonRise_SetFromInputModel(query(date(2024, 1, 10, 12), 78.22, 15.65)));
        InputModel up = query(date(2024, 1, 22, 12), 78.22, 15.65);
        assertArrayEquals(new String[]{"-2", "-2"}, CongthucMoonPhase.GetMoonRise_SetFromInputModel(up));
        TextView rise = tv(), set = tv();
        // The display turns the negative code into "--:--" instead of printing it as a time.
        MyGlobal.parseDulieuMoonRiseset(up, rise, set);
        assertEquals("--:--", rise.getText().toString());
        assertEquals("--:--", set.getText().toString());
    }

    // Rule: clock strings and the two-hour windows of Hunting's major / minor times
    @Test
    public void timeStringsAndTwoHourWindows() {
        // getTimeString takes decimal hours: noon is PM, hours below 1 keep 0 with AM, and minutes
        // are padded to two digits (9.083 h gives 9:05 AM).
        assertEquals("12:00 PM", DateTimeModel.getTimeString(12.0));
        assertEquals("0:15 AM", DateTimeModel.getTimeString(0.25));
        assertEquals("1:30 PM", DateTimeModel.getTimeString(13.5));
        assertEquals("9:05 AM", DateTimeModel.getTimeString(9 + 5 / 60.0));
        // Two hours are added to a clock string, switching AM and PM across noon and midnight
        // (11:45 PM gives 1:45 AM); text that is not a time comes back unchanged.
        String[][] plus2 = {{"9:05 AM", "11:05 AM"}, {"10:30 AM", "12:30 PM"}, {"11:30 AM", "1:30 PM"},
                {"12:15 PM", "2:15 PM"}, {"11:45 PM", "1:45 AM"}, {"abc", "abc"}};
        for (String[] p : plus2) assertEquals(p[1], DateTimeModel.cong2hourVaoTimeString(p[0]));
        // 5.9999 h is 5 h 59.994 min, which rounds up to 6:00 rather than printing 5:60.
        assertEquals("6:00 AM", DateTimeModel.getTimeString(5.9999));
    }

    // Rule: day steps across month and year ends, and same-day comparison
    @Test
    public void dayStepsAcrossMonthAndYearEnds() {
        DateTimeModel t = date(2023, 12, 31, 12);
        // tangNgay changes the object itself; the last day of a year moves to month 0, day 1 of
        // the next year.
        t.tangNgay();
        assertEquals("2024-0-1", t.year + "-" + t.month + "-" + t.dayOfMonth);
        t = date(2024, 3, 1, 12);
        // A step back from the first of month index 2 lands on day 29 in a leap year and on day 28
        // otherwise.
        t.giamNgay();
        assertEquals("2024-1-29", t.year + "-" + t.month + "-" + t.dayOfMonth);
        t = date(2023, 3, 1, 12);
        t.giamNgay();
        assertEquals("2023-1-28", t.year + "-" + t.month + "-" + t.dayOfMonth);
        DateTimeModel arg = date(2024, 12, 31, 12);
        // getNgayTang1 and getNgayGiam1 return new objects; the last check on arg shows the
        // argument keeps its day.
        DateTimeModel next = DateTimeModel.getNgayTang1(arg), prev = DateTimeModel.getNgayGiam1(date(2024, 1, 1, 12));
        assertEquals("2025-0-1", next.year + "-" + next.month + "-" + next.dayOfMonth);
        assertEquals("2023-11-31", prev.year + "-" + prev.month + "-" + prev.dayOfMonth);
        assertEquals("2024-11-31", arg.year + "-" + arg.month + "-" + arg.dayOfMonth);
        // sokhopNgay compares the day only: another hour of the same day matches, the next day
        // does not.
        assertTrue(arg.sokhopNgay(date(2024, 12, 31, 3)));
        assertFalse(arg.sokhopNgay(next));
    }

    // Rule: moon icon file name from illumination and phase (padding, waning mirror, full disc kept)
    @Test
    public void moonIconFileNames() throws Exception {
        // The JVM default zone is forced to UTC so the chosen noon maps to the same day on any
        // machine, and it is restored in finally for the other tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            MyGlobal.userChoosedLocation = place(0, 0);
            // Each case is year, month, day and the expected icon number; file names are
            // zero-padded to three digits, so 7 becomes 007.moon.png.
            int[][] cases = {{2024, 1, 14, 7}, {2024, 3, 20, 42}, {2024, 7, 5, 100}, {2024, 6, 1, 85}, {2024, 1, 25, 51}};
            for (int[] c : cases) {
                MyGlobal.selectedDate = date(c[0], c[1], c[2], 12);
                ImageView iv = new ImageView(ctx);
                iv.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
                MyGlobal.parseIconMoonTheoSelectedDate(iv, ctx);
                // The image request is kept in the view's tag; its private model field holds the
                // requested Uri and is read by reflection.
                Object request = iv.getTag();
                Field model = request.getClass().getDeclaredField("model");
                model.setAccessible(true);
                assertEquals(Uri.parse("file:///android_asset/moon/" + String.format("%03d", c[3]) + ".moon.png"), model.get(request));
                // Waits until the image is drawn so no request is still loading when the next case
                // starts.
                TestHost.waitFor(() -> iv.getDrawable() != null);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // Rule: standard UTC offset of the zone at a point
    @Test
    public void timeZoneOffsetsOfKnownPlaces() {
        // Raw offsets leave out daylight saving, so New York stays at -5 all year; Delhi checks a
        // half-hour offset.
        assertEquals(7, TimeZoneUtils.getUTC_TimeOffsetFromLatLong(21.03, 105.85), 0);
        assertEquals(5.5, TimeZoneUtils.getUTC_TimeOffsetFromLatLong(28.61, 77.21), 0);
        assertEquals(-5, TimeZoneUtils.getUTC_TimeOffsetFromLatLong(40.71, -74.0), 0);
        assertEquals(0, TimeZoneUtils.getUTC_TimeOffsetFromLatLong(0, 0), 0);
    }
}
