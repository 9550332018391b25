/*
 * Lists the notes stored for one ride, keyed by the ride's start time, and keeps that list in step
 * with edits made in NoteActivity. onCreate reads the start time from the launching intent and
 * starts a GetNotes task. That task queries the Notes table off the UI thread and, in
 * onPostExecute, installs its list as the activity's notes, builds the adapter and binds the
 * RecyclerView. The add button and the add-note menu item each insert an empty Notes row first,
 * then open NoteActivity with request code 107. onActivityResult then patches the adapter's list
 * in place, or reloads through GetNotes while no adapter exists yet. After loading, the activity
 * and the adapter hold the same ArrayList.
 */
package com.eltevex.cyclingdiary;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This class shows up list of notes related to ride item of the history
 */
public class NotesActivity extends AppCompatActivity {

    /**
     * Assigned only in GetNotes.onPostExecute, so it stays null until the first load finishes.
     */
    private RecyclerView notesRecyclerView;
    /**
     * Null until the first GetNotes run completes, and onActivityResult treats null as "not loaded
     * yet" and reloads instead of patching. Once set, it wraps the same ArrayList object as notes,
     * so edits through getList() also change notes.
     */
    private NotesRecyclerViewAdapter notesRecyclerViewAdapter;

    /**
     * Ride start time from the "startdate" extra, or -1 if missing. It is both the key GetNotes
     * filters Notes rows on and the DrivingStartDate written into each new row.
     */
    long startDate;
    int rideId;

    /**
     * Placeholder card for an empty list. The load, delete and new-note paths set its visibility
     * from the adapter's item count.
     */
    private CardView ccNoNotes;
    /**
     * Starts empty, so notes.size() is 0 if a note is added before the first load. GetNotes later
     * replaces this reference with its own list, and a new-note result inserts into it.
     */
    private ArrayList<Note> notes = new ArrayList<>();

