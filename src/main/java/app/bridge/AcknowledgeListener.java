/*
 * Receives the BillingResult of an acknowledge request.
 */
package app.bridge;

import E0.BillingResult;

public interface AcknowledgeListener {
    void onAcknowledge(BillingResult result);
}
