/*
 * Walks through the notes screens as a user would. Notes are inserted straight into the Notes
 * table, and NotesActivity is opened from MainActivity's Notes button. A row or the new-note
 * button starts NoteActivity for a result with request code 107, and leave hands that result back
 * to the list with receiveResult. AsyncTasks run inline by default, so loads finish at once. Some
 * tests swap in a paused executor to deliver results or reloads before a load completes. Rows are
 * read after a forced layout, and each row number is its position plus one, not the note id.
 */
package com.eltevex.cyclingdiary;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notes of a ride (NotesActivity, opened from the main screen's Notes button) and one note
 * (NoteActivity, opened from a row or from "new note").
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Start time in ms of the ride the notes belong to; notes of another ride are placed 60 s
     * before it.
     */
    private static final long RIDE = 1_700_000_000_000L;

    private Application app;
    private SQLiteDatabase db;
    private ActivityController<NotesActivity> notes;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        // GetNotes / GetNote run their background part at once; their onPostExecute goes through the looper
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        app = RuntimeEnvironment.getApplication();
        db = SQLDBhelper.getInstance(app).getWritableDatabase();
    }

    @After
    public void tearDown() {
        // These MainActivity statics are cleared after each test so one test's ride does not reach
        // the next.
        MainActivity.taximeterStarted = false;
        MainActivity.taximeterStartDate = 0;
    }

    @Test
    public void listsTheRidesNotesAndAddsOne() {
        addNote(RIDE, "Climb");
        addNote(RIDE, "Coffee stop");
        addNote(RIDE - 60_000, "other ride");
        openNotes(RIDE);
        // The note of the ride 60 s earlier is left out: only notes whose DrivingStartDate equals
        // RIDE are listed, in insertion order.
        assertEquals(List.of("Climb", "Coffee stop"), rowTexts());
        assertEquals(View.GONE, notes.get().findViewById(R.id.ccNoNotes).getVisibility());

        notes.get().findViewById(R.id.btnNewNote).performClick();
        // The button inserts an empty row for the ride before starting NoteActivity with that
        // row's id and newNote set to true.
        IntentForResult started = shadowOf(notes.get()).getNextStartedActivityForResult();
        assertEquals(107, started.requestCode);
        assertEquals(NoteActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("newNote", false));
        int newId = started.intent.getIntExtra("id", -1);
        assertEquals(String.valueOf(RIDE), noteColumn(newId, "DrivingStartDate")); // the empty row it opens
        assertEquals("", noteColumn(newId, "Note"));

        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class, started.intent).setup();
        // Shows 3, the note's place after this ride's two notes; its row id is higher because
        // three rows were inserted before it.
        assertEquals("3", ((TextView) note.get().findViewById(R.id.item_note_id)).getText().toString());
        ((EditText) note.get().findViewById(R.id.etNoteText)).setText("Flat tyre");
        leave(note, started);

        assertEquals("Flat tyre", noteColumn(newId, "Note"));
        assertEquals(List.of("Climb", "Coffee stop", "Flat tyre"), rowTexts());
    }

    @Test
    public void newNotesAndResultsBeforeTheListIsLoaded() {
        addNote(RIDE, "Climb");
        PausedExecutorService background = new PausedExecutorService();
        // With the paused executor, NotesActivity's load stays queued, so both new notes and their
        // results arrive before the list exists.
        ShadowPausedAsyncTask.overrideExecutor(background);
        openNotes(RIDE);

        notes.get().findViewById(R.id.btnNewNote).performClick();
        IntentForResult first = shadowOf(notes.get()).getNextStartedActivityForResult();
        // The toolbar's add item opens a second new note in the same way as the button.
        shadowOf(notes.get()).clickMenuItem(R.id.menu_add_note);
        IntentForResult second = shadowOf(notes.get()).getNextStartedActivityForResult();
        assertEquals(NoteActivity.class.getName(), second.intent.getComponent().getClassName());

        // the first note is left before it is loaded; its state is saved on the way
        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class, first.intent).setup();
        note.saveInstanceState(new Bundle());
        leave(note, first);
        // the second one is deleted
        NoteActivity deleted = Robolectric.buildActivity(NoteActivity.class, second.intent).setup().get();
        shadowOf(deleted).clickMenuItem(R.id.menu_three_dots);
        ShadowDialog.getLatestDialog().findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgYes).performClick();
        // The deleted note's result is delivered while the list is still not loaded.
        shadowOf(notes.get()).receiveResult(second.intent, Activity.RESULT_OK, shadowOf(deleted).getResultIntent());

        background.runAll();
        idle();
        // Once the load and the looper run, the list holds Climb and the first new note with its
        // empty text; the deleted note is absent.
        assertEquals(List.of("Climb", ""), rowTexts());
    }

    @Test
    public void aReloadChangesTheShownListOnTheUiThreadOnly() {
        addNote(RIDE, "Climb");
        openNotes(RIDE);
        IntentForResult started = openRow(0);
        addNote(RIDE, "Coffee stop");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        shadowOf(notes.get()).receiveResult(started.intent, Activity.RESULT_OK, new Intent()); // nothing changed: reload
        background.runAll();
        // The load has run on the background executor, but its result waits on the looper, so the
        // adapter still shows one row until idle.
        assertEquals(1, adapter().getItemCount());
        idle();
        assertEquals(List.of("Climb", "Coffee stop"), rowTexts());
    }

    @Test
    public void aRideWithoutNotesShowsTheEmptyCard() {
        addNote(RIDE - 60_000, "other ride");
        openNotes(RIDE);
        assertEquals(List.of(), rowTexts());
        assertEquals(View.VISIBLE, notes.get().findViewById(R.id.ccNoNotes).getVisibility());
    }

    @Test
    public void editedTextIsSavedOnLeavingAndUpdatesTheRow() {
        int id = (int) addNote(RIDE, "Climb");
        openNotes(RIDE);
        IntentForResult started = openRow(0);
        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class, started.intent).setup();
        EditText text = note.get().findViewById(R.id.etNoteText);
        assertEquals("Climb", text.getText().toString());

        text.setText("Climb, 8 %");
        leave(note, started);

        assertEquals("Climb, 8 %", noteColumn(id, "Note"));
        assertEquals(List.of("Climb, 8 %"), rowTexts());
    }

    @Test
    public void aPickedPhotoIsStoredAndOpensFullScreen() {
        int id = (int) addNote(RIDE, "View");
        openNotes(RIDE);
        IntentForResult started = openRow(0);
        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class, started.intent).setup();
        NoteActivity activity = note.get();
        // Registers an activity for ACTION_OPEN_DOCUMENT so the gallery intent resolves when it is
        // started.
        installDocumentsApp();

        activity.findViewById(R.id.ivPhoto).performClick(); // no photo yet: nothing opens
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));

        activity.findViewById(R.id.ivThreeDot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llGallery).performClick();
        // the storage permission is asked first; the gallery opens once it is granted
        assertEquals(97, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction()); // not the gallery
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting alone triggers no callback, so the result the system would deliver is passed in
        // directly.
        activity.onRequestPermissionsResult(97, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(109, gallery.requestCode);
        // The gallery start is a chooser; the intent inside it is the ACTION_OPEN_DOCUMENT picker.
        Intent picker = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // The result arrives between pause and resume, as when the user returns from the picker;
        // the persistable flag lets the note keep access to the URI.
        note.pause();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        note.resume();
        idle();
        // The URI is stored as text in ImagePath.
        assertEquals(photo.toString(), noteColumn(id, "ImagePath"));

        activity.findViewById(R.id.ivPhoto).performClick();
        idle();
        // With a photo set, tapping it shows FullScreenDialog under the tag "tag".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof FullScreenDialog);

        leave(note, started);
        // The list's entry gets the photo path from the note's result, without a reload from the
        // table.
        assertEquals(photo.toString(), adapter().getList().get(0).getImagePath());
    }

    @Test
    public void removingThePhotoNeedsConfirming() {
        int id = (int) addNote(RIDE, "View");
        ContentValues values = new ContentValues();
        values.put("ImagePath", "content://com.android.providers.media.documents/document/image%3A42");
        // Gives the note a photo before the screens open, so Remove has something to clear.
        db.update("Notes", values, "Id = ?", new String[]{String.valueOf(id)});
        openNotes(RIDE);
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, openRow(0).intent).setup().get();

        activity.findViewById(R.id.ivThreeDot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llRemove).performClick();
        // No closes the confirmation and keeps the stored path.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgNo).performClick();
        assertEquals(values.getAsString("ImagePath"), noteColumn(id, "ImagePath"));

        activity.findViewById(R.id.ivThreeDot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llRemove).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnDlgYes).performClick();
        assertFalse(confirm.isShowing());
        // Yes closes the dialog and sets ImagePath to "", the same value addNote writes for a note
        // without a photo.
        assertEquals("", noteColumn(id, "ImagePath"));

        activity.findViewById(R.id.ivPhoto).performClick(); // the photo is gone: nothing opens
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void deletingTheNoteRemovesItsRowAndListEntry() {
        int id = (int) addNote(RIDE, "Climb");
        openNotes(RIDE);
        IntentForResult started = openRow(0);
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, started.intent).setup().get();

        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_three_dots).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_three_dots);
        ShadowDialog.getLatestDialog().findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgYes).performClick();

        assertTrue(activity.isFinishing());
        // noteColumn returns null when no row has the id, so the note's row is gone from the
        // table.
        assertNull(noteColumn(id, "Note"));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("deleteNote", false));
        // recyclerViewId carries the row's position, 0 here, so the list can drop that entry.
        assertEquals(0, result.getIntExtra("recyclerViewId", -1));

        shadowOf(notes.get()).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(List.of(), rowTexts());
        assertEquals(View.VISIBLE, notes.get().findViewById(R.id.ccNoNotes).getVisibility());
    }

    // ---- the app's ways in and out ----

    /** The main screen's Notes button, during the ride that started at startDate. */
    private void openNotes(long startDate) {
        ContentValues ride = new ContentValues();
        ride.put("StartDate", startDate);
        // A Driving row with this start and EndDate 0; the Notes button is then expected to pass
        // startDate as the startdate extra.
        ride.put("EndDate", 0);
        db.insert("Driving", null, ride);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnNotes).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(startDate, intent.getLongExtra("startdate", -1));
        // NotesActivity is built from the exact intent the button started, so it gets the same
        // extras.
        notes = Robolectric.buildActivity(NotesActivity.class, intent).setup();
        idle();
    }

    private IntentForResult openRow(int position) {
        RecyclerView list = notes.get().findViewById(R.id.fragment_listgames_recyclerview);
        // The click target is the row's llNoteItem view, not the whole item view.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llNoteItem).performClick();
        IntentForResult started = shadowOf(notes.get()).getNextStartedActivityForResult();
        assertEquals(107, started.requestCode);
        return started;
    }

    /** Back on the note: it saves, finishes and hands its result to the notes list. */
    private void leave(ActivityController<NoteActivity> note, IntentForResult started) {
        // Back saves the note and sets the result; the lifecycle calls then take the activity
        // through to destroy, as happens after finish.
        note.get().onBackPressed();
        note.pause().stop().destroy();
        assertTrue(note.get().isFinishing());
        // Robolectric delivers no result from one controller to another, so the note's result code
        // and intent are handed to the list here.
        shadowOf(notes.get()).receiveResult(started.intent, shadowOf(note.get()).getResultCode(),
                shadowOf(note.get()).getResultIntent());
        idle();
    }

    /** The device's documents app, which answers ACTION_OPEN_DOCUMENT. */
    private void installDocumentsApp() {
        ComponentName documents = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(documents);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(documents, filter);
    }

    private NotesRecyclerViewAdapter adapter() {
        RecyclerView list = notes.get().findViewById(R.id.fragment_listgames_recyclerview);
        return (NotesRecyclerViewAdapter) list.getAdapter();
    }

    /** The texts of the list's rows, as shown. */
    private List<String> rowTexts() {
        RecyclerView list = notes.get().findViewById(R.id.fragment_listgames_recyclerview);
        // Measuring and laying out creates the view holders; without this pass
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertNotNull("row " + i + " is shown", row);
            // Each row's number must be its position plus one.
            assertEquals(String.valueOf(i + 1), ((TextView) row.itemView.findViewById(R.id.item_note_id)).getText().toString());
            texts.add(((TextView) row.itemView.findViewById(R.id.item_note_text)).getText().toString());
        }
        return texts;
    }

    private long addNote(long rideStart, String text) {
        ContentValues values = new ContentValues();
        values.put("DrivingStartDate", rideStart);
        values.put("Note", text);
        values.put("ImagePath", "");
        // Returns the new row id, which later queries use as the note's id; ImagePath "" means no
        // photo.
        return db.insert("Notes", null, values);
    }

    private String noteColumn(int id, String column) {
        try (Cursor c = db.query("Notes", new String[]{column}, "Id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            // Null when no note has this id.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