    /**
     * To set Language
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource this activity loads afterwards uses the chosen
        // locale; "en_US" is used when nothing is stored.
        SharedPreferences sharedPrefs = newBase.getSharedPreferences("com.eltevex.cyclingdiary_preferences", Context.MODE_PRIVATE);
        String localeInfo = sharedPrefs.getString("language", "en_US");

        Locale myLocale;

        // "de_DE" splits into "de" and "DE" and gives Locale("de", "DE"). A value with no
        // underscore, such as "de", or with two, such as "a_b_c", falls back to the device
        // default.
        String[] temp = localeInfo.split("_");
        if (temp.length == 2) {
            // if the length of the locale info  is 2 we use first part is language and second is the location
            String language = temp[0];
            String country = temp[1];
            myLocale = new Locale(language, country);
        } else {
            // otherwise the default locale is used
            myLocale = Locale.getDefault();
        }

        super.attachBaseContext(ContextWrapper.wrap(newBase, myLocale));
    }

    /**
     * OnCreate method to initialize variables of the class and other stuff
     * @param savedInstanceState - standard param
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        // Setup the action bar
        setupActionBar();

        // Get start date and id of the ride
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing, in which case GetNotes looks for rows whose
        // DrivingStartDate is -1.
        startDate = intent.getLongExtra("startdate", -1);
        rideId = intent.getIntExtra("id", -1);

        // User interface special cases
        ccNoNotes = findViewById(R.id.ccNoNotes);

        // Button to add a new note
        Button btnNewNote = findViewById(R.id.btnNewNote);
        // Each click inserts a placeholder row first, so NoteActivity receives a real database id
        // to edit rather than creating the row itself.
        btnNewNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add an empty note to the database to get an id for it, then open NoteActivity
                MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("DrivingStartDate", startDate);
                values.put("Note", "");
                values.put("ImagePath", "");
                // SQLiteDatabase.insert returns the new row id, or -1 on error. The long is cast
                // to int for the extra.
                long newid = MainActivity.database.insert("Notes", null, values);

                Intent intent = new Intent(NotesActivity.this, NoteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
                // The new note's position is the current list size: with 3 notes it is index 3, so
                // onActivityResult can insert it at the end.
                intent.putExtra("recyclerViewId", notes.size());
                intent.putExtra("id", (int) newid);
                intent.putExtra("newNote", true);
                intent.putExtra("callActivity", "NotesActivity");
                // Request code 107 is the only one onActivityResult acts on. NotesViewHolder uses
                // the same code when an existing note is opened.
                startActivityForResult(intent, 107);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Loads asynchronously, so the adapter and RecyclerView fields are null until
        // onPostExecute runs.
        new GetNotes(this).execute();

        setTitle(R.string.title_note);
    }

    @SuppressLint("LongLogTag")
    @SuppressWarnings({"ConstantConditions", "UnnecessaryBoxing"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and non-OK results skip every branch and only clear the
        // not-touchable flag below.
        if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                // The four flags pick the branch. Delete wins over everything, then an edit of an
                // existing note, then a new note, and any other OK result reloads from the
                // database.
                Boolean textChanged = data.getBooleanExtra("textChanged", false);
                Boolean photoChanged = data.getBooleanExtra("photoChanged", false);
                Boolean deleteNote = data.getBooleanExtra("deleteNote", false);
                Boolean newNote = data.getBooleanExtra("newNote", false);

                if (deleteNote) {

                    final String TAG = "NotesActivity";
                    Log.e(TAG, "onActivityResult: if (deleteNote)");

                    // The list position the note had when the editor was opened, sent back by
                    // NoteActivity.
                    int id = data.getIntExtra("recyclerViewId", -1);

                    // The default -1 and any index past the end are ignored. Only indexes 0 to
                    // size-1 are removed. Before the first load the list is reloaded instead.
                    if (notesRecyclerViewAdapter == null) {
                        new GetNotes(this).execute();
                    } else if ((id > -1) && (id <= (notesRecyclerViewAdapter.getList().size() - 1))) {
                        notesRecyclerViewAdapter.getList().remove(id);
                        notesRecyclerViewAdapter.notifyItemRemoved(id);
                        // After removal every row is rebound, so the 1-based numbers
                        // NotesViewHolder shows shift down. For example, deleting index 0 of 3
                        // makes the old rows 2 and 3 show 1 and 2.
                        notesRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    // User interface special cases
                    if (notesRecyclerViewAdapter != null && notesRecyclerViewAdapter.getItemCount() > 0)
                        ccNoNotes.setVisibility(View.GONE);
                    else
                        ccNoNotes.setVisibility(View.VISIBLE);

                } else {

                    // Single | on two booleans evaluates both sides but gives the same truth value
                    // as ||. Only an edit of an existing note reaches this branch.
                    if (!newNote && (textChanged | photoChanged)) {

                        final String TAG = "NotesActivity";
                        Log.e(TAG, "onActivityResult: else if (!newNote && (textChanged | photoChanged))");

                        if (notesRecyclerViewAdapter == null) {
                            new GetNotes(this).execute();
                        } else {
                            // An empty list has nothing to patch, so the result is dropped without
                            // a reload.
                            if (!notesRecyclerViewAdapter.getList().isEmpty()) {

                                int recyclerViewId = data.getIntExtra("recyclerViewId", -1);

                                if (recyclerViewId >= 0) {

                                    // Uri.parse followed by toString gives back the path string.
                                    // photoChanged decides whether it replaces the stored path,
                                    // and textChanged decides whether noteText replaces the text.
                                    Uri imageUri = Uri.parse(data.getStringExtra("imageUri"));
                                    String noteText = data.getStringExtra("noteText");

                                    Note updatedNote = notesRecyclerViewAdapter.getList().get(recyclerViewId);

                                    if (photoChanged) {
                                        updatedNote.setImagePath(imageUri.toString());
                                    }

                                    if (textChanged) {
                                        updatedNote.setNote(noteText);
                                    }

                                    // get() returned the object held in the list, so the setters
                                    // already changed it. The remove and re-add keep it at the
                                    // same index.
                                    notesRecyclerViewAdapter.getList().remove(recyclerViewId);
                                    notesRecyclerViewAdapter.getList().add(recyclerViewId, updatedNote);
                                    // Only this row is rebound, and the other rows keep their
                                    // views.
                                    notesRecyclerViewAdapter.notifyItemChanged(recyclerViewId);
                                }
                            }
                        }
                    } else if (newNote) {

                        final String TAG = "NotesActivity";
                        Log.e(TAG, "onActivityResult: else if (newNote)");

                        if (notesRecyclerViewAdapter == null) {
                            new GetNotes(this).execute();
                        } else {

                            // Equals the notes.size() sent when the editor was opened, so the new
                            // note goes at the end unless the list changed meanwhile.
                            int recyclerViewId = data.getIntExtra("recyclerViewId", -1);

                            if (recyclerViewId >= 0) {

                                int id = data.getIntExtra("id", -1);
                                Uri imageUri = Uri.parse(data.getStringExtra("imageUri"));
                                String noteText = data.getStringExtra("noteText");

                                // Milliseconds since the epoch, or 0 when NoteActivity sent no
                                // date.
                                long longTimeStamp = data.getLongExtra("date", 0);

                                // Latitude and longitude are set to empty strings here, whereas
                                // notes from GetNotes carry the row's stored values.
                                Note newNote_ = new Note(id, noteText, "", "", imageUri.toString(), new Date(longTimeStamp), startDate);

                                // ArrayList.add(index, item) accepts indexes from 0 to size. For
                                // example, an index of 3 in a list of 3 appends the note.
                                notes.add(recyclerViewId, newNote_);

                                // setNotes stores the same list and calls notifyDataSetChanged.
                                // Setting the adapter again makes the RecyclerView rebuild its
                                // rows.
                                notesRecyclerViewAdapter.setNotes(notes);
                                notesRecyclerView.setAdapter(notesRecyclerViewAdapter);
                                notesRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        }

                        // User interface special cases
                        if (notesRecyclerViewAdapter != null && notesRecyclerViewAdapter.getItemCount() > 0)
                            ccNoNotes.setVisibility(View.GONE);
                        else
                            ccNoNotes.setVisibility(View.VISIBLE);

                    } else {
                        final String TAG = "NotesActivity";
                        Log.e(TAG, "onActivityResult: else");
                        // Reached by an OK result with none of the flags set, and rereads the
                        // whole list from the database.
                        new GetNotes(this).execute();
                    }
                }
            }
        }
        // Runs for every request and result code, so any FLAG_NOT_TOUCHABLE set on this window is
        // lifted when an editor returns.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * To come back to main screen
     */
    @Override
    public void onBackPressed() {
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is reused and the
        // activities above it are dropped, rather than a new instance being stacked.
        Intent intent = new Intent(NotesActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
        finish();
        super.onBackPressed();
    }

    /**
     * Override onCreateOptionsMenu() to inflate our custom menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the ride details menu and hides the items at indexes 1 and 2. The menu must hold
        // at least three items, or getItem throws.
        getMenuInflater().inflate(R.menu.ride_details_menu, menu);

        // Hide the second and third menu items
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Override onOptionsItemSelected() to call the required action when a menu item is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow (android.R.id.home) takes the same path as the Back key.
        switch (item.getItemId()){
            case android.R.id.home:

                onBackPressed();
                return true;

            // Same steps as the add button in onCreate. After the editor starts, the break passes
            // control on to the superclass handler.
            case R.id.menu_add_note:

                // Add an empty note to the database to get an id for it, then open NoteActivity
                MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("DrivingStartDate", startDate);
                values.put("Note", "");
                values.put("ImagePath", "");
                long newid = MainActivity.database.insert("Notes", null, values);

                Intent intent = new Intent(NotesActivity.this, NoteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
                intent.putExtra("recyclerViewId", notes.size());
                intent.putExtra("id", (int) newid);
                intent.putExtra("newNote", true);
                intent.putExtra("callActivity", "NotesActivity");
                startActivityForResult(intent, 107);
                overridePendingTransition(R.anim.enter, R.anim.exit);

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Set up the action bar
     */
    private void setupActionBar() {
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Task that loads all notes related to startDate
     */
    static class GetNotes extends AsyncTask<String, Void, String> {

        /**
         * The weak reference lets the activity be collected while the task still runs. Each phase
         * rechecks it and stops if the activity is null, finishing or destroyed.
         */
        private final WeakReference<NotesActivity> noteActivityWeakReference;
        /**
         * Filled on the background thread and handed to the activity in onPostExecute. Each task
         * starts with an empty list, so every run is a full reload.
         */
        private final ArrayList<Note> notes = new ArrayList<>();

        GetNotes(NotesActivity notesActivity) {
            noteActivityWeakReference = new WeakReference<>(notesActivity);
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPreExecute() {
            // Get a reference to the activity if it is still there
            NotesActivity notesActivity = noteActivityWeakReference.get();
            if (notesActivity == null || notesActivity.isFinishing() || notesActivity.isDestroyed())
                return;

            final String TAG = "NotesActivity";
            Log.e(TAG, "GetNotes: onPreExecute()");
        }

        @SuppressLint("LongLogTag")
        @Override
        protected String doInBackground(String... strings) {
            // Get a reference to the activity if it is still there
            NotesActivity notesActivity = noteActivityWeakReference.get();
            if (notesActivity == null || notesActivity.isFinishing() || notesActivity.isDestroyed())
                return null;

            // A reload fills the task's own list, which replaces the shown one in onPostExecute, so
            // the list the RecyclerView reads changes only on the UI thread.

            int id;
            String note, latitude, longitude, image, date;
            Date date_;
            long drivingStartDate;

                try {
                    // Uses the static helper and database field on MainActivity, the same ones the
                    // add paths use.
                    MainActivity.database = MainActivity.dbhelper.getWritableDatabase();

                    // Rows are filtered on the ride start time and sorted by Id. A newly inserted
                    // note gets a larger id and lands last, which matches the notes.size() index
                    // used when adding.
                    Cursor resultSet = MainActivity.database.rawQuery("SELECT * FROM Notes WHERE DrivingStartDate = "
                            + notesActivity.startDate + " ORDER BY Id ASC", null);

                    if (resultSet != null) {
                        // The loop runs getCount() times after moveToFirst, stepping with
                        // moveToNext at the end of each pass.
                        int rows = resultSet.getCount();

                        if (resultSet.moveToFirst()) {

                            for (int i = 0; i < rows; i++) {
                                // A row that fails to read is logged and skipped, and the cursor
                                // still advances, so one bad row does not end the loop early.
                                try{
                                    id = resultSet.getInt(resultSet.getColumnIndex("Id"));
                                    note = resultSet.getString(resultSet.getColumnIndex("Note"));
                                    latitude = resultSet.getString(resultSet.getColumnIndex("Latitude"));
                                    longitude = resultSet.getString(resultSet.getColumnIndex("Longitude"));
                                    image = resultSet.getString(resultSet.getColumnIndex("ImagePath"));
                                    date = resultSet.getString(resultSet.getColumnIndex("Date"));
                                    drivingStartDate = resultSet.getLong(resultSet.getColumnIndex("DrivingStartDate"));

                                    // Date text is parsed with the pattern yyyy-MM-dd HH:mm:ss,
                                    // and Locale.US keeps the parsing independent of the language
                                    // the user chose. Text that does not match takes the current
                                    // time instead.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    try {
                                        date_ = sdf.parse(date);
                                    } catch (ParseException e) {
                                        date_ = new Date(System.currentTimeMillis());
                                    }

                                    notes.add(new Note(id, note, latitude, longitude, image, date_, drivingStartDate));

                                } catch(Exception e){
                                    e.printStackTrace();
                                }

                                resultSet.moveToNext();
                            }
                        }
                        resultSet.close(); // Close cursor
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Returned even when the query threw, so onPostExecute then shows an empty list and
            // the no-notes card.
            return "Executed";
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(String result) {
            // Get a reference to the activity if it is still there
            NotesActivity notesActivity = noteActivityWeakReference.get();
            if (notesActivity == null || notesActivity.isFinishing() || notesActivity.isDestroyed())
                return;

            // Hand the notes over to the recycler view
            notesActivity.notes = notes;
            notesActivity.notesRecyclerViewAdapter = new NotesRecyclerViewAdapter(notesActivity.notes, notesActivity);
            // The RecyclerView field is assigned here, not in onCreate, so it is null until the
            // first load ends.
            notesActivity.notesRecyclerView = notesActivity.findViewById(R.id.fragment_listgames_recyclerview);
            notesActivity.notesRecyclerView.setLayoutManager(new LinearLayoutManager(notesActivity));
            notesActivity.notesRecyclerView.setAdapter(notesActivity.notesRecyclerViewAdapter);
            notesActivity.notesRecyclerViewAdapter.notifyDataSetChanged();

            // User interface special cases
            if (notesActivity.notesRecyclerViewAdapter.getItemCount() > 0)
                notesActivity.ccNoNotes.setVisibility(View.GONE);
            else
                notesActivity.ccNoNotes.setVisibility(View.VISIBLE);

            final String TAG = "NotesActivity";
            Log.e(TAG, "GetNotes: onPostExecute()");
        }
    }
}
