/*
 * Robolectric tests for EngineUtils static helpers: the trace check, filtering of hop-by-hop
 * headers, decor fitting on a real Activity window, truncation to 127 characters, lists describing
 * an error, and 32-bit zigzag decoding.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Window;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class EngineUtilsTest {
    @Test
    public void traceCheckFollowsTrace() {
        // ShadowTrace controls what the trace check sees, so both states can be checked in turn.
        ShadowTrace.setEnabled(false);
        assertFalse(EngineUtils.isTraceEnabled());
        ShadowTrace.setEnabled(true);
        assertTrue(EngineUtils.isTraceEnabled());
    }

    @Test
    public void hopByHopHeadersAreNotEndToEnd() {
        assertTrue(EngineUtils.isEndToEndHeader("Content-Type"));
        // Null counts as end-to-end. The hop-by-hop match ignores case, as TRANSFER-ENCODING
        // shows.
        assertTrue(EngineUtils.isEndToEndHeader(null));
        assertFalse(EngineUtils.isEndToEndHeader("keep-alive"));
        assertFalse(EngineUtils.isEndToEndHeader("TRANSFER-ENCODING"));
    }

    @Test
    public void statusBarFlagSetsDecorFitting() {
        // Builds and sets up a real Activity so the window has a decor to configure.
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        EngineUtils.setDecorFitsSystemWindows(window, false);
        assertFalse(window.decorFitsSystemWindows());
        EngineUtils.setDecorFitsSystemWindows(window, true);
        assertTrue(window.decorFitsSystemWindows());
    }

    @Test
    public void truncateKeeps127Chars() {
        String s = "x".repeat(127);
        // A string of exactly 127 characters comes back as the same instance.
        assertSame(s, EngineUtils.truncate(s));
        // 200 characters are cut back to the first 127, which are all x.
        assertEquals(s, EngineUtils.truncate(s + "y".repeat(73)));
    }

    @Test
    public void describeErrorListsCodeMessageAndDetails() {
        // A plain exception yields three entries: its toString, its simple class name, and text
        // that starts with the cause and the stack trace.
        List<?> plain = EngineUtils.describeError(new IllegalStateException("x"));
        assertEquals("java.lang.IllegalStateException: x", plain.get(0));
        assertEquals("IllegalStateException", plain.get(1));
        assertTrue(((String) plain.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: x"));
        // A FlutterError yields its code, its message and its details, which are null here.
        List<?> flutter = EngineUtils.describeError(new T2.FlutterError("E1", "m"));
        assertEquals("E1", flutter.get(0));
        assertEquals("m", flutter.get(1));
        assertNull(flutter.get(2));
    }

    @Test
    public void zigZagDecodesAll32Bits() {
        int[] in = {0, 1, 2, 3, 4, 5, -1};
        // Even inputs decode to non-negatives and odd ones to negatives: 5 gives 2 XOR -1 = -3,
        // and -1 gives 0x7FFFFFFF XOR -1 = Integer.MIN_VALUE, so the top bit is decoded too.
        int[] out = {0, -1, 1, -2, 2, -3, Integer.MIN_VALUE};
        for (int i = 0; i < in.length; i++) {
            assertEquals(out[i], EngineUtils.decodeZigZag(in[i]));
        }
    }
}
