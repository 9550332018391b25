/*
 * Draws four line charts for one ride: speed, altitude, running calories and the fat those
 * calories equal. The ride's route points come from a view model scoped to the hosting activity.
 * Each time that data changes with a non-empty route, a background task styles the chart axes on
 * the UI thread, builds the entry lists on a worker thread, then hands them to the charts back on
 * the UI thread. An empty route clears all four charts to their no-data message. Units follow
 * MainActivity.units: "km" means metric, and any other value means imperial.
 */
package com.eltevex.cyclingdiary.ui.stats;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.eltevex.cyclingdiary.MainActivity;
import com.eltevex.cyclingdiary.R;
import com.eltevex.cyclingdiary.RideDetailsActivityViewModel;
import com.eltevex.cyclingdiary.Route;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StatsFragment extends Fragment {
    /**
     * Points to this same fragment, set in onCreateView. Inside the anonymous Observer, `this` is
     * the observer, so this field is how the fragment itself reaches the background task.
     */
    private StatsFragment statsFragment;

    /**
     * All four chart fields are assigned in onCreateView, and the background task reads them
     * directly through its weak reference.
     */
    private LineChart mChartSpeed;
    private LineChart mChartAltitude;
    private LineChart mChartCalories;
    private LineChart mChartFats;

    public StatsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Hides the first three items already in the menu by their position. The menu must hold at
        // least three items when this runs, or getItem throws.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            // The up arrow turned on in onCreateView arrives with this id, and it acts like the
            // back button.
            case android.R.id.home: {
                getActivity().onBackPressed();
                return true;
            }
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stats, container, false);

        // Saved here so the observer below can pass the fragment, not itself, to the task.
        statsFragment = this;

        mChartSpeed = view.findViewById(R.id.chartSpeed);
        // Hides the library's description label. The no-data text and color stay on screen until a
        // task sets data.
        mChartSpeed.getDescription().setEnabled(false);
        mChartSpeed.setNoDataTextColor(Color.BLACK);
        mChartSpeed.setNoDataText(getString(R.string.nodata_msg));
        mChartSpeed.setDrawGridBackground(false);

        mChartAltitude = view.findViewById(R.id.chartAltitude);
        mChartAltitude.getDescription().setEnabled(false);
        mChartAltitude.setNoDataTextColor(Color.BLACK);
        mChartAltitude.setNoDataText(getString(R.string.nodata_msg));
        mChartAltitude.setDrawGridBackground(false);

        mChartCalories = view.findViewById(R.id.chartCalories);
        mChartCalories.getDescription().setEnabled(false);
        mChartCalories.setNoDataTextColor(Color.BLACK);
        mChartCalories.setNoDataText(getString(R.string.nodata_msg));
        mChartCalories.setDrawGridBackground(false);

        mChartFats = view.findViewById(R.id.chartFats);
        mChartFats.getDescription().setEnabled(false);
        mChartFats.setNoDataTextColor(Color.BLACK);
        mChartFats.setNoDataText(getString(R.string.nodata_msg));
        mChartFats.setDrawGridBackground(false);

        // Keying the ViewModelProvider on the activity means this fragment shares the activity's
        // RideDetailsActivityViewModel instance and sees the same ride data.
        RideDetailsActivityViewModel model = new ViewModelProvider(getActivity()).get(RideDetailsActivityViewModel.class);
        // Observing with the view's lifecycle owner stops updates once this view is destroyed, so
        // the chart fields are never written after that.
        model.getData().observe(getViewLifecycleOwner(), new Observer<RideDetailsActivityViewModel.Data>() {
            @Override
            public void onChanged(RideDetailsActivityViewModel.Data data) {
                // Every change with points starts a new task, passing the route list plus the
                // crossover speed and weight from the same data snapshot.
                if(data.getRoute().size() > 0){
                    new processData(statsFragment, data.getRoute(), data.getCrossoverspeed(), data.getWeight()).execute();
                }else{
                    // Setting null data and invalidating makes each chart redraw with its no-data
                    // message. The text and color are set again so the empty state matches the one
                    // set up above.
                    mChartSpeed.setData(null);
                    mChartSpeed.invalidate(); // If no more data to be shown
                    mChartSpeed.setDescription(null);
                    mChartSpeed.setNoDataTextColor(Color.BLACK);
                    mChartSpeed.setNoDataText(getString(R.string.nodata_msg));
                    mChartAltitude.setData(null);
                    mChartAltitude.invalidate(); // If no more data to be shown
                    mChartAltitude.setDescription(null);
                    mChartAltitude.setNoDataTextColor(Color.BLACK);
                    mChartAltitude.setNoDataText(getString(R.string.nodata_msg));
                    mChartCalories.setData(null);
                    mChartCalories.invalidate(); // If no more data to be shown
                    mChartCalories.setDescription(null);
                    mChartCalories.setNoDataTextColor(Color.BLACK);
                    mChartCalories.setNoDataText(getString(R.string.nodata_msg));
                    mChartFats.setData(null);
                    mChartFats.invalidate(); // If no more data to be shown
                    mChartFats.setDescription(null);
                    mChartFats.setNoDataTextColor(Color.BLACK);
                    mChartFats.setNoDataText(getString(R.string.nodata_msg));
                }
            }
        });

        // The cast assumes the host is an AppCompatActivity. The bar may be absent, so the up
        // arrow is only enabled when one exists.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /* Defines a nested class to run a process in a background thread */
    private static class processData extends AsyncTask<String, Void, String> {
        /**
         * Entry lists filled by doInBackground and read by onPostExecute. Each task builds new
         * lists, so a run never mixes with an earlier one. The class is static, so it holds no
         * hidden reference to the fragment.
         */
        ArrayList<Entry> speedArrayList = new ArrayList<>();
        ArrayList<Entry> altitudeArrayList = new ArrayList<>();
        ArrayList<Entry> caloriesArrayList = new ArrayList<>();
        ArrayList<Entry> fatsArrayList = new ArrayList<>();
        /**
         * Maps a route index to its "HH:mm" time label. It is filled in doInBackground and read by
         * the x-axis formatters built in onPreExecute.
         */
        HashMap<Integer, String> numMap = new HashMap<>();

        /**
         * These hold the same objects taken from the view model's data when the task is created.
         * weight is unboxed in the calorie sum.
         */
        ArrayList<Route> arrayListRoute;
        Double crossOverSpeed;
        Float weight;

        // Weak reference will prevent potential Context memory leaks.
        private final WeakReference<StatsFragment> weakStatsFragment;

        /**
         * Keeps only a weak reference to the fragment, so a task that is still running does not
         * keep a closed fragment alive.
         */
        processData (StatsFragment context, ArrayList<Route> arrayListRouteC, Double crossOverSpeedC, Float weightC) {
            weakStatsFragment = new WeakReference<>(context);

            arrayListRoute = arrayListRouteC;
            crossOverSpeed = crossOverSpeedC;
            weight = weightC;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work. If the fragment is gone or going,
            // the axes are left alone.
            StatsFragment statsFragment = weakStatsFragment.get();
            if(statsFragment != null && !statsFragment.isRemoving() && !statsFragment.isDetached()){
                // One font is loaded once and used on every axis of all four charts.
                Typeface tfRegular = ResourcesCompat.getFont(statsFragment.getActivity(), R.font.open_sans_regular);

                XAxis xAxis = statsFragment.mChartSpeed.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTypeface(tfRegular);
                // The x values are route indices, so a granularity of 1 keeps axis steps on whole
                // points. That matters because the formatter looks labels up by integer index.
                xAxis.setGranularity(1f);
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(true);
                xAxis.setLabelRotationAngle(90f);
                // Asks for about ten labels without forcing that exact count, so the library can
                // space them.
                xAxis.setLabelCount(10, false);
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // The float axis value is cast to an index into numMap. The map is still
                        // empty here and only holds labels once doInBackground has run. Indices
                        // with no label, such as index 0 or a break, show a blank.
                        String value2 = numMap.get((int) value);
                        return value2 == null ? "" : value2;
                    }
                });

                // The left axis starts at zero and draws grid lines. The right axis further down
                // also starts at zero, but without grid lines or forced granularity.
                YAxis yAxis = statsFragment.mChartSpeed.getAxisLeft();
                yAxis.setTypeface(tfRegular);
                yAxis.setTextColor(Color.BLACK);
                yAxis.setAxisMinimum(0f);
                yAxis.setDrawAxisLine(true);
                yAxis.setDrawGridLines(true);
                yAxis.setGranularityEnabled(true);
                yAxis.setGranularity(1f);

                yAxis = statsFragment.mChartSpeed.getAxisRight();
                yAxis.setTypeface(tfRegular);
                yAxis.setTextColor(Color.BLACK);
                yAxis.setAxisMinimum(0f);
                yAxis.setDrawAxisLine(true);
                yAxis.setDrawGridLines(false);
                yAxis.setGranularityEnabled(false);
                yAxis.setGranularity(1f);

                // The altitude chart gets exactly the same axis setup as the speed chart, with its
                // own formatter on the shared numMap.
                xAxis = statsFragment.mChartAltitude.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTypeface(tfRegular);
                xAxis.setGranularity(1f);
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(true);
                xAxis.setLabelRotationAngle(90f);
                xAxis.setLabelCount(10, false);
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        String value2 = numMap.get((int) value);
                        return value2 == null ? "" : value2;
                    }
                });

                yAxis = statsFragment.mChartAltitude.getAxisLeft();
                yAxis.setTypeface(tfRegular);
                yAxis.setTextColor(Color.BLACK);
                yAxis.setAxisMinimum(0f);
                yAxis.setDrawAxisLine(true);
                yAxis.setDrawGridLines(true);
                yAxis.setGranularityEnabled(true);
                yAxis.setGranularity(1f);

                yAxis = statsFragment.mChartAltitude.getAxisRight();
                yAxis.setTypeface(tfRegular);
                yAxis.setTextColor(Color.BLACK);
                yAxis.setAxisMinimum(0f);
                yAxis.setDrawAxisLine(true);
                yAxis.setDrawGridLines(false);
                yAxis.setGranularityEnabled(false);
                yAxis.setGranularity(1f);

                // The calories chart uses the same axis setup.
                xAxis = statsFragment.mChartCalories.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTypeface(tfRegular);
                xAxis.setGranularity(1f);
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(true);
                xAxis.setLabelRotationAngle(90f);
                xAxis.setLabelCount(10, false);
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        String value2 = numMap.get((int) value);
                        return value2 == null ? "" : value2;
                    }
                });

                yAxis = statsFragment.mChartCalories.getAxisLeft();
                yAxis.setTypeface(tfRegular);
                yAxis.setTextColor(Color.BLACK);
                yAxis.setAxisMinimum(0f);
                yAxis.setDrawAxisLine(true);
                yAxis.setDrawGridLines(true);
                yAxis.setGranularityEnabled(true);
                yAxis.setGranularity(1f);

                yAxis = statsFragment.mChartCalories.getAxisRight();
                yAxis.setTypeface(tfRegular);
                yAxis.setTextColor(Color.BLACK);
                yAxis.setAxisMinimum(0f);
                yAxis.setDrawAxisLine(true);
                yAxis.setDrawGridLines(false);
                yAxis.setGranularityEnabled(false);
                yAxis.setGranularity(1f);

                // The fats chart uses the same axis setup.
                xAxis = statsFragment.mChartFats.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTypeface(tfRegular);
                xAxis.setGranularity(1f);
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(true);
                xAxis.setLabelRotationAngle(90f);
                xAxis.setLabelCount(10, false);
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        String value2 = numMap.get((int) value);
                        return value2 == null ? "" : value2;
                    }
                });

                yAxis = statsFragment.mChartFats.getAxisLeft();
                yAxis.setTypeface(tfRegular);
                yAxis.setTextColor(Color.BLACK);
                yAxis.setAxisMinimum(0f);
                yAxis.setDrawAxisLine(true);
                yAxis.setDrawGridLines(true);
                yAxis.setGranularityEnabled(true);
                yAxis.setGranularity(1f);

                yAxis = statsFragment.mChartFats.getAxisRight();
                yAxis.setTypeface(tfRegular);
                yAxis.setTextColor(Color.BLACK);
                yAxis.setAxisMinimum(0f);
                yAxis.setDrawAxisLine(true);
                yAxis.setDrawGridLines(false);
                yAxis.setGranularityEnabled(false);
                yAxis.setGranularity(1f);
            }
        }

        @Override
        protected String doInBackground(String... params){
            // Running calorie total over the whole route. It never decreases, because breaks add
            // nothing to it.
            double kcal = 0;

            // The fragment is checked again because it may have been removed since onPreExecute.
            // If it is gone, no lists are built and null is returned.
            StatsFragment statsFragment = weakStatsFragment.get();

            if(statsFragment != null && !statsFragment.isRemoving() && !statsFragment.isDetached()){
                // The formatter is created inside the task, so it is not shared with other
                // threads.
                SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm", Locale.US);

                // Starts the calories curve at zero at x = 1. That is the index of the first point
                // that can be computed, since index 0 has no earlier point to measure time from.
                caloriesArrayList.add(new Entry(1, (float) 0));
                for (int i = 0; i < arrayListRoute.size(); i++) {
                    // Index 0 adds no entries to any chart. Each later point uses the time gap
                    // from the point just before it, whether that point was enabled or not.
                    if (i > 0){
                        long millis = arrayListRoute.get(i).getLocationDate() - arrayListRoute.get(i - 1).getLocationDate();

                        //Label enabled points on the x axis with their time
                        if (arrayListRoute.get(i).getEnabled() == 1) {
                            // The location date is treated as epoch milliseconds, the same value
                            // the gap above is built from. Only enabled points get an axis label.
                            numMap.put(i, simpleDateFormatTime.format(arrayListRoute.get(i).getLocationDate()));
                        }

                        if (arrayListRoute.get(i).getEnabled() == 1) {
                            //It's an active point
                            double speed = 0;
                            double elevation = 0;
                            // If reading or converting fails, speed and altitude fall back to 0,
                            // so the point still gets entries and the calorie sum goes on.
                            try {
                                speed = arrayListRoute.get(i).getSpeed();
                                elevation = arrayListRoute.get(i).getAltitude();
                                // Imperial converts both speed and altitude. Metric converts only
                                // speed, so altitude stays in metres.
                                if (MainActivity.units.equals("km")) {
                                    //Speed from m/s to km/h
                                    speed = speed * 3.6;
                                } else {
                                    //Speed from m/s to mph
                                    speed = speed * 2.23694;
                                    //Altitude from m to ft
                                    elevation = elevation * 3.28084;
                                }
                            } catch (NumberFormatException e) {
                                Log.e("NumberFormat Exception:", e.getMessage());
                                e.printStackTrace();
                                speed = 0;
                                elevation = 0;
                            } catch (Exception e) {
                                Log.e("Exception:", e.getMessage());
                                e.printStackTrace();
                                speed = 0;
                                elevation = 0;
                            }

                            // Speed and altitude entries exist only for enabled points. Their x is
                            // the route index, so breaks leave gaps in x that the line joins
                            // across.
                            speedArrayList.add(new Entry(i, (float) speed));
                            altitudeArrayList.add(new Entry(i, (float) elevation));

                            double mets = 4;
                            // The mph limits are the km/h limits divided by about 1.609. For
                            // example, 5 m/s is 18 km/h, which falls in the 16 to 19 band, so METs
                            // are 6. In imperial the same speed is 11.18 mph, which falls in the
                            // 9.94 to 11.80 band, so METs are also 6.
                            if (MainActivity.units.equals("km")) {
                                //METs by speed range (km/h)
                                if (speed <= 16) {
                                    mets = 4;
                                } else if (speed > 16 && speed <= 19) {
                                    mets = 6;
                                } else if (speed > 19 && speed <= 22) {
                                    mets = 8;
                                } else if (speed > 22 && speed <= 25) {
                                    mets = 10;
                                } else if (speed > 25 && speed <= 32) {
                                    mets = 12;
                                } else {
                                    mets = 16;
                                }
                            } else {
                                //METs by speed range (mph)
                                if (speed <= 9.94) {
                                    mets = 4;
                                } else if (speed > 9.94 && speed <= 11.80) {
                                    mets = 6;
                                } else if (speed > 11.80 && speed <= 13.67) {
                                    mets = 8;
                                } else if (speed > 13.67 && speed <= 15.53) {
                                    mets = 10;
                                } else if (speed > 15.53 && speed <= 19.88) {
                                    mets = 12;
                                } else {
                                    mets = 16;
                                }
                            }

                            //Calories for METs
                            double seconds = (double) millis / 1000.0;
                            // The gap in milliseconds is turned into hours, because the calorie
                            // formula is METs times weight times hours.
                            double minutes = seconds / 60.0;
                            double hours = minutes / 60.0;
                            // For example, with METs 6, weight 70 and a 30000 ms gap: hours =
                            // 30000 / 1000 / 60 / 60 = 0.008333, so kcal grows by 6 × 70 ×
                            // 0.008333 = 3.5.
                            kcal = kcal + (mets * weight * hours);
                            // Calories get an entry at every index from 1 onward. At a break the
                            // total is repeated, so the curve stays flat.
                            caloriesArrayList.add(new Entry(i, (float) kcal));
                        } else {
                            //It's a break
                            caloriesArrayList.add(new Entry(i, (float) kcal));
                        }

                        // Grams of fat are kcal / 7.7. For example, 77
                        // kcal gives 10 g, or 0.3527 oz in imperial units.
                        double fats = kcal / 7.7;
                        // Fat also gets an entry at every index from 1 onward and follows the
                        // running kcal. For example, 3.5 kcal gives 0.4545 g, or 0.01603 oz in
                        // imperial.
                        if (MainActivity.units.equals("km")) {
                            fatsArrayList.add(new Entry(i, (float) fats));
                        } else {
                            //Grams to OZ
                            fats = 0.03527 * fats;
                            fatsArrayList.add(new Entry(i, (float) fats));
                        }
                    }
                }
                // The returned string only marks success. onPostExecute ignores it and checks the
                // fragment itself.
                return "Executed";
            }

            // Returned when the fragment was gone before any work. onPostExecute still runs and
            // leaves the charts as they are.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread with the lists that doInBackground finished building.
            StatsFragment statsFragment = weakStatsFragment.get();
            // The fragment can be removed while the background work runs, so it is checked again
            // before charts are touched: a fully removed fragment is no longer added.
            if(statsFragment != null && statsFragment.isAdded() && !statsFragment.isRemoving() && !statsFragment.isDetached()){
                // The legend label comes from a string resource and is shown in upper case. The
                // other three data sets are built the same way with their own labels.
                LineDataSet lineDataSetSpeed = new LineDataSet(speedArrayList, statsFragment.getString(R.string.stringMsg127).toUpperCase());
                lineDataSetSpeed.setLineWidth(1f);
                lineDataSetSpeed.setCircleRadius(1.5f);
                lineDataSetSpeed.setValueTextSize(9f);
                lineDataSetSpeed.setDrawCircleHole(false);
                // Point circles and value text are turned off, so only the line and its filled
                // area are drawn.
                lineDataSetSpeed.setDrawCircles(false);
                lineDataSetSpeed.setDrawFilled(true);

                // One gradient drawable, loaded once, fills the area under all four lines. Alpha
                // 255 draws it fully opaque.
                Drawable drawable = ContextCompat.getDrawable(statsFragment.getContext(), R.drawable.color_gradient_charts);
                lineDataSetSpeed.setFillDrawable(drawable);
                lineDataSetSpeed.setFillAlpha(255);
                lineDataSetSpeed.setHighLightColor(Color.rgb(244, 117, 117));
                lineDataSetSpeed.setColor(ResourcesCompat.getColor(statsFragment.getResources(), R.color.fontTitleColorRed, null));
                lineDataSetSpeed.setCircleColor(ResourcesCompat.getColor(statsFragment.getResources(), R.color.fontTitleColorRed, null));
                lineDataSetSpeed.setDrawValues(false);

                // Each chart gets its own list holding a single data set.
                List<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
                lineDataSets.add(lineDataSetSpeed);
                LineDataSet lineDataSetAltitude = new LineDataSet(altitudeArrayList, statsFragment.getString(R.string.stringMsg176).toUpperCase());
                lineDataSetAltitude.setLineWidth(1f);
                lineDataSetAltitude.setCircleRadius(1.5f);
                lineDataSetAltitude.setValueTextSize(9f);
                lineDataSetAltitude.setDrawCircleHole(false);
                lineDataSetAltitude.setDrawCircles(false);
                lineDataSetAltitude.setDrawFilled(true);
                lineDataSetAltitude.setFillDrawable(drawable);
                lineDataSetAltitude.setFillAlpha(255);
                lineDataSetAltitude.setHighLightColor(Color.rgb(244, 117, 117));
                lineDataSetAltitude.setColor(ResourcesCompat.getColor(statsFragment.getResources(), R.color.fontTitleColorRed, null));
                lineDataSetAltitude.setCircleColor(ResourcesCompat.getColor(statsFragment.getResources(), R.color.fontTitleColorRed, null));
                lineDataSetAltitude.setDrawValues(false);

                List<ILineDataSet> lineDataSets2 = new ArrayList<ILineDataSet>();
                lineDataSets2.add(lineDataSetAltitude);

                LineDataSet lineDataSetCalories = new LineDataSet(caloriesArrayList, statsFragment.getString(R.string.stringMsg047).toUpperCase());
                lineDataSetCalories.setLineWidth(1f);
                lineDataSetCalories.setCircleRadius(1.5f);
                lineDataSetCalories.setValueTextSize(9f);
                lineDataSetCalories.setDrawCircleHole(false);
                lineDataSetCalories.setDrawCircles(false);
                lineDataSetCalories.setDrawFilled(true);
                lineDataSetCalories.setFillDrawable(drawable);
                lineDataSetCalories.setFillAlpha(255);
                lineDataSetCalories.setHighLightColor(Color.rgb(244, 117, 117));
                lineDataSetCalories.setColor(ResourcesCompat.getColor(statsFragment.getResources(), R.color.fontTitleColorRed, null));
                lineDataSetCalories.setCircleColor(ResourcesCompat.getColor(statsFragment.getResources(), R.color.fontTitleColorRed, null));
                lineDataSetCalories.setDrawValues(false);

                List<ILineDataSet> lineDataSets3 = new ArrayList<ILineDataSet>();
                lineDataSets3.add(lineDataSetCalories);

                LineDataSet lineDataSetFats = new LineDataSet(fatsArrayList, statsFragment.getString(R.string.stringMsg181).toUpperCase());
                lineDataSetFats.setLineWidth(1f);
                lineDataSetFats.setCircleRadius(1.5f);
                lineDataSetFats.setValueTextSize(9f);
                lineDataSetFats.setDrawCircleHole(false);
                lineDataSetFats.setDrawCircles(false);
                lineDataSetFats.setDrawFilled(true);
                lineDataSetFats.setFillDrawable(drawable);
                lineDataSetFats.setFillAlpha(255);
                lineDataSetFats.setHighLightColor(Color.rgb(244, 117, 117));
                lineDataSetFats.setColor(ResourcesCompat.getColor(statsFragment.getResources(), R.color.fontTitleColorRed, null));
                lineDataSetFats.setCircleColor(ResourcesCompat.getColor(statsFragment.getResources(), R.color.fontTitleColorRed, null));
                lineDataSetFats.setDrawValues(false);

                List<ILineDataSet> lineDataSets4 = new ArrayList<>();
                lineDataSets4.add(lineDataSetFats);

                // Setting the data replaces anything from an earlier run. animateY(500) then grows
                // each chart upward over 500 ms, which also redraws it, and the x-axis labels now
                // resolve from the filled numMap.
                statsFragment.mChartSpeed.setData(new LineData(lineDataSets));
                statsFragment.mChartSpeed.animateY(500);
                statsFragment.mChartAltitude.setData(new LineData(lineDataSets2));
                statsFragment.mChartAltitude.animateY(500);
                statsFragment.mChartCalories.setData(new LineData(lineDataSets3));
                statsFragment.mChartCalories.animateY(500);
                statsFragment.mChartFats.setData(new LineData(lineDataSets4));
                statsFragment.mChartFats.animateY(500);
            }
        }

        /**
         * doInBackground never publishes progress, so this callback has nothing to do.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
