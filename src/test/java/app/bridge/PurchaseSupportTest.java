/*
 * Robolectric tests for PurchaseSupport. They parse a verification map into an
 * IapkitVerificationResult, check the list helpers and a byte classification, and cover the
 * client-certificate channel handlers. For those handlers, setUpClientCertApi registers them on a
 * DartExecutor, the test sends Pigeon-style messages through it, and each handler both calls the
 * matching ClientCertRequest method and posts a reply that is collected in a list.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.webkit.ClientCertRequest;
import app.iap.flow.IapStore;
import app.iap.flow.IapkitPurchaseState;
import app.iap.flow.IapkitVerificationResult;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.collections.CollectionsKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseSupportTest {
    /**
     * Prefix shared by the message channels; appending the method name gives the full channel.
     */
    private static final String CHANNEL = "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.";

    /**
     * Arguments alternate key, value, key, value, and go into an insertion-ordered map before
     * parsing.
     */
    private static IapkitVerificationResult parse(Object... keysAndValues) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return PurchaseSupport.parsePurchase(map);
    }

    @Test
    public void parsePurchaseReadsTheVerificationMap() {
        // state accepts the kebab form, and store accepts lower case.
        IapkitVerificationResult r = parse("isValid", true, "state", "pending-acknowledgment", "store", "google");
        assertTrue(r.isValid);
        assertEquals(IapkitPurchaseState.PendingAcknowledgment, r.state);
        assertEquals(IapStore.Google, r.store);
        // Missing keys default to invalid, Entitled and Unknown.
        r = parse();
        assertEquals(Arrays.asList(false, IapkitPurchaseState.Entitled, IapStore.Unknown), Arrays.asList(r.isValid, r.state, r.store));
        // isValid must be a real Boolean, so the string true reads as false; state and store also
        // accept their capitalized names.
        r = parse("isValid", "true", "state", "Consumed", "store", "Apple");
        assertEquals(Arrays.asList(false, IapkitPurchaseState.Consumed, IapStore.Apple), Arrays.asList(r.isValid, r.state, r.store));
        // Each row holds a key, a rejected value and the enum name expected in the message;
        // upper-case ENTITLED is refused even though Consumed is accepted.
        for (String[] bad : new String[][] {{"state", "ENTITLED", "IapkitPurchaseState"}, {"store", "amazon", "IapStore"}}) {
            try {
                parse(bad[0], bad[1]);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("Unknown " + bad[2] + " value: " + bad[1], e.getMessage());
            }
        }
    }

    @Test
    public void listHelpers() {
        // With no arguments, listOf returns Kotlin's shared empty list instance itself.
        assertSame(CollectionsKt.emptyList(), PurchaseSupport.listOf());
        assertEquals(Arrays.asList("a", "b"), PurchaseSupport.listOf("a", "b"));
        // A null argument is kept as the list's single element.
        assertEquals(Collections.singletonList(null), PurchaseSupport.wrapSingle(null));
    }

    @Test
    public void leadByteTestIsTrueOutside0x80To0xBF() {
        for (int b : new int[] {0x41, 0x80, 0xBF, 0xC0}) {
            // The expected value is true exactly when b lies outside 0x80 to 0xBF: 0x41 and 0xC0
            // give true, 0x80 and 0xBF give false. Each int is narrowed to a signed byte first.
            assertEquals(b < 0x80 || b > 0xBF, PurchaseSupport.isContinuationByte((byte) b));
        }
    }

    @Test
    public void clientCertMessagesReachTheRequest() {
        List<Object> calls = new ArrayList<>();
        ClientCertRequest request = new ClientCertRequest() {
            public String[] getKeyTypes() { return null; }
            public Principal[] getPrincipals() { return null; }
            public String getHost() { return null; }
            public int getPort() { return 0; }
            public void proceed(PrivateKey key, X509Certificate[] chain) { calls.add(key); calls.add(chain); }
            public void ignore() { calls.add("ignore"); }
            public void cancel() { calls.add("cancel"); }
        };
        PrivateKey key = new PrivateKey() {
            public String getAlgorithm() { return "RSA"; }
            public String getFormat() { return null; }
            public byte[] getEncoded() { return null; }
        };
        DartExecutor dart = new DartExecutor();
        // Registers the cancel, ignore and proceed handlers on the executor.
        PurchaseSupport.setUpClientCertApi(dart, new U2.j_2(null));
        List<Object> replies = new ArrayList<>();
        // The assertions right after these sends rely on the handlers running and replying before
        // send returns.
        dart.send(CHANNEL + "cancel", Arrays.asList(request), replies::add);
        dart.send(CHANNEL + "ignore", Arrays.asList(request), replies::add);
        // proceed receives the request, a key and an empty certificate list; the list reaches the
        // request as an empty X509Certificate array.
        dart.send(CHANNEL + "proceed", Arrays.asList(request, key, new ArrayList<>()), replies::add);
        assertEquals(Arrays.asList("cancel", "ignore", key), calls.subList(0, 3));
        assertArrayEquals(new X509Certificate[0], (X509Certificate[]) calls.get(3));
        // Each handler replies with a one-element list holding null.
        assertEquals(Collections.nCopies(3, Collections.singletonList(null)), replies);
        // Passing null unregisters the handlers, so a later send returns false.
        PurchaseSupport.setUpClientCertApi(dart, null);
        assertFalse(dart.send(CHANNEL + "cancel", Arrays.asList(request), replies::add));
    }
}
