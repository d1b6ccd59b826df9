/* Stand-in for the Bytedance Hume channel SDK (ad attribution, not served here): the channel extra the installed APK carries. */
package hume;

import android.content.Context;

public final class HumeSdk {
    /** The extra written into the installed APK; an APK built here carries none. */
    public static String extra = "";

    public static String getExtra(Context context) {
        return extra;
    }
}
