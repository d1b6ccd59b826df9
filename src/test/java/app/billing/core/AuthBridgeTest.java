/*
 * Robolectric tests for four AuthBridge behaviours: looking up suffix rules in a newline-separated
 * list, parsing ErrorCode names as declared or in kebab form, forwarding token callbacks to
 * ResultDispatcher's static sink, and the SchedulerConfig returned by get. The sink is static, so
 * it is cleared after every test to keep events from leaking between tests.
 */
package app.billing.core;

import static org.junit.Assert.*;


import app.iap.flow.ErrorCode;
import callback.ResultDispatcher;
import com.alibaba.fastjson2.JSONObject;
import io.flutter.plugin.common.EventChannel;
import okio.ByteString;
import priority.Priority;
import scheduling.PriorityConfig;
import scheduling.SchedulerConfig;
import scheduling.SchedulerFlag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthBridgeTest {
    @After
    public void resetSink() {
        ResultDispatcher.sink = null;
    }

    /**
     * Encodes the list and each label as UTF-8 ByteStrings and passes from through unchanged; from
     * = 1 makes the lookup skip the first label.
     */
    private static String find(String list, int from, String... labels) {
        ByteString[] bytes = new ByteString[labels.length];
        for (int i = 0; i < labels.length; i++) {
            bytes[i] = ByteString.encodeUtf8(labels[i]);
        }
        return AuthBridge.findSuffixRule(ByteString.encodeUtf8(list), bytes, from);
    }

    @Test
    public void findSuffixRuleHitsWholeRulesOnly() {
        // Each rule sits on its own line and ends in a newline.
        String list = "ac\nco.uk\ncom\nuk\n";
        // Labels co and uk are joined with a dot into co.uk, which matches a whole line.
        assertEquals("co.uk", find(list, 0, "co", "uk"));
        // Starting at index 1 skips www, so the lookup still sees co.uk.
        assertEquals("co.uk", find(list, 1, "www", "co", "uk"));
        assertEquals("uk", find(list, 0, "uk"));
        assertNull(find(list, 0, "org"));
        // co on its own is only a prefix of the co.uk line, not a whole rule, so nothing matches.
        assertNull(find(list, 0, "co"));
        // A wildcard rule is matched literally when the first label is an asterisk.
        assertEquals("*.ck", find("*.ck\n", 0, "*", "ck"));
        assertNull(find("", 0, "uk"));
    }

    @Test
    public void parseErrorCodeTakesBothSpellingsExactly() {
        for (ErrorCode code : ErrorCode.values()) {
            // Inserts a hyphen at each lower-to-upper case boundary and then lowercases, so AbcDef
            // becomes abc-def.
            String kebab = code.name().replaceAll("([a-z])([A-Z])", "$1-$2").toLowerCase();
            assertSame(code, AuthBridge.parseErrorCode(code.name()));
            assertSame(code, AuthBridge.parseErrorCode(kebab));
        }
        // Matching is case-sensitive: the upper-case kebab form is rejected, and the message
        // carries the raw input.
        assertEquals("Unknown ErrorCode value: USER-CANCELLED",
                assertThrows(IllegalArgumentException.class, () -> AuthBridge.parseErrorCode("USER-CANCELLED")).getMessage());
        // Null fails Kotlin's non-null parameter check before any lookup happens.
        assertEquals("Parameter specified as non-null is null: method app.billing.core.AuthBridge.parseErrorCode, parameter value",
                assertThrows(NullPointerException.class, () -> AuthBridge.parseErrorCode(null)).getMessage());
    }

    @Test
    public void tokenCallbacksGoToTheListeningSinkOnly() {
        List<Object> events = new ArrayList<>();
        ResultDispatcher.sink = new EventChannel.EventSink() {
            public void success(Object event) {
                events.add(event);
            }

            public void error(String code, String message, Object details) {
                fail(code);
            }

            public void endOfStream() {
                fail();
            }
        };
        AuthBridge bridge = new AuthBridge();
        bridge.onTokenSuccess("tok");
        bridge.onTokenFailed("CMCC", "timeout");
        JSONObject failure = new JSONObject();
        failure.put("name", "CMCC");
        failure.put("name1", "timeout");
        // Success sends code 600016 with the token as data. Failure sends code 600012 with a JSON
        // object whose name and name1 hold the two callback arguments. Both events set isChecked
        // to false.
        assertEquals(Map.of("code", "600016", "msg", "预取号成功！", "data", "tok", "isChecked", false), events.get(0));
        assertEquals(Map.of("code", "600012", "msg", "预取号失败！", "data", failure, "isChecked", false), events.get(1));

        // Once the sink is cleared, the callback adds nothing to the list.
        ResultDispatcher.sink = null;
        bridge.onTokenSuccess("tok2");
        assertEquals(2, events.size());
    }

    @Test
    public void getConfiguresEveryPriority() {
        // get returns Object, so the result is cast. Its clock has id 4, and each of the three
        // priorities has an entry.
        SchedulerConfig config = (SchedulerConfig) new AuthBridge().get();
        assertEquals(4, config.clock.id);
        assertEquals(3, config.values.size());
        assertConfig(config.values.get(Priority.DEFAULT), 30000, Collections.emptySet());
        assertConfig(config.values.get(Priority.HIGHEST), 1000, Collections.emptySet());
        // Only VERY_LOW requires DEVICE_IDLE; assertConfig checks that all three share the same
        // maximum delay.
        assertConfig(config.values.get(Priority.VERY_LOW), 86400000, EnumSet.of(SchedulerFlag.DEVICE_IDLE));
    }

    /**
     * flags is typed Object so that both emptySet and an EnumSet can be passed; set equality
     * compares contents.
     */
    private static void assertConfig(PriorityConfig config, long delta, Object flags) {
        assertEquals(delta, config.delta);
        assertEquals(86400000L, config.maxAllowedDelay);
        assertEquals(flags, config.flags);
    }
}
