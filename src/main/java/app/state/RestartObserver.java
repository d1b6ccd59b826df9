/*
 * One-shot lifecycle observer. Its first event must be ON_CREATE, after which it unregisters
 * itself; any other event throws AssertionError and the observer stays registered.
 */
package app.state;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Waits for the owner's ON_CREATE, then removes itself. */
public final class RestartObserver implements LifecycleEventObserver {
    public RestartObserver(Object owner, int id) {
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_CREATE) {
            throw new AssertionError("Next event must be ON_CREATE");
        }
        source.getLifecycle().removeObserver(this);
    }
}
