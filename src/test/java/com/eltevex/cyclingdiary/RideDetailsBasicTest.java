package com.eltevex.cyclingdiary;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eltevex.cyclingdiary.ui.basic.BasicFragment;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ride details, basic tab (RideDetailsActivity + RideDetailsActivityViewModel + BasicFragment) on
 * rides written through the app's tables, and the figures' rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RideDetailsBasicTest {

    /** Ride start used by the tests: 14 May 2023 10:00 local time; fixes every 30 s. */
    static final long START = new Date(123, Calendar.MAY, 14, 10, 0, 0).getTime();

    /** Fixes: latitude, longitude, enabled, speed m/s, altitude m. */
    static final double[][] FIXES = {
            {45.000, 15.000, 1, 0, 100},
            {45.001, 15.001, 1, 5, 105},
            {45.002, 15.002, 0, 1, 102},
            {45.003, 15.003, 1, 6, 104},
            {45.004, 15.004, 1, 5, 104},
    };

    Application app;

    @Before
    public void setUp() throws Exception {
        app = newApp();
    }

    /**
     * A new process: its database and providers, MainActivity's statics as its onCreate leaves
     * them (they outlive each test here), and the host's media player.
     */
    static Application newApp() throws Exception {
        TestHost.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        startProviders(app);
        MainActivity.dbhelper = SQLDBhelper.getInstance(app);
        MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
        MainActivity.units = "km";
        MainActivity.mapType = "Normal";
        MainActivity.routeLineColor = ContextCompat.getColor(app, R.color.fontColorRed);
        MainActivity.routeLineSize = 18;
        RideDetailsActivity.makeSnapshot = false;
        // the host plays the click sound: Robolectric's player must be told each source is playable
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return app;
    }

    /**
     * Android creates the manifest's content providers when the process starts (the Facebook SDK
     * initialises itself from one); Robolectric only when one is first asked for. A new process
     * also starts without FileProvider's cached paths (statics outlive tests here).
     */
    static void startProviders(Application app) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
            if (client != null) client.close();
        }
    }

    /**
     * Writes a ride (Driving row) and its fixes into the month table, made as the app makes it, or
     * into the plain Locations table. Returns the ride's Id.
     */
    static int writeRide(long start, double distance, long totalTime, double calories, float weight,
                         double[][] fixes, boolean monthTable) {
        ContentValues ride = new ContentValues();
        ride.put("StartDate", start);
        ride.put("EndDate", start + 30000L * fixes.length);
        ride.put("Distance", distance);
        ride.put("TotalTime", totalTime);
        ride.put("WaitingTime", 0);
        ride.put("Calories", calories);
        ride.put("CrossoverSpeed", 3.0);
        ride.put("Weight", weight);
        int id = (int) MainActivity.database.insert("Driving", null, ride);

        String table = "Locations";
        if (monthTable) {
            if (!CyclingDiary.checkIfExistLocationTable(new Date(start), MainActivity.database)) {
                CyclingDiary.createLocationTable(new Date(start));
            }
            table = CyclingDiary.locationTableName;
        }
        for (int i = 0; i < fixes.length; i++) {
            writeFix(table, start + 30000L * i, fixes[i]);
        }
        return id;
    }

    static void writeFix(String table, long time, double[] fix) {
        ContentValues v = new ContentValues();
        v.put("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)));
        v.put("Latitude", String.valueOf(fix[0]));
        v.put("Longitude", String.valueOf(fix[1]));
        v.put("LocationDate", time);
        v.put("Enabled", (int) fix[2]);
        v.put("Speed", fix[3]);
        v.put("Altitude", fix[4]);
        MainActivity.database.insert(table, null, v);
    }

    /** Lets the main looper run while the app's AsyncTasks work on their own thread. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the AsyncTasks started so far have delivered: they run one after another, so a
     * last one's result comes after theirs.
     */
    static void drainAsyncTasks() {
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done[0] = true;
            }
        }.execute();
        await(() -> done[0]);
    }

    static Fragment shownFragment(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the details as a history row does, and waits until the snapshot's work is done. */
    RideDetailsActivity openFromHistory(int id, int position) {
        Intent intent = new Intent(app, RideDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("list_view_position", position);
        final RideDetailsActivity activity = Robolectric.buildActivity(RideDetailsActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.btnShare).getVisibility() == View.VISIBLE);
        return activity;
    }

    static String note(int id) {
        Cursor c = MainActivity.database.rawQuery("SELECT Note FROM Driving WHERE Id = ?", new String[]{String.valueOf(id)});
        String note = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return note;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void basicTabShowsTheStoredRideDrawsItsRouteAndWritesTheThumbnail() throws Exception {
        int id = writeRide(START, 12346, 3725000, 770, 70f, FIXES, true);

        RideDetailsActivity activity = openFromHistory(id, 3);

        assertEquals("12.35 km", text(activity, R.id.tvDistanceMeter));
        assertEquals("11.93 km/h", text(activity, R.id.tvAvgSpeedMeter));
        assertEquals("21.60 km/h", text(activity, R.id.tvMaxSpeedMeter));
        assertEquals("1:02:05", text(activity, R.id.tvTimeMeter));
        assertEquals("770.00 kcal", text(activity, R.id.tvCalorieMeter));
        assertEquals("100.00 g", text(activity, R.id.tvBurnedFats));
        assertEquals("7.00 m", text(activity, R.id.tvElevationGainMeter));
        assertEquals("3.00 m", text(activity, R.id.tvElevationLossMeter));
        assertEquals("3", text(activity, R.id.tvDriveId));

        // route: start and finish markers, the coloured segments (moving, waiting, moving) and the
        // outline through every fix
        GoogleMap map = map(activity);
        assertEquals(points(FIXES[0], FIXES[4]),
                points(Arrays.asList(map.getMarkers().get(0).getPosition(), map.getMarkers().get(1).getPosition())));
        List<PolylineOptions> lines = map.getPolylines();
        assertEquals(4, lines.size());
        int red = ContextCompat.getColor(app, R.color.fontColorRed);
        int blue = ContextCompat.getColor(app, R.color.fontColorBlue);
        assertEquals(points(FIXES[0], FIXES[1]), points(lines.get(0).getPoints()));
        assertEquals(red, lines.get(0).getColor());
        assertEquals(points(FIXES[1], FIXES[2]), points(lines.get(1).getPoints()));
        assertEquals(blue, lines.get(1).getColor());
        assertEquals(points(FIXES[2], FIXES[3], FIXES[4]), points(lines.get(2).getPoints()));
        assertEquals(points(FIXES), points(lines.get(3).getPoints()));
        assertEquals(24f, lines.get(3).getWidth(), 0f);

        // the snapshot's thumbnail, its path kept in Driving.Note
        String thumbnail = note(id);
        assertNotNull(thumbnail);
        assertTrue(thumbnail.endsWith("snapshots" + File.separator + "thmb-id" + id + ".jpg"));
        assertTrue(new File(thumbnail).length() > 0);
    }

    @Test
    public void shareOffersTheStampedImageAndFacebookIsUnreachable() throws Exception {
        int id = writeRide(START, 12346, 3725000, 770, 70f, FIXES, true);
        RideDetailsActivity activity = openFromHistory(id, 1);

        // the Facebook button holds the stamped image: the snapshot with margins and the figures
        View mapView = shownFragment(activity).getChildFragmentManager().findFragmentById(R.id.map).getView();
        ShareButton fb = activity.findViewById(R.id.fb_share_button_photo);
        Bitmap stamped = fb.getShareContent().getPhotos().get(0).getBitmap();
        int w = mapView.getWidth(), h = mapView.getHeight();
        assertTrue(w > 0 && h > 0);
        assertEquals(w + (int) (w * 0.1), stamped.getWidth());
        assertEquals(h + (int) (h * 0.7) + 60 + (int) (w * 0.1), stamped.getHeight());

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.eltevex.cyclingdiary.provider", uri.getAuthority());
        // the app's FileProvider serves the written image, also once the chooser has returned,
        // as the chosen app may read it later
        assertServesSharedImage(uri);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertServesSharedImage(uri);

        activity.findViewById(R.id.tvfbShare).performClick();
        assertEquals("Facebook can't be reached from this device.", ShadowToast.getTextOfLatestToast());
    }

    private void assertServesSharedImage(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("shared_image.png", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(c.getLong(c.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void menuRebuildsTheThumbnailAndDeletesTheLastRide() throws Exception {
        writeRide(START - 86400000L, 1000, 600000, 10, 70f, FIXES, true);
        int id = writeRide(START, 12346, 3725000, 770, 70f, FIXES, true);
        File stored = new File(app.getCacheDir(), "stored-thumbnail.jpg");
        Files.write(stored.toPath(), new byte[]{1});
        ContentValues v = new ContentValues();
        v.put("Note", stored.getPath());
        MainActivity.database.update("Driving", v, "Id = ?", new String[]{String.valueOf(id)});
        v = new ContentValues();
        v.put("DrivingStartDate", START);
        v.put("Note", "flat tyre");
        MainActivity.database.insert("Notes", null, v);

        // MainActivity opens the details without an id after Stop: the last ride is shown, and
        // its stored thumbnail is kept
        final RideDetailsActivity activity = Robolectric.buildActivity(RideDetailsActivity.class,
                new Intent(app, RideDetailsActivity.class)).setup().get();
        await(() -> activity.findViewById(R.id.btnShare).getVisibility() == View.VISIBLE);
        assertEquals("12.35 km", text(activity, R.id.tvDistanceMeter));
        assertEquals(stored.getPath(), note(id));

        // the action bar's three dots: rebuild the thumbnail
        activity.findViewById(R.id.menu_three_dots).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tvThumbnail).performClick();
        assertFalse(menu.isShowing());
        await(() -> !RideDetailsActivity.makeSnapshot);
        String rebuilt = note(id);
        assertTrue(rebuilt.endsWith("snapshots" + File.separator + "thmb-id" + id + ".jpg"));
        assertTrue(new File(rebuilt).length() > 0);

        // and delete the ride, after confirming
        activity.findViewById(R.id.menu_three_dots).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.stringMsg050), ((TextView) confirm.findViewById(R.id.tvDlgMsg)).getText().toString());
        confirm.findViewById(R.id.btnDlgYes).performClick();

        assertEquals(app.getString(R.string.stringMsg051), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("SELECT * FROM Driving"));
        assertEquals(0, count("SELECT * FROM Driving WHERE Id = " + id));
        assertEquals(0, count("SELECT * FROM Notes"));
        assertFalse(stored.exists());
        // only the other ride's fixes stay
        assertEquals(FIXES.length, count("SELECT * FROM " + CyclingDiary.locationTableName));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("refresh", false));
    }

    /** The view model's figures for a ride (-1: the last ride), as the tabs receive them. */
    static RideDetailsActivityViewModel.Data load(int id) {
        final RideDetailsActivityViewModel model = new RideDetailsActivityViewModel();
        model.setData(id);
        await(() -> model.getData().getValue() != null);
        return model.getData().getValue();
    }

    @Test
    public void figuresFollowTheRideWindowAndTheUnit() {
        int id = writeRide(START, 12346, 3725000, 770, 70f, FIXES, true);
        // a fix before the ride, in the same month table, is not part of it
        writeFix(CyclingDiary.locationTableName, START - 60000, new double[]{46, 16, 1, 50, 900});
        // a ride of a month without its own table: the fixes are in the plain Locations table
        long june = new Date(122, Calendar.JUNE, 1, 8, 0, 0).getTime();
        writeRide(june, 500, 0, 0, 70f, new double[][]{{45, 15, 1, 2, 10}, {45.001, 15, 1, 3, 10}}, false);

        MainActivity.units = "mi";
        RideDetailsActivityViewModel.Data ride = load(id);
        assertEquals(Arrays.asList("7.67", "7.41", "13.42", "22.97", "9.84", "3.53", "770.00", "1:02:05"),
                Arrays.asList(ride.getDistanceStr(), ride.getAvgspeedStr(), ride.getMaxspeedStr(),
                        ride.getElevationGainStr(), ride.getElevationLossStr(), ride.getFatsStr(),
                        ride.getCaloriesStr(), ride.getDurationStr()));
        assertEquals(FIXES.length, ride.getRoute().size());

        // no duration gives no average speed; level fixes give no gain or loss
        MainActivity.units = "km";
        RideDetailsActivityViewModel.Data last = load(-1);
        assertEquals(june, last.getStartDate());
        assertEquals(2, last.getRoute().size());
        assertEquals(Arrays.asList("0.50", "0.00", "10.80", "0.00", "0.00", "0:00:00"),
                Arrays.asList(last.getDistanceStr(), last.getAvgspeedStr(), last.getMaxspeedStr(),
                        last.getElevationGainStr(), last.getElevationLossStr(), last.getDurationStr()));
    }

    static int count(String query) {
        Cursor c = MainActivity.database.rawQuery(query, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    static List<String> points(double[]... fixes) {
        List<String> list = new ArrayList<>();
        for (double[] fix : fixes) list.add(fix[0] + "," + fix[1]);
        return list;
    }

    static List<String> points(List<LatLng> latLngs) {
        List<String> list = new ArrayList<>();
        for (LatLng p : latLngs) list.add(p.latitude + "," + p.longitude);
        return list;
    }

    /** The map the basic tab draws on, as its SupportMapFragment hands it out. */
    static GoogleMap map(FragmentActivity activity) {
        Fragment basic = shownFragment(activity);
        assertTrue(basic instanceof BasicFragment);
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) basic.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
