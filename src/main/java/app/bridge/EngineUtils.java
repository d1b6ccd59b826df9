/*
 * Static helpers for an Android app: a one-time SDK start-up guarded by the initialized flag, and
 * event reporting that builds a JSON payload and hands it to A2.b_2 with a "Convert:" tag. It also
 * holds tracing and window-inset helpers that branch on the SDK level, plus small string, error
 * and integer utilities. The report methods do not check initialized, and they log and swallow
 * their failures, whereas initSdk rethrows. The cached reflection handle and trace tag are the
 * only other shared state.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import D.WindowInsetsHelper;
import E0.l_2;
import a0.TraceApi29;

public abstract class EngineUtils {
    /**
     * Null until the first successful lookup, so isTraceEnabled repeats the reflection on each
     * pre-29 call until it succeeds.
     */
    public static Method isTagEnabledMethod;
    /**
     * Set only after l_2.f returns normally, so a failed initSdk leaves it false and a later call
     * tries again.
     */
    public static boolean initialized = false;
    public static long traceTagApp;
    public static Method systemUiFlagMethod;
    public static Method systemUiMethod;

    // 反射调用目标抛出的异常向上抛出，其余反射失败只记录日志
    public static void logReflectionError(String methodName, Exception e) {
        // Only a failure thrown by the invoked method escapes: a RuntimeException cause is
        // rethrown as is, and any other cause, including an Error, is wrapped in a new
        // RuntimeException.
        if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } else {
            // Lookup failures such as a missing field or method reach only the verbose log, and
            // the caller carries on.
            Log.v("Trace", "Unable to call " + methodName + " via reflection", e);
        }
    }

    public static void initSdk(Activity activity) {
        if (initialized) {
            Log.i("svoice:OceanEngine", "SDK已经初始化过了");
            return;
        }

        try {
            Log.i("svoice:OceanEngine", "开始初始化巨量引擎SDK...");
            // Both the application context and the activity itself are passed to l_2.f.
            Context appContext = activity.getApplicationContext();

            // 使用 Ocean Engine SDK 的初始化方式
            l_2.f(appContext, activity);

            initialized = true;
            Log.i("svoice:OceanEngine", "✅ SDK初始化完成（已自动发送启动事件）");

        } catch (Exception e2) {
            Log.e("svoice:OceanEngine", "❌ SDK初始化失败: " + e2.getMessage(), e2);
            // Logged and then rethrown, unlike the report methods, which swallow their exceptions.
            throw e2;
        }
    }

    /**
     * From API 29 the check goes to TraceApi29.isEnabled(); below that it calls Trace.isTagEnabled
     * by reflection with TRACE_TAG_APP.
     */
    public static boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            if (TraceApi29.isEnabled()) {
                return true;
            }
            return false;
        } else {
            try {
                // If either the field read or the method lookup throws, the handle stays null and
                // the whole lookup runs again on the next call.
                if (isTagEnabledMethod == null) {
                    traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                    isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
                }
                return ((Boolean) isTagEnabledMethod.invoke(null, Long.valueOf(traceTagApp))).booleanValue();
            } catch (Exception e) {
                // logReflectionError throws instead of returning when isTagEnabled itself threw;
                // otherwise the check reports false.
                logReflectionError("isTagEnabled", e);
                return false;
            }
        }
    }

    public static boolean isEndToEndHeader(String headerName) {
        // Returns false for the eight hop-by-hop names, compared case-insensitively: "keep-alive"
        // gives false and "Content-Type" gives true. A null name gives true because
        // equalsIgnoreCase(null) is false.
        return !"Connection".equalsIgnoreCase(headerName) && !"Keep-Alive".equalsIgnoreCase(headerName) && !"Proxy-Authenticate".equalsIgnoreCase(headerName) && !"Proxy-Authorization".equalsIgnoreCase(headerName) && !"TE".equalsIgnoreCase(headerName) && !"Trailers".equalsIgnoreCase(headerName) && !"Transfer-Encoding".equalsIgnoreCase(headerName) && !"Upgrade".equalsIgnoreCase(headerName);
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 35) {
            WindowInsetsHelper.setDecorFitsSystemWindowsApi35(window, decorFitsSystemWindows);
        } else if (sdkInt >= 30) {
            WindowInsetsHelper.setDecorFitsSystemWindowsApi30(window, decorFitsSystemWindows);
        } else {
            View decorView = window.getDecorView();
            // Only the three layout bits change; every other visibility bit read here is written
            // back untouched.
            int systemUiVisibility = decorView.getSystemUiVisibility();
            // decorFitsSystemWindows 为 true 时清除 LAYOUT_STABLE、LAYOUT_HIDE_NAVIGATION、LAYOUT_FULLSCREEN 标志，否则设置它们
            decorView.setSystemUiVisibility(decorFitsSystemWindows ? systemUiVisibility & -1793 : systemUiVisibility | 1792);
        }
    }

    /**
     * 上报自定义事件
     *
     * @param eventName 事件名称
     * @param params 事件参数（可选，Map格式）
     */
    public static void reportCustomEvent(String eventName, HashMap<String, Object> params) {
        // eventName is dereferenced before the try block, so it must be non-null; an empty name
        // only logs a warning.
        if (eventName.length() == 0) {
            Log.w("svoice:OceanEngine", "事件名称为空，跳过上报");
            return;
        }

        try {
            Log.i("svoice:OceanEngine", "上报自定义事件: " + eventName + ", 参数: " + String.valueOf(params));
            // Null and empty maps both yield an empty JSON object; otherwise the map's entries
            // become the payload.
            JSONObject jsonParams = (params == null || params.isEmpty())
                                            ? new JSONObject()
                                            : new JSONObject(params);
            // The payload goes in field c and b is cleared; a() receives the name with a
            // "Convert:" prefix, so "login" becomes "Convert:login".
            A2.b_2 reportEvent = new A2.b_2(eventName, 10);
            reportEvent.b = null;
            reportEvent.c = jsonParams;
            reportEvent.a("Convert:".concat(eventName));
            Log.i("svoice:OceanEngine", "自定义事件上报成功: ".concat(eventName));
        } catch (Exception e) {
            Log.e("svoice:OceanEngine", "自定义事件上报失败: " + e.getMessage(), e);
        }
    }

    public static void reportPurchaseEvent(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            Log.i("svoice:OceanEngine", "上报付费事件: value=" + currencyAmount + " 分, product=" + contentName);
            // sendPurchaseConvert builds and sends the payload; its JSONException or any other
            // exception is caught below and logged.
            PurchaseSupport.sendPurchaseConvert(contentType, contentName, contentId, contentNum, paymentChannel, currency, isSuccess, currencyAmount);
            Log.i("svoice:OceanEngine", "✅ 付费事件上报成功: " + currencyAmount + " 分");

        } catch (Exception e) {
            Log.e("svoice:OceanEngine", "❌ 付费事件上报失败: " + e.getMessage(), e);
        }
    }

    public static void reportRegisterEvent(String channel, boolean isSuccess) {
        try {
            Log.i("svoice:OceanEngine", "上报注册事件: channel=" + channel + ", success=" + isSuccess);
            JSONObject jsonParams = new JSONObject();
            // Here is_success is a JSON boolean, whereas the purchase payload sends the strings
            // "yes" or "no".
            jsonParams.put("method", channel);
            jsonParams.put("is_success", isSuccess);
            A2.b_2 reportEvent = new A2.b_2("register", 10);
            reportEvent.b = null;
            reportEvent.c = jsonParams;
            reportEvent.a("Convert:Register");
            Log.i("svoice:OceanEngine", "✅ 注册事件上报成功: ".concat(channel));

        } catch (Exception e) {
            Log.e("svoice:OceanEngine", "❌ 注册事件上报失败: " + e.getMessage(), e);
        }
    }

    public static String truncate(String str) {
        // Strings up to 127 chars come back unchanged; longer ones keep only their first 127, so a
        // 200-char string loses 73.
        if (str.length() <= 127) {
            return str;
        }
        return str.substring(0, 127);
    }

    /**
     * Always returns exactly three entries in a fixed order; for T2.FlutterError the third is null.
     */
    public static ArrayList describeError(Throwable th) {
        ArrayList arrayList = new ArrayList(3);
        if (th instanceof T2.FlutterError) {
            T2.FlutterError error = (T2.FlutterError) th;
            arrayList.add(error.code);
            arrayList.add(error.getMessage());
            arrayList.add(null);
            return arrayList;
        }
        // Any other throwable yields toString(), then the simple class name, then its cause and
        // full stack trace as one string.
        arrayList.add(th.toString());
        arrayList.add(th.getClass().getSimpleName());
        arrayList.add("Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
        return arrayList;
    }

    public static int decodeZigZag(int i2) {
        // Maps the interleaved unsigned form back to signed, so 0→0, 1→-1, 2→1, 3→-2 and 4→2. For
        // odd input, -(i2 & 1) is all ones and flips the bits of the halved value: for 3, -1 ^ 1 =
        // -2.
        return (-(i2 & 1)) ^ (i2 >>> 1);
    }
}
