/*
 * Feeds made-up locations straight into LocationUpdatesService.newCalculationLocation for a ride
 * marked as started. It then reads back MainActivity's static totals and the extras of the
 * service's last broadcast. startedRide creates the service, points MainActivity at the app
 * database and a month location table, and sets weight 1 and crossover 3 so calories and
 * moving/waiting splits are easy to predict. newRide clears the per-ride statics and chooses km or
 * mi before each scenario. The cases show that each interval between two stored locations counts
 * as moving or waiting by the later location's speed in display units.
 */
package com.eltevex.cyclingdiary;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules LocationUpdatesService.newCalculationLocation applies to each fix of a started ride.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    /**
     * Turns metres along a meridian into degrees of latitude, so locations land at known distances
     * as SphericalUtil measures them.
     */
    private static final double EARTH_RADIUS = 6371009; // SphericalUtil's
    private static final long HOUR = 3600000;

    private Application app;
    private LocationUpdatesService service;

    @Before
    public void startedRide() throws Exception {
        TestHost.newProcess();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        MainActivity.dbhelper = SQLDBhelper.getInstance(app);
        MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
        CyclingDiary.createLocationTable(new Date());
        MainActivity.taximeterStarted = true;
        MainActivity.readDb = false;
        MainActivity.altitudeGlobal = 0;
        MainActivity.crossoverSpeed = 3f;
        MainActivity.weightGlobal = 1f; // calories of an hour = MET
        newRide("km");
    }

    private static void newRide(String units) {
        MainActivity.units = units;
        MainActivity.taximeterPaused = false;
        MainActivity.route.clear();
        MainActivity.distanceGlobal = 0;
        MainActivity.timeGlobal = 0;
        MainActivity.waitingTimeGlobal = 0;
        MainActivity.calGlobal = 0;
        MainActivity.maxSpeedGlobal = 0;
        MainActivity.avgSpeedGlobal = 0;
    }

    @Test
    public void movingWaitingPauseAndFixWithoutSpeed() {
        // 0.9 m/s is 3.24 km/h (moving above the 3 crossover) but 2.01 mph (waiting)
        give(0, 47, 0.9f);
        // The 1000 ms interval goes to moving time because 3.24 is above the crossover; speed is
        // shown to one decimal.
        give(1000, 47, 0.9f);
        assertEquals(1000, MainActivity.timeGlobal);
        assertEquals(0, MainActivity.waitingTimeGlobal);
        assertEquals("driving", last("status"));
        assertEquals("3.2", last("speed"));

        newRide("mi");
        give(0, 47, 0.9f);
        give(1000, 47, 0.9f);
        assertEquals(0, MainActivity.timeGlobal);
        assertEquals(1000, MainActivity.waitingTimeGlobal);
        assertEquals("waiting", last("status"));
        assertEquals("2.0", last("speed"));

        // Paused: a fast fix counts as waiting and adds no distance
        newRide("km");
        give(0, 47, 10f);
        MainActivity.taximeterPaused = true;
        // 0.001° of latitude is about 111 m, yet nothing is added while paused.
        give(1000, 47.001, 10f);
        assertEquals(0, MainActivity.timeGlobal);
        assertEquals(1000, MainActivity.waitingTimeGlobal);
        assertEquals(0, MainActivity.distanceGlobal, 0);
        assertEquals("waiting", last("status"));

        // A fix without speed is dropped: not stored, and the next interval spans from the last stored fix
        newRide("km");
        int rows = rows();
        give(0, 47, 5f);
        // Built like the other locations, then stripped of speed, so lacking a speed is the only
        // difference.
        Location noSpeed = StartAndRecordTest.fix(1000, 47, 5f);
        noSpeed.removeSpeed();
        service.newCalculationLocation(noSpeed);
        give(2000, 47, 5f);
        assertEquals(2000, MainActivity.timeGlobal);
        assertEquals(2, MainActivity.route.size());
        // Only the two locations with a speed are written to the month table.
        assertEquals(rows + 2, rows());
    }

    @Test
    public void metBandsKmAndMi() {
        // Speeds inside each band, display units; one hour at weight 1 gives the MET as calories
        double[] kmh = {10, 17, 20, 24, 30, 40};
        double[] mph = {9, 11, 13, 15, 18, 25};
        int[] met = {4, 6, 8, 10, 12, 16};
        for (int i = 0; i < met.length; i++) {
            newRide("km");
            // Display speeds are turned into m/s, the unit Location speed uses: km/h ÷ 3.6 and mph
            // ÷ 2.23694.
            give(0, 47, (float) (kmh[i] / 3.6));
            give(HOUR, 47, (float) (kmh[i] / 3.6));
            // Calories over one hour at weight 1 equal the band's MET, e.g. 24 km/h gives 10; the
            // speed in the message shows which band failed.
            assertEquals("km/h " + kmh[i], met[i], MainActivity.calGlobal, 1e-9);

            newRide("mi");
            give(0, 47, (float) (mph[i] / 2.23694));
            give(HOUR, 47, (float) (mph[i] / 2.23694));
            assertEquals("mph " + mph[i], met[i], MainActivity.calGlobal, 1e-9);
        }
    }

    @Test
    public void averageSpeedOverMovingTimeAndDistanceInUnits() {
        // 9 km in half an hour moving, then half an hour waiting: 18 km/h, not 9
        double halfWay = Math.toDegrees(4500 / EARTH_RADIUS);
        give(0, 47, 5f);
        assertEquals("0.0", last("averagespeed")); // no distance yet
        give(HOUR / 4, 47 + halfWay, 5f);
        give(HOUR / 2, 47 + 2 * halfWay, 6f);
        // The last half hour has speed 0 and no movement, so it is waiting time and adds no
        // distance; moving time is 30 min, and 9 km / 0.5 h = 18 km/h.
        give(HOUR, 47 + 2 * halfWay, 0f);
        assertEquals(18.0, MainActivity.avgSpeedGlobal, 1e-6);
        assertEquals("18.0", last("averagespeed"));
        assertEquals("21.6", last("maxspeed")); // 6 m/s
        assertEquals("9.00", last("distance"));
        assertEquals("0:30:00", last("time"));
        assertEquals("0:30:00", last("waitingtime"));

        // The same ride in miles: 5.59 mi (5.592 cut), 11.2 mph, altitude in feet
        newRide("mi");
        MainActivity.altitudeGlobal = 100;
        give(0, 47, 5f);
        give(HOUR / 4, 47 + halfWay, 5f);
        give(HOUR / 2, 47 + 2 * halfWay, 6f);
        give(HOUR, 47 + 2 * halfWay, 0f);
        assertEquals("5.59", last("distance"));
        // 9 km is 5.59 mi in half an hour, so 11.2 mph; 6 m/s × 2.23694 is 13.4 mph; 100 m ×
        // 3.28084 is 328.1 ft.
        assertEquals("11.2", last("averagespeed"));
        assertEquals("13.4", last("maxspeed"));
        assertEquals("328.1", last("altitude"));
    }

    private void give(long time, double latitude, float speed) {
        service.newCalculationLocation(StartAndRecordTest.fix(time, latitude, speed));
    }

    /** An extra of the last broadcast the service sent. */
    private String last(String extra) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        // Checking the type first makes sure the extra is read from the ride broadcast and not
        // from another one.
        assertEquals("cycling", intent.getStringExtra(LocationUpdatesService.EXTRA_TYPE));
        return intent.getStringExtra(extra);
    }

    private int rows() {
        // Counts the rows of the month table created in startedRide, where the service stores each
        // location it keeps.
        Cursor c = MainActivity.database.rawQuery("SELECT COUNT(*) FROM " + CyclingDiary.locationTableName, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
