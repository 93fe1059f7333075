/*
 * Fills an activity's weather panel for the globally selected date. It finds that date's position
 * among the loaded days in MyGlobal.arrKhuonDateTime7Ngay and reads the JSON day at the same
 * position in MyGlobal.arrWeather, so both lists must stay index-aligned. Temperatures arrive in
 * Fahrenheit and are shown as they are or converted to Celsius, depending on
 * MyGlobal.currentModNhietdo. The description, icon and detail fields come from the day's first
 * hourly entry, and missing JSON keys end in a log line and a toast.
 */
package app.weather;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.model.MyGlobal;

import com.bumptech.glide.Glide;

import minevia.moonphasecalendar.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParser {

    // ham nay tra ra index cua ngay trong mang (arrKhuonDateTime7Ngay) trung voi selectedDate, -1 neu khong co
    static int getIndexNgayGanTheoSelectedDate(){
        int indexngay = -1;
        // A linear scan that compares calendar dates only; the first matching day wins.
        for (int i = 0; i < MyGlobal.arrKhuonDateTime7Ngay.size(); i++) {
            if (MyGlobal.arrKhuonDateTime7Ngay.get(i).sokhopNgay(MyGlobal.selectedDate)) {
                indexngay = i;
                break;
            }
        }
        return indexngay;
    }

    /**
     * Must run on the UI thread with the panel's views present in the layout, since it looks them
     * up by id and sets their content directly.
     */
    public static void HienThiThoiTietTheoSelectedDate(Activity parent){
        try {
                int indexngay = getIndexNgayGanTheoSelectedDate();
                TextView txtDoMax = (TextView) parent.findViewById(R.id.weather_maxtemp);
                TextView txtDomin = (TextView) parent.findViewById(R.id.weather_mintemp);
                TextView doam = (TextView) parent.findViewById(R.id.weather_humidity);
                TextView apsuat = (TextView) parent.findViewById(R.id.weather_pressure);
                TextView tamnhin = (TextView) parent.findViewById(R.id.weather_visible);
                ImageView ivWeather = (ImageView) parent.findViewById(R.id.weather_img);
                TextView tocdogio = (TextView) parent.findViewById(R.id.weather_wind);
                TextView des = (TextView) parent.findViewById(R.id.weather_txt_description);

                // The selected date is outside the loaded days, so show placeholders and clear the
                // icon, cancelling a load still running for it.
                if (indexngay == -1) {
                    String inactive = "----";
                    txtDoMax.setText(inactive);
                    txtDomin.setText(inactive);
                    doam.setText(inactive);
                    apsuat.setText(inactive);
                    tamnhin.setText(inactive);
                    tocdogio.setText(inactive);
                    Glide.clear(ivWeather);
                    ivWeather.setImageBitmap(null);
                    des.setText(new String());

                } else {
                    //---show weather---
                    JSONObject ngay = MyGlobal.arrWeather.getJSONObject(indexngay);

                    //--giá trị nhiệt độ từ service trả về là thuộc độ F--
                    //--Nếu chọn hiển thị thuộc oF, thì lấy trực tiếp giá trị này--
                    String nhietdoMax = new String();
                    String nhietdoMin = new String();
                    // In Celsius mode each value goes through WeatherUtils.getDoCTuDoF: 86 becomes
                    // (86 - 32) / 1.8 = 30.
                    if (MyGlobal.currentModNhietdo == MyGlobal.MOD_doF) {
                        int doMax = ngay.getInt("maxtempF");
                        nhietdoMax = doMax + "\u00baF";
                        int doMin = ngay.getInt("mintempF");
                        nhietdoMin = doMin + "\u00baF";
                    } else {
                        int doMax = WeatherUtils.getDoCTuDoF(ngay.getInt("maxtempF"));
                        nhietdoMax = doMax + "\u00baC";
                        int doMin = WeatherUtils.getDoCTuDoF(ngay.getInt("mintempF"));
                        nhietdoMin = doMin + "\u00baC";
                    }

                    txtDoMax.setText(nhietdoMax);
                    txtDomin.setText(nhietdoMin);

                    // Only the first hourly entry is read, so the description, icon and details
                    // reflect that entry and not a summary of the whole day.
                    JSONObject buoi = ngay.getJSONArray("hourly").getJSONObject(0);

                    String buoiday = buoi.getString("isdaytime");
                    if (buoiday.compareTo("yes") == 0) {
                    }
                    // luon dung bieu tuong ban ngay
                    String day = "day";

                        String weatherCode = buoi.getString("weatherCode");
                        // The text comes from the MyGlobal.weatherStatus map keyed by the code,
                        // and the icon file name below is built from the same code.
                        des.setText(MyGlobal.weatherStatus.get(weatherCode));


                        //---show hình ảnh--
                        String iconName = weatherCode + "_" + day + "_sm.png";

                        //----glide---

                        try {
                            // Clearing first stops an earlier request from landing in this view
                            // after the new one.
                            Glide.clear(ivWeather); // xoá ảnh cũ
                            Glide.with(parent).load(Uri.parse("file:///android_asset/img_thoitiet/" + iconName)).into(ivWeather);

                        } catch (Exception e) {
                            // If loading fails, returning here leaves humidity, pressure,
                            // visibility and wind showing their previous text.
                            return;
                        }

                    //---show weather detail---
                    doam.setText(buoi.getString("humidity") + "%");
                    apsuat.setText(buoi.getString("pressure") + " mb");
                    tamnhin.setText(buoi.getString("visibility") + " km");
                    tocdogio.setText(buoi.getString("windspeedKmph") + " km/h");

                }

        } catch (JSONException e) {
            // Any missing key or type mismatch ends up here. Views set before the failure keep
            // their new values and the rest keep their old ones.
            Log.e("JSONException", "Error: " + e.toString());
            Toast.makeText(parent, "Weather information is unavailable at the moment", Toast.LENGTH_SHORT).show();
        }
    }

}
