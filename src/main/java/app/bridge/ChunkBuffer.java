package app.bridge;

import java.io.Serializable;

import E0.BillingResult;

/**
 * Mutable fields copied into a BillingResult by toBillingResult.
 */
public final class ChunkBuffer {
    public Serializable debugMessage;
    public int responseCode;
    public int extra;

    public ChunkBuffer() {
        debugMessage = new ChunkBuffer[256];
        extra = 0;
        responseCode = 0;
    }

    /**
     * Leaves both ints at 0 and debugMessage null.
     */
    public ChunkBuffer(int unused) {
    }

    /**
     * A debugMessage that is not a String, such as the no-argument constructor's array, gives a
     * null message.
     */
    public final BillingResult toBillingResult() {
        BillingResult billingResult = new BillingResult();
        billingResult.responseCode = this.responseCode;
        billingResult.extra = this.extra;
        billingResult.debugMessage = this.debugMessage instanceof String ? (String) this.debugMessage : null;
        return billingResult;
    }
}
