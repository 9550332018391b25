/*
 * Loads one stored ride from SQLite on a background AsyncTask and publishes it, with ready-to-show
 * strings, through LiveData. setData starts a GetDriving task whose doInBackground reads the
 * Driving row, then the location rows between the ride's start and end times, then the Notes rows
 * keyed by the ride's start time, all into one Data object. onPostExecute hands that object to
 * mData, which callers observe through getData. The database comes from MainActivity's shared
 * fields when both are set, otherwise from the SQLDBhelper singleton, and the number formatting
 * follows MainActivity.units.
 */
package com.eltevex.cyclingdiary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * As a ViewModel it outlives configuration changes, so the last loaded ride stays in mData until
 * setData is called again.
 */
public class RideDetailsActivityViewModel extends ViewModel {
    /**
     * Written only from onPostExecute, which runs on the main thread, so setValue is allowed
     * there; outside code sees it read-only through getData.
     */
    private final MutableLiveData<Data> mData = new MutableLiveData<Data>();

    /**
     * Each call starts a new task; overlapping calls each post their own Data, and whichever
     * finishes last is the value observers keep.
     */
    void setData(int id) {
        new GetDriving(RideDetailsActivityViewModel.this, id).execute();
    }

    public LiveData<Data> getData() {
        return mData;
    }


    /**
     * Static, so it reaches the view model only through the explicit field below; the result is
     * carried in the data field, not in the String return value.
     */
    static class GetDriving extends AsyncTask<String, Void, String> {

        RideDetailsActivityViewModel rideDetailsActivityViewModel;
        int id; // -1 = last entry, else id of the entry
        /**
         * Filled in doInBackground and posted whole in onPostExecute; anything not read from the
         * database keeps Data's defaults of zero, -1 or empty string.
         */
        Data data = new Data();

