/*
 * Robolectric tests drive the premium screen and the privacy policy screen by clicking their
 * views, then check lock icons, progress, toasts, loaded pages and the intent each screen starts
 * when it closes. Each test starts from TestHost.newProcess, so statics left by earlier tests do
 * not carry over. The paid-plan test swaps Purchases' static purchaserInfo for one built by paid
 * and puts the old value back in finally, so later tests see the unpaid purchaser again. Back
 * navigation is checked by target class and by the NEW_TASK and CLEAR_TASK flags.
 */
package com.eltevex.cyclingdiary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The premium screen (RevenueCat stand-in: unpaid) and the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAndPrivacyTest {
    /**
     * LOCKS and BUY are in the same plan order (1 month, 3, 6, 1 year), though each is only looped
     * over on its own.
     */
    private static final int[] LOCKS = {R.id.ivLock1Month, R.id.ivLock3Month, R.id.ivLock6Month, R.id.ivLock1Year};
    private static final int[] BUY = {R.id.btnPurchase1Month, R.id.btnPurchase3Month, R.id.btnPurchase6Month, R.id.btnPurchase1Year};
    /**
     * Tests AND an intent's flags with this mask: a result of 0 means neither flag was set, and a
     * result equal to the mask means both were.
     */
    private static final int NEW_CLEARED_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets process-wide state first, so the screens are built as on a fresh start.
        TestHost.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void unpaidEveryPlanIsLockedAndRestoreIsUnsuccessful() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPremium).performClick();
        PurchaseActivity premium = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The progress bar is looked up once and read after each click; the loop below first
        // empties the start queue, so the null checks that follow only see starts caused by the
        // buy clicks.
        View progress = premium.findViewById(R.id.pbMakePurchase);
        while (shadowOf(premium).getNextStartedActivity() != null) ; // the main screen's own (permission request)

        for (int lock : LOCKS) {
            assertLock(premium, lock, R.drawable.ic_baseline_lock_24, R.color.lock_color);
        }
        // With no active plan the manage link is disabled, while restore stays enabled.
        assertFalse(premium.findViewById(R.id.tvManageSubscription).isEnabled());
        for (int buy : BUY) {
            // While unpaid, a buy click shows no progress and starts no activity.
            premium.findViewById(buy).performClick();
            assertEquals(View.GONE, progress.getVisibility());
            assertNull(shadowOf(premium).getNextStartedActivity());
        }

        TextView restore = premium.findViewById(R.id.tvResumeSubscription);
        assertTrue(restore.isEnabled());
        restore.performClick();
        // The error text and the progress bar are both visible right after the click, before the
        // timer ends.
        assertEquals("Error restoring purchase", restore.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The screen stays open because back presses are ignored while the restore is still
        // running.
        premium.onBackPressed(); // ignored while the restore runs
        assertFalse(premium.isFinishing());
        // the outcome stays a second (a timer), then the screen is released
        for (long end = System.currentTimeMillis() + 5000; !restore.isEnabled() && System.currentTimeMillis() < end; ) {
            // The real sleep gives the timer's thread time to run, and idle then runs what it
            // posted to the main looper. The loop stops once restore is enabled again, or after 5
            // s.
            Thread.sleep(50);
            idle();
        }
        assertEquals("Restore Purchases", restore.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());
        // Only the prefix is fixed; the error detail that follows it depends on the purchase
        // library.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error restoring purchase, Error: "));
        for (int lock : LOCKS) {
            assertLock(premium, lock, R.drawable.ic_baseline_lock_24, R.color.lock_color);
        }

        premium.onBackPressed();
        assertTrue(premium.isFinishing());
        // Going back to MainActivity sets neither task flag, so the existing back stack is kept.
        Intent back = shadowOf(premium).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getFlags() & NEW_CLEARED_TASK);
    }

    @Test
    public void anActivePlanShowsOpenAndTheRestLocked() throws Exception {
        // The field is static, which is why get and set take null as the target.
        Field stored = Purchases.class.getDeclaredField("purchaserInfo");
        stored.setAccessible(true);
        Object unpaid = stored.get(null);
        // Only the 6-month entitlement is active; the 1-month and 1-year locks must stay closed.
        stored.set(null, paid("cyclingdiary.subscription.6months"));
        try {
            PurchaseActivity premium = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
            assertLock(premium, R.id.ivLock6Month, R.drawable.ic_baseline_lock_open_24, R.color.unlock_color);
            assertLock(premium, R.id.ivLock1Month, R.drawable.ic_baseline_lock_24, R.color.lock_color);
            assertLock(premium, R.id.ivLock1Year, R.drawable.ic_baseline_lock_24, R.color.lock_color);
            assertFalse(premium.findViewById(R.id.tvResumeSubscription).isEnabled());

            premium.findViewById(R.id.tvManageSubscription).performClick();
            assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions"),
                    shadowOf(premium).getNextStartedActivity().getData());
        } finally {
            // Restoring in finally keeps the unpaid purchaser for later tests, even when an
            // assertion above fails.
            stored.set(null, unpaid);
        }
    }

    @Test
    public void premiumBackFollowsWhereItWasStartedFrom() {
        // Each route pairs a "started_from" value with the class that close must start; a null
        // extra is expected to lead to Settings.
        String[][] routes = {
                {"HistoryActivity", HistoryActivity.class.getName()},
                {null, SettingsActivity.class.getName()}};
        for (String[] route : routes) {
            Intent intent = new Intent(app, PurchaseActivity.class).putExtra("started_from", route[0]);
            PurchaseActivity premium = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
            premium.findViewById(R.id.ivClose).performClick();
            Intent back = shadowOf(premium).getNextStartedActivity();
            assertEquals(route[1], back.getComponent().getClassName());
            // Here both flags must be set, so the target starts a fresh task instead of returning
            // to an existing one.
            assertEquals(NEW_CLEARED_TASK, back.getFlags() & NEW_CLEARED_TASK);
            assertTrue(premium.isFinishing());
        }
    }

    @Test
    public void privacyPolicyLoadsThePageOfTheChosenLanguage() {
        // Each language preference maps to a page name; "fr_FR" is expected to fall back to the
        // English page.
        String[][] pages = {
                {"en_US", "privacy_policy_en.html"},
                {"de_DE", "privacy_policy_de.html"},
                {"pt_BR", "privacy_policy_pt.html"},
                {"ru_RU", "privacy_policy_ru.html"},
                {"fr_FR", "privacy_policy_en.html"}};
        for (String[] page : pages) {
            // commit writes synchronously, so the preference is stored before the activity below
            // reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", page[0]).commit();
            PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class,
                    new Intent(app, PrivacyPolicy.class).putExtra("started_from", "MainActivity")).setup().get();
            String url = shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl();
            // The failure message names both the language and the URL that was actually loaded.
            assertTrue(page[0] + " -> " + url, url.endsWith("/privacy-policy/" + page[1]));
        }
    }

    @Test
    public void privacyPolicyBackAndUpFollowWhereItWasStartedFrom() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPrivacy).performClick();
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, shadowOf(main).getNextStartedActivity()).setup().get();
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
        Intent back = shadowOf(policy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getFlags() & NEW_CLEARED_TASK);

        // from the settings header, whose row starts it without "started_from"
        policy = Robolectric.buildActivity(PrivacyPolicy.class, new Intent(app, PrivacyPolicy.class)).setup().get();
        // Without "started_from", the action bar's up item leads to Settings in a fresh cleared
        // task, not back to MainActivity.
        shadowOf(policy).clickMenuItem(android.R.id.home);
        assertTrue(policy.isFinishing());
        Intent up = shadowOf(policy).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(NEW_CLEARED_TASK, up.getFlags() & NEW_CLEARED_TASK);
    }

    private static void assertLock(Activity activity, int id, int drawable, int color) {
        ImageView lock = activity.findViewById(id);
        // Checks the drawable's resource id and an SRC_IN tint in the given colour;
        // PorterDuffColorFilter equality compares colour and mode.
        assertEquals(drawable, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(activity.getColor(color), PorterDuff.Mode.SRC_IN), lock.getColorFilter());
    }

    /** A purchaser with the one active entitlement and a management page (RevenueCat's, made here). */
    private static PurchaserInfo paid(String entitlement) throws Exception {
        // EntitlementInfo is built through its declared one-boolean constructor, passed true for
        // the active entitlement.
        Constructor<?> info = Class.forName("com.revenuecat.purchases.EntitlementInfo").getDeclaredConstructor(boolean.class);
        info.setAccessible(true);
        Map<String, Object> entitlements = new HashMap<>();
        entitlements.put(entitlement, info.newInstance(true));
        // The purchaser is built from the entitlement map and the management page Uri through a
        // declared (Map, Uri) constructor.
        Constructor<PurchaserInfo> purchaser = PurchaserInfo.class.getDeclaredConstructor(Map.class, Uri.class);
        purchaser.setAccessible(true);
        return purchaser.newInstance(entitlements, Uri.parse("https://play.google.com/store/account/subscriptions"));
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward; the
        // restore loop above supplies the real time with sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
