/*
 * Runs a foreground location service that receives fused location fixes about once a second and
 * turns them into cycling statistics. Clients bind through LocalBinder and call
 * requestLocationUpdates, which also starts the service so it keeps running after they unbind.
 * Each fix then flows through onNewLocation into newCalculationLocation. That method appends the
 * point to MainActivity's route lists and accumulates distance, moving time, waiting time, maximum
 * and average speed and calories in MainActivity's static fields. It also inserts a row into the
 * location table and broadcasts formatted values, with altitude taken from
 * MainActivity.altitudeGlobal, which MyNmeaListener keeps updated.
 */
package com.eltevex.cyclingdiary;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Color;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class LocationUpdatesService extends Service {
    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS;

    /**
     * The identifier for the notification displayed for the foreground service.
     */
    private static final int NOTIFICATION_ID = 17429874;

    private static final String PACKAGE_NAME = "com.eltevex.cyclingdiary";

    private static final String CHANNEL_ID = "cyclingdiary_channel";


    /**
     * Action of every broadcast this service sends; EXTRA_TYPE tells receivers which kind it is:
     * "firstlocation", "updatemap" or "cycling".
     */
    static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";

    static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    public static final String EXTRA_TYPE = PACKAGE_NAME + ".type";

    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME +
            ".started_from_notification";

    /**
     * Returned from onBind so that clients bound in the same process get this service instance
     * through getService.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * To detect when device is rotating
     */
    private boolean mChangingConfiguration = false;

    private NotificationManager mNotificationManager;

    private LocationRequest mLocationRequest;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Callback for changes in location.
     */
    private LocationCallback mLocationCallback;

    /**
     * Runs on a HandlerThread started in onCreate; onDestroy clears its queue and quits its
     * looper, which ends that thread.
     */
    private Handler mServiceHandler;

    /**
     * The current location.
     */
    private Location mLocation;

    /**
     * Set by the first fix that reaches onNewLocation, which only announces that fix; this class
     * never clears it, so every later fix goes into the statistics.
     */
    boolean firstLocation;
    /**
     * Result of getLastLocation: latlng holds the last known position or null, and finish turns
     * true once the asynchronous lookup has completed either way, so callers should wait for
     * finish before reading latlng.
     */
    public static LatLng latlng;
    public static boolean finish;
    /**
     * Created in onCreate, which registers it for NMEA messages at once; onDestroy unregisters it.
     */
    private MyNmeaListener myNmeaListener;

    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US); // With Locale.US formatted String is also returned eather device uses ',' or '.'
    /**
     * df1 keeps one decimal and df2 two; for example, 12.347 becomes "12.3" and "12.35".
     */
    DecimalFormat df1 = new DecimalFormat("0.0",otherSymbols);
    DecimalFormat df2 = new DecimalFormat("0.00",otherSymbols);

    public LocationUpdatesService() {
    }

    @Override
    public void onCreate() {
        // The client and callback must exist before createLocationRequest and getLastLocation run,
        // because getLastLocation calls the client straight away.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the most recent fix of a batch is used; any earlier fixes in the same
                // result are dropped.
                onNewLocation(locationResult.getLastLocation());
            }
        };

        createLocationRequest();
        getLastLocation();

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        CharSequence name = getString(R.string.app_name);
        // Create the channel for the notification
        NotificationChannel mChannel =
                new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

        // Sound, vibration and lights are turned off so the ongoing tracking notification does not
        // alert the rider.
        mChannel.setSound(null, null);
        mChannel.enableLights(false);
        mChannel.setLightColor(Color.rgb(253, 113, 45));
        mChannel.enableVibration(false);

        mNotificationManager.createNotificationChannel(mChannel);

        // Passes the application context, which MyNmeaListener keeps so it can unregister later.
        myNmeaListener = new MyNmeaListener(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");

        // From Android Q the foreground start declares the location service type; earlier versions
        // use the overload without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
           startForeground(NOTIFICATION_ID, getNotification());
        }

        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChangingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "in onBind()");
        // While a client is bound, the service leaves foreground state but keeps its notification
        // (false); onStartCommand promotes it again the next time startService is called.
        stopForeground(false);
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        stopForeground(false);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");

        // Returning true makes the system call onRebind, not onBind, when a client binds again
        // later.
        return true; // To allow onReBind
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the HandlerThread from onCreate; location updates and the NMEA
        // listener are removed so neither keeps calling into a destroyed service.
        mServiceHandler.removeCallbacksAndMessages(null);
        mServiceHandler.getLooper().quit();
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        myNmeaListener.unregisterLocationManager();
    }

    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // The requesting flag is saved before the request and cleared again below if the request
        // throws.
        Utils.setRequestingLocationUpdates(this, true);
        // Starting the service, not only binding to it, lets it outlive the binding client;
        // onStartCommand then puts it in the foreground.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Location callbacks arrive on the looper of the thread that calls this method.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            Utils.setRequestingLocationUpdates(this, false);
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            // If removal throws, the flag is set back to true because updates are still active,
            // and the service is not stopped.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            Utils.setRequestingLocationUpdates(this, false);
            stopSelf();
        } catch (SecurityException unlikely) {
            Utils.setRequestingLocationUpdates(this, true);
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    private Notification getNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity; Android 12 and later require an explicit
        // mutability flag on a PendingIntent.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.stringMsg093))
                .setOngoing(true)
                .setAutoCancel(false)
                .setSound(null)
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentIntent(activity)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * Fetches the last known location into latlng and sets finish when done.
     */
    public void getLastLocation() {
        // Both are reset before the call so that a caller waiting on finish does not see a
        // previous result.
        LocationUpdatesService.finish = false;
        LocationUpdatesService.latlng = null;

        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            // A successful task can still yield null when no location is cached;
                            // both that case and a failure leave latlng null but still set finish.
                            if (task.isSuccessful() && task.getResult() != null) {
                                mLocation = task.getResult();
                                latlng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                                finish = true;
                            } else {
                                Log.w(TAG, "Failed to get location.");
                                latlng = null;
                                finish = true;
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            // On this path finish stays false and latlng stays null.
            Log.e(TAG, "Lost location permission." + unlikely);
        }
    }

    /**
     * Turns one fix into updated ride statistics. Fixes before the ride starts, or fixes without
     * speed, only trigger an "updatemap" broadcast. Otherwise the point is appended to route, or
     * to routeTemp when readDb is set. The step since the previous point is counted as moving or
     * waiting, a row is written to the location table, and all totals are broadcast as strings in
     * a "cycling" intent. Any exception is logged and swallowed, and totals already updated before
     * the failure keep their new values.
     */
    public void newCalculationLocation(Location location) {
        try {
                // Stored before any early return, so the latest fix is available even when nothing
                // is recorded.
                MainActivity.MyLocation = location;
                int enabled = 0;
                long timeStamp = location.getTime();

                if(MainActivity.taximeterStarted==false) {
                    //This fragment is not started or read DB
                    Intent intent = new Intent(ACTION_BROADCAST);
                    intent.putExtra(EXTRA_TYPE, "updatemap");
                    sendBroadcast(intent);
                    Log.e("newCalculationLocation", "Cycling Diary not started or read DB");
                    return; }

                if(location.hasSpeed()==false) {
                    Intent intent = new Intent(ACTION_BROADCAST);
                    intent.putExtra(EXTRA_TYPE, "updatemap");
                    sendBroadcast(intent);
                    Log.e("newCalculationLocation", "Location does not have speed");
                    return;}

                double s;
                double faktorUMi;
                // s is the speed in the display unit, and faktorUMi converts metres to that unit's
                // distance; for example, 5 m/s gives 18 km/h or about 11.18 mph.
                if (MainActivity.units.equals("km")) {
                    s = location.getSpeed()*3.6;
                    faktorUMi = 0.001;
                } else {
                    s = location.getSpeed()*2.23694;
                    faktorUMi = 0.000621371;
                }

                // A point counts as moving (enabled = 1) only when the ride is not paused and s is
                // at least crossoverSpeed; with a crossover of 3 and s = 2.5, for example, it is a
                // waiting point.
                if (MainActivity.taximeterPaused==false && !(s<MainActivity.crossoverSpeed)) enabled=1; else enabled=0;

                String status = "driving";

                // The point is appended before the deltas are taken, so size()-2 is the previous
                // point and size()-1 is this one; with only one point there is no interval and
                // nothing is accumulated.
                if (MainActivity.readDb==false) {
                    MainActivity.route.add(new Route(enabled, location.getTime(), new LatLng(location.getLatitude(), location.getLongitude()), location.getSpeed(), MainActivity.altitudeGlobal));

                    if (MainActivity.route.size() > 1) {
                        if (enabled == 1) {
                            // Moving time adds the whole interval since the previous point,
                            // whatever that point's own enabled value was.
                            timeStamp = location.getTime() - MainActivity.route.get(MainActivity.route.size() - 2).getLocationDate();
                            MainActivity.timeGlobal = MainActivity.timeGlobal + timeStamp;
                            // Great-circle distance in metres between the previous point and this
                            // one; it is converted to the display unit only for the broadcast
                            // below.
                            MainActivity.distanceGlobal = MainActivity.distanceGlobal + SphericalUtil.computeDistanceBetween(MainActivity.route.get(MainActivity.route.size() - 2).getLokacija(), MainActivity.route.get(MainActivity.route.size() - 1).getLokacija());

                            if (MainActivity.maxSpeedGlobal < s) {
                                MainActivity.maxSpeedGlobal = s;

                            }

                            // MET value depending on the cycling speed
                            double met = 12;
                            // Converts the interval from milliseconds to hours; 1000 ms gives
                            // about 0.000278 h.
                            double hours = timeStamp / 1000.0 / 60.0 / 60.0;
                            if (MainActivity.units.equals("km")) {
                                if(s<=16) met=4;
                                else if(s>16 && s<=19) met=6;
                                else if(s>19 && s<=22) met=8;
                                else if(s>22 && s<=25) met=10;
                                else if(s>25 && s<=32) met=12;
                                else met=16;
                            }
                            else   {
                                // The mile thresholds are the km/h thresholds converted (16 km/h
                                // is about 9.94 mph), so both units pick the same MET band.
                                if(s<=9.94) met=4;
                                else if(s>9.94 && s<=11.80) met=6;
                                else if(s>11.80 && s<=13.67) met=8;
                                else if(s>13.67 && s<=15.53) met=10;
                                else if(s>15.53 && s<=19.88) met=12;
                                else met=16;
                            }

                            // Calories grow by MET × weight × hours; at 20 km/h the MET is 8, so a
                            // weight of 70 over a 1 s interval adds 8 × 70 / 3600 ≈ 0.156.
                            MainActivity.calGlobal = MainActivity.calGlobal + met * MainActivity.weightGlobal * hours;

                        } else {
                            // Intervals that are not moving add to waiting time instead, and the
                            // status sent to receivers becomes "waiting".
                            MainActivity.waitingTimeGlobal = MainActivity.waitingTimeGlobal + (location.getTime() - MainActivity.route.get(MainActivity.route.size() - 2).getLocationDate());
                            status = "waiting";
                        }
                    }


                } else {
                    // Same accounting as the branch above, applied to routeTemp, the list used
                    // while readDb is set.
                    MainActivity.routeTemp.add(new Route(enabled, location.getTime(), new LatLng(location.getLatitude(), location.getLongitude()), location.getSpeed(), MainActivity.altitudeGlobal));

                    if (MainActivity.routeTemp.size() > 1) {
                        Log.e("LocationUpdateServicNew","newCalculationLocation() MainActivity.routeTemp, MainActivity.routeTemp.size() > 1");
                        if (enabled == 1) {
                            timeStamp = location.getTime() - MainActivity.routeTemp.get(MainActivity.routeTemp.size() - 2).getLocationDate();
                            MainActivity.timeGlobal = MainActivity.timeGlobal + timeStamp;
                            MainActivity.distanceGlobal = MainActivity.distanceGlobal + SphericalUtil.computeDistanceBetween(MainActivity.routeTemp.get(MainActivity.routeTemp.size() - 2).getLokacija(), MainActivity.routeTemp.get(MainActivity.routeTemp.size() - 1).getLokacija());

                            if (MainActivity.maxSpeedGlobal < s)
                                MainActivity.maxSpeedGlobal = s;

                            double met = 12;
                            double hours = timeStamp / 1000.0 / 60.0 / 60.0;
                            if (MainActivity.units.equals("km")) {
                                if(s<=16) met=4;
                                else if(s>16 && s<=19) met=6;
                                else if(s>19 && s<=22) met=8;
                                else if(s>22 && s<=25) met=10;
                                else if(s>25 && s<=32) met=12;
                                else met=16;
                            }
                            else   {
                                if(s<=9.94) met=4;
                                else if(s>9.94 && s<=11.80) met=6;
                                else if(s>11.80 && s<=13.67) met=8;
                                else if(s>13.67 && s<=15.53) met=10;
                                else if(s>15.53 && s<=19.88) met=12;
                                else met=16;
                            }

                            MainActivity.calGlobal = MainActivity.calGlobal + met * MainActivity.weightGlobal * hours;

                        } else {
                            MainActivity.waitingTimeGlobal = MainActivity.waitingTimeGlobal + (location.getTime() - MainActivity.routeTemp.get(MainActivity.routeTemp.size() - 2).getLocationDate());
                            status = "waiting";
                        }
                    }
                }

                MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
                // Every recorded fix is stored, moving or waiting, with the altitude taken from
                // the NMEA average rather than from the fix.
                MainActivity.database.execSQL("INSERT INTO " + CyclingDiary.locationTableName + " (LocationDate, Enabled, Latitude, Longitude, Speed, Altitude) " +
                            "VALUES(" + location.getTime() + " , " + enabled + " , " + location.getLatitude() + " , " + location.getLongitude() + " , " + location.getSpeed() + " , " + MainActivity.altitudeGlobal + " );");

                double distanceKm = MainActivity.distanceGlobal * faktorUMi;
                // Truncated, not rounded, to two decimals: 1.239 km is sent as 1.23.
                BigDecimal bd = new BigDecimal(distanceKm).setScale(2, RoundingMode.DOWN);

                if (MainActivity.distanceGlobal > 0) {
                    // Average speed is total distance divided by moving time in hours; 5000 m over
                    // 900000 ms gives 5 km / 0.25 h = 20 km/h. The guard on distance keeps a zero
                    // moving time at the start from being divided by.
                    MainActivity.avgSpeedGlobal =  (MainActivity.distanceGlobal * faktorUMi) / (MainActivity.timeGlobal/1000.0/60.0/60.0);
                } else {
                    MainActivity.avgSpeedGlobal = 0;
                }

            double altitudeText=MainActivity.altitudeGlobal;
            // Altitude stays in metres for km and is converted to feet for miles (1 m ≈ 3.2808
            // ft).
            if (MainActivity.units.equals("mi")) altitudeText = MainActivity.altitudeGlobal * 3.2808;

                // Numbers are sent as US-formatted strings, so receivers get the same text on any
                // locale; time values are formatted by MainActivity.getTime.
                Intent intent = new Intent(ACTION_BROADCAST);
                intent.putExtra(EXTRA_TYPE, "cycling");
                intent.putExtra("calorie", df1.format(MainActivity.calGlobal));
                intent.putExtra("fats", df1.format(MainActivity.calGlobal/7.7));
                intent.putExtra("maxspeed", df1.format(MainActivity.maxSpeedGlobal));
                intent.putExtra("distance", df2.format(bd));
                intent.putExtra("speed", df1.format(s));
                intent.putExtra("time", MainActivity.getTime(MainActivity.timeGlobal));
                intent.putExtra("waitingtime", MainActivity.getTime(MainActivity.waitingTimeGlobal));
                intent.putExtra("altitude",  df1.format(altitudeText));
                intent.putExtra("averagespeed", df1.format(MainActivity.avgSpeedGlobal));
                intent.putExtra("status", status);
                intent.putExtra("enabled", enabled);
                sendBroadcast(intent);

        } catch (Exception e) {
            Log.e("newCalculationLocation", e.getMessage(), e);
        }

    }

    /**
     * The first fix only announces itself with a "firstlocation" broadcast that carries the
     * Location; it is not added to the route, so calculations start from the second fix.
     */
    private void onNewLocation(Location location) {
        Log.i(TAG, "New location: " + location);
        mLocation = location;
        if (firstLocation == false) {
            firstLocation = true;
            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(EXTRA_TYPE, "firstlocation");
            intent.putExtra(EXTRA_LOCATION, location);
            sendBroadcast(intent);
        }
        else {
            try {
                newCalculationLocation(location);
            } catch (SQLException e) {
                Log.e("Insert to db", e.getMessage(), e);
            }
        }
    }

    private void createLocationRequest() {
        // One-second updates at high accuracy; a smallest displacement of 0 keeps fixes coming
        // while the bike stands still, which is what feeds waiting time.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(0);
    }

    /**
     * Lets clients bound in the same process call this service's methods directly.
     */
    public class LocalBinder extends Binder {
        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    /**
     * Scans the running services for this class's name and reports whether that entry runs in the
     * foreground; returns false when the service is not listed.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }
}
