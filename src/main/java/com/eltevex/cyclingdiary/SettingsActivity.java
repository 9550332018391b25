/*
 * Shows the app's settings screen and keeps static fields in MainActivity in step with the default
 * shared preferences. attachBaseContext applies the saved language before anything is drawn.
 * onCreate shows HeaderFragment, and tapping one of its entries calls onPreferenceStartFragment,
 * which swaps in a sub-screen fragment on the back stack. While the activity is started,
 * onSharedPreferenceChanged copies each changed value into MainActivity and sets flags such as
 * recreateActivity or updateMapStyle. The crossover-speed and weight screens replace the default
 * editor with a custom numeric dialog that saves through the same preferences, so their changes
 * also go through onSharedPreferenceChanged.
 */
package com.eltevex.cyclingdiary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Bundle key for the current title, so a sub-screen title such as "Map" survives rotation
     * instead of falling back to the layout default.
     */
    private static final String TITLE_TAG = "settingsActivityTitle";
    /**
     * Shared by the fragments below to show one decimal place, e.g. 3.0f prints as "3.0" and 12.34
     * as "12.3".
     */
    public static DecimalFormat df = new DecimalFormat("0.0");

    MediaPlayer mpDingDong = new MediaPlayer();
    float volClick = (float) ( 1 - Math.log(0) / Math.log(100));

    /**
     * Runs before onCreate, so the locale chosen here applies to every string the screen inflates.
     * The language value is split on "_": "fr_FR" gives language "fr" and country "FR", while a
     * value with one part or more than two parts falls back to the device default locale. The
     * wrapped context is built by ContextWrapper.wrap.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = base.getSharedPreferences("com.eltevex.cyclingdiary_preferences", Context.MODE_PRIVATE);

        Locale locale;
        String localeStr = prefs.getString("language", "en_US");
        String[] lang = localeStr.split("_");
        if (lang.length == 2) {
            locale = new Locale(lang[0], lang[1]);
        } else {
            locale = Locale.getDefault();
        }

        super.attachBaseContext(ContextWrapper.wrap(base, locale));
    }

    /**
     * HeaderFragment is only added on a fresh start, because after recreation the fragment manager
     * restores whichever screen was showing and only the title has to be put back from the bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new HeaderFragment())
                    .commit();
        } else {
            setTitle(savedInstanceState.getCharSequence(TITLE_TAG));
        }

        // onPreferenceStartFragment sets a sub-screen title, and nothing else undoes it, so this
        // listener resets the title once the back stack is empty again.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            setTitle(R.string.title_activity_settings);
                        }
                    }
                });

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) { actionBar.setDisplayHomeAsUpEnabled(true); }

    }

    /**
     * Pairs with the restore in onCreate; without it a rotated sub-screen would show the wrong
     * title.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(TITLE_TAG, getTitle());
    }

    @Override
    public void onBackPressed() {
        // Back on a sub-screen only returns to the header; from the header it leaves Settings.
        if (!onSupportNavigateUp()) {
            super.onBackPressed();
        }
    }

    /**
     * If a sub-screen is on the back stack, popping it is the whole action. On the header it
     * starts MainActivity with a slide transition and then returns what the superclass reports,
     * which onBackPressed uses to decide whether to run its default handling as well.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        } else {
            Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
            return super.onSupportNavigateUp();

        }
    }

    /**
     * Called by the preference library when a preference that names a fragment class is tapped.
     * The class is created by name through the fragment factory and given the preference's extras
     * and the calling screen as target. It is pushed onto the back stack so back and up can pop
     * it, and the title set here is reset by the back-stack listener.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment
        final Bundle args = pref.getExtras();
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commit();
        setTitle(pref.getTitle());
        return true;
    }

    /**
     * The listener is registered between onStart and onStop, so onSharedPreferenceChanged only
     * runs while the screen is visible. Edits made elsewhere while it is stopped are not copied
     * into MainActivity by this class.
     */
    @Override
    protected void onStart() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.registerOnSharedPreferenceChangeListener(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    /**
     * Frees the player's native resources; the player is created with the activity, so it is
     * released once here.
     */
    @Override
    protected void onDestroy() {
        mpDingDong.release();
        super.onDestroy();
    }

    /**
     * Maps a colour name stored in preferences to a colour resource. Any name outside the five
     * cases keeps the red starting value, e.g. "Purple" gives red. A null name throws
     * NullPointerException from the string switch.
     */
    static int getFontColorInt(Context context, String col) {
        int cl = context.getResources().getColor(R.color.fontColorRed);
        switch (col) {
            case "White":
                cl = context.getResources().getColor(R.color.fontColorWhite);
                break;
            case "Blue":
                cl = context.getResources().getColor(R.color.fontColorBlue);
                break;
            case "Green":
                cl = context.getResources().getColor(R.color.fontColorGreen);
                break;
            case "Red":
                cl = context.getResources().getColor(R.color.fontColorRed);
                break;
            case "Yellow":
                cl = context.getResources().getColor(R.color.fontColorYellow);
                break;
        }
        return cl;
    }

    /**
     * Each branch handles one key, reads its new value with the same default the rest of the app
     * uses, and writes it into MainActivity's static state. Keys not listed here are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String tempS;

        // Only the exact value "Metric" selects "km"; "Imperial" and any other value give "mi".
        if (key.equals("length_format")) {
            tempS = sharedPreferences.getString("length_format", "Imperial");
            if (tempS.equals("Imperial")) {
                MainActivity.units = "mi";
            } else if (tempS.equals("Metric")) {
                MainActivity.units = "km";
            } else {
                MainActivity.units = "mi";
            }
        } else if (key.equals("map_type")) {
            // The flag is set next to the new type so a reader of mapType can tell that the style
            // must be applied again.
            MainActivity.mapType = sharedPreferences.getString("map_type", "Normal");
            MainActivity.updateMapStyle = true;
        } else if (key.equals("date_format")) {
            // The formatter is rebuilt with the new pattern, because changing dateFormat alone
            // would not change how existing dates are formatted. A pattern SimpleDateFormat cannot
            // parse throws IllegalArgumentException here.
            MainActivity.dateFormat = sharedPreferences.getString("date_format", "MM/dd/yyyy h:mm a");
            MainActivity.sdf = new SimpleDateFormat(MainActivity.dateFormat, Locale.getDefault());
        } else if (key.equals("show_debug_panel")) {
            MainActivity.show_debug_panel = sharedPreferences.getBoolean("show_debug_panel", false);
        } else if (key.equals("theme")) {
            // Recreation is only requested when the theme really differs, so choosing the current
            // theme again triggers nothing.
            if (!MainActivity.theme.equals(sharedPreferences.getString("theme", "Light"))) {
                MainActivity.theme = sharedPreferences.getString("theme", "Light");
                MainActivity.recreateActivity = true;
            }
        } else if (key.equals("route_line_color")) {
            MainActivity.routeLineColor = getFontColorInt(this, sharedPreferences.getString("route_line_color", "Red"));
        } else if (key.equals("route_line_size")) {
            // The size is stored as a string, so a value like "18" parses to 18, and text that is
            // not an integer throws NumberFormatException.
            MainActivity.routeLineSize = Integer.parseInt(sharedPreferences.getString("route_line_size", "18"));
        } else if (key.equals("language")) {
            // For a real change, recreate() is posted to the main thread's queue instead of being
            // called directly, so it runs after this callback returns. The recreated activity
            // passes through attachBaseContext again and picks up the new locale.
            if (!MainActivity.language.equals(sharedPreferences.getString("language", "en_US"))) {
                MainActivity.recreateActivity = true;
                MainActivity.language = sharedPreferences.getString("language", "en_US");

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        recreate();
                    }
                });
            }
        } else if (key.equals("full_screen")) {
            MainActivity.fullScreen = sharedPreferences.getBoolean("full_screen", false);
        } else if (key.equals("crossover_speed")) {
            // Read as a float because the dialog in GeneralPreferenceFragment writes it with
            // putFloat.
            MainActivity.crossoverSpeed = sharedPreferences.getFloat("crossover_speed", 3.0f);

        }
    }

    /**
     * Root screen loaded from header_preferences; its entries open the other fragments through
     * onPreferenceStartFragment.
     */
    public static class HeaderFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.header_preferences, rootKey);

            findPreference("general_header");
        }
    }

    /**
     * Besides the XML preferences, it shows the crossover speed with a unit suffix and edits it in
     * a custom dialog. The number itself is never converted, so 3.0 shows as "3.0 mph" or "3.0
     * km/h" depending only on MainActivity.units.
     */
    public static class GeneralPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.general_preferences, rootKey);

            final Preference pref = getPreferenceScreen().findPreference("crossover_speed");
            final SharedPreferences sp = pref.getSharedPreferences();
            float crSpeed = sp.getFloat("crossover_speed", 3.0f);

            if (MainActivity.units.equals("km")) {
                pref.setSummary(df.format(crSpeed) + " km/h");
            } else {
                pref.setSummary(df.format(crSpeed) + " mph");
            }

            // Returning true marks the click as handled, so no default editor opens alongside the
            // dialog.
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Reads the default preferences through the older android.preference API,
                    // which names the same default file the fragment's preference uses.
                    final SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
                    float crSpeed = sp.getFloat("crossover_speed", 3.0f);

                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_set_crossover_speed);

                    final EditText etCrossoverSpeed = dialog.findViewById(R.id.etCrossoverSpeed);
                    // Select-all on show and on focus makes typing replace the current value
                    // instead of appending to it.
                    etCrossoverSpeed.setText(df.format(crSpeed));
                    etCrossoverSpeed.setSelectAllOnFocus(true);
                    etCrossoverSpeed.selectAll();

                    Button dialogButton = dialog.findViewById(R.id.btnDlgYes);
                    dialogButton.setText(getString(R.string.stringMsg012));
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Text that does not parse, e.g. "" or "abc", throws
                            // NumberFormatException, so nothing is saved, MainActivity keeps its
                            // old value and the dialog still closes below.
                            try {
                                MainActivity.crossoverSpeed = Float.parseFloat(etCrossoverSpeed.getText().toString());
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putFloat("crossover_speed", MainActivity.crossoverSpeed);
                                // apply() writes in the background but notifies listeners right
                                // away, so onSharedPreferenceChanged sets crossoverSpeed again
                                // from the stored float.
                                editor.apply();
                                if (MainActivity.units.equals("km")) {
                                    pref.setSummary(df.format(MainActivity.crossoverSpeed) + " km/h");
                                } else {
                                    pref.setSummary(df.format(MainActivity.crossoverSpeed) + " mph");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The keyboard is hidden before dismissing so it does not stay open
                            // over the settings list.
                            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etCrossoverSpeed.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    });

                    Button closeButton = dialog.findViewById(R.id.btnDlgNo);
                    closeButton.setText(getString(R.string.stringMsg011));
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etCrossoverSpeed.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    });

                    etCrossoverSpeed.requestFocus();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp;
                    wlp = window.getAttributes();
                    // Centres the dialog, and the next layout call stretches it to full width with
                    // height fitted to its content.
                    wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                    window.setAttributes(wlp);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    // The keyboard is requested 200 ms after show(), once the dialog window
                    // exists, because asking before the window has focus can leave it hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etCrossoverSpeed, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);

                    return true;
                }
            });
        }
    }

    public static class MapPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.map_preferences, rootKey);

        }
    }

    /**
     * Weight is always stored in kilograms under "weight" with a default of 80; only the display
     * and the dialog input switch to pounds when units is not "km". With the default, the summary
     * reads "80.0 kg" or "176.4 lbs".
     */
    public static class UserProfilePreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.user_profile_preferences, rootKey);

            final Preference pref = getPreferenceScreen().findPreference("weight");
            final SharedPreferences sp = pref.getSharedPreferences();
            float weight = sp.getFloat("weight", 80.0f);

            if (MainActivity.units.equals("km")) {
                pref.setSummary(df.format(weight) + " kg");
            } else {
                pref.setSummary(df.format(weight*2.20462f) + " lbs");
            }

            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
                    float weight = sp.getFloat("weight", 80.0f);

                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_set_weight);

                    final EditText etWeight = dialog.findViewById(R.id.etWeight);

                    if (MainActivity.units.equals("km")) {
                        etWeight.setText(df.format(weight));

                    } else {
                        // Pre-fills the field in the unit the user sees, so an 80 kg stored value
                        // appears as 176.4 in pounds mode.
                        etWeight.setText(df.format(weight*2.20462f));
                    }
                    etWeight.setSelectAllOnFocus(true);
                    etWeight.selectAll();

                    Button dialogButton = dialog.findViewById(R.id.btnDlgYes);
                    dialogButton.setText(getString(R.string.stringMsg012));
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                // Input in pounds is converted back to kilograms before saving.
                                // For example, 176.4 × 0.453592 = 80.0136 kg is stored, and the
                                // summary shows 80.0136 × 2.20462 ≈ "176.4 lbs". Input that does
                                // not parse skips the save, leaving weightGlobal and the stored
                                // value as they were.
                                if (MainActivity.units.equals("km")) {
                                    MainActivity.weightGlobal = Float.parseFloat(etWeight.getText().toString());
                                    pref.setSummary(df.format(MainActivity.weightGlobal) + " kg");
                                } else {
                                    MainActivity.weightGlobal = Float.parseFloat(etWeight.getText().toString()) * 0.453592f;
                                    pref.setSummary(df.format(MainActivity.weightGlobal*2.20462) + " lbs");
                                }
                                // "weight" has no branch in onSharedPreferenceChanged, so
                                // weightGlobal is updated only by the assignment above.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putFloat("weight", MainActivity.weightGlobal);
                                editor.apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etWeight.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    });

                    Button closeButton = dialog.findViewById(R.id.btnDlgNo);
                    closeButton.setText(getString(R.string.stringMsg011));
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etWeight.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    });

                    etWeight.requestFocus();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp;
                    wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                    window.setAttributes(wlp);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    // Same 200 ms delay as in the crossover dialog, so the keyboard opens only
                    // after the dialog has a window.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etWeight, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);

                    return true;
                }
            });
        }
    }

    /**
     * One button that opens the system app-details page for this package, where permissions are
     * granted or revoked.
     */
    public static class PermissionsPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.permissions_preferences, rootKey);

            Preference permission = findPreference(getString(R.string.pref_permission_btn));
            permission.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    // The details page starts in its own task, is not kept in history and is
                    // excluded from recents, so returning leads straight back to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    getActivity().startActivity(intent);

                    return true;
                }
            });
        }
    }
}
