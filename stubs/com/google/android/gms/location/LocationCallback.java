// Stand-in for Google Play services' LocationCallback (fused location is not available here).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
