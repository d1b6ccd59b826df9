package app.bridge;

import java.io.Serializable;

import E0.u;

/**
 * Mutable fields copied into a u by toBillingResult.
 */
public final class ChunkBuffer {
    public Serializable debugMessage;
    public int extra;
    public int responseCode;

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
     * null message. extra lands in a, which u.toString prints as the response code.
     */
    public final u toBillingResult() {
        u billingResult = new u();
        billingResult.a = this.extra;
        billingResult.b = this.responseCode;
        billingResult.c = this.debugMessage instanceof String ? (String) this.debugMessage : null;
        return billingResult;
    }
}
