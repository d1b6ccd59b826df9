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
     * debugMessage must hold a String or null here, or the cast throws ClassCastException. extra
     * lands in a, which u.toString prints as the response code.
     */
    public final u toBillingResult() {
        u billingResult = new u();
        billingResult.a = this.extra;
        billingResult.b = this.responseCode;
        billingResult.c = (String) this.debugMessage;
        return billingResult;
    }
}
