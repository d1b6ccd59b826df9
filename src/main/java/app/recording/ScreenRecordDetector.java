/*
 * Combines four signals into one screen-recording verdict held in static flags. The signals are a
 * remote-submix input device, an active recording whose client audio source is in a fixed set,
 * active media projections, and running processes or services whose names match recorder patterns.
 * Each update method recomputes one flag and calls notifyStateChanged only when that flag flips;
 * remoteSubmixActive is written by callers outside this class. The projection, service and process
 * checks read appContext and do nothing, or report false, while it is null.
 */
package app.recording;

import kotlin.collections.SetsKt;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioRecordingConfiguration;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.text.StringsKt;

import flow.BooleanCallback;

public abstract class ScreenRecordDetector {
    /**
     * Owned by updateSystemServiceState, which is its only writer in this class.
     */
    public static boolean systemServiceActive;
    /**
     * Owned by updateMediaProjectionState.
     */
    public static boolean projectionActive;
    /**
     * Owned by updateAudioSourceState.
     */
    public static boolean audioSourceActive;
    /**
     * Set by the plugin to the current activity. Every system-service lookup here goes through it.
     */
    public static Context appContext;
    public static Handler mainHandler;
    /**
     * Receives the combined verdict on each flip. A null listener means changes are only logged.
     */
    public static BooleanCallback stateListener;
    // audio sources treated as a screen-recording capture
    public static final Set SCREEN_RECORD_SOURCES = SetsKt.setOf(new Integer[]{1003, 1999, 1998, 8});
    public static boolean remoteSubmixActive = false;

