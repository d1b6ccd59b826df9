/* Stand-in for the UMeng analytics SDK (an analytics service, not served here): it keeps what it is told and sends nothing. */
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;

public final class MobclickLink {
    public static Uri lastUri;
    public static UMLinkListener lastListener;

    private MobclickLink() {
    }

    /** Keeps the link, then hands its own path and query to the listener on the main thread. */
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        lastUri = uri;
        lastListener = listener;
        HashMap<String, String> query = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onLink(uri.getPath(), query));
    }
}
