/*
 * onLink copies the query map before adding the path, so the listener's map is left untouched and
 * a query key named path is overwritten. onInstall stores the given map itself and sets
 * flutter.HAS_GET_INSTALL_PARAMS in the activity's preferences. It uses apply, which writes in the
 * background. onError only logs. target must be a MainActivity for onLink and onInstall.
 */
package io.flutter.plugin.editing;

import android.net.Uri;
import android.util.Log;

import com.norlatia.supervoice.MainActivity;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;

/**
 * The app's U-Link listener (merged by R8 into this package): it keeps deep-link and install
 * parameters in the activity's paramsMap for the Dart side. In its other merged role, target
 * holds a pending request.
 */
public final class UMLinkCallback implements UMLinkListener {
    public Object target;

    public UMLinkCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onLink(String path, HashMap<String, String> query) {
        HashMap<String, String> params = new HashMap<>(query);
        params.put("path", path);
        ((MainActivity) target).paramsMap = params;
    }

    @Override
    public void onInstall(HashMap<String, String> params, Uri uri) {
        MainActivity activity = (MainActivity) target;
        activity.paramsMap = params;
        activity.preferences.edit().putBoolean("flutter.HAS_GET_INSTALL_PARAMS", true).apply();
    }

    @Override
    public void onError(String error) {
        Log.e("svoice:UMeng", "U-Link error: " + error);
    }
}
