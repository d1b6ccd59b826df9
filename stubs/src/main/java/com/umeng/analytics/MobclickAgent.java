/* Stand-in for the UMeng analytics SDK (an analytics service, not served here): it keeps what it is told and sends nothing. */
package com.umeng.analytics;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public final class MobclickAgent {
    /** Each call, in order, as "onResume" or "onPause". */
    public static final List<String> CALLS = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        CALLS.add("onResume");
    }

    public static void onPause(Context context) {
        CALLS.add("onPause");
    }
}
