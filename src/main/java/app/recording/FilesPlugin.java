/*
 * Connects Flutter to Android through the "files_plugin" method channel and the
 * "recordingStateChange" event stream. Over the method channel it lists music files, shares or
 * opens audio files, starts an APK install, shows toasts and reports whether screen recording
 * seems active. Attaching to an activity seeds the static flags in ScreenRecordDetector, registers
 * the device and recording callbacks that keep those flags current, posts work to the main handler
 * and installs the detector's state listener. ScreenRecordDetector holds its context, handler and
 * flags in static fields, so this plugin's attach and detach calls start and stop detection for
 * every reader of that class.
 */
package app.recording;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.MethodChannel;

import tasks.DetectorTask;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.nio.file.CopyOption;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;



import flow.BooleanCallback;

import io.flutter.embedding.engine.plugins.FlutterPlugin;


import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;

import handlers.RecordingStateHandler;

import io.flutter.plugin.common.EventChannel;

import androidx.core.content.FileProvider;

public class FilesPlugin implements FlutterPlugin, ActivityAware, MethodCallHandler {
    public MethodChannel channel;
    /**
     * The same instance is registered as the event channel's stream handler, and
     * SetEnabledContinuation writes to its sink.
     */
    public RecordingStateHandler eventChannel;
    /**
     * Set on attach and replaced on reattach. Most method-call branches use it for a context, a
     * content resolver or startActivity, so they need an attached activity.
     */
    public Activity activity;
    /**
     * Kept in a field so onDetachedFromActivity can unregister the same instance it registered.
     */
    public RemoteSubmixCallback submixCallback;
    public AudioRecordingListener audioRecordingListener;

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        // Starts false, so a null device list counts as no remote-submix input.
        boolean currentRecording = false;
        this.activity = binding.getActivity();
        AudioManager audioManager = (AudioManager) this.activity.getSystemService("audio");
        ScreenRecordDetector.appContext = this.activity;
        Log.i("ScreenRecordDetector", "Starting comprehensive screen recording detection...");
        // 1 = GET_DEVICES_INPUTS, 25 = TYPE_REMOTE_SUBMIX
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        // One remote-submix input is enough, so the scan stops at the first match.
        if (devices != null) {
            int length = devices.length;
            for (int i = 0; i < length; i++) {
                if (devices[i].getType() == AudioDeviceInfo.TYPE_REMOTE_SUBMIX) {
                    currentRecording = true;
                    break;
                }
            }
        }
        // The flag is seeded directly, so the callback registered below notifies only when the
        // device state later differs from this value.
        ScreenRecordDetector.remoteSubmixActive = currentRecording;
        Log.i("ScreenRecordDetector", "Initial REMOTE_SUBMIX detection: " + currentRecording);
        // This is a snapshot of recordings already running. updateAudioSourceState compares it
        // with the stored flag and notifies only if the flag flips.
        List configurations = audioManager.getActiveRecordingConfigurations();
        ScreenRecordDetector.updateAudioSourceState(configurations);
        // Both checks read ScreenRecordDetector.appContext and do nothing while it is null, so the
        // assignment above must come first.
        ScreenRecordDetector.updateMediaProjectionState();
        ScreenRecordDetector.updateSystemServiceState();
        this.submixCallback = new RemoteSubmixCallback(audioManager);
        // With a null handler, AudioManager delivers the callbacks on the main looper's thread.
        audioManager.registerAudioDeviceCallback(this.submixCallback, null);
        this.audioRecordingListener = new AudioRecordingListener();
        audioManager.registerAudioRecordingCallback(this.audioRecordingListener, null);
        // The projection and process checks run a second time after registration. Any flip found
        // here notifies like any other change.
        ScreenRecordDetector.updateMediaProjectionState();
        ScreenRecordDetector.updateSystemServiceState();
        // The handler must exist before the task is posted, and onDetachedFromActivity
        // dereferences it.
        ScreenRecordDetector.mainHandler = new Handler(Looper.getMainLooper());
        DetectorTask detectorTask = new DetectorTask(1);
        ScreenRecordDetector.mainHandler.post(detectorTask);
        Log.i("ScreenRecordDetector", "Screen recording detection initialized. Current state: " + ScreenRecordDetector.isRecording());
        // The listener is assigned last. From here on, notifyStateChanged passes the combined
        // verdict to it.
        ScreenRecordDetector.stateListener = new BooleanCallback(this, 4);
    }

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // Dart code must use this channel name for its calls to arrive in onMethodCall.
        this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "files_plugin");
        this.channel.setMethodCallHandler(this);
        this.eventChannel = new RecordingStateHandler(13);
        // The event stream name must match the one the Dart side listens on.
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), "recordingStateChange").setStreamHandler(this.eventChannel);
    }

    @Override
    public final void onDetachedFromActivity() {
        // Undoes the callbacks and polling of onAttachedToActivity, which sets them up again.
        AudioManager audioManager = (AudioManager) this.activity.getSystemService("audio");
        // this.activity is still set here because detaching does not clear it, so the lookup above
        // works.
        audioManager.unregisterAudioDeviceCallback(this.submixCallback);
        audioManager.unregisterAudioRecordingCallback(this.audioRecordingListener);
        // A null token removes every pending callback and message posted to this handler.
        ScreenRecordDetector.mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty, so the callbacks and posted work stay in place across a configuration change. The
     * reattach method swaps only the activity.
     */
    @Override
    public final void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        // After this, the channel no longer delivers calls to this instance.
        this.channel.setMethodCallHandler(null);
    }

    @Override
    public final void onMethodCall(MethodCall call, Result result) {
        HashSet extensionSet;
        if (call.method.equals("getPlatformVersion")) {
            // The reply is "Android " followed by the release string, for example "Android 14".
            result.success("Android " + Build.VERSION.RELEASE);
            return;
        }
        if (call.method.equals("getSongs")) {
            List allowedExtensions = null;
            Object allowedValue;
            // allowedExtensions stays null unless the arguments are a Map whose
            // "allowedExtensions" entry is a List. Non-string items are dropped, so ["MP3", 7,
            // ".flac"] becomes ["MP3", ".flac"].
            if ((call.arguments instanceof Map) && (allowedValue = ((Map) call.arguments).get("allowedExtensions")) != null && (allowedValue instanceof List)) {
                List<?> values = (List) allowedValue;
                allowedExtensions = new ArrayList();
                for (Object item : values) {
                    if (item instanceof String) {
                        allowedExtensions.add((String) item);
                    }
                }
            }
            SongQuery songQuery = new SongQuery(this.activity.getContentResolver());
            ArrayList songs = new ArrayList();
            ContentResolver contentResolver = songQuery.resolver;
            Uri EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // A null or empty filter falls back to SongQuery.SUPPORTED_EXTENSIONS.
            List extensions = allowedExtensions == null || allowedExtensions.isEmpty() ? SongQuery.SUPPORTED_EXTENSIONS : allowedExtensions;
            extensionSet = new HashSet();
            for (Object extension : extensions) {
                if (extension != null) {
                    // Each entry is trimmed and lowercased, one leading dot is removed and blanks
                    // are skipped. So " .FLAC " becomes "flac", while "..mp3" becomes ".mp3",
                    // which can never match because the extension is taken after the last dot.
                    String lowerCase = ((String) extension).trim().toLowerCase();
                    if (!lowerCase.isEmpty()) {
                        if (lowerCase.startsWith(".")) {
                            lowerCase = lowerCase.substring(1);
                        }
                        extensionSet.add(lowerCase);
                    }
                }
            }
            Cursor cursor = null;
            try {
                try {
                    // The selection keeps only rows MediaStore flags as music. relative_path is
                    // requested here but looked up leniently below.
                    cursor = contentResolver.query(EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "title", "album", "album_id", "duration", "_data", "relative_path"}, "is_music = 1", null, null);
                    // An empty or null cursor skips the loop, and the reply is an empty list.
                    if (cursor != null && cursor.moveToFirst()) {
                        int idColumn = cursor.getColumnIndexOrThrow("_id");
                        int artistColumn = cursor.getColumnIndexOrThrow("artist");
                        int titleColumn = cursor.getColumnIndexOrThrow("title");
                        int albumColumn = cursor.getColumnIndexOrThrow("album");
                        int albumIdColumn = cursor.getColumnIndexOrThrow("album_id");
                        int durationColumn = cursor.getColumnIndexOrThrow("duration");
                        int dataColumn = cursor.getColumnIndexOrThrow("_data");
                        // getColumnIndex returns -1 instead of throwing when the column is absent.
                        // -1 makes the folder filter below fall back to checking the full path.
                        int relativePathColumn = cursor.getColumnIndex("relative_path");
                        do {
                            String relativePath = relativePathColumn >= 0 ? cursor.getString(relativePathColumn) : null;
                            // Rows whose relative path contains either folder name are skipped. In
                            // a do-while, continue jumps to the moveToNext condition, so the loop
                            // still advances.
                            if (relativePath != null && (relativePath.contains("supervoice") || relativePath.contains("\u8d85\u7ea7\u914d\u97f3"))) {
                                continue;
                            }
                            String path = cursor.getString(dataColumn);
                            if (path != null && !path.isEmpty()) {
                                // The extension is the text after the last '.'. "/m/a.MP3" gives
                                // "mp3", while "/m/a." (dot at the end) and "/m/a" (no dot) never
                                // match.
                                int dotIndex = path.lastIndexOf(46);
                                boolean matches = false;
                                if (dotIndex >= 0 && dotIndex != path.length() - 1) {
                                    matches = extensionSet.contains(path.substring(dotIndex + 1).toLowerCase());
                                }
                                // without relative_path, the folder is checked on the full path
                                if (matches && (relativePathColumn >= 0 || (!path.contains("/supervoice/") && !path.contains("/\u8d85\u7ea7\u914d\u97f3/")))) {
                                    // Each song is a map with fixed keys. Null artist, title and
                                    // album become "", and albumArt is always "".
                                    HashMap song = new HashMap();
                                    song.put("id", Long.valueOf(cursor.getLong(idColumn)));
                                    String artist = cursor.getString(artistColumn);
                                    if (artist == null) {
                                        artist = "";
                                    }
                                    song.put("artist", artist);
                                    String title = cursor.getString(titleColumn);
                                    if (title == null) {
                                        title = "";
                                    }
                                    song.put("title", title);
                                    String album = cursor.getString(albumColumn);
                                    if (album == null) {
                                        album = "";
                                    }
                                    song.put("album", album);
                                    song.put("albumId", Long.valueOf(cursor.getLong(albumIdColumn)));
                                    song.put("duration", Long.valueOf(cursor.getLong(durationColumn)));
                                    // "uri" carries the filesystem path from the _data column, not
                                    // a content URI.
                                    song.put("uri", path);
                                    song.put("albumArt", "");
                                    songs.add(song);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // An exception mid-scan is logged, and the songs gathered so far are still
                    // returned.
                    Log.e("MusicFinder", "getAllSongs error: " + e.getMessage());
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
            result.success(songs);
            return;
        }
        if (!call.method.equals("installApk")) {
            if (call.method.equals("shareQQ")) {
                call.arguments.toString();
                // The argument's string form is taken as a file path and turned into a
                // FileProvider URI. getUriForFile throws IllegalArgumentException for files
                // outside the provider's configured paths.
                String path = call.arguments.toString();
                Uri uri = FileProvider.getUriForFile(this.activity.getApplicationContext(), "com.norlatia.supervoice.file_provider", new File(path));
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.setType("audio/mpeg3");
                intent.addCategory("android.intent.category.DEFAULT");
                // setPackage limits delivery to one app. startActivity throws
                // ActivityNotFoundException when that app cannot take the intent.
                intent.setPackage("com.tencent.mobileqq");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
                result.success(Boolean.TRUE);
                return;
            }
            if (call.method.equals("shareWxFile")) {
                // The arguments must be a Map with "filePath" and an optional "title".
                Map map = (Map) call.arguments;
                String filePath = (String) map.get("filePath");
                String title = (String) map.get("title");
                try {
                    File file = new File(filePath);
                    // With a title, the file is copied, replacing any existing file, to a sibling
                    // with that name, and the copy is shared. For example, "/d/rec_1.mp3" with
                    // title "Song.mp3" shares "/d/Song.mp3". A title that names the same file
                    // skips the copy.
                    if (title != null && !title.isEmpty()) {
                        File renamed = new File(file.getParent(), title);
                        if (!renamed.getAbsolutePath().equals(file.getAbsolutePath())) {
                            CopyOption[] copyOptions = {StandardCopyOption.REPLACE_EXISTING};
                            FileUtils.copyFile(file.toPath(), renamed.toPath(), copyOptions);
                            file = renamed;
                        }
                    }
                    Uri uri = FileProvider.getUriForFile(this.activity.getApplicationContext(), "com.norlatia.supervoice.file_provider", file);
                    Intent intent = new Intent("android.intent.action.SEND");
                    // An explicit component sends the intent to one activity in another package.
                    intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType("audio/*");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.activity.startActivity(intent);
                    result.success(Boolean.TRUE);
                    return;
                } catch (Exception e) {
                    androidx.datastore.preferences.protobuf.ErrorLogger.log(e, "shareWxFile Error", "FilesPlugin");
                    // Any failure, from the copy through startActivity, is logged and reported to
                    // Dart as SHARE_ERROR with the exception message.
                    result.error("SHARE_ERROR", e.getMessage(), null);
                    return;
                }
            }
            if (!call.method.equals("openFile")) {
                if (!call.method.equals("isAudioRecording")) {
                    if (call.method.equals("showToast")) {
                        call.arguments.toString();
                        // The argument's string form is shown as a short toast.
                        Toast.makeText(this.activity, call.arguments.toString(), Toast.LENGTH_SHORT).show();
                        result.success(Boolean.TRUE);
                        return;
                    }
                    result.notImplemented();
                    return;
                }
                boolean isRecording = false;
                // Before any activity has attached, appContext is null and the answer is false.
                // Otherwise it is the OR of the detector's four flags.
                if (ScreenRecordDetector.appContext != null) {
                    isRecording = ScreenRecordDetector.isRecording();
                }
                result.success(Boolean.valueOf(isRecording));
                return;
            }
            call.arguments.toString();
            String filePath = call.arguments.toString();
            File file = new File(filePath);
            file.exists();
            boolean opened = false;
            // A missing file is logged and answered with false.
            if (!file.exists()) {
                Log.e("openFile", "File does not exist: " + filePath);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                try {
                    String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
                    MimeTypeMap singleton = MimeTypeMap.getSingleton();
                    String mimeTypeFromExtension = singleton.getMimeTypeFromExtension(extension);
                    if (mimeTypeFromExtension == null) {
                        mimeTypeFromExtension = "audio/*";
                    }
                    Uri uri = FileProvider.getUriForFile(this.activity.getApplicationContext(), "com.norlatia.supervoice.file_provider", file);
                    uri.toString();
                    // NEW_TASK | CLEAR_TASK, then grant read permission
                    intent.addFlags(268468224);
                    // The read grant lets the receiving viewer open the FileProvider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, mimeTypeFromExtension);
                    // The activity is started only if some app resolves the intent. The reply is
                    // true only in that case and false on any exception.
                    if (this.activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        this.activity.startActivity(intent);
                        opened = true;
                    } else {
                        Log.e("openFile", "No app found to handle this file type");
                    }
                } catch (Exception e) {
                    Log.e("openFile", "Error opening file: " + e.getMessage());
                }
            }
            result.success(Boolean.valueOf(opened));
            return;
        }
        call.arguments.toString();
        File apkFile = new File(call.arguments.toString());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri.fromFile(apkFile);
        // This authority is built from the running package name, unlike the fixed authority used
        // by the sharing and opening branches.
        Uri uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".file_provider", apkFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        boolean installed = false;
        // The reply is true only when an installer activity resolves and is started.
        if (this.activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            this.activity.startActivity(intent);
            installed = true;
        }
        result.success(Boolean.valueOf(installed));
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // The detector's context follows the new activity; the callbacks stay registered.
        this.activity = binding.getActivity();
        ScreenRecordDetector.appContext = this.activity;
    }
}
