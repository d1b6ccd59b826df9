/*
 * Runnable that dispatches on id. Id 1 refreshes ScreenRecordDetector's media projection and
 * system service state, then reposts itself on mainHandler, so one post keeps it repeating every
 * POLL_PERIOD_MS.
 */
package tasks;

import app.recording.ScreenRecordDetector;

public final class DetectorTask implements Runnable {
    /** Projection and process state have no callback, so they are polled this often. */
    public static final long POLL_PERIOD_MS = 3000;
    public final int id;

    public DetectorTask(int id) {
        this.id = id;
    }

    @Override
    public final void run() {
        // Any id other than 1 does nothing and is not rescheduled.
        switch (this.id) {
            case 1:
                ScreenRecordDetector.updateMediaProjectionState();
                ScreenRecordDetector.updateSystemServiceState();
                ScreenRecordDetector.mainHandler.postDelayed(this, POLL_PERIOD_MS);
                return;
        }
    }
}
