/*
 * Static holders shared process-wide; deviceInfo and oaid start null, and initTime starts at 0.
 */
package backend;

import org.json.JSONObject;

/** 上报请求头：设备信息只采集一次。 */
public final class BackendRequestBuilder {
    public static JSONObject deviceInfo;
    public static long initTime;
    public static String oaid;
}
