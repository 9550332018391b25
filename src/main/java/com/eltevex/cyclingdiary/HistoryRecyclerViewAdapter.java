/*
 * Fills a RecyclerView in HistoryActivity with one row per ride, showing date, distance, duration,
 * calories, a relative end time and a rounded picture. Tapping a row opens RideDetailsActivity for
 * a result with request code 2. The three-dot area opens a menu dialog whose route entry does the
 * same and whose delete entry asks for confirmation, deletes through
 * HistoryActivity.deleteDrivingRow and starts a reload with GetDriving. The list is kept by
 * reference and swapped whole by setDrivingItems, which redraws every row.
 */
package com.eltevex.cyclingdiary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<HistoryRecyclerViewAdapter.HistoryActivityViewHolder> {

    private ArrayList<DrivingItems> arrayListDrivingItems;
    /**
     * Picture corner radius in pixels, worked out once from 6 dp in the constructor.
     */
    int roundCornerValue;
    HistoryActivity historyActivity;

    public HistoryRecyclerViewAdapter(ArrayList<DrivingItems> arrayListDrivingItems, HistoryActivity historyActivity) {
        this.arrayListDrivingItems = arrayListDrivingItems;
        this.historyActivity = historyActivity;
        roundCornerValue = dp2px(historyActivity, 6);
    }

    /**
     * Scales by screen density and adds 0.5 before the int cast so positive results round to
     * nearest; for example 6 dp at density 2.75 gives 16.5 + 0.5 = 17.0, which becomes 17 px.
     */
    public int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public HistoryActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lv_row_item_driving, parent, false);
        return new HistoryActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryActivityViewHolder holder, int position) {
        // The row number counts down: with 5 items, position 0 shows 5 and position 4 shows 1,
        // while the item itself is still read at the adapter position.
        int valuePosition = arrayListDrivingItems.size() - position;
        holder.bind(arrayListDrivingItems.get(position), valuePosition);
    }

    @Override
    public int getItemCount() {
        return arrayListDrivingItems.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDrivingItems(ArrayList<DrivingItems> arrayListDrivingItems) {
        // Keeps the caller's list object itself and redraws all rows, since no per-item change is
        // reported.
        this.arrayListDrivingItems = arrayListDrivingItems;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter reads, so changes made through it appear only after a
     * notify call.
     */
    public ArrayList<DrivingItems> getList() {
        return arrayListDrivingItems;
    }

    /**
     * Inner rather than static, so bind can reach historyActivity and roundCornerValue of the
     * enclosing adapter.
     */
    public class HistoryActivityViewHolder extends RecyclerView.ViewHolder {
        TextView textViewItemId;
        TextView tvDate;
        TextView tvDistance;
        TextView tvDuration;
        TextView tvCalories;
        RelativeTimeTextView tvWhen;
        RelativeLayout rlThreeDot;

        String distanceText;
        String totalTimeText;

        ImageView ivDrivingPicture;

        public HistoryActivityViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bind(final DrivingItems drivingItems, int position) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(historyActivity, RideDetailsActivity.class);
                    intent.putExtra("id", drivingItems.getId());
                    intent.putExtra("list_view_position", position);
                    // CLEAR_TOP with SINGLE_TOP reuses a RideDetailsActivity already in the task
                    // instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The result comes back to HistoryActivity under request code 2.
                    historyActivity.startActivityForResult(intent, 2);
                    historyActivity.overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });

            textViewItemId = itemView.findViewById(R.id.tvId);
            textViewItemId.setText(String.valueOf(position));

            tvDate = itemView.findViewById(R.id.tvDate);
            tvDate.setText(drivingItems.getDateString());

            tvDistance = itemView.findViewById(R.id.tvDistance);
            distanceText = drivingItems.getDistanceString();
            tvDistance.setText(distanceText);

            tvDuration = itemView.findViewById(R.id.tvDuration);
            totalTimeText = drivingItems.getTotalTimeStr();
            tvDuration.setText(totalTimeText);

            tvCalories = itemView.findViewById(R.id.tvCalories);
            tvCalories.setText(drivingItems.getCaloriesStr() + " kcal");

            tvWhen = itemView.findViewById(R.id.timestamp);
            // setReferenceTime takes a long, so the end time is unboxed here and must not be null
            // for any shown item.
            tvWhen.setReferenceTime(drivingItems.getEndDate());

            ivDrivingPicture = itemView.findViewById(R.id.ivDrivingPicture);

            // The Note value is loaded as the picture; if loading fails the gray camera icon is
            // shown, and the timestamp signature means each bind reloads instead of reusing a
            // cached result.
            Glide.with(itemView)
                    .load(drivingItems.getNote())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(roundCornerValue)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(R.drawable.ic_baseline_camera_alt_24_gray)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(ivDrivingPicture);

            rlThreeDot = itemView.findViewById(R.id.rlThreeDot);
            rlThreeDot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   // A new menu dialog is built on every tap; its transparent window background
                   // lets only the layout's own drawing show.
                   Dialog alert = new Dialog(historyActivity);
                    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                    alert.setContentView(R.layout.dialog_driving_menu);
                    LinearLayout llRoute = alert.findViewById(R.id.llRoute);
                    // The route entry is wired only when a non-zero start time exists; otherwise
                    // it is removed from the layout with GONE.
                    if (drivingItems.getStartDate()!=null && drivingItems.getStartDate()!=0L){
                        llRoute.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(historyActivity, RideDetailsActivity.class);
                                intent.putExtra("id", drivingItems.getId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                historyActivity.startActivityForResult(intent, 2);
                                historyActivity.overridePendingTransition(R.anim.enter, R.anim.exit);
                                alert.dismiss();
                            }
                        });
                    }else{
                        llRoute.setVisibility(View.GONE);
                    }

                    // Stored in the holder field declared below the method and overwritten each
                    // time the menu opens.
                    llDelete = alert.findViewById(R.id.llDelete);

                    llDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Dialog confirmDialog;

                            confirmDialog = new Dialog(historyActivity);
                            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            confirmDialog.setContentView(R.layout.dialog);

                            TextView tv = confirmDialog.findViewById(R.id.tvDlgMsg);
                            tv.setText(historyActivity.getString(R.string.stringMsg050));

                            Button btnDlgYes = confirmDialog.findViewById(R.id.btnDlgYes);
                            btnDlgYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle params = new Bundle();
                                    params.putString("HistoryActivity", "Del driving");
                                    CyclingDiary.mFirebaseAnalytics.logEvent("a_Del_driving", params);

                                    // The Long start and end times are turned into Date objects as
                                    // epoch milliseconds for the delete call.
                                    java.util.Date startDate = new Date(drivingItems.getStartDate());
                                    java.util.Date endDate = new Date(drivingItems.getEndDate());
                                    // The returned flag only chooses the toast text: stringMsg051
                                    // on true, stringMsg052 on false.
                                    boolean messageFlag = HistoryActivity.deleteDrivingRow(historyActivity, drivingItems.getId(), startDate, endDate, drivingItems.getNote());
                                    // The reload starts right after the delete, whatever its
                                    // result.
                                    new HistoryActivity.GetDriving(historyActivity, 0).execute();
                                    if (messageFlag) {
                                        Toast.makeText(historyActivity, historyActivity.getString(R.string.stringMsg051), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(historyActivity, historyActivity.getString(R.string.stringMsg052), Toast.LENGTH_LONG).show();
                                    }
                                    confirmDialog.dismiss();
                                }
                            });

                            Button btnDlgNo = confirmDialog.findViewById(R.id.btnDlgNo);
                            btnDlgNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                }
                            });
                            // The confirmation is shown before the menu is dismissed, so only the
                            // confirmation stays on screen.
                            confirmDialog.show();
                            alert.dismiss();
                        }
                    });

                    alert.show();
                }
            });
        }

        LinearLayout llDelete;
    }
}
