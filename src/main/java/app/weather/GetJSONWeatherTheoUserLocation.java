package app.weather;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import app.model.MyGlobal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import minevia.moonphasecalendar.Hunting;
import minevia.moonphasecalendar.Planting;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the 7-day forecast for MyGlobal.userChoosedLocation into MyGlobal.arrWeather (one
 * object a day, from today). A failed fetch leaves arrWeather as it was, and the weather panel
 * then shows its own toast.
 */
public class GetJSONWeatherTheoUserLocation extends AsyncTask<String, Void, JSONArray> {
    Activity ac;

    public GetJSONWeatherTheoUserLocation(Activity ac) {
        this.ac = ac;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected JSONArray doInBackground(String... params) {
        String latlong = MyGlobal.userChoosedLocation.lattitude + "," + MyGlobal.userChoosedLocation.longitude;
        String url = MyGlobal.URL_weather_khuon.replace("{id}", latlong);
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder sBuilder = new StringBuilder();
            String line;
            while ((line = bReader.readLine()) != null) {
                sBuilder.append(line).append("\n");
            }
            inputStream.close();
            return new JSONObject(sBuilder.toString()).getJSONObject("data").getJSONArray("weather");
        } catch (Exception e) {
            Log.e("Weather", "Error: " + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray weather) {
        if (weather != null) {
            MyGlobal.arrWeather = weather;
        }
        // Hunting va Planting ve lai bang thoi tiet (hoac bao loi neu khong co du lieu)
        if (ac instanceof Hunting) {
            ((Hunting) ac).parseWeatherDataLenGiaodien();
        } else if (ac instanceof Planting) {
            ((Planting) ac).parseWeatherDataLenGiaodien();
        }
    }
}
