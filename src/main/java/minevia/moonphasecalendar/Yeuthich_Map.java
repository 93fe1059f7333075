/*
 * Runs a screen that lets the user pick or manage the place used elsewhere in the app, through two
 * tabs. The favorites tab lists saved locations from MySQLiteYeuthich, plus a fixed row for the
 * current user position. The map tab lets the user long-press a point, which goes through the
 * Geocoder into a save prompt. It also offers a text search whose results come back as JSON over
 * HTTP on an AsyncTask. Choosing any location writes it into MyGlobal.userChoosedLocation, sets
 * MyGlobal.isChangeLocation and finishes, so the calling screen reads the choice from those shared
 * globals. A sliding side menu links to sibling screens and passes RESULT_backtomain back up the
 * activity stack.
 */
package minevia.moonphasecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.db.MySQLiteYeuthich;
import app.location.LocationModel;
import app.model.ArrayAdapterMenu;
import app.model.MenuItemModel;
import app.model.MyGlobal;
import app.utils.CheckInternet;
import app.utils.MyEffect;
import app.utils.XulyDouble;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yeuthich_Map extends AppCompatActivity {
    // view toolbars
    View toolbarMap, toolbarYeuthich, toolbarHoisave,toolbarSearchLocation;
    View toolbarHoisaveBack, toolbarHoisaveHome;
    View toolbarYeuthichMenu, toolbarYeuthichDeleteAll;
    View toolbarMapMenu, toolbarMapDirect, toolbarMapSearch;
    View toolbarSearchBack;

    View tab1, tab2;
    // layout content
    ListView lvYeuthich;

    View layoutMap;
    GoogleMap map;
    View layoutSearchLocation;
    ProgressBar progressSearchLocation;
    ListView lvResultSearchLocation;
    View layoutListYeuthich;

    View mapHoisaveLayout;
    TextView hoisaveThanhpho, hoisaveLat, hoisaveLon, hoisaveSave;

    // objects
    AdapterLvYeuthich adapterYeuthich;
    /**
     * Backs the favorites ListView; the adapter wraps this same list object, so the code mutates
     * it in place and then calls notifyDataSetChanged rather than replacing it.
     */
    ArrayList<LocationModel> arrYeuthichs = new ArrayList<LocationModel>();
    /**
     * The search text replaces the {id} token after being URL-encoded in doSearchLocation; the
     * reply is parsed by GetJSONResultSearchLocation.parseJSONData.
     */
    String urlSearchLocation="http://api.worldweatheronline.com/free/v1/search.ashx?q={id}&format=json&num_of_results=10&key=YOUR_API_KEY";
    /**
     * Search results shown in lvResultSearchLocation; cleared and refilled on each finished
     * search.
     */
    ArrayList<LocationModel> modelKqSearchLocations = new ArrayList<LocationModel>();
    AdapterLvSearchLocation adapterSearchLocation;
    int flagStart = 1;
    int countStartSearch = 0;
    int countEndSearch = 0;
    // variables

    int MOD_xoaitem = 1;
    /**
     * Mode codes passed to HoiDeXoa: MOD_xoatoanbo (2) wipes every favorite, and any other value,
     * in practice MOD_xoaitem (1), deletes a single one.
     */
    int MOD_xoatoanbo = 2;
    /**
     * Zoom level used by both camera helpers, so every camera move lands at the same scale (9).
     */
    int MUC_ZOOM_city = 9;
    // for bottom tabs
    ImageView bottomImg1, bottomImg2;
    TextView bottomTxt1, bottomTxt2;
    /**
     * Holds the long-pressed place between hienthiViewHoiSave filling it and the save button
     * handing it to xulySaveLocation.
     */
    LocationModel saveLocation = new LocationModel();


    // override

    @Override
    protected void onStop() {
        super.onStop();
        // Persists MyGlobal's models whenever the screen leaves the foreground, including after a
        // selection followed by finish().
        MyGlobal.saveModels(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null selectedDate triggers MyGlobal.khoitaoLaituSaveModel before any view code below
        // reads MyGlobal.user_Location or userChoosedLocation.
        if (MyGlobal.selectedDate == null) {
            MyGlobal.khoitaoLaituSaveModel(Yeuthich_Map.this);
        }
        setContentView(R.layout.yeuthich_map);
        // The order matters: mapViews assigns the map and every view field, and the calls after it
        // dereference them. getDulieus must also fill arrYeuthichs before parseDulieuLenGiaodien
        // builds the adapter around that list.
        mapViews();
        AppController.sendAnalytics("Android_Hien Thi Map", "Hien Thi Map");
        getDulieus();
        activeTabYeuthich();
        parseDulieuLenGiaodien();
        XulyTuongtac();
        XulyMenu(this);

        MainActivity.HienThiQCBanner(Yeuthich_Map.this);
        // Seeds the network flag so the first rNetwork run only reacts to a later
        // offline-to-online change, not to a network that was already up at start.
        if (CheckInternet.isNetworkAvailable(getApplicationContext()))
            lastNetworkAvailble = true;
        // Starts the polling loop; onDestroy removes the callback, so the loop lives exactly as
        // long as the activity.
        h.post(rNetwork);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal, rNetwork would keep re-posting itself every 200 ms and hold a
        // reference to the destroyed activity.
        h.removeCallbacks(rNetwork);
    }


    @Override
    public void onBackPressed() {
        MainActivity.loadQCFull(Yeuthich_Map.this);
        super.onBackPressed();
    }

    /**
     * Network state seen on the previous rNetwork tick, used to detect the moment connectivity
     * comes back.
     */
    boolean lastNetworkAvailble = false;
    Handler h = new Handler();
    Runnable rNetwork = new Runnable() {
        @Override
        public void run() {
            // Acts only on a false-to-true transition. For example, if the previous tick was
            // offline and this tick is online, and MainActivity.mInterstitialAd is not loaded, it
            // calls KhoitaoQuangCaoFull and HienThiQCBanner once.
            if (!lastNetworkAvailble && CheckInternet.isNetworkAvailable(getApplicationContext())) {
                if (!MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.KhoitaoQuangCaoFull(Yeuthich_Map.this);
                    MainActivity.HienThiQCBanner(Yeuthich_Map.this);
                }

            }

            if (CheckInternet.isNetworkAvailable(getApplicationContext()))
                lastNetworkAvailble = true;
            else
                lastNetworkAvailble = false;
            // Re-posts itself, giving a check about five times per second until onDestroy.
            h.postDelayed(rNetwork, 200);
        }
    };
    // databases

    void getDulieus() {
        // 1. get ve arr yeu thich
        arrYeuthichs = MySQLiteYeuthich.queryYeuThich(getApplicationContext());
    }

    // views
    void mapViews() {
        //toolbars
        toolbarMap = findViewById(R.id.toolbar_map);
        toolbarYeuthich = findViewById(R.id.toolbar_favorite);
        toolbarHoisave = findViewById(R.id.toolbar_hoisave);
        toolbarSearchLocation = findViewById(R.id.toolbar_searchlocation);

        toolbarHoisaveBack = findViewById(R.id.toolbarhoisave_back);
        toolbarHoisaveHome = findViewById(R.id.toolbarhoisave_home);

        toolbarYeuthichMenu = findViewById(R.id.toolbaryeuthich_menu);
        toolbarYeuthichDeleteAll = findViewById(R.id.toolbaryeuthich_deleteall);

        toolbarMapMenu = findViewById(R.id.toolbarmap_menu);
        toolbarMapDirect = findViewById(R.id.toolbarmap_direction);
        toolbarMapSearch = findViewById(R.id.toolbarmap_search);

        toolbarSearchBack = findViewById(R.id.toolbarsearchlocation_back);

        tab1 = findViewById(R.id.yeuthich_tabyeuthich);
        tab2 = findViewById(R.id.yeuthich_tabmap);
        // layout content

        lvYeuthich = (ListView) findViewById(R.id.yeuthich_lv_item);

        layoutMap = findViewById(R.id.root_mapview);
        layoutListYeuthich = findViewById(R.id.yeuthich_map_listyeuthich);
        layoutSearchLocation = findViewById(R.id.yeuthich_map_searchlocation);

        mapHoisaveLayout = findViewById(R.id.root_yeuthich_hoisave);
        hoisaveThanhpho = (TextView) findViewById(R.id.yeuthich_hoisave_thanhpho);
        hoisaveLat = (TextView) findViewById(R.id.yeuthich_hoisave_latitude);
        hoisaveLon = (TextView) findViewById(R.id.yeuthich_hoisave_longitude);
        hoisaveSave = (TextView) findViewById(R.id.yeuthich_hoisave_button);

        bottomImg1 = (ImageView) findViewById(R.id.tabbottom1_img);
        bottomImg2 = (ImageView) findViewById(R.id.tabbottom2_img);
        bottomTxt1 = (TextView) findViewById(R.id.tabbottom1_txt);
        bottomTxt2 = (TextView) findViewById(R.id.tabbottom2_txt);

        // click

        toolbarYeuthichDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                // The empty LocationModel is a placeholder; in the delete-all mode HoiDeXoa never
                // reads it.
                HoiDeXoa(MOD_xoatoanbo, new LocationModel());
            }
        });

        toolbarHoisaveHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                // RESULT_backtomain tells the caller to keep finishing back to the main screen,
                // the same chain that onActivityResult follows.
                setResult(MyGlobal.RESULT_backtomain);
                finish();
            }
        });
        // zoom to user position
        toolbarMapDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEffect.playClickedEffect(view);
                // Recenters on the currently chosen location, not the device position, at the city
                // zoom level.
                pointToNewPosition(MyGlobal.userChoosedLocation.lattitude, MyGlobal.userChoosedLocation.longitude);
            }
        });
        // show search location

        toolbarMapSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEffect.playClickedEffect(view);
                // Search is an overlay: the toolbar and panel are shown on top, and the back
                // button hides both again without clearing results.
                toolbarSearchLocation.setVisibility(View.VISIBLE);
                layoutSearchLocation.setVisibility(View.VISIBLE);
            }
        });

        toolbarSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEffect.playClickedEffect(view);
                toolbarSearchLocation.setVisibility(View.GONE);
                layoutSearchLocation.setVisibility(View.GONE);
            }
        });

        // Must run before the map setup below only in that it wires the search widgets and creates
        // adapterSearchLocation, which GetJSONResultSearchLocation later notifies.
        xulyTuongtacSearchLocation();

        // for map
        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapview_fragment)).getMap();
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        // The my-location layer is enabled only if either fine or coarse location permission is
        // already granted; no permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

    }

    /**
     * Both the keyboard search action and the Go button take the same path, doSearchLocation then
     * closeKeyboard. A tapped result goes straight to xulySaveLocation, so it is saved without a
     * confirmation prompt.
     */
    void xulyTuongtacSearchLocation() {
        // for layout search location

        final EditText etSearch = (EditText) findViewById(R.id.edt_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning false for other actions lets the EditText keep its default handling of
                // them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearchLocation(etSearch.getText().toString());
                    closeKeyboard();
                    handled = true;
                }
                return handled;
            }
        });

        Button btnSearchGo = (Button) findViewById(R.id.search_go);
        btnSearchGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEffect.playClickedEffect(view);
                doSearchLocation(etSearch.getText().toString());
                closeKeyboard();
            }
        });

        progressSearchLocation = (ProgressBar) findViewById(R.id.timkiem_progress);
        lvResultSearchLocation = (ListView) findViewById(R.id.timkiem_lv);
        adapterSearchLocation = new AdapterLvSearchLocation(R.layout.item_searchlocation, modelKqSearchLocations);
        lvResultSearchLocation.setAdapter(adapterSearchLocation);
        lvResultSearchLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i maps directly into modelKqSearchLocations because the adapter wraps that
                // same list.
                xulySaveLocation(modelKqSearchLocations.get(i));
            }
        });
    }

    void doSearchLocation(String filter) {
        // The search text is rejected if it contains any of these 13 characters; the toast prints
        // the whole list via List.toString.
        String[] arrExcludes = {"\"", "'", ";", ":", ".", "/", "[", "]", "{", "}", "|", ">", "<"};
        List<String> excludes = Arrays.asList(arrExcludes);
        // Only zero versus non-zero matters; the loop breaks at the first match, so at most one
        // toast is shown.
        int flag = 0;
        for (int i = 0; i < excludes.size(); i++) {
            String exc = excludes.get(i);
            if (filter.contains(exc)) {
                flag++;
                Toast.makeText(getApplicationContext(), "String search must not contain " + excludes.toString(), Toast.LENGTH_SHORT).show();
                break;
            }
        }
        if (flag == 0) {

            // All spaces and newlines are removed, not just trimmed. For example, "New York" is
            // sent as "NewYork" and an empty query is still sent.
            String s = filter.replace(" ", "").replace("\n", "");

            // The progress bar is hidden again in GetJSONResultSearchLocation.onPostExecute.
            progressSearchLocation.setVisibility(View.VISIBLE);
            // Each search starts a new task; nothing cancels an earlier one, so results land in
            // whatever order the tasks finish.
            new GetJSONResultSearchLocation(urlSearchLocation.replace("{id}", Uri.encode(s))).execute();
        }
    }

    void closeKeyboard() {
        // Without a focused view there is no window token to hide the keyboard with, so the call
        // is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * On a finger-up, if the focused view keeps focus and the touch falls outside its on-screen
     * rectangle, the keyboard is hidden and focus is cleared. If focus moved to another EditText,
     * the keyboard stays up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            final View view = getCurrentFocus();
            if (view != null) {

                // The event is dispatched first, so focus reflects the tap before the check below,
                // and the same result is returned on every path.
                final boolean ret = super.dispatchTouchEvent(ev);

                // Have we just defocused an EditText View?
                View viewTmp = getCurrentFocus();
                // Falls back to the previous view when the tap left nothing focused, so viewNew is
                // never null below.
                View viewNew = viewTmp != null ? viewTmp : view;

                if (viewNew.equals(view)) { // is current focus really changed?
                    // Determine the view location
                    Rect rect = new Rect();
                    int[] coordinates = new int[2];
                    view.getLocationOnScreen(coordinates);
                    rect.set(coordinates[0], coordinates[1], coordinates[0] + view.getWidth(), coordinates[1] + view.getHeight());
                    // Is touch within the EditText boundaries?
                    final int x = (int) ev.getX(), y = (int) ev.getY();
                    // Uses the touch x and y as given by MotionEvent against the view's screen
                    // rectangle; inside means the user tapped the field itself.
                    if (rect.contains(x, y)) {
                        return ret;
                    }
                } else if (viewNew instanceof EditText) { // focus is on the other EditText
                    return ret;
                }

                // Hide software keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewNew.getWindowToken(), 0);

                // Clear current focus
                viewNew.clearFocus();
                return ret;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Asks for confirmation, then deletes from both the database and arrYeuthichs so the list and
     * the stored rows stay in step. Cancel or a back press leaves both untouched.
     */
    void HoiDeXoa(final int mod, final LocationModel model) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Yeuthich_Map.this);
        String title = "Delete";
        String mess = new String();
        if (mod == MOD_xoatoanbo) {
            // xoa toan bo
            mess = "Delete all?";
        } else {
            mess = "Do you want to delete this location?";
        }
        String yes = "Yes";
        String no = "Cancel";
        builder1.setTitle(title);
        builder1.setMessage(mess);
        builder1.setCancelable(true);
        builder1.setPositiveButton(yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mod == MOD_xoatoanbo) {
                            // The database is cleared first and the in-memory list second, then
                            // the adapter redraws an empty list.
                            MySQLiteYeuthich.XoaToanBo(getApplicationContext());
                            arrYeuthichs.clear();
                            adapterYeuthich.notifyDataSetChanged();
                        } else {

                            // Single deletes are keyed by the model's address, so any stored rows
                            // sharing that title go too, while only the one list entry is removed.
                            MySQLiteYeuthich.removeFromYeuthichTheoTieude(getApplicationContext(), model.address);
                            // model is the same object the adapter read from arrYeuthichs, so
                            // remove finds it in the list.
                            arrYeuthichs.remove(model);
                            adapterYeuthich.notifyDataSetChanged();
                        }
                    }
                });

        builder1.setNegativeButton(no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    // map
    void parseDulieuLenGiaodien() {
        // Centers the map on the chosen location before the tabs are filled, so the map tab is
        // already positioned when first shown.
        zoomCameraToUserPosition();
        parseDulieuVitriHientai();
        parseDanhsachYeuthichs();
    }

    void parseDulieuVitriHientai() {
        final TextView des = (TextView) findViewById(R.id.item_yeuthich_thanhpho);
        final TextView lat = (TextView) findViewById(R.id.item_yeuthich_latitude);
        final TextView lon = (TextView) findViewById(R.id.item_yeuthich_longitude);
        // The fixed top row always shows the device-derived user_Location, drawn in yellow to set
        // it apart from the saved favorites below.
        des.setText(MyGlobal.user_Location.address);
        lat.setText("" + MyGlobal.user_Location.lattitude);
        lon.setText("" + MyGlobal.user_Location.longitude);

        des.setTextColor(Color.YELLOW);
        lat.setTextColor(Color.YELLOW);
        lon.setTextColor(Color.YELLOW);
        TextView label1 = (TextView) findViewById(R.id.item_yeuthich_label1);
        TextView label2 = (TextView) findViewById(R.id.item_yeuthich_label2);
        label1.setTextColor(Color.YELLOW);
        label2.setTextColor(Color.YELLOW);

        View itemVitrihientai = findViewById(R.id.root_item_lv_yeuthich);
        itemVitrihientai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEffect.playClickedEffect(view);
                // The choice is read back from the row's text. The latitude and longitude were
                // written with "" + double, so parseDouble recovers the same values.
                MyGlobal.userChoosedLocation.address = des.getText().toString();
                MyGlobal.userChoosedLocation.lattitude = Double.parseDouble(lat.getText().toString());
                MyGlobal.userChoosedLocation.longitude = Double.parseDouble(lon.getText().toString());
                // The caller learns of the change through MyGlobal.isChangeLocation after
                // finish(); no result code is set.
                MyGlobal.isChangeLocation = true;
                finish();
            }
        });
    }

    // camera

    void zoomCameraToUserPosition() {
        // Uses userChoosedLocation, the last selected place, which may differ from the device
        // position shown in the top row.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(MyGlobal.userChoosedLocation.lattitude, MyGlobal.userChoosedLocation.longitude))
                .zoom(MUC_ZOOM_city).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    void pointToNewPosition(double lat, double lon) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lon))
                .zoom(MUC_ZOOM_city).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    // yeu thich

    void parseDanhsachYeuthichs() {
        // The adapter is built over arrYeuthichs itself, so later add, remove and clear calls on
        // that list show up after notifyDataSetChanged.
        adapterYeuthich = new AdapterLvYeuthich(Yeuthich_Map.this, R.layout.item_lv_yeuthich, 0, arrYeuthichs);
        lvYeuthich.setAdapter(adapterYeuthich);
        lvYeuthich.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the tapped favorite into the shared choice rather than replacing the
                // global object, then signals the change and closes.
                MyGlobal.userChoosedLocation.update(arrYeuthichs.get(i));
                MyGlobal.isChangeLocation = true;
                finish();
            }
        });
    }

    // xu ly tuong tac

    void XulyTuongtac() {
        // chon tab
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab switches only when the other tab is showing, so tapping the active tab
                // does nothing.
                if (layoutListYeuthich.getVisibility() == View.GONE)
                    activeTabYeuthich();
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutListYeuthich.getVisibility() == View.VISIBLE)
                    activeTabMap();
            }
        });
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latLng) {

                // An empty Geocoder result makes get(0) throw IndexOutOfBoundsException inside
                // getAddressVaHoiSave; it is caught here and shown as a toast.
                try {

                    // The Geocoder call runs synchronously on the UI thread inside this listener.
                    getAddressVaHoiSave(latLng.latitude, latLng.longitude);

                } catch (IndexOutOfBoundsException g) {
                    Toast.makeText(getApplicationContext(), "No database names for this location ..", Toast.LENGTH_SHORT).show();
                }

            }

        });
        hoisaveSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEffect.playClickedEffect(view);
                // bat dau save

                xulySaveLocation(saveLocation);
            }
        });
        // Back from the save prompt just hides it and restores the map toolbar; saveLocation keeps
        // its last value until the next long-press.
        toolbarHoisaveBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                anViewHoiSave();
            }
        });
    }

    /**
     * A location is saved only when none of three checks match. First, the MySQLiteYeuthich title
     * test fails for getStringAddress. Second, it fails for address. Third, neither string equals
     * the current user_Location address. Any match shows the exists dialog instead. On success the
     * prompt is hidden, the row is inserted, and the favorites tab is shown.
     */
    void xulySaveLocation(LocationModel location) {
        // Index 0 is the string from getStringAddress and index 1 is the plain address; both forms
        // are checked against stored titles.
        ArrayList<String> datas = new ArrayList<String>();
        datas.add(location.getStringAddress(getApplicationContext()));
        datas.add(location.address);
        if (MySQLiteYeuthich.KiemTraDathichTheoTieuDe(Yeuthich_Map.this, datas.get(0))) {
            thongbaoLocationExists();
        } else {
            // check tiep theo
            if (MySQLiteYeuthich.KiemTraDathichTheoTieuDe(Yeuthich_Map.this, datas.get(1))) {
                thongbaoLocationExists();
            } else {
                // The device's own location already has its fixed row, so saving it as a favorite
                // is refused.
                if (datas.contains(MyGlobal.user_Location.address)) {
                    thongbaoLocationExists();
                } else {
                    // an dann cac view hoi save
                    anViewHoiSave();
                    MySQLiteYeuthich.insertYeuthich(getApplicationContext(), location);
                    // Switches to the favorites tab right after the insert, so the user sees the
                    // new row appended at the end.
                    activeTabYeuthich();
                    // insert vao arr
                    LocationModel newModel = new LocationModel();
                    // A fresh model is added so that later changes to saveLocation, which is
                    // reused for every prompt, do not alter the saved entry.
                    newModel.update(location);
                    arrYeuthichs.add(newModel);
                    adapterYeuthich.notifyDataSetChanged();
                }
            }
        }
    }

    void thongbaoLocationExists() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Yeuthich_Map.this);
        String title = "My Favorites";
        String mess = "Location has existed in Favorites";
        String yes = "OK";
        builder1.setTitle(title);
        builder1.setMessage(mess);
        builder1.setCancelable(true);
        builder1.setPositiveButton(yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Hides the save prompt and restores the map toolbar. The favorites toolbar is hidden here
     * too; activeTabYeuthich shows it again when a save switches tabs.
     */
    void anViewHoiSave() {
        mapHoisaveLayout.setVisibility(View.GONE);
        toolbarHoisave.setVisibility(View.GONE);
        toolbarYeuthich.setVisibility(View.GONE);
        toolbarMap.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from screens this activity started via the side menu are handled.
        if (requestCode == MyGlobal.REQUEST_chuyentrang) {
            // ket qua tra ve
            if (resultCode != MyGlobal.RESULT_backtomain) {
                // The child finished normally, so this screen stays open; the menu is rebuilt when
                // MyGlobal.isChangeModCF is set.
                MainActivity.loadQCFull(Yeuthich_Map.this);
                AppController.sendAnalytics("Android_Hien Thi Map", "Hien Thi Map");
                if (MyGlobal.isChangeModCF) {
                    XulyMenu(Yeuthich_Map.this);
                }
            } else {
                // The child asked to return to main, so this screen passes the same code on to its
                // own caller and closes, unwinding the stack.
                setResult(MyGlobal.RESULT_backtomain, getIntent());
                finish();

            }
        }
    }

    /**
     * Shows the list, hides the map and marks tab 1 yellow and tab 2 white. A MULTIPLY tint with
     * white leaves the icon unchanged.
     */
    void activeTabYeuthich() {

        layoutMap.setVisibility(View.GONE);
        layoutListYeuthich.setVisibility(View.VISIBLE);
        toolbarYeuthich.setVisibility(View.VISIBLE);

        bottomImg1.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        bottomImg2.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        bottomTxt1.setTextColor(Color.YELLOW);
        bottomTxt2.setTextColor(Color.WHITE);
    }

    /**
     * Mirror of activeTabYeuthich. It hides the favorites toolbar, and it does not set toolbarMap
     * itself.
     */
    void activeTabMap() {
        layoutListYeuthich.setVisibility(View.GONE);
        layoutMap.setVisibility(View.VISIBLE);
        // toolbar
        toolbarYeuthich.setVisibility(View.GONE);
        bottomImg2.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        bottomImg1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        bottomTxt2.setTextColor(Color.YELLOW);
        bottomTxt1.setTextColor(Color.WHITE);
    }

    /**
     * Coordinates are rounded to two decimals before geocoding, so 21.0212 is looked up as 21.02.
     * That same two-decimal value is what gets displayed and stored.
     */
    public void getAddressVaHoiSave(double lat, double lng) {
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            // The two-decimal values replace the raw tap point everywhere after this, including
            // the camera target and the stored favorite.
            double newLat = XulyDouble.roundDouble(lat, 2);
            double newLng = XulyDouble.roundDouble(lng, 2);
            // Asks for at most one result; an empty list throws at get(0), which the long-click
            // listener catches.
            Address addr = geocoder.getFromLocation(newLat, newLng, 1).get(0);
            // The address object serves only as a presence check; the model fills its own address
            // through getAddress and getAddressCode.
            if (addr != null) {
                LocationModel model = new LocationModel();
                model.lattitude = newLat;
                model.longitude = newLng;
                model.getAddress(getApplicationContext());
                model.getAddressCode(getApplicationContext());
                hienthiViewHoiSave(model);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void hienthiViewHoiSave(LocationModel model) {
        // view yeu thich
        mapHoisaveLayout.setVisibility(View.VISIBLE);
        hoisaveThanhpho.setText(model.address);
        // The coordinates are shown with two decimals, matching the rounding already applied in
        // getAddressVaHoiSave.
        hoisaveLat.setText(String.format("%.2f", model.lattitude));
        hoisaveLon.setText(String.format("%.2f", model.longitude));
        // Fills the shared saveLocation that the save button later passes to xulySaveLocation.
        saveLocation.update(model);
        // The camera moves to the rounded point, so it can land slightly off from where the finger
        // pressed.
        pointToNewPosition(model.lattitude, model.longitude);
        toolbarHoisave.setVisibility(View.VISIBLE);
        toolbarMap.setVisibility(View.GONE);
        toolbarYeuthich.setVisibility(View.GONE);

    }

    // menu

    void XulyMenu(final Activity ac) {
        // Each call builds and attaches a new SlidingMenu and rebinds both menu buttons to it;
        // onActivityResult calls it again when MyGlobal.isChangeModCF is set.
        final SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        menu.setFadeDegree(0.35f);
        menu.setBehindWidthRes(R.dimen.menu_width);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu);

        final ListView lvMenu = (ListView) menu.findViewById(R.id.menu_listview);

        // The list order defines the positions used in the click switch below: 0 Moon Phases, 1
        // Hunting, 2 Planting, 3 Favorites, 4 Temprature, 5 Info, 6 Rate, 7 Share, 8 Feedback.
        ArrayList<MenuItemModel> datas = new ArrayList<MenuItemModel>();
        datas.add(new MenuItemModel("menu_moonphase.png", "Moon Phases"));
        datas.add(new MenuItemModel("menu_hunting.png", "Hunting & Fishing"));
        datas.add(new MenuItemModel("menu_planting.png", "Planting"));
        datas.add(new MenuItemModel("menu_favorite.png", "My Favorites"));
        datas.add(new MenuItemModel("menu_nhietdo.png", "Temprature"));
        datas.add(new MenuItemModel("menu_info.png", "App Info"));
        datas.add(new MenuItemModel("menu_rate.png", "Rate this app"));
        datas.add(new MenuItemModel("menu_shareapp.png", "Share this app"));
        datas.add(new MenuItemModel("menu_feedback.png", "Feedback"));


        ArrayAdapterMenu adapterMenu = new ArrayAdapterMenu(this, R.layout.item_lv_menu, 0, datas);
        lvMenu.setAdapter(adapterMenu);


        // menu CLICK
        toolbarMapMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEffect.playClickedEffect(view);
                menu.toggle();
            }
        });
        toolbarYeuthichMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEffect.playClickedEffect(view);
                menu.toggle();
            }
        });

        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {


                // The "activity" extra names the screen that opened this one, with 0 when absent.
                // It lets Hunting and Planting be reached by finishing back instead of stacking a
                // new copy.
                int fromActivity = getIntent().getIntExtra("activity", 0);

                switch (pos) {
                    // Moon Phases is the main screen, so this returns RESULT_backtomain and
                    // closes, the same path as the home button.
                    case 0:
                        setResult(MyGlobal.RESULT_backtomain);
                        finish();
                        break;
                    case 1:
                        // When Hunting opened this screen, finishing returns to it; otherwise
                        // Hunting is started for a result tagged YEUTHICH_map, so it can recognize
                        // this screen in turn.
                        if (fromActivity == MyGlobal.HUNTING) {
                            finish();
                        } else {
                            Intent in = new Intent(getApplicationContext(), Hunting.class);
                            in.putExtra("activity", MyGlobal.YEUTHICH_map);
                            startActivityForResult(in, MyGlobal.REQUEST_chuyentrang);
                            MainActivity.loadQCFull(ac);
                        }

                        break;
                    case 2:

                        if (fromActivity == MyGlobal.PLANTING) {
                            finish();
                        } else {
                            Intent in = new Intent(getApplicationContext(), Planting.class);
                            in.putExtra("activity", MyGlobal.YEUTHICH_map);
                            startActivityForResult(in, MyGlobal.REQUEST_chuyentrang);
                            MainActivity.loadQCFull(ac);
                        }

                        break;
                    // Positions 3 and 4, this screen and Temprature, have no case and fall through
                    // to the toggle only.
                    case 5:
                        MyGlobal.openFormInfo(ac);
                        MainActivity.loadQCFull(ac);
                        break;
                    case 6:
                        Info.rateapp(ac);
                        break;
                    case 7:
                        MyGlobal.openFormShare(ac);
                        break;
                    case 8:
                        Info.sendFeedbackEmail(ac);
                        break;

                }

                // Runs after every item, so the menu also closes when the item just finishes the
                // activity.
                menu.toggle();
            }
        });
    }
    // end menu

    // adapter yeu thich

    class AdapterLvYeuthich extends ArrayAdapter<LocationModel> {
        int layoutId;
        ArrayList<LocationModel> datas;
        Activity ac;

        /**
         * Keeps the activity for its LayoutInflater and the same list reference passed to the
         * superclass, so getView reads the live arrYeuthichs.
         */
        public AdapterLvYeuthich(Activity context, int resource,
                                 int textViewResourceId, ArrayList<LocationModel> objects) {
            super(context, resource, textViewResourceId, objects);
            this.layoutId = resource;
            this.datas = objects;
            this.ac = context;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ac.getLayoutInflater();
            // A row is reused when possible; every field and the delete listener are rebound
            // below, so a recycled row never keeps an old entry's data.
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);
            }
            // The model is final, so the delete listener captures the entry for this position
            // rather than whatever the row later shows.
            final LocationModel model = datas.get(position);
            final TextView des = (TextView) convertView.findViewById(R.id.item_yeuthich_thanhpho);
            TextView lat = (TextView) convertView.findViewById(R.id.item_yeuthich_latitude);
            TextView lon = (TextView) convertView.findViewById(R.id.item_yeuthich_longitude);
            des.setText(model.address);
            lat.setText("" + model.lattitude);
            lon.setText("" + model.longitude);
            View delete = convertView.findViewById(R.id.item_yeuthich_xoa);
            // The delete icon goes through HoiDeXoa in single-item mode, so deletion always asks
            // for confirmation first.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyEffect.playClickedEffect(view);
                    HoiDeXoa(MOD_xoaitem, model);
                }
            });
            return convertView;
        }
    }

    private class AdapterLvSearchLocation extends ArrayAdapter<LocationModel> {
        int layoutId;
        List<LocationModel> listDatas;


        public AdapterLvSearchLocation(int resource, List<LocationModel> objects) {

            // The superclass gets the application context, while rows are inflated with the
            // activity's own LayoutInflater below.
            super(getApplicationContext(), resource, objects);
            layoutId = resource;
            listDatas = objects;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LocationModel model = listDatas.get(position);
            View row = convertView;

            // Rows are recycled; only the address text is bound, since that is all the item layout
            // shows.
            if (row == null) {


                LayoutInflater layoutInflater = getLayoutInflater();

                row = layoutInflater.inflate(this.layoutId, parent, false);

            }
            TextView txt = (TextView) row.findViewById(R.id.item_searchlocation_txt);
            txt.setText(model.address);
            return row;

        }

    }

    /**
     * Downloads the search reply off the UI thread into result, then on the UI thread parses it
     * and replaces the contents of modelKqSearchLocations. A failed request or read leaves result
     * empty, and the parse then yields an empty list.
     */
    private class GetJSONResultSearchLocation extends AsyncTask<String, String, Void> {
        String url;
        InputStream inputStream = null;
        String result = "";

        /**
         * The full URL is fixed at construction, so the execute() parameters are not used.
         */
        public GetJSONResultSearchLocation(String url) {
            this.url = url;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(String... params) {
            try {

                // The request and its errors are logged only; on failure inputStream stays null.
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Log.e("ClientProtocolException", e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOException", e.toString());
                e.printStackTrace();
            }

            // The read step catches every exception silently, including the one raised when
            // inputStream is null, so result keeps its empty default.
            try {
                BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);

                StringBuilder sBuilder = new StringBuilder();
                String line = null;

                while ((line = bReader.readLine()) != null) {
                    sBuilder.append(line + "\n");
                }
                inputStream.close();
                // Lines are rejoined with a newline each, which JSONObject parsing ignores.
                result = sBuilder.toString();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The progress bar is hidden on every outcome, success or failure.
            progressSearchLocation.setVisibility(View.GONE);
            // Old results are cleared before the new ones are added, so a failed search shows an
            // empty list rather than stale rows.
            modelKqSearchLocations.clear();

            ArrayList<LocationModel> res = parseJSONData(result);

            modelKqSearchLocations.addAll(res);

            adapterSearchLocation.notifyDataSetChanged();

        }

        /**
         * Expects an object search_api with an array result. Each element holds areaName[0].value,
         * country[0].value, and latitude and longitude as strings. A JSONException stops the loop
         * but keeps the items parsed so far.
         */
        private ArrayList<LocationModel> parseJSONData(String result) {
            ArrayList<LocationModel> kq = new ArrayList<>();
            try {
                JSONObject ret = new JSONObject(result);
                JSONObject data = ret.getJSONObject("search_api");
                JSONArray arr = data.getJSONArray("result");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject tp = arr.getJSONObject(i);
                    JSONObject area = tp.getJSONArray("areaName").getJSONObject(0);
                    String s_area = area.getString("value");
                    JSONObject country = tp.getJSONArray("country").getJSONObject(0);
                    String s_country = country.getString("value");
                    // Builds the display text with spaced parentheses; for example, area Paris and
                    // country France give "Paris ( France ) ", and this text is later checked as a
                    // favorite title.
                    String address = s_area + " ( " + s_country + " ) ";
                    String lat = tp.getString("latitude");
                    String lon = tp.getString("longitude");
                    LocationModel mod = new LocationModel();
                    // The coordinates arrive as JSON strings and are parsed here into doubles.
                    mod.lattitude = Double.parseDouble(lat);
                    mod.longitude = Double.parseDouble(lon);
                    mod.address = address;
                    kq.add(mod);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return kq;
        }

    }
}
