/*
 * Starts a Flutter engine the way the app does, letting GeneratedPluginRegistrant register
 * FilesPlugin, then drives it through the DartExecutor as Dart would: calls on files_plugin and
 * events on recordingStateChange. Robolectric shadows supply the package manager, activity
 * manager, audio manager, toasts and logs, so each test sets device state, makes a call and
 * inspects the reply, the started intent or the event list. setUp clears static state in
 * ScreenRecordDetector and FileProvider that could carry over from an earlier test. Media serves a
 * fixed four-row audio table to getSongs.
 */
package app.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import androidx.core.content.FileProvider;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import tasks.DetectorTask;

@RunWith(RobolectricTestRunner.class)
public class FilesPluginTest {
    /**
     * Prefix of the content URI FileProvider gives for a file in the activity's files directory;
     * expected intents compare it plus the file name.
     */
    private static final String PROVIDER = "content://com.norlatia.supervoice.file_provider/files/";
    /**
     * Cleared on each call; call returns only the first entry.
     */
    private final List<Object> replies = new ArrayList<>();
    /**
     * Kept across a whole test so later assertions see the full sequence of state flips.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity activity;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        // The detector's flags, context and listener are static, so a detection from a previous
        // test would otherwise show up in this test's events.
        ScreenRecordDetector.remoteSubmixActive = false;
        ScreenRecordDetector.audioSourceActive = false;
        ScreenRecordDetector.projectionActive = false;
        ScreenRecordDetector.systemServiceActive = false;
        ScreenRecordDetector.appContext = null;
        ScreenRecordDetector.stateListener = null;
        // FileProvider keeps path configurations in the static sCache map; clearing it makes them
        // resolve again against this test's activity files directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Media reports relative_path unless a test turns it off.
        Media.relativePath = true;
        // setup() takes the activity through create, start and resume before the plugin is
        // attached to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The app's engine: the registrant adds FilesPlugin, as FlutterActivity does. */
    private void start(boolean attach) {
        FlutterEngine engine = new FlutterEngine(activity);
        // Without attach the engine has no activity, which isAudioRecording answers with false.
        if (attach) {
            engine.attachToActivity(activity);
        }
        // Registers every generated plugin on this engine, so FilesPlugin binds to the engine's
        // channels as in the app.
        GeneratedPluginRegistrant.registerWith(engine);
        // Each start replaces dart, so later calls reach the newest engine only.
        dart = engine.getDartExecutor();
    }

    private Object call(String method, Object arguments) {
        replies.clear();
        // The tests rely on the reply arriving before invokeMethod returns; a reply that came
        // later would leave replies empty and call would return null.
        dart.invokeMethod("files_plugin", method, arguments, new MethodChannel.Result() {
            public void success(Object result) { replies.add(result); }
            // Errors shrink to their code so a test can compare one string.
            public void error(String code, String message, Object details) { replies.add("error " + code); }
            public void notImplemented() { replies.add("notImplemented"); }
        });
        return replies.isEmpty() ? null : replies.get(0);
    }

