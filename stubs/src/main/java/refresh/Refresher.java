/* Stand-in for the Ocean Engine ad SDK's background refresh task (an ad service, not served here): it has nothing to refresh. */
package refresh;

import android.content.Context;

public final class Refresher implements Runnable {
    public Refresher(Context context, int id) {
    }

    @Override
    public void run() {
    }
}
