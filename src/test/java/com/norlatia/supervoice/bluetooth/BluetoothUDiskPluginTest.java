/*
 * End-to-end checks of the bluetooth_udisk method channel and its event stream, run against
 * SimulatedDevice. setUp destroys any RCSPController left from an earlier test and resets the
 * simulator. It then launches MainActivity from the manifest and subscribes to
 * bluetooth_udisk/events, so every event map is appended to events. call builds the argument map
 * the way Dart sends it and invokes the method. It then runs due main-looper tasks so asynchronous
 * replies arrive before it returns. data and field pick events out by their "type" key.
 */
package com.norlatia.supervoice.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.sim.SimulatedDevice;
import com.jieli.filebrowse.bean.FileStruct;
import com.norlatia.supervoice.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BluetoothUDiskPluginTest {
    /**
     * The address the simulator gives its first nearby device, as the scan test asserts.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private final List<Map<?, ?>> events = new ArrayList<>();
    private ActivityController<MainActivity> app;
    private DartExecutor dart;
    /**
     * Storage 1 of the first nearby device. Tests add files to it and change its online and
     * totalKB fields to steer replies.
     */
    private SimulatedDevice.Storage flash;

    /** Starts the app from the manifest and listens on bluetooth_udisk/events, as Dart does. */
    @Before
    public void setUp() {
        // RCSPController keeps a single instance across tests; destroying it lets the new activity
        // start from an uninitialized controller.
        if (RCSPController.isInit()) {
            RCSPController.getInstance().destroy();
        }
        // The reset must run before flash is read, so flash refers to the fresh simulator state.
        SimulatedDevice.reset();
        flash = SimulatedDevice.NEARBY.get(0).storages.get(1);
        app = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage("com.norlatia.supervoice")).setup();
        dart = app.get().getFlutterEngine().getDartExecutor();
        dart.listen("bluetooth_udisk/events", null, new EventChannel.EventSink() {
            public void success(Object event) { events.add((Map<?, ?>) event); }
            public void error(String code, String message, Object details) { }
            public void endOfStream() { }
        });
    }

    @After
    public void tearDown() {
        app.pause().stop().destroy();
    }

    /** Sends the call as Dart does (key, value, ...) and idles; an error answers its code. */
    private Object call(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come in key, value pairs; an odd count makes keysAndValues[i + 1] throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // "no reply" is what call returns when the handler does not answer, even after idling.
        Object[] reply = {"no reply"};
        dart.invokeMethod("bluetooth_udisk", method, args, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { reply[0] = "not implemented"; }
        });
        // idle(0) runs only tasks already due, not ones delayed into the future.
        idle(0);
        return reply[0];
    }

    private void idle(long ms) {
        // Advances the looper clock by ms and runs every task that falls due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<Object> data(String type) {
        List<Object> found = new ArrayList<>();
        for (Map<?, ?> event : events) {
            if (type.equals(event.get("type"))) {
                found.add(event.get("data"));
            }
        }
        return found;
    }

    private Object field(String type, int i, String key) {
        // i indexes events of the given type only, not the whole events list.
        return ((Map<?, ?>) data(type).get(i)).get(key);
    }

    private void connect() {
        // Bluetooth starts disabled in the simulator, as deviceFreeCalls shows, so it is enabled
        // before connecting.
        call("enableBluetooth");
        call("connect", "deviceId", MAC);
    }

    @Test
    public void deviceFreeCalls() {
        assertEquals("not implemented", call("foo"));
        // A missing deviceId gives INVALID_ARGUMENT, while a missing mode in switchMode gives
        // INVALID_PARAM.
        assertEquals("INVALID_ARGUMENT", call("connect"));
        assertEquals("INVALID_PARAM", call("switchMode"));
        assertEquals(false, call("isBluetoothEnabled"));
        assertEquals(true, call("enableBluetooth"));
        assertEquals(true, call("isBluetoothEnabled"));
    }

    @Test
    public void scanFindsTheDeviceUntilTheTimeout() {
        // Scanning while Bluetooth is off fails at once with SCAN_FAILED.
        assertEquals("SCAN_FAILED", call("scan", "timeout", 500));
        call("enableBluetooth");
        assertEquals(null, call("scan", "timeout", 500));
        // Idling 600 ms passes the 500 ms timeout, so both the found device and the single
        // onScanComplete are in.
        idle(600);
        assertEquals(Arrays.asList(MAC, -52), Arrays.asList(field("onDeviceFound", 0, "id"), field("onDeviceFound", 0, "rssi")));
        assertEquals(1, data("onScanComplete").size());
        // A scan without a timeout still completes exactly at 10000 ms: nothing at 9999 ms, the
        // second onScanComplete at 10000.
        call("scan");
        idle(9999);
        assertEquals(1, data("onScanComplete").size());
        idle(1);
        assertEquals(2, data("onScanComplete").size());
    }

    @Test
    public void stopScanEndsTheScanOnce() {
        call("enableBluetooth");
        call("scan", "timeout", 5000);
        // stopScan ends the scan before any device is reported, and it emits the one
        // onScanComplete.
        assertEquals(null, call("stopScan"));
        idle(6000);
        // A second stopScan after the scan has ended still answers null and adds no second
        // onScanComplete.
        assertEquals(null, call("stopScan"));
        assertEquals(1, data("onScanComplete").size());
        assertEquals(0, data("onDeviceFound").size());
    }

    @Test
    public void connectReportsTheDeviceAndItsStorage() {
        call("enableBluetooth");
        assertEquals("DEVICE_NOT_FOUND", call("connect", "deviceId", "aa:bb:cc:dd:ee:ff"));
        // This address is known to the simulator, so connect answers null, but the attempt then
        // fails through an onConnectionFailed event.
        assertEquals(null, call("connect", "deviceId", "00:00:00:00:00:01"));
        assertEquals("连接失败", field("onConnectionFailed", 0, "message"));
        assertEquals(null, call("connect", "deviceId", MAC));
        Map<?, ?> info = (Map<?, ?>) data("onConnected").get(0);
        assertEquals(Arrays.asList(MAC, "0x1D2C", "1.0.2", "MUSIC(音乐/U盘)", false), Arrays.asList(info.get("id"),
                info.get("uidHex"), info.get("versionName"), info.get("currentModeName"), info.get("fmEnabled")));
        // The flash storage is reported with index 3, the devIndex the file calls use.
        assertEquals(Map.of("index", 3, "name", "FLASH", "isFlash", true, "isOnline", true), data("onStorageReady").get(0));
        assertEquals(true, call("isConnected"));
    }

    @Test
    public void disconnectDropsTheLink() {
        connect();
        assertEquals(null, call("disconnect"));
        // The onDisconnected event carries null data.
        assertEquals(Arrays.asList((Object) null), data("onDisconnected"));
        assertEquals(false, call("isConnected"));
        assertEquals("NOT_CONNECTED", call("listFiles"));
        flash.online = false;
        // Reconnecting with flash offline succeeds, but listFiles then finds no storage and
        // answers NO_STORAGE.
        call("connect", "deviceId", MAC);
        assertEquals("NO_STORAGE", call("listFiles"));
    }

    @Test
    public void listFilesSendsTheFirstPageThenAnswersFromTheCache() {
        connect();
        // With an empty flash, listFiles answers an empty list and reports the failure reason
        // through an onFileReadFailed event.
        assertEquals(List.of(), call("listFiles"));
        assertEquals(12296, field("onFileReadFailed", 0, "reason"));
        for (int i = 0; i < 25; i++) {
            flash.add("f" + i + ".mp3", new byte[100 * i]);
        }
        // The reply stays empty; the files arrive as an event, and only the first 20 of the 25 are
        // sent.
        assertEquals(List.of(), call("listFiles", "forceRefresh", true));
        assertEquals(20, field("onFileListUpdated", 0, "count"));
        List<?> files = (List<?>) field("onFileListUpdated", 0, "files");
        assertEquals(Map.of("name", "f0.mp3", "isFile", true, "cluster", 2, "devIndex", 3), files.get(0));
        // Without forceRefresh, listFiles answers from the cached page the event delivered.
        assertEquals(files, call("listFiles"));
    }

    @Test
    public void uploadFileStoresTheFileWithProgress() throws Exception {
        connect();
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.mp3");
        Files.write(local.toPath(), new byte[2048]);
        assertEquals(null, call("uploadFile", "localPath", local.getPath(), "remoteName", "b.mp3"));
        List<Object> progress = new ArrayList<>();
        for (int i = 0; i < data("onProgress").size(); i++) {
            progress.add(field("onProgress", i, "progress"));
        }
        assertEquals(Arrays.asList(0, 24, 48, 73, 97, 100), progress);
        // fileSize is sent as a Double: the 2048-byte file gives 2.0.
        assertEquals(2.0, field("onProgress", 5, "fileSize"));
        // The 2048-byte upload lowers free space from 131072 to 131070.
        assertEquals(131070L, call("getFreeSpace"));
        assertEquals("FILE_NOT_FOUND", call("uploadFile", "localPath", "/nope", "remoteName", "b"));
        // With total space cut to 3, the second upload fails, reported as progress -1 in the
        // seventh onProgress event.
        flash.totalKB = 3;
        call("uploadFile", "localPath", local.getPath(), "remoteName", "b.mp3");
        assertEquals(-1, field("onProgress", 6, "progress"));
    }

    @Test
    public void getFileSizeAndDeleteFile() {
        connect();
        flash.add("a.mp3", new byte[2048]);
        assertEquals(Map.of("cluster", 2, "fileSize", 2048L), call("getFileSize", "cluster", 2, "devIndex", 3));
        // devIndex is optional for getFileSize; leaving it out gives the same answer.
        assertEquals(Map.of("cluster", 2, "fileSize", 2048L), call("getFileSize", "cluster", 2));
        assertEquals("GET_FILE_SIZE_FAILED", call("getFileSize", "cluster", 99));
        assertEquals("INVALID_PARAM", call("getFileSize"));
        call("listFiles");
        // Unlike getFileSize, deleteFile needs devIndex and answers INVALID_ARGUMENT without it;
        // cluster 26 is not on the storage.
        assertEquals("INVALID_ARGUMENT", call("deleteFile", "cluster", 2));
        assertEquals("FILE_NOT_FOUND", call("deleteFile", "cluster", 26, "devIndex", 3));
        assertEquals(null, call("deleteFile", "cluster", 2, "devIndex", 3));
        // Deleting the only file brings free space back to the full 131072.
        assertEquals(131072L, call("getFreeSpace"));
        assertEquals("GET_FILE_SIZE_FAILED", call("getFileSize", "cluster", 2, "devIndex", 3));
        // the delete callback reports onFileDeleted only when the device deleted the file
        FileStruct file = new FileStruct("b.mp3", true, 3, 3);
        DeleteFileCallback refused = new DeleteFileCallback(app.get().bluetoothPlugin, file);
        refused.onError(1, file);
        refused.onFinish();
        DeleteFileCallback deleted = new DeleteFileCallback(app.get().bluetoothPlugin, file);
        deleted.onSuccess(file);
        deleted.onFinish();
        // The callbacks post their events, so the looper must run before events holds them.
        idle(0);
        assertEquals(Arrays.asList(Map.of("type", "onFileDeleted", "fileName", "b.mp3", "cluster", 3)), data("onFileDeleted"));
    }

    @Test
    public void deviceCommandsAnswerFromTheDevice() {
        assertEquals("NOT_CONNECTED", call("getStorageInfo"));
        connect();
        flash.add("a.mp3", new byte[3000]);
        flash.add("b.mp3", new byte[100]);
        // The two files, 3100 bytes together, count as 4 used, leaving 131072 - 4 = 131068 free.
        assertEquals(Map.of("totalKB", 131072L, "usedKB", 4L, "freeKB", 131068L), call("getStorageInfo"));
        assertEquals(131072L, call("getTotalSpace"));
        assertEquals(131068L, call("getFreeSpace"));
        assertEquals("4A7074688EA4A32CD257F7C672D56365", call("getDeviceUUID"));
        flash.online = false;
        // With the storage offline, the space and info queries fail with their own error codes.
        assertEquals("GET_TOTAL_SPACE_FAILED", call("getTotalSpace"));
        assertEquals("STORAGE_INFO_ERROR", call("getStorageInfo"));
    }

    @Test
    public void formatStorageWipesTheStorage() {
        connect();
        flash.add("a.mp3", new byte[5000]);
        assertEquals(null, call("formatStorage"));
        // A successful format emits progress 0 and then 100, and free space returns to the full
        // total.
        assertEquals(Arrays.asList(0, 100), Arrays.asList(field("onFormatProgress", 0, "progress"), field("onFormatProgress", 1, "progress")));
        assertEquals(131072L, call("getFreeSpace"));
        flash.online = false;
        call("formatStorage");
        // Index 3 is the fourth onFormatProgress event, the second one from the failed format, and
        // it carries -1 with an error code.
        assertEquals(Arrays.asList(-1, 12306), Arrays.asList(field("onFormatProgress", 3, "progress"), field("onFormatProgress", 3, "errorCode")));
    }

    @Test
    public void switchModeChangesTheCurrentMode() {
        connect();
        assertEquals(Map.of("mode", 1, "modeName", "MUSIC(音乐/U盘)"), call("getCurrentMode"));
        assertEquals(Map.of("mode", 3, "modeName", "AUX"), call("switchMode", "mode", 3));
        assertEquals(Map.of("mode", 3, "modeName", "AUX"), call("getCurrentMode"));
        // Mode 4 is refused with MODE_SWITCH_FAILED.
        assertEquals("MODE_SWITCH_FAILED", call("switchMode", "mode", 4));
    }

    @Test
    public void eventsAfterCancelAreDropped() {
        app.get().bluetoothPlugin.onFileReadFailed(12304);
        dart.cancel("bluetooth_udisk/events", null);
        // The event was only posted before cancel, so when the looper runs the sink has gone and
        // nothing is recorded.
        idle(0);
        assertEquals(0, events.size());
    }
}
