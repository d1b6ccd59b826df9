/*
 * Mutable saved-state holder; RegistryObserver drives enabled from the owner's start and stop
 * events.
 */
package app.registry;

import android.os.Bundle;

import app.collections.ProviderMap;

/** Saved-state registry: its providers, whether saving is allowed, and the restored state. */
public final class StateRegistry {
    public ProviderMap providers;
    public boolean enabled;
    public boolean attached;
    public boolean restored;
    public Bundle restoredState;
}