    private void listen() {
        // Asserted true so a channel without a stream handler fails the test here instead of
        // silently collecting nothing.
        assertTrue(dart.listen("recordingStateChange", null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { }
            public void endOfStream() { }
        }));
    }

    private File file(String name) throws IOException {
        File file = new File(activity.getFilesDir(), name);
        // Three bytes give a real, non-empty file for the plugin to resolve or copy.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private void viewer(String type) throws Exception {
        // Registers an activity that answers ACTION_VIEW in the DEFAULT category for the given
        // MIME type, so view intents of that type resolve only after this runs.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    private Intent started() {
        // Returns and removes the next recorded activity start, or null if nothing started since
        // the last read.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void process(String name) {
        // Replaces the running-process list the detector reads; null clears it.
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(name == null ? Collections.emptyList()
                : Collections.singletonList(new ActivityManager.RunningAppProcessInfo(name, 1, null)));
    }

    private void poll() {
        // Advances the main looper by one detector poll period so the next scheduled poll runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DetectorTask.POLL_PERIOD_MS));
    }

    @Test
    public void getPlatformVersionAndUnknownMethods() {
        start(true);
        assertEquals("Android 15", call("getPlatformVersion", null));
        // deleteFile has no handler in the plugin and answers notImplemented.
        assertEquals("notImplemented", call("deleteFile", "/x"));
    }

    @Test
    public void getSongsReturnsAllowedMusicOutsideTheAppFolders() {
        // Registers Media under the authority "media", where the plugin's audio query goes.
        Robolectric.buildContentProvider(Media.class).create("media");
        start(true);
        // Extensions are trimmed and compared ignoring case: " .MP3 " admits a.MP3 and "txt"
        // admits c.txt. Row 2 lies in an app folder and row 4 has is_music 0, so ids 1 and 3
        // remain.
        List<?> songs = (List<?>) call("getSongs", Collections.singletonMap("allowedExtensions", Arrays.asList(" .MP3 ", "txt")));
        assertEquals(2, songs.size());
        assertEquals(1L, ((Map<?, ?>) songs.get(0)).get("id"));
        // Null artist and album come back as empty strings and albumArt is empty too; the TreeMap
        // only sorts keys so the map prints in a fixed order.
        assertEquals("{album=, albumArt=, albumId=9, artist=, duration=3000, id=3, title=c, uri=/sdcard/Music/c.txt}",
                new java.util.TreeMap<>((Map<?, ?>) songs.get(1)).toString());
    }

    @Test
    public void getSongsRules() {
        start(true);
        // With no provider registered yet the query finds nothing and the answer is an empty list,
        // not an error.
        assertEquals(Collections.emptyList(), call("getSongs", null));
        Robolectric.buildContentProvider(Media.class).create("media");
        // default extensions: mp3 yes, txt no
        assertEquals(1, ((List<?>) call("getSongs", "not a map")).size());
        // An empty list also falls back to the defaults instead of admitting nothing.
        assertEquals(1, ((List<?>) call("getSongs", Collections.singletonMap("allowedExtensions", Collections.emptyList()))).size());
        // without relative_path, the folder is read from the path
        Media.relativePath = false;
        // Row 2 is still excluded by its _data path, leaving only id 1.
        List<?> songs = (List<?>) call("getSongs", null);
        assertEquals(1, songs.size());
        assertEquals(1L, ((Map<?, ?>) songs.get(0)).get("id"));
    }

    @Test
    public void installApkStartsTheInstallerThroughTheFileProvider() throws Exception {
        start(true);
        File apk = file("app.apk");
        // With no activity able to view an APK the call answers false and starts nothing.
        assertEquals(false, call("installApk", apk.getPath()));
        assertNull(started());
        viewer("application/vnd.android.package-archive");
        assertEquals(true, call("installApk", apk.getPath()));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The file travels as a content URI, and the read grant lets the installer open it.
        assertEquals(Uri.parse(PROVIDER + "app.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareQQSendsTheFileToQQ() throws Exception {
        start(true);
        // This answers true although no receiving package is registered in the shadow package
        // manager.
        assertEquals(true, call("shareQQ", file("a.mp3").getPath()));
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The send is limited to one package with setPackage.
        assertEquals("com.tencent.mobileqq", intent.getPackage());
        assertEquals(Uri.parse(PROVIDER + "a.mp3"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWxFileCopiesUnderTheTitleAndSendsToWeChat() throws Exception {
        start(true);
        File a = file("a.mp3");
        Map<String, Object> args = new HashMap<>();
        args.put("filePath", a.getPath());
        args.put("title", "b.mp3");
        // The file is copied under the title in the same directory and the copy is shared, while
        // the original stays.
        assertEquals(true, call("shareWxFile", args));
        assertTrue(a.exists());
        assertTrue(new File(a.getParent(), "b.mp3").exists());
        Intent intent = started();
        // Here the target is an explicit component, not just a package.
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        assertEquals(Uri.parse(PROVIDER + "b.mp3"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // a missing file: the copy fails, the error is logged and answered, nothing starts
        args.put("filePath", new File(a.getParent(), "gone.mp3").getPath());
        assertEquals("error SHARE_ERROR", call("shareWxFile", args));
        assertNull(started());
        // Looks through the FilesPlugin log tag for an error entry with this exact message and an
        // attached throwable.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FilesPlugin")) {
            logged |= item.type == Log.ERROR && "shareWxFile Error".equals(item.msg) && item.throwable != null;
        }
        assertTrue(logged);
    }

    @Test
    public void openFileStartsAViewerWithTheFileType() throws Exception {
        start(true);
        File song = file("s.mp3");
        viewer("audio/mpeg");
        // The type comes from the .mp3 extension, and the call answers true only because a viewer
        // for that type exists.
        assertEquals(true, call("openFile", song.getPath()));
        Intent intent = started();
        assertEquals(Uri.parse(PROVIDER + "s.mp3"), intent.getData());
        assertEquals("audio/mpeg", intent.getType());
    }

    @Test
    public void openFileRules() throws Exception {
        start(true);
        // A path that does not exist answers false.
        assertEquals(false, call("openFile", new File(activity.getFilesDir(), "none.mp3").getPath()));
        File unknown = file("u.zzz");
        // An extension the plugin cannot map to a type, with no matching viewer, also answers
        // false.
        assertEquals(false, call("openFile", unknown.getPath()));
        assertNull(started());
        viewer("audio/*");
        assertEquals(true, call("openFile", unknown.getPath()));
        assertEquals("audio/*", started().getType());
    }

    @Test
    public void showToastShowsTheText() {
        start(true);
        assertEquals(true, call("showToast", "hi"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isAudioRecordingIsFalseBeforeAttachThenTheDetectorState() {
        // The recorder process is present from the start, so only the attach step changes the
        // answer.
        process("com.example.xrecorder");
        start(false);
        // No activity is attached yet, so the answer is false whatever the detector sees.
        assertEquals(false, call("isAudioRecording", null));
        start(true);
        assertEquals(true, call("isAudioRecording", null));
    }

    @Test
    public void recordingStateChangeSendsEachFlipUntilCancelled() {
        start(true);
        listen();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Adding a remote-submix input with notification lets the device callback report recording
        // once the looper idles, with no poll needed.
        AudioDeviceInfo submix = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_REMOTE_SUBMIX).build();
        shadowOf(audio).addInputDevice(submix, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Only changes are sent, so one true after the submix appears.
        assertEquals(Arrays.asList(true), events);
        shadowOf(audio).removeInputDevice(submix, true);
        process("com.example.xrecorder");
        // Removing the device sends false through the callback; the recorder process turns it back
        // to true at the next poll.
        poll();
        assertEquals(Arrays.asList(true, false, true), events);
        // After cancel the next poll's flip to false is not delivered, so the count stays at
        // three.
        dart.cancel("recordingStateChange", null);
        process(null);
        poll();
        assertEquals(3, events.size());
    }

    @Test
    public void detectionRules() {
        start(true);
        listen();
        // "mediaserver" alone is no recorder
        process("mediaserver");
        // No change from the initial false state, so nothing is sent.
        poll();
        assertEquals(Collections.emptyList(), events);
        // a screen-record service counts as a media projection
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.android.systemui", "com.android.systemui.ScreenRecordService");
        ActivityManager am = activity.getSystemService(ActivityManager.class);
        shadowOf(am).setServices(Collections.singletonList(service));
        // The service makes one poll report true and its removal makes the next report false.
        poll();
        shadowOf(am).setServices(Collections.emptyList());
        poll();
        // an input recording the remote submix (source 8)
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // This comes through the audio manager's recording callback, so idling the looper
        // suffices.
        shadowOf(audio).setActiveRecordingConfigurations(Collections.singletonList(shadowOf(audio).createActiveRecordingConfiguration(1, 8, "com.example")), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Three flips in all; the mediaserver process contributed none.
        assertEquals(Arrays.asList(true, false, true), events);
    }

    /** MediaStore's audio table: id, artist, title, album, album_id, duration, _data, relative_path, is_music. */
    public static class Media extends ContentProvider {
        /**
         * Static so a test can switch it before the plugin queries; when false the provider
         * answers without the relative_path column.
         */
        static boolean relativePath;
        /**
         * Each row ends with is_music, which query reads for the selection.
         */
        private static final Object[][] ROWS = {
            {1L, "A", "a", "Al", 7L, 1000L, "/sdcard/Music/a.MP3", "Music/", 1},
            {2L, "B", "b", "Bl", 8L, 2000L, "/sdcard/supervoice/b.mp3", "supervoice/", 1},
            {3L, null, "c", null, 9L, 3000L, "/sdcard/Music/c.txt", "Music/", 1},
            {4L, "D", "d", "Dl", 10L, 4000L, "/sdcard/Music/d.mp3", "Music/", 0},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Values are copied by position, so names and values line up only if the projection
            // follows the column order in the class comment; without relativePath the first seven
            // are kept.
            String[] columns = relativePath ? projection : Arrays.copyOf(projection, 7);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : ROWS) {
                // Only the exact selection "is_music = 1" filters; any other selection returns all
                // four rows.
                if (!"is_music = 1".equals(selection) || row[8].equals(1)) {
                    cursor.addRow(Arrays.copyOf(row, columns.length));
                }
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
