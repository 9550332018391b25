/*
 * Robolectric tests that start MainActivity on a fresh application. One test checks the database
 * created at start. The other clicks Start and feeds six GPS fixes through the shadow
 * LocationManager, then checks the main screen's figures. It then clicks Stop and checks the saved
 * ride, its stored fixes and the activity started next. Every fix or click is followed by idling
 * the main looper, so queued work has run before anything is asserted.
 */
package com.eltevex.cyclingdiary;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start the app, and record a ride from Start to Stop with fixes given to the LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndRecordTest {

    /** Radius SphericalUtil measures with: along a meridian, distance = R * delta latitude. */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * Set anew in newProcess before each test, so the activity, database path and system services
     * all belong to that test's application.
     */
    private Application app;

    @Before
    public void newProcess() throws Exception {
        // Must come first: it drops SQLDBhelper's cached instance, which would otherwise still
        // point at the previous test's database file.
        TestHost.newProcess();
        app = RuntimeEnvironment.getApplication();
        // MainActivity's ride statics as a new process has them
        MainActivity.taximeterStarted = false;
        MainActivity.taximeterPaused = false;
        MainActivity.readDb = false;
        MainActivity.altitudeGlobal = 0;
    }

    @Test
    public void startCreatesDatabaseVersion4() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(app instanceof CyclingDiary);
        assertEquals("Stopped", ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cyclingdiary.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(4, db.getVersion());
        // The IN list has no duplicates, so a count of 3 means each of the three tables exists.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('Driving','Locations','Notes')", null);
        assertEquals(3, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void recordARide() {
        // Permission and service binding are set up before the activity is built, so anything it
        // requests during setup already finds them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestHost.provideLocationService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnStart).performClick();

        // 300 m a minute (5 m/s, 11.2 mph: above the 3 mph crossover, MET 6), then standing still
        long t = System.currentTimeMillis();
        // Angle for 300 m along a meridian: 300 / 6371009 rad ≈ 4.709e-5 rad ≈ 0.002698°. Since
        // fix keeps longitude fixed, each step is exactly 300 m.
        double step = Math.toDegrees(300 / EARTH_RADIUS);
        give(fix(t, 47.0, 5f));                        // first fix: only "firstlocation"
        give(fix(t + 60000, 47.0, 5f));                // starts the route
        give(fix(t + 120000, 47.0 + step, 5f));        // moving 60 s, 300 m
        give(fix(t + 180000, 47.0 + 2 * step, 5f));    // moving 60 s, 300 m
        assertEquals("Riding", text(activity, R.id.tvStatus));
        // 5 m/s × 3600 / 1609.344 = 11.18 mph, shown to one place.
        assertEquals("11.2 mph", text(activity, R.id.tvSpeed));
        give(fix(t + 240000, 47.0 + 2 * step, 0f));    // waiting 60 s
        give(fix(t + 360000, 47.0 + 2 * step, 0f));    // waiting 120 s

        // The main screen shows the broadcast figures
        assertEquals("Waiting", text(activity, R.id.tvStatus));
        assertEquals("0.0 mph", text(activity, R.id.tvSpeed));
        assertEquals("0.37 mi", text(activity, R.id.tvDistance));   // 600 m = 0.3728 mi, cut to 2 places
        // Two moving minutes, t+60 s to t+180 s; the waiting time below is the 60 s and 120 s gaps
        // ending at the two fixes with speed 0.
        assertEquals("0:02:00", text(activity, R.id.tvTime));
        assertEquals("0:03:00", text(activity, R.id.tvWaitingTime));
        assertEquals("11.2 mph", text(activity, R.id.tvAvgSpeed));
        assertEquals("11.2 mph", text(activity, R.id.tvMaxSpeed));
        assertEquals("16.0 kcal", text(activity, R.id.tvCalories)); // 6 MET * 80 kg * 2/60 h
        assertEquals("2.1 g", text(activity, R.id.tvFats));

        activity.findViewById(R.id.btnStop).performClick();
        // Runs what the Stop click queued on the main looper before the database and the started
        // activity are read.
        shadowOf(Looper.getMainLooper()).idle();

        SQLiteDatabase db = MainActivity.dbhelper.getReadableDatabase();
        Cursor ride = db.rawQuery("SELECT StartDate, EndDate, Distance, TotalTime, WaitingTime, Calories FROM Driving", null);
        assertEquals(1, ride.getCount());
        ride.moveToFirst();
        long start = ride.getLong(0);
        assertTrue(ride.getLong(1) >= start && start > 0);
        assertEquals(600.0, ride.getDouble(2), 1e-3);
        // The same figures the screen showed: 120000 ms moving, 180000 ms waiting, 16.0 kcal.
        assertEquals(120000, ride.getLong(3));
        assertEquals(180000, ride.getLong(4));
        assertEquals(16.0, ride.getDouble(5), 1e-9);
        ride.close();

        // The test expects the fixes in a per-month table named from the ride's start as
        // Locations_MM_yyyy, formatted with US digits.
        String month = "Locations" + new SimpleDateFormat("_MM_yyyy", Locale.US).format(new Date(start));
        Cursor fixes = db.rawQuery("SELECT LocationDate, Enabled FROM " + month + " ORDER BY LocationDate", null);
        // Six fixes were given but five rows are expected, the earliest at t + 60000, so the first
        // fix is not stored; the three moving fixes are enabled and the two at speed 0 are not.
        assertEquals(5, fixes.getCount());
        int[] enabled = {1, 1, 1, 0, 0};
        for (int i = 0; fixes.moveToNext(); i++) {
            assertEquals(enabled[i], fixes.getInt(1));
        }
        assertTrue(fixes.moveToFirst());
        assertEquals(t + 60000, fixes.getLong(0));
        fixes.close();

        // getNextStartedActivity returns null when nothing was started, so this also checks that
        // Stop opened an activity.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(RideDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    private void give(Location location) {
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        // Idling makes the location callbacks, and anything they post, run now, so the next fix or
        // assertion sees their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Longitude stays 19.0 and accuracy 5 m, so fixes differ only in time, latitude and speed.
     */
    static Location fix(long time, double latitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(19.0);
        location.setTime(time);
        location.setSpeed(speed);
        location.setAccuracy(5f);
        return location;
    }

    /**
     * Reads the shown text of a TextView on the main screen.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