        public GetDriving(RideDetailsActivityViewModel rideDetailsActivityViewModel, int id) {
            this.rideDetailsActivityViewModel = rideDetailsActivityViewModel;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... datas) {

            SQLiteDatabase database;
            SQLDBhelper dbhelper;

            // With both shared fields set, the shared field is replaced by a writable handle from
            // the shared helper and no local helper is kept, so the closing steps at the end leave
            // both open; otherwise a helper from the singleton is used and closed afterwards.
            if (MainActivity.database != null && MainActivity.dbhelper != null) {
                MainActivity.database = MainActivity.dbhelper.getWritableDatabase();
                database = MainActivity.database;
                dbhelper = null;
            } else {
                dbhelper = SQLDBhelper.getInstance(FacebookSdk.getApplicationContext());

                database = dbhelper.getWritableDatabase();
            }

            String query;
            Cursor cursor;

            // A non-negative id selects that row; any negative value takes the row with the
            // highest Id.
            if(id >= 0)
                query = "SELECT * FROM Driving WHERE Id = " +
                    id;
            else
                query = "SELECT * FROM Driving ORDER BY Id" +
                        " DESC LIMIT 1";

            cursor = database.rawQuery(query, null);

            int rows_num;

            // With no matching row the data keeps its defaults, including start and end of 0, and
            // the location and note queries still run with those values.
            if(cursor.moveToFirst()) {
                // One try covers every column, so a getter that throws keeps the fields already
                // set and leaves the later ones at their defaults.
                try {

                    data.setId(id);

                    data.setStartDate(cursor.getLong(cursor.getColumnIndex("StartDate")));
                    data.setEndDate(cursor.getLong(cursor.getColumnIndex("EndDate")));
                    data.setCalories(cursor.getDouble(cursor.getColumnIndex("Calories")));
                    data.setDistance(cursor.getDouble(cursor.getColumnIndex("Distance")));
                    data.setDuration(cursor.getLong(cursor.getColumnIndex("TotalTime")));
                    // Derived from calories rather than read: 770 calories give 770 / 7.7 = 100.
                    data.setFats(data.getCalories() / 7.7);
                    data.setCrossoverspeed(cursor.getDouble(cursor.getColumnIndex("CrossoverSpeed")));
                    data.setWeight(cursor.getFloat(cursor.getColumnIndex("Weight")));
                    data.setNote(cursor.getString(cursor.getColumnIndex("Note")));
                    data.setWaitingTime(cursor.getLong(cursor.getColumnIndex("WaitingTime")));

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cursor.close();


            //Add points to route
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Produces a suffix of underscore, two-digit month, underscore, four-digit year,
            // appended to the table name below.
            SimpleDateFormat ff = new SimpleDateFormat("_MM_yyyy", Locale.US);
            // This text form is fixed-width from year down to second, so comparing it as a string
            // in SQL orders the same way as the times themselves.
            String effective_start = sdf.format(data.getStartDate());
            String effective_end = sdf.format(data.getEndDate());

            String table_name = "Locations";
            // The suffixed table is used only when the helper reports one for the start time's
            // month; otherwise the plain Locations table is read, and the end time never picks the
            // table.
            if (CyclingDiary.checkIfExistLocationTable(new Date(data.getStartDate()), database)) {
                table_name += ff.format(new Date(data.getStartDate())); // se la tabella delle posizioni ha un suffisso temporale
            }
            // Both bounds are inclusive, and ascending Id keeps the points in recording order,
            // which the elevation step below relies on.
            query = "SELECT * FROM " + table_name + " WHERE [" +
                    "Date" + "] >= '" + effective_start + "' AND [" + "Date" + "] <= '" +
                    effective_end + "' ORDER BY Id ASC";

            cursor = database.rawQuery(query, null);

            // Peak of the raw Speed column over the rows read; it is converted to display units
            // only when formatted.
            double maxspeed_for_route = 0;
            if(cursor != null) {
                rows_num = cursor.getCount();

                if (cursor.moveToFirst()) {
                    // The bound comes from getCount and moveToNext runs after every pass, so a row
                    // that throws is skipped and the loop still ends.
                    for (int i = 0; i < rows_num; i++) {
                        try {
                            data.ltlnRoute.add(new LatLng(Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude"))),
                                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude")))));
                            data.route.add(new Route(cursor.getInt(cursor.getColumnIndex("Id")),
                                    cursor.getInt(cursor.getColumnIndex("Enabled")),
                                    cursor.getLong(cursor.getColumnIndex("LocationDate")),
                                    new LatLng(Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude"))),
                                            Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude")))),
                                    cursor.getDouble(cursor.getColumnIndex("Speed")),
                                    cursor.getDouble(cursor.getColumnIndex("Altitude"))));

                            // A row whose Speed is below the current peak leaves it unchanged;
                            // with speeds 4, 9, 7 the peak ends at 9.
                            if (maxspeed_for_route < cursor.getDouble(cursor.getColumnIndex("Speed"))) {
                                maxspeed_for_route = cursor.getDouble(cursor.getColumnIndex("Speed"));
                            }

                            // Only steps between consecutive points count: rises add to gain,
                            // drops add to loss, equal altitudes add nothing. Altitudes 100, 105,
                            // 102 give gain 5 and loss 3. The points are the last two in the route, so a
                            // skipped row does not shift them.
                            int n = data.route.size() - 1;
                            if(n > 0 && data.route.get(n-1).getAltitude() < data.route.get(n).getAltitude()) {
                                data.setElevationGain(data.getElevationGain() + (data.route.get(n).getAltitude() - data.route.get(n-1).getAltitude()));
                            } else if(n > 0 && data.route.get(n-1).getAltitude() > data.route.get(n).getAltitude()) {
                                data.setElevationLoss(data.getElevationLoss() + (data.route.get(n-1).getAltitude() - data.route.get(n).getAltitude()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

            //get Notes
            query = "SELECT * FROM Notes WHERE DrivingStartDate = "
                    + data.getStartDate() +  " ORDER BY Id ASC";

            cursor = database.rawQuery(query, null);

            if(cursor != null) {
                rows_num = cursor.getCount();
                Date d;

                if (cursor.moveToFirst()) {
                    for (int i = 0; i < rows_num; i++) {
                        try {
                            // A parse failure falls back to the current time, so the note is still
                            // added rather than dropped.
                            SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            try {
                                d = date_format.parse(cursor.getString(cursor.getColumnIndex("Date")));
                            }catch (ParseException e) {
                                d = new Date(System.currentTimeMillis());
                            }

                            // Latitude, longitude and image path stay as stored strings; only the
                            // date is converted here.
                            data.notes.add(new Note(cursor.getInt(cursor.getColumnIndex("Id")),
                                    cursor.getString(cursor.getColumnIndex("Note")),
                                    cursor.getString(cursor.getColumnIndex("Latitude")),
                                    cursor.getString(cursor.getColumnIndex("Longitude")),
                                    cursor.getString(cursor.getColumnIndex("ImagePath")),
                                    d,
                                    cursor.getLong(cursor.getColumnIndex("DrivingStartDate"))));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

            //end get Notes

            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            // Fixed US symbols keep a dot as the decimal separator whatever the device locale, and
            // the pattern always gives two decimals, so 12.3 becomes "12.30" and 0 becomes "0.00".
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormatSymbols.setGroupingSeparator(',');
            DecimalFormat decimalFormat = new DecimalFormat("0.00",decimalFormatSymbols);

            // Units other than km or mi leave the distance, speed, elevation and fats strings
            // empty, while calories and duration are still formatted below.
            if (MainActivity.units.equals("km")) {
                data.setDistanceStr(decimalFormat.format((data.getDistance() * 0.001)));
                // The guard avoids dividing by a zero duration; 15000 metres over 3,600,000 ms
                // gives 15 / 1 hour = "15.00".
                if(data.getDistance() > 0 && data.getDuration() > 0)
                    data.setAvgspeedStr(decimalFormat.format((((data.getDistance()) * 0.001) / (((data.getDuration()) / 1000.0) / 60.0 / 60.0))));
                else
                    data.setAvgspeedStr(decimalFormat.format(0));
                // The factor 3.6 turns metres per second into km/h: a peak of 10 shows as "36.00".
                data.setMaxspeedStr(decimalFormat.format(maxspeed_for_route * 3.6));
                data.setElevationGainStr(decimalFormat.format(data.getElevationGain()));
                data.setElevationLossStr(decimalFormat.format(data.getElevationLoss()));
                data.setFatsStr(decimalFormat.format(data.getFats()));
            } else if(MainActivity.units.equals("mi")) {
                // The same 15000 metres give 15000 × 0.000621371 = 9.320565, shown as "9.32".
                data.setDistanceStr(decimalFormat.format((data.getDistance() * 0.000621371)));
                if(data.getDistance() > 0 && data.getDuration() > 0)
                    data.setAvgspeedStr(decimalFormat.format((((data.getDistance()) * 0.000621371) / (((data.getDuration()) / 1000.0) / 60.0 / 60.0))));
                else
                    data.setAvgspeedStr(decimalFormat.format(0));
                // The factor 2.23694 turns metres per second into mph: a peak of 10 gives 22.3694,
                // shown as "22.37".
                data.setMaxspeedStr(decimalFormat.format(maxspeed_for_route * 2.23694));
                data.setElevationGainStr(decimalFormat.format(data.getElevationGain() * 3.28084)); //ft
                data.setElevationLossStr(decimalFormat.format(data.getElevationLoss() * 3.28084)); //ft
                // 100 of fats become 100 × 0.03527 = 3.527, shown as "3.53".
                data.setFatsStr(decimalFormat.format(data.getFats() * 0.03527)); //oz
            }
            // Calories are formatted with no unit conversion in every mode.
            data.setCaloriesStr(decimalFormat.format(data.getCalories()));
            // Hours, minutes and seconds are split from milliseconds by integer division:
            // 3,725,000 ms gives 1 hour, 125,000 ms left for 2 minutes, 5,000 ms left for 5
            // seconds, so "1:02:05".
            data.setDurationStr(String.format(Locale.getDefault(), "%d:%02d:%02d", (data.getDuration() / ((1000 * 60) * 60)),
                    (data.getDuration() % ((1000 * 60) * 60) / (1000 * 60)),
                    (data.getDuration() % ((1000 * 60) * 60) % (1000 * 60) / 1000)));

            // Closes the handle only when the shared field is null, which covers the singleton
            // branch above.
            if(MainActivity.database == null) {
                database.close();
            }

            // Non-null only in the singleton branch, since the shared branch sets it to null.
            if(dbhelper != null) {
                dbhelper.close();
            }

            // The loaded values stay in the data field, which onPostExecute reads.
            return null;

        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);

            // Runs on the main thread after doInBackground, so observers of getData receive the
            // fully filled object in one update.
            rideDetailsActivityViewModel.mData.setValue(data);
        }
    }

    /**
     * Holds each ride's raw numbers next to their display strings; the strings are filled only by
     * the task's formatting step.
     */
    public static class Data {
        private ArrayList<Route> route = new ArrayList<>();
        /**
         * Stays -1 until the task sets it from the requested id.
         */
        private int id = -1;
        private double calories = 0;
        private String caloriesStr = "";
        private double distance = 0;
        private String distanceStr = "";
        private long duration = 0;
        private long waitingTime = 0;
        private String durationStr = "";
        private double avgspeed = 0;
        private String avgspeedStr = "";
        private double maxspeed = 0;
        private double crossoverspeed = 0;
        private String maxspeedStr = "";
        /**
         * Filled row by row next to route with the same coordinates, as a plain LatLng list.
         */
        private List<LatLng> ltlnRoute = new ArrayList<>();
        private double fats = 0;
        private String fatsStr = "";
        private double elevationGain = 0;
        private String elevationGainStr = "";
        private double elevationLoss = 0;
        private String elevationLossStr = "";
        /**
         * Milliseconds since the epoch, passed to new Date for the location query and matched
         * directly against DrivingStartDate in Notes.
         */
        private long startDate = 0;
        private long endDate = 0;
        private float weight = 0;
        private String note = "";
        private ArrayList<Note> notes = new ArrayList<>();

        /**
         * Returns the list itself, so changes made by a caller show up in this Data.
         */
        public ArrayList<Note> getNotes() {
            return notes;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getWaitingTime() {
            return waitingTime;
        }

        public void setWaitingTime(long waitingTime) {
            this.waitingTime = waitingTime;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public float getWeight() {
            return weight;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public double getCrossoverspeed() {
            return crossoverspeed;
        }

        public void setCrossoverspeed(double crossoverspeed) {
            this.crossoverspeed = crossoverspeed;
        }

        public double getFats() {
            return fats;
        }

        public void setFats(double fats) {
            this.fats = fats;
        }

        public String getFatsStr() {
            return fatsStr;
        }

        public void setFatsStr(String fatsStr) {
            this.fatsStr = fatsStr;
        }

        public double getElevationGain() {
            return elevationGain;
        }

        public void setElevationGain(double elevationGain) {
            this.elevationGain = elevationGain;
        }

        public String getElevationGainStr() {
            return elevationGainStr;
        }

        public void setElevationGainStr(String elevationGainStr) {
            this.elevationGainStr = elevationGainStr;
        }

        public double getElevationLoss() {
            return elevationLoss;
        }

        public void setElevationLoss(double elevationLoss) {
            this.elevationLoss = elevationLoss;
        }

        public String getElevationLossStr() {
            return elevationLossStr;
        }

        public void setElevationLossStr(String elevationLossStr) {
            this.elevationLossStr = elevationLossStr;
        }

        public ArrayList<Route> getRoute() {
            return route;
        }

        public void setRoute(ArrayList<Route> route) {
            this.route = route;
        }

        public List<LatLng> getLtlnRoute() {
            return ltlnRoute;
        }

        public void setLtlnRoute(List<LatLng> ltlnRoute) {
            this.ltlnRoute = ltlnRoute;
        }

        public double getCalories() {
            return calories;
        }

        public void setCalories(double calories) {
            this.calories = calories;
        }

        public String getCaloriesStr() {
            return caloriesStr;
        }

        public void setCaloriesStr(String caloriesStr) {
            this.caloriesStr = caloriesStr;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getDistanceStr() {
            return distanceStr;
        }

        public void setDistanceStr(String distanceStr) {
            this.distanceStr = distanceStr;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getDurationStr() {
            return durationStr;
        }

        public void setDurationStr(String durationStr) {
            this.durationStr = durationStr;
        }

        public double getAvgspeed() {
            return avgspeed;
        }

        public void setAvgspeed(double avgspeed) {
            this.avgspeed = avgspeed;
        }

        public String getAvgspeedStr() {
            return avgspeedStr;
        }

        public void setAvgspeedStr(String avgspeedStr) {
            this.avgspeedStr = avgspeedStr;
        }

        public double getMaxspeed() {
            return maxspeed;
        }

        public void setMaxspeed(double maxspeed) {
            this.maxspeed = maxspeed;
        }

        public String getMaxspeedStr() {
            return maxspeedStr;
        }

        public void setMaxspeedStr(String maxspeedStr) {
            this.maxspeedStr = maxspeedStr;
        }
    }


}
