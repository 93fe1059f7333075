package minevia.moonphasecalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.gesturedetector.OnSwipeTouchListener;
import app.model.ArrayAdapterMenu;
import app.model.InputModel;
import app.model.MenuItemModel;
import app.model.MyGlobal;
import app.utils.CheckInternet;
import app.utils.MyEffect;
import app.utils.XulyFile;
import app.utils.datetime.DateTimeModel;
import app.weather.GetJSONWeatherTheoUserLocation;
import app.weather.WeatherParser;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//Lop hien thi hunting and fishing
public class Hunting extends AppCompatActivity{

	//field giao dien mdSunRs = moondata_sunriseset
	TextView mdSunrise , mdSunset , mdMoonrise,mdMoonset ,
	mdOverhead , mdUnderfoot ,tvMoonStatus , txtNgay;
	TextView rateTxt , majorTime1,majorTime2 , minorTime1 ,minorTime2;
	View rootView;
	ImageView star1,star2,star3,star4,imgMoonStatus;

	public ProgressBar weatherProgress;
	public SlidingMenu menu;
	View chonngayBack,today,chonngayNext;
	boolean lastNetworkAvailble = false;
	Handler h = new Handler();
	/**
	 * Once started, this runnable reposts itself every 200 ms. It reinitialises the interstitial
	 * and banner ads only on the edge from no network to network, and only while the interstitial
	 * is not loaded.
	 */
	Runnable rNetwork = new Runnable() {
		@Override
		public void run() {

			// This flag holds the result of the previous poll, so a connection that simply stays
			// up never triggers the ad setup again.
			if(lastNetworkAvailble == false ){
				if(CheckInternet.isNetworkAvailable(getApplicationContext()) == true){
					if(MainActivity.mInterstitialAd.isLoaded() == false){
						MainActivity.KhoitaoQuangCaoFull(Hunting.this);
						MainActivity.HienThiQCBanner(Hunting.this);
					}
				}
			}
			if(CheckInternet.isNetworkAvailable(getApplicationContext()) == true){
				lastNetworkAvailble = true;
			}else {
				lastNetworkAvailble = false;
			}

			h.postDelayed(this, 200);
		}
	};

	ArrayList<ImageView> arrStars = new ArrayList<>();

