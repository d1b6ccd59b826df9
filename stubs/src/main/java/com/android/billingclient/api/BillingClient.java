/* Stand-in for Google Play Billing (the Play Store's billing service, not reachable here): unpaid, unless a test's own call pays for a product. */
package com.android.billingclient.api;

import E0.BillingResult;
import app.bridge.AcknowledgeListener;
import app.bridge.ChunkBuffer;
import app.bridge.PurchaseToken;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class BillingClient {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_NOT_OWNED = 8;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    private final PurchasesUpdatedListener listener;
    private final Set<String> paidProducts = new HashSet<>();
    private final List<Purchase> owned = new ArrayList<>();

    /**
     * Ready at once, unlike Play Billing, which is built with newBuilder and needs startConnection
     * first.
     */
    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the next purchase of productId goes through. */
    public void payForTest(String productId) {
        paidProducts.add(productId);
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(owned);
    }

    /**
     * Unlike Play Billing, this takes no Activity, shows no purchase screen and returns nothing;
     * the result comes only through the listener.
     */
    public void launchBillingFlow(String productId) {
        if (!paidProducts.remove(productId)) {
            listener.onPurchasesUpdated(result(BILLING_UNAVAILABLE, "Billing is unavailable"), null);
            return;
        }
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
        owned.add(purchase);
        listener.onPurchasesUpdated(result(OK, ""), List.of(purchase));
    }

    public void acknowledgePurchase(PurchaseToken params, AcknowledgeListener listener) {
        Purchase purchase = find(params.token);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        listener.onAcknowledge(purchase == null ? result(ITEM_NOT_OWNED, "Item not owned") : result(OK, ""));
    }

    private Purchase find(String token) {
        for (Purchase purchase : owned) {
            if (purchase.purchaseToken.equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult result(int code, String message) {
        ChunkBuffer builder = BillingResult.newBuilder();
        builder.responseCode = code;
        builder.debugMessage = message;
        return builder.toBillingResult();
    }
}
