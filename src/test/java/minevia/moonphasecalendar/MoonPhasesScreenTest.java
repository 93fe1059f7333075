/*
 * Exercises the main Moon Phases screen: how it gets a place (a new fix, a fix stored in the
 * "user_location2" preferences, a saved state, or a prompt to the location settings), how the date
 * controls and swipes redraw the day, saving on stop and exiting on a double back press, the ad
 * and network watchers on the shared handler, the limit on interstitial ads and the analytics
 * events. Each test either calls TestHost.reset and builds MainActivity itself, or uses
 * TestHost.startMainAt, which also delivers a fix and waits for weather. Shadows of the location,
 * connectivity and package managers set the device state before the activity is built, because the
 * screen checks that state while it starts.
 */
package minevia.moonphasecalendar;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static minevia.moonphasecalendar.TestHost.text;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import app.db.SQLiteSaveModel;
import app.model.MyGlobal;
import app.utils.datetime.DateTimeModel;

import com.google.android.gms.ads.AdListener;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoonPhasesScreenTest {
    // First start, the fix arrives, the screen shows today at that place
    @Test
    public void firstStartShowsTodayAtTheFix() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);

        // Coordinates are shown with two decimals.
        assertEquals("lat: 21.03, long: 105.85", text(main, R.id.moonphase_txt_latlong));
        assertEquals("Hanoi, Vietnam", MyGlobal.userChoosedLocation.address);
        assertTrue(text(main, R.id.moonphase_moonstatus_txt).endsWith(" %"));
        assertTrue(text(main, R.id.moonphase_txt_sunrise).endsWith("AM"));
        assertEquals(7, MyGlobal.arrWeather.length());
        // The fix is stored as "lat|long" text.
        assertEquals("21.03|105.85", prefs().getString("latlong", ""));
    }

    // A later start uses the stored fix at once; a new fix is then only stored
    @Test
    public void laterStartUsesStoredFixAtOnce() {
        TestHost.reset();
        // commit writes the value at once, before the activity starts and reads it.
        prefs().edit().putString("latlong", "35.69|139.692").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle();
        // The stored 139.692 is shown rounded to 139.69, and the place comes from the stored fix
        // with no new fix delivered.
        assertEquals("lat: 35.69, long: 139.69", text(main, R.id.moonphase_txt_latlong));
        assertEquals("Tokyo, Japan", MyGlobal.userChoosedLocation.address);
        // A later fix is written to the preferences, but the screen keeps showing the place it
        // started with.
        TestHost.deliverFix(21.03, 105.85);
        assertEquals("lat: 35.69, long: 139.69", text(main, R.id.moonphase_txt_latlong));
        assertEquals("21.03|105.85", prefs().getString("latlong", ""));
        // Waiting for the weather lets the background fetch finish inside this test.
        TestHost.waitFor(() -> MyGlobal.arrWeather.length() > 0);
    }

    // A GPS device without network gets a toast and the settings; back with a network, the fix is asked for
    @Test
    public void gpsDeviceWithoutNetworkPromptsSettingsAndAsksForFixOnReturn() {
        TestHost.reset();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        ConnectivityManager cm = connectivity();
        // The current network info is kept so it can be restored later.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("You need to enable GPS and internet connection for first time to use this application",
                ShadowToast.getTextOfLatestToast());
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        ShadowLocationManager lm = shadowOf(TestHost.locationManager());
        // While offline, the screen requests no location updates.
        assertTrue(lm.getLocationUpdateListeners().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(net);
        // Coming back from the settings with a network, the screen checks again: it opens no new
        // settings screen and now registers a location listener.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(lm.getLocationUpdateListeners().isEmpty());
    }

    // Location services off gives the other toast and the settings; a failed fix then shows lat/long 0
    @Test
    public void locationOffPromptsSettingsAndFailedFixShowsLatLongZero() {
        TestHost.reset();
        ShadowLocationManager lm = shadowOf(TestHost.locationManager());
        // Turning off both providers selects the Location Services toast rather than the
        // GPS-and-internet one.
        lm.setProviderEnabled(GPS_PROVIDER, false);
        lm.setProviderEnabled(NETWORK_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("You need to enable Location Services for first time to use this application",
                ShadowToast.getTextOfLatestToast());
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        lm.setProviderEnabled(GPS_PROVIDER, true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // No fix is delivered; after 21 s of looper time, the screen shows lat 0, an empty
        // coordinate line and hidden progress, still draws the moon, and stores nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(0, MyGlobal.userChoosedLocation.lattitude, 0);
        assertEquals("", text(main, R.id.moonphase_txt_latlong));
        assertTrue(text(main, R.id.moonphase_moonstatus_txt).endsWith(" %"));
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
        assertFalse(prefs().contains("latlong"));
        TestHost.waitFor(() -> MyGlobal.arrWeather.length() > 0);
    }

    // Back / next / today, swipes on the moon and the toolbar date picker change the day and redraw it
    @Test
    public void dateControlsChangeTheDayAndRedraw() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        String today = text(main, R.id.chonngay_txtngay);
        // The selected day is set to the last day of a month, so next crosses the month boundary.
        MyGlobal.selectedDate = DateTimeModel.getDateTimeModelFromCalendar(new GregorianCalendar(2024, 0, 31, 12, 0));
        main.findViewById(R.id.chonngay_next).performClick();
        assertEquals("Feb 1, 2024", text(main, R.id.chonngay_txtngay));
        String feb1 = text(main, R.id.moonphase_moonstatus_txt);
        main.findViewById(R.id.chonngay_back).performClick();
        assertEquals("Jan 31, 2024", text(main, R.id.chonngay_txtngay));
        String jan31 = text(main, R.id.moonphase_moonstatus_txt);
        // Two neighbouring days give different moon status text, which proves a redraw happened.
        assertNotEquals(feb1, jan31);

        // A swipe to the left (negative dx) moves forward a day, and one to the right moves back,
        // giving the same text as the buttons did.
        swipe(main, -300);
        assertEquals("Feb 1, 2024", text(main, R.id.chonngay_txtngay));
        assertEquals(feb1, text(main, R.id.moonphase_moonstatus_txt));
        swipe(main, 300);
        assertEquals("Jan 31, 2024", text(main, R.id.chonngay_txtngay));
        assertEquals(jan31, text(main, R.id.moonphase_moonstatus_txt));

        String zodiac = text(main, R.id.moonphase_txt_zodiacsign);
        main.findViewById(R.id.toolbar_chonngay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 1 is the second month.
        picker.updateDate(2024, 1, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's date change is posted, so the looper is run before reading the
        // views.
        TestHost.idle();
        assertEquals("Feb 7, 2024", text(main, R.id.chonngay_txtngay));
        assertNotEquals(jan31, text(main, R.id.moonphase_moonstatus_txt));
        assertNotEquals(zodiac, text(main, R.id.moonphase_txt_zodiacsign));

        main.findViewById(R.id.chonngay_today).performClick();
        // Today restores the date that was shown at start-up.
        assertEquals(today, text(main, R.id.chonngay_txtngay));
    }

    // onStop saves the state; back twice within 2 s exits and drops it, a slower second press does not
    @Test
    public void stopSavesStateAndDoubleBackExitDropsIt() {
        TestHost.reset();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Stopping the screen writes a saved record to SQLiteSaveModel.
        c.pause().stop();
        assertTrue(SQLiteSaveModel.checkIsHasRecord(app));
        c.restart().resume();

        main.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s, just past the 2 s window, makes the next press count as a first press
        // again; the third press falls inside the window and finishes the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Exiting this way deletes the saved record, and the later stop and destroy do not write
        // it again.
        assertFalse(SQLiteSaveModel.checkIsHasRecord(app));
        c.pause().stop().destroy();
        assertFalse(SQLiteSaveModel.checkIsHasRecord(app));
    }

    // A start with a saved state restores the place and the date and uses them without GPS
    @Test
    public void startWithSavedStateRestoresPlaceAndDateWithoutGps() {
        TestHost.reset();
        Context app = RuntimeEnvironment.getApplication();
        MyGlobal.selectedDate = DateTimeModel.getDateTimeModelFromCalendar(new GregorianCalendar(2024, 2, 5, 12, 0));
        // The state is saved and the statics cleared, so only the saved record can supply the
        // place and the date.
        MyGlobal.userChoosedLocation.updateByNewLatLong(30.044, 31.236, app);
        MyGlobal.saveModels(app);
        TestHost.reset();
        ShadowLocationManager lm = shadowOf(TestHost.locationManager());
        // With GPS off, a start without saved state would prompt for the settings; here nothing is
        // started and no listener is registered.
        lm.setProviderEnabled(GPS_PROVIDER, false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The saved 30.044 and 31.236 are shown as 30.04 and 31.24.
        assertEquals("lat: 30.04, long: 31.24", text(main, R.id.moonphase_txt_latlong));
        assertEquals("Mar 5, 2024", text(main, R.id.chonngay_txtngay));
        assertEquals("Cairo, Egypt", MyGlobal.userChoosedLocation.address);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
        TestHost.waitFor(() -> MyGlobal.arrWeather.length() > 0);
    }

    // The banner is hidden offline; when the network comes back the watcher sets the ads up again
    @Test
    public void offlineHidesBannerAndNetworkBackSetsAdsUpAgain() {
        ConnectivityManager cm = connectivity();
        NetworkInfo net = cm.getActiveNetworkInfo();
        // The network is removed before start-up, so the screen starts offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertFalse(MainActivity.mInterstitialAd.isLoaded());

        shadowOf(cm).setActiveNetworkInfo(net);
        // One second of looper time lets the network watcher see the restored network, load the
        // interstitial and show the banner.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    // A recreated main screen leaves no ad or network watcher of the old one on the shared handler
    @Test
    public void recreatedMainScreenLeavesNoOldWatchers() {
        TestHost.reset();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = c.get();
        c.recreate();
        // MainActivity.h is static, so after recreate the old instance's runnables must be gone
        // from it while the new instance's ad runnable is posted.
        assertFalse(MainActivity.h.hasCallbacks(old.rRequestAd));
        assertFalse(MainActivity.h.hasCallbacks(old.rNetwork));
        assertTrue(MainActivity.h.hasCallbacks(c.get().rRequestAd));
    }

    // Moving to another screen shows an interstitial at most once a minute
    @Test
    public void interstitialShowsAtMostOncePerMinute() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        // Idling one second gives the interstitial time to load before the clicks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] shown = {0};
        // Each closed ad counts as one shown ad.
        MainActivity.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
            }
        });
        View hunting = main.findViewById(R.id.moonphase_hunting_fishing);
        hunting.performClick();
        assertEquals(Hunting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, shown[0]);
        // Showing an ad drops flagQC to 0, so a click right away shows no ad.
        assertEquals(0, MainActivity.flagQC);
        hunting.performClick();
        assertEquals(1, shown[0]);
        // After 60 s, flagQC is back to 1 and the next click shows an ad again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, MainActivity.flagQC);
        hunting.performClick();
        assertEquals(2, shown[0]);
    }

    // Starting the main screen and pressing next log their analytics events
    @Test
    public void homeViewAndNextDayLogAnalytics() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        main.findViewById(R.id.chonngay_next).performClick();
        List<String> logs = ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        // Exactly two events are logged: the start-up view and the next-day action.
        assertEquals(List.of("Android_Hien Thi Home View Bundle[{action=Hien Thi Home View}]",
                "Android_Hien Thi Home View Bundle[{action=Xem Ngay Tiep Theo}]"), logs);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_location2", Context.MODE_PRIVATE);
    }

    private static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    /**
     * Presses on the moon image, moves halfway and then lifts at 200 + dx over 40 ms, keeping y at
     * 100, so the gesture is purely horizontal; the looper then runs to apply the date change.
     */
    private static void swipe(Activity ac, float dx) {
        View v = ac.findViewById(R.id.moonphase_moonstatus_image);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 + dx / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
        TestHost.idle();
    }
}
