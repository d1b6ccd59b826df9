/* Stand-in for Google Play Billing (the Play Store's billing service, not reachable here): a purchase it owns. */
package com.android.billingclient.api;

/**
 * Unlike Play Billing's Purchase, this is built from plain fields, not parsed from purchase JSON
 * and a signature.
 */
public final class Purchase {
    public final String productId;
    public final String purchaseToken;
    public boolean acknowledged;

    public Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
