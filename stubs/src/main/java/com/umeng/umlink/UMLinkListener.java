/* Stand-in for the UMeng analytics SDK (an analytics service, not served here): it keeps what it is told and sends nothing. */
package com.umeng.umlink;

import android.net.Uri;
import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> query);

    void onInstall(HashMap<String, String> params, Uri uri);

    void onError(String error);
}
