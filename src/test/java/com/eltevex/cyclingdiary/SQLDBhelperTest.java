/*
 * Checks SQLDBhelper's schema by opening the database through its singleton: once on an empty
 * install, and once for each older version built by hand with raw SQL. The upgrade test first
 * records the columns a fresh install has. Then, for each of versions 1 to 3, it deletes the file
 * and calls TestHost.newProcess. It writes a finished ride and an open ride plus location fixes,
 * stamps the version and reopens through the helper. It expects version 4, the fresh columns, both
 * rides kept, and the open ride's fixes and note moved. tearDown closes the helper and resets
 * MainActivity.taximeterStarted, which the upgrade sets.
 */
package com.eltevex.cyclingdiary;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

/**
 * The database: a new install at version 4, and the upgrades from versions 1, 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLDBhelperTest {

    /**
     * The Driving table as versions 2 and 3 created it; version 1 differs only in the Id column's
     * constraints.
     */
    private static final String DRIVING_V2 = "CREATE TABLE Driving(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
            + "Date DATETIME DEFAULT (datetime('now','localtime')), Calories REAL, Latitude TEXT, Longitude TEXT, "
            + "Note TEXT, StartDate INTEGER, EndDate INTEGER, Distance REAL, WaitingTime INTEGER, TotalTime INTEGER, "
            + "CrossoverSpeed REAL, Weight REAL)";
    /** Version 1 had the columns the upgrade copies, in a table that step 1 rebuilds. */
    private static final String DRIVING_V1 = DRIVING_V2.replace(" AUTOINCREMENT NOT NULL UNIQUE", "");
    /**
     * Column list only, appended after a table name so Locations and the month table
     * Locations_05_2024 get the same shape.
     */
    private static final String LOCATIONS = "(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
            + "Date DATETIME DEFAULT (datetime('now','localtime')), Latitude TEXT, Longitude TEXT, "
            + "LocationDate INTEGER, Enabled INTEGER, Speed REAL, Altitude REAL)";

    /**
     * Parses in the default time zone, giving the epoch milliseconds stored as StartDate.
     */
    private static final SimpleDateFormat DB_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
    }

    @After
    public void tearDown() {
        // Closes the database the singleton opened, so the next test starts without an open
        // connection.
        SQLDBhelper.getInstance(app).close();
        // The upgrade test leaves this set to true; resetting it keeps other tests from seeing a
        // running ride.
        MainActivity.taximeterStarted = false;
    }

    @Test
    public void newInstallIsVersion4() {
        // Opening the database on an empty file creates all three tables at version 4.
        SQLiteDatabase db = SQLDBhelper.getInstance(app).getWritableDatabase();

        assertEquals(4, db.getVersion());
        assertEquals(set("Id", "Date", "Calories", "Latitude", "Longitude", "Note", "StartDate", "EndDate", "Distance",
                "WaitingTime", "TotalTime", "CrossoverSpeed", "Weight"), columns(db, "Driving"));
        assertEquals(set("Id", "Date", "Latitude", "Longitude", "LocationDate", "Enabled", "Speed", "Altitude"),
                columns(db, "Locations"));
        assertEquals(set("Id", "DrivingStartDate", "Date", "Latitude", "Longitude", "Note", "ImagePath"),
                columns(db, "Notes"));
    }

    @Test
    public void upgradesFrom1To3KeepRidesAndMoveTheOpenRidesFixesAndNote() throws Exception {
        SQLiteDatabase fresh = SQLDBhelper.getInstance(app).getWritableDatabase();
        // Column sets of a fresh install, which every upgraded file must match.
        Set<String> driving = columns(fresh, "Driving");
        Set<String> notes = columns(fresh, "Notes");
        // Closed before the loop deletes the file underneath it.
        SQLDBhelper.getInstance(app).close();
        long closedStart = DB_DATE.parse("2024-04-20 09:00:00").getTime();
        // A May start, so the open ride's fixes belong in Locations_05_2024.
        long openStart = DB_DATE.parse("2024-05-10 10:00:00").getTime();

        for (int version = 1; version <= 3; version++) {
            String at = "from version " + version;
            File file = app.getDatabasePath("cyclingdiary.db");
            // Deletes the database file and its side files, so each version starts from nothing.
            SQLiteDatabase.deleteDatabase(file);
            TestHost.newProcess();
            // Opened directly, bypassing the helper, so no create or upgrade step runs while the
            // old schema is built.
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            old.execSQL(version == 1 ? DRIVING_V1 : DRIVING_V2);
            old.execSQL("CREATE TABLE Locations" + LOCATIONS);
            // a finished ride in April, then one still going on (no EndDate) in May
            old.execSQL("INSERT INTO Driving (StartDate, EndDate, Distance, TotalTime, Calories, Note) VALUES (?,?,8000,3000000,210,'Nice')",
                    new Object[]{closedStart, closedStart + 3_600_000});
            old.execSQL("INSERT INTO Driving (StartDate, Note) VALUES (?, 'Windy')", new Object[]{openStart});
            // A fix from April, outside the open ride's month; it must stay in Locations.
            old.execSQL("INSERT INTO Locations (Date, Latitude, Longitude) VALUES ('2024-04-20 09:30:00', '47.5', '19.0')");
            // month tables came with version 3: the open ride's fixes are already in its month's table
            String fixes = version < 3 ? "Locations" : "Locations_05_2024";
            if (version == 3) old.execSQL("CREATE TABLE Locations_05_2024" + LOCATIONS);
            old.execSQL("INSERT INTO " + fixes + " (Date, Latitude, Longitude) VALUES ('2024-05-10 10:05:00', '47.6', '19.1')");
            old.execSQL("INSERT INTO " + fixes + " (Date, Latitude, Longitude) VALUES ('2024-05-10 10:10:00', '47.7', '19.2')");
            // The stored version is what makes the next open through the helper upgrade from here.
            old.setVersion(version);
            old.close();

            SQLiteDatabase db = SQLDBhelper.getInstance(app).getWritableDatabase();

            assertEquals(at, 4, db.getVersion());
            assertEquals(at, driving, columns(db, "Driving"));
            assertEquals(at, notes, columns(db, "Notes"));
            try (Cursor c = db.rawQuery("SELECT StartDate, EndDate, Distance, Calories, Note FROM Driving ORDER BY Id", null)) {
                assertEquals(at, 2, c.getCount());
                c.moveToFirst();
                // Distance and Calories are read back with getLong, so 8000 and 210 compare as
                // longs.
                assertEquals(at, Arrays.asList(closedStart, closedStart + 3_600_000, 8000L, 210L, "Nice"),
                        Arrays.asList(c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getString(4)));
                c.moveToNext();
                assertEquals(at, openStart, c.getLong(0));
                // The open ride's note has left Driving for the Notes table.
                assertNull(at, c.getString(4));
            }
            assertEquals(at, 2, DatabaseUtils.queryNumEntries(db, "Locations_05_2024"));
            // Only the April fix remains in Locations; for version 3 the May fixes were already in
            // their month table.
            assertEquals(at, 1, DatabaseUtils.queryNumEntries(db, "Locations"));
            try (Cursor c = db.rawQuery("SELECT DrivingStartDate, Note FROM Notes", null)) {
                assertEquals(at, 1, c.getCount());
                c.moveToFirst();
                assertEquals(at, openStart, c.getLong(0));
                assertEquals(at, "Windy", c.getString(1));
            }
            // the open ride goes on, and the service counts its fixes into route again
            assertTrue(at, MainActivity.taximeterStarted);
            // Together with taximeterStarted, marks the open ride as running again after the
            // upgrade.
            assertFalse(at, MainActivity.readDb);
            SQLDBhelper.getInstance(app).close();
        }
    }

    /**
     * LIMIT 0 returns no rows but still carries the table's column names; the table name is
     * spliced in, so only constant names are passed.
     */
    private static Set<String> columns(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return set(c.getColumnNames());
        }
    }

    /**
     * A TreeSet makes the comparison ignore order and collapse duplicates.
     */
    private static Set<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }
}
