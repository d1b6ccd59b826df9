/* Stand-in for the Ocean Engine ad SDK's start (not served here): it keeps what it is started with and sends nothing. */
package E0;

import android.app.Activity;
import android.content.Context;

public final class l_2 {
    public static Context appContext;
    public static Activity activity;
    /** How many times the SDK was started. */
    public static int starts;

    private l_2() {
    }

    public static void f(Context appContext, Activity activity) {
        l_2.appContext = appContext;
        l_2.activity = activity;
        starts++;
    }
}
