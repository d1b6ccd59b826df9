/*
 * Holds several unrelated helpers, and its three fields mean different things depending on the
 * constructor used: a one-way service request sender, a bounds accumulator over a 4x4 matrix, a
 * JSON path reader, a saved-state attach and restore controller, and a queue of task callbacks.
 * Each method casts lock and owner to the types its matching constructor stored. The no-argument
 * constructor goes with enqueue and flush, and the StateOwner constructor goes with performAttach
 * and performRestore.
 */
package app.tasks;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IInterface;
import android.os.Parcel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.api.ApiClient;
import app.collections.ProviderMap;
import app.common.TransactionPayload;
import app.events.RegistryObserver;
import app.features.CapabilityEntry;
import app.registry.StateRegistry;
import app.request.RequestHolder;
import app.service.ServiceClient;
import app.service.ServiceProxy;
import app.state.RestartObserver;
import app.state.StateOwner;

import com.alibaba.fastjson2.JSONFactory;
import com.alibaba.fastjson2.JSONReader;

import java.util.ArrayDeque;
import java.util.Objects;

public final class TransactionHelper {

    public final Object lock;
    public Object owner;
    /**
     * Means a drain in progress for flush, attached for saved state, affine for bounds, and a
     * leading '$' for the path reader.
     */
    public boolean active;

    public TransactionHelper() {
        lock = new Object();
    }

    public TransactionHelper(StateOwner owner) {
        this.lock = owner;
        StateRegistry registry = new StateRegistry();
        registry.providers = new ProviderMap();
        registry.enabled = true;
        this.owner = registry;
    }

    public TransactionHelper(
            io.flutter.plugin.editing.UMLinkCallback request, CapabilityEntry[] features, boolean enabled) {
        this.owner = request;
        this.lock = features;
        // Stays false whenever features is null, whatever enabled says.
        this.active = features != null && enabled;
    }

