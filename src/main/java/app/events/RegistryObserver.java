/*
 * Lifecycle observer that sets the registry's enabled flag true on ON_START and false on ON_STOP,
 * and leaves it unchanged on every other event, so the flag tracks the started span of whichever
 * owner it is added to.
 */
package app.events;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.registry.StateRegistry;

/** Allows saving state from ON_START until ON_STOP. */
public final class RegistryObserver implements LifecycleEventObserver {
    public final StateRegistry registry;

    public RegistryObserver(StateRegistry registry, int id) {
        this.registry = registry;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            registry.enabled = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            registry.enabled = false;
        }
    }
}
