// Stand-in for RevenueCat's PurchaserInfo (a billing service, not available here): the
// entitlements and management URL it was made with.
package com.revenuecat.purchases;

import android.net.Uri;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PurchaserInfo {
    private final Map<String, EntitlementInfo> entitlements;
    private final Uri managementURL;

    PurchaserInfo(Map<String, EntitlementInfo> entitlements, Uri managementURL) {
        this.entitlements = entitlements;
        this.managementURL = managementURL;
    }

    /** By entitlement identifier. */
    public Map<String, EntitlementInfo> getEntitlements() {
        return entitlements;
    }

    /** The identifiers of the active entitlements. */
    public Set<String> getActiveSubscriptions() {
        Set<String> active = new HashSet<>();
        for (Map.Entry<String, EntitlementInfo> entry : entitlements.entrySet()) {
            if (entry.getValue().isActive()) {
                active.add(entry.getKey());
            }
        }
        return active;
    }

    public Uri getManagementURL() {
        return managementURL;
    }
}
