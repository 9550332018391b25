/*
 * Shows the notes of the ride held by the activity's RideDetailsActivityViewModel in a
 * RecyclerView, and opens NoteActivity to create or edit them. Each time the view model delivers
 * Data, it is stored in myData and a new adapter is built over its notes list. To add a note, the
 * fragment first inserts an empty row into the Notes table, then passes the new row id and the
 * next list position to NoteActivity under request code 107. onActivityResult changes the shared
 * list in place for deletes, edits and new notes, or reloads all notes of the ride through the
 * GetNotes task. The ccNoNotes card is made visible when the adapter holds no notes and hidden
 * when it holds some.
 */
package com.eltevex.cyclingdiary.ui.notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltevex.cyclingdiary.MainActivity;
import com.eltevex.cyclingdiary.Note;
import com.eltevex.cyclingdiary.NoteActivity;
import com.eltevex.cyclingdiary.NotesRecyclerViewAdapter;
import com.eltevex.cyclingdiary.R;
import com.eltevex.cyclingdiary.RideDetailsActivityViewModel;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotesFragment extends Fragment {

    /**
     * Kept as a field so GetNotes.onPostExecute can look up the RecyclerView inside the inflated
     * layout.
     */
    View root;
    private RecyclerView notesRecyclerView;
    private NotesRecyclerViewAdapter notesRecyclerViewAdapter;
    /**
     * Stays -1 until the first view model delivery sets it from Data.getId.
     */
    private int rideId = -1;
    /**
     * Latest ride data from the view model; null until the first delivery, which doInBackground
     * checks. Its notes list is the one the adapter shows, and onActivityResult and GetNotes
     * change it directly.
     */
    private RideDetailsActivityViewModel.Data myData;
    private CardView ccNoNotes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are hidden by position, so the host's menu must have at least three items, and
        // reordering it would hide different ones.
        MenuItem saveRideMenuItem = menu.getItem(1);
        saveRideMenuItem.setVisible(false);
        MenuItem update_drivingData = menu.getItem(2);
        update_drivingData.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The up arrow enabled in onCreateView acts as back.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else if (id == R.id.menu_add_note) {

            // An empty note row keyed by the ride's start date is inserted before the editor
            // opens, so NoteActivity gets a real row id. insert returns -1 on failure, and that
            // value is passed on unchanged.
            MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("DrivingStartDate", myData.getStartDate());
            cv.put("Note", "");
            cv.put("ImagePath", "");
            long newid = MainActivity.database.insert("Notes", null, cv);

            Intent intent = new Intent(getActivity(), NoteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("callActivity", "RideDetailsActivity");
            // Position the new note will take: the item count is the index just past the last
            // item, e.g. 3 notes give 3, and the newNote branch of onActivityResult inserts there.
            intent.putExtra("recyclerViewId", notesRecyclerViewAdapter.getItemCount());
            intent.putExtra("id", (int) newid);
            intent.putExtra("newNote", true);

            // 107 is the request code that onActivityResult checks for.
            startActivityForResult(intent, 107);
            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_notes, container, false);

        // RideDetailsActivity viewModel ========================================
        RideDetailsActivityViewModel model = new ViewModelProvider(getActivity()).get(RideDetailsActivityViewModel.class);
        // The provider is scoped to the activity, so this is the model instance the host activity
        // holds. Observing with the view lifecycle owner stops deliveries once the view is
        // destroyed.
        model.getData().observe(getViewLifecycleOwner(), new Observer<RideDetailsActivityViewModel.Data>() {
            @Override
            public void onChanged(RideDetailsActivityViewModel.Data data) {
                // Each delivery replaces the adapter with a new one built over the delivered notes
                // list.
                myData = data;
                rideId = myData.getId();

                // instantiate NotesRecyclerViewAdapter
              if (myData.getNotes()!=null){
                notesRecyclerViewAdapter = new NotesRecyclerViewAdapter(myData.getNotes(), getActivity(), NotesFragment.this);
                // set the RecyclerView
                notesRecyclerView = root.findViewById(R.id.fragment_listgames_recyclerview);
                notesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                notesRecyclerView.setAdapter(notesRecyclerViewAdapter);
              }
                // Toggles the empty-state card to match the list that was just delivered.
                if (notesRecyclerViewAdapter.getItemCount() > 0) {
                    ccNoNotes.setVisibility(View.GONE);
                }else{
                    ccNoNotes.setVisibility(View.VISIBLE);
                }
            }
        });

        // show back arrow on Action Bar - Toolbar
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar is null when the activity has no support action bar, so the up arrow
        // is skipped.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // connect button events to the appropriate methods
        ccNoNotes = root.findViewById(R.id.ccNoNotes);
        Button btnNewNote = root.findViewById(R.id.btnNewNote);
        btnNewNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same insert-and-open steps as the add-note menu item, so both entry points give
                // NoteActivity the same extras and request code.
                MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("DrivingStartDate", myData.getStartDate());
                cv.put("Note", "");
                cv.put("ImagePath", "");
                long newid = MainActivity.database.insert("Notes", null, cv);

                Intent intent = new Intent(getActivity(), NoteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("callActivity", "RideDetailsActivity");
                intent.putExtra("recyclerViewId", notesRecyclerViewAdapter.getItemCount());
                intent.putExtra("id", (int) newid);
                intent.putExtra("newNote", true);

                startActivityForResult(intent, 107);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        return root;
    }

    // onResume() ==================================================================================
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request 107 change the list; any other result only clears the
        // touch-block flag at the end.
        if (requestCode == 107 && resultCode == Activity.RESULT_OK) {

            // Missing extras read as false. Delete is checked first, then an edit of an existing
            // note, then a new note; anything else reloads the list.
            boolean textChanged = data.getBooleanExtra("textChanged", false);
            boolean photoChanged = data.getBooleanExtra("photoChanged", false);
            boolean deleteNote = data.getBooleanExtra("deleteNote", false);
            boolean newNote = data.getBooleanExtra("newNote", false);

            if (deleteNote) {
                Log.e("NotesActivity", "onActivityResult: if (deleteNote)");

                int recyclerViewId = data.getIntExtra("recyclerViewId", -1);

                // Bounds check: with 4 notes, only 0 to 3 are removed. The -1 default or an
                // out-of-range index leaves the list unchanged.
                if (recyclerViewId > -1 && recyclerViewId <= notesRecyclerViewAdapter.getList().size() - 1) {
                    notesRecyclerViewAdapter.getList().remove(recyclerViewId);
                    notesRecyclerViewAdapter.notifyItemRemoved(recyclerViewId);
                    // The full refresh after notifyItemRemoved rebinds every row, so rows after
                    // the removed one show their new positions.
                    notesRecyclerViewAdapter.notifyDataSetChanged();
                }

                if (notesRecyclerViewAdapter.getItemCount() > 0) {
                    ccNoNotes.setVisibility(View.GONE);
                } else {
                    ccNoNotes.setVisibility(View.VISIBLE);
                }

            } else if (!newNote & (textChanged | photoChanged)) {
                // The single & and | work on booleans here, so they give the same result as && and
                // ||, just without short-circuiting.
                Log.e("NotesActivity", "onActivityResult: else if (!newNote && (textChanged | photoChanged))");

                // With no adapter yet there is no list to patch, so all notes are reloaded from
                // the database.
                if (notesRecyclerViewAdapter == null) {
                    new GetNotes(NotesFragment.this).execute();
                } else if (!notesRecyclerViewAdapter.getList().isEmpty()) {
                    int recyclerViewId = data.getIntExtra("recyclerViewId", -1);

                    if (recyclerViewId >= 0) {

                        // Read before the flags are applied, so the imageUri extra is parsed even
                        // when only the text changed.
                        Uri newImageUri = Uri.parse(data.getStringExtra("imageUri"));
                        String noteText = data.getStringExtra("noteText");

                        // update the arrayList of notes
                        Note oldNote = notesRecyclerViewAdapter.getList().get(recyclerViewId); // get old note
                        // Only the fields NoteActivity reports as changed are copied onto the Note
                        // already in the list.
                        if (photoChanged) oldNote.setImagePath(newImageUri.toString());  // set photo
                        if (textChanged) oldNote.setNote(noteText);   // set text note

                        // Removing and re-adding at the same index keeps the order, and
                        // notifyItemChanged redraws only that row.
                        notesRecyclerViewAdapter.getList().remove(recyclerViewId); // remove old note from the list
                        notesRecyclerViewAdapter.getList().add(recyclerViewId, oldNote); // add new changed note to the list
                        notesRecyclerViewAdapter.notifyItemChanged(recyclerViewId);
                    }
                }

            } else if (newNote) {
                Log.e("NotesActivity", "onActivityResult: else if (newNote)");

                if (notesRecyclerViewAdapter == null) {
                    new GetNotes(NotesFragment.this).execute();
                } else {
                    int recyclerViewId = data.getIntExtra("recyclerViewId", -1);

                    if (recyclerViewId >= 0) {
                        // The id is the row inserted before NoteActivity was opened, passed back
                        // as the id extra.
                        int noteId = data.getIntExtra("id", -1);
                        Uri newImageUri = Uri.parse(data.getStringExtra("imageUri"));
                        String noteText = data.getStringExtra("noteText");
                        // A missing date extra defaults to 0, the start of the epoch.
                        long date = data.getLongExtra("date", 0);
                        // new note being created - add it with its new id

                        Note newNote2 = new Note(noteId, noteText, "", "", newImageUri.toString(), new Date(date), myData.getStartDate());
                        // The new note has empty latitude and longitude strings. It is inserted at
                        // the position passed out at launch, which was the item count then, so it
                        // normally goes at the end.
                        myData.getNotes().add(recyclerViewId, newNote2);
                        // The adapter is handed the list and reattached, and the whole list is
                        // redrawn.
                        notesRecyclerViewAdapter.setNotes(myData.getNotes());
                        notesRecyclerView.setAdapter(notesRecyclerViewAdapter);
                        notesRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                // The adapter can still be null here if GetNotes was just started; the card then
                // stays visible until onPostExecute sets it.
                if (notesRecyclerViewAdapter != null && notesRecyclerViewAdapter.getItemCount() > 0) {
                    ccNoNotes.setVisibility(View.GONE);
                } else {
                    ccNoNotes.setVisibility(View.VISIBLE);
                }

            } else {
                Log.e("NotesActivity", "onActivityResult: else");
                // An OK result with none of the flags set reloads every note.
                new GetNotes(NotesFragment.this).execute();
            }
        }
        // Runs for every request and result code, so the window accepts touches again even when
        // the result was ignored.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }


    // async task class
    @SuppressLint("StaticFieldLeak")
    static class GetNotes extends AsyncTask<String, Void, String> {
        // Weak references will still allow the Fragment to be garbage-collected
        private final WeakReference<NotesFragment> noteFragmentWeakReference;
        /**
         * Filled on the background thread and read only in onPostExecute.
         */
        private final ArrayList<Note> notes = new ArrayList<>();

        GetNotes(NotesFragment context) {
            // A weak reference, so a pending task does not keep the fragment alive.
            noteFragmentWeakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            NotesFragment noteFragment = noteFragmentWeakReference.get();
            // Only logs; the same fragment checks are made again in the later steps.
            if (noteFragment != null && !noteFragment.isRemoving() && !noteFragment.isHidden()) {
                Log.e("NotesActivity", "GetNotes: onPreExecute()");
            }
        }


        @SuppressLint("Range")
        @Override
        protected String doInBackground(String... params) {
            NotesFragment noteFragment = noteFragmentWeakReference.get();
            // Nothing is loaded if the fragment has been collected, is being removed or is hidden,
            // or before the view model has delivered the ride (its observer then lists the notes).
            // onPreExecute checks the fragment in the same way, and onPostExecute shows only a
            // finished load.
            if (noteFragment == null || noteFragment.myData == null || noteFragment.isRemoving() || noteFragment.isHidden()) {
                return "";
            } else {

                // The rows go into the task's own list, which replaces the shown one in
                // onPostExecute, so the list the RecyclerView reads changes only on the UI thread.
                // Select all notes of this ride
                String selectQuery = "SELECT * FROM Notes WHERE DrivingStartDate = " + noteFragment.myData.getStartDate() + " ORDER BY Id ASC";

                // Rows are read from the connection last stored in MainActivity.database, in
                // ascending Id order.
                Cursor cursor = MainActivity.database.rawQuery(selectQuery, null);

                if (cursor != null) {
                    // The loop runs getCount times and calls moveToNext after every row, including
                    // a failed one, so one bad row is skipped without stopping the rest.
                    int rows = cursor.getCount();
                    // looping through all rows and adding to list
                    if (cursor.moveToFirst()) { // cursor.moveToFirst() returns boolean value
                        for (int i = 0; i < rows; i++) {
                            try {
                                Date date;
                                // An unparseable Date string falls back to the current time. A
                                // null one makes parse throw, and the outer catch skips that row.
                                String strDate = cursor.getString(cursor.getColumnIndex("Date"));
                                // Locale.US keeps the pattern's digits parsed the same on every
                                // device locale.
                                @SuppressLint("SimpleDateFormat") DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                try {
                                    date = originalFormat.parse(strDate);
                                } catch (ParseException ex) {
                                    date = new Date(System.currentTimeMillis());
                                }

                                Note new_note = new Note(cursor.getInt(cursor.getColumnIndex("Id")),
                                        cursor.getString(cursor.getColumnIndex("Note")),
                                        cursor.getString(cursor.getColumnIndex("Latitude")),
                                        cursor.getString(cursor.getColumnIndex("Longitude")),
                                        cursor.getString(cursor.getColumnIndex("ImagePath")),
                                        date,
                                        cursor.getLong(cursor.getColumnIndex("DrivingStartDate")));
                                notes.add(new_note);

                            } catch (Exception e) {
                                // The row is left out of the list; the loop continues with the
                                // next one.
                                e.printStackTrace();
                            }
                            cursor.moveToNext();
                        }
                    }
                    // Closed after the loop, whether or not moveToFirst found rows.
                    cursor.close();
                }
                // onPostExecute updates the UI only for this result.
                return "Executed";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            NotesFragment noteFragment = noteFragmentWeakReference.get();
            // A skipped load returns an empty string, so it fails the "Executed" check and the
            // shown list stays as it is.
            if (noteFragment != null && "Executed".equals(result) && !noteFragment.isRemoving() && !noteFragment.isHidden()) {
                // The list is cleared and refilled rather than replaced, so myData keeps the same
                // list object and now holds the reloaded notes.
                noteFragment.myData.getNotes().clear();
                noteFragment.myData.getNotes().addAll(notes);
                // A fresh adapter and layout manager are set, so this works even when no adapter
                // existed before the reload.
                noteFragment.notesRecyclerViewAdapter = new NotesRecyclerViewAdapter(noteFragment.myData.getNotes(), noteFragment.getActivity(), noteFragment);
                // set the RecyclerView
                noteFragment.notesRecyclerView = noteFragment.root.findViewById(R.id.fragment_listgames_recyclerview);
                noteFragment.notesRecyclerView.setLayoutManager(new LinearLayoutManager(noteFragment.getActivity()));
                noteFragment.notesRecyclerView.setAdapter(noteFragment.notesRecyclerViewAdapter);
                noteFragment.notesRecyclerViewAdapter.notifyDataSetChanged();

                // The empty-state card follows the reloaded count.
                if (noteFragment.notesRecyclerViewAdapter.getItemCount() > 0) {
                    noteFragment.ccNoNotes.setVisibility(View.GONE);
                } else {
                    noteFragment.ccNoNotes.setVisibility(View.VISIBLE);
                }
                Log.e("NotesActivity", "GetNotes: onPostExecute()");
            }
        }

        /**
         * Nothing is published during the load, so there is no progress to show.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
