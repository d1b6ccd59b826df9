package D;

import android.view.View;
import android.view.Window;

/**
 * Window insets helpers: whether the decor fits inside the system bars.
 */
public final class D_2 {
    public static void c(Window window, boolean z) {
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(z ? systemUiVisibility & -257 : systemUiVisibility | 256);
        window.setDecorFitsSystemWindows(z);
    }

    public static void d(Window window, boolean z) {
        window.setDecorFitsSystemWindows(z);
    }
}
