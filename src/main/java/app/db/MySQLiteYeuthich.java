/*
 * Stores saved locations in a local SQLite table of four text columns (address, address code,
 * latitude, longitude) and reads them back as LocationModel objects. Every public method first
 * calls connectTables, which opens the database into the shared static field and creates the table
 * if it is absent. It then runs one statement and closes the database before returning. Text
 * values are placed directly into SQL strings after formatInputSQL doubles their single quotes,
 * and lookups and deletes match rows by the exact address text.
 */
package app.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.location.LocationModel;

import java.util.ArrayList;

public class MySQLiteYeuthich {
    /**
     * Shared handle set by connectTables and closed at the end of each public method, so it is
     * only usable between those two points.
     */
    static SQLiteDatabase database;
    static String TABLE_Yeuthich = "yeuthich";
    static String DbYeuThich = "yeuthich2";

    /**
     * Reads every row and maps columns by position: 0 address, 1 address code, 2 and 3 latitude
     * and longitude. Returns an empty list when the table has no rows.
     */
    public static ArrayList<LocationModel> queryYeuThich(Context ctx){
        ArrayList<LocationModel> kq = new ArrayList<>();
        connectTables(ctx);

        Cursor cur = database.rawQuery("Select * from " + TABLE_Yeuthich, null);
        if (cur.moveToFirst()) {
            while (!cur.isAfterLast()) {
                String add = cur.getString(0);
                String add_code = cur.getString(1);
                String lat = cur.getString(2);
                String lon = cur.getString(3);
                LocationModel loc = new LocationModel();
                loc.address = add;
                loc.addressCode = add_code;
                // Coordinates are stored as the text of a double, e.g. "10.5", so parsing turns
                // them back into numbers; text that is not a number would throw here.
                loc.lattitude = Double.parseDouble(lat);
                loc.longitude = Double.parseDouble(lon);

                kq.add(loc);
                cur.moveToNext();
            }
        }

        cur.close();
        database.close();
        return kq;
    }


    /**
     * Returns true when at least one row has addr equal to add after quote doubling, e.g. "Joe's"
     * is searched as 'Joe''s'.
     */
    public static boolean KiemTraDathichTheoTieuDe(Activity ctx, String add){
        connectTables(ctx);
        boolean kq = false;
        String ten = formatInputSQL(add);
        Cursor cur = database.rawQuery("Select * from " + TABLE_Yeuthich + " Where addr = '" + ten + "'", null);
        if (cur.moveToFirst()) {
            kq = true;
        }
        cur.close();
        database.close();
        return kq;
    }

    static void connectTables(Context ctx){
        // CREATE_IF_NECESSARY makes the database file on first use.
        database = ctx.openOrCreateDatabase(DbYeuThich, SQLiteDatabase.CREATE_IF_NECESSARY, null);

        // Runs on every connect; IF NOT EXISTS makes repeats harmless and keeps existing rows.
        String sqlCode = new String( "CREATE TABLE IF NOT EXISTS `" + TABLE_Yeuthich + "` (" +
                        "addr NVARCHAR(500), addcode NVARCHAR(500),lat NVARCHAR(200),lon NVARCHAR (200) )"  );
        database.execSQL(sqlCode);
    }

    public static void insertYeuthich(Context ctx, LocationModel mod){

        connectTables(ctx);

        String sqlCode;

        //format input
        String add = formatInputSQL(mod.address);
        String add_code = formatInputSQL(mod.addressCode);
        String lat = formatInputSQL(mod.lattitude+"");
        String lon = formatInputSQL(mod.longitude+"");

        // Values are positional, so their order must match the column order addr, addcode, lat,
        // lon from the create statement.
        sqlCode = "Insert into " + TABLE_Yeuthich + " Values ('" + add + "','" + add_code + "','" + lat + "','" + lon + "')";
        database.execSQL(sqlCode);

        database.close();
    }
    /**
     * Deletes every row whose addr matches, so duplicate inserts of one address are all removed
     * together.
     */
    public static void removeFromYeuthichTheoTieude(Context ctx, String add){
        connectTables(ctx);
        String sqlCode;
        String ten = formatInputSQL(add);
        sqlCode = "Delete from " + TABLE_Yeuthich + " Where addr ='" + ten + "'";
        database.execSQL(sqlCode);
        database.close();
    }
    /**
     * Empties the table but keeps it for later inserts.
     */
    public static void XoaToanBo(Context ctx){
        connectTables(ctx);
        String sqlCode;
        sqlCode = "Delete from " + TABLE_Yeuthich;
        database.execSQL(sqlCode);
        database.close();
    }







    /**
     * Doubles each single quote so the text can sit inside a quoted SQL literal: "a'b" becomes
     * "a''b". Text without quotes is returned unchanged; null input throws at contains.
     */
    public static String formatInputSQL(String input){

        if(input.contains("'")){
            String formatName = new String();
            char[] tens = input.toCharArray();
            for(char c : tens){
                if(c == '\''){
                    formatName += "'";
                }
                formatName += c;
            }

            input = formatName;
        }

        return input;
    }
}
