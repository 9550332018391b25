/*
 * Listens to raw NMEA sentences from the platform LocationManager and turns GGA altitude readings
 * into a smoothed value in MainActivity.altitudeGlobal, which the location service records with
 * each fix. Registration happens in the constructor, and unregisterLocationManager undoes it.
 */
package com.eltevex.cyclingdiary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class MyNmeaListener {

    /**
     * Holds at most the five newest altitudes, newest first.
     */
    ArrayList<Double> alt = new ArrayList<Double>(5);

    Context context;
    /**
     * The listener registers as soon as the object is constructed, and stays until
     * unregisterLocationManager.
     */
    public MyNmeaListener(Context context){
        this.context = context;

        registerLocationManager(context);
    }

    public void registerLocationManager(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Without fine-location permission nothing is registered, and this object never updates
        // altitudeGlobal.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

            locationManager.addNmeaListener(mNmeaListener);

    }

    public void unregisterLocationManager() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeNmeaListener(mNmeaListener);
    }

    private OnNmeaMessageListener mNmeaListener =
            new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    parseNmeaString(message);
                }
            };

    private void parseNmeaString(String message) {
        if (message.startsWith("$")) {
            String[] lineItems = message.split(",");
            // Field 9 of a GGA sentence holds the altitude; sentences where that field is empty
            // are skipped.
            if (lineItems[0].startsWith("$GPGGA") && !lineItems[9].isEmpty()) {
                // meters above geoid
                alt.add(0, Double.parseDouble(lineItems[9])); // add new value at the start of the array
                if (alt.size() >5) { //only five values
                    alt.remove(alt.size()-1); //remove last value
                }
                double sum =0;
                for (Double al : alt) {
                    sum+= al;
                }
                // Mean of up to five readings: 100, 102 and 104 give 102.
                MainActivity.altitudeGlobal = sum / alt.size(); //average altitude
            }
        }
    }
}
