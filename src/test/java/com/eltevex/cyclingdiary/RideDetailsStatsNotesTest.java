/*
 * Drives RideDetailsActivity under Robolectric on rides and notes written straight into the
 * database, reaching the stats and notes tabs through the bottom navigation and checking chart
 * entries, empty-state views and the notes list. openTab builds the activity from the same extras
 * a history row sends, waits for the basic tab, taps a tab and drains queued async work, so each
 * test starts with that tab loaded. Two tests swap the AsyncTask executor for a
 * PausedExecutorService so background work ends only at runAll, and idle the main looper
 * separately, checking what the screen shows in between. The ride data, await, drainAsyncTasks,
 * shownFragment and writeRide helpers come from RideDetailsBasicTest.
 */
package com.eltevex.cyclingdiary;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.eltevex.cyclingdiary.ui.basic.BasicFragment;
import com.eltevex.cyclingdiary.ui.notes.NotesFragment;
import com.eltevex.cyclingdiary.ui.stats.StatsFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.eltevex.cyclingdiary.RideDetailsBasicTest.FIXES;
import static com.eltevex.cyclingdiary.RideDetailsBasicTest.START;
import static com.eltevex.cyclingdiary.RideDetailsBasicTest.await;
import static com.eltevex.cyclingdiary.RideDetailsBasicTest.drainAsyncTasks;
import static com.eltevex.cyclingdiary.RideDetailsBasicTest.shownFragment;
import static com.eltevex.cyclingdiary.RideDetailsBasicTest.writeRide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ride details, stats and notes tabs, reached through the bottom navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class RideDetailsStatsNotesTest {

    /**
     * Set before each test; used to build intents and to read the expected strings.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RideDetailsBasicTest.newApp();
    }

    /** Opens a ride as a history row does, waits for the basic tab, then taps a bottom tab. */
    RideDetailsActivity openTab(int id, int tab) {
        // Extras "id" and "list_view_position" are what the activity reads to find the ride.
        Intent intent = new Intent(app, RideDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("list_view_position", 1);
        final RideDetailsActivity activity = Robolectric.buildActivity(RideDetailsActivity.class, intent).setup().get();
        // The share button turning visible is taken as the sign that the ride has loaded into the
        // basic tab, so the tab is tapped only after that.
        await(() -> activity.findViewById(R.id.btnShare).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.nav_view).findViewById(tab).performClick();
        // Runs the work the tapped tab queued, so the caller sees its content filled in.
        drainAsyncTasks();
        return activity;
    }

    /**
     * Formats the first data set's entries as "x:y", with x rounded to a whole number and y to two
     * decimals; Locale.US keeps a dot as the decimal separator whatever the default locale. An
     * entry (3, 21.6) gives "3:21.60". The chart must have data, because getData() returning null
     * would throw here.
     */
    static List<String> entries(LineChart chart) {
        List<String> list = new ArrayList<>();
        for (Entry e : chart.getData().getDataSets().get(0).getEntries()) {
            list.add(String.format(Locale.US, "%.0f:%.2f", e.getX(), e.getY()));
        }
        return list;
    }

    @Test
    public void statsTabChartsTheRoute() {
        int id = writeRide(START, 12346, 3725000, 770, 70f, FIXES, true);
        final RideDetailsActivity activity = openTab(id, R.id.navigation_stats);
        assertTrue(shownFragment(activity) instanceof StatsFragment);
        final LineChart fats = activity.findViewById(R.id.chartFats);
        // Every chart is read only once the fat chart has data.
        await(() -> fats.getData() != null);

        // moving fixes only (the first one opens the route): km/h and metres
        assertEquals(Arrays.asList("1:18.00", "3:21.60", "4:18.00"), entries(activity.findViewById(R.id.chartSpeed)));
        assertEquals(Arrays.asList("1:105.00", "3:104.00", "4:104.00"), entries(activity.findViewById(R.id.chartAltitude)));
        // kcal = METs (6 at 18 km/h, 8 at 21.6 km/h) x 70 kg x 30 s; a waiting fix adds none
        assertEquals(Arrays.asList("1:0.00", "1:3.50", "2:3.50", "3:8.17", "4:11.67"), entries(activity.findViewById(R.id.chartCalories)));
        // The calorie values trace as 6 × 70 × 30/3600 = 3.50 for an 18 km/h fix and 8 × 70 ×
        // 30/3600 ≈ 4.67 at 21.6 km/h, giving running totals 3.50, 8.17 and 11.67.
        assertEquals(Arrays.asList("1:0.45", "2:0.45", "3:1.06", "4:1.52"), entries(fats));
    }

    @Test
    public void leavingTheStatsTabBeforeItsChartsAreReadyKeepsTheScreen() {
        int id = writeRide(START, 12346, 3725000, 770, 70f, FIXES, true);
        // The basic tab is loaded before the executor is paused, so only the stats tab's work is
        // held back.
        RideDetailsActivity activity = openTab(id, R.id.navigation_basic);
        PausedExecutorService background = new PausedExecutorService();
        // From here on, AsyncTasks queue on the paused executor and run only at runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(R.id.nav_view).findViewById(R.id.navigation_stats).performClick();
        // Idling the main looper runs the fragment switch but none of the held background work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof StatsFragment);
        activity.findViewById(R.id.nav_view).findViewById(R.id.navigation_basic).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        background.runAll(); // the stats work ends after its fragment is gone
        shadowOf(Looper.getMainLooper()).idle();
        // The basic tab must still be shown once the late stats result has been delivered.
        assertTrue(shownFragment(activity) instanceof BasicFragment);
    }

    @Test
    public void rideWithoutFixesOrNotesShowsNoDataAndTheEmptyCard() {
        // A ride with zero totals and an empty fix array.
        int id = writeRide(START, 0, 0, 0, 70f, new double[0][], true);
        final RideDetailsActivity activity = openTab(id, R.id.navigation_stats);
        assertTrue(shownFragment(activity) instanceof StatsFragment);
        // The provider is scoped to the activity, so this is the same view model the tabs use.
        RideDetailsActivityViewModel model = new ViewModelProvider(activity).get(RideDetailsActivityViewModel.class);
        assertTrue(model.getData().getValue().getRoute().isEmpty());
        for (int chart : new int[]{R.id.chartSpeed, R.id.chartAltitude, R.id.chartCalories, R.id.chartFats}) {
            LineChart lineChart = activity.findViewById(chart);
            // Charts that never got data keep null data and show the app's no-data message.
            assertNull(lineChart.getData());
            assertEquals(app.getString(R.string.nodata_msg), lineChart.getNoDataText());
        }

        activity.findViewById(R.id.nav_view).findViewById(R.id.navigation_note).performClick();
        drainAsyncTasks();
        assertTrue(shownFragment(activity) instanceof NotesFragment);
        // With no notes for this ride, the empty-notes card is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ccNoNotes).getVisibility());
    }

    @Test
    public void notesTabListsTheRideNotesAndNewNoteOpensTheEditorOnANewRow() {
        int id = writeRide(START, 12346, 3725000, 770, 70f, FIXES, true);
        writeNote(START, "climb");
        // Notes are tied to a ride by DrivingStartDate only; this one belongs to a ride starting a
        // millisecond later and must not be listed.
        writeNote(START + 1, "another ride's note");
        writeNote(START, "descent");

        RideDetailsActivity activity = openTab(id, R.id.navigation_note);
        assertTrue(shownFragment(activity) instanceof NotesFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.ccNoNotes).getVisibility());
        RecyclerView list = activity.findViewById(R.id.fragment_listgames_recyclerview);
        // Only the two notes with this ride's start time are in the list.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("climb", "descent"), Arrays.asList(
                ((TextView) list.getChildAt(0).findViewById(R.id.item_note_text)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.item_note_text)).getText().toString()));

        // The new-note button inserts an empty row before it starts the editor.
        activity.findViewById(R.id.btnNewNote).performClick();

        // Ordering by Id descending puts the row just inserted first.
        Cursor c = MainActivity.database.rawQuery("SELECT Id, Note FROM Notes WHERE DrivingStartDate = ? ORDER BY Id DESC",
                new String[]{String.valueOf(START)});
        assertEquals(3, c.getCount());
        c.moveToFirst();
        int newId = c.getInt(0);
        assertEquals("", c.getString(1));
        c.close();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(newId, editor.getIntExtra("id", -1));
        assertTrue(editor.getBooleanExtra("newNote", false));
        // The row position passed on is 2, the count of notes already listed.
        assertEquals(2, editor.getIntExtra("recyclerViewId", -1));
        assertEquals("RideDetailsActivity", editor.getStringExtra("callActivity"));

        // a result without changes reloads the list: the shown list changes on the UI thread only
        PausedExecutorService background = new PausedExecutorService();
        // Pauses background work so that the reload can be checked before and after the main
        // looper runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent());
        background.runAll();
        // The background reload has finished, but the adapter still shows the old two items.
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The list changes only once the main looper delivers the result; it now includes the
        // empty note.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aNewNoteResultBeforeTheRideIsLoadedListsTheNotesOnceItIs() {
        int id = writeRide(START, 12346, 3725000, 770, 70f, FIXES, true);
        writeNote(START, "climb");
        writeNote(START, "flat tyre"); // added and saved before the process was restarted
        PausedExecutorService background = new PausedExecutorService();
        // Paused before the activity is built, so the ride load itself stays pending.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Only the ride id is passed here.
        Intent intent = new Intent(app, RideDetailsActivity.class).putExtra("id", id);
        RideDetailsActivity activity = Robolectric.buildActivity(RideDetailsActivity.class, intent).setup().get();
        activity.findViewById(R.id.nav_view).findViewById(R.id.navigation_note).performClick();
        // Only main-looper work runs, so the notes tab is shown with no ride loaded yet.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment notes = shownFragment(activity);
        assertTrue(notes instanceof NotesFragment);

        // the editor's result for that note reaches the new screen before its ride is loaded
        notes.onActivityResult(107, Activity.RESULT_OK, new Intent().putExtra("newNote", true)
                .putExtra("recyclerViewId", 1).putExtra("id", 2).putExtra("imageUri", ""));
        // The result alone does not fill the list; the empty card stays shown until the ride
        // loads.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ccNoNotes).getVisibility());

        // Letting the held work run loads the ride and its notes.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.fragment_listgames_recyclerview);
        // Both stored notes are listed once, and the card is hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ccNoNotes).getVisibility());
    }

    /**
     * Inserts a note row directly, linked to a ride by its start time and with an empty image
     * path; Id is left to the table.
     */
    static void writeNote(long rideStart, String text) {
        ContentValues v = new ContentValues();
        v.put("DrivingStartDate", rideStart);
        v.put("Note", text);
        v.put("ImagePath", "");
        MainActivity.database.insert("Notes", null, v);
    }
}
