/*
 * Holds a billing response code, an extra integer and a debug message, and renders them as text.
 * newBuilder hands out a fresh ChunkBuffer with its fields preset.
 */
package E0;

import app.bridge.ChunkBuffer;

import com.google.android.gms.internal.play_billing.B_2;
import com.google.android.gms.internal.play_billing.i_2;

/**
 * The response code is looked up by name in toString.
 */
public final class BillingResult {
    public int responseCode;
    public int extra;
    public String debugMessage;

    /**
     * Gives responseCode 0, extra 0 and an empty debug message.
     */
    public static ChunkBuffer newBuilder() {
        // Each call makes a new buffer, so two callers never share one.
        ChunkBuffer chunk = new ChunkBuffer(0);
        chunk.extra = 0;
        chunk.debugMessage = "";
        return chunk;
    }

    @Override
    public final String toString() {
        // The table is keyed by boxed Integer, so the int code is boxed with Integer.valueOf
        // before both the check and the get.
        B_2 responseCodes = i_2.c;
        // Codes missing from the table print as RESPONSE_CODE_UNSPECIFIED instead of failing.
        i_2 code = responseCodes.containsKey(Integer.valueOf(this.responseCode)) ? (i_2) responseCodes.get(Integer.valueOf(this.responseCode)) : i_2.RESPONSE_CODE_UNSPECIFIED;
        // The debug message is appended as it is, so a null message prints as the text null.
        return "Response Code: " + code.toString() + ", Debug Message: " + this.debugMessage;
    }
}
