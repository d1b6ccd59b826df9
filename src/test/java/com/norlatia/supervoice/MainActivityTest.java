/*
 * Drives MainActivity through Robolectric to check startup channel registration, deep-link and
 * install parameters, lifecycle reporting and teardown, and the ocean_engine_sdk channel. start
 * launches the activity with the manifest's launch intent. call sends a method call through the
 * engine's DartExecutor; the Dart recorder appends the reply to out, and call removes that last
 * entry and returns it. Several SDK classes keep call records in static fields, so the tests clear
 * or reset them before they assert.
 */
package com.norlatia.supervoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import app.bridge.EngineUtils;
import app.bridge2.ChannelHandler;
import app.recording.FilesPlugin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umlink.MobclickLink;
import events.EventStreamHandler;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private DartExecutor dart;
    /**
     * Shared by method replies and by events from any EventChannel that a Dart instance listens
     * on.
     */
    private final List<Object> out = new ArrayList<>();

    /** Starts the launcher activity from the manifest, as the app starts. */
    private MainActivity start(Uri data) {
        // MobclickAgent.CALLS is static; clearing it before launch keeps earlier activities'
        // lifecycle calls out of the lifecycle assertion.
        MobclickAgent.CALLS.clear();
        // setup() takes the activity through create, start and resume. setData(null) launches with
        // no deep link.
        controller = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage("com.norlatia.supervoice").setData(data)).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        return controller.get();
    }

    /** Records replies and events in out: the value, "error CODE" or "notImplemented". */
    private final class Dart implements MethodChannel.Result, EventChannel.EventSink {
        public void success(Object r) { out.add(r); }
        public void error(String code, String m, Object d) { out.add("error " + code); }
        public void notImplemented() { out.add("notImplemented"); }
        public void endOfStream() { }
    }

    private Object call(String channel, String method, Object args) {
        dart.invokeMethod(channel, method, args, new Dart());
        // call relies on the handler replying before invokeMethod returns; if nothing was added,
        // the removal takes an older entry or throws on an empty list.
        return out.remove(out.size() - 1);
    }

    @Test
    public void startRegistersEveryChannel() {
        MainActivity activity = start(null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // UMConfigure.CALLS is static and grows with every launch, so only its last two entries
        // are checked.
        int n = UMConfigure.CALLS.size();
        assertEquals(List.of("preInit", "setLogEnabled:true"), UMConfigure.CALLS.subList(n - 2, n));
        assertTrue(dart.handlerFor("files_plugin") instanceof FilesPlugin);
        assertTrue(dart.handlerFor("recordingStateChange") != null);
        assertTrue(dart.handlerFor("ocean_engine_sdk") instanceof ChannelHandler);
        assertSame(activity.bluetoothPlugin, dart.handlerFor("bluetooth_udisk"));
        assertTrue(dart.handlerFor("bluetooth_udisk/events") instanceof EventStreamHandler);
        assertEquals("Android 15", call("files_plugin", "getPlatformVersion", null));
        // The flavor is written to preferences at startup under the "flutter." prefix.
        assertEquals("tencent", activity.preferences.getString("flutter.APP_FLAVOR", null));
    }

    @Test
    public void deepLinkAndInstallParamsReachParamsMap() {
        Uri link = Uri.parse("svoice://open/page?a=1");
        MainActivity activity = start(link);
        // The launch Uri and the activity's linkCallback are both handed to MobclickLink during
        // startup.
        assertSame(link, MobclickLink.lastUri);
        assertSame(activity.linkCallback, MobclickLink.lastListener);
        // paramsMap is filled only after the looper runs. It holds the query pair a=1 plus the
        // link path "/page".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("a", "1", "path", "/page"), activity.paramsMap);
        HashMap<String, String> install = new HashMap<>(Map.of("c", "2"));
        // onInstall replaces paramsMap with the given map instance itself, not a copy, and sets
        // the HAS_GET_INSTALL_PARAMS preference.
        activity.linkCallback.onInstall(install, null);
        assertSame(install, activity.paramsMap);
        assertTrue(activity.preferences.getBoolean("flutter.HAS_GET_INSTALL_PARAMS", false));
    }

    @Test
    public void lifecycleReportsAndDestroyDisposes() {
        MainActivity activity = start(null);
        controller.pause();
        // Only onResume and onPause appear, because CALLS was cleared before this launch.
        assertEquals(List.of("onResume", "onPause"), MobclickAgent.CALLS);
        // The Dart recorder now receives events, so each delivered event adds one entry to out.
        dart.listen("bluetooth_udisk/events", null, new Dart());
        activity.bluetoothPlugin.onFileReadFailed(12304);
        // The first onFileReadFailed event is delivered here while the stream is open.
        shadowOf(Looper.getMainLooper()).idle();
        controller.stop().destroy();
        // Destroying the activity removes the channel handlers.
        assertNull(dart.handlerFor("files_plugin"));
        activity.bluetoothPlugin.onFileReadFailed(12304);
        shadowOf(Looper.getMainLooper()).idle();
        // The event sent after destroy never reaches out, so only the first one is counted.
        assertEquals(1, out.size());
    }

    @Test
    public void oceanEngineChannelReportsToTheSdk() {
        MainActivity activity = start(null);
        // These statics persist between tests and are reset so the counts and the initialized flag
        // start fresh.
        A2.b_2.SENT.clear();
        E0.l_2.starts = 0;
        EngineUtils.initialized = false;
        String sdk = "ocean_engine_sdk";
        assertEquals(true, call(sdk, "initSdk", null));
        assertEquals(true, call(sdk, "initSdk", null));
        // initSdk answers true twice but starts the SDK only once, with this activity.
        assertEquals(1, E0.l_2.starts);
        assertSame(activity, E0.l_2.activity);
        assertNull(call(sdk, "reportCustomEvent", Map.of("eventName", "share", "params", new HashMap<>(Map.of("k", 1)))));
        // An empty eventName still succeeds, while a map with no eventName at all fails with
        // REPORT_ERROR.
        assertNull(call(sdk, "reportCustomEvent", Map.of("eventName", "")));
        assertEquals("error REPORT_ERROR", call(sdk, "reportCustomEvent", Map.of()));
        assertNull(call(sdk, "reportPurchaseEvent", Map.of("currency", "CNY", "contentNum", 1, "isSuccess", true, "currencyAmount", 990)));
        assertNull(call(sdk, "reportRegisterEvent", Map.of("channel", "wx", "isSuccess", true)));
        assertEquals("notImplemented", call(sdk, "foo", null));
        List<String> sent = new ArrayList<>();
        A2.b_2.SENT.forEach(e -> sent.add(e.eventName + " " + e.label + " " + e.c));
        // The purchase call renames its keys to snake case and turns isSuccess true into "yes".
        // The register call sends channel as method and keeps is_success as a boolean.
        assertEquals(List.of("share Convert:share {\"k\":1}", "purchase Convert:Purchase "
                + "{\"content_num\":1,\"currency\":\"CNY\",\"is_success\":\"yes\",\"currency_amount\":990}",
                "register Convert:Register {\"method\":\"wx\",\"is_success\":true}"), sent);
    }
}
