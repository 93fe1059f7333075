/*
 * Drives the main screen's menu and the screens it opens, and checks the intents they start, the
 * back-to-main result chain, the feedback, rate and share intents, the calculation log and some
 * helper calls. Most tests begin with TestHost.startMainAt, which resets the shared MyGlobal
 * statics, delivers a location fix and waits for weather data, so each test starts from the same
 * state. The click helper taps a menu row, runs the main looper and returns the next started
 * intent, or null when the row started nothing. The register helper makes the package manager
 * resolve a given intent, so code paths that need a mail or browser app have a target.
 */
package minevia.moonphasecalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import app.location.LocationModel;
import app.model.MyGlobal;
import app.utils.MyURL;
import app.utils.datetime.DateTimeModel;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuAndInfoTest {
    /**
     * Store path used by both the rate and share checks; the rate test prefixes it with the
     * market: scheme for a store app and with the store's web address otherwise.
     */
    static final String STORE = "details?id=minevia.moonphasecalendar";

    // Each menu row opens its screen or action; Moon Phases from a deeper screen closes the chain to main
    @Test
    public void menuRowsOpenTheirScreensAndMoonPhasesClosesTheChainToMain() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        // Registered before any row is clicked so that row 8 finds a mail app and starts its
        // chooser; without it, row 8 starts nothing, as the feedback test shows.
        register(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        ListView lv = main.getWindow().getDecorView().findViewById(R.id.menu_listview);
        View menuButton = main.findViewById(R.id.toolbar_menu);
        // The toolbar button toggles the menu: the first click shows the list and the second hides
        // it.
        menuButton.performClick();
        assertTrue(lv.isShown());
        menuButton.performClick();
        assertFalse(lv.isShown());
        // For each row, the expected value is the target class name when the intent names a
        // component, the action when it does not, or null when the row starts nothing; rows 0 and
        // 4 start nothing from the main screen.
        String[] expected = {null, Hunting.class.getName(), Planting.class.getName(), Yeuthich_Map.class.getName(), null,
                Info.class.getName(), Intent.ACTION_VIEW, ShareActivity.class.getName(), Intent.ACTION_CHOOSER};
        Intent[] got = new Intent[9];
        for (int row = 0; row < 9; row++) {
            // The menu is reopened before each row because a row click closes it, which the next
            // assertion checks.
            menuButton.performClick();
            got[row] = click(main, row);
            assertFalse(lv.isShown());
            assertEquals(expected[row], got[row] == null ? null
                    : got[row].getComponent() != null ? got[row].getComponent().getClassName() : got[row].getAction());
        }
        assertFalse(main.isFinishing());
        // Builds the chain main, Hunting, Planting, Yeuthich_Map, Hunting, with each screen
        // started from the intent that the previous screen's row produced. The rows {2, 3, 1, 0}
        // index into each opened screen's own menu.
        List<Activity> chain = new ArrayList<>(List.of(main));
        List<Intent> asked = new ArrayList<>(List.of(got[1]));
        List<Class<? extends Activity>> screens = List.of(Hunting.class, Planting.class, Yeuthich_Map.class, Hunting.class);
        int[] rows = {2, 3, 1, 0};
        for (int i = 0; i < 4; i++) {
            // The first pass uses got[1], the Hunting intent from the main menu; each later pass
            // uses the intent that the previous click returned.
            chain.add(Robolectric.buildActivity(screens.get(i), asked.get(i)).setup().get());
            asked.add(click(chain.get(i + 1), rows[i]));
        }
        // Row 0 (Moon Phases) on the deepest screen starts no new activity; it finishes that
        // screen instead.
        assertNull(asked.get(4));
        // Walks back from the deepest screen. Each child must be finishing with RESULT_backtomain,
        // and its result is delivered to its parent with the intent that started it, which is what
        // makes the parent finish in turn, down to index 1.
        for (int i = 4; i > 0; i--) {
            Activity child = chain.get(i);
            assertTrue(child.isFinishing());
            assertEquals(MyGlobal.RESULT_backtomain, shadowOf(child).getResultCode());
            shadowOf(chain.get(i - 1)).receiveResult(asked.get(i - 1), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        // The chain of results stops at the main screen, which stays open.
        assertFalse(main.isFinishing());
    }

    // App Info's e-mail link starts the feedback e-mail chooser; back closes the screen
    @Test
    public void appInfoEmailLinkStartsFeedbackAndBackCloses() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        // Row 5 yields the intent that opens Info.
        Info info = Robolectric.buildActivity(Info.class, click(main, 5)).setup().get();
        register(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        info.findViewById(R.id.info_email1).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SENDTO intent in EXTRA_INTENT, so the inner action is read from
        // there.
        assertEquals(Intent.ACTION_SENDTO, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertFalse(info.isFinishing());
        info.findViewById(R.id.toolbarinfo_back).performClick();
        assertTrue(info.isFinishing());
    }

    // Feedback (menu row 8): nothing without a mail app; else a chooser with subject, address, device info, icon
    @Test
    public void feedbackMailNeedsAMailAppAndCarriesSubjectAddressDeviceInfoAndIcon() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        // With no mail app registered yet, row 8 starts nothing.
        assertNull(click(main, 8));
        register(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        Intent chooser = click(main, 8);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Feedback - Moon Phase Calendar Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must carry the device's release, and the app version must be a real value
        // rather than the text "null".
        assertTrue(body, body.contains("Android version: " + Build.VERSION.RELEASE));
        assertTrue(body, body.contains("App version: ") && !body.contains("App version: null"));
        Uri icon = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The icon travels as a file Uri, and its file must be non-empty, so the launcher icon was
        // actually written out before sending.
        assertEquals("file", icon.getScheme());
        assertTrue(icon.getPath().endsWith("/ic_launcher.png"));
        assertTrue(new File(icon.getPath()).length() > 0);
    }

    // Rate opens the store's market: page, or the web page when no store app is there
    @Test
    public void rateOpensTheStoreOrItsWebPageWithoutAStoreApp() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        // No resolver is registered here, and Robolectric does not check resolution until
        // checkActivities(true), so the market: intent is started as is.
        Intent store = click(main, 6);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://" + STORE, store.getDataString());
        String web = "http://play.google.com/store/apps/" + STORE;
        register(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        // With only the web address resolvable and activity checks turned on, the market: intent
        // can no longer start, and the row falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = click(main, 6);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(web, page.getDataString());
    }

    // The share button on Moon Phases starts ShareActivity, which shares the text and store link, then closes
    @Test
    public void shareButtonStartsShareActivityWhichSharesTheStoreLink() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        main.findViewById(R.id.toolbar_share).performClick();
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), in.getComponent().getClassName());
        // Building ShareActivity from the received intent runs its start-up, which starts the
        // chooser and finishes the screen, as the last assertion shows.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, in).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(share.getString(R.string.share_twitter)));
        // The shared text must hold the store link with the https scheme.
        assertTrue(text, text.contains("https://play.google.com/store/apps/" + STORE));
        assertTrue(share.isFinishing());
    }

    // The calculation log screen logs today's figures
    @Test
    public void calculationScreenLogsTodaysFigures() {
        // setup runs the screen's start-up, which writes its figures to the "MoonPhase" log tag.
        Robolectric.buildActivity(CongthucMoonPhase.class).setup();
        StringBuilder log = new StringBuilder();
        // Each message ends with a newline so that the MULTILINE anchors below match whole lines.
        ShadowLog.getLogsForTag("MoonPhase").forEach(l -> log.append(l.msg).append('\n'));
        for (String line : new String[] {
                "Moon Status: (New Moon|Waxing Crescent|First Quarter|Waxing Gibbous|Full Moon|Waning Gibbous|Last Quarter|Waning Crescent)",
                "Sun Rise: \\S+", "Sun Set: \\S+", "Zodiac Sign: \\w+", "First Quarter: .+", "Full Moon: .+"}) {
            // Each pattern is wrapped in ^ and $, so it must match one entire logged line, not
            // only part of one.
            assertTrue(line + "\n" + log, Pattern.compile("^" + line + "$", Pattern.MULTILINE).matcher(log).find());
        }
        // phase and nights for now, in seconds as the phase rules count
        double now = System.currentTimeMillis() / 1000, full = CongthucMoonPhase.getDaysUntilNextFullMoon(now);
        // The logged status must equal the phase name computed for the current time, so the screen
        // uses today.
        assertTrue(log.toString(), log.indexOf("Moon Status: " + CongthucMoonPhase.getPhaseName(now) + "\n") >= 0);
        // The night count maps to text: 0 gives "Tonight", 1 gives "Tomorrow", and 3 gives "3
        // nights".
        assertTrue(log.toString(), log.indexOf("Full Moon: " + (full == 0 ? "Tonight" : full == 1 ? "Tomorrow" : full + " nights")) >= 0);
    }

    // Public calls no screen uses work as written
    @Test
    public void unusedPublicCallsWorkAsWritten() {
        // getIdURL maps the three known URLs to 0, 1 and 2, and any other URL, such as another
        // catid, to -1.
        assertEquals(0, MyURL.getIdURL(MyURL.URL_KimDung));
        assertEquals(1, MyURL.getIdURL(MyURL.URL_COLONG));
        assertEquals(2, MyURL.getIdURL(MyURL.URL_TACGIAKHAC));
        assertEquals(-1, MyURL.getIdURL("http://audio.example/api/audio?catid=9&android=1"));
        Context ctx = RuntimeEnvironment.getApplication();
        // The flag is false on a fresh app and true after luulaDaSaveModel, read back through the
        // same Context.
        assertFalse(MyGlobal.checkDaSaveModel(ctx));
        MyGlobal.luulaDaSaveModel(ctx);
        assertTrue(MyGlobal.checkDaSaveModel(ctx));
        LocationModel place = new LocationModel();
        place.longitude = 105.85;
        // With only longitude set, the check reports false; once latitude is set as well, even to
        // a negative value, it reports true.
        assertFalse(place.isGettedLocationAndCity());
        place.lattitude = -33.87;
        assertTrue(place.isGettedLocationAndCity());
        // Each case is {year, month, day, expected year, month, day, dayOfYear}, with zero-based
        // months as Calendar uses them. The first two cases step back across a year boundary to a
        // day of year of 366 and then 365; the third steps back across the end of a leap February,
        // giving 31 + 29 = 60.
        int[][] cases = {{2021, 0, 1, 2020, 11, 31, 366}, {2022, 0, 1, 2021, 11, 31, 365},
                {2020, 2, 1, 2020, 1, 29, 60}};
        for (int[] c : cases) {
            Calendar cl = Calendar.getInstance();
            // A nonzero time of day is set so that the expected zeros show that giamNgay_store
            // clears hour, minute and second.
            cl.set(c[0], c[1], c[2], 15, 30, 20);
            DateTimeModel d = DateTimeModel.getDateTimeModelFromCalendar(cl);
            d.giamNgay_store();
            assertEquals(List.of(c[3], c[4], c[5], c[6], 0, 0, 0),
                    List.of(d.year, d.month, d.dayOfMonth, d.dayOfYear, d.hour, d.minute, d.second));
        }
    }

    // MyGlobal.saveModels and khoitaoLaituSaveModel keep every field
    @Test
    public void savedModelsComeBackWithEveryField() {
        // A plain Activity serves as the Context for location updates and for saving.
        Activity ac = Robolectric.buildActivity(Activity.class).create().get();
        Calendar cl = Calendar.getInstance();
        cl.set(2020, 1, 29, 13, 45, 30);
        // The two rounds swap isChangeDate and isChangeLocation, so each flag is saved both true
        // and false.
        for (int r = 0; r < 2; r++) {
            TestHost.reset();
            MyGlobal.selectedDate = DateTimeModel.getDateTimeModelFromCalendar(cl);
            MyGlobal.currentModNhietdo = MyGlobal.MOD_doC;
            MyGlobal.isChangeDate = r == 0;
            MyGlobal.isChangeLocation = r == 1;
            MyGlobal.isChangeModCF = true;
            MyGlobal.user_Location.updateByNewLatLong(21.03, 105.85, ac);
            MyGlobal.userChoosedLocation.updateByNewLatLong(-33.87, 151.21, ac);
            String saved = state();
            MyGlobal.saveModels(ac);
            // Clearing the statics first means that only what khoitaoLaituSaveModel restores can
            // make the snapshot match.
            TestHost.reset();
            MyGlobal.khoitaoLaituSaveModel(ac);
            assertEquals(saved, state());
        }
    }

    private static String state() {
        // Gson turns every compared static into one JSON string, so comparing strings compares
        // field values without relying on equals in the model classes.
        return new Gson().toJson(new Object[] {MyGlobal.selectedDate, MyGlobal.currentModNhietdo, MyGlobal.isChangeDate,
                MyGlobal.isChangeLocation, MyGlobal.isChangeModCF, MyGlobal.user_Location, MyGlobal.userChoosedLocation});
    }

    private static Intent click(Activity ac, int row) {
        ((ListView) ac.getWindow().getDecorView().findViewById(R.id.menu_listview)).performItemClick(null, row, row);
        TestHost.idle();
        // Running the looper first lets posted work from the click start its activity. The
        // returned intent is consumed, so a later call sees only newer starts, or null.
        return shadowOf(ac).getNextStartedActivity();
    }

    private static void register(Intent in) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        // A made-up package, so the resolver entry points outside this app.
        ri.activityInfo.packageName = ri.activityInfo.name = "other.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(in, ri);
    }
}
