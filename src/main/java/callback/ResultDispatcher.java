/*
 * Each call builds a fresh map with code, msg, data and isChecked and sends it through the current
 * sink on the caller's thread.
 */
package callback;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.EventChannel;

/**
 * 把一键登录的结果码发给正在监听的 Flutter EventSink；没有监听者时丢弃。
 */
public final class ResultDispatcher {
    /** The sink of the Dart side that listens; null when none does. */
    public static EventChannel.EventSink sink;
    /** Whether the privacy checkbox is ticked. */
    public static boolean isChecked;

    public static void dispatch(String code, String msg, Object data) {
        if (sink == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        // A null or empty msg falls back to codeName. Example: code 600016 with an empty msg sends
        // the prefetch-success text; an unknown code sends an empty msg.
        result.put("msg", msg != null && !msg.isEmpty() ? msg : codeName(code));
        // A null data becomes an empty string, so the map never carries null data.
        result.put("data", data == null ? "" : data);
        // Every event carries the checkbox state at send time.
        result.put("isChecked", isChecked);
        sink.success(result);
    }

    private static String codeName(String code) {
        // code must be non-null whenever msg is empty, because a switch on a null String throws
        // NullPointerException.
        switch (code) {
            case "600012":
                return "预取号失败！";
            case "600016":
                return "预取号成功！";
            default:
                return "";
        }
    }
}
