/*
 * Robolectric tests for DeviceInfoCollector. The main cases build the backend device-info JSON
 * from secure settings, the Hume click extra and the app's unique ID, and check what is persisted
 * to shared preferences. Further cases cover its index checks, its byte-stream, hex and quoting
 * helpers, and typeface loading through TypefaceCollector. The collector reads and fills static
 * fields in several other classes, so every test starts by resetting them.
 */
package app.device;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import backend.BackendRequestBuilder;
import click.ClickIdStore;
import common.FontInfo;
import family.FamilyEntry;
import hume.HumeSdk;
import ids.DeviceIds;
import state.DeviceState;
import state.DeviceStateHolder;
import uniqueid.UniqueIdHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every static slot is reset because a deviceInfo left set by an earlier test would make the
     * collector keep that object, and leftover IDs or extras would leak into the results.
     */
    @Before
    public void resetSdkState() {
        BackendRequestBuilder.deviceInfo = null;
        DeviceStateHolder.current = new DeviceState();
        DeviceIds.androidId = null;
        UniqueIdHolder.uniqueId = null;
        HumeSdk.extra = "";
    }

    /**
     * Private shared preferences file of the Robolectric application, used to check what the
     * collector persisted.
     */
    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void collectDeviceInfoFillsTheRequestOnceAndKeepsTheUniqueId() throws Exception {
        // Robolectric's secure settings hold the value the collector reports with the source
        // android_id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        DeviceInfoCollector.collectDeviceInfo(context);
        JSONObject info = BackendRequestBuilder.deviceInfo;
        // With an empty Hume extra, the click fields and the channel come out as empty strings.
        assertEquals("", info.getString("click_id"));
        assertEquals("", info.getString("click_id_source"));
        assertEquals("", info.getString("app_channel"));
        // os_version is the Robolectric SDK level, 35.
        assertEquals("35", info.getString("os_version"));
        assertEquals("android", info.getString("os_name"));
        assertEquals("1.0.0", info.getString("sdk_version"));
        assertEquals("com.norlatia.supervoice", info.getString("app_package"));
        assertEquals("1.0.0", info.getString("app_version"));
        // A non-empty android_id serves both as open_udid and as the unique ID.
        assertEquals("abc123", info.getString("open_udid"));
        assertEquals("android_id", info.getString("app_unique_id_source"));
        assertEquals("abc123", info.getString("app_unique_id"));
        // ipv6 holds the string form of an empty JSON object and u_t an empty object, while oaid
        // is left out entirely.
        assertEquals("{}", info.getString("ipv6"));
        assertEquals(0, info.getJSONObject("u_t").length());
        assertFalse(info.has("oaid"));
        // boot_time is stored as a numeric string and must parse to a positive long.
        assertTrue(Long.parseLong(info.getString("boot_time")) > 0);
        // The chosen unique ID is persisted, and has_read marks the Hume extra as read.
        assertEquals("abc123", prefs("sp_name_app_unique_id").getString("app_unique_id", null));
        assertTrue(prefs("sp_name_bd_convert_hume_sdk").getBoolean("has_read", false));

        // A second call finds deviceInfo already set and leaves the same object in place.
        DeviceInfoCollector.collectDeviceInfo(context);
        assertSame(info, BackendRequestBuilder.deviceInfo);
    }

    @Test
    public void clickExtraIsSavedAndMissingAndroidIdGivesRandomId() throws Exception {
        // An empty android_id is treated as missing, so a random ID is generated instead.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // The leading space and trailing newline around the JSON are tolerated.
        HumeSdk.extra = " {\"click_id\":\"c1\",\"click_id_nature\":\"n\",\"hume_channel_id\":\"ch\"}\n";
        DeviceInfoCollector.collectDeviceInfo(context);
        JSONObject info = BackendRequestBuilder.deviceInfo;
        assertEquals("c1", info.getString("click_id"));
        assertEquals("n", info.getString("click_id_nature"));
        assertEquals("hume", info.getString("click_id_source"));
        // hume_channel_id is reported as app_channel.
        assertEquals("ch", info.getString("app_channel"));
        assertEquals("random_id", info.getString("app_unique_id_source"));
        // Random IDs are 16 lower-case hex digits.
        assertTrue(info.getString("app_unique_id").matches("[0-9a-f]{16}"));
        assertTrue(prefs("sp_name_bd_convert_hume_sdk").getBoolean("has_read", false));
        // The click ID is also stored, so ClickIdStore.load reads c1 back.
        assertEquals("c1", ClickIdStore.load(context).clickId);
    }

    private static void assertThrowsMessage(Class<? extends Throwable> type, String message, ThrowingRunnable call) {
        assertEquals(message, assertThrows(type, call).getMessage());
    }

    @Test
    public void indexChecksReportTheFaultyIndex() {
        // Valid arguments return without throwing: index 2 within size 3, and the range 1 to 3
        // within size 3, since an end index may equal the size.
        DeviceInfoCollector.checkElementIndex(2, 3);
        DeviceInfoCollector.checkPositionIndexes(1, 3, 3);
        Class<IndexOutOfBoundsException> ioobe = IndexOutOfBoundsException.class;
        // Each failure names the offending index and the bound. A negative size raises
        // IllegalArgumentException rather than an index error.
        assertThrowsMessage(ioobe, "index (3) must be less than size (3)", () -> DeviceInfoCollector.checkElementIndex(3, 3));
        assertThrowsMessage(ioobe, "index (-1) must not be negative", () -> DeviceInfoCollector.checkElementIndex(-1, 3));
        assertThrowsMessage(IllegalArgumentException.class, "negative size: -1", () -> DeviceInfoCollector.checkElementIndex(0, -1));
        // checkPositionIndex allows an index equal to the size, so only 4 exceeds size 3.
        assertThrowsMessage(ioobe, "index (4) must not be greater than size (3)", () -> DeviceInfoCollector.checkPositionIndex(4, 3));
        assertThrowsMessage(ioobe, "end index (1) must not be less than start index (2)", () -> DeviceInfoCollector.checkPositionIndexes(2, 1, 3));
        assertThrowsMessage(ioobe, "start index (-1) must not be negative", () -> DeviceInfoCollector.checkPositionIndexes(-1, 2, 3));
        assertThrowsMessage(ioobe, "end index (4) must not be greater than size (3)", () -> DeviceInfoCollector.checkPositionIndexes(0, 4, 3));
    }

    @Test
    public void byteStreamAndHexHelpers() throws IOException {
        // With offsets 0 and 1 and count 2, a's bytes {1, 2} equal b's {1, 2}. With offsets 0 and
        // 0, {1, 2} is compared with {9, 1} and fails.
        assertTrue(DeviceInfoCollector.rangeEquals(0, 1, 2, new byte[]{1, 2, 3}, new byte[]{9, 1, 2}));
        assertFalse(DeviceInfoCollector.rangeEquals(0, 0, 2, new byte[]{1, 2, 3}, new byte[]{9, 1, 2}));
        // Offset 7 plus count 3 ends exactly at size 10 and passes; offset 8 would run one byte
        // past it.
        DeviceInfoCollector.checkOffsetAndCount(10, 7, 3);
        assertThrowsMessage(ArrayIndexOutOfBoundsException.class, "size=10 offset=8 byteCount=3",
                () -> DeviceInfoCollector.checkOffsetAndCount(10, 8, 3));
        // The fixed seed makes the data reproducible. readBytes and copy must return all 10000
        // bytes, and copy also reports the count.
        byte[] data = new byte[10000];
        new Random(1).nextBytes(data);
        assertArrayEquals(data, DeviceInfoCollector.readBytes(new ByteArrayInputStream(data)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(10000, DeviceInfoCollector.copy(new ByteArrayInputStream(data), out));
        assertArrayEquals(data, out.toByteArray());
        // Unsigned lower-case hex with no padding: 160 is a0 and -1 is ffffffff.
        assertEquals("0", DeviceInfoCollector.toHexString(0));
        assertEquals("a0", DeviceInfoCollector.toHexString(160));
        assertEquals("ffffffff", DeviceInfoCollector.toHexString(-1));
        StringBuilder sb = new StringBuilder("name=");
        // Quote, newline and carriage return are percent-encoded as %22, %0A and %0D, and the
        // value is wrapped in double quotes.
        DeviceInfoCollector.appendQuotedString(sb, "a\"b\ncd\r");
        assertEquals("name=\"a%22b%0Acd%0D\"", sb.toString());
    }

    @Test
    public void typefacesComeFromTheBestFontThroughATempFile() {
        // TypefaceCollector is used through the DeviceInfoCollector type.
        DeviceInfoCollector collector = new TypefaceCollector();
        FontInfo regular = new FontInfo(null, 400, false);
        FontInfo bold = new FontInfo(null, 700, true);
        // Argument 1 picks the font built with 700 and true, and 0 the font built with 400 and
        // false.
        assertSame(bold, collector.findBestFont(new FontInfo[]{regular, bold}, 1));
        assertSame(regular, collector.findBestFont(new FontInfo[]{regular, bold}, 0));
        assertThrowsMessage(IllegalStateException.class, "createFromFontInfoWithFallback must only be called on API 29+",
                () -> collector.createFromFontInfoWithFallback(context, null, 0));

        // 64 zero bytes still yield a typeface. A stream that throws on read yields null instead
        // of an exception.
        assertNotNull(collector.createFromInputStream(context, new ByteArrayInputStream(new byte[64])));
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        assertNull(collector.createFromInputStream(context, failing));
        // A resource ID that does not exist gives null.
        assertNull(collector.createFromFamilyEntry(context, new FamilyEntry(0x7f999999), context.getResources(), 0));
        // The cache directory is empty afterwards, so the temporary font files are removed after
        // both successful and failed loads.
        assertEquals(0, context.getCacheDir().list().length);
    }
}
