/*
 * Shows a subscription screen with four plans (one, three and six months, and one year), using the
 * RevenueCat Purchases SDK. Each time the screen resumes it asks the SDK for two things. Purchaser
 * info drives the lock icons and the Restore and Manage links. Offerings are turned by showScreen
 * and setupPackageButton into prices, trial notes and buy buttons. A buy tap runs makePurchase and
 * a restore tap runs restorePurchases; both block touches on the window, show the spinner and set
 * disableBack, and only their callbacks undo that. onBackPressed reads disableBack and the
 * started_from extra to decide which screen to reopen.
 */
package com.eltevex.cyclingdiary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every view field is looked up in onCreate, and SDK callbacks started from onResume write to them
 * later; Android always runs onCreate before onResume, so the fields are assigned before any
 * request is issued.
 */
public class PurchaseActivity extends AppCompatActivity {

    ImageView ivClose;
    /**
     * Name of the screen that opened this one, taken from the "started_from" intent extra in
     * onCreate. It is null when the extra is absent, and then back navigation goes to
     * SettingsActivity.
     */
    String started_from;
    /**
     * Restore link (tvResumeSubscription), Manage link and the per-plan description labels. Each
     * description gets a free-trial note or the premium-access text in showScreen, or an error
     * text when loading fails.
     */
    TextView tvDescription, tvResumeSubscription, tvManageSubscription, tv1MonthDescription, tv3MonthDescription, tv6MonthDescription, tv1YearDescription;
    /**
     * Price and duration labels for each plan, filled in showScreen from the product of the
     * offering's package.
     */
    TextView tv1MonthPrice ,tv3MonthPrice, tv6MonthPrice, tv1YearPrice, tv1MonthDuration, tv3MonthDuration, tv6MonthDuration, tv1YearDuration;
    /**
     * Buy buttons. Each button's tag holds its idle label, which showLoading writes back when a
     * load or purchase ends.
     */
    Button btnPurchase1Month ,btnPurchase3Month, btnPurchase6Month, btnPurchase1Year;
    /**
     * Indeterminate spinner shown while a purchase or restore is pending. Every place that shows
     * or hides it first tints it white.
     */
    private ProgressBar pbMakePurchase;
    /**
     * True while a purchase or restore request is pending, and onBackPressed ignores presses while
     * it is set. Every success and error callback of both flows sets it back to false.
     */
    private boolean disableBack = false;

