/* Stand-in for the JieLi RCSP SDK (not served here): the SDK's log settings; this stand-in logs nothing of its own. */
package com.jieli.bluetooth.utils;

import android.content.Context;

public class JL_Log {

    public static void configureLog(Context context, boolean isLog, boolean isSaveFile) {
    }
}
