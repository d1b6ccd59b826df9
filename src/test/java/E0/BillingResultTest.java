/*
 * Checks that BillingResult objects built through newBuilder or ChunkBuffer default to code 0 and
 * extra 0, carry the builder's fields, and print their response code as a name.
 */
package E0;

import static org.junit.Assert.assertEquals;

import app.bridge.ChunkBuffer;

import org.junit.Test;

public class BillingResultTest {

    @Test
    public void buildsAndPrintsBillingResults() {
        BillingResult ok = BillingResult.newBuilder().toBillingResult();
        assertEquals(0, ok.responseCode);
        assertEquals(0, ok.extra);
        ok.debugMessage = "fine";
        assertEquals("Response Code: OK, Debug Message: fine", ok.toString());

        ChunkBuffer chunk = new ChunkBuffer(0);
        chunk.responseCode = 3;
        chunk.extra = 7;
        chunk.debugMessage = "x";
        BillingResult unavailable = chunk.toBillingResult();
        assertEquals(7, unavailable.extra);
        assertEquals("Response Code: BILLING_UNAVAILABLE, Debug Message: x", unavailable.toString());
        // 42 matches no named code, so toString falls back to RESPONSE_CODE_UNSPECIFIED.
        chunk.responseCode = 42;
        assertEquals("Response Code: RESPONSE_CODE_UNSPECIFIED, Debug Message: x", chunk.toBillingResult().toString());
        // A ChunkBuffer built with no argument leaves the message null, which prints as the word
        // null.
        assertEquals("Response Code: OK, Debug Message: null", new ChunkBuffer().toBillingResult().toString());
    }
}
