/*
 * The application entry point sets up analytics and the purchases library at start. It also holds
 * static helpers shared across screens: monthly location tables in the app database, the last ride
 * id and a media path lookup. Location rows live in one table per month, named from a date, and
 * createLocationTable records that name in a static field. The database helpers use the static
 * database on MainActivity, so it must be opened before they run.
 */
package com.eltevex.cyclingdiary;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.Purchases;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CyclingDiary extends Application {

    public static FirebaseAnalytics mFirebaseAnalytics;

    public static boolean isDebug;
    /**
     * Holds the name of the monthly table last created by createLocationTable, and null after a
     * call with a null date.
     */
    public static String locationTableName;

    public static final String PREMIUM_ENTITLEMENT_1MONTH_ID = "cyclingdiary.subscription.1month";
    public static final String PREMIUM_ENTITLEMENT_3MONTH_ID = "cyclingdiary.subscription.3months";
    public static final String PREMIUM_ENTITLEMENT_6MONTH_ID = "cyclingdiary.subscription.6months";
    public static final String PREMIUM_ENTITLEMENT_1YEAR_ID = "cyclingdiary.subscription.1year";

    public static boolean checkIfExistLocationTable(Date date, final SQLiteDatabase database){
        if (date != null) {
            // Locale.US keeps month and year as ASCII digits whatever the device locale, so table
            // names stay stable. A date in March gives "Locations_03_" followed by the four-digit
            // year.
            final SimpleDateFormat formatter = new SimpleDateFormat("_MM_yyyy", Locale.US);
            final String tableName = "Locations" + formatter.format(date.getTime());
            // The name is inserted directly into the SQL text. A row count above zero means the
            // table exists, and a null date returns false without querying.
            Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName +"'", null);
            int cursorCount = cursor.getCount();
            cursor.close();
            return cursorCount > 0;
        } else {
            return false;
        }
    }

    public static boolean createLocationTable(Date date){
        if (date != null) {
            final SimpleDateFormat formatter = new SimpleDateFormat("_MM_yyyy", Locale.US);
            final String tableName = "Locations" + formatter.format(date.getTime());

            // A plain CREATE TABLE raises an SQLite exception if the month's table already exists,
            // so callers must check with checkIfExistLocationTable first. The Date column defaults
            // to the local time of each insert.
            MainActivity.database.execSQL("CREATE TABLE '" + tableName + "'(" +
                    "Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "Date DATETIME DEFAULT (datetime('now','localtime')), " +
                    "Latitude TEXT, " +
                    "Longitude TEXT," +
                    "LocationDate INTEGER," +
                    "Enabled INTEGER," +
                    "Speed REAL," +
                    "Altitude REAL)");

            CyclingDiary.locationTableName = tableName;

            return true;
        } else {
            CyclingDiary.locationTableName = null;

            return false;
        }
    }
    
    public static int getLastId(){
        // This reopens the shared static handle as readable and replaces whatever handle was
        // stored before.
        MainActivity.database = MainActivity.dbhelper.getReadableDatabase();
        // With no ORDER BY, "last" means the last row in the order SQLite returns. An empty table
        // leaves the result at 0.
        Cursor c = MainActivity.database.query("Driving", new String[]{"id"}, null, null, null, null, null);
        int lastId = 0;
        if (c.moveToLast()){
            lastId = c.getInt(0);
        }
        c.close();
        return lastId;
    }

    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String [] proj={MediaStore.Images.Media.DATA};
        String result = null;
        try{
            // A null cursor or any other failure ends in the catch and leaves the result null. No
            // row, or no data column, also gives null.
            Cursor cursor = context.getContentResolver().query( contentUri,
                    proj, // Which columns to return
                    null,       // WHERE clause; which rows to return (all rows)
                    null,       // WHERE clause selection arguments (none)
                    null); // Order-by clause (default)
            if (cursor.moveToFirst()){
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index > -1) {
                    result = cursor.getString(column_index);
                }
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The debuggable flag comes from the built manifest. Debug builds turn analytics
        // collection off, and all other builds turn it on.
        isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if (isDebug) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        } else {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }

        Log.e("isDebug", String.valueOf(isDebug));

        Purchases.setDebugLogsEnabled(true);
        // Configures the purchases library once with the application context and API key, before
        // any other Purchases call depends on it.
        Purchases.configure(getApplicationContext(), "YOUR_REVENUECAT_API_KEY");
        
    }

}
