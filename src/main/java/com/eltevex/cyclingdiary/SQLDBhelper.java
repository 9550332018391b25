/*
 * Manages the app's SQLite database of drives, recorded location points and notes through one
 * shared helper. getInstance lazily builds that helper on the application context. Android's
 * SQLiteOpenHelper then calls onCreate for a new database, onUpgrade when the stored version is
 * below DB_VERSION, and onOpen on every open, where write-ahead logging is switched off. The
 * upgrade steps also read the newest drive row and set static fields on MainActivity and
 * CyclingDiary (readDb, taximeterStarted, taximeterStartDate, locationTableName), so the app can
 * pick up a drive that has a start but no end.
 */
package com.eltevex.cyclingdiary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SQLDBhelper extends SQLiteOpenHelper {
    /**
     * The one shared helper, created on the first getInstance call and reused after that.
     */
    private static SQLDBhelper sInstance;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version; upgrade steps
     * exist for stored versions 1, 2 and 3.
     */
    private static final int DB_VERSION = 4;
    private static final String DB_NAME = "cyclingdiary.db";
    private static final String TABLE_DRIVING = "Driving";
    private static final String DRIVING_ID = "Id";
    private static final String DRIVING_DATE = "Date";
    private static final String DRIVING_CALORIES = "Calories";
    private static final String DRIVING_LATITUDE = "Latitude";
    private static final String DRIVING_LONGITUDE = "Longitude";
    private static final String DRIVING_NOTE = "Note";
    private static final String DRIVING_STARTDATE = "StartDate";
    private static final String DRIVING_ENDDATE = "EndDate";
    private static final String DRIVING_DISTANCE = "Distance";
    private static final String DRIVING_WAITING_TIME = "WaitingTime";
    private static final String DRIVING_TOTAL_TIME = "TotalTime";
    private static final String DRIVING_CROSSOVER_SPEED = "CrossoverSpeed";
    private static final String DRIVING_WEIGHT = "Weight";
    private static final String TABLE_LOCATIONS = "Locations";
    private static final String LOCATIONS_ID = "Id";
    private static final String LOCATIONS_DATE = "Date";
    private static final String LOCATIONS_LATITUDE = "Latitude";
    private static final String LOCATIONS_LONGITUDE = "Longitude";
    private static final String LOCATIONS_DATE_INT = "LocationDate";
    private static final String LOCATIONS_ENABLED = "Enabled";
    private static final String LOCATIONS_SPEED = "Speed";
    private static final String LOCATIONS_ALTITUDE = "Altitude";
    private static final String TABLE_NOTES = "Notes";
    private static final String NOTES_ID = "Id";
    private static final String NOTES_DATE = "Date";
    private static final String NOTES_DRIVING_STARTDATE = "DrivingStartDate";
    private static final String NOTES_LATITUDE = "Latitude";
    private static final String NOTES_LONGITUDE = "Longitude";
    private static final String NOTES_NOTE = "Note";
    private static final String NOTES_IMAGE_PATH = "ImagePath";

    /**
     * Date columns default to local time as text, while StartDate and EndDate hold epoch
     * milliseconds, as onUpgrade reads StartDate into a java.util.Date.
     */
    private static final String CREATE_TABLE_DRIVING = "CREATE TABLE IF NOT EXISTS " + TABLE_DRIVING + "("
            + DRIVING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
            + DRIVING_DATE + " DATETIME DEFAULT (datetime('now','localtime')), "
            + DRIVING_CALORIES + " REAL, "
            + LOCATIONS_LATITUDE + " TEXT, "
            + LOCATIONS_LONGITUDE + " TEXT, "
            + DRIVING_NOTE + " TEXT, "
            + DRIVING_STARTDATE + " INTEGER, "
            + DRIVING_ENDDATE + " INTEGER, "
            + DRIVING_DISTANCE + " REAL,"
            + DRIVING_WAITING_TIME + " INTEGER,"
            + DRIVING_TOTAL_TIME + " INTEGER,"
            + DRIVING_CROSSOVER_SPEED + " REAL,"
            + DRIVING_WEIGHT + " REAL"
            + ");";
    private static final String CREATE_TABLE_LOCATIONS = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCATIONS + "("
            + LOCATIONS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
            + LOCATIONS_DATE + " DATETIME DEFAULT (datetime('now','localtime')), "
            + LOCATIONS_LATITUDE + " TEXT, "
            + LOCATIONS_LONGITUDE + " TEXT,"
            + LOCATIONS_DATE_INT + " INTEGER,"
            + LOCATIONS_ENABLED + " INTEGER,"
            + LOCATIONS_SPEED + " REAL, "
            + LOCATIONS_ALTITUDE + " REAL"
            + ");";
    private static final String CREATE_TABLE_NOTES = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTES + "("
            + NOTES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
            + NOTES_DRIVING_STARTDATE + " INTEGER, "
            + NOTES_DATE + " DATETIME DEFAULT (datetime('now','localtime')), "
            + NOTES_LATITUDE + " TEXT, "
            + NOTES_LONGITUDE + " TEXT,"
            + NOTES_NOTE + " TEXT,"
            + NOTES_IMAGE_PATH + " TEXT"
            + ");";

    /**
     * Synchronized so that two threads calling at once cannot each build a helper.
     */
    public static synchronized SQLDBhelper getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new SQLDBhelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Package-private; code outside the package has to go through getInstance.
     */
    SQLDBhelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets the current schema here and never runs onUpgrade; IF NOT EXISTS
        // keeps a repeat run from failing.
        db.execSQL(CREATE_TABLE_DRIVING);
        db.execSQL(CREATE_TABLE_LOCATIONS);
        db.execSQL(CREATE_TABLE_NOTES);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs after the base onOpen, so each connection the helper opens uses the rollback
        // journal rather than write-ahead logging.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case falls through so that all later upgrade steps are applied too
        switch (oldVersion) {
            case 1:
                try {
                    // Step 1 rebuilds Driving by creating a backup table with the target columns,
                    // copying rows, dropping the old table and renaming the backup into its place.
                    db.execSQL("CREATE TABLE 'Driving_backup'('Id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, 'Date' DATETIME DEFAULT (datetime('now','localtime')), 'Calories' REAL," +
                            "'Latitude' TEXT," +
                            "'Longitude' TEXT," +
                            "'Note' TEXT," +
                            "'StartDate' INTEGER," +
                            "'EndDate' INTEGER," +
                            "'Distance' REAL," +
                            "'WaitingTime' INTEGER," +
                            "'TotalTime' INTEGER," +
                            "'CrossoverSpeed' REAL," +
                            "'Weight' REAL" +
                            ");");
                    // Id is left out of the column list, so every copied row gets a new Id from
                    // AUTOINCREMENT.
                    String sqlCopy = "INSERT INTO Driving_backup (Date,Calories,Latitude, Longitude,Note,StartDate, EndDate,Distance, WaitingTime,TotalTime,CrossoverSpeed,Weight) SELECT  Date,Calories,Latitude, Longitude,Note,StartDate, EndDate,Distance, WaitingTime,TotalTime,CrossoverSpeed,Weight FROM Driving";
                    db.execSQL(sqlCopy);
                    String sqlDrop = "DROP TABLE 'Driving'";
                    db.execSQL(sqlDrop);
                    String sqlRename = "ALTER TABLE 'Driving_backup' RENAME TO 'Driving'";
                    db.execSQL(sqlRename);
                } catch (SQLiteException e) {
                    // A failure is only logged, and control still falls through into step 2.
                    Log.e("SQLDBhelper", "case 1 : " + e.getMessage());
                }
            case 2:
                try {
                    // Raised while this step reads the last drive and lowered again at its end.
                    MainActivity.readDb = true;
                    // The newest drive is the one with the highest Id.
                    String bCSql = "SELECT * FROM Driving ORDER BY Id DESC LIMIT 1";
                    Cursor bCCursor = db.rawQuery(bCSql, null);
                    if (bCCursor.moveToFirst()) {
                        try {
                            long startDate = bCCursor.getLong(bCCursor.getColumnIndex(DRIVING_STARTDATE));
                            long endDate = bCCursor.getLong(bCCursor.getColumnIndex(DRIVING_ENDDATE));
                            // A drive counts as still running when it has a start but EndDate is
                            // 0; for example StartDate 1000 with EndDate 0 sets taximeterStarted,
                            // while EndDate 5000 clears it.
                            if (startDate > 0 && endDate == 0) {
                                MainActivity.taximeterStarted = true;
                                MainActivity.taximeterStartDate = bCCursor.getLong(bCCursor.getColumnIndex(DRIVING_STARTDATE));
                            } else {
                                MainActivity.taximeterStarted = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        MainActivity.taximeterStarted = false;
                    }
                    if (!bCCursor.isClosed()) {
                        bCCursor.close();
                    }
                    if (MainActivity.taximeterStarted) {
                        // Moves the start time back to day 1 of its month at 00:00:00, so a start
                        // on the 17th at 14:05 gives midnight on the 1st of that same month.
                        Date date = new Date(MainActivity.taximeterStartDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.DATE, 1);
                        // The first format gives the table suffix (two-digit month, four-digit
                        // year). The second matches the text written by
                        // datetime('now','localtime'), so a plain string >= on the Date column
                        // compares times in order.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("_MM_yyyy", Locale.US);
                        SimpleDateFormat parsersdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String currentMonth = simpleDateFormat.format(cal.getTime());
                        String locationTableName = "Locations" + currentMonth;
                        String locationCreate = "CREATE TABLE '" + locationTableName + "'(" +
                                "Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                                "Date DATETIME DEFAULT (datetime('now','localtime')), " +
                                "Latitude TEXT, " +
                                "Longitude TEXT, " +
                                "LocationDate INTEGER, " +
                                "Enabled INTEGER, " +
                                "Speed REAL, " +
                                "Altitude REAL" +
                                ")";
                        // Plain CREATE TABLE: if a table with this name already exists, the
                        // SQLiteException goes to the catch below, and the copy and delete are
                        // skipped.
                        db.execSQL(locationCreate);
                        // Published so that the rest of the app uses the per-month table from here
                        // on.
                        CyclingDiary.locationTableName = locationTableName;
                        // Selects every point from the first of the start month onward, Id
                        // included, so the rows keep their Ids in the new table.
                        String selectToInsert = "SELECT Id, Date, Latitude, Longitude, LocationDate, Enabled, Speed, Altitude FROM Locations WHERE [Date] >= '" + parsersdf.format(cal.getTime()) + "'";
                        String insertSql = "INSERT INTO " + locationTableName + " " + selectToInsert;
                        db.execSQL(insertSql);
                        // Runs only after the copy has succeeded, so each moved point ends up in
                        // the month table alone.
                        String deleteSql = "DELETE FROM Locations WHERE [Date] >= '" + parsersdf.format(cal.getTime()) + "'";
                        db.execSQL(deleteSql);
                    }
                    MainActivity.readDb = false;
                } catch (SQLiteException e) {
                    Log.e("SQLDBhelper", "case 2 : " + e.getMessage());
                }
            case 3:
                try {
                    // Step 3 adds the Notes table and, for a drive that is still running, moves
                    // that drive's note into it.
                    String createTableNotes = "CREATE TABLE 'Notes' (" +
                            "Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                            "Date DATETIME DEFAULT (datetime('now','localtime'))," +
                            "DrivingStartDate INTEGER , " +
                            "Latitude TEXT, " +
                            "Longitude TEXT, " +
                            "Note TEXT, " +
                            "ImagePath TEXT " +
                            ")";
                    db.execSQL(createTableNotes);
                    MainActivity.readDb = true;
                    int lastDriveId = 0;
                    long driving_startdate = 0;
                    String driving_note = null;
                    String bCSql = "SELECT * FROM Driving ORDER BY Id DESC LIMIT 1";
                    Cursor bCCursor = db.rawQuery(bCSql, null);
                    if (bCCursor.moveToFirst()) {
                        try {
                            driving_startdate = bCCursor.getLong(bCCursor.getColumnIndex(DRIVING_STARTDATE));
                            long endDate = bCCursor.getLong(bCCursor.getColumnIndex(DRIVING_ENDDATE));
                            driving_note = bCCursor.getString(bCCursor.getColumnIndex(DRIVING_NOTE));
                            lastDriveId = bCCursor.getInt(bCCursor.getColumnIndex(DRIVING_ID));
                            if (driving_startdate > 0 && endDate == 0) {
                                MainActivity.taximeterStarted = true;
                                MainActivity.taximeterStartDate = bCCursor.getLong(bCCursor.getColumnIndex(DRIVING_STARTDATE));
                            } else {
                                MainActivity.taximeterStarted = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        MainActivity.taximeterStarted = false;
                    }
                    if (!bCCursor.isClosed()) {
                        bCCursor.close();
                    }
                    if (MainActivity.taximeterStarted) {
                        // Only a non-empty note is moved. It is keyed to the drive by its start
                        // time in DrivingStartDate, and the text is bound as a parameter so quotes
                        // in it do not break the SQL.
                        if (driving_note != null && !driving_note.equals("")) {
                            String tableInsert = "INSERT INTO " + TABLE_NOTES + " (" + NOTES_DRIVING_STARTDATE + "," + NOTES_NOTE + ") " +
                                    "VALUES " +
                                    " (" + driving_startdate + ",?)";
                            db.execSQL(tableInsert, new Object[]{driving_note});
                            // Clears the note on that same drive row by Id, so the text is kept
                            // only in Notes.
                            String tableUpdate = "UPDATE " + TABLE_DRIVING + " " +
                                    "SET " + DRIVING_NOTE + " = NULL " +
                                    "WHERE " + DRIVING_ID + " = " + lastDriveId + "";
                            db.execSQL(tableUpdate);
                        }
                    }
                    MainActivity.readDb = false;
                } catch (Exception e) {
                    Log.e("SQLDBhelper", "case 3 : " + e.getMessage());
                }
        }
    }
}
