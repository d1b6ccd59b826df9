// Stands in for Play Billing's internal read-only map.
package com.google.android.gms.internal.play_billing;

import java.util.Map;

public final class B_2 {
    private final Map<Object, Object> entries;

    B_2(Map<Object, Object> entries) {
        this.entries = entries;
    }

    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    public Object get(Object key) {
        return entries.get(key);
    }
}
