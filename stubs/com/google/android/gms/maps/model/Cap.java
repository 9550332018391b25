// Stand-in for Google Maps' Cap (the Maps SDK is not available here): the shape of a polyline end.
package com.google.android.gms.maps.model;

public class Cap {
}
