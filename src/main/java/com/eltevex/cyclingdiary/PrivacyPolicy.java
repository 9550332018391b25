/*
 * Shows the privacy policy page in a WebView, choosing the page language from the stored
 * "language" preference. Back and Up return to the screen the page was opened from. onCreate
 * records the "started_from" extra, and onBackPressed and onSupportNavigateUp read it. The exact
 * value "MainActivity" leads there, while any other value, or none, starts SettingsActivity in a
 * cleared task.
 */
package com.eltevex.cyclingdiary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Simple activity to open Privacy Policy from settings
 */
public class PrivacyPolicy extends AppCompatActivity {
    /**
     * Null when the launcher sent no extra. It is compared with equals, so only the exact text
     * "MainActivity" leads back there.
     */
    String started_from;

    /**
     * OnCreate method to initialize variables of the class and other stuff
     * @param savedInstanceState - standard param
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is set, so the entering animation plays as this screen opens.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_privacy_policy);

        // Setup the action bar
        setupActionBar();

        // Read from the default preferences, with "en_US" when no value is set.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String locale = sharedPrefs.getString("language", "en_US");
        String url = "https://www.app-vendor.example/privacy-policy/privacy_policy_en.html";

        // Four locales have their own page. Any other value, such as "fr_FR", gets the English
        // page, as does the value assigned before the switch.
        switch (locale) {
            case "en_US":
                url = "https://www.app-vendor.example/privacy-policy/privacy_policy_en.html";
                break;
            case "de_DE":
                url = "https://www.app-vendor.example/privacy-policy/privacy_policy_de.html";
                break;
            case "pt_BR":
                url = "https://www.app-vendor.example/privacy-policy/privacy_policy_pt.html";
                break;
            case "ru_RU":
                url = "https://www.app-vendor.example/privacy-policy/privacy_policy_ru.html";
                break;
            default:
                url = "https://www.app-vendor.example/privacy-policy/privacy_policy_en.html";
                break;
        }

        Intent intent = getIntent(); // gets the previously created intent
        started_from = intent.getStringExtra("started_from");

        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing
        // links to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE loads the page from the network on every open instead of from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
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
     * Method to deal with standard or default behavior of the "Back" button
     */
    @Override
    public void onBackPressed() {
        Intent intent;

        if (started_from != null) {
            if (started_from.equals("MainActivity")) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, SettingsActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task, so SettingsActivity starts as
                // its only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        } else {
            intent = new Intent(this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
        super.onBackPressed();
    }

    /**
     * Method to deal with the appearance of the arrow on the top left side
     * @return - true or false
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent intent;

        // Same routing as onBackPressed, used for the Up arrow in the action bar.
        if (started_from != null) {
            if (started_from.equals("MainActivity")) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        } else {
            intent = new Intent(this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
        return super.onSupportNavigateUp();
    }
}