    /** Sends the held request to the connected service as a one-way binder call. */
    public void sendTransaction(ApiClient apiClient, TaskCompletionHandle handle) {
        try {
            RequestHolder holder = (RequestHolder) ((io.flutter.plugin.editing.UMLinkCallback) this.owner).target;
            com.google.android.gms.common.internal.a_2 client = (ServiceClient) apiClient;
            IInterface service;
            // The connection checks and the read of the service reference happen inside one
            // synchronized block.
            synchronized (client.f) {
                if (client.m == 5) {
                    throw new DeadObjectException();
                }
                if (!client.g()) {
                    throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                }
                service = client.j;
                Objects.requireNonNull(service, "Client is connected but service is null");
            }
            ServiceProxy proxy = (ServiceProxy) service;
            TransactionPayload payload = (TransactionPayload) holder.payload;
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(proxy.descriptor);
            // A leading 0 or 1 tells the receiver whether a payload follows, so a null payload is
            // written as the flag alone.
            if (payload == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                payload.writeToParcel(parcel, 0);
            }

            try {
                // No reply parcel is passed, and the request parcel is recycled whether or not
                // transact throws.
                proxy.remote.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }

            // The handle's task gets a null result only after the send; any throwable, checked
            // ones included, goes out unchanged through rethrow.
            handle.target.setResult(null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public TransactionHelper(boolean affine, double[] matrix, double[] bounds) {
        this.active = affine;
        this.lock = matrix;
        this.owner = bounds;
    }

    /** Maps the point through the 4x4 matrix and widens the bounds to take it in. */
    public void updateBounds(double x, double y) {
        double[] matrix = (double[]) this.lock;
        boolean affine = this.active;
        double scale = 1.0;
        // A non-affine point is divided by the weight matrix[3]*x + matrix[7]*y + matrix[15]; for
        // example, matrix[3]=0.5, matrix[7]=0, matrix[15]=1 and x=2 give a weight of 2 and a scale
        // of 0.5.
        if (!affine) {
            double weightedX = matrix[3] * x;
            scale = 1.0 / (matrix[7] * y + weightedX + matrix[15]);
        }
        double scaledX = matrix[0] * x;
        double mappedX = (matrix[4] * y + scaledX + matrix[12]) * scale;
        double shearedX = matrix[1] * x;
        double mappedY = (matrix[5] * y + shearedX + matrix[13]) * scale;
        double[] bounds = (double[]) this.owner;
        // The bounds hold minX, maxX, minY and maxY. While min is not above max, a value below the
        // minimum cannot also exceed the maximum, so each axis needs to widen only one side.
        if (mappedX < bounds[0]) {
            bounds[0] = mappedX;
        } else if (mappedX > bounds[1]) {
            bounds[1] = mappedX;
        }

        if (mappedY < bounds[2]) {
            bounds[2] = mappedY;
            return;
        }
        if (mappedY > bounds[3]) {
            bounds[3] = mappedY;
        }
    }

    /**
     * A leading '-' is rejected. A leading '$' sets active and is followed by a call to next().
     */
    public TransactionHelper(String object) {
        this.lock = object;
        JSONReader.Context config = JSONFactory.createReadContext();
        Objects.requireNonNull(object);
        Objects.requireNonNull(config);
        // The reader is stored in owner so that readSegment goes on from where the constructor
        // stopped.
        JSONReader parser = JSONReader.of(object, config);
        this.owner = parser;
        // 如果不是指定的路径类型，抛出异常
        if (parser.current() == '-') {
            throw new com.alibaba.fastjson2.JSONException("not support '-'");
        }
        this.active = parser.current() == '$';
        if (parser.current() == '$') {
            parser.next();
        }
    }

    /** Reads the next named path segment. */
    public PathSegment readSegment() {
        JSONReader parser = (JSONReader) this.owner;
        char current = parser.current();
        // Wildcards and recursive descent are rejected before reading, and the name's hash is read
        // together with the name.
        if (current == '*') {
            throw new com.alibaba.fastjson2.JSONException("not support *");
        }
        if (current == '.') {
            throw new com.alibaba.fastjson2.JSONException("not support jsonpath ..");
        }
        long nameHash = parser.readFieldNameHashCodeUnquote();
        String name = parser.getFieldName();
        // A function call such as name() is caught only after its name has been read.
        if (parser.current() == '(') {
            throw new com.alibaba.fastjson2.JSONException("not support jsonpath function");
        }
        return new PathSegment(name, nameHash);
    }

    public void performAttach() {
        Object lifecycleOwner = this.lock;
        Lifecycle lifecycle = ((LifecycleOwner) lifecycleOwner).getLifecycle();
        // Attaching is allowed only while the owner is still INITIALIZED, and only once per
        // registry.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new RestartObserver(lifecycleOwner, 0));
        StateRegistry registry = (StateRegistry) this.owner;
        if (registry.attached) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }
        lifecycle.addObserver(new RegistryObserver(registry, 2));
        registry.attached = true;
        active = true;
    }

    public void performRestore(Bundle bundle) {
        // Restore attaches when needed, then requires that the owner has not reached STARTED and
        // allows one restore per registry.
        if (!active) {
            performAttach();
        }
        Lifecycle lifecycle = ((LifecycleOwner) lock).getLifecycle();
        if (lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            String message = "performRestore cannot be called when owner is " + lifecycle.getCurrentState();
            throw new IllegalStateException(message);
        }
        StateRegistry registry = (StateRegistry) this.owner;
        if (!registry.attached) {
            throw new IllegalStateException("You must call performAttach() before calling performRestore(Bundle).");
        }
        if (registry.restored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // A null bundle, or one without the key, leaves restoredState null but still marks the
        // registry as restored.
        registry.restoredState = bundle != null ? bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
        registry.restored = true;
    }

    @SuppressWarnings("unchecked")
    public void enqueue(TaskCallback callback) {
        synchronized (lock) {
            // The queue is created on the first enqueue.
            if (owner == null) {
                owner = new ArrayDeque<TaskCallback>();
            }
            ((ArrayDeque<TaskCallback>) owner).add(callback);
        }
    }

    /** Hands the task to every queued callback; only one caller drains the queue at a time. */
    @SuppressWarnings("unchecked")
    public void flush(Task task) {
        synchronized (lock) {
            // Returns at once if nothing was ever queued or another caller is already draining;
            // that caller polls until the queue is empty, so it also picks up callbacks added in
            // the meantime.
            if (owner == null || active) {
                return;
            }
            active = true;
        }
        while (true) {
            TaskCallback callback;
            synchronized (lock) {
                // Each poll takes the lock on its own and dispatch runs outside it, so a callback
                // that enqueues more work does not wait on this lock; active is cleared under the
                // same lock as the empty poll.
                callback = ((ArrayDeque<TaskCallback>) owner).poll();
                if (callback == null) {
                    active = false;
                    return;
                }
            }
            callback.dispatch(task);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
