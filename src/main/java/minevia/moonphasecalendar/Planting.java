/*
 * Shows the planting screen for the shared date in MyGlobal.selectedDate. It fills three panels
 * (moon status, zodiac and tuhanh), a weather block and a date label, and lets the user step that
 * date back or forward or reset it to now. Date changes and returns from other screens redraw
 * through parseDulieuLenGiaodien and parseWeatherDataLenGiaodien. A Handler loop polls
 * connectivity every 200 ms so ads start once a connection appears. The share dialog captures the
 * window as a JPEG and passes its Uri to Facebook, Twitter or email. BitmapLoaderTask and
 * decodeXongAnh keep the dialog from starting a second capture while one is pending.
 */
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
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.model.ArrayAdapterMenu;
import app.model.ItemPlanModel;
import app.model.MenuItemModel;
import app.model.MyGlobal;
import app.utils.CheckInternet;
import app.utils.MyEffect;
import app.utils.XulyFile;
import app.utils.datetime.DateTimeModel;
import app.utils.spantext.MyLeadingMarginSpan2;
import app.weather.GetJSONWeatherTheoUserLocation;
import app.weather.WeatherParser;

import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Planting extends AppCompatActivity {
	public static int RESULT_testfinish = 19;
	public SlidingMenu menu;

	/**
	 * Connectivity seen on the previous poll, so rNetwork can tell a switch from offline to online
	 * apart from a steady online state.
	 */
	boolean lastNetworkAvailble = false;
	Handler h = new Handler();
	/**
	 * Self-rescheduling poll on the main thread. It runs from onCreate until onDestroy removes it.
	 */
	Runnable rNetwork = new Runnable() {

		@Override
		public void run() {
			// Ads are set up only on an offline-to-online switch while no interstitial is loaded.
			// For example: offline on one tick, online on the next, so ads initialise once; on the
			// tick after that lastNetworkAvailble is already true, so they do not run again.
			if (lastNetworkAvailble == false
					&& CheckInternet.isNetworkAvailable(getApplicationContext())
					&& MainActivity.mInterstitialAd.isLoaded() == false) {
				MainActivity.KhoitaoQuangCaoFull(Planting.this);
				// hienthi QC banner
				MainActivity.HienThiQCBanner(Planting.this);
			}
			if (CheckInternet.isNetworkAvailable(getApplicationContext())) {
				lastNetworkAvailble = true;
			} else {
				lastNetworkAvailble = false;
			}

			// Reposting itself is what keeps the loop alive; only the removeCallbacks in onDestroy
			// stops it.
			h.postDelayed(rNetwork, 200);
		}
	};
	View rootView;

	View item1, item2, item3;

	/**
	 * The three panels are the same included layout, so each TextView and ImageView here is looked
	 * up inside its own item view.
	 */
	TextView field1TxtImgDes, field2TxtImgDes, field3TxtImgDes;
	TextView field1TxtDes, field2TxtDes, field3TxtDes;
	ImageView field1Img, field2Img, field3Img;

	/**
	 * Pixel width of field1Img, used as the indent of the description text beside each panel
	 * image. It stays 0 until the runnables posted in mapViews run after layout.
	 */
	int txtFloatMarginPx;
	public ProgressBar weatherProgress;

	/**
	 * Assigned in XulyFieldChonNgay, so that method must run before setTextChoTxtNgay.
	 */
	TextView txtNgay;
	View today, chonngayBack, chonngayNext;


	@Override
	protected void onStop() {
		super.onStop();

		// Saves the shared models each time the screen leaves the foreground.
		MyGlobal.saveModels(getApplicationContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilds the shared models when the global date is null, before any view code below
		// reads selectedDate.
		if(MyGlobal.selectedDate==null){
			// kiem tra lai model ngay-thoi-tiet de tranh loi null pointer exception
			MyGlobal.khoitaoLaituSaveModel(this);
		}
		setContentView(R.layout.planting);
		AppController.sendAnalytics("Android_Hien Thi Planting",
				"Hien Thi Planting");
		TextView tvGiaodien = (TextView) findViewById(R.id.toolbar_textcenter);
		tvGiaodien.setText("Planting");

		// xu ly menu
		XulyMenu(this);

		// Order matters: mapViews must bind the panel views before anything draws them, and
		// XulyFieldChonNgay must assign txtNgay before setTextChoTxtNgay writes to it.
		mapViews();
		XulyWeather();
		XulyFieldChonNgay();
		setTextChoTxtNgay();
		
		//toolbar
		View chonngay=findViewById(R.id.toolbar_chonngay);
		chonngay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				MyGlobal.showDatePickerDialog(Planting.this);
			}
		});
		View share=findViewById(R.id.toolbar_share);
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				XulyShareAnhChupMH();
				AppController.sendAnalytics("Android_Hien Thi Share App",
						"Hien Thi Share App");
			}
		});
		
		// QUANG CAO
		MainActivity.HienThiQCBanner(this);
		// ktra lan 1 network available
		if (CheckInternet.isNetworkAvailable(getApplicationContext()) == true) {
			// Seeding the flag here means the first rNetwork tick does not set up ads again right
			// after the banner call above when the device is already online.
			lastNetworkAvailble = true;// neu co net lan 1 thi set bien
		}

		h.post(rNetwork);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the handler keeps running every 200 ms and keeps a reference to the
		// finished activity.
		h.removeCallbacks(rNetwork);
	}

	@Override
	public void onBackPressed() {
		// The interstitial is requested with this activity before super finishes it.
		MainActivity.loadQCFull(this);
		super.onBackPressed();
	}

	/**
	 * Binds the date bar. Each button changes the shared selectedDate, redraws the panels and
	 * weather, and sets isChangeDate, which onActivityResult reads on return from another screen.
	 */
	private void XulyFieldChonNgay() {
		txtNgay=(TextView)findViewById(R.id.chonngay_txtngay);
		today=findViewById(R.id.chonngay_today);
		chonngayBack=findViewById(R.id.chonngay_back);
		chonngayNext=findViewById(R.id.chonngay_next);
	
		chonngayBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				// giamNgay and tangNgay change the shared date object in place. The today button
				// instead replaces it with a new model built from the current time.
				MyGlobal.selectedDate.giamNgay();
				parseDulieuLenGiaodien();
				parseWeatherDataLenGiaodien();
				MyGlobal.isChangeDate=true;
				AppController.sendAnalytics("Android_Hien Thi Planting",
						"Xem Ngay Truoc");
			}
		});
		chonngayNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				MyGlobal.selectedDate.tangNgay();
				parseDulieuLenGiaodien();
				parseWeatherDataLenGiaodien();
				MyGlobal.isChangeDate=true;
				AppController.sendAnalytics("Android_Hien Thi Planting",
						"Xem Ngay Tiep Theo");
			}
		});
		today.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				MyGlobal.selectedDate=DateTimeModel.getDateTimeModelFromMillis(System.currentTimeMillis());
				parseDulieuLenGiaodien();
				parseWeatherDataLenGiaodien();
				MyGlobal.isChangeDate=true;
				AppController.sendAnalytics("Android_Hien Thi Planting",
						"Xem Ngay Hom Nay");
			}
		});
	}
	/**
	 * Formats the label as month name, day and year, e.g. "<month> 7, <year>", with the month name
	 * taken from the numeric month.
	 */
	void setTextChoTxtNgay(){
		String txtDate=DateTimeModel.getStringMonthFromInteger(MyGlobal. selectedDate.month) +" " +MyGlobal.selectedDate.dayOfMonth +", "+MyGlobal.selectedDate.year;
		txtNgay.setText(txtDate);
	}

	/**
	 * Shows the spinner, then either draws cached weather at once (which hides the spinner) or
	 * starts a fetch when the cached array is empty. In that case the spinner stays until
	 * parseWeatherDataLenGiaodien is called.
	 */
	void XulyWeather() {
		weatherProgress = (ProgressBar) findViewById(R.id.weather_progressbar);
		weatherProgress.setVisibility(View.VISIBLE);
		if (MyGlobal.arrWeather.length() != 0) {
			parseWeatherDataLenGiaodien();
		} else {
			new GetJSONWeatherTheoUserLocation(this).execute();
		}
	}

	/**
	 * Draws weather for the selected date, then hides the spinner started by XulyWeather.
	 */
	public void parseWeatherDataLenGiaodien() {
		WeatherParser.HienThiThoiTietTheoSelectedDate(Planting.this);
		weatherProgress.setVisibility(View.GONE);
	}

	/**
	 * Binds the three panels and defers their first draw. Each panel is drawn inside a runnable
	 * posted to its image view, so getWidth is read after layout instead of returning 0.
	 */
	private void mapViews() {
		item1 = findViewById(R.id.plating_item1);
		field1TxtDes = (TextView) item1
				.findViewById(R.id.planting_item_txtdes);
		field1TxtImgDes = (TextView) item1
				.findViewById(R.id.planting_itemdes_img_txtdes);
		field1Img = (ImageView) item1.findViewById(R.id.planting_itemdes_img);

		item2 = findViewById(R.id.plating_item2);
		field2TxtDes = (TextView) item2
				.findViewById(R.id.planting_item_txtdes);
		field2TxtImgDes = (TextView) item2
				.findViewById(R.id.planting_itemdes_img_txtdes);
		field2Img = (ImageView) item2.findViewById(R.id.planting_itemdes_img);

		item3 = findViewById(R.id.plating_item3);
		field3TxtDes = (TextView) item3
				.findViewById(R.id.planting_item_txtdes);
		field3TxtImgDes = (TextView) item3
				.findViewById(R.id.planting_itemdes_img_txtdes);
		field3Img = (ImageView) item3.findViewById(R.id.planting_itemdes_img);

		// set text margin
		field1Img.post(new Runnable() {

			@Override
			public void run() {
				// Reading the width before layout would give 0, so the text would get no indent
				// beside the image.
				txtFloatMarginPx = field1Img.getWidth();
				parseField1MoonStatus();
			}
		});
		field2Img.post(new Runnable() {

			@Override
			public void run() {
				// This runnable also reads field1Img's width, so all three panels use the same
				// indent.
				txtFloatMarginPx = field1Img.getWidth();
				parseField2Zodiac();
			}
		});
		field3Img.post(new Runnable() {

			@Override
			public void run() {
				txtFloatMarginPx = field1Img.getWidth();
				parseField3TuHanh();
			}
		});

	}

	/**
	 * Redraws the three panels and the date label. Weather is not included; callers call
	 * parseWeatherDataLenGiaodien themselves.
	 */
	public void parseDulieuLenGiaodien() {
		parseField1MoonStatus();
		parseField2Zodiac();
		parseField3TuHanh();
		setTextChoTxtNgay();
	}

	/**
	 * Gets this panel's model from CongthucPlanting and lets MyGlobal set the moon icon for the
	 * selected date. The caption is set from txtIcon. The description gets a MyLeadingMarginSpan2
	 * over its whole length, using the row count from resources and txtFloatMarginPx.
	 */
	void parseField1MoonStatus() {

		ItemPlanModel data = CongthucPlanting
				.getDataModelForMoonStatusField(getApplicationContext());

		MyGlobal.parseIconMoonTheoSelectedDate(field1Img,
				 getApplicationContext());
		field1TxtImgDes.setText(data.txtIcon);
		SpannableString ss = new SpannableString(data.txtDescription);
		int numRowsMargin = getResources().getInteger(
				R.integer.planting_so_row_margin);
		ss.setSpan(new MyLeadingMarginSpan2(numRowsMargin, txtFloatMarginPx),
				0, ss.length(), 0);
		field1TxtDes.setText(ss);
	}

	void parseField2Zodiac() {
		ItemPlanModel data = CongthucPlanting
				.getDataModelForZodiacField(getApplicationContext());
		
		// Clearing first cancels any load still pending on this view, so an image requested for an
		// earlier date cannot replace the new one.
		Glide.clear(field2Img);
		Glide.with(getApplicationContext()).load(data.iconPath)
				.into(field2Img);
		field2TxtImgDes.setText(data.txtIcon);
		SpannableString ss = new SpannableString(data.txtDescription);
		int numRowsMargin = getResources().getInteger(
				R.integer.planting_so_row_margin);
		ss.setSpan(new MyLeadingMarginSpan2(numRowsMargin, txtFloatMarginPx),
				0, ss.length(), 0);
		field2TxtDes.setText(ss);
	}

	void parseField3TuHanh() {
		ItemPlanModel data = CongthucPlanting
				.getDataModelForTuhanhField(getApplicationContext());
		Glide.clear(field3Img);
		Glide.with(getApplicationContext()).load(data.iconPath).into(
				field3Img);
		field3TxtImgDes.setText(data.txtIcon);

		SpannableString ss = new SpannableString(data.txtDescription);
		int numRowsMargin = getResources().getInteger(
				R.integer.planting_so_row_margin);
		ss.setSpan(new MyLeadingMarginSpan2(numRowsMargin, txtFloatMarginPx),
				0, ss.length(), 0);
		field3TxtDes.setText(ss);
	}

	// xu ly menu
	public void XulyMenu(final Activity ac) {
		// Builds a new SlidingMenu each time it is called; onActivityResult calls it again when
		// isChangeModCF is set. The switch below depends on list positions, so reordering datas
		// means renumbering the cases.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// With touch mode none, a swipe does not open the menu; only the toolbar button toggles
		// it.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setFadeDegree(0.35f);
		menu.setBehindWidthRes(R.dimen.menu_width);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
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
		// tao adapter
		ArrayAdapterMenu adapterMenu = new ArrayAdapterMenu(this,
				R.layout.item_lv_menu, 0, datas);
		lvMenu.setAdapter(adapterMenu);

		View toolmenu = findViewById(R.id.toolbar_menu);
		toolmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				menu.toggle();
			}
		});
		lvMenu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// lay nguon chuyen den
				int fromActivity = getIntent().getIntExtra("activity", 0);
				switch (position) {
				case 0:
					// Passes RESULT_backtomain up. Screens that handle it as onActivityResult
					// below does also finish, so the stack unwinds to the main screen.
					setResult(MyGlobal.RESULT_backtomain, getIntent());
					finish();
					break;
				case 1:
					if (fromActivity == MyGlobal.HUNTING)
						finish();
					else {
						Intent in = new Intent(getApplicationContext(),
								Hunting.class);
						in.putExtra("activity", MyGlobal.PLANTING);
						// Started with REQUEST_chuyentrang so that onActivityResult here can
						// unwind or refresh when the user returns.
						startActivityForResult(in, MyGlobal.REQUEST_chuyentrang);
						// QC
						MainActivity.loadQCFull(ac);
					}
					break;

				case 3:
					if (fromActivity == MyGlobal.YEUTHICH_map)
						finish();
					else {
						Intent in3 = new Intent(getApplicationContext(),
								Yeuthich_Map.class);
						in3.putExtra("activity", MyGlobal.PLANTING);
						startActivityForResult(in3, MyGlobal.REQUEST_chuyentrang);
						// QC
						MainActivity.loadQCFull(ac);
					}
					break;
				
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
				// Positions without a case, such as 2 for this screen, only close the menu.
				default:
					break;
				}
				// Closes the menu after any choice, including those that have just called finish.
				menu.toggle();
			}
		});

	}

	// ******* HAM XU LY CHUP MAN HINH TRONG ACTIVITY VA SHARE **
	void XulyShareAnhChupMH() {
		rootView = findViewById(R.id.rootview);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Share");
		dialog.setContentView(R.layout.share);
		dialog.show();

		View shareFb = dialog.findViewById(R.id.share_fb);
		View shareEmail = dialog.findViewById(R.id.share_email);
		View shareTwitter = dialog.findViewById(R.id.share_twitter);
		shareFb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// decodeXongAnh is false between a BitmapLoaderTask's onPreExecute and its
				// onPostExecute, so clicks in that window do nothing.
				if (decodeXongAnh) {
					MyEffect.playClickedEffect(v);
					if (CheckInternet.isNetworkAvailable(getApplicationContext()) != true) {
						Toast.makeText(getApplicationContext(),
								"No internet connection available",
								Toast.LENGTH_SHORT).show();
					} else {
						shareAnhMH_Facebook();
						dialog.cancel();
					}
				}
			}
		});
		shareTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (decodeXongAnh) {
					MyEffect.playClickedEffect(v);
					if (CheckInternet.isNetworkAvailable(getApplicationContext()) != true) {
						Toast.makeText(getApplicationContext(),
								"No internet connection available",
								Toast.LENGTH_SHORT).show();
					} else {
						shareAnhMH_Twitter();
						dialog.cancel();
					}
				}
			}
		});
		shareEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (decodeXongAnh) {
					MyEffect.playClickedEffect(v);
					if (CheckInternet.isNetworkAvailable(getApplicationContext()) != true) {
						Toast.makeText(getApplicationContext(),
								"No internet connection available",
								Toast.LENGTH_SHORT).show();
					} else {
						shareAnhMH_Email();
						dialog.cancel();
					}
				}
			}
		});

	}

	// ***ham chup anh man hinh
	public void shareAnhMH_Facebook() {
		// Looks for an activity that accepts image sends and whose package starts with the
		// Facebook app's name, and pins the intent to the first match. Only when one is found is
		// the screen captured and sent.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// check facebook app co cai ko
		boolean facebookAppFound = false;
		List<ResolveInfo> matches = getPackageManager()
				.queryIntentActivities(intent, 0);
		for (ResolveInfo info : matches) {
			if (info.activityInfo.packageName.toLowerCase().startsWith(
					"com.facebook.katana")) {
				intent.setPackage(info.activityInfo.packageName);
				facebookAppFound = true;
				break;
			}
		}
		if (!facebookAppFound) {
			Toast.makeText(getApplicationContext(),
					"No facebook app found ..", Toast.LENGTH_SHORT).show();
		} else {
			new BitmapLoaderTask(intent).execute();
		}
	}

	// ***ham chup anh man hinh
	public void shareAnhMH_Twitter() {
		// Pins the intent to the exact Twitter activity, with the promo text and store link. If
		// none resolves, a tweet page opens through ACTION_VIEW instead, with no screenshot
		// attached.
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		String linkToShare = getString(R.string.share_twitter)
				+ "\n\nhttps://play.google.com/store/apps/details?id="
				+ this.getPackageName();
		tweetIntent.setType("*/*");
		tweetIntent.putExtra(Intent.EXTRA_TEXT, linkToShare);
		List<ResolveInfo> resolvedInfoList;
		resolvedInfoList = getPackageManager().queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean resolved = false;
		for (ResolveInfo resolveInfo : resolvedInfoList) {
			if (resolveInfo.activityInfo.packageName
					.startsWith("com.twitter.android")) {
				tweetIntent.setClassName(resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
				resolved = true;
				break;
			}
		}
		if (resolved) {
			new BitmapLoaderTask(tweetIntent).execute();
		} else {
			Intent i = new Intent();
			i.putExtra(Intent.EXTRA_TEXT, linkToShare);
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri
					.parse("https://twitter.com/intent/tweet?text=message&via=profileName"));
			this.startActivity(i);
			Toast.makeText(getApplicationContext(), "No Twitter app found...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// ***ham chup anh man hinh
	public void shareAnhMH_Email() {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("image/*");
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "App Moon Phase Calendar");
		String linkToShare = getString(R.string.share_twitter)
				+ "\n\nhttps://play.google.com/store/apps/details?id="
				+ this.getPackageName();
		intent.putExtra(Intent.EXTRA_TEXT, linkToShare);
		// As on the Facebook and Twitter paths, this capture runs on the UI thread before the
		// chooser opens.
		intent.putExtra(Intent.EXTRA_STREAM, captureMH());
		// start activity
		if (intent.resolveActivity(getPackageManager()) != null) {
			// Nothing starts when no email app resolves. The chooser's return comes back through
			// onActivityResult like a return from another screen.
			startActivityForResult(Intent.createChooser(intent, "Send email"),
					MyGlobal.REQUEST_chuyentrang);
		}
	}

	/**
	 * Copies the window's drawing cache into a new bitmap and writes it as a quality-100 JPEG,
	 * named by the current millis, into the download location. Returns the file's Uri. If writing
	 * fails, the stack trace is printed and the Uri is still returned.
	 */
	Uri captureMH() {
		View v1 = getWindow().getDecorView().getRootView();
		v1.setDrawingCacheEnabled(true);
		// The copy is needed because turning the drawing cache off on the next line releases the
		// cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);
		String mPath = XulyFile.getLocationDownloadFile(getApplicationContext())
				+ "/" + System.currentTimeMillis() + ".jpg";
		File imageFile = new File(mPath);
		// ghi file
		try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Uri bmpUri = Uri.fromFile(imageFile);
		return bmpUri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back-to-main result is passed up and this screen finishes. Any other return refreshes
		// according to the global flags: a location change reloads weather and panels, a date
		// change redraws panels and weather, and a config change rebuilds the menu.
		if (requestCode == MyGlobal.REQUEST_chuyentrang) {
			if (resultCode == MyGlobal.RESULT_backtomain) {
				setResult(MyGlobal.RESULT_backtomain, getIntent());
				finish();
			} else {
				AppController.sendAnalytics("Android_Hien Thi Hunting",
						"Hien Thi Hunting");
				if (MyGlobal.isChangeLocation == true) {
					// An empty array makes XulyWeather take its fetch branch instead of drawing
					// old weather.
					MyGlobal.arrWeather=new JSONArray();
					XulyWeather();
					parseDulieuLenGiaodien();
					if (MyGlobal.isChangeModCF == true) {
						XulyMenu(this);
					}
				} else {
					if (MyGlobal.isChangeDate == true) {
						parseDulieuLenGiaodien();
						parseWeatherDataLenGiaodien();
					}
					if (MyGlobal.isChangeModCF == true) {
						XulyMenu(this);
						parseWeatherDataLenGiaodien();
					}
				}
			}
		}
	}

	/**
	 * Runs a share in three steps. It captures the screen and blocks the share buttons first,
	 * passes the capture Uri through doInBackground unchanged, then attaches it as EXTRA_STREAM,
	 * starts the target activity and unblocks the buttons.
	 */
	private class BitmapLoaderTask extends AsyncTask<Void, Void, Uri> {
		Intent in;
		Uri capture;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			decodeXongAnh=false;
			// the screen is captured here, on the UI thread that draws its views
			capture = captureMH();
		}
		public BitmapLoaderTask(Intent in) {
			this.in = in;
		}

		@Override
		protected Uri doInBackground(Void... params) {
			// the bitmap image, prepared in onPreExecute
			return capture;
		}
		
		@Override
		protected void onPostExecute(Uri param) {
			if (param != null) {
				in.putExtra(Intent.EXTRA_STREAM, param);
				startActivity(in);
				decodeXongAnh=true;
			}
		}
	}
	/**
	 * True when no capture is pending; this flag is what gates the share dialog buttons.
	 */
	boolean decodeXongAnh=true;
}