	@Override
	protected void onStop() {
		super.onStop();
		//save lai list user's models ra file
		MyGlobal.saveModels(getApplicationContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//nếu lỡ như pin tụt, giải phóng bộ nhớ -> App tự khởi tạo lại các Global Variables khi cần
		if(MyGlobal.selectedDate == null){
			// This must happen before any view is parsed, because every parse step dereferences
			// MyGlobal.selectedDate.
			MyGlobal.khoitaoLaituSaveModel(this);
		}

		setContentView(R.layout.hunting);
		AppController.sendAnalytics("Android_Hien Thi Hunting","Hien Thi Hunting");

		//doi ten title cho toolbar
		TextView tv = (TextView)findViewById(R.id.toolbar_textcenter);
		tv.setText("Hunting & Fishing");

		//xu ly menu
		XulyMenu(this);
		//xu ly weather
		XulyWeather();

		// This must run before parseDulieuLenGiaodien, which writes into txtNgay found here.
		// mapViews likewise supplies every other field that the parse fills.
		XulyFieldChonNgay();

		//map mac dinh gia tri ban dau
		mapViews();

		//parse data
		parseDulieuLenGiaodien();

		//xu ly chon ngay
		View tvChonngay = findViewById(R.id.toolbar_chonngay);
		tvChonngay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				MyGlobal.showDatePickerDialog(Hunting.this);
			}
		});
		//xu ly share
		View vShare = findViewById(R.id.toolbar_share);
		vShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				XulyShareAnhChupMH();
				AppController.sendAnalytics("Android_Hien Thi Share App", "Hien Thi Share App");
			}

		});
		//hien thi quang cao banner
		MainActivity.HienThiQCBanner(this);

		//check qua trinh hien thi quang cao
		if(CheckInternet.isNetworkAvailable(getApplicationContext()) == true){
			// Starting the flag as true when already online keeps the poller from treating the
			// current connection as new, since the banner was just shown above.
			lastNetworkAvailble = true;
		}
		h.post(rNetwork);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		h.removeCallbacks(rNetwork);
	}

	@Override
	public void onBackPressed() {
		// The full-screen ad request is made before the activity is popped.
		MainActivity.loadQCFull(this);
		super.onBackPressed();
	}

	//ham nay dung de xem ngay truoc
	void backNgay(){
		// This changes the shared MyGlobal.selectedDate in place, so every screen that reads it
		// sees the new day.
		MyGlobal.selectedDate.giamNgay();
		parseDulieuLenGiaodien();
		parseWeatherDataLenGiaodien();

	}
	//ham nay dung de xem ngay sau
	void nextNgay(){

		MyGlobal.selectedDate.tangNgay();
		parseDulieuLenGiaodien();
		parseWeatherDataLenGiaodien();
	}
	//xu ly cac nut back/next/today de chon ngay
	private void XulyFieldChonNgay(){

		txtNgay = (TextView)findViewById(R.id.chonngay_txtngay);
		today = findViewById(R.id.chonngay_today);
		chonngayBack = findViewById(R.id.chonngay_back);
		chonngayNext = findViewById(R.id.chonngay_next);

		chonngayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				backNgay();
				// onActivityResult reads this flag to decide whether to re-render after another
				// screen returns, because selectedDate is shared through MyGlobal.
				MyGlobal.isChangeDate = true;
				AppController.sendAnalytics("Android_Hien Thi Hunting","Xem Ngay Truoc");
			}
		});
		chonngayNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				nextNgay();
				MyGlobal.isChangeDate = true;
				AppController.sendAnalytics("Android_Hien Thi Hunting","Xem Ngay Tiep Theo");
			}
		});

		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				// This replaces the shared date object rather than changing it, so any code that
				// held the old one keeps its old value.
				MyGlobal.selectedDate = DateTimeModel.getDateTimeModelFromMillis(System.currentTimeMillis());
				parseDulieuLenGiaodien();
				parseWeatherDataLenGiaodien();
				MyGlobal.isChangeDate = true;
				AppController.sendAnalytics("Android_Hien Thi Hunting","Xem Ngay Hom Nay");
			}
		});
	}

	void setTextChoTxtNgay(){
		String txtDate = DateTimeModel.getStringMonthFromInteger(MyGlobal.selectedDate.month)+" "
				+ MyGlobal.selectedDate.dayOfMonth+", "+MyGlobal.selectedDate.year;
		txtNgay.setText(txtDate);
	}
	//map cac view cua giao dien, vuot trai/phai cho img moon phase
	void mapViews(){
		mdSunrise = (TextView)findViewById(R.id.hunting_moondata_sunrise_txt);
		mdSunset = (TextView)findViewById(R.id.hunting_moondata_sunset_txt);
		mdMoonrise = (TextView)findViewById(R.id.hunting_moondata_moonrise_txt);
		mdMoonset = (TextView)findViewById(R.id.hunting_moondata_moonset_txt);
		mdOverhead = (TextView)findViewById(R.id.hunting_moondata_moonoverhead_txt);
		mdUnderfoot = (TextView)findViewById(R.id.hunting_moondata_moonunderfoot_txt);
		tvMoonStatus = (TextView)findViewById(R.id.hunting_moondata_txt);

		star1 = (ImageView)findViewById(R.id.hunting_rate_img1);
		star2 = (ImageView)findViewById(R.id.hunting_rate_img2);
		star3 = (ImageView)findViewById(R.id.hunting_rate_img3);
		star4 = (ImageView)findViewById(R.id.hunting_rate_img4);
		arrStars.add(star1);
		arrStars.add(star2);
		arrStars.add(star3);
		arrStars.add(star4);

		rateTxt = (TextView)findViewById(R.id.hunting_rate_txt);

		majorTime1 = (TextView)findViewById(R.id.hunting_majortimes1);
		majorTime2 = (TextView)findViewById(R.id.hunting_majortimes2);
		minorTime1= (TextView)findViewById(R.id.hunting_minortimes1);
		minorTime2 = (TextView)findViewById(R.id.hunting_minortimes2);

		//img moon phase
		imgMoonStatus = (ImageView)findViewById(R.id.hunting_moondata_pagermoon);
		imgMoonStatus.setOnTouchListener(new OnSwipeTouchListener(Hunting.this){
			public void onSwipeRight(){
				backNgay();
			}
			public void onSwipeLeft(){
				nextNgay();
			}
			public void onSwipeBottom(){
			}
			@Override
			public void onSwipeTop() {

			}
		});
	}
	//parse data tu InputModel ra string de hien thi len giao dien
	public void parseDulieuLenGiaodien(){
		// hien thi txt ngay
		setTextChoTxtNgay();
		// hien thi png
		MyGlobal.parseIconMoonTheoSelectedDate(imgMoonStatus,getApplicationContext());
		//tinh toan do book, hien thi text
		parseFieldRating();
		//tinh toan hien thi sun-rise-set . moon-rise-set....
		parseFieldMoondata();
		//tinh toan va hien thi fiedl major-minor
		parseFieldMajorMinor();

	}

	//hien thi field major-minor
	void parseFieldMajorMinor (){

		//cong them 2h cho overhead, underfoot
		String overhead = mdOverhead.getText().toString();
		String underfoot = mdUnderfoot.getText().toString();

		// The major and minor windows are read back from the moon-data text views, so
		// parseFieldMoondata must have filled them first. A view that holds MyGlobal.UN_DEFINED
		// passes that marker through instead of a window.
		if(overhead.compareTo(MyGlobal.UN_DEFINED) == 0){
			majorTime1.setText(MyGlobal.UN_DEFINED);
		}else {
			// The text becomes "<start> - <start plus two hours>", built with
			// cong2hourVaoTimeString on the displayed start string.
			majorTime1.setText(overhead + " - " + DateTimeModel.cong2hourVaoTimeString(overhead));
		}
		if(underfoot.compareTo(MyGlobal.UN_DEFINED) == 0){
			majorTime2.setText(MyGlobal.UN_DEFINED);
		}else {
			majorTime2.setText(underfoot + " - " + DateTimeModel.cong2hourVaoTimeString(underfoot));
		}

		//minor
		String timeMoonRise = mdMoonrise.getText().toString();
		if(timeMoonRise.compareTo(MyGlobal.UN_DEFINED) == 0){
			minorTime1.setText(MyGlobal.UN_DEFINED);
		}else {
			minorTime1.setText(timeMoonRise + " - " + DateTimeModel.cong2hourVaoTimeString(timeMoonRise));
		}

		String timeMoonSet = mdMoonset.getText().toString();
		if(timeMoonSet.compareTo(MyGlobal.UN_DEFINED)  == 0){
			minorTime2.setText(MyGlobal.UN_DEFINED);
		}else {
			minorTime2.setText(timeMoonSet + " - " + DateTimeModel.cong2hourVaoTimeString(timeMoonSet));
		}


	}
	//day la field hien thi cham sao , tinh toan cham sao cho field do book
	void parseFieldRating(){

		double dosang = CongthucMoonPhase.getPercentOfIllumination(MyGlobal.selectedDate);
		//sau khi tinh duoc do sang % thi binh chon phase nao
		String txtRate = new String();
		// Bands are tested from the narrowest outward, so reordering them would let a wider band
		// win first. Best is above 98.6% or below 1.4% illumination (four stars), Better is 91%
		// and up or below 9% (three), Good is 88% and up or below 12% (two), and anything else is
		// Average (one). For example, 95% is Better, 10% is Good, and 50% is Average. Exactly 1.4%
		// is not Best because that test is strict, so it lands in Better.
		if( (98.6 < dosang ) || ( dosang < 1.4) ){
			txtRate = "Best";
			star1.setImageResource(R.drawable.moonphase_rate1);
			star2.setImageResource(R.drawable.moonphase_rate1);
			star3.setImageResource(R.drawable.moonphase_rate1);
			star4.setImageResource(R.drawable.moonphase_rate1);
		}else if ( (91.0 <= dosang )|| ( 9.0 > dosang)){
			txtRate = "Better";
			star1.setImageResource(R.drawable.moonphase_rate1);
			star2.setImageResource(R.drawable.moonphase_rate1);
			star3.setImageResource(R.drawable.moonphase_rate1);
			star4.setImageResource(R.drawable.moonphase_rate0);
		}else if(  (88.0 <= dosang) || ( 12.0 > dosang) ){
			txtRate = "Good";
			star1.setImageResource(R.drawable.moonphase_rate1);
			star2.setImageResource(R.drawable.moonphase_rate1);
			star3.setImageResource(R.drawable.moonphase_rate0);
			star4.setImageResource(R.drawable.moonphase_rate0);
		}else{
			txtRate = "Average";
			star1.setImageResource(R.drawable.moonphase_rate1);
			star2.setImageResource(R.drawable.moonphase_rate0);
			star3.setImageResource(R.drawable.moonphase_rate0);
			star4.setImageResource(R.drawable.moonphase_rate0);
		}
		rateTxt.setText(txtRate);


	}

	//xu ly Moon rise-set - sun-rise-set ......
	void parseFieldMoondata(){

		InputModel inputQuery = new InputModel();
		//lay thong tin ngay,gio tu selectedDate tu mainactivity
		inputQuery.datetimeModel.update(MyGlobal.selectedDate);
		//lay thong tin vi tri
		inputQuery.locationModel.update(MyGlobal.userChoosedLocation);

		//parse dulieu moon rise-set
		MyGlobal.parseDulieuMoonRiseset(inputQuery,mdMoonrise,mdMoonset);
		//parse dulieu sun rise-set
		MyGlobal.parseDulieuSunRiseset(inputQuery,mdSunrise,mdSunset);

		//tinh toan va hien thi field moon overhead , underfoot tai day

		String s = new String();

		//overhead
		double dOverhead = CongthucHunting.getOverheadTimeFromInputQuery(inputQuery);
		// Hours outside the range 0 to 24 show MyGlobal.UN_DEFINED. Both 0 and 24 themselves are
		// accepted and formatted.
		if( (dOverhead > 24) || (dOverhead<0) ){
			s = MyGlobal.UN_DEFINED;
		}else {
			s = DateTimeModel.getTimeString(dOverhead);
		}
		mdOverhead.setText( s );

		//underfoot
		double dUnderFoot = CongthucHunting.getUnderfootTimeFromInputQuery(inputQuery);
		if((dUnderFoot> 24) || (dUnderFoot <0) ){
			s = MyGlobal.UN_DEFINED;
		}else {
			s = DateTimeModel.getTimeString(dUnderFoot) ;
		}
		mdUnderfoot.setText(s);

		//moon status - new moon, first quater,..
		MyGlobal.parseTxtPhaseNameDoSangTheoSelectedDate(tvMoonStatus,getApplicationContext());

	}
	//xu ly weather
	void XulyWeather(){
		//progressbar chuyen thong tin weather ,
		//cu moi lan gui 1 request la lai hien thi progressbar nay
		weatherProgress = (ProgressBar)findViewById(R.id.weather_progressbar);
		// The bar stays visible until parseWeatherDataLenGiaodien hides it. With cached data that
		// happens right away below.
		weatherProgress.setVisibility(View.VISIBLE);

		//bien MyGlobal.arrWeather chua toan bo thong tin lay tu server
		//neu bien nay da co du lieu,
		if(MyGlobal.arrWeather.length() != 0){
			//thi moi lan chuyen tab chi can parse tu bien MyGlobal.arrWeather
			//ra data de hien thi ngay len giao dien,khong can phai gui request
			//toi server nua(tiet kiem tiet kiem 3g)

			parseWeatherDataLenGiaodien();
		}else {
			//MyGlobal.arrWeather rong -> gui request toi weather server
			GetJSONWeatherTheoUserLocation weatherDownloadTask = new GetJSONWeatherTheoUserLocation(Hunting.this);
			weatherDownloadTask.execute(new String[]{});
		}

	}
	public void parseWeatherDataLenGiaodien(){
			//parse data ra cho view
			WeatherParser.HienThiThoiTietTheoSelectedDate(this);
			//tat progress on load weather
			weatherProgress.setVisibility(View.GONE);
		}


	public void XulyMenu(Activity ac){
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setFadeDegree(0.35f);
		menu.setBehindWidthRes(R.dimen.menu_width);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu);
		//map list view
		ListView lvMenu = (ListView) menu.findViewById(R.id.menu_listview);
		//tao adapter cho list view
		ArrayList<MenuItemModel> datas = new ArrayList<MenuItemModel>();
		// The switch in onItemClick matches on list position, so the order of these entries must
		// stay in step with its cases.
		datas.add(new MenuItemModel("menu_moonphase.png", "Moon Phases"));
		datas.add(new MenuItemModel("menu_hunting.png", "Hunting & Fishing"));
		datas.add(new MenuItemModel("menu_planting.png", "Planting"));
		datas.add(new MenuItemModel("menu_favorite.png", "My Favorites"));
		datas.add(new MenuItemModel("menu_nhietdo.png", "Temprature"));
		datas.add(new MenuItemModel("menu_info.png", "App Info"));
		datas.add(new MenuItemModel("menu_rate.png", "Rate this app"));
		datas.add(new MenuItemModel("menu_shareapp.png", "Share this app"));
		datas.add(new MenuItemModel("menu_feedback.png", "Feedback"));

		ArrayAdapterMenu adapterMenu = new ArrayAdapterMenu(this, R.layout.item_lv_menu,0, datas);
		lvMenu.setAdapter(adapterMenu);

		View vMenu = findViewById(R.id.toolbar_menu);

		vMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				menu.toggle();
			}
		});
		//xu ly su kien khi click vao bat ki phan tu nao tren menu
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				//lay thong tin tu main activity,xem main activity phai la form nao
				int fromActivity = getIntent().getIntExtra("activity", 0);
				// Position 1 is this screen and position 4 has no case, so both of those only
				// close the menu.
				switch (position){
					case 0:
						//chuyen toi moon phase
						setResult(MyGlobal.RESULT_backtomain, getIntent());
						finish();
						break;
					case 2:
						// When this screen was opened from Planting, finishing returns to that
						// Planting instead of stacking a second one.
						if (fromActivity == MyGlobal.PLANTING) {
							//chuyen toi plant
							finish();
						}else {
							//chuyen toi plant
							Intent in2 = new Intent(getApplicationContext(),Planting.class);
							in2.putExtra("activity", MyGlobal.HUNTING);
							startActivityForResult(in2, MyGlobal.REQUEST_chuyentrang);
							MainActivity.loadQCFull(ac);
						}
						break;
					case 3:
						if (fromActivity == MyGlobal.YEUTHICH_map) {
							//chuyen toi my favorite
							finish();
						}else {
							//chuyen toi yeuthich
							Intent in3 = new Intent(getApplicationContext(),Yeuthich_Map.class);
							in3.putExtra("activity", MyGlobal.HUNTING);
							startActivityForResult(in3, MyGlobal.REQUEST_chuyentrang);
							MainActivity.loadQCFull(ac);
						}
						break;
					case 5:
						//hien thi thong tin app
						MyGlobal.openFormInfo(ac);
						MainActivity.loadQCFull(ac);
						break;
					case 6:
						//danh gia app
						Info.rateapp(ac);
						break;
					case 7:
						//hien thi share
						MyGlobal.openFormShare(ac);
						break;
					case 8:
						//gui feedback
						Info.sendFeedbackEmail(ac);
						break;
				}
				//dong menu
				menu.toggle();
			}
		});
	}


	/**
	 * This flag is false while a BitmapLoaderTask runs, and the share buttons ignore clicks until
	 * it is true again. onPostExecute resets it only when the Uri is not null, so a null result
	 * would leave the buttons inert.
	 */
	boolean decodeXongAnh = true;
	//xu ly chup anh root view va share
	void XulyShareAnhChupMH(){
		rootView = findViewById(R.id.rootview);

		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Share");
		dialog.setContentView(R.layout.share);
		dialog.show();

		View shareFb,shareEmail,shareTwitter;
		shareFb = dialog.findViewById(R.id.share_fb);
		shareEmail = dialog.findViewById(R.id.share_email);
		shareTwitter = dialog.findViewById(R.id.share_twitter);

		shareFb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//chi click vao khi bitmapLoader da xong (decodeXongAnh = TRUE)
				if ((decodeXongAnh == true)) {
					MyEffect.playClickedEffect(v);
					//check co internet ko
					if(CheckInternet.isNetworkAvailable(getApplicationContext()) == false){
						Toast.makeText(getApplicationContext(),"No internet connection available",Toast.LENGTH_SHORT).show() ;
						return;
					}
					shareAnhMH_Facebook();
					dialog.cancel();
				}
			}
		});
		shareTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//chi click vao khi bitmapLoader da xong (decodeXongAnh = TRUE)
				if ((decodeXongAnh == true)) {
					MyEffect.playClickedEffect(v);
					//check co internet ko
					if(CheckInternet.isNetworkAvailable(getApplicationContext()) == false){
						Toast.makeText(getApplicationContext(),"No internet connection available",Toast.LENGTH_SHORT).show() ;
						return;
					}
					shareAnhMH_Twitter();
					dialog.cancel();
				}
			}
		});
		shareEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//chi click vao khi bitmapLoader da xong (decodeXongAnh = TRUE)
				if ((decodeXongAnh == true)) {
					MyEffect.playClickedEffect(v);
					//check co internet ko
					if(CheckInternet.isNetworkAvailable(getApplicationContext()) == false){
						Toast.makeText(getApplicationContext(),"No internet connection available",Toast.LENGTH_SHORT).show() ;
						return;
					}
					shareAnhMH_Email();
					dialog.cancel();
				}
			}
		});
	}
	//share kem anh len facebook
	public void shareAnhMH_Facebook(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");

		boolean facebookAppFound = false;
		List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo info : matches) {
			// Matching is by package prefix on the lowercased name. When no app matches, only a
			// toast is shown and no screenshot is taken.
			if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
				intent.setPackage(info.activityInfo.packageName);
				facebookAppFound = true;
				break;
			}
		}

		if (!facebookAppFound) {
			Toast.makeText(getApplicationContext(),"No facebook app found ..",Toast.LENGTH_SHORT).show();

		}else {
			// bind bitmap với intent, sử dụng AsyncTask để làm nhé
			new BitmapLoaderTask(intent).execute();
		}
	}
	//share app len Twitter
	public void shareAnhMH_Twitter(){


		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		String userText = getString(R.string.share_twitter);
		userText = userText + "\n\nhttps://play.google.com/store/apps/details?id="+ getPackageName() ;
		String tweetUrl = userText;

		tweetIntent.setType("*/*");
		tweetIntent.putExtra(Intent.EXTRA_TEXT, tweetUrl);

		PackageManager pm = getPackageManager();
		List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(tweetIntent,
				PackageManager.MATCH_DEFAULT_ONLY);

		boolean resolved = false;
		for (ResolveInfo resolveInfo : resolvedInfoList) {
			if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
				tweetIntent.setClassName(
						resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
				resolved = true;

				break;
			}
		}

		// With the app present, the screenshot is attached and the explicit activity is launched.
		// Otherwise the web tweet intent opens via ACTION_VIEW, without an image.
		if (resolved) {
			new BitmapLoaderTask(tweetIntent).execute();

		} else {
			Intent i = new Intent();
			i.putExtra(Intent.EXTRA_TEXT, tweetUrl);
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://twitter.com/intent/tweet?text=message&via=profileName"));
			startActivity(i);

			Toast.makeText(getApplicationContext(),"No Twitter app found...",Toast.LENGTH_SHORT).show();
		}
	}
	public void shareAnhMH_Email(){

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("image/*");
		intent.setData(Uri.parse("mailto:")); // only email apps should handle this

		intent.putExtra(Intent.EXTRA_SUBJECT, "App Moon Phase Calendar");

		String userText = getString(R.string.share_twitter);
		userText = userText + "\n\nhttps://play.google.com/store/apps/details?id="+ getPackageName() ;

		intent.putExtra(Intent.EXTRA_TEXT, userText);
		intent.putExtra(Intent.EXTRA_STREAM, captureMH());

		// The chooser opens only when some app resolves the intent. The screenshot file has
		// already been written either way.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(Intent.createChooser(intent, "Send email"), MyGlobal.REQUEST_chuyentrang);
		}

	}
	Uri captureMH(){

		View v1 = getWindow().getDecorView().getRootView();
		v1.setDrawingCacheEnabled(true);
		// The drawing cache is copied before caching is switched off, because disabling the cache
		// drops the cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		// Naming the file by current millis gives each capture its own file instead of overwriting
		// the last one.
		String mPath = XulyFile.getLocationDownloadFile(getApplicationContext())+"/"+System.currentTimeMillis()+".jpg";
		//save file anh
		File imageFile = new File(mPath);

		try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
			// 100 is the top JPEG quality, which gives the largest file.
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Write failures are only printed, and the Uri is returned whether or not the file was
		// written.
		Uri bmpUri = Uri.fromFile(imageFile);
		return bmpUri;
	}
	//get data tra ve tu activity khac

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//neu request_code la do form nay gui cho activity khac
		if( requestCode == MyGlobal.REQUEST_chuyentrang){
			//neu activity kia khong yeu cau ve lai main, thi xu ly,load lai
			if(resultCode != MyGlobal.RESULT_backtomain){
				MainActivity.loadQCFull(this);

				AppController.sendAnalytics("Android_Hien Thi Hunting","Hien Thi Hunting");

				//kiem tra active kia co thay doi user's Location ko?
				//neu co thi phai tai lai weather
				if(MyGlobal.isChangeLocation == true){
					//reset lai arrWeather = bang rong,
					//XulyWeather() se thuc hien truy van tren weather server
					MyGlobal.arrWeather = new JSONArray();
					//tai lai thong tin thoi tiet
					XulyWeather();
					//parse lai data tu InputModel ra string de hien thi len giao dien
					parseDulieuLenGiaodien();
					//neu co thay doi cau truc C-F thi tao lai menu
					if(MyGlobal.isChangeModCF == true){
						// Each call builds a new SlidingMenu and attaches it to this activity
						// again.
						XulyMenu(this);
					}
				}else {
					//neu ko thay doi vi tri : kiem tra xem co thay doi ngay ko?
					//neu co thay doi-> parse lai du lieu + thoi tiet
					if(MyGlobal.isChangeDate == true ){
						parseDulieuLenGiaodien();
						parseWeatherDataLenGiaodien();
					}
					//kiem tra xem co thay doi cau truc C-F ko
					//neu co thi hien thi lai thoi tiet
					if(MyGlobal.isChangeModCF == true){
						XulyMenu(this);
						parseWeatherDataLenGiaodien();
					}

				}



			}else {
				//ket thuc form
				setResult(MyGlobal.RESULT_backtomain, getIntent());
				// The back-to-main result is passed upward so that each screen in the chain closes
				// until main is reached.
				finish();
			}
		}

	}

	private class BitmapLoaderTask extends AsyncTask<Void, Void, Uri> {

		public BitmapLoaderTask(Intent in){
			this.in = in;
		}
		Intent in;
		Uri capture;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread, so the share buttons are locked and the screen is
			// captured there, where its views are drawn.
			decodeXongAnh = false;
			capture = captureMH();
		}

		@Override
		protected Uri doInBackground(Void... params) {

			return capture;
		}

		@Override
		protected void onPostExecute(Uri param) {

			if(param != null) {
				in.putExtra(Intent.EXTRA_STREAM, param);
				// The intent already carries its target package or class from the share method
				// that created this task.
				startActivity(in);

				decodeXongAnh = true;
			}
		}
	}

}
