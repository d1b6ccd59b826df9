/*
 * Builds, once per process, a JSON object of device, install and click-attribution details and
 * stores it in BackendRequestBuilder.deviceInfo. It also holds static helpers for quoting strings,
 * checking array ranges and copying streams, plus instance methods that turn font data into a
 * Typeface by way of a temporary file. collectDeviceInfo writes the network, boot, storage,
 * memory, package and native-flag values into DeviceStateHolder.current before that state is
 * copied. It then resolves a stable unique id and the click info and fills the request JSON taken
 * from the copied state. Subclasses supply the two abstract Typeface factories.
 */
package app.device;

import common.FontInfo;

import common.Worker;

import backend.BackendRequestBuilder;

import app.bridge.ClickInfo;

import uniqueid.UniqueIdHolder;

import refresh.Refresher;

import registry.Registry;

import config.Gate;

import state.DeviceState;

import state.DeviceStateHolder;

import ids.DeviceIds;

import util.ChannelReplies;

import click.ClickIdStore;

import hume.HumeSdk;

import model.UniqueId;

import pool.Pool;


import family.FamilyEntry;

import hex.HexTables;

import fontfile.FontFiles;

import kotlin.text.StringsKt;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.ad.common.interal.Nano;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceInfoCollector {

public static CollectorConfig config;
public static boolean flag;

public DeviceInfoCollector() {
}

/**
 * The whole block runs only while deviceInfo is still null, so later calls return at once. If any
 * uncaught step throws, deviceInfo stays null and the next call starts over.
 */
public static void collectDeviceInfo(Context context) throws PackageManager.NameNotFoundException, JSONException {
if(BackendRequestBuilder.deviceInfo==null){

String linkIpv6 = null;
try {
NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
if(wlan0!=null){
Enumeration<InetAddress> addrs = wlan0.getInetAddresses();
if (addrs != null) {
while (addrs.hasMoreElements()) {
InetAddress addr = addrs.nextElement();
// Only link-local IPv6 addresses on wlan0 are considered. When several match, the last one
// enumerated wins. Any failure leaves linkIpv6 null, which becomes an empty string below.
if (addr instanceof Inet6Address && addr.isLinkLocalAddress()) {
String ip = addr.getHostAddress();
if (ip != null && StringsKt.startsWith(ip, "fe80", false)) {
//匹配到 link_ipv6 地址
linkIpv6 = ip;
}
}
}
}
}
} catch (Throwable e) {
e.printStackTrace();
}

DeviceStateHolder.current.linkIpv6 = linkIpv6==null?"":linkIpv6;

// 计算启动时间
long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
// Wall-clock time minus time since boot gives the boot moment in epoch milliseconds. For example,
// 1,000,000 minus 400,000 stores "600000".
DeviceStateHolder.current.bootTime = String.valueOf(bootTime);

// 获取外存总大小
long totalDiskSize = -1;
try {
File sdcardFile = Environment.getExternalStorageDirectory();
String path = sdcardFile.getPath();
StatFs statFs = new StatFs(path);
totalDiskSize = statFs.getTotalBytes();
} catch (Throwable ignore){}
// Stays "-1" when the external storage path or StatFs fails.
DeviceStateHolder.current.totalDiskSize = String.valueOf(totalDiskSize);

// 获取RAM总大小
ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
Object activityService = context.getSystemService(Context.ACTIVITY_SERVICE);
ActivityManager activityManager = activityService instanceof ActivityManager?(ActivityManager) activityService:null;
if(activityManager!=null){
activityManager.getMemoryInfo(memoryInfo);
}
// If no ActivityManager is available, memoryInfo is never filled and totalMem is stored as its
// default of 0.
DeviceStateHolder.current.totalMemory = String.valueOf(memoryInfo.totalMem);

// 获取已安装应用列表
JSONArray packageJSONArray = new JSONArray();
try {
Map<String, String> appPackageNameList = new HashMap<>();
appPackageNameList.put("com.ss.android.ugc.aweme", "a");
appPackageNameList.put("com.ss.android.ugc.aweme.lite", "al");
appPackageNameList.put("com.dragon.read", "r");
appPackageNameList.put("com.ss.android.article.news", "n");
appPackageNameList.put("com.ss.android.article.lite", "nl");
PackageManager packageManager = context.getPackageManager();
// Each package is looked up by name. A missing package throws and is skipped, so the array holds
// only installed ones, each with a short code "n" and first install time "i". The codes "a" and
// "n" also carry the last update time "u". HashMap iteration order is not fixed, so the array
// order may vary.
for (Map.Entry<String, String> entry : appPackageNameList.entrySet()) {
try {
PackageInfo packageInfo = packageManager.getPackageInfo(entry.getKey(), 0);
long installTime = packageInfo.firstInstallTime;
JSONObject jsonObject = new JSONObject();
jsonObject.put("n", entry.getValue());
jsonObject.put("i", installTime);
if("a".equals(entry.getValue()) || "n".equals(entry.getValue())){
jsonObject.put("u", packageInfo.lastUpdateTime);
}
packageJSONArray.put(jsonObject);
} catch (Throwable ignored) {
}
}
DeviceStateHolder.current.installedApps = packageJSONArray;
}catch (Throwable ignore){}

// 获取FLAGS
try {
Nano nano = new Nano();
// The native library must be loaded before nano.n() is called. Any failure leaves flags as they
// were.
System.loadLibrary("n");
int[] flags = nano.n();
DeviceStateHolder.current.flags = flags;
}catch (Throwable ignore){}
// The new DeviceState is built from the state filled in above, so those writes must happen before
// this line. deviceState below reads the replaced instance.
DeviceStateHolder.current = new DeviceState(DeviceStateHolder.current);
final Gate gate = new Gate();
Registry.configure(gate);
// Registry.configure decides gate.open. The worker thread and its pool of 6 exist only when the
// gate is open.
if(gate.open){
Pool schedulerPool = new Pool(6);

Worker worker = new Worker(context, 14, schedulerPool);
new Thread(worker).start();
}
DeviceState deviceState = DeviceStateHolder.current;
BackendRequestBuilder.initTime = System.currentTimeMillis();


// 其他信息
Refresher refresher = new Refresher(context, 1);
new Thread(refresher).start();
String packageName = context.getPackageName();
PackageManager pm = context.getPackageManager();
ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
String sdkVersion = appInfo.metaData.getString("hume_convert.AppConvert.sdk.version");

// The cached androidId is reused; it is read from Settings.Secure and cached only when empty.
String openUdid = DeviceIds.androidId;
if(TextUtils.isEmpty(openUdid)){
try {
openUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
DeviceIds.androidId = openUdid;
} catch (Exception ignored) {
}
}

UniqueId uniqueId;
// The lock makes threads agree on one id. The order is: in-memory holder, then stored preferences,
// then android_id, then a random value. Whatever is chosen is written back to preferences so later
// launches reuse it.
synchronized(UniqueIdHolder.uniqueIdLock) {
uniqueId = UniqueIdHolder.uniqueId;
if (uniqueId == null) {
SharedPreferences sp = context.getSharedPreferences("sp_name_app_unique_id", Context.MODE_PRIVATE);
String appUniqueIdFromSp = sp.getString("app_unique_id", "NULL");
if (!"NULL".equals(appUniqueIdFromSp)) {
// A stored id without a stored source keeps the sentinel "NULL" as its source.
String uniqueIdSourceFromSp = sp.getString("app_unique_id_source", "NULL");
UniqueIdHolder.uniqueId = new UniqueId(uniqueIdSourceFromSp, appUniqueIdFromSp);
uniqueId = UniqueIdHolder.uniqueId;
}else{
String devid = DeviceIds.androidId;
if(TextUtils.isEmpty(devid)){
try {
devid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
DeviceIds.androidId = devid;
} catch (Exception ignored) {
}
}
if (devid != null && devid.length() > 0) {
UniqueIdHolder.uniqueId = new UniqueId("android_id", devid);
} else {
// A UUID without hyphens is 32 hex characters. The first 16 become the random id.
String originalUUID = UUID.randomUUID().toString();
String replacedUUID = StringsKt.replace(originalUUID, "-", "", false);
String substringUUID = replacedUUID.substring(0, 16);
UniqueIdHolder.uniqueId = new UniqueId("random_id", substringUUID);
}
UniqueId result = UniqueIdHolder.uniqueId;
sp.edit()
.putString("app_unique_id_source", result!=null ? result.source : null)
.putString("app_unique_id", result!=null ? result.value : null)
.apply();
uniqueId = UniqueIdHolder.uniqueId;
}
}
}
JSONObject finalRequestJSONObject = (JSONObject) deviceState.requestInfo.getValue();
SharedPreferences shared = context.getSharedPreferences("sp_name_bd_convert_hume_sdk", Context.MODE_PRIVATE);
ClickInfo clickInfo = null;
// The extra is parsed at most once per install. Later launches load the saved ClickInfo from
// ClickIdStore instead.
if (!shared.getBoolean("has_read", false)) {
try {
String extra = HumeSdk.getExtra(context);
// trim characters up to ' ' from both ends
int end = extra.length() - 1;
int start = 0;
boolean startFound = false;
while (start <= end) {
// This matches String.trim: any char up to ' ' counts as whitespace. For example, "  {}\n" ends
// with start=2 and end=3, giving "{}".
boolean match = extra.charAt(!startFound ? start : end) <= ' ';
if (!startFound) {
if (!match) {
startFound = true;
} else {
start++;
}
} else {
if (!match) {
break;
}
end--;
}
}
String json = extra.subSequence(start, end + 1).toString();
if (!TextUtils.isEmpty(json)) {
JSONObject extraJson = new JSONObject(json);
String clickId = extraJson.optString("click_id");
String clickIdNature = extraJson.optString("click_id_nature");
String humeChannelId = extraJson.optString("hume_channel_id");
// A click read from the extra is recorded with source 1 and persisted, so the fallback load below
// finds it later.
clickInfo = new ClickInfo(1, clickId, clickIdNature, humeChannelId);
ClickIdStore.save(context, clickInfo);
}
} catch (JSONException e) {
e.printStackTrace();
}
// the extra is read once, whether or not it held a click info
shared.edit().putBoolean("has_read", true).apply();
}
if (clickInfo == null) {
clickInfo = ClickIdStore.load(context);
}

JSONObject requestHeaderMap = finalRequestJSONObject;
// Null click fields are sent as empty strings so every key is always present.
String clickId = clickInfo.clickId;
if(clickId==null){
clickId = "";
}
requestHeaderMap.put("click_id", clickId);
String sourceName = null;
int source = clickInfo.source;
// A source of 0 has no name lookup and yields "".
if (source != 0) {
sourceName = ChannelReplies.sourceName(source);
}
requestHeaderMap.put("click_id_source", sourceName==null ? "" : sourceName);
String clickIdNature = clickInfo.clickIdNature;
if(clickIdNature==null){
clickIdNature = "";
}
requestHeaderMap.put("click_id_nature", clickIdNature);
requestHeaderMap.put("model", Build.MODEL);
requestHeaderMap.put("device_brand", Build.BRAND);
requestHeaderMap.put("os_version", "" + Build.VERSION.SDK_INT);
requestHeaderMap.put("os_name", "android");
requestHeaderMap.put("sdk_version", sdkVersion);
String channel = clickInfo.channel;
if(channel==null){
channel = "";
}
requestHeaderMap.put("app_channel", channel);
requestHeaderMap.put("app_package", packageName);
try {
// Version and install time are simply omitted if the app's own package cannot be found.
PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
requestHeaderMap.put("app_version", packageInfo.versionName);
requestHeaderMap.put("app_install_time", String.valueOf(packageInfo.firstInstallTime));
}catch (PackageManager.NameNotFoundException ignore){}
requestHeaderMap.put("open_udid", openUdid);
requestHeaderMap.put("app_unique_id_source", uniqueId.source);
requestHeaderMap.put("app_unique_id", uniqueId.value);

// The field "ipv6" is always the literal string "{}". The link-local address collected above lives
// on the device state instead.
requestHeaderMap.put("ipv6", "{}");
requestHeaderMap.put("oaid", BackendRequestBuilder.oaid);
requestHeaderMap.put("u_t", new JSONObject());

BackendRequestBuilder.deviceInfo = finalRequestJSONObject;
}

// After a normal return, deviceInfo is never null.
if(BackendRequestBuilder.deviceInfo==null){
BackendRequestBuilder.deviceInfo = new JSONObject();
}
}

/**
 * Wraps key in double quotes and percent-encodes newline, carriage return and quote. For example,
 * a"b becomes "a%22b".
 */
public static void appendQuotedString(StringBuilder builder, String key) {
builder.append('"');
int length = key.length();
for (int i = 0; i < length; i++) {
char ch = key.charAt(i);
if (ch == '\n') {
builder.append("%0A");
} else if (ch == '\r') {
builder.append("%0D");
} else if (ch == '"') {
builder.append("%22");
} else {
builder.append(ch);
}
}
builder.append('"');
}

/**
 * Indexes are not checked here, so callers must ensure both ranges fit their arrays. A byteCount
 * of 0 returns true.
 */
public static final boolean rangeEquals(int aOffset, int bOffset, int byteCount, byte[] a, byte[] b) {
for (int i = 0; i < byteCount; i++) {
if (a[i + aOffset] != b[i + bOffset]) {
return false;
}
}
return true;
}

public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
// OR-ing the two values is negative if either one is. Comparing size - offset avoids overflow in
// offset + byteCount. For example, size 10, offset 4 and byteCount 7 throws because 6 < 7.
if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
}
}

