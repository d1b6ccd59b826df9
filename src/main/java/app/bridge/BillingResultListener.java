/*
 * Callback that receives a BillingResult together with one accompanying string.
 */
package app.bridge;

import E0.BillingResult;

public interface BillingResultListener {
    void onResult(BillingResult billingResult, String str);
}
