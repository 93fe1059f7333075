/*
 * Keeps a single text value in its own SQLite table and returns it, or the marker "0" when the
 * table is empty. Each public method opens the database through connectTables, runs its statement
 * and closes the handle. save picks update or insert with the Context-free checkIsHasRecord, which
 * works on the handle connectTables just opened, so it must run between that open and the close.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteSaveModel {
    static SQLiteDatabase database;

    static String TABLE = "savemodel";
    static String Database = "savemodel";

    /**
     * Returned by getSaveModels when the table has no rows; a stored value of "0" reads the same
     * as no data.
     */
    public static String KHONGCO_dulieu_savemodels = "0";


    /**
     * Returns column 0 of the first row.
     */
    public static String getSaveModels(Context ctx){
        String kq = new String();

        connectTables(ctx);

        Cursor cur = database.rawQuery("Select * from " + TABLE, null);
        if (cur.moveToFirst()) {
            kq = cur.getString(0);
        }else{
            kq = KHONGCO_dulieu_savemodels;
        }
        cur.close();
        database.close();

        return kq;
    }

    public static boolean checkIsHasRecord(Context ctx){
        boolean check = false;

        connectTables(ctx);

        Cursor cur = database.rawQuery("Select * from " + TABLE, null);
        if (cur.moveToFirst()) {
            check = true;
        }

        cur.close();
        database.close();

        return check;
    }
    static void connectTables(Context ctx){
        database = ctx.openOrCreateDatabase(Database, SQLiteDatabase.CREATE_IF_NECESSARY, null);

        String sqlCode = new String( "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                "data NVARCHAR(3000) " +
                ")"
        );
        database.execSQL(sqlCode);
    }

    /**
     * Overload that uses the already open handle and leaves it open, so save can still write and
     * close it afterwards.
     */
    static boolean checkIsHasRecord(){
        boolean check = false;

        Cursor cur = database.rawQuery("Select * from " + TABLE, null);
        if (cur.moveToFirst()) {
            check = true;
        }

        cur.close();
        return check;
    }
    public static void save(Context ctx, String _data){
        connectTables(ctx);
        String sqlCode;

        //format input
        String data = formatInputSQL(_data);
        // Update has no WHERE and rewrites every row, while insert only happens on an empty table,
        // so save keeps at most one row.
        if(checkIsHasRecord()){
            sqlCode = "Update " + TABLE + " Set data = '" + data + "'";
        }else{
            sqlCode = "Insert into " + TABLE + " Values ('" + data + "')";
        }

        database.execSQL(sqlCode);
        database.close();
    }

    /**
     * Removes the saved value; getSaveModels then returns the marker.
     */
    public static void deleteSaveModel(Context ctx){
        connectTables(ctx);

        String sqlCode = "Delete from " + TABLE;
        database.execSQL(sqlCode);

        database.close();
    }

    /**
     * Doubles each single quote, e.g. "a'b" becomes "a''b"; null input throws at contains.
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
