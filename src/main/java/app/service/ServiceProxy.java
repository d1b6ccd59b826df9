/*
 * Base client for a bound-service interface. asBinder returns the exact binder given at
 * construction, so IInterface callers reach the remote object through it.
 */
package app.service;

import android.os.IBinder;
import android.os.IInterface;

/** Client side of a bound service: its binder and interface descriptor. */
public class ServiceProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public ServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
