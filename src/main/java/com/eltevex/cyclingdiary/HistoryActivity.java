/*
 * Shows every recorded ride in a list. onCreate starts GetDriving, which reads the Driving table
 * on a background thread, converts distances to the chosen unit and formats each row with
 * MainActivity's shared units and date format, then gives the list to the adapter on the UI
 * thread. The same task runs again when a ride details screen returns or when a "refresh" intent
 * brings this screen back, keeping the scroll position where possible. deleteDrivingRow is a
 * static helper that removes a ride's row, its stored fixes and its thumbnail file. The language
 * preference is applied in attachBaseContext, before any view is inflated.
 */
package com.eltevex.cyclingdiary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists every ride of the Driving table, newest first. A row opens the ride details, its menu
 * deletes the ride.
 */
public class HistoryActivity extends AppCompatActivity {

    private RecyclerView rvDrivingItems;
    /**
     * Null until the first GetDriving result arrives; after that it is reused and only its data is
     * replaced.
     */
    private HistoryRecyclerViewAdapter historyRecyclerViewAdapter;
    /**
     * Shown only when the loaded list is empty.
     */
    private TextView tvNoDriving;

    /**
     * To set Language
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The preferences file is read by name because this runs before onCreate; the "language"
        // value is expected in the form language_country.
        SharedPreferences sharedPrefs = newBase.getSharedPreferences("com.eltevex.cyclingdiary_preferences", Context.MODE_PRIVATE);
        String localeInfo = sharedPrefs.getString("language", "en_US");

        Locale myLocale;

        // For example "en_US" splits into {"en", "US"}; a value with no underscore, or with more
        // than one, falls back to the device locale.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Setup the action bar
        setupActionBar();

        tvNoDriving = findViewById(R.id.tvNoDriving);
        rvDrivingItems = findViewById(R.id.rvDrivingItems);
        // Gives a vertical list; the adapter is attached later by GetDriving.
        rvDrivingItems.setLayoutManager(new LinearLayoutManager(this));

        // The first load starts at the top of the list.
        new GetDriving(this, 0).execute();
    }

    /**
     * Brought back to the front (CLEAR_TOP with SINGLE_TOP): reloads when asked by "refresh".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent, since the framework doesn't replace it
        // for an instance that is brought back to the front.
        setIntent(intent);
        if (intent.getBooleanExtra("refresh", false)) {
            new GetDriving(this, 0).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2: a ride details screen returns; reload and stay where the list was.
        if (requestCode == 2) {
            // The first visible row is remembered so the reloaded list scrolls back near it;
            // findFirstVisibleItemPosition gives NO_POSITION (-1) when nothing is shown, and
            // Math.max turns that into 0.
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvDrivingItems.getLayoutManager();
            new GetDriving(this, Math.max(layoutManager.findFirstVisibleItemPosition(), 0)).execute();
        }
    }

    /**
     * To come back to main screen
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(HistoryActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to the existing MainActivity instead of stacking a new
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in setupActionBar acts like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set up the action bar
     */
    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Enable the Up button
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Deletes the ride's Driving row (id -1 is the last row, as in BasicFragment's thumbnail
     * update), its fixes between start and end from its month location table (or Locations when
     * there is none) and its thumbnail file at note. Returns true when the Driving row went.
     */
    public static boolean deleteDrivingRow(Context context, int id, Date start, Date end, String note) {
        // Stays false if the Driving delete removed nothing or threw before it finished.
        boolean result = false;
        try {
            SQLiteDatabase database = SQLDBhelper.getInstance(context).getWritableDatabase();

            int rows;
            if (id == -1) {
                rows = database.delete("Driving", "rowid=(SELECT MAX(rowid) FROM Driving)", null);
            } else {
                rows = database.delete("Driving", "Id = ?", new String[]{String.valueOf(id)});
            }
            // Only the Driving delete decides the result; if the later location or file delete
            // fails, the result stays as set here.
            result = rows > 0;

            // The fixes are matched on the Date column, as RideDetailsActivityViewModel reads them.
            String tableName = "Locations";
            // Only the table for the month of the start is searched; its suffix is that month and
            // year as _MM_yyyy with US digits.
            if (CyclingDiary.checkIfExistLocationTable(start, database)) {
                tableName += new SimpleDateFormat("_MM_yyyy", Locale.US).format(start);
            }
            // Uses the same text layout as the stored Date column, so string comparison orders by
            // time; both bounds are inclusive.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            database.delete(tableName, "[Date] >= ? AND [Date] <= ?", new String[]{sdf.format(start), sdf.format(end)});

            // Null or empty paths are skipped; File.delete returns false on failure, and that is
            // ignored.
            if (note != null && !note.equals("")) {
                new File(note).delete();
            }
        } catch (Exception e) {
            // A database error is logged, and the method returns whatever result it had reached.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Task that reads all rides, newest first, and hands them to the adapter, then shows the
     * given position.
     */
    static class GetDriving extends AsyncTask<String, Void, ArrayList<DrivingItems>> {

        /**
         * Held weakly so a task still running after the screen closes doesn't keep the screen in
         * memory; each step checks it again.
         */
        private final WeakReference<HistoryActivity> historyActivityWeakReference;
        /**
         * List index to scroll to after loading; it is ignored when the new list is shorter.
         */
        private final int position;

        GetDriving(HistoryActivity historyActivity, int position) {
            historyActivityWeakReference = new WeakReference<>(historyActivity);
            this.position = position;
        }

        @Override
        protected ArrayList<DrivingItems> doInBackground(String... strings) {
            HistoryActivity historyActivity = historyActivityWeakReference.get();
            // Returning null tells onPostExecute to do nothing.
            if (historyActivity == null || historyActivity.isFinishing() || historyActivity.isDestroyed())
                return null;

            ArrayList<DrivingItems> items = new ArrayList<>();

            // Fixed US symbols and the "0.00" pattern give two decimals with a dot whatever the
            // display locale, e.g. 12345.678 m shown in km gives "12.35".
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormatSymbols.setGroupingSeparator(',');
            DecimalFormat decimalFormat = new DecimalFormat("0.00", decimalFormatSymbols);
            // Parses the Date column text; text that fails to parse falls back to the ride's
            // StartDate.
            SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Distance is stored in meters.
            double factor = MainActivity.units.equals("km") ? 0.001 : 0.000621371;

            // Any unit other than "km" is treated as miles: the factor 0.000621371 turns metres
            // into miles, so 10000 m gives "6.21 mi".
            try {
                SQLiteDatabase database = SQLDBhelper.getInstance(historyActivity).getWritableDatabase();
                // Id DESC puts the newest ride first; each column is then looked up by name.
                Cursor cursor = database.rawQuery("SELECT * FROM Driving ORDER BY Id DESC", null);

                // An empty table skips the loop and gives an empty list, which makes tvNoDriving
                // visible.
                if (cursor.moveToFirst()) {
                    do {
                        // A row that fails to read is logged and skipped, so one bad row doesn't
                        // drop the others.
                        try {
                            int id = cursor.getInt(cursor.getColumnIndex("Id"));
                            double calories = cursor.getDouble(cursor.getColumnIndex("Calories"));
                            String note = cursor.getString(cursor.getColumnIndex("Note"));
                            long startDate = cursor.getLong(cursor.getColumnIndex("StartDate"));
                            long endDate = cursor.getLong(cursor.getColumnIndex("EndDate"));
                            double distance = cursor.getDouble(cursor.getColumnIndex("Distance"));
                            long waitingTime = cursor.getLong(cursor.getColumnIndex("WaitingTime"));
                            long totalTime = cursor.getLong(cursor.getColumnIndex("TotalTime"));

                            Date date;
                            try {
                                date = dbDateFormat.parse(cursor.getString(cursor.getColumnIndex("Date")));
                            } catch (ParseException e) {
                                date = new Date(startDate);
                            }

                            // Display strings are built here, off the UI thread: dates use the
                            // user's format through MainActivity.sdf, the total time is shown as
                            // H:MM:SS and calories have two decimals.
                            items.add(new DrivingItems(MainActivity.sdf.format(date), id, date, note, calories,
                                    startDate, endDate, distance, waitingTime, totalTime,
                                    decimalFormat.format(distance * factor) + " " + MainActivity.units,
                                    MainActivity.sdf.format(new Date(startDate)),
                                    MainActivity.sdf.format(new Date(endDate)),
                                    MainActivity.getTime(totalTime),
                                    decimalFormat.format(calories)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If opening or querying the database fails, the list built so far is returned,
            // possibly empty.
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<DrivingItems> items) {
            HistoryActivity historyActivity = historyActivityWeakReference.get();
            // The result is dropped if doInBackground gave up (null) or the screen is closing or
            // destroyed.
            if (items == null || historyActivity == null || historyActivity.isFinishing() || historyActivity.isDestroyed())
                return;

            // The first load creates the adapter; later loads only replace its data, so the
            // RecyclerView is not reset.
            if (historyActivity.historyRecyclerViewAdapter == null) {
                historyActivity.historyRecyclerViewAdapter = new HistoryRecyclerViewAdapter(items, historyActivity);
                historyActivity.rvDrivingItems.setAdapter(historyActivity.historyRecyclerViewAdapter);
            } else {
                historyActivity.historyRecyclerViewAdapter.setDrivingItems(items);
            }

            // An empty history says so.
            historyActivity.tvNoDriving.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

            // On an empty list, position 0 fails this check, so nothing scrolls.
            if (position < items.size()) {
                historyActivity.rvDrivingItems.scrollToPosition(position);
            }
        }
    }
}
