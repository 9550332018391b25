// Stand-in for RevenueCat's Purchases (a billing service, not available here): it answers
// unpaid. The purchaser info comes from purchaserInfo, which has no entitlement and no management
// URL; offerings offer nothing; no purchase or restore can complete. Only code in this package
// (a test's helper) can replace purchaserInfo.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.util.HashMap;

public final class Purchases {
    private static final String STORE_UNREACHABLE = "The store can't be reached from this device.";

    private static Purchases sharedInstance;
    private static boolean debugLogsEnabled;

    static PurchaserInfo purchaserInfo = new PurchaserInfo(new HashMap<String, EntitlementInfo>(), null);

    private Purchases() {}

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    public static synchronized Purchases configure(Context context, String apiKey) {
        if (debugLogsEnabled) {
            Log.d("Purchases", "configured; no store here, so everything answers unpaid");
        }
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases is not configured");
        }
        return sharedInstance;
    }

    public void getPurchaserInfo(ReceivePurchaserInfoListener listener) {
        listener.onReceived(purchaserInfo);
    }

    public void restorePurchases(ReceivePurchaserInfoListener listener) {
        listener.onError(new PurchasesError(STORE_UNREACHABLE));
    }

    public void getOfferings(ReceiveOfferingsListener listener) {
        listener.onReceived(new Offerings(new HashMap<String, Offering>()));
    }

    public void purchasePackage(Activity activity, Package packageToPurchase, MakePurchaseListener listener) {
        listener.onError(new PurchasesError(STORE_UNREACHABLE), false);
    }
}
