/* Stand-in for the Play Integrity API (an attestation service, not reachable here): it always refuses. */
package com.google.android.play.core.integrity;

public final class StandardIntegrityManager {
    public static final String API_NOT_AVAILABLE = "API_NOT_AVAILABLE";

    public interface Listener {
        void onToken(String token);

        void onError(String errorCode, String message);
    }

    /**
     * Fails at once through the listener, whereas Play Integrity returns a Task.
     */
    public void prepareIntegrityToken(long cloudProjectNumber, Listener listener) {
        listener.onError(API_NOT_AVAILABLE, "Integrity API is not available (project " + cloudProjectNumber + ")");
    }

    public void requestIntegrityToken(String requestHash, Listener listener) {
        listener.onError(API_NOT_AVAILABLE, "Integrity API is not available");
    }
}
