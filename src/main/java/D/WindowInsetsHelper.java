/*
 * Sets whether a window's decor view fits inside the system bars. The first variant also keeps the
 * decor view's SYSTEM_UI_FLAG_LAYOUT_STABLE bit in step with that choice; the second only calls
 * the window method.
 */
package D;

import android.view.View;
import android.view.Window;

/**
 * Window insets helpers: whether the decor fits inside the system bars.
 */
public final class WindowInsetsHelper {
    public static void setDecorFitsSystemWindowsApi30(Window window, boolean decorFitsSystemWindows) {
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Fitting clears the stable-layout bit and not fitting sets it. Other visibility bits
        // survive because the current value is read and then masked.
        decorView.setSystemUiVisibility(decorFitsSystemWindows ? systemUiVisibility & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE : systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }

    public static void setDecorFitsSystemWindowsApi35(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
