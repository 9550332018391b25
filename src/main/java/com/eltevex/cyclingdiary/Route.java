package com.eltevex.cyclingdiary;

import com.google.android.gms.maps.model.LatLng;

/**
 * One stored fix of a ride: enabled is 1 for a moving point and 0 for a waiting one, the time is
 * the fix time in epoch milliseconds, the speed is in m/s and the altitude in metres.
 */
public class Route {

    private int id;
    private int enabled;
    private long locationDate;
    private LatLng lokacija;
    private double speed;
    private double altitude;

    public Route(int enabled, long locationDate, LatLng lokacija, double speed, double altitude) {
        this.enabled = enabled;
        this.locationDate = locationDate;
        this.lokacija = lokacija;
        this.speed = speed;
        this.altitude = altitude;
    }

    /**
     * Used when the fix is read back from a location table, with the row's Id.
     */
    public Route(int id, int enabled, long locationDate, LatLng lokacija, double speed, double altitude) {
        this(enabled, locationDate, lokacija, speed, altitude);
        this.id = id;
    }

    public int getEnabled() {
        return enabled;
    }

    public long getLocationDate() {
        return locationDate;
    }

    public LatLng getLokacija() {
        return lokacija;
    }

    public double getSpeed() {
        return speed;
    }

    public double getAltitude() {
        return altitude;
    }
}