/**
 * Copies in 8 KiB chunks until read returns -1 and returns the byte total. Neither stream is
 * closed here.
 */
public static final long copy(InputStream input, OutputStream output) throws IOException {
byte[] buffer = new byte[8192];
long total = 0L;
for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
output.write(buffer, 0, read);
total += read;
}
return total;
}

public static final byte[] readBytes(InputStream input) throws IOException {
// available() is only a sizing hint; the buffer never starts below 8192 bytes.
ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, input.available()));
copy(input, output);
return output.toByteArray();
}

/**
 * Zero is handled first because the leading-zero skip would otherwise leave an empty string. Each
 * nibble is masked with 0xf after shifting, so negative values give all 8 digits. For example, 255
 * skips six zeros and returns two digits.
 */
public static final String toHexString(int value) {
if (value == 0) {
return "0";
}
char[] digits = HexTables.digits;
char[] chars = new char[8];
chars[0] = digits[value >> 28 & 0xf];
chars[1] = digits[value >> 24 & 0xf];
chars[2] = digits[value >> 20 & 0xf];
chars[3] = digits[value >> 16 & 0xf];
chars[4] = digits[value >> 12 & 0xf];
chars[5] = digits[value >> 8 & 0xf];
chars[6] = digits[value >> 4 & 0xf];
chars[7] = digits[value & 0xf];
// skip leading zeros
int start = 0;
while (start < 8 && chars[start] == '0') {
start++;
}
if (start < 0) {
throw new IndexOutOfBoundsException("startIndex: " + start + ", endIndex: 8, size: 8");
}
if (start > 8) {
throw new IllegalArgumentException("startIndex: " + start + " > endIndex: 8");
}
return new String(chars, start, 8 - start);
}

