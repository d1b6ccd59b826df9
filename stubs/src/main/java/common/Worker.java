/* Stand-in for the Ocean Engine ad SDK's background collection task (an ad service, not served here): it has nothing to send. */
package common;

import android.content.Context;

import pool.Pool;

public final class Worker implements Runnable {
    public Worker(Context context, int id, Pool pool) {
    }

    @Override
    public void run() {
    }
}
