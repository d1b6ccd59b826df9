package com.norlatia.supervoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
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

    @Before
    public void reset() {
        MobclickAgent.CALLS.clear();
        A2.b_2.SENT.clear();
        E0.l_2.starts = 0;
        EngineUtils.initialized = false;
    }

    /** Starts the launcher activity as Robolectric does from the manifest. */
    private MainActivity start(Uri data) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norlatia.supervoice").setData(data);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        return controller.get();
    }

    /** The reply to a Dart call: "ok <value>", "error <code>" or "notImplemented". */
    private String call(String channel, String method, Object args) {
        List<String> reply = new ArrayList<>();
        dart.invokeMethod(channel, method, args, new MethodChannel.Result() {
            public void success(Object r) { reply.add("ok " + r); }
            public void error(String code, String m, Object d) { reply.add("error " + code); }
            public void notImplemented() { reply.add("notImplemented"); }
        });
        return String.join(",", reply);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void startRegistersEveryChannel() {
        MainActivity activity = start(null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        int n = UMConfigure.CALLS.size();
        assertEquals(Arrays.asList("preInit", "setLogEnabled:true"), UMConfigure.CALLS.subList(n - 2, n));
        assertTrue(dart.handlerFor("files_plugin") instanceof FilesPlugin);
        assertTrue(dart.handlerFor("recordingStateChange") != null);
        assertTrue(dart.handlerFor("ocean_engine_sdk") instanceof ChannelHandler);
        assertSame(activity.bluetoothPlugin, dart.handlerFor("bluetooth_udisk"));
        assertTrue(dart.handlerFor("bluetooth_udisk/events") instanceof EventStreamHandler);
        assertEquals("ok Android 15", call("files_plugin", "getPlatformVersion", null));
        assertEquals("tencent", activity.preferences.getString("flutter.APP_FLAVOR", null));
    }

    @Test
    public void deepLinkAndInstallParamsReachParamsMap() {
        Uri link = Uri.parse("svoice://open/page?a=1");
        MainActivity activity = start(link);
        assertSame(link, MobclickLink.lastUri);
        assertSame(activity.textInputPlugin, MobclickLink.lastListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(map("a", "1", "path", "/page"), activity.paramsMap);
        HashMap<String, String> install = new HashMap<>();
        install.put("c", "2");
        activity.textInputPlugin.onInstall(install, null);
        assertSame(install, activity.paramsMap);
        assertTrue(activity.preferences.getBoolean("flutter.HAS_GET_INSTALL_PARAMS", false));
    }

    @Test
    public void lifecycleReportsAndDestroyDisposes() {
        MainActivity activity = start(null);
        controller.pause();
        assertEquals(Arrays.asList("onResume", "onPause"), MobclickAgent.CALLS);
        List<Object> events = new ArrayList<>();
        dart.listen("bluetooth_udisk/events", null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { }
            public void endOfStream() { }
        });
        activity.bluetoothPlugin.onFileReadFailed(12304);
        shadowOf(Looper.getMainLooper()).idle();
        controller.stop().destroy();
        assertNull(dart.handlerFor("files_plugin"));
        activity.bluetoothPlugin.onFileReadFailed(12304);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    @Test
    public void oceanEngineChannel() throws Exception {
        start(null);
        assertEquals("ok true", call("ocean_engine_sdk", "initSdk", null));
        assertEquals("ok true", call("ocean_engine_sdk", "initSdk", null));
        assertEquals(1, E0.l_2.starts);
        assertEquals("ok null", call("ocean_engine_sdk", "reportCustomEvent", map("eventName", "share", "params", map("k", 1))));
        assertEquals("ok null", call("ocean_engine_sdk", "reportCustomEvent", map("eventName", "")));
        assertEquals("error REPORT_ERROR", call("ocean_engine_sdk", "reportCustomEvent", map()));
        assertEquals("ok null", call("ocean_engine_sdk", "reportPurchaseEvent", map("contentType", "vip", "contentId", "sku1",
                "contentNum", 1, "paymentChannel", "wechat", "currency", "CNY", "isSuccess", true, "currencyAmount", 990)));
        assertEquals("ok null", call("ocean_engine_sdk", "reportRegisterEvent", map("channel", "wechat", "isSuccess", true)));
        assertEquals("notImplemented", call("ocean_engine_sdk", "foo", null));
        List<String> sent = new ArrayList<>();
        for (A2.b_2 e : A2.b_2.SENT) {
            sent.add(e.eventName + " " + e.label + " " + e.c);
        }
        assertEquals(Arrays.asList("share Convert:share {\"k\":1}",
                "purchase Convert:Purchase " + new JSONObject("{content_type:vip,content_id:sku1,content_num:1,payment_channel:wechat,"
                        + "currency:CNY,is_success:yes,currency_amount:990}"),
                "register Convert:Register {\"method\":\"wechat\",\"is_success\":true}"), sent);
    }
}