/**
 * Valid range is 0 to size-1. A negative index is reported first. A negative size with a
 * non-negative index throws IllegalArgumentException instead.
 */
public static void checkElementIndex(int index, int size) {
if (index >= 0 && index < size) {
return;
}
String message;
if (index >= 0) {
if (size < 0) {
throw new IllegalArgumentException("negative size: " + size);
}
message = FontFiles.format("%s (%s) must be less than size (%s)", "index", index, size);
} else {
message = FontFiles.format("%s (%s) must not be negative", "index", index);
}
throw new IndexOutOfBoundsException(message);
}

/**
 * Unlike an element index, index == size is allowed.
 */
public static void checkPositionIndex(int index, int size) {
if (index < 0 || index > size) {
throw new IndexOutOfBoundsException(badPositionIndex(index, size, "index"));
}
}

public static void checkPositionIndexes(int start, int end, int size) {
// The message names start first, then end, then the ordering. For example, start 3, end 2 and size
// 5 reports that end is less than start.
if (start < 0 || end < start || end > size) {
String message;
if (start < 0 || start > size) {
message = badPositionIndex(start, size, "start index");
} else if (end < 0 || end > size) {
message = badPositionIndex(end, size, "end index");
} else {
message = FontFiles.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
Integer.valueOf(start));
}
throw new IndexOutOfBoundsException(message);
}
}

