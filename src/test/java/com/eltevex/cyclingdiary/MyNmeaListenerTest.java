/*
 * Tests the NMEA listening of MainActivity and LocationUpdatesService through Robolectric's
 * ShadowLocationManager. Each simulated sentence is delivered and the main looper run, and then
 * MainActivity.altitudeGlobal is read. Only GGA sentences that carry an altitude count, and the
 * value is the mean of up to the five latest. The other cases show that a destroyed service stops
 * updating the value, and that without the fine location permission nothing changes it.
 */
package com.eltevex.cyclingdiary;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Altitude: the $GPGGA sentences the GPS sends set MainActivity.altitudeGlobal to the average of the
 * last five altitudes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNmeaListenerTest {

    private Application app;

    @Before
    public void newProcess() throws Exception {
        TestHost.newProcess();
        app = RuntimeEnvironment.getApplication();
        MainActivity.taximeterStarted = false;
        MainActivity.readDb = false;
        MainActivity.altitudeGlobal = 0;
    }

    @Test
    public void altitudeIsTheAverageOfTheLastFiveGga() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestHost.provideLocationService(app);
        Robolectric.buildActivity(MainActivity.class).setup();

        nmea(gga("100.0"));
        assertEquals(100.0, MainActivity.altitudeGlobal, 1e-9);
        nmea(gga("110.0"));
        nmea("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A"); // not GGA
        nmea(gga(""));                                                                 // no altitude
        nmea(gga("120.0"));
        nmea(gga("130.0"));
        // Four altitudes are held by now, since the GPRMC sentence and the empty one are ignored,
        // so the mean is (100+110+120+130)/4 = 115.
        assertEquals(115.0, MainActivity.altitudeGlobal, 1e-9);
        nmea(gga("140.0"));
        nmea(gga("150.0")); // 100 leaves: 110..150
        assertEquals(130.0, MainActivity.altitudeGlobal, 1e-9);
    }

    @Test
    public void theDestroyedServiceNoLongerListens() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<LocationUpdatesService> service = Robolectric.buildService(LocationUpdatesService.class).create();
        nmea(gga("100.0"));
        service.destroy();
        nmea(gga("200.0"));
        // The 200 m sentence arrives after destroy, so the value stays at the 100 m one.
        assertEquals(100.0, MainActivity.altitudeGlobal, 1e-9);
    }

    @Test
    public void withoutPermissionNoAltitude() {
        TestHost.provideLocationService(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        nmea(gga("100.0"));
        // Without the permission nothing updates the value, so altitudeGlobal keeps the 0 from
        // setUp.
        assertEquals(0.0, MainActivity.altitudeGlobal, 0);
    }

    private static String gga(String altitude) {
        // The altitude goes into the GGA altitude field, after fix quality, satellite count and
        // dilution; an empty string leaves that field blank.
        return "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9," + altitude + ",M,46.9,M,,*47";
    }

    private void nmea(String sentence) {
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
        lm.simulateNmeaMessage(sentence, System.currentTimeMillis());
        // Listener callbacks are posted to the main looper, so it is idled before the value is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
