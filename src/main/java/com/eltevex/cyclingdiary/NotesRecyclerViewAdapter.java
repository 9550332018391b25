package com.eltevex.cyclingdiary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The class is used as an adapter between the list of notes and a recyclerview
 */
public class NotesRecyclerViewAdapter extends RecyclerView.Adapter<NotesViewHolder> {

    /**
     * The adapter holds the caller's list itself, not a copy. Callers may change it through
     * getList(), then must call a notify method.
     */
    private ArrayList<Note> notes;

    Activity activity;
    Fragment fragment;

    /**
     * Constructor of the class
     * @param items - ArrayList of Note items to setup adapter
     * @param activity - activity to start new Intent with result
     */
    public NotesRecyclerViewAdapter(ArrayList<Note> items, Activity activity) {
        notes = items;
        this.activity = activity;
        // With no fragment, row clicks start NoteActivity from the activity, so the result goes to
        // the activity's onActivityResult.
        fragment = null;
    }

    /**
     * Constructor of the class
     * @param items - ArrayList of Note items to setup adapter
     * @param activity - activity to start new Intent with result
     * @param fragment - fragment to start new Intent with result
     */
    public NotesRecyclerViewAdapter(ArrayList<Note> items, Activity activity, Fragment fragment) {
        notes = items;
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * onCreateViewHolder() gets called every time the RecyclerView needs a new row representation.
     * You have to inflate the row layout from XML.
     * Your own ViewHolder constructor takes care of finding and storing sub-views inside the row layout.
     * @param parent The surrounding ViewGroup.
     * @param viewType This ViewType can be used in order to use different row layouts inside the RecyclerView.
     * @return A new ViewHolder that stores all views for one row.
     */
    @NonNull
    @Override
    public NotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);

        // The holder is chosen by whether a fragment was given, so the result of a row click
        // reaches the fragment that hosts the list.
        if (fragment != null) {
            return new NotesViewHolder(view, this, activity, fragment);
        } else {
            return new NotesViewHolder(view, this, activity);
        }
    }

    /**
     * You need to bind your data to your ViewHolder.
     * @param holder the viewholder to be updated
     * @param position the position of the viewholder
     */
    @Override
    public void onBindViewHolder(@NonNull NotesViewHolder holder, final int position) {
        holder.bind(notes.get(position));
    }

    /**
     * Method to return the number of items
     * @return - size of the notes list
     */
    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Method to replace the list of notes
     * @param notes - new list of notes
     */
    public void setNotes(ArrayList<Note> notes) {
        // Only the reference is replaced. The old list is left as it was.
        this.notes = notes;
        notifyDataSetChanged();
    }

    /**
     * Method to get the list of notes
     * @return ArrayList of Note
     */
    public ArrayList<Note> getList() {

        return notes;
    }
}