/**
 * Builds the message only. A negative size throws rather than returning text.
 */
public static String badPositionIndex(int index, int size, String desc) {
if (index < 0) {
return FontFiles.format("%s (%s) must not be negative", desc, index);
}
if (size < 0) {
throw new IllegalArgumentException("negative size: " + size);
}
return FontFiles.format("%s (%s) must not be greater than size (%s)", desc, index, size);
}

/**
 * This method always throws here.
 */
public Typeface createFromFontInfoWithFallback(Context context, List fonts, int style) {
throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
}

/**
 * Font bytes are written to a temp file because the Typeface is created from a file path. The file
 * is deleted in every case, including success. Any failure returns null.
 */
public Typeface createFromInputStream(Context context, InputStream input) {
File file = FontFiles.getTempFile(context);
if (file == null) {
return null;
}
try {
if (!FontFiles.copyStream(file, input)) {
return null;
}
return Typeface.createFromFile(file.getPath());
} catch (RuntimeException e) {
return null;
} finally {
file.delete();
}
}

/**
 * Follows the same temp-file sequence as createFromInputStream, with the resource id as the
 * source.
 */
public Typeface createFromResource(Context context, Resources resources, int id, String path, int style) {
File file = FontFiles.getTempFile(context);
if (file == null) {
return null;
}
try {
if (!FontFiles.copyResource(file, resources, id)) {
return null;
}
return Typeface.createFromFile(file.getPath());
} catch (RuntimeException e) {
return null;
} finally {
file.delete();
}
}

public FontInfo findBestFont(FontInfo[] fonts, int style) {
// Bold maps to weight 700 and normal to 400.
int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
boolean italic = (style & Typeface.ITALIC) != 0;
FontInfo best = null;
int bestDiff = Integer.MAX_VALUE;
for (FontInfo font : fonts) {
// weight distance counts double, an italic mismatch adds one
int diff = Math.abs(font.weight - weight) * 2 + (font.italic == italic ? 0 : 1);
if (best == null || bestDiff > diff) {
best = font;
bestDiff = diff;
}
}
return best;
}

public abstract Typeface createFromFamilyEntry(Context context, FamilyEntry entry, Resources resources, int style);

public abstract Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style);
}
