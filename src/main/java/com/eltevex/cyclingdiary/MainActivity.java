/*
 * Runs the main screen of the ride recorder. onCreate opens the database, copies preferences into
 * public static fields that other screens read, and picks up an unfinished ride left in the
 * Driving table. Start inserts a Driving row identified by its StartDate and selects the month's
 * location table; Stop writes the static ride totals into that row and opens RideDetailsActivity.
 * While the screen is started it binds LocationUpdatesService, but only with fine location
 * permission, and while it is resumed it receives the service's broadcasts, whose preformatted
 * figures fill the text views.
 */
package com.eltevex.cyclingdiary;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Launcher screen. Holds the state shared by the other screens and the service, and starts, pauses
 * and stops the recording of a ride.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Checked in onRequestPermissionsResult so that only this screen's location request is handled
     * there.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Shared open handle; startRide and stopRide fetch it again from dbhelper before writing.
     */
    public static SQLiteDatabase database;
    public static SQLDBhelper dbhelper;

    // Preferences, with the defaults SettingsActivity uses
    public static String units = "mi";
    public static float weightGlobal = 80.0f;
    public static float crossoverSpeed = 3.0f;
    public static String mapType = "Normal";
    public static boolean updateMapStyle;
    public static String dateFormat = "MM/dd/yyyy h:mm a";
    /**
     * Rebuilt in loadPreferences; assigning dateFormat alone does not change sdf.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
    public static String theme = "Light";
    public static String language = "en_US";
    /**
     * Read once in onResume and cleared there.
     */
    public static boolean recreateActivity;
    /**
     * Color int resolved from the stored color name in loadPreferences.
     */
    public static int routeLineColor;
    public static int routeLineSize = 18;
    public static boolean show_debug_panel;
    public static boolean fullScreen;

    // State of the ride
    public static boolean taximeterStarted;
    /**
     * Toggled only by the Pause button; startRide and stopRide both clear it.
     */
    public static boolean taximeterPaused;
    /**
     * Also identifies the ride's Driving row: stopRide updates the row whose StartDate equals this
     * value.
     */
    public static long taximeterStartDate;
    public static boolean readDb;
    public static ArrayList<Route> route = new ArrayList<>();
    public static ArrayList<Route> routeTemp = new ArrayList<>();
    public static double distanceGlobal; // meters
    public static long timeGlobal; // ms
    public static long waitingTimeGlobal; // ms
    public static double calGlobal;
    public static double maxSpeedGlobal;
    public static double avgSpeedGlobal;
    public static double altitudeGlobal;
    /**
     * Set from the service's "firstlocation" broadcast.
     */
    public static Location MyLocation;

    private LocationUpdatesService mService;
    /**
     * Records what bindService returned, so onStop unbinds only after a bind that succeeded;
     * mService is set only once the connection is live.
     */
    private boolean mBound;

    private TextView tvSpeed, tvDistance, tvTime, tvWaitingTime, tvAvgSpeed, tvMaxSpeed, tvAltitude,
            tvCalories, tvFats, tvStatus;
    private Button btnStart, btnPause, btnStop, btnNotes;

    /**
     * Location updates are requested as soon as the service connects, so binding is enough to
     * start tracking.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((LocationUpdatesService.LocalBinder) service).getService();
            mService.requestLocationUpdates();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process is lost; mBound stays true, so onStop still
            // unbinds.
            mService = null;
        }
    };

    /**
     * Handles two broadcast kinds: "firstlocation" carries a Location, and "cycling" carries
     * strings that are already formatted and only get unit suffixes here.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra(LocationUpdatesService.EXTRA_TYPE);
            if ("firstlocation".equals(type)) {
                MyLocation = intent.getParcelableExtra(LocationUpdatesService.EXTRA_LOCATION);
            } else if ("cycling".equals(type)) {
                // Suffixes follow the current units: "km" gives km/h, km and m, and any other
                // value gives mph, mi and ft.
                String speedUnit = units.equals("km") ? " km/h" : " mph";
                tvSpeed.setText(intent.getStringExtra("speed") + speedUnit);
                tvDistance.setText(intent.getStringExtra("distance") + (units.equals("km") ? " km" : " mi"));
                tvTime.setText(intent.getStringExtra("time"));
                tvWaitingTime.setText(intent.getStringExtra("waitingtime"));
                tvAvgSpeed.setText(intent.getStringExtra("averagespeed") + speedUnit);
                tvMaxSpeed.setText(intent.getStringExtra("maxspeed") + speedUnit);
                tvAltitude.setText(intent.getStringExtra("altitude") + (units.equals("km") ? " m" : " ft"));
                tvCalories.setText(intent.getStringExtra("calorie") + " kcal");
                tvFats.setText(intent.getStringExtra("fats") + " g");
                // While paused, the text set by updateButtons stays; otherwise the service's
                // "status" extra chooses between waiting and driving.
                if (!taximeterPaused) {
                    tvStatus.setText("waiting".equals(intent.getStringExtra("status")) ? R.string.main_status_waiting : R.string.main_status_driving);
                }
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the same rule as the other screens: "en_US" becomes Locale("en", "US"), and
        // anything not of the form a_b uses the device locale.
        SharedPreferences prefs = newBase.getSharedPreferences("com.eltevex.cyclingdiary_preferences", Context.MODE_PRIVATE);
        String localeStr = prefs.getString("language", "en_US");

        Locale locale;
        String[] lang = localeStr.split("_");
        if (lang.length == 2) {
            locale = new Locale(lang[0], lang[1]);
        } else {
            locale = Locale.getDefault();
        }

        super.attachBaseContext(ContextWrapper.wrap(newBase, locale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dbhelper = SQLDBhelper.getInstance(this);
        // Opened before restoreOpenRide, which queries it.
        database = dbhelper.getWritableDatabase();

        loadPreferences();
        // Must run after the database is opened; it may set taximeterStarted, which updateButtons
        // reads below.
        restoreOpenRide();

        tvSpeed = findViewById(R.id.tvSpeed);
        tvDistance = findViewById(R.id.tvDistance);
        tvTime = findViewById(R.id.tvTime);
        tvWaitingTime = findViewById(R.id.tvWaitingTime);
        tvAvgSpeed = findViewById(R.id.tvAvgSpeed);
        tvMaxSpeed = findViewById(R.id.tvMaxSpeed);
        tvAltitude = findViewById(R.id.tvAltitude);
        tvCalories = findViewById(R.id.tvCalories);
        tvFats = findViewById(R.id.tvFats);
        tvStatus = findViewById(R.id.tvStatus);
        btnStart = findViewById(R.id.btnStart);
        btnPause = findViewById(R.id.btnPause);
        btnStop = findViewById(R.id.btnStop);
        btnNotes = findViewById(R.id.btnNotes);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRide();
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the shared flag flips and the button is relabelled; no database row
                // changes.
                taximeterPaused = !taximeterPaused;
                updateButtons();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRide();
            }
        });
        findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(MainActivity.this, HistoryActivity.class));
            }
        });
        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        btnNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NotesActivity.class);
                intent.putExtra("startdate", taximeterStartDate);
                intent.putExtra("id", CyclingDiary.getLastId());
                open(intent);
            }
        });
        findViewById(R.id.btnPremium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PurchaseActivity.class);
                intent.putExtra("started_from", "MainActivity");
                open(intent);
            }
        });
        findViewById(R.id.btnPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PrivacyPolicy.class);
                intent.putExtra("started_from", "MainActivity");
                open(intent);
            }
        });

        // Runs after restoreOpenRide, so a ride that was still going shows Pause and Stop enabled.
        updateButtons();

        // The answer arrives in onRequestPermissionsResult, which binds the service if the
        // permission is granted.
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service is bound only with the permission, so its NMEA listener can register.
        if (hasLocationPermission()) {
            bindLocationService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is resumed and unregistered in onPause, so broadcasts
        // sent in the background are missed and the views catch up on the next one.
        IntentFilter filter = new IntentFilter(LocationUpdatesService.ACTION_BROADCAST);
        // API 33 added the export flag; RECEIVER_NOT_EXPORTED limits delivery to this app's own
        // broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        // Set by SettingsActivity when the theme or the language changed
        if (recreateActivity) {
            // Cleared before recreate() so the new instance doesn't recreate itself again.
            recreateActivity = false;
            recreate();
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // mService is cleared here because onServiceDisconnected is not called on an ordinary
        // unbind.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
            mService = null;
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's request code with a granted first result counts; an empty result
        // array means the dialog was cancelled.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the service is already connected, updates are simply requested again; otherwise
            // it is bound, and onServiceConnected requests them.
            if (mService != null) {
                mService.requestLocationUpdates();
            } else {
                bindLocationService();
            }
        }
    }

    /**
     * Time in ms as H:MM:SS, e.g. 3725000 gives "1:02:05".
     */
    public static String getTime(long ms) {
        // Hours don't wrap at 24, e.g. 90000000 ms gives "25:00:00".
        return String.format(Locale.getDefault(), "%d:%02d:%02d", ms / 3600000, ms % 3600000 / 60000, ms % 60000 / 1000);
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void bindLocationService() {
        // The guard stops onStart and the permission callback from binding twice; mBound stays
        // false if bindService fails.
        if (!mBound) {
            mBound = bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void open(Intent intent) {
        startActivity(intent);
        // Every screen opened from here plays the same enter and exit animations.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    private void loadPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored value "Metric" selects km; any other value, including the default "Imperial",
        // selects miles.
        units = sp.getString("length_format", "Imperial").equals("Metric") ? "km" : "mi";
        weightGlobal = sp.getFloat("weight", 80.0f);
        crossoverSpeed = sp.getFloat("crossover_speed", 3.0f);
        mapType = sp.getString("map_type", "Normal");
        dateFormat = sp.getString("date_format", "MM/dd/yyyy h:mm a");
        // sdf is rebuilt here so that a changed date_format takes effect in every screen that uses
        // MainActivity.sdf.
        sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        theme = sp.getString("theme", "Light");
        language = sp.getString("language", "en_US");
        routeLineColor = SettingsActivity.getFontColorInt(this, sp.getString("route_line_color", "Red"));
        // route_line_size is stored as a string and parsed here, so it must be a decimal integer
        // such as "18".
        routeLineSize = Integer.parseInt(sp.getString("route_line_size", "18"));
        show_debug_panel = sp.getBoolean("show_debug_panel", false);
        fullScreen = sp.getBoolean("full_screen", false);
    }

    /**
     * A last Driving row with a StartDate and no EndDate is a ride still going on.
     */
    private void restoreOpenRide() {
        Cursor cursor = database.rawQuery("SELECT StartDate, EndDate FROM Driving ORDER BY Id DESC LIMIT 1", null);
        // StartDate greater than 0 with EndDate equal to 0 marks an open ride; on an empty table
        // moveToFirst is false and nothing is restored.
        if (cursor.moveToFirst() && cursor.getLong(0) > 0 && cursor.getLong(1) == 0) {
            taximeterStarted = true;
            taximeterStartDate = cursor.getLong(0);
            // Selects the location table of the month in which the ride started.
            prepareLocationTable(new Date(taximeterStartDate));
        }
        cursor.close();
    }

    private void prepareLocationTable(Date date) {
        // The name is built from the date's month and year as Locations_MM_yyyy with US digits,
        // the same way deleteDrivingRow builds it.
        if (CyclingDiary.checkIfExistLocationTable(date, database)) {
            CyclingDiary.locationTableName = "Locations" + new SimpleDateFormat("_MM_yyyy", Locale.US).format(date);
        } else {
            CyclingDiary.createLocationTable(date);
        }
    }

    private void startRide() {
        long now = System.currentTimeMillis();
        // Fetched again from the helper before writing rather than relying on the static handle.
        database = dbhelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // StartDate is how stopRide later finds this row.
        values.put("StartDate", now);
        values.put("Weight", weightGlobal);
        values.put("CrossoverSpeed", crossoverSpeed);
        database.insert("Driving", null, values);

        prepareLocationTable(new Date(now));

        // The shared counters restart at zero; altitudeGlobal and MyLocation are left unchanged.
        distanceGlobal = 0;
        timeGlobal = 0;
        waitingTimeGlobal = 0;
        calGlobal = 0;
        maxSpeedGlobal = 0;
        avgSpeedGlobal = 0;
        route.clear();
        routeTemp.clear();

        // The flags are set last, after the row and the location table exist.
        taximeterStartDate = now;
        taximeterPaused = false;
        taximeterStarted = true;
        updateButtons();
    }

    private void stopRide() {
        database = dbhelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The totals come from the static ride fields; Weight and CrossoverSpeed are written again
        // with the current settings.
        values.put("EndDate", System.currentTimeMillis());
        values.put("Distance", distanceGlobal);
        values.put("Calories", calGlobal);
        values.put("TotalTime", timeGlobal);
        values.put("WaitingTime", waitingTimeGlobal);
        values.put("CrossoverSpeed", crossoverSpeed);
        values.put("Weight", weightGlobal);
        // Matches the row inserted by startRide, or the one restoreOpenRide found, through
        // taximeterStartDate.
        database.update("Driving", values, "StartDate = ?", new String[]{String.valueOf(taximeterStartDate)});

        taximeterStarted = false;
        taximeterPaused = false;
        updateButtons();

        // Without an "id" extra the details screen shows the last ride.
        open(new Intent(MainActivity.this, RideDetailsActivity.class));
    }

    private void updateButtons() {
        // Start is enabled only when no ride is running, Pause and Stop only while one is; the
        // status text checks stopped first, then paused, then driving.
        btnStart.setEnabled(!taximeterStarted);
        btnPause.setEnabled(taximeterStarted);
        btnStop.setEnabled(taximeterStarted);
        btnPause.setText(taximeterPaused ? R.string.main_resume : R.string.main_pause);
        if (!taximeterStarted) {
            tvStatus.setText(R.string.main_status_stopped);
        } else if (taximeterPaused) {
            tvStatus.setText(R.string.main_status_paused);
        } else {
            tvStatus.setText(R.string.main_status_driving);
        }
    }
}
