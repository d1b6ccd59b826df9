/* Stand-in for the UMeng analytics SDK (an analytics service, not served here): it keeps what it is told and sends nothing. */
package com.umeng.commonsdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public final class UMConfigure {
    /** Each call, in order, as "preInit" or "setLogEnabled:<flag>". */
    public static final List<String> CALLS = new ArrayList<>();

    private UMConfigure() {
    }

    public static void preInit(Context context, String appkey, String channel) {
        CALLS.add("preInit");
    }

    public static void setLogEnabled(boolean enabled) {
        CALLS.add("setLogEnabled:" + enabled);
    }
}
