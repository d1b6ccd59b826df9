/* Stand-in for the Flutter embedding (not served here): the host of the app's native code, with only the members the app calls. */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
