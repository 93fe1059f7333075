/*
 * Home screen that shows moon data for one selected date at one chosen location, and also runs the
 * app's ads. On start, onCreate either restores saved state from SQLite or sets up fresh globals
 * and finds the user's position, either from a cached "lat|lon" preference or from a new fix after
 * the location settings are on. parseDulieuLenGiaodien then fills every view from the static
 * MyGlobal fields selectedDate and userChoosedLocation, which child screens and the date buttons
 * change. A static Handler h drives three repeating tasks: a 60 s ad-permission reset, a 200 ms
 * network poll and a 1 s interstitial check; a confirmed double back press clears all three.
 */
package minevia.moonphasecalendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.db.SQLiteSaveModel;
import app.gesturedetector.OnSwipeTouchListener;
import app.location.MyLocation;
import app.model.ArrayAdapterMenu;
import app.model.InputModel;
import app.model.MenuItemModel;
import app.model.MyGlobal;
import app.utils.CheckInternet;
import app.utils.MyEffect;
import app.utils.ToastUtils;
import app.utils.XulyDouble;
import app.utils.datetime.DateTimeModel;
import app.utils.deviceinfo.MyDeviceInfo;
import app.weather.GetJSONWeatherTheoUserLocation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {
    TextView txtNgay;
    View chonngayBack, chonngayNext, today;
    PagerAdapter mDemoCollectionPagerAdapter;
    ViewPager mViewPager;

    TextView zodiac, moonStatus, moonRise, moonSet, sunRise, sunSet, txtFirstQuater, txtFullMoon;
    View progressGetUserLocation;
    SharedPreferences prefLocation;
    MyLocation myLocation;
    ImageView moonStatusImage;
    TextView moonStatusTxt;

    /**
     * Request code for the system location settings screen; onActivityResult uses it to run the
     * provider check again when the user comes back.
     */
    int REQUEST_enable_locationprovider = 3;
    /**
     * Set only on a confirmed double back exit, so onStop skips saving after the saved model has
     * just been deleted.
     */
    boolean isBackThoat = false;
    /**
     * Armed by the first back press and cleared 2000 ms later; a second press inside that window
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Handles the return from child screens started with MyGlobal.REQUEST_chuyentrang by acting on
     * the flags they set. Each flag is cleared before it is acted on, so each change is handled
     * once. A location change empties the weather cache, because getWeatherDataTheoUserLocation
     * only fetches when that array is empty. Returning from the location settings runs the
     * provider check again, which prompts again if it still fails.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyGlobal.REQUEST_chuyentrang) {
            AppController.sendAnalytics("Android_Hien Thi Home View", "Hien Thi Home View");
            if (MyGlobal.isChangeModCF){
                MyGlobal.isChangeModCF = false;
                XulyMenu(this);
            }
            if (MyGlobal.isChangeLocation) {
                MyGlobal.isChangeLocation = false;
                MyGlobal.arrWeather = new JSONArray();
                getWeatherDataTheoUserLocation();
                parseDulieuLenGiaodien();
            }
            if (MyGlobal.isChangeDate) {
                MyGlobal.isChangeDate = false;
                parseDulieuLenGiaodien();
            }
        } else if (requestCode == REQUEST_enable_locationprovider) {
            CheckLocationProviderAndPromptEnable();
        }
    }

    /**
     * Saves the global models whenever the screen leaves view, except after a confirmed exit,
     * where onBackPressed has already deleted them with SQLiteSaveModel.deleteSaveModel.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isBackThoat) {
            MyGlobal.saveModels(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad and network watchers of this screen stop with it, so a recreated screen runs
        // only its own.
        h.removeCallbacks(rRequestAd);
        h.removeCallbacks(rNetwork);
    }

    /**
     * The menu and all view fields must be mapped before any rendering, because
     * parseDulieuLenGiaodien writes straight into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_moon_phase);
        AppController.sendAnalytics("Android_Hien Thi Home View", "Hien Thi Home View");
        XulyMenu(this);
        mapViews();
        XulyFieldChonNgay();

        // A saved record means a restore: globals are reloaded only when selectedDate is null, so
        // globals still live in this process are kept. Without a record, the app starts fresh and
        // begins the interstitial timer and location lookup.
        if (SQLiteSaveModel.checkIsHasRecord(getApplicationContext())) {
            if (MyGlobal.selectedDate == null) MyGlobal.khoitaoLaituSaveModel(this);
            parseGiaodienvaLayWeatherTheoUserChoosedLocation(MyGlobal.userChoosedLocation.lattitude, MyGlobal.userChoosedLocation.longitude);
        } else {
            MyGlobal.khoitao(getApplicationContext());
            XulyQCFull(this);
            GetUserLocationvaParseGiaodientheoUserLocation();
        }
        HienThiQCBanner(this);
        // Seeds the poll state so the first rNetwork tick, if already online, does not count as an
        // offline-to-online change and rebuild the ads.
        if (CheckInternet.isNetworkAvailable(getApplicationContext())) lastNetworkAvailble = true;
        listenNetworkChanged();
        // The runnable must be stored in the field before it is posted, because RunnableRequestAd
        // reposts the field rRequestAd and not itself.
        rRequestAd = new RunnableRequestAd(this);
        h.post(rRequestAd);

    }

    /**
     * Uses the cached position stored as "lat|lon" under "latlong" in the "user_location2"
     * preferences. For example, "12.5|-3.25" gives lat 12.5 and lon -3.25. The screen is drawn at
     * once from the cached position, and a new fix is then requested with isChayCapnhatLocation
     * true, which only stores it for the next launch.
     */
    void GetUserLocationvaParseGiaodientheoUserLocation() {
        prefLocation = getSharedPreferences("user_location2", Context.MODE_PRIVATE);
        String latlong = prefLocation.getString("latlong", new String());
        // An empty string is the default passed to getString, so equality with it means no
        // position has been cached yet; the spinner stays up until a fix arrives.
        if (latlong.equals(new String())) {
            progressGetUserLocation.setVisibility(View.VISIBLE);
            CheckLocationProviderAndPromptEnable();
        } else {
            StringTokenizer sz = new StringTokenizer(latlong, "|");
            double lat = Double.parseDouble(sz.nextToken());
            double lon = Double.parseDouble(sz.nextToken());
            ///// XULY GIAO DIEN
            MyGlobal.user_Location.updateByNewLatLong(lat, lon, getApplicationContext());
            MyGlobal.userChoosedLocation.update(MyGlobal.user_Location);
            parseGiaodienvaLayWeatherTheoUserChoosedLocation(lat, lon);
            ////// GET USERLOCATION HIEN TAI NHUNG ko xu ly GIAO DIEN
            GetAndStoreUserLocation(true);
        }
    }

    /**
     * A device with GPS hardware needs the "gps" provider listed in LOCATION_PROVIDERS_ALLOWED and
     * also a network connection. Other devices only need location services turned on. When the
     * check passes, a first-run fix is requested; when it fails, the settings screen opens.
     */
    void CheckLocationProviderAndPromptEnable() {
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (MyDeviceInfo.deviceHasGPSHardware(getApplicationContext())) {
            if (!provider.contains("gps") || !CheckInternet.isNetworkAvailable(getApplicationContext())) {
                promptEnableLocationProvider("You need to enable GPS and internet connection for first time to use this application");
            } else {
                GetAndStoreUserLocation(false);
            }
        } else {
            if (!MyDeviceInfo.isLocationEnabled(getApplicationContext())) {
                promptEnableLocationProvider("You need to enable Location Services for first time to use this application");
            } else {
                GetAndStoreUserLocation(false);
            }
        }
    }

    /**
     * Opening settings for a result makes onActivityResult call
     * CheckLocationProviderAndPromptEnable again when the user returns.
     */
    void promptEnableLocationProvider(String mess) {
        Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_enable_locationprovider);
    }

    /**
     * isChayCapnhatLocation false means first run, so the fix is also rendered; true means a
     * background refresh whose fix is only stored. In both modes the fix is stored only when it is
     * not null.
     */
    void GetAndStoreUserLocation(final boolean isChayCapnhatLocation) {
        MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
            @Override
            public void gotLocation(final Location loc) {
                // Hiding the progress bar is posted to the UI thread because view changes must run
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressGetUserLocation.setVisibility(View.GONE);
                    }
                });
                ///// XULY GIAO DIEN
                if (!isChayCapnhatLocation) {
                    if (loc != null) {
                        double lat = loc.getLatitude();
                        double lon = loc.getLongitude();
                        MyGlobal.user_Location.updateByNewLatLong(lat, lon, getApplicationContext());
                        MyGlobal.userChoosedLocation.update(MyGlobal.user_Location);
                        parseGiaodienvaLayWeatherTheoUserChoosedLocation(lat, lon);
                    } else { ///MA LAT LONG = 0
                        MyGlobal.user_Location.updateByNewLatLong(0, 0, getApplicationContext());
                        MyGlobal.userChoosedLocation.update(MyGlobal.user_Location);
                        parseGiaodienvaLayWeatherTheoUserChoosedLocation(0, 0);
                    }
                }
                ///// STORE USERLOCATION
                if (prefLocation == null)
                    prefLocation = getSharedPreferences("user_location2", Context.MODE_PRIVATE);
                // The preferences are loaded here when no earlier step set them. commit writes
                // synchronously, so the next launch finds "latlong" already set.
                SharedPreferences.Editor edit = prefLocation.edit();
                if (loc != null) {
                    edit.putString("latlong", loc.getLatitude() + "|" + loc.getLongitude());
                    edit.commit();
                }
            }
        };
        myLocation = new MyLocation(getApplicationContext());
        myLocation.getLocation(this, locationResult);
    }

    /**
     * Rendering is posted to the UI thread because this is also called from the location callback.
     * The weather fetch follows it.
     */
    void parseGiaodienvaLayWeatherTheoUserChoosedLocation(double lat, double lon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parseDulieuLenGiaodien();
            }
        });
        getWeatherDataTheoUserLocation();
    }

    /**
     * Weather is fetched only when the cached array is empty, so repeated calls cost nothing until
     * something clears it.
     */
    void getWeatherDataTheoUserLocation() {
        if (MyGlobal.arrWeather.length() == 0) {
            new GetJSONWeatherTheoUserLocation(this).execute();
        }
    }

    /**
     * Binds the result views and wires the toolbar buttons, the two feature buttons and the swipe
     * gesture on the moon image.
     */
    void mapViews() {
        moonStatus = (TextView) findViewById(R.id.moonphase_moonstatus_txt);
        moonRise = (TextView) findViewById(R.id.moonphase_txt_moonrise);
        moonSet = (TextView) findViewById(R.id.moonphase_txt_moonset);
        sunRise = (TextView) findViewById(R.id.moonphase_txt_sunrise);
        sunSet = (TextView) findViewById(R.id.moonphase_txt_sunset);
        zodiac = (TextView) findViewById(R.id.moonphase_txt_zodiacsign);
        txtFirstQuater = (TextView) findViewById(R.id.moonphase_txt_firstquater);
        txtFullMoon = (TextView) findViewById(R.id.moonphase_txt_fullmoon);
        progressGetUserLocation = findViewById(R.id.progressbar);

        View toolbarChonngay = findViewById(R.id.toolbar_chonngay);
        toolbarChonngay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                MyGlobal.showDatePickerDialog(MainActivity.this);
            }
        });

        View toolbarShare = findViewById(R.id.toolbar_share);
        toolbarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                MyGlobal.openFormShare(MainActivity.this);
            }
        });

        TextView hunting = (TextView) findViewById(R.id.moonphase_hunting_fishing);
        hunting.setText("Hunting & Fishing");
        TextView planting = (TextView) findViewById(R.id.moonphase_planting);
        hunting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                // Hunting and Planting both need the network. Without it a toast is shown and no
                // screen or ad is opened.
                if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showToast("An internet connection is required to load data", getApplicationContext());
                } else {
                    Intent in = new Intent(getApplicationContext(), Hunting.class);
                    in.putExtra("activity", MyGlobal.MAIN_moonphase);
                    startActivityForResult(in, MyGlobal.REQUEST_chuyentrang);
                    // Called after the child screen starts; an interstitial shows only if flagQC
                    // allows it and an ad is loaded.
                    loadQCFull(MainActivity.this);
                }
            }
        });
        planting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showToast("An internet connection is required to load data", getApplicationContext());
                } else {
                    Intent in = new Intent(getApplicationContext(), Planting.class);
                    in.putExtra("activity", MyGlobal.MAIN_moonphase);
                    startActivityForResult(in, MyGlobal.REQUEST_chuyentrang);
                    loadQCFull(MainActivity.this);
                }
            }
        });

        moonStatusImage = (ImageView) findViewById(R.id.moonphase_moonstatus_image);
        moonStatusTxt = (TextView) findViewById(R.id.moonphase_moonstatus_txt);
        // set on touch listen
        moonStatusImage.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeLeft() {
                nextNgay();
            }

            public void onSwipeRight() {
                backNgay();
            }

            public void onSwipeBottom() {

            }

            public void onSwipeTop() {
            }
        });

    }

    /**
     * Moves MyGlobal.selectedDate back one day and renders again. The buttons also set
     * isChangeDate, but the swipe path does not.
     */
    void backNgay() {
        MyGlobal.selectedDate.giamNgay();
        parseDulieuLenGiaodien();
    }

    void nextNgay() {
        MyGlobal.selectedDate.tangNgay();
        parseDulieuLenGiaodien();
    }

    /**
     * Binds the date bar. Back and next shift the date by one day, and today replaces selectedDate
     * with a model built from the current time. All three set isChangeDate and send an analytics
     * event.
     */
    private void XulyFieldChonNgay() {
        txtNgay = (TextView) findViewById(R.id.chonngay_txtngay);
        today = findViewById(R.id.chonngay_today);
        chonngayBack = findViewById(R.id.chonngay_back);
        chonngayNext = findViewById(R.id.chonngay_next);

        chonngayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                backNgay();
                MyGlobal.isChangeDate = true;
                AppController.sendAnalytics("Android_Hien Thi Home View", "Xem Ngay Truoc");
            }
        });
        chonngayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                nextNgay();
                MyGlobal.isChangeDate = true;
                AppController.sendAnalytics("Android_Hien Thi Home View", "Xem Ngay Tiep Theo");
            }
        });

        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                MyGlobal.selectedDate = DateTimeModel.getDateTimeModelFromMillis(System.currentTimeMillis());
                parseDulieuLenGiaodien();
                MyGlobal.isChangeDate = true;
                AppController.sendAnalytics("Android_Hien Thi Home View", "Xem Ngay Hom Nay");
            }
        });
    }


    /**
     * Formats the date as "<month name> <day>, <year>" from the fields of selectedDate.
     */
    void setTextChoTxtNgay() {
        String txtDate = "";
        txtDate += DateTimeModel.getStringMonthFromInteger(MyGlobal.selectedDate.month) + " " + MyGlobal.selectedDate.dayOfMonth + ", " + MyGlobal.selectedDate.year;
        txtNgay.setText(txtDate);
    }

    /**
     * Renders everything for selectedDate and userChoosedLocation. Rise and set times and the
     * zodiac sign come from an InputModel, which receives the date and location through update
     * calls. The days to the next first quarter and full moon come from the date in seconds.
     */
    @SuppressLint("DefaultLocale")
    public void parseDulieuLenGiaodien() {
        setTextChoTxtNgay();
        MyGlobal.parseIconMoonTheoSelectedDate(moonStatusImage, getApplicationContext());
        MyGlobal.parseTxtPhaseNameDoSangTheoSelectedDate(moonStatus, getApplicationContext());

        InputModel inputQuery = new InputModel();
        inputQuery.datetimeModel.update(MyGlobal.selectedDate);
        inputQuery.locationModel.update(MyGlobal.userChoosedLocation);
        MyGlobal.parseDulieuMoonRiseset(inputQuery, moonRise, moonSet);
        MyGlobal.parseDulieuSunRiseset(inputQuery, sunRise, sunSet);

        String[] zodiacData = CongthucMoonPhase.getZodiacSignAndMoonAgeFromInputModel(inputQuery);
        String dayStr = "days";
        // zodiacData[0] holds the moon age as text and zodiacData[1] the sign. The singular or
        // plural word only goes into the log.
        double moonAge = Double.parseDouble(zodiacData[0]);
        if (moonAge <= 1) {
            dayStr = "day";
        }
        Log.d("MoonPhase", "Moon Age: " + moonAge + " " + dayStr);
        Log.d("MoonPhase", "Zodiac Sign: " + zodiacData[1]);
        zodiac.setText(zodiacData[1]);

        long timeInSeconds = MyGlobal.selectedDate.getDateTimeAsSeconds();
        double dfirstQuarter = CongthucMoonPhase.getDaysUntilNextFirstQuarterMoon(timeInSeconds);
        // The cast truncates toward zero, so 0.9 days shows "Tonight", 1.7 shows "Tomorrow" and
        // 5.2 shows "5 nights".
        int firstQuarter= (int) dfirstQuarter;
        if (firstQuarter == 0) {
            Log.d("MoonPhase", "First Quarter: Tonight");
            txtFirstQuater.setText("Tonight");
        }
        else if (firstQuarter == 1) {
            Log.d("MoonPhase", "First Quarter: Tomorrow");
            txtFirstQuater.setText("Tomorrow");
        } else {
            Log.d("MoonPhase", "First Quarter: " + firstQuarter + " nights");
            txtFirstQuater.setText(firstQuarter + " nights");
        }

        double dfullMoon = CongthucMoonPhase.getDaysUntilNextFullMoon(timeInSeconds);
        int fullMoon= (int) dfullMoon;
        if (fullMoon == 0) {
            Log.d("MoonPhase", "Full Moon: Tonight");
            txtFullMoon.setText("Tonight");
        }
        else if (fullMoon == 1) {
            Log.d("MoonPhase", "Full Moon: Tomorrow");
            txtFullMoon.setText("Tomorrow");
        } else {
            Log.d("MoonPhase", "Full Moon: " + fullMoon + " nights");
            txtFullMoon.setText(fullMoon + " nights");
        }

        // A latitude of exactly 0 is treated as no location, so the lat/long label keeps whatever
        // it showed before.
        if (MyGlobal.userChoosedLocation.lattitude != 0) {
            parseUserLocation();
        }
    }

    /**
     * Shows the chosen location with each coordinate passed through XulyDouble.roundDouble with 2
     * decimal places.
     */
    void parseUserLocation() {
        TextView tvLocation = (TextView) findViewById(R.id.moonphase_txt_latlong);
        double lat = XulyDouble.roundDouble(MyGlobal.userChoosedLocation.lattitude, 2);
        double lon = XulyDouble.roundDouble(MyGlobal.userChoosedLocation.longitude, 2);
        tvLocation.setText("lat: " + lat + ", " + "long: " + lon);
    }

    // menu
    void XulyMenu(final Activity ac) {
        // Builds a left sliding menu attached to the window, with nine entries, and wires the
        // toolbar button to toggle it. onActivityResult calls this again when isChangeModCF is
        // set.
        final SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setFadeDegree(0.35f);
        menu.setBehindWidthRes(R.dimen.menu_width);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu);
        ListView lvMenu = (ListView) menu.findViewById(R.id.menu_listview);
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
        View toolbarMenu = findViewById(R.id.toolbar_menu);
        toolbarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                menu.toggle();
            }
        });

        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of datas. Position 0 (Moon Phases, the current
                // screen) and position 4 (Temprature) have no case, so clicking them only closes
                // the menu.
                switch (position) {
                    case 1:
                        Intent in1 = new Intent(getApplicationContext(), Hunting.class);
                        in1.putExtra("activity", MyGlobal.MAIN_moonphase);
                        startActivityForResult(in1, MyGlobal.REQUEST_chuyentrang);
                        loadQCFull(MainActivity.this);
                        break;
                    case 2:
                        Intent in2 = new Intent(getApplicationContext(), Planting.class);
                        in2.putExtra("activity", MyGlobal.MAIN_moonphase);
                        startActivityForResult(in2, MyGlobal.REQUEST_chuyentrang);
                        loadQCFull(MainActivity.this);
                        break;
                    case 3:
                        Intent in3 = new Intent(getApplicationContext(), Yeuthich_Map.class);
                        in3.putExtra("activity", MyGlobal.MAIN_moonphase);
                        startActivityForResult(in3, MyGlobal.REQUEST_chuyentrang);
                        loadQCFull(MainActivity.this);
                        break;
                    case 5:
                        MyGlobal.openFormInfo(ac);
                        loadQCFull(MainActivity.this);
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
                // Every click closes the menu, including positions that start another screen.
                menu.toggle();
            }
        });
    }
    /// xu ly quang cao
    public static Timer taskQC;
    /**
     * 1 allows the next loadQCFull to show an interstitial; showing one sets it to 0 until
     * rQuangcao or releaseQuangCao sets it back to 1.
     */
    public static int flagQC = 1;
    /**
     * Static fields are shared by every instance of this screen and by the other screens that call
     * these static methods.
     */
    public static InterstitialAd mInterstitialAd;
    static Handler h = new Handler();
    /**
     * Once started by XulyQCFull, sets flagQC back to 1 every 60 000 ms. This limits interstitials
     * to one per minute at most: for example, an ad shows when Hunting opens, and opening Planting
     * 20 s later shows none.
     */
    static Runnable rQuangcao = new Runnable() {
        @Override
        public void run() {
            flagQC = 1;
            h.postDelayed(rQuangcao, 60000);
        }
    };

    /**
     * The first press only arms doubleBackToExitPressedOnce and shows a toast. A second press
     * within 2000 ms stops every task on h, deletes the saved model so the next launch starts
     * fresh, and marks the exit for onStop.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            releaseQuangCao();
            SQLiteSaveModel.deleteSaveModel(getApplicationContext());
            isBackThoat = true;
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        String toast = "Press again to exit";
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        // This local handler hides the static h, so the 2000 ms reset is a separate message from
        // the ones releaseQuangCao removes.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending task on the shared h: the ad-permission
     * timer, the network poll and the interstitial check. flagQC is reset so the next session may
     * show an ad right away.
     */
    void releaseQuangCao() {
        h.removeCallbacksAndMessages(null);
        flagQC = 1;
    }

    /**
     * Creates a new interstitial that replaces any earlier one and starts loading it. Its listener
     * loads the next ad as soon as one is closed, so an ad is usually ready for the next
     * loadQCFull.
     */
    public static void KhoitaoQuangCaoFull(Activity ctx) {
        mInterstitialAd = new InterstitialAd(ctx);
        String ad_id = AppController.AD_MANHINH_PHONE;
        mInterstitialAd.setAdUnitId(ad_id);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    /**
     * Used only on a fresh start; besides setting up the interstitial, it starts the 60 s
     * rQuangcao cycle.
     */
    public static void XulyQCFull(Activity ctx) {
        KhoitaoQuangCaoFull(ctx);
        h.post(rQuangcao);
    }

    ///// MANAGER NETWORK STATE
    boolean lastNetworkAvailble = false;
    Handler taskGdPlay = new Handler();
    RunnableRequestAd rRequestAd;

    /**
     * Polls connectivity every 200 ms. On a change from offline to online with no loaded
     * interstitial, it rebuilds the interstitial and reloads the banner. It then records the
     * current state for the next tick.
     */
    Runnable rNetwork = new Runnable() {
        @Override
        public void run() {
            if (!lastNetworkAvailble) { // Neu lan truoc la offline hoac vua ms mo activity
                if (CheckInternet.isNetworkAvailable(getApplicationContext())) { // neu mang vua` ON
                    // check, khoitao ad
                    if (!mInterstitialAd.isLoaded()) { // khi mang dc ON , check & khoi tao quang cao
                        KhoitaoQuangCaoFull(MainActivity.this);
                        HienThiQCBanner(MainActivity.this);
                    }
                }
            }
            if (CheckInternet.isNetworkAvailable(getApplicationContext())) {
                lastNetworkAvailble = true;
            } else {
                lastNetworkAvailble = false;
            }

            h.postDelayed(rNetwork, 200);
        }
    };

    void listenNetworkChanged() {
        h.post(rNetwork);
    }

    /**
     * Every 1000 ms this makes sure an interstitial exists and is loaded or loading. It reposts
     * itself on the shared handler until releaseQuangCao clears it or the screen is destroyed.
     */
    class RunnableRequestAd implements Runnable {
        /**
         * The activity given to checkAndKhoitaoQuangcaoFull on each tick.
         */
        Activity ac;
        public RunnableRequestAd(Activity mac) {
            ac = mac;
        }
        @Override
        public void run() {
            if (h == null) h = new Handler();
            checkAndKhoitaoQuangcaoFull(ac);
            h.postDelayed(rRequestAd, 1000);
        }
    }


    /**
     * Requires a layout containing R.id.adView. When online, it shows the banner and loads a new
     * request; when offline, it hides the banner.
     */
    public static void HienThiQCBanner(Activity ctx) {
        AdView mAdView = (AdView) ctx.findViewById(R.id.adView);
        if (CheckInternet.isNetworkAvailable(ctx.getApplicationContext())) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires mInterstitialAd to be set. KhoitaoQuangCaoFull assigns it first, and
     * checkAndKhoitaoQuangcaoFull calls this only in its non-null branch.
     */
    private static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Handles three cases: with no interstitial it creates one and starts loading; one that is
     * loaded or loading is left alone; any other is reloaded only when the network is up.
     */
    public static void checkAndKhoitaoQuangcaoFull(Activity ac) {
        if (mInterstitialAd == null) {
            KhoitaoQuangCaoFull(ac);
        } else {
            if (mInterstitialAd.isLoaded() || mInterstitialAd.isLoading()) {

            } else {
                if (CheckInternet.isNetworkAvailable(ac)) {
                    requestNewInterstitial();
                }
            }
        }
    }

    /**
     * The ad is shown only when flagQC is 1 and the interstitial has finished loading, after which
     * flagQC becomes 0. With the flag set but no loaded ad, it builds a new interstitial and
     * starts its load, so a later call can show it.
     */
    public static void loadQCFull(Activity ac) {
        checkAndKhoitaoQuangcaoFull(ac);
        // check flag de hien thi quang cao
        if (flagQC == 1) { // bat dau show quang cao
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                flagQC = 0; // reset flag
            } else {
                KhoitaoQuangCaoFull(ac);
            }
        }
    }
}
