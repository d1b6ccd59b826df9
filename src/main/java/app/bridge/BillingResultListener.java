package app.bridge;

import E0.u;

/**
 * Single abstract method, so a lambda can implement it.
 */
public interface BillingResultListener {
    void onResult(u billingResult, String str);
}