    /**
     * Applies the language saved in the app's shared preferences before any resource is loaded, so
     * strings resolved through this activity's context follow that choice.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        String languageToLoad;
        Locale locale;

        SharedPreferences prefs = newBase.getSharedPreferences("com.eltevex.cyclingdiary_preferences",
                Context.MODE_PRIVATE);
        // The stored value holds a language and a country joined by an underscore; "en_US" is used
        // when nothing has been saved yet.
        languageToLoad = prefs.getString("language", "en_US");
        // For example, "de_AT" splits into {"de", "AT"} and gives Locale("de", "AT"). A value
        // without an underscore such as "de", or one with two underscores, gives a length other
        // than 2 and falls back to the device default locale.
        String[] my_string = languageToLoad.split("_");
        if (my_string.length == 2) {
            locale = new Locale(my_string[0], my_string[1]);
        } else {
            locale = Locale.getDefault();
        }

        // The context returned by ContextWrapper.wrap, not newBase itself, becomes this activity's
        // base context, so whatever wrap builds from the locale applies here.
        super.attachBaseContext(ContextWrapper.wrap(newBase, locale));
    }

    /**
     * Shows the Up arrow when the theme provides an action bar; without one, getSupportActionBar
     * returns null and nothing changes.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the enter animation for this screen; onBackPressed plays the
        // exit_right/enter_right pair when leaving.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_purchase);
        setupActionBar();

        pbMakePurchase = findViewById(R.id.pbMakePurchase);
        // Hidden until a purchase or restore starts.
        pbMakePurchase.setVisibility(View.GONE);

        ivClose = findViewById(R.id.ivClose);
        // The close icon goes through the same back logic, so it is also ignored while disableBack
        // is set.
        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnPurchase1Month = findViewById(R.id.btnPurchase1Month);
        btnPurchase3Month = findViewById(R.id.btnPurchase3Month);
        btnPurchase6Month = findViewById(R.id.btnPurchase6Month);
        btnPurchase1Year = findViewById(R.id.btnPurchase1Year);
        tvDescription = findViewById(R.id.tvDescription);
        tv1MonthDuration = findViewById(R.id.tv1MonthDuration);
        tv3MonthDuration = findViewById(R.id.tv3MonthDuration);
        tv6MonthDuration = findViewById(R.id.tv6MonthDuration);
        tv1YearDuration = findViewById(R.id.tv1YearDuration);
        tv1MonthPrice = findViewById(R.id.tv1MonthPrice);
        tv3MonthPrice = findViewById(R.id.tv3MonthPrice);
        tv6MonthPrice = findViewById(R.id.tv6MonthPrice);
        tv1YearPrice = findViewById(R.id.tv1YearPrice);
        tv1MonthDescription = findViewById(R.id.tv1MonthDescription);
        tv3MonthDescription = findViewById(R.id.tv3MonthDescription);
        tv6MonthDescription = findViewById(R.id.tv6MonthDescription);
        tv1YearDescription = findViewById(R.id.tv1YearDescription);
        tvResumeSubscription = findViewById(R.id.tvResumeSubscription);

        // The restore link starts disabled and grey. The purchaser-info callback in onResume
        // enables it only when none of the four plan entitlements is active.
        tvResumeSubscription.setEnabled(false);
        tvResumeSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));
        tvResumeSubscription.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips the whole flow unless the link is enabled; the handler disables the link
                // below, so a second tap during a pending restore does nothing.
                if (tvResumeSubscription.isEnabled()) {
                    // Blocks back navigation and, with FLAG_NOT_TOUCHABLE, every touch on the
                    // window, including the buy buttons, until the restore callback's delayed
                    // reset runs.
                    disableBack = true;

                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    int fontColor = ContextCompat.getColor(PurchaseActivity.this, R.color.fontColorWhite);
                    // The spinner drawable gets both a white color filter and a white
                    // DrawableCompat tint before it is made visible.
                    pbMakePurchase.getIndeterminateDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
                    DrawableCompat.setTint(pbMakePurchase.getIndeterminateDrawable(), ContextCompat.getColor(PurchaseActivity.this,
                            R.color.fontColorWhite));
                    pbMakePurchase.setVisibility(View.VISIBLE);

                    // Shows progress in the link itself; it is also disabled so it cannot start a
                    // second restore.
                    tvResumeSubscription.setText("Connecting server...");
                    tvResumeSubscription.setEnabled(false);

                    // Asks the SDK to restore the store account's purchases; the outcome arrives
                    // in either onReceived or onError.
                    Purchases.getSharedInstance().restorePurchases(new ReceivePurchaserInfoListener() {

                        @Override
                        public void onReceived(@NonNull PurchaserInfo purchaserInfo) {
                            boolean tempSubscribedLocal = false;
                            tvResumeSubscription.setEnabled(false);
                            // Success is judged only by whether the set of active subscriptions is
                            // non-empty, not by the four named entitlements that onResume checks.
                            if (purchaserInfo.getActiveSubscriptions().isEmpty()) {
                                tvResumeSubscription.setText("Unsuccessfully restore purchase");
                                tempSubscribedLocal = false;
                            } else {
                                tvResumeSubscription.setText("Successfully restore purchase");
                                tempSubscribedLocal = true;
                            }

                            // tempSubscribedLocal is assigned more than once, so it is copied into
                            // this effectively final local that the anonymous Runnable below can
                            // capture.
                            boolean finalTempSubscribedLocal = tempSubscribedLocal;
                            // Leaves the result text visible for 1000 ms, then resets the screen.
                            // The TimerTask runs on the Timer's own background thread, so all view
                            // work is posted to the UI thread through runOnUiThread.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // runs after one second
                                    PurchaseActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Resets the label and re-enables the link whatever
                                            // the outcome, hides the spinner, lifts the touch
                                            // block and clears disableBack, all before the toast
                                            // is shown.
                                            tvResumeSubscription.setText("Restore Purchases");
                                            tvResumeSubscription.setEnabled(true);

                                            int fontColor = ContextCompat.getColor(PurchaseActivity.this, R.color.fontColorWhite);
                                            pbMakePurchase.getIndeterminateDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
                                            DrawableCompat.setTint(pbMakePurchase.getIndeterminateDrawable(), ContextCompat.getColor(PurchaseActivity.this,
                                                    R.color.fontColorWhite));
                                            pbMakePurchase.setVisibility(View.GONE);

                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                            disableBack = false;

                                            // The centred long toast repeats the result, because
                                            // the label has just gone back to "Restore Purchases".
                                            if (finalTempSubscribedLocal) {
                                                Toast toast = Toast.makeText(PurchaseActivity.this,
                                                        "Successfully restore purchase.", Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            } else {
                                                Toast toast = Toast.makeText(PurchaseActivity.this,
                                                        "Unsuccessfully restore purchase.", Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        }
                                    });
                                }
                            }, 1000);
                        }

                        @Override
                        public void onError(@NonNull PurchasesError error) {
                            // On failure, the link shows an error label for one second. Then the
                            // same reset as on success runs, and a toast carries the SDK's error
                            // message.
                            tvResumeSubscription.setEnabled(false);
                            tvResumeSubscription.setText("Error restoring purchase");

                            Log.e("Purchases Sample", error.getMessage());

                            // Captured now so that the delayed Runnable can put it in the toast.
                            String errorStr = error.getMessage();

                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // runs after one second
                                    PurchaseActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvResumeSubscription.setText("Restore Purchases");
                                            tvResumeSubscription.setEnabled(true);

                                            int fontColor = ContextCompat.getColor(PurchaseActivity.this, R.color.fontColorWhite);
                                            pbMakePurchase.getIndeterminateDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
                                            DrawableCompat.setTint(pbMakePurchase.getIndeterminateDrawable(), ContextCompat.getColor(PurchaseActivity.this,
                                                    R.color.fontColorWhite));
                                            pbMakePurchase.setVisibility(View.GONE);

                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                            disableBack = false;

                                            Toast toast = Toast.makeText(PurchaseActivity.this,
                                                    "Error restoring purchase, Error: " + errorStr, Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();

                                        }
                                    });
                                }
                            }, 1000);
                        }
                    });
                }
            }
        });
        // Whether this link is enabled, and what it opens, is decided later from purchaser info in
        // onResume, checkForProEntitlement or the purchase error path.
        tvManageSubscription = findViewById(R.id.tvManageSubscription);

        // Kept for onBackPressed; it is null when the caller did not supply the extra.
        started_from = getIntent().getStringExtra("started_from");

        // Sets the same Up arrow as setupActionBar, again guarded against a missing action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Replaces the default back action with a jump to the calling screen. It does nothing while
     * disableBack is set, so a pending purchase or restore cannot be left through back or through
     * the close icon.
     */
    @Override
    public void onBackPressed() {
        if (!disableBack) {
            Intent intent;
            // started_from is checked for null before equals is called, so a missing extra cannot
            // throw here.
            if (started_from != null && started_from.equals("MainActivity")) {
                intent = new Intent(this, MainActivity.class);
            } else if (started_from != null && started_from.equals("HistoryActivity")) {
                // HistoryActivity and the SettingsActivity fallback start with
                // NEW_TASK|CLEAR_TASK, which clears the existing task so that the new activity is
                // the only one in it. MainActivity is started with no flags.
                intent = new Intent(this, HistoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent = new Intent(this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // This screen is finished before the next one starts. The exit_right/enter_right pair
            // then replaces the default transition, and after that the default back handling still
            // runs.
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.exit_right, R.anim.enter_right);
            super.onBackPressed();
        }
    }

    /**
     * Refreshes state every time the screen becomes visible, including on return from the store's
     * manage page. It sends two independent SDK requests, one for purchaser info and one for
     * offerings, and each callback updates its own views.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Purchaser info sets the Manage link, the Restore link and the lock icons. It is handled
        // as in checkForProEntitlement, except that the spinner, the touch block and disableBack
        // are left alone.
        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {

            @Override
            public void onReceived(@NotNull PurchaserInfo purchaserInfo) {

                // When there is a management URL, the link opens it with ACTION_VIEW, and an
                // ActivityNotFoundException is only printed if no app can handle the intent.
                // Without a URL, the link is disabled and greyed.
                if (purchaserInfo.getManagementURL() != null) {
                    tvManageSubscription.setEnabled(true);
                    tvManageSubscription.setTextColor(getColor(R.color.com_facebook_button_background_color_pressed));
                    tvManageSubscription.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, purchaserInfo.getManagementURL());
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    tvManageSubscription.setEnabled(false);
                    tvManageSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));
                }


                // Entitlements are looked up under these four identifiers. A missing key gives
                // null, which is treated the same as an inactive entitlement.
                EntitlementInfo entitlement1Month =
                        purchaserInfo.getEntitlements().get("cyclingdiary.subscription.1month");
                EntitlementInfo entitlement3Months =
                        purchaserInfo.getEntitlements().get("cyclingdiary.subscription.3months");
                EntitlementInfo entitlement6Months =
                        purchaserInfo.getEntitlements().get("cyclingdiary.subscription.6months");
                EntitlementInfo entitlement1Year =
                        purchaserInfo.getEntitlements().get("cyclingdiary.subscription.1year");

                // Restore is offered only when none of the four entitlements is active; for
                // example, an active 3-month entitlement on its own disables the link.
                if ((entitlement1Month != null && entitlement1Month.isActive()) || (entitlement3Months != null && entitlement3Months.isActive()) || (entitlement6Months != null && entitlement6Months.isActive()) || (entitlement1Year != null && entitlement1Year.isActive())) {
                    tvResumeSubscription.setEnabled(false);
                    tvResumeSubscription.setTextColor(getColor(R.color.colorButtonNoteActivity));
                } else {
                    tvResumeSubscription.setEnabled(true);
                    tvResumeSubscription.setTextColor(getColor(R.color.com_facebook_button_background_color_pressed));
                }

                // 1 month
                ImageView ivLock1Month = findViewById(R.id.ivLock1Month);

                // Each plan shows an open, unlock-coloured lock when its own entitlement is
                // active, and a closed, lock-coloured lock otherwise; the four blocks differ only
                // in the view and the key.
                if (entitlement1Month != null && entitlement1Month.isActive()) {
                    ivLock1Month.setImageResource(R.drawable.ic_baseline_lock_open_24);
                    ivLock1Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.unlock_color), PorterDuff.Mode.SRC_IN);
                } else {
                    ivLock1Month.setImageResource(R.drawable.ic_baseline_lock_24);
                    ivLock1Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.lock_color), PorterDuff.Mode.SRC_IN);
                }

                // 3 months
                ImageView ivLock3Month = findViewById(R.id.ivLock3Month);

                if (entitlement3Months != null && entitlement3Months.isActive()) {
                    ivLock3Month.setImageResource(R.drawable.ic_baseline_lock_open_24);
                    ivLock3Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.unlock_color), PorterDuff.Mode.SRC_IN);
                } else {
                    ivLock3Month.setImageResource(R.drawable.ic_baseline_lock_24);
                    ivLock3Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.lock_color), PorterDuff.Mode.SRC_IN);
                }

                // 6 months
                ImageView ivLock6Month = findViewById(R.id.ivLock6Month);

                if (entitlement6Months != null && entitlement6Months.isActive()) {
                    ivLock6Month.setImageResource(R.drawable.ic_baseline_lock_open_24);
                    ivLock6Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.unlock_color), PorterDuff.Mode.SRC_IN);
                } else {
                    ivLock6Month.setImageResource(R.drawable.ic_baseline_lock_24);
                    ivLock6Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.lock_color), PorterDuff.Mode.SRC_IN);
                }

                // 1 year
                ImageView ivLock1Year = findViewById(R.id.ivLock1Year);

                if (entitlement1Year != null && entitlement1Year.isActive()) {
                    ivLock1Year.setImageResource(R.drawable.ic_baseline_lock_open_24);
                    ivLock1Year.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.unlock_color), PorterDuff.Mode.SRC_IN);
                } else {
                    ivLock1Year.setImageResource(R.drawable.ic_baseline_lock_24);
                    ivLock1Year.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.lock_color), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {

                // When purchaser info fails, both links are disabled and every plan's button,
                // labels and price are set to an error text. showScreen writes to the same views,
                // so whichever of the two callbacks runs last decides what is shown.
                Log.e("Purchases Sample", error.getMessage());

                tvResumeSubscription.setEnabled(false);
                tvResumeSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));
                tvManageSubscription.setEnabled(false);
                tvManageSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));

                btnPurchase1Month.setText("Buy");
                btnPurchase1Month.setEnabled(false);
                btnPurchase3Month.setText("Buy");
                btnPurchase3Month.setEnabled(false);
                btnPurchase6Month.setText("Buy");
                btnPurchase6Month.setEnabled(false);
                btnPurchase1Year.setText("Buy");
                btnPurchase1Year.setEnabled(false);

                tvDescription.setText("Error loading products");
                tv1MonthDescription.setText("Error loading products");
                tv3MonthDescription.setText("Error loading products");
                tv6MonthDescription.setText("Error loading products");
                tv1YearDescription.setText("Error loading products");
                tv1MonthDuration.setText("Error loading products");
                tv3MonthDuration.setText("Error loading products");
                tv6MonthDuration.setText("Error loading products");
                tv1YearDuration.setText("Error loading products");
                tv1MonthPrice.setText("Error");
                tv3MonthPrice.setText("Error");
                tv6MonthPrice.setText("Error");
                tv1YearPrice.setText("Error");

            }
        });


        // The try covers only exceptions thrown while the offerings request is being issued, for
        // example by getSharedInstance. Errors reported later arrive in onError, which only logs
        // them.
        try {
            Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {

                @Override
                public void onReceived(@NotNull Offerings offerings) {

                    // showScreen fills the prices and wires the buy buttons from the received
                    // offerings.
                    showScreen(offerings);

                }

                @Override
                public void onError(@NonNull PurchasesError error) {
                    Log.e("Purchases Sample", error.getMessage());
                }
            });
        } catch (Exception e) {
            // An exception here puts the screen into the same error state as a failed
            // purchaser-info request.
            tvResumeSubscription.setEnabled(false);
            tvResumeSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));
            tvManageSubscription.setEnabled(false);
            tvManageSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));

            btnPurchase1Month.setText("Buy");
            btnPurchase1Month.setEnabled(false);
            btnPurchase3Month.setText("Buy");
            btnPurchase3Month.setEnabled(false);
            btnPurchase6Month.setText("Buy");
            btnPurchase6Month.setEnabled(false);
            btnPurchase1Year.setText("Buy");
            btnPurchase1Year.setEnabled(false);

            tvDescription.setText("Error loading products");
            tv1MonthDescription.setText("Error loading products");
            tv3MonthDescription.setText("Error loading products");
            tv6MonthDescription.setText("Error loading products");
            tv1YearDescription.setText("Error loading products");
            tv1MonthDuration.setText("Error loading products");
            tv3MonthDuration.setText("Error loading products");
            tv6MonthDuration.setText("Error loading products");
            tv1YearDuration.setText("Error loading products");
            tv1MonthPrice.setText("Error");
            tv3MonthPrice.setText("Error");
            tv6MonthPrice.setText("Error");
            tv1YearPrice.setText("Error");
            e.printStackTrace();
        }
    }


    /**
     * Fills the four plan rows from the offerings. A null argument puts every button and label
     * into a disabled "Loading..." state. Otherwise each offering is looked up by its identifier,
     * and a missing offering or package only writes a log line, leaving that row's views as they
     * were.
     */
    private void showScreen(@Nullable final Offerings offerings) {

        if (offerings == null) {

            btnPurchase1Month.setText("Loading...");
            btnPurchase1Month.setEnabled(false);
            btnPurchase3Month.setText("Loading...");
            btnPurchase3Month.setEnabled(false);
            btnPurchase6Month.setText("Loading...");
            btnPurchase6Month.setEnabled(false);
            btnPurchase1Year.setText("Loading...");
            btnPurchase1Year.setEnabled(false);

            tvDescription.setText("Loading...");
            tv1MonthDescription.setText("Loading...");
            tv3MonthDescription.setText("Loading...");
            tv6MonthDescription.setText("Loading...");
            tv1YearDescription.setText("Loading...");
            tv1MonthDuration.setText("Loading...");
            tv3MonthDuration.setText("Loading...");
            tv6MonthDuration.setText("Loading...");
            tv1YearDuration.setText("Loading...");
            tv1MonthPrice.setText("Loading...");
            tv3MonthPrice.setText("Loading...");
            tv6MonthPrice.setText("Loading...");
            tv1YearPrice.setText("Loading...");

        } else {

            // Each plan is its own offering, and inside it the package of the matching period is
            // read: getMonthly, getThreeMonth, getSixMonth or getAnnual.
            final Offering offering1Month = offerings.getOffering("cyclingdiary.subscription.1month");
            final Offering offering3Months = offerings.getOffering("cyclingdiary.subscription.3months");
            final Offering offering6Months = offerings.getOffering("cyclingdiary.subscription.6months");
            final Offering offering1Year = offerings.getOffering("cyclingdiary.subscription.1year");

            if (offering1Month != null) {
                // setupPackageButton checks the package for null itself, so it is called before
                // the null check that guards the labels.
                setupPackageButton(offering1Month.getMonthly(), btnPurchase1Month);
                if (offering1Month.getMonthly() != null) {
                    tv1MonthDuration.setText(getString(R.string.stringMsg201));
                    // Shows the product's price string unchanged.
                    tv1MonthPrice.setText(offering1Month.getMonthly().getProduct().getPrice());
                    // The free-trial period is an ISO 8601 duration string. "P1W" (one week)
                    // selects the 7-day trial text and "P2W" (two weeks) the 14-day text; anything
                    // else, including null or "P3D", falls back to the premium-access text.
                    if (offering1Month.getMonthly().getProduct().getFreeTrialPeriod() != null
                            && offering1Month.getMonthly().getProduct().getFreeTrialPeriod().equals("P1W")) {
                        tv1MonthDescription.setText(getString(R.string.includes_free_trial_7d));
                    } else if (offering1Month.getMonthly().getProduct().getFreeTrialPeriod() != null
                            && offering1Month.getMonthly().getProduct().getFreeTrialPeriod().equals("P2W")) {
                        tv1MonthDescription.setText(getString(R.string.includes_free_trial_14d));
                    } else {
                        tv1MonthDescription.setText(getString(R.string.text_unlock_premium_access));
                    }
                }
            } else {
                Log.e("Purchases", "Offering 1 Month, Error loading current offering");
            }

            if (offering3Months != null) {
                // Same steps as the 1-month row, using the offering's three-month package.
                setupPackageButton(offering3Months.getThreeMonth(), btnPurchase3Month);
                if (offering3Months.getThreeMonth() != null) {
                    tv3MonthDuration.setText(getString(R.string.stringMsg202));
                    tv3MonthPrice.setText(offering3Months.getThreeMonth().getProduct().getPrice());
                    if (offering3Months.getThreeMonth().getProduct().getFreeTrialPeriod() != null
                            && offering3Months.getThreeMonth().getProduct().getFreeTrialPeriod().equals("P1W")) {
                        tv3MonthDescription.setText(getString(R.string.includes_free_trial_7d));
                    } else if (offering3Months.getThreeMonth().getProduct().getFreeTrialPeriod() != null
                            && offering3Months.getThreeMonth().getProduct().getFreeTrialPeriod().equals("P2W")) {
                        tv3MonthDescription.setText(getString(R.string.includes_free_trial_14d));
                    } else {
                        tv3MonthDescription.setText(getString(R.string.text_unlock_premium_access));
                    }
                }
            } else {
                Log.e("Purchases", "Offering 3 MonthS, Error loading current offering");
            }

            if (offering6Months != null) {
                // Same steps as the 1-month row, using the offering's six-month package.
                setupPackageButton(offering6Months.getSixMonth(), btnPurchase6Month);
                if (offering6Months.getSixMonth() != null) {
                    tv6MonthDuration.setText(getString(R.string.stringMsg192));
                    tv6MonthPrice.setText(offering6Months.getSixMonth().getProduct().getPrice());
                    if (offering6Months.getSixMonth().getProduct().getFreeTrialPeriod() != null
                            && offering6Months.getSixMonth().getProduct().getFreeTrialPeriod().equals("P1W")) {
                        tv6MonthDescription.setText(getString(R.string.includes_free_trial_7d));
                    } else if (offering6Months.getSixMonth().getProduct().getFreeTrialPeriod() != null
                            && offering6Months.getSixMonth().getProduct().getFreeTrialPeriod().equals("P2W")) {
                        tv6MonthDescription.setText(getString(R.string.includes_free_trial_14d));
                    } else {
                        tv6MonthDescription.setText(getString(R.string.text_unlock_premium_access));
                    }
                }
            } else {
                Log.e("Purchases", "Offering 6 Months, Error loading current offering");
            }

            if (offering1Year != null) {
                // Same steps as the 1-month row, using the offering's annual package.
                setupPackageButton(offering1Year.getAnnual(), btnPurchase1Year);
                if (offering1Year.getAnnual() != null) {
                    tv1YearDuration.setText(getString(R.string.stringMsg193));
                    tv1YearPrice.setText(offering1Year.getAnnual().getProduct().getPrice());
                    if (offering1Year.getAnnual().getProduct().getFreeTrialPeriod() != null
                            && offering1Year.getAnnual().getProduct().getFreeTrialPeriod().equals("P1W")) {
                        tv1YearDescription.setText(getString(R.string.includes_free_trial_7d));
                    } else if (offering1Year.getAnnual().getProduct().getFreeTrialPeriod() != null
                            && offering1Year.getAnnual().getProduct().getFreeTrialPeriod().equals("P2W")) {
                        tv1YearDescription.setText(getString(R.string.includes_free_trial_14d));
                    } else {
                        tv1YearDescription.setText(getString(R.string.text_unlock_premium_access));
                    }
                }
            } else {
                Log.e("Purchases", "Offering 1 Year, Error loading current offering");
            }

            // The general description is set as soon as offerings arrive, whether or not each plan
            // loaded.
            tvDescription.setText(getString(R.string.text_unlock_premium_access));
        }
    }

    /**
     * Wires a buy button to one package. The tag is set to the idle label first, because
     * showLoading(button, false) reads it back as the button text and enables the button. A null
     * package only writes a log line, so the button keeps its earlier text and state.
     */
    private void setupPackageButton(final Package aPackage, final Button button) {

        if (aPackage != null) {
            button.setTag(getString(R.string.stringMsg195));
            showLoading(button, false);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    makePurchase(aPackage, button);
                }
            });
        } else {
            Log.e("Purchases Sample", "Error loading package");
        }
    }

    /**
     * Switches a buy button between a disabled "Loading..." state and its enabled idle state. The
     * idle text is cast from the tag, so the tag must already hold a String, which
     * setupPackageButton sets.
     */
    private void showLoading(Button button, boolean isLoading) {
        button.setText(isLoading ? "Loading..." : (String) button.getTag());
        button.setEnabled(!isLoading);
    }

    /**
     * Starts the store purchase flow for one package. First it puts the tapped button into
     * loading, sets disableBack, blocks touches on the window, shows the spinner and disables both
     * links. The callbacks undo this, through checkForProEntitlement on success or a fresh
     * purchaser-info request on error.
     */
    private void makePurchase(Package packageToPurchase, Button button) {
        showLoading(button, true);

        disableBack = true;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        int fontColor = ContextCompat.getColor(PurchaseActivity.this, R.color.fontColorWhite);
        pbMakePurchase.getIndeterminateDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(pbMakePurchase.getIndeterminateDrawable(), ContextCompat.getColor(PurchaseActivity.this,
                R.color.fontColorWhite));
        pbMakePurchase.setVisibility(View.VISIBLE);

        tvManageSubscription.setEnabled(false);
        tvManageSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));

        tvResumeSubscription.setEnabled(false);
        tvResumeSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));

        // Passes this activity so that the billing flow can be shown on top of it.
        Purchases.getSharedInstance().purchasePackage(PurchaseActivity.this, packageToPurchase, new MakePurchaseListener() {

            @Override
            public void onCompleted(@NonNull Purchase purchase, @NonNull PurchaserInfo purchaserInfo) {

                // On success the button label is restored first; checkForProEntitlement then
                // updates the links and locks and unblocks the screen.
                showLoading(button, false);

                checkForProEntitlement(purchaserInfo);

                // The event is logged only when the shared analytics instance exists. Its name
                // includes the package's getOffering value, and the bundle includes the package
                // identifier.
                if (CyclingDiary.mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PurchaseActivity", "Purchases success: " + packageToPurchase.getIdentifier());
                    CyclingDiary.mFirebaseAnalytics.logEvent
                            ("a_PurchaseActivity_Purchases_success: " + packageToPurchase.getOffering(), bundle);
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error, boolean userCancelled) {

                // A user cancellation is neither logged nor reported; any other error is logged
                // and sent as an analytics event.
                if (!userCancelled) {
                    Log.e("Purchases Sample", error.getMessage());
                    if (CyclingDiary.mFirebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PurchaseActivity", "Purchases error: " + packageToPurchase.getOffering());
                        CyclingDiary.mFirebaseAnalytics.logEvent
                                ("a_PurchaseActivity_Purchases_Error: " + packageToPurchase.getIdentifier(), bundle);
                    }
                }

                // Whether cancelled or failed, purchaser info is fetched again. The result sets
                // the links and clears the spinner, the touch block and disableBack.
                Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {

                    @Override
                    public void onReceived(@NotNull PurchaserInfo purchaserInfo) {

                        if (purchaserInfo.getManagementURL() != null) {
                            tvManageSubscription.setEnabled(true);
                            tvManageSubscription.setTextColor(getResources().getColor(R.color.com_facebook_button_background_color_pressed));
                            tvManageSubscription.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW, purchaserInfo.getManagementURL());
                                        startActivity(i);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else{
                            tvManageSubscription.setEnabled(false);
                            tvManageSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));
                        }

                        // Here the Restore link depends on the set of active subscriptions, not on
                        // the four named entitlements used in onResume.
                        if (purchaserInfo.getActiveSubscriptions().isEmpty()) {
                            tvResumeSubscription.setEnabled(true);
                            tvResumeSubscription.setTextColor(getResources().getColor(R.color.com_facebook_button_background_color_pressed));
                        } else {
                            tvResumeSubscription.setEnabled(false);
                            tvResumeSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));
                        }

                        int fontColor = ContextCompat.getColor(PurchaseActivity.this, R.color.fontColorWhite);
                        pbMakePurchase.getIndeterminateDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
                        DrawableCompat.setTint(pbMakePurchase.getIndeterminateDrawable(), ContextCompat.getColor(PurchaseActivity.this,
                                R.color.fontColorWhite));
                        pbMakePurchase.setVisibility(View.GONE);

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        disableBack = false;

                    }

                    // If this request fails too, only the spinner, the touch block and disableBack
                    // are reset; both links stay disabled, as makePurchase left them.
                    @Override
                    public void onError(@NonNull PurchasesError error) {
                        int fontColor = ContextCompat.getColor(PurchaseActivity.this, R.color.fontColorWhite);
                        pbMakePurchase.getIndeterminateDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
                        DrawableCompat.setTint(pbMakePurchase.getIndeterminateDrawable(), ContextCompat.getColor(PurchaseActivity.this,
                                R.color.fontColorWhite));
                        pbMakePurchase.setVisibility(View.GONE);

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        Log.e("Purchases Sample", error.getMessage());

                        disableBack = false;
                    }
                });
            }
        });
    }

    /**
     * Applies a completed purchase. The Manage link is set from the management URL, and the
     * Restore link and the four lock icons from the named entitlements, as in onResume. Then it
     * ends the purchase state by hiding the spinner, clearing FLAG_NOT_TOUCHABLE and resetting
     * disableBack.
     */
    private void checkForProEntitlement(PurchaserInfo purchaserInfo) {
        if (purchaserInfo.getManagementURL() != null) {
            tvManageSubscription.setEnabled(true);
            tvManageSubscription.setTextColor(getResources().getColor(R.color.com_facebook_button_background_color_pressed));
            tvManageSubscription.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, purchaserInfo.getManagementURL());
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            tvManageSubscription.setEnabled(false);
            tvManageSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));
        }

        // Same four identifiers as in onResume; an absent key counts as not active.
        EntitlementInfo entitlement1Month =
                purchaserInfo.getEntitlements().get("cyclingdiary.subscription.1month");
        EntitlementInfo entitlement3Months =
                purchaserInfo.getEntitlements().get("cyclingdiary.subscription.3months");
        EntitlementInfo entitlement6Months =
                purchaserInfo.getEntitlements().get("cyclingdiary.subscription.6months");
        EntitlementInfo entitlement1Year =
                purchaserInfo.getEntitlements().get("cyclingdiary.subscription.1year");

        // Restore stays enabled only while no plan entitlement is active.
        if ((entitlement1Month != null && entitlement1Month.isActive()) || (entitlement3Months != null && entitlement3Months.isActive()) || (entitlement6Months != null && entitlement6Months.isActive()) || (entitlement1Year != null && entitlement1Year.isActive())) {
            tvResumeSubscription.setEnabled(false);
            tvResumeSubscription.setTextColor(getResources().getColor(R.color.colorButtonNoteActivity));
        } else {
            tvResumeSubscription.setEnabled(true);
            tvResumeSubscription.setTextColor(getResources().getColor(R.color.com_facebook_button_background_color_pressed));
        }

        // 1 month
        ImageView ivLock1Month = findViewById(R.id.ivLock1Month);

        // Lock icons mirror each entitlement: open and unlock-coloured when it is active, closed
        // and lock-coloured when it is not.
        if (entitlement1Month != null && entitlement1Month.isActive()) {
            ivLock1Month.setImageResource(R.drawable.ic_baseline_lock_open_24);
            ivLock1Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.unlock_color), PorterDuff.Mode.SRC_IN);
        } else {
            ivLock1Month.setImageResource(R.drawable.ic_baseline_lock_24);
            ivLock1Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.lock_color), PorterDuff.Mode.SRC_IN);
        }

        // 3 months
        ImageView ivLock3Month = findViewById(R.id.ivLock3Month);

        if (entitlement3Months != null && entitlement3Months.isActive()) {
            ivLock3Month.setImageResource(R.drawable.ic_baseline_lock_open_24);
            ivLock3Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.unlock_color), PorterDuff.Mode.SRC_IN);
        } else {
            ivLock3Month.setImageResource(R.drawable.ic_baseline_lock_24);
            ivLock3Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.lock_color), PorterDuff.Mode.SRC_IN);
        }

        // 6 months
        ImageView ivLock6Month = findViewById(R.id.ivLock6Month);

        if (entitlement6Months != null && entitlement6Months.isActive()) {
            ivLock6Month.setImageResource(R.drawable.ic_baseline_lock_open_24);
            ivLock6Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.unlock_color), PorterDuff.Mode.SRC_IN);
        } else {
            ivLock6Month.setImageResource(R.drawable.ic_baseline_lock_24);
            ivLock6Month.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.lock_color), PorterDuff.Mode.SRC_IN);
        }

        // 1 year
        ImageView ivLock1Year = findViewById(R.id.ivLock1Year);

        if (entitlement1Year != null && entitlement1Year.isActive()) {
            ivLock1Year.setImageResource(R.drawable.ic_baseline_lock_open_24);
            ivLock1Year.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.unlock_color), PorterDuff.Mode.SRC_IN);
        } else {
            ivLock1Year.setImageResource(R.drawable.ic_baseline_lock_24);
            ivLock1Year.setColorFilter(ContextCompat.getColor(PurchaseActivity.this, R.color.lock_color), PorterDuff.Mode.SRC_IN);
        }

        // These closing steps are the only place on the success path that clears the spinner, the
        // touch block and disableBack set in makePurchase.
        int fontColor = ContextCompat.getColor(PurchaseActivity.this, R.color.fontColorWhite);
        pbMakePurchase.getIndeterminateDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(pbMakePurchase.getIndeterminateDrawable(), ContextCompat.getColor(PurchaseActivity.this,
                R.color.fontColorWhite));
        pbMakePurchase.setVisibility(View.GONE);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        disableBack = false;

    }
}
