package com.eltevex.cyclingdiary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A Viewholder stores everything that is required for a single row.
 * Here it holds the number, date, text and image of a note.
 */
public class NotesViewHolder extends RecyclerView.ViewHolder {
    private TextView note_id;
    private TextView note_title;
    private TextView note_text;
    private ImageView note_image;
    LinearLayout llNoteItem;

    NotesRecyclerViewAdapter adapter;
    Fragment fragment;
    Activity activity;

    /**
     * Constructor of the viewholder
     * @param itemView usually .findViewById(R.id.XXX)
     * @param adapter - the adapter for RecyclerView
     */
    public NotesViewHolder(View itemView, NotesRecyclerViewAdapter adapter, Activity activity) {
        super(itemView);
        // get the references to the views
        note_id = itemView.findViewById(R.id.item_note_id);
        note_title = itemView.findViewById(R.id.item_note_title);
        note_text = itemView.findViewById(R.id.item_note_text);
        llNoteItem = itemView.findViewById(R.id.llNoteItem);
        note_image = itemView.findViewById(R.id.item_note_image);
        this.adapter = adapter;
        this.fragment = null;
        this.activity = activity;
    }

    /**
     * Constructor of the viewholder
     * @param itemView usually .findViewById(R.id.XXX)
     * @param adapter - the adapter for RecyclerView
     */
    public NotesViewHolder(View itemView, NotesRecyclerViewAdapter adapter, Activity activity, Fragment fragment) {
        super(itemView);
        // get the references to the views
        note_id = itemView.findViewById(R.id.item_note_id);
        note_title = itemView.findViewById(R.id.item_note_title);
        note_text = itemView.findViewById(R.id.item_note_text);
        llNoteItem = itemView.findViewById(R.id.llNoteItem);
        note_image = itemView.findViewById(R.id.item_note_image);
        this.adapter = adapter;
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Bind attributes from note object to note layout
     * @param note - a note object
     */
    public void bind(final Note note) {

        // Holders are recycled, so each bind replaces the listener with one that captures the
        // current note.
        llNoteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NoteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
                // The position is read at click time, not bind time. The caller uses it as the
                // list index on return and ignores it when it is -1.
                intent.putExtra("recyclerViewId", getAdapterPosition());
                intent.putExtra("id", note.getId());
                intent.putExtra("newNote", false);
                // getLocalClassName gives the name relative to the app package, for example
                // "NotesActivity".
                intent.putExtra("callActivity", activity.getLocalClassName());
                // Starting through the fragment sends the result to that fragment. Request code
                // 107 must match what the receiving onActivityResult checks.
                if (fragment != null)
                    fragment.startActivityForResult(intent, 107);
                else
                    activity.startActivityForResult(intent, 107);
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // The shown number is one-based: position 0 shows "1".
        note_id.setText(String.valueOf(getAdapterPosition() + 1));
        note_title.setText(MainActivity.sdf.format(note.getDate()));

        note_text.setText(note.getNote());

        // The time-based signature gives every bind a new cache key, so an image replaced at the
        // same path is always reloaded. Notes with an empty or unreadable path show the camera
        // placeholder instead. Corners are rounded with a radius of 14 pixels.
        Glide.with(itemView)
                .load(Uri.parse(note.getImagePath()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                .transition(new DrawableTransitionOptions().crossFade())
                .error(R.drawable.ic_baseline_camera_alt_grey_256)
                // to force using new loaded image
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(note_image);
    }
}
