// Stand-in for Google Maps' RoundCap (the Maps SDK is not available here).
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
