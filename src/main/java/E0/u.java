package E0;

import app.bridge.ChunkBuffer;

import com.google.android.gms.internal.play_billing.B_2;
import com.google.android.gms.internal.play_billing.i_2;

/**
 * a is looked up as the response code in toString; c is the debug message.
 */
public final class u {
    public int a;
    public int b;
    public String c;

    /**
     * Gives responseCode 0, extra 0 and an empty debug message.
     */
    public static ChunkBuffer a() {
        ChunkBuffer chunk = new ChunkBuffer(0);
        chunk.responseCode = 0;
        chunk.debugMessage = "";
        return chunk;
    }

    @Override
    public final String toString() {
        int unused = com.google.android.gms.internal.play_billing.u.a;
        B_2 responseCodes = i_2.c;
        // Codes missing from the table print as RESPONSE_CODE_UNSPECIFIED instead of failing.
        i_2 code = responseCodes.containsKey(Integer.valueOf(this.a)) ? (i_2) responseCodes.get(Integer.valueOf(this.a)) : i_2.RESPONSE_CODE_UNSPECIFIED;
        return "Response Code: " + code.toString() + ", Debug Message: " + this.c;
    }
}