    /**
     * A null or empty list yields false, which clears a flag set earlier. For sources [1, 1003],
     * the first is not in the set, the second is, and the flag becomes true. On Android 10 and
     * later, a client source of -1 also counts.
     */
    public static void updateAudioSourceState(List configs) {
        boolean detected = false;
        if (configs != null && (!configs.isEmpty())) {
            Iterator iterator = configs.iterator();
            while (iterator.hasNext()) {
                AudioRecordingConfiguration recordingConfiguration = (AudioRecordingConfiguration) iterator.next();
                boolean contains = ScreenRecordDetector.SCREEN_RECORD_SOURCES.contains(Integer.valueOf(recordingConfiguration.getClientAudioSource()));
                if (contains) {
                    Log.i("ScreenRecordDetector", "Screen recording audio source detected: " + recordingConfiguration.getClientAudioSource());
                }
                if (contains || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && recordingConfiguration.getClientAudioSource() == -1)) {
                    detected = true;
                    break;
                }
            }
        }
        if (detected != ScreenRecordDetector.audioSourceActive) {
            ScreenRecordDetector.audioSourceActive = detected;
            Log.i("ScreenRecordDetector", "Screen audio source state changed: " + detected);
            ScreenRecordDetector.notifyStateChanged();
        }
    }

    /**
     * Only Android 11 and later query projections directly. Older versions, and any reflection
     * failure, fall back to hasRecordingService. A null context or a missing manager leaves the
     * flag unchanged.
     */
    public static void updateMediaProjectionState() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (ScreenRecordDetector.appContext != null) {
            try {
                Object systemService = ScreenRecordDetector.appContext.getSystemService("media_projection");
                MediaProjectionManager mediaProjectionManager = systemService instanceof MediaProjectionManager ? (MediaProjectionManager) systemService : null;
                if (mediaProjectionManager != null) {
                    boolean active = false;
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        try {
                            if (sdkInt >= Build.VERSION_CODES.R) {
                                // hidden API, looked up by reflection
                                Method declaredMethod = mediaProjectionManager.getClass().getDeclaredMethod("getActiveProjections", new Class[0]);
                                declaredMethod.setAccessible(true);
                                // The flag is true only when the returned object is a non-empty
                                // List. Null or any other type counts as false.
                                Object projections = declaredMethod.invoke(mediaProjectionManager, new Object[0]);
                                active = true;
                                List list = projections instanceof List ? (List) projections : null;
                                if (list == null || list.isEmpty()) {
                                    active = false;
                                }
                            } else {
                                active = ScreenRecordDetector.hasRecordingService();
                            }
                        } catch (Exception e) {
                            active = ScreenRecordDetector.hasRecordingService();
                        }
                    } else {
                        active = ScreenRecordDetector.hasRecordingService();
                    }
                    if (active != ScreenRecordDetector.projectionActive) {
                        ScreenRecordDetector.projectionActive = active;
                        Log.i("ScreenRecordDetector", "MediaProjection state changed: " + active);
                        ScreenRecordDetector.notifyStateChanged();
                    }
                }
            } catch (Exception e) {
                // An outer failure is logged and leaves projectionActive as it was.
                Log.w("ScreenRecordDetector", "MediaProjection detection failed", e);
            }
        }
    }

    /**
     * Returns true on the first running service, out of at most 200 requested, whose lowercased
     * class name contains any of the listed fragments. A null context or an exception gives false.
     */
    public static boolean hasRecordingService() {
        boolean found = false;
        try {
            Context context = ScreenRecordDetector.appContext;
            if (context != null) {
                Object systemService = context.getSystemService("activity");
                ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                List runningServices = activityManager != null ? activityManager.getRunningServices(200) : null;
                if (runningServices != null && (!runningServices.isEmpty())) {
                    Iterator it = runningServices.iterator();
                    while (it.hasNext()) {
                        String className = ((ActivityManager.RunningServiceInfo) it.next()).service.getClassName();
                        // Locale.ROOT keeps lowercasing independent of the device language, so the
                        // ASCII fragments match reliably.
                        String lowerCase = className.toLowerCase(Locale.ROOT);
                        boolean matches = StringsKt.contains(lowerCase, "mediaprojection", false);
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "screencapture", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "screenrecord", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "screencast", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "miui.screenrecorder", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "huawei.screenrecorder", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "samsung.screenrecorder", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "oppo.screenrecorder", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "vivo.screenrecorder", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "oneplus.screenrecorder", false);
                        }
                        if (matches) {
                            found = true;
                            break;
                        }
                    }
                }
            }
            return found;
        } catch (Exception e) {
            Log.w("ScreenRecordDetector", "System service detection failed", e);
            return false;
        }
    }

    /**
     * Scans running app process names for recorder fragments and flips systemServiceActive when
     * the result changes. An exception is logged and leaves the flag unchanged.
     */
    public static void updateSystemServiceState() {
        try {
            if (ScreenRecordDetector.appContext != null) {
                Object systemService = ScreenRecordDetector.appContext.getSystemService("activity");
                ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager != null ? activityManager.getRunningAppProcesses() : null;
                boolean active = false;
                if (runningAppProcesses != null && (!runningAppProcesses.isEmpty())) {
                    Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
                    while (it.hasNext()) {
                        String processName = it.next().processName;
                        String lowerCase = processName.toLowerCase(Locale.ROOT);
                        boolean matches = StringsKt.contains(lowerCase, "screenrecord", false);
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "screencap", false);
                        }
                        if (!matches) {
                            // "mediaserver" alone does not count; the name must also contain
                            // "record". So "android.process.mediaserver" does not match.
                            matches = StringsKt.contains(lowerCase, "mediaserver", false) && StringsKt.contains(lowerCase, "record", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "mobizen", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "azscreenrecorder", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "videoshowrecorder", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "durecorder", false);
                        }
                        if (!matches) {
                            matches = StringsKt.contains(lowerCase, "xrecorder", false);
                        }
                        if (matches) {
                            active = true;
                            break;
                        }
                    }
                }
                if (active != ScreenRecordDetector.systemServiceActive) {
                    ScreenRecordDetector.systemServiceActive = active;
                    Log.i("ScreenRecordDetector", "System service state changed: " + active);
                    ScreenRecordDetector.notifyStateChanged();
                }
            }
        } catch (Exception e) {
            Log.w("ScreenRecordDetector", "System service detection failed", e);
        }
    }

    /**
     * True when any one of the four flags is set.
     */
    public static boolean isRecording() {
        return ScreenRecordDetector.remoteSubmixActive || ScreenRecordDetector.audioSourceActive || ScreenRecordDetector.projectionActive || ScreenRecordDetector.systemServiceActive;
    }

    /**
     * Runs synchronously on the caller's thread. The listener gets only the overall value, not
     * which flag changed, while the log line lists all four.
     */
    public static void notifyStateChanged() {
        boolean isRecording = ScreenRecordDetector.isRecording();
        StringBuilder message = new StringBuilder("Screen recording state update - RemoteSubmix: ");
        message.append(ScreenRecordDetector.remoteSubmixActive);
        message.append(", AudioSource: ");
        message.append(ScreenRecordDetector.audioSourceActive);
        message.append(", MediaProjection: ");
        message.append(ScreenRecordDetector.projectionActive);
        message.append(", SystemService: ");
        message.append(ScreenRecordDetector.systemServiceActive);
        message.append(", Overall: ");
        message.append(isRecording);
        Log.i("ScreenRecordDetector", message.toString());
        BooleanCallback listener = ScreenRecordDetector.stateListener;
        if (listener != null) {
            listener.accept(isRecording);
        }
    }
}
