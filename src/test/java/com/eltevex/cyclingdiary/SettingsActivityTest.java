/*
 * Opens SettingsActivity the way the main screen does: after TestHost.newProcess it builds
 * MainActivity, clicks its settings button and starts SettingsActivity with the intent that click
 * fired. Tests then act only through tap helpers. clickRow lays out the preference list and clicks
 * a row by key, choose picks an entry from a list preference's dialog, openDialog and yes drive
 * the custom input dialogs, and up presses the action bar's home item. After each tap the main
 * looper is idled so fragment changes and preference listeners run. Assertions read the fragment
 * in R.id.settings, the title, started intents, stored preferences and MainActivity's statics.
 */
package com.eltevex.cyclingdiary;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, opened from the main screen: the header and its sub-screens, and every change reaching
 * MainActivity's statics (which the main screen loaded from the same, fresh, preferences).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Kept as the controller so get() returns the current instance, which changes after a language
     * change recreates the screen.
     */
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSettings).performClick();
        // The intent MainActivity fired, so the settings screen gets exactly the extras the main
        // screen sends.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
    }

    @Test
    public void theHeaderOpensEachSubScreen() {
        // Each row holds the header key, the title the sub-screen sets, and the fragment class it
        // shows.
        String[][] headers = {
                {"general_header", "General", SettingsActivity.GeneralPreferenceFragment.class.getName()},
                {"map_header", "Map", SettingsActivity.MapPreferenceFragment.class.getName()},
                {"user_profile_header", "User profile", SettingsActivity.UserProfilePreferenceFragment.class.getName()},
                {"permissions_header", "Permissions", SettingsActivity.PermissionsPreferenceFragment.class.getName()}};
        for (String[] header : headers) {
            assertTrue(screen() instanceof SettingsActivity.HeaderFragment);
            clickRow(header[0]);
            assertEquals(header[2], screen().getClass().getName());
            assertEquals(header[1], settings.get().getTitle().toString());
            if (header[0].equals("permissions_header")) {
                // The permissions screen's button starts the system app-details screen for this
                // package.
                clickRow(settings.get().getString(R.string.pref_permission_btn));
                Intent details = shadowOf(settings.get()).getNextStartedActivity();
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
                assertEquals(Uri.parse("package:com.eltevex.cyclingdiary"), details.getData());
            }
            // Going up must restore the header and its "Settings" title before the next row is
            // tried.
            up();
            assertEquals("Settings", settings.get().getTitle().toString());
        }
        // These header rows start other activities instead of opening a sub-screen.
        clickRow("premium");
        assertEquals(PurchaseActivity.class.getName(), shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
        clickRow("privacy_policy");
        assertEquals(PrivacyPolicy.class.getName(), shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnASubScreenReturnsToTheHeaderAndOnTheHeaderLeaves() {
        clickRow("map_header");
        settings.get().onBackPressed();
        idle();
        // Back on a sub-screen only pops back to the header; the activity stays open.
        assertFalse(settings.get().isFinishing());
        assertTrue(screen() instanceof SettingsActivity.HeaderFragment);
        assertEquals("Settings", settings.get().getTitle().toString());

        settings.get().onBackPressed();
        // Back on the header finishes the activity.
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void changesReachMainActivity() {
        clickRow("general_header");
        choose("length_format", "Metric");
        assertEquals("km", MainActivity.units);
        choose("date_format", "dd.MM.yyyy HH:mm");
        assertEquals("dd.MM.yyyy HH:mm", MainActivity.dateFormat);
        // The shared date formatter is rebuilt with the new pattern, not only the pattern string.
        assertEquals("dd.MM.yyyy HH:mm", MainActivity.sdf.toPattern());
        choose("length_format", "Imperial");
        assertEquals("mi", MainActivity.units);
        up();

        clickRow("map_header");
        // Cleared first, so the next assertion proves that the map type change set it.
        MainActivity.updateMapStyle = false;
        choose("map_type", "Satellite");
        assertEquals("Satellite", MainActivity.mapType);
        assertTrue(MainActivity.updateMapStyle);
        choose("route_line_color", "Blue");
        // The chosen name maps to a color resource value.
        assertEquals(settings.get().getResources().getColor(R.color.fontColorBlue), MainActivity.routeLineColor);
        // The list value is the string "26"; the static holds it as an int.
        choose("route_line_size", "26");
        assertEquals(26, MainActivity.routeLineSize);
    }

    @Test
    public void theWeightDialogStoresKilograms() {
        clickRow("user_profile_header");
        EditText weight = openDialog("weight").findViewById(R.id.etWeight);
        assertEquals("176.4", weight.getText().toString()); // 80 kg, shown in lbs
        weight.setText("220");
        yes();
        // 220 lbs ÷ 2.2046 ≈ 99.79 kg, so the stored value is in kilograms whatever unit is shown.
        assertEquals(99.79f, prefs().getFloat("weight", 0), 0.01f);
        assertEquals(99.79f, MainActivity.weightGlobal, 0.01f);
        assertEquals("220.0 lbs", screen().findPreference("weight").getSummary().toString());

        ((EditText) openDialog("weight").findViewById(R.id.etWeight)).setText("heavy");
        yes();
        // Text that is not a number leaves the stored weight unchanged.
        assertEquals(99.79f, prefs().getFloat("weight", 0), 0.01f);

        up();
        clickRow("general_header");
        choose("length_format", "Metric");
        up();
        clickRow("user_profile_header");
        weight = openDialog("weight").findViewById(R.id.etWeight);
        // After switching to metric, the dialog shows the stored 99.79 kg rounded to one decimal.
        assertEquals("99.8", weight.getText().toString());
        weight.setText("70");
        yes();
        // In metric, the entered number is stored as it is.
        assertEquals(70f, prefs().getFloat("weight", 0), 0.001f);
        assertEquals("70.0 kg", screen().findPreference("weight").getSummary().toString());
    }

    @Test
    public void theCrossoverSpeedDialogStoresANumberOnly() {
        clickRow("general_header");
        EditText speed = openDialog("crossover_speed").findViewById(R.id.etCrossoverSpeed);
        // The default speed is 3.0, shown in mph because the units start as imperial here.
        assertEquals("3.0", speed.getText().toString());
        speed.setText("12.5");
        yes();
        assertEquals(12.5f, prefs().getFloat("crossover_speed", 0), 0.001f);
        assertEquals(12.5f, MainActivity.crossoverSpeed, 0.001f);
        assertEquals("12.5 mph", screen().findPreference("crossover_speed").getSummary().toString());

        ((EditText) openDialog("crossover_speed").findViewById(R.id.etCrossoverSpeed)).setText("fast");
        yes();
        // A non-numeric entry changes neither the preference nor the static.
        assertEquals(12.5f, prefs().getFloat("crossover_speed", 0), 0.001f);
        assertEquals(12.5f, MainActivity.crossoverSpeed, 0.001f);
    }

    @Test
    public void aLanguageChangeRecreatesTheScreenInIt() {
        SettingsActivity before = settings.get();
        // The screen starts in the test's default en_US locale.
        assertEquals(new Locale("en", "US"), before.getResources().getConfiguration().getLocales().get(0));
        clickRow("general_header");
        choose("language", "de_DE");
        assertEquals("de_DE", MainActivity.language);
        assertTrue(MainActivity.recreateActivity); // the main screen recreates itself on resume
        // Reset so later tests don't see a pending recreate of the main screen.
        MainActivity.recreateActivity = false;

        // The controller now holds a new, recreated instance, built with the chosen locale.
        assertNotSame(before, settings.get());
        assertEquals(new Locale("de", "DE"), settings.get().getResources().getConfiguration().getLocales().get(0));
    }

    // ---- the user's taps ----

    private PreferenceFragmentCompat screen() {
        // Whichever preference screen currently fills the R.id.settings container.
        Fragment shown = settings.get().getSupportFragmentManager().findFragmentById(R.id.settings);
        return (PreferenceFragmentCompat) shown;
    }

    /** Taps the row of the preference in the list the screen shows. */
    private void clickRow(String key) {
        RecyclerView list = screen().getListView();
        // The list gets an explicit size and layout so that it binds view holders; without them,
        // findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The preference adapter maps a key to its row position in the list.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps a list preference's row, then the entry with the value in the list it offers. */
    private void choose(String key, String value) {
        // Fetched before the tap so that the value can be turned into its entry index.
        ListPreference pref = screen().findPreference(key);
        clickRow(key);
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The index in the entry values is the row in the dialog's list; a value that is not
        // offered gives -1.
        shadowOf(entries).performItemClick(Arrays.asList(pref.getEntryValues()).indexOf(value));
        idle();
    }

    private Dialog openDialog(String key) {
        clickRow(key);
        // Runs the tasks delayed by up to 300 ms, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the keyboard comes up
        return ShadowDialog.getLatestDialog();
    }

    private void yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDlgYes).performClick();
        idle();
        // Confirming valid or invalid input must close the dialog in both cases.
        assertTrue(!dialog.isShowing());
    }

    /** The Up arrow in the action bar. */
    private void up() {
        // Sent as the home menu item, which is the id the action bar's Up arrow uses.
        shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(screen() instanceof SettingsActivity.HeaderFragment);
    }

    private SharedPreferences prefs() {
        // The default preferences file the settings screens write to.
        return PreferenceManager.getDefaultSharedPreferences(settings.get());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
