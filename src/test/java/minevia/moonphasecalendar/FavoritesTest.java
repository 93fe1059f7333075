/*
 * Robolectric tests of the favorites screen Yeuthich_Map, opened from the main screen's menu, and
 * of the two SQLite stores behind it. TestHost starts MainActivity at a given place, and the
 * screen's search URL is passed through TestHost.service().local. The helpers below click views,
 * answer the latest dialog, run a search until its progress bar hides and read list rows by
 * building each adapter view. The tests cover choosing a saved place, deleting with confirmation,
 * saving from a long press on the map, place search, and the storage rules of MySQLiteYeuthich and
 * SQLiteSaveModel.
 */
package minevia.moonphasecalendar;

import static minevia.moonphasecalendar.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.db.MySQLiteYeuthich;
import app.db.SQLiteSaveModel;
import app.location.LocationModel;
import app.model.MyGlobal;

import com.google.android.gms.maps.MapFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * The forbidden characters as the refusal toast prints them, in brackets with comma
     * separators; it must match character for character.
     */
    static final String EXCLUDED = "[\", ', ;, :, ., /, [, ], {, }, |, >, <]";

    // The current-location row and the saved places; a tapped place is chosen and Moon Phases redraws and fetches its weather
    @Test
    public void tappedFavoriteBecomesTheChosenPlaceOfTheMainScreen() throws Exception {
        // The favorite is inserted before the screen opens, so it is already in the database when
        // the list is built.
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        MySQLiteYeuthich.insertYeuthich(ctx(), place("Tokyo, Japan", 35.69, 139.69));
        Yeuthich_Map yt = openFavorites(main);

        assertEquals("Hanoi, Vietnam", text(yt, R.id.item_yeuthich_thanhpho));
        assertEquals("21.03", text(yt, R.id.item_yeuthich_latitude));
        assertEquals("105.85", text(yt, R.id.item_yeuthich_longitude));
        ListView lv = yt.findViewById(R.id.yeuthich_lv_item);
        // The list holds only saved places; the current place is a separate row above it, not list
        // item 0.
        assertEquals(List.of("Tokyo, Japan"), rows(lv, R.id.item_yeuthich_thanhpho));
        assertEquals("139.69", rowText(lv, 0, R.id.item_yeuthich_longitude));

        // The click needs no row view; the screen takes the place at position 0 as the chosen one
        // and finishes.
        lv.performItemClick(null, 0, 0);
        assertTrue(yt.isFinishing());
        assertEquals("Tokyo, Japan", MyGlobal.userChoosedLocation.address);
        // Robolectric does not pass the result back by itself, so it is handed to the main screen
        // here, as the system would on return.
        shadowOf(main).receiveResult(yt.getIntent(), shadowOf(yt).getResultCode(), shadowOf(yt).getResultIntent());
        assertEquals("lat: 35.69, long: 139.69", text(main, R.id.moonphase_txt_latlong));
        // The weather fetch runs in the background; once it lands, arrWeather must equal the
        // data.weather array read directly from the same URL with the new coordinates.
        TestHost.waitFor(() -> MyGlobal.arrWeather.length() > 0);
        String feed = new String(new URL(MyGlobal.URL_weather_khuon.replace("{id}", "35.69,139.69")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(new JSONObject(feed).getJSONObject("data").getJSONArray("weather").toString(), MyGlobal.arrWeather.toString());
        // The location-change flag ends cleared after a favorite is applied.
        assertFalse(MyGlobal.isChangeLocation);
    }

    // Delete one and delete all ask first; Cancel keeps the places, Yes updates the list and the database
    @Test
    public void deleteOneAndDeleteAllAfterConfirm() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        MySQLiteYeuthich.insertYeuthich(ctx(), place("Tokyo, Japan", 35.69, 139.69));
        MySQLiteYeuthich.insertYeuthich(ctx(), place("Paris, France", 48.85, 2.35));
        Yeuthich_Map yt = openFavorites(main);
        ListView lv = yt.findViewById(R.id.yeuthich_lv_item);

        // Cancel is pressed first, then Yes, on the same row: after Cancel both places remain, so
        // Yes deletes row 1, Paris, and Tokyo is left.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // The row is built straight from the adapter, so its delete button can be clicked
            // without laying out the list.
            lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_yeuthich_xoa).performClick();
            answer("Do you want to delete this location?", button);
        }
        assertEquals(List.of("Tokyo, Japan"), rows(lv, R.id.item_yeuthich_thanhpho));
        assertEquals(List.of("Tokyo, Japan"), saved());

        // The size check at the start of each pass shows that Cancel left the remaining place in
        // the database.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertEquals(1, saved().size());
            yt.findViewById(R.id.toolbaryeuthich_deleteall).performClick();
            answer("Delete all?", button);
        }
        // After Yes both the adapter and the database are empty.
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, saved().size());
    }

    // Map tab, long-press prompt, save (and refused when already saved), back, home
    @Test
    public void longPressOnTheMapSavesThePlaceOnce() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        Yeuthich_Map yt = openFavorites(main);
        View list = yt.findViewById(R.id.yeuthich_map_listyeuthich), map = yt.findViewById(R.id.root_mapview);
        View prompt = yt.findViewById(R.id.root_yeuthich_hoisave);
        // The two tabs swap the map and the list, each hiding the other.
        click(yt, R.id.yeuthich_tabmap);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        click(yt, R.id.yeuthich_tabyeuthich);
        assertEquals(View.GONE, map.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        click(yt, R.id.yeuthich_tabmap);
        // The chosen place gets Tokyo's coordinates and an empty address; after the direction
        // button and a long press the prompt shows that place with a looked-up address and
        // coordinates rounded to two decimals (35.6895 gives 35.69).
        MyGlobal.userChoosedLocation.update(place("", 35.6895, 139.6917));
        click(yt, R.id.toolbarmap_direction);
        longPressMap(yt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("Tokyo, Japan", text(yt, R.id.yeuthich_hoisave_thanhpho));
        assertEquals("35.69", text(yt, R.id.yeuthich_hoisave_latitude));
        assertEquals("139.69", text(yt, R.id.yeuthich_hoisave_longitude));
        click(yt, R.id.yeuthich_hoisave_button);
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        ListView lv = yt.findViewById(R.id.yeuthich_lv_item);
        assertEquals(List.of("Tokyo, Japan"), rows(lv, R.id.item_yeuthich_thanhpho));
        assertEquals(List.of("Tokyo, Japan"), saved());
        // The rounded 35.69, not the raw 35.6895, is what gets stored.
        assertEquals(35.69, MySQLiteYeuthich.queryYeuThich(ctx()).get(0).lattitude, 0);

        click(yt, R.id.yeuthich_tabmap);
        // A second save of the same place is refused with a dialog, and both the list and the
        // database keep one row.
        longPressMap(yt);
        click(yt, R.id.yeuthich_hoisave_button);
        answer("Location has existed in Favorites", AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(1, saved().size());
        // Back only hides the prompt and leaves the screen open.
        click(yt, R.id.toolbarhoisave_back);
        assertEquals(View.GONE, prompt.getVisibility());

        longPressMap(yt);
        // Home finishes the screen with RESULT_backtomain instead of returning to the list.
        click(yt, R.id.toolbarhoisave_home);
        assertTrue(yt.isFinishing());
        assertEquals(MyGlobal.RESULT_backtomain, shadowOf(yt).getResultCode());
    }

    // Search by Go and by the keyboard action, tap a result to save it, no match empties the results
    @Test
    public void placeSearchListsResultsAndSavesTheTappedOne() {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        Yeuthich_Map yt = openFavorites(main);
        click(yt, R.id.toolbarmap_search);
        assertEquals(View.VISIBLE, yt.findViewById(R.id.yeuthich_map_searchlocation).getVisibility());
        EditText edit = yt.findViewById(R.id.edt_search);
        ListView results = yt.findViewById(R.id.timkiem_lv);

        edit.setText("Ho");
        // search checks that the progress bar appears at once, then waits for it to hide, which
        // marks the request as finished.
        search(yt, () -> yt.findViewById(R.id.search_go).performClick());
        // Each result reads "City ( Country ) " with spaces inside the brackets and a trailing
        // space; "Ho" matches more than one city.
        assertEquals(List.of("Ho Chi Minh City ( Vietnam ) ", "Honolulu ( United States ) "), rows(results, R.id.item_searchlocation_txt));
        edit.setText("Tok");
        // The keyboard's search action runs the same search as the Go button.
        search(yt, () -> edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(List.of("Tokyo ( Japan ) "), rows(results, R.id.item_searchlocation_txt));

        // Tapping a result saves it straight into favorites under the result's text, with the
        // longitude 139.692 from the result.
        results.performItemClick(null, 0, 0);
        assertEquals(List.of("Tokyo ( Japan ) "), rows(yt.findViewById(R.id.yeuthich_lv_item), R.id.item_yeuthich_thanhpho));
        assertEquals(List.of("Tokyo ( Japan ) "), saved());
        assertEquals(139.692, MySQLiteYeuthich.queryYeuThich(ctx()).get(0).longitude, 0);

        edit.setText("Atlantis");
        search(yt, () -> yt.findViewById(R.id.search_go).performClick());
        // A query with no match empties the results instead of leaving the last ones.
        assertEquals(0, results.getAdapter().getCount());
    }

    // Rules: each forbidden character gives the toast and sends no request; an answer with a missing key keeps the rows before it
    @Test
    public void searchRefusesForbiddenCharactersAndParsesUpToAMissingKey() throws Exception {
        MainActivity main = TestHost.startMainAt(21.03, 105.85);
        Yeuthich_Map yt = openFavorites(main);
        click(yt, R.id.toolbarmap_search);
        EditText edit = yt.findViewById(R.id.edt_search);
        ListView results = yt.findViewById(R.id.timkiem_lv);
        // A successful search first fills the results, so the loop can check that they survive
        // each refused query.
        edit.setText("Tok");
        search(yt, () -> yt.findViewById(R.id.search_go).performClick());
        String forbidden = "\"';:./[]{}|><";
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < forbidden.length(); i++) {
            // The forbidden character sits in the middle of the text, so the whole string must be
            // checked, not only its ends.
            edit.setText("Ha" + forbidden.charAt(i) + "noi");
            click(yt, R.id.search_go);
            // Each refused query adds exactly one toast and never shows the progress bar.
            assertEquals(toasts + i + 1, ShadowToast.shownToastCount());
            assertEquals("String search must not contain " + EXCLUDED, ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, yt.findViewById(R.id.timkiem_progress).getVisibility());
            assertEquals(List.of("Tokyo ( Japan ) "), rows(results, R.id.item_searchlocation_txt));
        }

        // The private inner task and its parseJSONData are reached by reflection, so the parser
        // can be fed an answer without a request; the constructor takes the outer screen and the
        // query text.
        Class<?> task = Class.forName(Yeuthich_Map.class.getName() + "$GetJSONResultSearchLocation");
        Constructor<?> make = task.getDeclaredConstructor(Yeuthich_Map.class, String.class);
        make.setAccessible(true);
        Method parse = task.getDeclaredMethod("parseJSONData", String.class);
        parse.setAccessible(true);
        // The JSON uses single quotes, which the org.json parser accepts. The third row has no
        // latitude, so parsing stops there: rows 1 and 2 are kept and row 4 is never reached.
        String row = "{'areaName':[{'value':'A%s'}],'country':[{'value':'C'}],'latitude':'1.5','longitude':'-2'%s}";
        String answer = "{'search_api':{'result':[" + String.format(row, 1, "") + "," + String.format(row, 2, "")
                + ",{'areaName':[{'value':'X'}],'country':[{'value':'C'}],'longitude':'3'}," + String.format(row, 4, "") + "]}}";
        List<LocationModel> parsed = (List<LocationModel>) parse.invoke(make.newInstance(yt, ""), answer);
        assertEquals(2, parsed.size());
        // The address is built as areaName ( country ) and the text "-2" becomes the number -2.0.
        assertEquals("A2 ( C ) ", parsed.get(1).address);
        assertEquals(-2.0, parsed.get(1).longitude, 0);
        // Text that is not JSON gives an empty list instead of an exception.
        assertEquals(0, ((List<?>) parse.invoke(make.newInstance(yt, ""), "not json")).size());
    }

    // Rule: where the Geocoder has no address (the open sea), the look-ups give "Not Found"
    @Test
    @Config(shadows = ShadowGeocoder.class)
    public void placeWithoutAnAddressIsNotFound() {
        LocationModel sea = place("", 0, -30);
        assertEquals("Not Found", sea.getStringAddress(ctx()));
        // getAddressCode returns nothing; its outcome is read from the addressCode field.
        sea.getAddressCode(ctx());
        assertEquals("Not Found", sea.addressCode);
    }

    // Favorites store rules: quotes in names, insertion order and values, remove by address, delete all
    @Test
    public void favoritesDatabaseKeepsQuotesOrderAndRemovesByAddress() {
        // A plain Activity is enough as the context for the database helpers.
        Activity ac = Robolectric.buildActivity(Activity.class).create().get();
        MySQLiteYeuthich.insertYeuthich(ac, place("Tokyo, Japan", 35.69, 139.69));
        // Single and double quotes in the address and the code must be stored and read back
        // unchanged.
        LocationModel quoted = place("O'Brien's \"Bay\", Ireland", -1.5, 2.25);
        quoted.addressCode = "O'Brien";
        MySQLiteYeuthich.insertYeuthich(ac, quoted);
        // insertYeuthich itself accepts a second row with the same address; the refusal seen on
        // the map comes from the screen.
        MySQLiteYeuthich.insertYeuthich(ac, place("Tokyo, Japan", 35.7, 139.7));

        List<LocationModel> all = MySQLiteYeuthich.queryYeuThich(ac);
        // queryYeuThich returns rows in insertion order, with their stored coordinates.
        assertEquals(List.of("Tokyo, Japan", quoted.address, "Tokyo, Japan"), addresses(all));
        assertEquals("O'Brien", all.get(1).addressCode);
        assertEquals(-1.5, all.get(1).lattitude, 0);
        assertEquals(2.25, all.get(1).longitude, 0);
        assertEquals(35.7, all.get(2).lattitude, 0);
        assertTrue(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(ac, quoted.address));
        // KiemTraDathichTheoTieuDe matches the whole address, not a prefix of it.
        assertFalse(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(ac, "O'Brien's"));

        // Removing by address deletes every row with that address, so both Tokyo rows go.
        MySQLiteYeuthich.removeFromYeuthichTheoTieude(ac, "Tokyo, Japan");
        assertEquals(List.of(quoted.address), addresses(MySQLiteYeuthich.queryYeuThich(ac)));
        MySQLiteYeuthich.removeFromYeuthichTheoTieude(ac, quoted.address);
        assertFalse(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(ac, quoted.address));
        MySQLiteYeuthich.insertYeuthich(ac, quoted);
        // The same place is inserted twice again, and XoaToanBo clears the duplicates along with
        // everything else.
        MySQLiteYeuthich.insertYeuthich(ac, quoted);
        MySQLiteYeuthich.XoaToanBo(ac);
        assertEquals(0, MySQLiteYeuthich.queryYeuThich(ac).size());
    }

    // Store rules: the saved state keeps one row with the last data, quotes survive, "0" when empty
    @Test
    public void saveModelKeepsOneRowWithTheLastData() {
        Context c = ctx();
        // An empty store answers with the string "0", not null or an empty string.
        assertEquals("0", SQLiteSaveModel.getSaveModels(c));
        assertFalse(SQLiteSaveModel.checkIsHasRecord(c));
        // The second save replaces the first instead of adding a row, and its quotes come back
        // intact.
        SQLiteSaveModel.save(c, "{\"a\":1}");
        SQLiteSaveModel.save(c, "{\"place\":\"O'Brien's\"}");
        assertEquals("{\"place\":\"O'Brien's\"}", SQLiteSaveModel.getSaveModels(c));
        // The database file is opened directly by name to count rows without the helper, and
        // closed before the helper is used again.
        SQLiteDatabase db = c.openOrCreateDatabase("savemodel", 0, null);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "savemodel"));
        db.close();
        SQLiteSaveModel.deleteSaveModel(c);
        assertEquals("0", SQLiteSaveModel.getSaveModels(c));
        assertFalse(SQLiteSaveModel.checkIsHasRecord(c));
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static LocationModel place(String address, double lat, double lon) {
        LocationModel m = new LocationModel();
        m.address = address;
        m.lattitude = lat;
        m.longitude = lon;
        return m;
    }

    private static Yeuthich_Map openFavorites(MainActivity main) {
        ListView menu = main.getWindow().getDecorView().findViewById(R.id.menu_listview);
        // Item 3 of the side menu opens favorites; Robolectric records the started intent instead
        // of launching it, so the screen is built from that intent.
        menu.performItemClick(null, 3, 3);
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(Yeuthich_Map.class.getName(), in.getComponent().getClassName());
        Yeuthich_Map yt = Robolectric.buildActivity(Yeuthich_Map.class, in).setup().get();
        // The search URL is replaced after setup, so every search in these tests goes through the
        // address TestHost.service().local gives.
        yt.urlSearchLocation = TestHost.service().local(yt.urlSearchLocation);
        return yt;
    }

    private static void click(Activity ac, int id) {
        ac.findViewById(id).performClick();
        // TestHost.idle follows every click, so the checks after it see the click's effects.
        TestHost.idle();
    }

    private static void longPressMap(Yeuthich_Map yt) {
        ((MapFragment) yt.getFragmentManager().findFragmentById(R.id.mapview_fragment)).getView().performLongClick();
        TestHost.idle();
    }

    private static void search(Yeuthich_Map yt, Runnable action) {
        action.run();
        View progress = yt.findViewById(R.id.timkiem_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Waits until the progress bar hides, which the search screen does when the request ends.
        TestHost.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    private static void answer(String message, int button) {
        // Takes the most recent dialog, so it must follow the action that opened it; the message
        // check ensures the right dialog is answered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        TestHost.idle();
    }

    private static List<String> rows(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(rowText(lv, i, id));
        return out;
    }

    private static String rowText(ListView lv, int i, int id) {
        // Each row is built with a null convertView, so a fresh view is made for that position.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    private static List<String> addresses(List<LocationModel> places) {
        List<String> out = new ArrayList<>();
        for (LocationModel m : places) out.add(m.address);
        return out;
    }

    private static List<String> saved() {
        // Reads the saved addresses straight from the database, apart from what the list shows.
        return addresses(MySQLiteYeuthich.queryYeuThich(ctx()));
    }
}
