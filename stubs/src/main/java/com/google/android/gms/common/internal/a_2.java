// Stands in for Play services BaseGmsClient: its lock, connection state and bound service.
package com.google.android.gms.common.internal;

import android.os.IInterface;

public class a_2 {
    public final Object f = new Object();
    /** Connection state; 4 is connected, 5 is a dead binder. */
    public int m;
    public IInterface j;

    public boolean g() {
        synchronized (f) {
            return m == 4;
        }
    }
}
