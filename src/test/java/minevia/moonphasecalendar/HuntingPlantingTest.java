/*
 * Robolectric tests that drive the main screen into the Hunting and Planting screens and check
 * their views against shared state in MyGlobal (selectedDate, arrWeather, jsObjectPlan,
 * currentModNhietdo) and against CongthucMoonPhase and CongthucHunting results. Most tests start
 * MainActivity through TestHost at fixed coordinates and open a screen with open(), which checks
 * the started intent and builds the activity from it. Dates change through the next, back and
 * today buttons, or by writing MyGlobal.selectedDate before a click or a direct redraw call. The
 * helpers read views by id and turn them into strings that can be compared, such as star patterns,
 * moon-time strings and card texts.
 */
package minevia.moonphasecalendar;

import static minevia.moonphasecalendar.TestHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.InputModel;
import app.model.MyGlobal;
import app.utils.XulyFile;
import app.utils.datetime.DateTimeModel;
import app.weather.WeatherUtils;

import com.bumptech.glide.request.Request;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuntingPlantingTest {
    /**
     * Fixed start instants in epoch milliseconds. Later assertions expect the day after JUNE_20 to
     * show a Full Moon card and JUNE_20 itself to show Waxing Gibbous.
     */
    static final long JUNE_1 = 1717218000000L, JUNE_20 = 1718866800000L;
    /**
     * TIME matches 12-hour clock text such as "7:05 PM". NONE is what a time view shows when there
     * is no event. DEG is the character the weather views put before F or C.
     */
    static final String TIME = "(1[0-2]|[0-9]):[0-5][0-9] [AP]M", NONE = "--:--", DEG = "\u00ba";
    /**
     * Maps each rating word to the star pattern stars() builds, where 1 is a moonphase_rate1 star
     * and 0 a moonphase_rate0 star. For example, "Good" means the first two of four stars are
     * filled.
     */
    static final Map<String, String> RATE = Map.of("Best", "1111", "Better", "1110", "Good", "1100", "Average", "1000");
    /**
     * Order matters: stars() reads these ids left to right, and card() indexes CARDS from 1.
     */
    static final int[] STARS = {R.id.hunting_rate_img1, R.id.hunting_rate_img2, R.id.hunting_rate_img3, R.id.hunting_rate_img4};
    static final int[] CARDS = {R.id.plating_item1, R.id.plating_item2, R.id.plating_item3};
    /**
     * The six weather fields that must all show "----" when no forecast day exists.
     */
    static final int[] PANEL = {R.id.weather_maxtemp, R.id.weather_mintemp, R.id.weather_humidity,
            R.id.weather_pressure, R.id.weather_visible, R.id.weather_wind};

    // Hunting & Fishing from the main screen: rating, sun/moon times, major/minor, weather, next/back
    @Test
    public void huntingScreenShowsRatingMoonTimesAndFollowsTheDate() throws Exception {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        Hunting h = open(main, R.id.moonphase_hunting_fishing, Hunting.class);
        // Hunting must carry over the date and the moon and sun texts that the main screen already
        // shows.
        assertEquals(text(main, R.id.chonngay_txtngay), text(h, R.id.chonngay_txtngay));
        assertEquals(text(main, R.id.moonphase_moonstatus_txt), text(h, R.id.hunting_moondata_txt));
        assertEquals(text(main, R.id.moonphase_txt_sunrise), text(h, R.id.hunting_moondata_sunrise_txt));
        assertEquals(text(main, R.id.moonphase_txt_moonset), text(h, R.id.hunting_moondata_moonset_txt));
        checkHunting(h);
        // Fahrenheit is the default unit, and today's value comes from the first cached forecast
        // day.
        assertEquals(day(0, "maxtempF") + DEG + "F", text(h, R.id.weather_maxtemp));

        // The next click advances from this directly set date, and Calendar c tracks the date the
        // label is expected to show.
        MyGlobal.selectedDate = DateTimeModel.getDateTimeModelFromMillis(JUNE_1);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(JUNE_1);
        Set<String> rates = new HashSet<>();
        // Sixty days are walked so that every rating occurs. The moon-time string must differ from
        // the previous day's, which proves the times are redrawn on each click.
        for (int i = 0; i < 60; i++) {
            String before = moon(h);
            h.findViewById(R.id.chonngay_next).performClick();
            c.add(Calendar.DAY_OF_MONTH, 1);
            assertEquals(date(c), text(h, R.id.chonngay_txtngay));
            assertNotEquals(before, moon(h));
            checkHunting(h);
            rates.add(text(h, R.id.hunting_rate_txt));
        }
        // Set equality requires all four rating words to appear and no other text.
        assertEquals(RATE.keySet(), rates);
        h.findViewById(R.id.chonngay_back).performClick();
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(date(c), text(h, R.id.chonngay_txtngay));
    }

    // Planting from the main screen: three cards from planting.json with icons, weather, next/back
    @Test
    public void plantingScreenShowsThreeCardsForTheDate() throws Exception {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        Planting p = open(main, R.id.moonphase_planting, Planting.class);
        assertEquals(text(main, R.id.chonngay_txtngay), text(p, R.id.chonngay_txtngay));
        // The main screen writes " %" with a space, but the card caption has no space before "%".
        assertEquals(text(main, R.id.moonphase_moonstatus_txt).replace(" %", "%"), card(p, 1, true));
        checkCards(p);
        for (int id : CARDS) {
            ImageView icon = p.findViewById(id).findViewById(R.id.planting_itemdes_img);
            // Card icons load asynchronously, so each one is polled until a drawable is set.
            TestHost.waitFor(() -> icon.getDrawable() != null);
        }
        assertEquals(day(0, "maxtempF") + DEG + "F", text(p, R.id.weather_maxtemp));

        // Setting the date directly and then clicking next must show the following day; 86400000
        // ms is one day.
        MyGlobal.selectedDate = DateTimeModel.getDateTimeModelFromMillis(JUNE_20);
        p.findViewById(R.id.chonngay_next).performClick();
        assertEquals(date(JUNE_20 + 86400000L), text(p, R.id.chonngay_txtngay));
        assertTrue(card(p, 1, true).startsWith("Full Moon "));
        checkCards(p);
        // The test expects the placeholder for this date instead of a forecast value.
        assertEquals("----", text(p, R.id.weather_maxtemp));
        p.findViewById(R.id.chonngay_back).performClick();
        assertEquals(date(JUNE_20), text(p, R.id.chonngay_txtngay));
        assertTrue(card(p, 1, true).startsWith("Waxing Gibbous "));
        checkCards(p);
    }

    // The forecast is fetched once, shown for the selected date, "----" 10 days ahead, toast when missing
    @Test
    public void weatherPanelShowsTheFetchedForecastAndToastsWhenMissing() throws Exception {
        AtomicInteger tasks = new AtomicInteger();
        // Counts every AsyncTask execution while still running it on the real pool, so the fetch
        // behaves normally.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            tasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        });
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        JSONArray cached = MyGlobal.arrWeather;
        assertEquals(7, cached.length());
        Hunting h = open(main, R.id.moonphase_hunting_fishing, Hunting.class);
        // Only one task has run and the cached array is the same object, so opening Hunting reuses
        // the cache instead of refetching.
        assertEquals(1, tasks.get());
        assertSame(cached, MyGlobal.arrWeather);
        assertEquals(View.GONE, h.findViewById(R.id.weather_progressbar).getVisibility());
        checkPanel(h, 0);
        ImageView icon = h.findViewById(R.id.weather_img);
        TestHost.waitFor(() -> icon.getDrawable() != null);
        h.findViewById(R.id.chonngay_next).performClick();
        checkPanel(h, 1);
        // Nine more clicks put the date ten days after today, past the seven cached days. The six
        // fields become "----", the description becomes empty and the icon is cleared.
        for (int i = 0; i < 9; i++) h.findViewById(R.id.chonngay_next).performClick();
        for (int id : PANEL) assertEquals("----", text(h, id));
        assertEquals("", text(h, R.id.weather_txt_description));
        assertCleared(icon);
        h.findViewById(R.id.chonngay_today).performClick();
        checkPanel(h, 0);

        String url = MyGlobal.URL_weather_khuon;
        try {
            // Points the URL template at a local test-service address and empties the cache, so
            // the new Hunting screen must fetch again; the finally block restores the template.
            MyGlobal.URL_weather_khuon = TestHost.service().local("http://host/none.ashx?q={id}");
            MyGlobal.arrWeather = new JSONArray();
            Hunting h2 = open(main, R.id.moonphase_hunting_fishing, Hunting.class);
            // The progress bar is hidden when the fetch finishes, so this waits for the result
            // before counting tasks.
            TestHost.waitFor(() -> h2.findViewById(R.id.weather_progressbar).getVisibility() == View.GONE);
            assertEquals(2, tasks.get());
            assertEquals(0, MyGlobal.arrWeather.length());
            // A fetch that leaves the cache empty shows this toast.
            assertEquals("Weather information is unavailable at the moment", ShadowToast.getTextOfLatestToast());
        } finally {
            MyGlobal.URL_weather_khuon = url;
        }
    }

    // The menu's C / F toggles: Hunting and Planting redraw at once, the main screen rebuilds its menu on return
    @Test
    public void temperatureToggleSwitchesTheUnitEverywhere() throws Exception {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        String f = day(0, "maxtempF") + DEG + "F";
        // The expected Celsius value uses the same WeatherUtils conversion as the app, applied to
        // the cached Fahrenheit number.
        String c = WeatherUtils.getDoCTuDoF(Integer.parseInt(day(0, "maxtempF"))) + DEG + "C";
        View mainMenu = main.findViewById(R.id.menu_listview);
        // On the main screen the toggle changes the mode and raises isChangeModCF, but the same
        // menu list view stays in place.
        unit(main, R.id.item_menu_do_C);
        assertEquals(MyGlobal.MOD_doC, MyGlobal.currentModNhietdo);
        assertTrue(MyGlobal.isChangeModCF);
        assertSame(mainMenu, main.findViewById(R.id.menu_listview));

        Hunting h = open(main, R.id.moonphase_hunting_fishing, Hunting.class);
        assertEquals(c, text(h, R.id.weather_maxtemp));
        unit(h, R.id.item_menu_do_F);
        assertEquals(f, text(h, R.id.weather_maxtemp));
        // Choosing a unit also hides the menu.
        assertEquals(View.GONE, h.menu.getVisibility());
        unit(h, R.id.item_menu_do_C);
        assertEquals(c, text(h, R.id.weather_maxtemp));
        h.onBackPressed();
        // Robolectric does not deliver activity results by itself, so Hunting's result is handed
        // to main here. Main then clears the flag and rebuilds its menu, which gives a new list
        // view.
        shadowOf(main).receiveResult(h.getIntent(), shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
        assertFalse(MyGlobal.isChangeModCF);
        assertNotSame(mainMenu, main.findViewById(R.id.menu_listview));
        TextView cToggle = row(main).findViewById(R.id.item_menu_do_C);
        // After the rebuild, the selected C toggle is drawn in white.
        assertEquals(main.getResources().getColor(R.color.white), cToggle.getCurrentTextColor());

        Planting p = open(main, R.id.moonphase_planting, Planting.class);
        assertEquals(c, text(p, R.id.weather_maxtemp));
        unit(p, R.id.item_menu_do_F);
        assertEquals(f, text(p, R.id.weather_maxtemp));
        // The F choice made in Planting writes the global mode as well.
        assertEquals(MyGlobal.MOD_doF, MyGlobal.currentModNhietdo);
    }

    // Share screen picture: no network, no Facebook app, Facebook capture, web tweet, e-mail (Hunting and Planting)
    @Test
    public void shareButtonSharesTheScreenPicture() throws Exception {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        Hunting h = open(main, R.id.moonphase_hunting_fishing, Hunting.class);
        ConnectivityManager cm = (ConnectivityManager) h.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A null active network simulates being offline. Each share button then toasts and the
        // dialog stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog d = share(h);
        for (int id : new int[]{R.id.share_fb, R.id.share_twitter, R.id.share_email}) {
            int n = ShadowToast.shownToastCount();
            d.findViewById(id).performClick();
            assertEquals(n + 1, ShadowToast.shownToastCount());
            assertEquals("No internet connection available", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(d.isShowing());
        shadowOf(cm).setActiveNetworkInfo(net);
        // With a network but no app resolving the Facebook package, only a toast appears and no
        // activity starts.
        share(h).findViewById(R.id.share_fb).performClick();
        assertEquals("No facebook app found ..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(h).getNextStartedActivity());

        // Registering a resolver entry lets the package manager find an app for image sends. The
        // dialog closes and the send starts only after the screen is captured, hence the wait.
        installApp(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.facebook.katana");
        d = share(h);
        d.findViewById(R.id.share_fb).performClick();
        assertFalse(d.isShowing());
        TestHost.waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
        Intent fb = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, fb.getAction());
        assertEquals("com.facebook.katana", fb.getPackage());
        checkPicture(h, fb);

        share(h).findViewById(R.id.share_twitter).performClick();
        // Twitter falls back to a web tweet intent, and the toast is expected alongside it.
        Intent tw = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tw.getAction());
        assertTrue(tw.getDataString().startsWith("https://twitter.com/intent/tweet"));
        assertEquals("No Twitter app found...", ShadowToast.getTextOfLatestToast());

        // With a mailto handler registered, the e-mail button starts a chooser whose inner intent
        // carries the picture.
        installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "com.example.mail");
        share(h).findViewById(R.id.share_email).performClick();
        Intent mail = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        checkPicture(h, mail);
        Planting p = open(main, R.id.moonphase_planting, Planting.class);
        share(p).findViewById(R.id.share_email).performClick();
        checkPicture(p, shadowOf(p).getNextStartedActivity());
    }

    // Rule: Hunting's rating bands at their edges (above 98.6 / below 1.4, 91 / 9, 88 / 12)
    @Test
    public void ratingBandsChangeAtTheirEdges() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        Hunting h = open(main, R.id.moonphase_hunting_fishing, Hunting.class);
        // Keys are the whole-number part of the illumination percent, and the bands mirror around
        // 50. Keys 2 and 1 are added separately because Map.of takes at most ten pairs.
        Map<Integer, String> want = new HashMap<>(Map.of(99, "Best", 98, "Better", 91, "Better", 90, "Good",
                88, "Good", 87, "Average", 12, "Average", 11, "Good", 9, "Good", 8, "Better"));
        want.put(2, "Better");
        want.put(1, "Best");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(JUNE_1);
        // Steps hour by hour for up to 30 days and stops once every wanted percentage has been
        // checked; remove() makes each percentage count only at its first hour.
        for (int i = 0; i < 24 * 30 && !want.isEmpty(); i++, c.add(Calendar.HOUR_OF_DAY, 1)) {
            MyGlobal.selectedDate = DateTimeModel.getDateTimeModelFromCalendar(c);
            // The int cast truncates, so for example 87.9 becomes 87 and is expected to rate
            // "Average".
            String rate = want.remove((int) CongthucMoonPhase.getPercentOfIllumination(MyGlobal.selectedDate));
            if (rate == null) continue;
            // Redraws the rating straight from selectedDate without a click.
            h.parseFieldRating();
            assertEquals(rate, text(h, R.id.hunting_rate_txt));
            assertEquals(RATE.get(rate), stars(h));
        }
        assertTrue("not found: " + want, want.isEmpty());
    }

    // Rule: CongthucHunting overhead and underfoot in each of their four cases
    @Test
    public void overheadAndUnderfootAreMidpointsInEachCase() {
        // Resets the global state without starting an activity and sets the location directly.
        TestHost.reset();
        MyGlobal.userChoosedLocation.lattitude = 48.857;
        MyGlobal.userChoosedLocation.longitude = 2.352;
        Set<String> seen = new HashSet<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(JUNE_1);
        // Walks up to 120 days until all eight case labels have been checked.
        for (int i = 0; i < 120 && seen.size() < 8; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            MyGlobal.selectedDate = DateTimeModel.getDateTimeModelFromCalendar(c);
            // Moon rise and set hours from input offsets -1, 0 and 1. The arithmetic below treats
            // y as the day before (shifted by -24 h) and n as the day after (+24 h), and a
            // negative value means no event.
            double[] y = riseSet(-1), t = riseSet(0), n = riseSet(1);
            double r = t[0], s = t[1], o, u;
            String oc, uc;
            if (r < 0) {
                // Without a rise, overhead is the midpoint of the previous rise and today's set.
                // For example, y[0]=22 and s=4 give (22-24+4)/2 = 1.
                oc = "overhead no rise"; o = (y[0] - 24 + s) / 2;
                uc = "underfoot no rise"; u = (s + 24 + n[0]) / 2;
            } else if (s < 0) {
                oc = "overhead no set"; o = (r + 24 + n[1]) / 2;
                uc = "underfoot no set"; u = (y[1] - 24 + r) / 2;
            } else if (s > r) {
                oc = "overhead set>rise"; o = (r + s) / 2;
                uc = "underfoot set>rise"; u = (s + 24 + n[0]) / 2;
                // For example, s=20 and n[0]=9 give (20+33)/2 = 26.5, which is past midnight, so
                // underfoot falls back to the midpoint of the previous set and today's rise.
                if (u > 24) u = (y[1] - 24 + r) / 2;
            } else {
                oc = "overhead rise>set"; o = (y[0] - 24 + s) / 2;
                // A negative midpoint lies in the previous day, so overhead falls back to the
                // midpoint of today's rise and the next day's set.
                if (o < 0) o = (r + 24 + n[1]) / 2;
                uc = "underfoot rise>set"; u = (s + r) / 2;
            }
            // The case label is the assertion message, so a failure names the branch that did not
            // match.
            assertEquals(oc, o, CongthucHunting.getOverheadTimeFromInputQuery(input(0)), 1e-9);
            assertEquals(uc, u, CongthucHunting.getUnderfootTimeFromInputQuery(input(0)), 1e-9);
            seen.add(oc);
            seen.add(uc);
        }
        assertEquals(seen.toString(), 8, seen.size());
    }

    // Rule: WeatherParser °F / °C values, a day without "hourly" toasts and keeps earlier fields, icon cleared outside the 7 days
    @Test
    public void weatherParserConvertsToastsAndClears() throws Exception {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        Hunting h = open(main, R.id.moonphase_hunting_fishing, Hunting.class);
        View today = h.findViewById(R.id.chonngay_today), next = h.findViewById(R.id.chonngay_next);
        // Two hand-made days. The second has no "hourly" array, so the parser must toast and keep
        // the earlier hourly fields.
        MyGlobal.arrWeather = new JSONArray("[{maxtempF:'0',mintempF:'-40',hourly:[{isdaytime:'yes',weatherCode:'299',"
                + "humidity:'81',pressure:'1001',visibility:'3',windspeedKmph:'17'}]},{maxtempF:'100',mintempF:'33'}]");
        today.performClick();
        assertEquals("0" + DEG + "F", text(h, R.id.weather_maxtemp));
        assertEquals("-40" + DEG + "F", text(h, R.id.weather_mintemp));
        MyGlobal.currentModNhietdo = MyGlobal.MOD_doC;
        today.performClick();
        // 0 F is about -17.8 C and the expected text is -17, so the fractional part is dropped,
        // not rounded. -40 stays -40.
        assertEquals("-17" + DEG + "C", text(h, R.id.weather_maxtemp));
        assertEquals("-40" + DEG + "C", text(h, R.id.weather_mintemp));
        assertEquals("Moderate rain at times", text(h, R.id.weather_txt_description));
        assertEquals("81%", text(h, R.id.weather_humidity));
        int n = ShadowToast.shownToastCount();
        next.performClick();
        assertEquals(n + 1, ShadowToast.shownToastCount());
        assertEquals("Weather information is unavailable at the moment", ShadowToast.getTextOfLatestToast());
        // Day two's temperatures convert from 100 F and 33 F, while humidity and description keep
        // day one's values.
        assertEquals("37" + DEG + "C", text(h, R.id.weather_maxtemp));
        assertEquals("0" + DEG + "C", text(h, R.id.weather_mintemp));
        assertEquals("81%", text(h, R.id.weather_humidity));
        assertEquals("Moderate rain at times", text(h, R.id.weather_txt_description));

        ImageView icon = h.findViewById(R.id.weather_img);
        today.performClick();
        for (int i = 0; i < 10; i++) next.performClick();
        // If a Glide request sits in the view tag, this waits for it to settle so that the
        // clearing is checked after any late load.
        if (icon.getTag() instanceof Request) {
            Request load = (Request) icon.getTag();
            TestHost.waitFor(() -> load.isComplete() || load.isFailed() || load.isCancelled());
        }
        assertEquals("----", text(h, R.id.weather_maxtemp));
        assertCleared(icon);
    }

    /**
     * Clicks the main button, checks that the intent targets cls and carries MAIN_moonphase as
     * "activity", then builds the screen from that intent through setup().
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(MainActivity main, int button, Class<T> cls) {
        main.findViewById(button).performClick();
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), in.getComponent().getClassName());
        assertEquals(MyGlobal.MAIN_moonphase, in.getIntExtra("activity", 0));
        return Robolectric.buildActivity(cls, in).setup().get();
    }

    /**
     * Counts as cleared either no drawable at all or a BitmapDrawable with no bitmap.
     */
    private static void assertCleared(ImageView icon) {
        Drawable d = icon.getDrawable();
        assertTrue(String.valueOf(d), d == null || d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null);
    }

    /**
     * Reads a string field of the i-th cached day and throws if the day or the field is missing.
     */
    private static String day(int i, String field) throws Exception {
        return MyGlobal.arrWeather.getJSONObject(i).getString(field);
    }

    private static String date(Calendar c) {
        return date(c.getTimeInMillis());
    }

    /**
     * US-English "MMM d, yyyy" in the default time zone, the form the date label is expected to
     * show.
     */
    private static String date(long millis) {
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date(millis));
    }

    /**
     * Builds a four-character pattern; any drawable other than the two star images gives "?", so
     * it can never equal a RATE value.
     */
    private static String stars(Activity h) {
        StringBuilder s = new StringBuilder();
        for (int id : STARS) {
            int res = shadowOf(((ImageView) h.findViewById(id)).getDrawable()).getCreatedFromResId();
            s.append(res == R.drawable.moonphase_rate1 ? "1" : res == R.drawable.moonphase_rate0 ? "0" : "?");
        }
        return s.toString();
    }

    /**
     * Joins the four moon-time texts only to detect a change between days.
     */
    private static String moon(Activity h) {
        return text(h, R.id.hunting_moondata_moonrise_txt) + text(h, R.id.hunting_moondata_moonset_txt)
                + text(h, R.id.hunting_moondata_moonoverhead_txt) + text(h, R.id.hunting_moondata_moonunderfoot_txt);
    }

    /**
     * Major periods start at overhead and underfoot, minor ones at moonrise and moonset. Each
     * shows "start - start+2h", or NONE when the time is NONE.
     */
    private static void checkHunting(Activity h) {
        assertEquals(RATE.get(text(h, R.id.hunting_rate_txt)), stars(h));
        assertTrue(text(h, R.id.hunting_moondata_sunrise_txt).matches(TIME));
        assertTrue(text(h, R.id.hunting_moondata_sunset_txt).matches(TIME));
        int[][] pairs = {{R.id.hunting_moondata_moonoverhead_txt, R.id.hunting_majortimes1},
                {R.id.hunting_moondata_moonunderfoot_txt, R.id.hunting_majortimes2},
                {R.id.hunting_moondata_moonrise_txt, R.id.hunting_minortimes1},
                {R.id.hunting_moondata_moonset_txt, R.id.hunting_minortimes2}};
        for (int[] pair : pairs) {
            String t = text(h, pair[0]);
            assertTrue(text(h, R.id.chonngay_txtngay) + ": " + t, t.matches(TIME) || t.equals(NONE));
            assertEquals(t.equals(NONE) ? NONE : t + " - " + plus2h(t), text(h, pair[1]));
        }
    }

    private static String plus2h(String t) {
        String[] p = t.split("[: ]");
        // "11:30 PM" gives 11+12+2 = 25 % 24 = 1, so "1:30 AM". "12:15 PM" gives 0+12+2 = 14, so
        // "2:15 PM".
        int h = ((Integer.parseInt(p[0]) % 12 + (p[2].equals("PM") ? 12 : 0)) + 2) % 24;
        return (h % 12 == 0 ? 12 : h % 12) + ":" + p[1] + (h < 12 ? " AM" : " PM");
    }

    /**
     * Compares the panel with day i's first hourly entry, in Fahrenheit, and requires
     * weatherStatus to know the weather code.
     */
    private static void checkPanel(Activity a, int i) throws Exception {
        JSONObject hr = MyGlobal.arrWeather.getJSONObject(i).getJSONArray("hourly").getJSONObject(0);
        assertEquals(day(i, "maxtempF") + DEG + "F", text(a, R.id.weather_maxtemp));
        assertEquals(day(i, "mintempF") + DEG + "F", text(a, R.id.weather_mintemp));
        String desc = MyGlobal.weatherStatus.get(hr.getString("weatherCode"));
        assertNotNull(desc);
        assertEquals(desc, text(a, R.id.weather_txt_description));
        assertEquals(hr.getString("humidity") + "%", text(a, R.id.weather_humidity));
        assertEquals(hr.getString("pressure") + " mb", text(a, R.id.weather_pressure));
        assertEquals(hr.getString("visibility") + " km", text(a, R.id.weather_visible));
        assertEquals(hr.getString("windspeedKmph") + " km/h", text(a, R.id.weather_wind));
    }

    /**
     * i is 1-based; caption picks the image caption, otherwise the description text.
     */
    private static String card(Activity p, int i, boolean caption) {
        View card = p.findViewById(CARDS[i - 1]);
        return ((TextView) card.findViewById(caption ? R.id.planting_itemdes_img_txtdes : R.id.planting_item_txtdes))
                .getText().toString();
    }

    /**
     * Matches group keys ignoring case and fails the test if none matches.
     */
    private static String plan(String group, String key) throws Exception {
        JSONObject g = MyGlobal.jsObjectPlan.getJSONObject(group);
        for (Iterator<String> k = g.keys(); k.hasNext(); ) {
            String name = k.next();
            if (name.equalsIgnoreCase(key)) return g.getString(name);
        }
        throw new AssertionError(group + " has no " + key);
    }

    private static void checkCards(Activity p) throws Exception {
        String phase = card(p, 1, true);
        // The percent part accepts either "." or "," as the decimal separator.
        assertTrue(phase, phase.matches("(New Moon|Waxing Crescent|First Quarter|Waxing Gibbous|Full Moon|"
                + "Waning Gibbous|Last Quarter|Waning Crescent) \\d+[.,]\\d%"));
        // Each pair of adjacent phase names shares one planting text, such as Waxing Crescent with
        // New Moon under "newMoon".
        String key = phase.matches("(New|Waxing C).*") ? "newMoon" : phase.matches("(First|Waxing G).*") ? "firstQuarter"
                : phase.matches("(Full|Waning G).*") ? "fullMoon" : "lastQuarter";
        assertEquals(plan("moonPhase", key), card(p, 1, false));
        assertTrue(phase.startsWith(CongthucMoonPhase.getPhaseName(MyGlobal.selectedDate.getDateTimeAsSeconds()) + " "));
        String sign = CongthucMoonPhase.getZodiacSignAndMoonAgeFromInputModel(input(0))[1];
        assertEquals("Moon in " + sign, card(p, 2, true));
        assertEquals(plan("zodiacSigns", sign), card(p, 2, false));
        // The element is found by substring search in joined sign names. For example, "Leo" lies
        // in "AriesLeoSagittarius", so it is fire.
        String element = "AriesLeoSagittarius".contains(sign) ? "fire" : "GeminiLibraAquarius".contains(sign) ? "air"
                : "TaurusVirgoCapricorn".contains(sign) ? "earth" : "water";
        assertTrue(card(p, 3, true).startsWith(element.toUpperCase() + " SIGNS - "));
        assertEquals(plan("tuHanh", element), card(p, 3, false));
    }

    private static View row(Activity a) {
        ListView list = a.findViewById(R.id.menu_listview);
        // Builds a fresh view for the fifth menu row, the one holding the C and F toggles.
        return list.getAdapter().getView(4, null, list);
    }

    private static void unit(Activity a, int toggle) {
        a.findViewById(R.id.toolbar_menu).performClick();
        // The menu must be opened first, then the toggle in the built row is clicked.
        row(a).findViewById(toggle).performClick();
    }

    private static Dialog share(Activity a) {
        a.findViewById(R.id.toolbar_share).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void installApp(Intent in, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        // Registers the app with the shadow package manager so that intent resolution finds it for
        // this intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(in, info);
    }

    private static void checkPicture(Activity a, Intent started) {
        // A chooser wraps the real send intent in EXTRA_INTENT, so it is unwrapped first.
        Intent in = Intent.ACTION_CHOOSER.equals(started.getAction())
                ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        File f = new File(((Uri) in.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(f.getName().endsWith(".jpg") && f.length() > 0);
        // The picture must be a non-empty .jpg directly inside the folder XulyFile reports.
        assertEquals(new File(XulyFile.getLocationDownloadFile(a)), f.getParentFile());
    }

    private static double[] riseSet(int offset) {
        String[] rs = CongthucMoonPhase.GetMoonRise_SetFromInputModel(input(offset));
        // Parses both texts as hours and throws NumberFormatException if either is not numeric.
        return new double[]{Double.parseDouble(rs[0]), Double.parseDouble(rs[1])};
    }

    /**
     * Copies selectedDate and the chosen location; a negative offset calls giamNgay, a positive
     * one tangNgay and zero neither.
     */
    private static InputModel input(int offset) {
        InputModel in = new InputModel();
        in.datetimeModel.update(MyGlobal.selectedDate);
        if (offset < 0) in.datetimeModel.giamNgay();
        if (offset > 0) in.datetimeModel.tangNgay();
        in.locationModel.update(MyGlobal.userChoosedLocation);
        return in;
    }
}
