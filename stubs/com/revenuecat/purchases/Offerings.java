// Stand-in for RevenueCat's Offerings (a billing service, not available here): the offerings it
// was made with, by identifier.
package com.revenuecat.purchases;

import java.util.Map;

public final class Offerings {
    private final Map<String, Offering> offerings;

    Offerings(Map<String, Offering> offerings) {
        this.offerings = offerings;
    }

    public Offering getOffering(String identifier) {
        return offerings.get(identifier);
    }
}
