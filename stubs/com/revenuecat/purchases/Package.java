// Stand-in for RevenueCat's Package (a billing service, not available here): a product of an
// offering, described by Play Billing's SkuDetails.
package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

public final class Package {
    private final String identifier;
    private final String offering;
    private final SkuDetails product;

    Package(String identifier, String offering, SkuDetails product) {
        this.identifier = identifier;
        this.offering = offering;
        this.product = product;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getOffering() {
        return offering;
    }

    public SkuDetails getProduct() {
        return product;
    }
}
