/*
 * Adds each plugin to the engine. A plugin that throws while being added is logged under TAG and
 * skipped, so one failure does not stop the rest. Only FilesPlugin is registered here.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plugin registrant, as the Flutter tool generates it.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new app.recording.FilesPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin files_plugin, app.recording.FilesPlugin", e);
        }
    }
}
