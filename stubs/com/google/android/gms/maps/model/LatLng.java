// Stand-in for Google Maps' LatLng (the Maps SDK is not available here): a point in degrees.
// The fields are public, as android-maps-utils' SphericalUtil reads them.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
