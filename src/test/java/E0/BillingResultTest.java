package E0;

import static org.junit.Assert.assertEquals;

import app.bridge.ChunkBuffer;

import org.junit.Test;

public class BillingResultTest {

    @Test
    public void buildsAndPrintsBillingResults() {
        u ok = u.a().toBillingResult();
        assertEquals(0, ok.a);
        assertEquals(0, ok.b);
        ok.c = "fine";
        assertEquals("Response Code: OK, Debug Message: fine", ok.toString());

        ChunkBuffer chunk = new ChunkBuffer(0);
        chunk.extra = 3;
        chunk.responseCode = 7;
        chunk.debugMessage = "x";
        u unavailable = chunk.toBillingResult();
        assertEquals(7, unavailable.b);
        assertEquals("Response Code: BILLING_UNAVAILABLE, Debug Message: x", unavailable.toString());
        chunk.extra = 42;
        assertEquals("Response Code: RESPONSE_CODE_UNSPECIFIED, Debug Message: x", chunk.toBillingResult().toString());
        assertEquals("Response Code: OK, Debug Message: null", new ChunkBuffer().toBillingResult().toString());
    }
}
