/*
 * Tests HistoryActivity against the app's real database. Rows are inserted straight into Driving
 * and the location tables in the shape the ride code writes them; the activity is then launched
 * and its RecyclerView rows are laid out and read. AsyncTasks run on a paused executor, so each
 * launch or click is followed by finishTasks, which runs the queued background work and then the
 * main looper so results reach the screen. setUp fills MainActivity's static units, date format
 * and database, which the activity reads. Deletion is checked both through a row's menu and
 * confirmation dialog and through the static deleteDrivingRow.
 */
package com.eltevex.cyclingdiary;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * History (rides newest first with their figures, an empty history) and deleting a ride from a
 * history row's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * Same pattern as the text in the Date columns, so one string can fill both that column and
     * the millisecond StartDate or LocationDate.
     */
    private static final SimpleDateFormat DB_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Application app = RuntimeEnvironment.getApplication();
    /** Runs the AsyncTasks (GetDriving) on its own thread when the test says so. */
    private final PausedExecutorService background = new PausedExecutorService();
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        // AsyncTasks now wait on the paused executor until finishTasks runs them, so the test
        // decides when the GetDriving load completes.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // MainActivity's statics as loadPreferences leaves them with Metric and the default date format
        MainActivity.units = "km";
        MainActivity.sdf = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.getDefault());
        // The activity and the test share the helper's singleton database; setting
        // MainActivity.database to it lets static code see the rows inserted here.
        db = SQLDBhelper.getInstance(app).getWritableDatabase();
        MainActivity.database = db;
    }

    @After
    public void closeDatabase() {
        // Closing the singleton helper after each test keeps its open connection out of the next
        // test.
        SQLDBhelper.getInstance(app).close();
    }

    @Test
    public void listsRidesNewestFirstWithTheirFigures() throws Exception {
        // Older ride: 5000 m shows as 5.00 km, and 1 800 000 ms of moving shows as 0:30:00; the
        // other half of its hour is waiting time.
        long older = ride("2024-05-10 10:00:00", 3_600_000, 5_000, 1_800_000, 150.25, null);
        // Newer ride: 12 345 m rounds to 12.35 km, and 3 725 000 ms is 1 h 2 min 5 s, shown as
        // 1:02:05.
        long newer = ride("2024-05-11 08:00:00", 7_200_000, 12_345, 3_725_000, 321.5, null);

        RecyclerView list = launch().findViewById(R.id.rvDrivingItems);

        assertEquals(2, list.getAdapter().getItemCount());
        // The newest ride is the first row but carries number 2, so rows are numbered from the
        // oldest ride; the date shown is StartDate formatted with MainActivity.sdf.
        assertRow(list, 0, "2", MainActivity.sdf.format(new Date(newer)), "12.35 km", "1:02:05", "321.50 kcal");
        assertRow(list, 1, "1", MainActivity.sdf.format(new Date(older)), "5.00 km", "0:30:00", "150.25 kcal");

        // With units "mi", 12 345 m divided by 1609.344 m gives 7.67 mi; the activity is launched
        // again so the list is built with the new unit.
        MainActivity.units = "mi";
        list = launch().findViewById(R.id.rvDrivingItems);
        assertEquals("7.67 mi", text(row(list, 0), R.id.tvDistance));
    }

    @Test
    public void emptyHistoryShowsItsText() {
        HistoryActivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoDriving).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvDrivingItems)).getAdapter().getItemCount());
    }

    @Test
    public void deletesRideFromRowMenuOnlyWhenConfirmed() throws Exception {
        // A one-byte file whose path goes into the first ride's Note column; deleting that ride
        // must remove the file as well.
        File thumbnail = new File(app.getFilesDir(), "thumb_1.png");
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            out.write(1);
        }
        long first = ride("2024-05-10 10:00:00", 3_600_000, 5_000, 1_800_000, 150.0, thumbnail.getPath());
        long second = ride("2024-05-10 14:00:00", 3_600_000, 7_000, 2_400_000, 200.0, null);
        // the month table and a fix of each ride, as the service writes them while riding
        CyclingDiary.createLocationTable(new Date(first));
        String table = CyclingDiary.locationTableName;
        fix(table, "2024-05-10 10:30:00");
        fix(table, "2024-05-10 14:30:00");

        HistoryActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rvDrivingItems);

        // the older ride is the second row; cancel keeps it
        openDeleteConfirmation(list, 1).findViewById(R.id.btnDlgNo).performClick();
        // Cancel must leave both rides, both locations and the file untouched.
        finishTasks();
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "Driving"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, table));
        assertTrue(thumbnail.exists());

        openDeleteConfirmation(list, 1).findViewById(R.id.btnDlgYes).performClick();
        finishTasks();
        // Confirming deletes only the first ride, only the location inside its hour, and its file.
        // It then shows the stringMsg051 toast and drops the row, so the remaining ride is
        // renumbered 1.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "Driving", "StartDate = ?", new String[]{String.valueOf(first)}));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "Driving"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, table, "Date = '2024-05-10 10:30:00'", null));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, table, "Date = '2024-05-10 14:30:00'", null));
        assertFalse(thumbnail.exists());
        assertEquals(app.getString(R.string.stringMsg051), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        // 7000 m and 2 400 000 ms of moving give 7.00 km and 0:40:00.
        assertRow(list, 0, "1", MainActivity.sdf.format(new Date(second)), "7.00 km", "0:40:00", "200.00 kcal");
    }

    /**
     * The ride details' delete passes id -1 (the last ride); a ride from before the month tables has
     * its fixes in Locations; nothing deleted reports false.
     */
    @Test
    public void deleteRowRemovesLastRideAndItsFixesFromLocationsWithoutMonthTable() throws Exception {
        ride("2024-05-10 10:00:00", 3_600_000, 5_000, 1_800_000, 150.0, null);
        long last = ride("2024-05-10 14:00:00", 3_600_000, 7_000, 2_400_000, 200.0, null);
        fix("Locations", "2024-05-10 10:30:00");
        fix("Locations", "2024-05-10 14:30:00");

        // No month table is created here, so the locations go into Locations; deleting id -1 with
        // the last ride's hour removes only the 14:30 location inside it.
        assertTrue(HistoryActivity.deleteDrivingRow(app, -1, new Date(last), new Date(last + 3_600_000), null));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "Driving", "StartDate = ?", new String[]{String.valueOf(last)}));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "Driving"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "Locations", "Date = '2024-05-10 14:30:00'", null));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "Locations"));
        // Id 99 matches no ride, so nothing is removed and the call returns false.
        assertFalse(HistoryActivity.deleteDrivingRow(app, 99, new Date(last), new Date(last + 3_600_000), null));
    }

    /** A finished ride as Start and Stop write it; Date is the insert time of Start (the column's default). */
    private long ride(String start, long length, double metres, long movingMs, double calories, String note)
            throws Exception {
        long startDate = DB_DATE.parse(start).getTime();
        ContentValues values = new ContentValues();
        values.put("Date", start);
        values.put("StartDate", startDate);
        values.put("EndDate", startDate + length);
        values.put("Distance", metres);
        values.put("TotalTime", movingMs);
        // Waiting time is the ride's length minus its moving time, e.g. 3 600 000 − 1 800 000 = 1
        // 800 000 ms.
        values.put("WaitingTime", length - movingMs);
        values.put("Calories", calories);
        values.put("Note", note);
        // insertOrThrow makes a row that breaks the schema fail the test at once instead of
        // returning -1.
        db.insertOrThrow("Driving", null, values);
        return startDate;
    }

    private void fix(String table, String date) throws Exception {
        ContentValues values = new ContentValues();
        values.put("Date", date);
        // LocationDate is the same instant as the Date text, in milliseconds.
        values.put("LocationDate", DB_DATE.parse(date).getTime());
        values.put("Enabled", 1);
        values.put("Latitude", "47.5");
        values.put("Longitude", "19.05");
        values.put("Speed", 5.0);
        values.put("Altitude", 100.0);
        db.insertOrThrow(table, null, values);
    }

    private HistoryActivity launch() {
        // setup() runs create, start and resume; the load it starts is then finished so the list
        // is filled before the test reads it.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app, HistoryActivity.class)).setup().get();
        finishTasks();
        return activity;
    }

    private void finishTasks() {
        // Background work runs first and the main looper second, because the AsyncTask posts its
        // onPostExecute there.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView makes no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this 1080x1920 pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRow(RecyclerView list, int position, String number, String date, String distance,
                                  String duration, String calories) {
        View row = row(list, position);
        assertEquals(number, text(row, R.id.tvId));
        assertEquals(date, text(row, R.id.tvDate));
        assertEquals(distance, text(row, R.id.tvDistance));
        assertEquals(duration, text(row, R.id.tvDuration));
        assertEquals(calories, text(row, R.id.tvCalories));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row's three dots, then Delete in its menu: returns the confirmation dialog. */
    private static Dialog openDeleteConfirmation(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.rlThreeDot).performClick();
        // The first dialog is the row's menu; Delete in it opens the confirmation, which exists
        // only after the looper runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.llDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        return confirm;
    }
}
