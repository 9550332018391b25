// Stand-in for Google Maps' SquareCap (the Maps SDK is not available here).
package com.google.android.gms.maps.model;

public final class SquareCap extends Cap {
}
