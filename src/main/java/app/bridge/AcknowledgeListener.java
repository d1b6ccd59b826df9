package app.bridge;

import E0.u;

public interface AcknowledgeListener {
    void onAcknowledge(u result);
}
