package com.eltevex.cyclingdiary;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android host does and Robolectric leaves to the test.
 */
final class TestHost {

    private TestHost() {
    }

    /**
     * Robolectric does not create bound services: the host creates the app's service and hands its
     * binder to bindService, as Android does.
     */
    static LocationUpdatesService provideLocationService(Application app) {
        Intent intent = new Intent(app, LocationUpdatesService.class);
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), service.onBind(intent));
        return service;
    }

    /**
     * Each test has a new application and database file, but SQLDBhelper keeps one instance per
     * process: a new process starts without it.
     */
    static void newProcess() throws Exception {
        Field instance = SQLDBhelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
