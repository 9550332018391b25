/*
 * Hosts the ride detail screens as fragments behind a bottom navigation bar with three top-level
 * destinations. onCreate reads the ride id and list position from the launching intent into public
 * static fields and passes the id to a ViewModel scoped to this activity. Activity results are
 * forwarded to every attached fragment. Back returns to HistoryActivity or MainActivity unless
 * makeSnapshot is set.
 */
package com.eltevex.cyclingdiary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;
import java.util.Locale;

public class RideDetailsActivity extends AppCompatActivity {

    RideDetailsActivityViewModel rideDetailsViewModel;

    /**
     * While true, onBackPressed starts no other screen and only performs the default back step.
     */
    public static boolean makeSnapshot;
    /**
     * Static, so the value outlives this activity instance; -1 means the intent carried no id.
     */
    public static int rideId;
    /**
     * Set to -1 when the launcher sent no position.
     */
    public static int list_view_position;

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPrefs = newBase.getSharedPreferences("com.eltevex.cyclingdiary_preferences", Context.MODE_PRIVATE);
        String localeInfo = sharedPrefs.getString("language", "en_US");

        Locale myLocale;

        // "en_US" becomes Locale("en", "US"), while a value with no underscore, or with more than
        // one, uses the device default.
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

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BottomNavigationView navView = findViewById(R.id.nav_view);

        // The three bottom-bar destinations are declared top-level, so switching between them is
        // treated as moving between top-level screens rather than as nested navigation.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(R.id.navigation_basic, R.id.navigation_stats, R.id.navigation_note).build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        // Setup the action bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Enable the Up button
            ab.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        rideId = intent.getIntExtra("id", -1);

        rideDetailsViewModel = new ViewModelProvider(this).get(RideDetailsActivityViewModel.class);
        // ViewModelProvider(this) returns the same ViewModel after a configuration change, and
        // setData is called again with the id from the intent.
        rideDetailsViewModel.setData(rideId);

        list_view_position = intent.getIntExtra("list_view_position", -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the result on to all fragments
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // Every fragment the manager holds gets every result, so each fragment must filter by
        // request code itself, such as the 107 used for notes.
        for (Fragment fragment: fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Override onCreateOptionsMenu() to inflate our custom menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ride_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * To come back to the previous screen
     */
    @Override
    public void onBackPressed() {
        if (!makeSnapshot) {
            Intent intent;

            // The -1 default from a missing extra sends the user to MainActivity, and any real id
            // goes back to HistoryActivity.
            if (rideId == -1) {
                // no ride id given
                intent = new Intent(getBaseContext(), MainActivity.class);
            } else {
                intent = new Intent(getBaseContext(), HistoryActivity.class);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
