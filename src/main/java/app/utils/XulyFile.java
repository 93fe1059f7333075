/*
 * Loads JSON assets into the shared state on MyGlobal and gives the folder for shared screenshots.
 * storeModelFromFile reads the whole asset through docFileAsset, parses it and routes it by exact
 * file name; any other name is parsed and then dropped.
 */
package app.utils;

import android.content.Context;
import android.os.Environment;

import app.model.MyGlobal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class XulyFile {

    /**
     * Reads an asset file and stores it where MyGlobal reads it: planting.json into jsObjectPlan,
     * weatherStatus.json (weather code -> description) into weatherStatus.
     */
    public static void storeModelFromFile(Context ctx, String fileName) {
        try {
            // A missing asset or malformed JSON is only logged, and MyGlobal's fields keep their
            // earlier values.
            JSONObject js = new JSONObject(docFileAsset(ctx, fileName));
            if (fileName.equals("planting.json")) {
                MyGlobal.jsObjectPlan = js;
            } else if (fileName.equals("weatherStatus.json")) {
                // Entries are put into the existing weatherStatus map, so loading again overwrites
                // matching codes and keeps any others.
                Iterator<String> keys = js.keys();
                while (keys.hasNext()) {
                    String code = keys.next();
                    MyGlobal.weatherStatus.put(code, js.getString(code));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static String docFileAsset(Context ctx, String fileName) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(fileName), "utf-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Each line gets a newline back, which the JSON parser treats as whitespace.
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    // thu muc luu anh chup man hinh de share, tao neu chua co
    public static String getLocationDownloadFile(Context ctx) {
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Creates the folder and any missing parents so a file can be written at the returned
        // path.
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
