/* Stand-in for the Ocean Engine ad SDK's remote config (an ad service, not served here): no config is fetched, so the gate stays closed. */
package registry;

import config.Gate;

public final class Registry {
    public static void configure(Gate gate) {
        gate.open = false;
    }
}
