package app.state;

import androidx.lifecycle.LifecycleOwner;

/** An owner whose saved state is attached and restored through its lifecycle. */
public interface StateOwner extends LifecycleOwner {
}
