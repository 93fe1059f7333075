/*
 * Holds the app's shared static state (selected date, chosen and user locations, temperature mode,
 * change flags, a seven-day date list and loaded JSON data) along with helpers that read it. The
 * helpers compute moon and sun rise/set times and the moon icon and phase text for selectedDate,
 * show a date picker that edits selectedDate and refreshes the calling screen, and open other
 * screens. State is saved as Gson JSON through SQLiteSaveModel and restored from it, and a
 * SharedPreferences marker records that a save happened. Either khoitao or khoitaoLaituSaveModel
 * must run before any helper that reads selectedDate, because it stays null until then.
 */
package app.model;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.SQLiteSaveModel;
import app.location.LocationModel;
import app.utils.XulyFile;
import app.utils.datetime.DateTimeModel;
import app.utils.datetime.TimeZoneUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import minevia.moonphasecalendar.CongthucMoonPhase;
import minevia.moonphasecalendar.Hunting;
import minevia.moonphasecalendar.Info;
import minevia.moonphasecalendar.MainActivity;
import minevia.moonphasecalendar.Planting;
import minevia.moonphasecalendar.ShareActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGlobal {
	
	/**
	 * Read by the moon icon, phase text and date picker helpers. It is null until khoitao or a
	 * restore sets it, and isChuaKhoitao and isResourceReleased test exactly that.
	 */
	public static DateTimeModel selectedDate;	
	

	public static JSONObject jsObjectPlan;
	// khuon url tra ve json query weather
	public static String URL_weather_khuon = "http://www.worldweatheronline.com/feed/premium-weather-v2.ashx?key=YOUR_API_KEY&feedkey=YOUR_FEED_KEY&format=json&q={id}&includeLocation=yes&num_of_days=7&fx=yes&extra=isDayTime,utcDateTime";
	/**
	 * Seven consecutive days starting today, rebuilt by khoitaoMotsoBienToancuc on every init or
	 * restore.
	 */
	public static ArrayList<DateTimeModel> arrKhuonDateTime7Ngay = new ArrayList<DateTimeModel>();
	public static LinkedHashMap<String, String> weatherStatus = new LinkedHashMap<String, String>();
	
	
	public static int MOD_doC = 2;
	public static int MOD_doF = 1;
	/**
	 * Starts at MOD_doF (1) and is carried through saveModels and khoitaoLaituSaveModel.
	 */
	public static int currentModNhietdo = MOD_doF;
	
	
	public static int MAIN_moonphase = 8;
	public static int HUNTING = 9;
	public static int PLANTING = 10;
	
	public static int YEUTHICH_map = 11;
	
	public static int REQUEST_chuyentrang = 1;
	public static int RESULT_backtomain = 11;
	
	// var bao chenh thay doi
	public static boolean isChangeLocation = false;
	/**
	 * Set to true in the date picker callback after the screen is refreshed, and saved and
	 * restored with the other flags.
	 */
	public static boolean isChangeDate = false;
	public static boolean isChangeModCF = false;
	
	// thời tiết của selectedDate
	public static JSONArray arrWeather = new JSONArray();
	
	// object location
	public static LocationModel userChoosedLocation = new LocationModel();
	/**
	 * Both locations are updated in place on restore, so references held elsewhere see the
	 * restored values. The lat/long of userChoosedLocation sets the sun time offset.
	 */
	public static LocationModel user_Location = new LocationModel();
	

	public static ColorFilter filterBlue = new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
	
	/**
	 * Shown in place of a time when a rise or set cannot be given for the day.
	 */
	public static String UN_DEFINED = "--:--";
	

	// khoi tao lan dau chay ung dung
	public static void khoitao(Context ctx) {
		
		// The date starts at the current moment, so the first screens show today.
		selectedDate = DateTimeModel.getDateTimeModelFromMillis(System.currentTimeMillis());
		
		// 1 so gia tri ko thay doi se khoi tao ngay tu dau
		khoitaoMotsoBienToancuc(ctx);
		
		
	}


	static void khoitaoMotsoBienToancuc(Context ctx) {
		// Clearing first keeps repeated calls (first run, then restore) from appending a second
		// week.
		arrKhuonDateTime7Ngay.clear();
		DateTimeModel ngay1 = DateTimeModel.getDateTimeModelFromMillis(System.currentTimeMillis());
		DateTimeModel ngay2 = new DateTimeModel();
		// Each day is a fresh DateTimeModel built from the day before, so the list holds seven
		// distinct objects in date order.
		ngay2.update(DateTimeModel.getNgayTang1(ngay1)); 
		DateTimeModel ngay3 = new DateTimeModel();
		ngay3.update(DateTimeModel.getNgayTang1(ngay2)); 
		DateTimeModel ngay4 = new DateTimeModel();
		ngay4.update(DateTimeModel.getNgayTang1(ngay3)); 
		DateTimeModel ngay5 = new DateTimeModel();
		ngay5.update(DateTimeModel.getNgayTang1(ngay4)); 
		DateTimeModel ngay6 = new DateTimeModel();
		ngay6.update(DateTimeModel.getNgayTang1(ngay5)); 
		DateTimeModel ngay7 = new DateTimeModel();
		ngay7.update(DateTimeModel.getNgayTang1(ngay6)); 
		
		
		arrKhuonDateTime7Ngay.add(ngay1);
		arrKhuonDateTime7Ngay.add(ngay2);
		arrKhuonDateTime7Ngay.add(ngay3);
		arrKhuonDateTime7Ngay.add(ngay4);
		arrKhuonDateTime7Ngay.add(ngay5);
		arrKhuonDateTime7Ngay.add(ngay6);
		arrKhuonDateTime7Ngay.add(ngay7);
		
		// The file is read only while the field has no value, so a later re-init skips reloading
		// it.
		if (jsObjectPlan == null) {
			XulyFile.storeModelFromFile(ctx,"planting.json");
		}
		
		if (weatherStatus.isEmpty()) {
			XulyFile.storeModelFromFile(ctx, "weatherStatus.json");
		}
	
	}
	
	public static void parseDulieuMoonRiseset(InputModel inputQuery, TextView txtRise,TextView txtSet){
		// result[0] : moon rise time ; result[1] : moon set time; gia tri am: ko co
		String moonRiseSet[] = CongthucMoonPhase.GetMoonRise_SetFromInputModel(inputQuery);
		// The formula returns strings, and parseDouble throws NumberFormatException if one is not
		// numeric.
		double mRise = Double.parseDouble(moonRiseSet[0]);
		double mSet = Double.parseDouble(moonRiseSet[1]);
		
		
		String sMoonRise = new String();
		String sMoonSet = new String();
		
		// A negative value, for example -1, means the moon does not rise that day, so the
		// placeholder is shown instead of a formatted time.
		if (mRise < 0) {
			Log.d("MoonPhase","Moon Rise: --:--");
			// ko tinh dc giờ mọc trong ngày
			sMoonRise = UN_DEFINED;
			
		} else{
			Log.d("MoonPhase","Moon Rise: " + mRise + "s");
			// tinh dc gio moc chuyen muoi sau 1 xiu
			sMoonRise = DateTimeModel.getTimeString(mRise);
		}
		
		
		if (mSet < 0) {
			Log.d("MoonPhase","Moon Set: --:--");
			// ko tinh dc giờ lặn trong ngày
			sMoonSet = UN_DEFINED;
			
		} else{
			Log.d("MoonPhase","Moon Set: " + mSet + "s");
			sMoonSet = DateTimeModel.getTimeString(mSet);
		}
		
		txtRise.setText(sMoonRise);
		txtSet.setText(sMoonSet);
		
	}
	
	public static void parseDulieuSunRiseset(InputModel inputQuery, TextView txtRise,TextView txtSet){
		// result[0] : sun rise time ; result[1] : sun set time
		String sunRiseSet[] = CongthucMoonPhase.GetSunRise_SetFromInputModel(inputQuery);
		double sRise = Double.parseDouble(sunRiseSet[0]);
		double sSet = Double.parseDouble(sunRiseSet[1]);
		
		// cong offset mui gio theo vi tri da chon
		double lat = userChoosedLocation.lattitude;
		double lon = userChoosedLocation.longitude;
		// Sun times are hours in UTC, so the offset is added in hours: 5.5 + 7 gives 12.5, and the
		// sum is wrapped onto the clock (-2 gives 22, 30.5 gives 6.5). NaN, where the sun neither
		// rises nor sets that day, is shown as "--:--".
		double hourOffset = TimeZoneUtils.getUTC_TimeOffsetFromLatLong(lat, lon);
		sRise = ((sRise + hourOffset) % 24 + 24) % 24;
		sSet = ((sSet + hourOffset) % 24 + 24) % 24;
		
		// NaN passes through the % and + above unchanged, so this check still catches it after the
		// wrap.
		if (Double.isNaN(sRise)) {
			Log.d("MoonPhase","Sun Rise: --:--");
			txtRise.setText(UN_DEFINED);
			
		} else{
			Log.d("MoonPhase","Sun Rise: " + sRise + "s");
			txtRise.setText(DateTimeModel.getTimeString(sRise));
			
		}
		
		if (Double.isNaN(sSet)) {
			Log.d("MoonPhase","Sun Set: --:--");
			txtSet.setText(UN_DEFINED);
			
		} else{
			Log.d("MoonPhase","" + sSet);
			txtSet.setText(DateTimeModel.getTimeString(sSet));
		}
	
		
	}
	
	public static void parseIconMoonTheoSelectedDate(ImageView iv, Context ctx){
		long timeInSeconds = selectedDate.getDateTimeAsSeconds();
		
		String phaseName = CongthucMoonPhase.getPhaseName(timeInSeconds);
		// lấy số từ 1-51, doSang
		int doSangCuaTrang = (int) Math.round((CongthucMoonPhase.getPercentOfIllumination(selectedDate) / 2)) + 1;
		// trang khuyet: lay icon o nua sau cua bo anh
		if ((phaseName.equals("Full Moon")
			|| phaseName.equals("Waning Gibbous")
			|| phaseName.equals("Last Quarter")
			|| phaseName.equals("Waning Crescent"))
				&& doSangCuaTrang != 51) {
			// Waning phases mirror the index into the second half of the image set, so 26 becomes
			// 75. 51 is excluded so the full disc keeps 51.
			doSangCuaTrang = 101 - doSangCuaTrang;
		}
		
		
		String iconName = new String();
		
		// Pads to three digits: 7 gives "007.moon.png" and 75 gives "075.moon.png".
		if (doSangCuaTrang < 10) {
			iconName = "00" + String.valueOf(doSangCuaTrang) +".moon.png";
		}else 
		if (doSangCuaTrang >= 10 && doSangCuaTrang < 100) {
			iconName = 	"0" + String.valueOf(doSangCuaTrang) +".moon.png";
		}else{
			iconName = 	String.valueOf(doSangCuaTrang) +".moon.png";
		}
		// Drops any load still pending on this view, so an older request cannot replace the new
		// icon.
		Glide.clear(iv);
		Glide.with(ctx)
			.load(Uri.parse("file:///android_asset/moon/" + iconName))
			.into(iv);

	}
	
	public static void parseTxtPhaseNameDoSangTheoSelectedDate(TextView tv, Context ctx){
		
		long timeInSeconds = selectedDate.getDateTimeAsSeconds();
		String phaseName = CongthucMoonPhase.getPhaseName(timeInSeconds);
		
		double dosang = CongthucMoonPhase.getPercentOfIllumination(selectedDate);
		// Uses the default locale, so the decimal separator may be a comma. The result looks like
		// "Full Moon 99.5 %".
		String sDoSang = String.format("%.1f", dosang);
		tv.setText(phaseName + " " + sDoSang + " %");
	}
	
	public static void showDatePickerDialog(final Activity ac){
		DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
		    @Override
		    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		    	// getInstance holds the current time, and set only replaces year, month and day.
		    	// The next lines put the previous hour, minute and second back, so only the date
		    	// changes.
		    	Calendar cl = Calendar.getInstance();
		    	cl.set(year, monthOfYear, dayOfMonth);
		    	// Read before update because update overwrites these fields.
		    	int oldhour = MyGlobal.selectedDate.hour;
		    	int oldminute = MyGlobal.selectedDate.minute;
		    	int oldsecond = MyGlobal.selectedDate.second;
		    	
		    	MyGlobal.selectedDate.update(DateTimeModel.getDateTimeModelFromCalendar(cl));
		    	MyGlobal.selectedDate.hour = oldhour;
		    	MyGlobal.selectedDate.minute = oldminute;
		    	MyGlobal.selectedDate.second = oldsecond;
		    	
		    	// cap nhat du lieu len giao dien
		    	if (ac instanceof MainActivity) {
		    		MainActivity ins = (MainActivity) ac;
		    		ins.parseDulieuLenGiaodien();
		    	}else if (ac instanceof Hunting) {
		    		Hunting ins = (Hunting) ac;
		    		ins.parseDulieuLenGiaodien();
		    		ins.parseWeatherDataLenGiaodien();
		    	}else if (ac instanceof Planting) {
		    		Planting ins = (Planting) ac;
		    		ins.parseDulieuLenGiaodien();
		    		ins.parseWeatherDataLenGiaodien();
		    	}
		    	
		    	MyGlobal.isChangeDate = true;
		    		
		    }
		};
		// kéo giá trị ngay va thang tu datetimeModel
		int ngay = selectedDate.dayOfMonth;
		int thang = selectedDate.month;
		int nam = selectedDate.year;
		// The picker opens on the current selectedDate. Its month argument, like Calendar.set
		// above, is zero-based.
		DatePickerDialog pic = new DatePickerDialog(ac, callback, nam, thang, ngay);
		pic.setTitle("Select a date");
		pic.show();
	}
	



	public static void openFormShare(Activity ac) {
		Intent in = new Intent(ac, ShareActivity.class);
		// The caller is not finished, so Back returns to it.
		ac.startActivity(in);
		
	}



	public static void openFormInfo(Activity ac) {
		Intent in = new Intent(ac, Info.class);
		ac.startActivity(in);
		
	}




	/**
	 * luu trang thai vao sqlite
	 * @param ctx
	 */
	public static void saveModels(Context ctx) {
		// -----------luu phan object
		SaveModel model = new SaveModel();
		// Each field copied here must match what khoitaoLaituSaveModel reads back. The locations
		// and date are copied with update into the SaveModel's own objects.
		model.currentModNhietdo = MyGlobal.currentModNhietdo;
		model.isChangeDate = MyGlobal.isChangeDate;
		model.isChangeLocation = MyGlobal.isChangeLocation;
		model.isChangeModCF = MyGlobal.isChangeModCF;
		model.user_Location.update(MyGlobal.user_Location);
		model.userChoosedLocation.update(MyGlobal.userChoosedLocation);
		model.saveSelectedDate.update(MyGlobal.selectedDate);
		
		Gson gson = new Gson();
		String jsModels = gson.toJson(model);
		
		// The whole state is stored as one JSON string.
		SQLiteSaveModel.save(ctx, jsModels);

	}



	public static void khoitaoLaituSaveModel(Activity ctx) {
		// A saved model is required: Gson returns null for a null string, and the next field
		// access would then throw.
		String smodels = SQLiteSaveModel.getSaveModels(ctx);
		Gson gson = new Gson();
		SaveModel saveModel = gson.fromJson(smodels, SaveModel.class);
		
		// The deserialized date object replaces the field itself, so references to the old
		// selectedDate do not see the restored value.
		selectedDate = saveModel.saveSelectedDate;
		
		MyGlobal.currentModNhietdo = saveModel.currentModNhietdo;
		MyGlobal.isChangeDate = saveModel.isChangeDate;
		MyGlobal.isChangeLocation = saveModel.isChangeLocation;
		MyGlobal.isChangeModCF = saveModel.isChangeModCF;
		MyGlobal.user_Location.update(saveModel.user_Location);
		MyGlobal.userChoosedLocation.update(saveModel.userChoosedLocation);
		
		// khoi tao lai mot so bien hang
		khoitaoMotsoBienToancuc(ctx);
		
		MainActivity.KhoitaoQuangCaoFull(ctx);
	}



	public static void luulaDaSaveModel(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("save_model",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// The marker is the value 1 under key "save_model" in the private "save_model" preferences
		// file. commit writes synchronously, and its result is ignored.
		edit.putInt("save_model", 1);
		edit.commit();
		
	}



	public static boolean checkDaSaveModel(Context ctx) {
		boolean check = false;
		SharedPreferences pref = ctx.getSharedPreferences("save_model",
				Context.MODE_PRIVATE);
		// A missing key reads as 0, so this returns true only after luulaDaSaveModel has run.
		int daLuu = pref.getInt("save_model", 0);
		if (daLuu == 1) {
			check = true;
		}
		return check;
	}
	
	public static boolean isResourceReleased(Context ctx) {
		// True only while selectedDate is null, that is, before khoitao or a restore has run.
		return selectedDate == null;
	
	}



	public static boolean isChuaKhoitao() {
		return selectedDate == null;
	}
	
}
