/*
 * Covers several TransactionHelper constructors, each doing different work: sending a request
 * through ServiceProxy over a Binder, driving a StateRegistry from a lifecycle owner, widening a
 * bounds array with transformed points, and reading a segment from a JSON path string. Each test
 * builds the helper directly and checks the recorded transactions, the registry fields, the bounds
 * values or the parsed segment and the error messages.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IInterface;
import android.os.Parcel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;

import app.common.TransactionPayload;
import app.features.CapabilityEntry;
import app.registry.StateRegistry;
import app.request.RequestHolder;
import app.service.ServiceClient;
import app.service.ServiceProxy;
import app.state.StateOwner;

import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONReader;

import io.flutter.plugin.editing.UMLinkCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionHelperTest {

    /**
     * One entry per transaction header, plus one per string payload.
     */
    private final List<Object> received = new ArrayList<>();
    /**
     * A local Binder: the proxy's transact reaches onTransact in the same process, so every send
     * is recorded before it returns.
     */
    private final ServiceProxy service = new ServiceProxy(new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws SecurityException unless the proxy wrote the same descriptor "D" it was built
            // with.
            data.enforceInterface("D");
            // Records code/flags/reply-is-null/first int; flags 1 equals IBinder.FLAG_ONEWAY,
            // which matches the null reply.
            received.add(code + "/" + flags + "/" + (reply == null) + "/" + data.readInt());
            // The first int is 1 when a payload follows and 0 when none does, so the string is
            // read only if data remains.
            if (data.dataAvail() > 0) {
                received.add(data.readString());
            }
            return true;
        }
    }, "D");

    private static final class Payload implements TransactionPayload {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // One string, recorded by the binder after the header.
            dest.writeString("req");
        }
    }

    /**
     * Builds the client, request holder and completion handle by hand and returns the handle's
     * target task, so each case sets the client fields directly.
     */
    private static Task send(int state, IInterface bound, Object payload) {
        ServiceClient client = new ServiceClient();
        client.m = state;
        client.j = bound;
        RequestHolder holder = new RequestHolder();
        holder.payload = payload;
        TaskCompletionHandle handle = new TaskCompletionHandle();
        new TransactionHelper(new UMLinkCallback(holder), new CapabilityEntry[0], true).sendTransaction(client, handle);
        return handle.target;
    }

    @Test
    public void sendTransactionSendsTheRequestOneWayThenCompletes() {
        assertTrue(send(4, service, new Payload()).isSuccessful());
        send(4, service, null);
        // Both requests go as code 1, one-way, with no reply parcel; only the first carries the
        // payload string.
        assertEquals(List.of("1/1/true/1", "req", "1/1/true/0"), received);

        // Other setups fail: 5 with DeadObjectException, 2 with the not-connected message, and 4
        // without a bound service with NullPointerException.
        assertThrows(DeadObjectException.class, () -> send(5, service, null));
        assertEquals("Not connected. Call connect() and wait for onConnected() to be called.",
                assertThrows(IllegalStateException.class, () -> send(2, service, null)).getMessage());
        assertEquals("Client is connected but service is null",
                assertThrows(NullPointerException.class, () -> send(4, null, null)).getMessage());
    }

    /**
     * A lifecycle driven by hand: the test sets state and delivers events itself, and send
     * iterates a copy so an observer may remove itself during delivery.
     */
    private static final class Owner extends Lifecycle implements StateOwner {
        State state = State.INITIALIZED;
        final List<LifecycleObserver> observers = new ArrayList<>();

        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        @Override
        public Lifecycle getLifecycle() {
            return this;
        }

        void send(Event event) {
            for (LifecycleObserver observer : new ArrayList<>(observers)) {
                ((LifecycleEventObserver) observer).onStateChanged(this, event);
            }
        }
    }

    @Test
    public void savedStateAttachAndRestoreRules() {
        Owner owner = new Owner();
        // owner holds the StateRegistry the assertions read.
        TransactionHelper controller = new TransactionHelper(owner);
        StateRegistry registry = (StateRegistry) controller.owner;
        Bundle state = new Bundle();
        state.putString("k", "v");
        Bundle saved = new Bundle();
        // performRestore takes the registry's state from under this key.
        saved.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", state);
        controller.performRestore(saved);
        assertEquals("v", registry.restoredState.getString("k"));
        owner.send(Lifecycle.Event.ON_CREATE);
        owner.send(Lifecycle.Event.ON_STOP);
        assertFalse(registry.enabled);
        owner.send(Lifecycle.Event.ON_START);
        assertTrue(registry.enabled);
        // performAttach was never called directly yet counts as done, because performRestore
        // attached the registry itself.
        assertEquals("SavedStateRegistry was already attached.",
                assertThrows(IllegalStateException.class, controller::performAttach).getMessage());
        assertEquals("SavedStateRegistry was already restored.",
                assertThrows(IllegalStateException.class, () -> controller.performRestore(null)).getMessage());

        owner.state = Lifecycle.State.STARTED;
        assertEquals("Restarter must be created only during owner's initialization stage",
                assertThrows(IllegalStateException.class, () -> new TransactionHelper(owner).performAttach()).getMessage());
        Owner late = new Owner();
        TransactionHelper lateController = new TransactionHelper(late);
        // Attaching while INITIALIZED succeeds; moving to STARTED afterwards makes the later
        // restore fail.
        lateController.performAttach();
        late.state = Lifecycle.State.STARTED;
        assertEquals("performRestore cannot be called when owner is STARTED",
                assertThrows(IllegalStateException.class, () -> lateController.performRestore(null)).getMessage());
    }

    @Test
    public void updateBoundsTakesInTheMappedPoint() {
        double[] bounds = {10, 10, 5, 5};
        // Column-major 4x4 matrix with translation (10, 5) in elements 12 and 13: (2, 3) maps to
        // (12, 8) and (-4, -1) to (6, 4).
        TransactionHelper affine = new TransactionHelper(true, new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 10, 5, 0, 1}, bounds);
        affine.updateBounds(2, 3);
        affine.updateBounds(-4, -1);
        // Layout is minX, maxX, minY, maxY: starting at the point (10, 5), the mapped points widen
        // it to x 6..12 and y 4..8.
        assertArrayEquals(new double[] {6, 12, 4, 8}, bounds, 0);
        double[] box = new double[4];
        // false selects the projective path: element 3 adds x into w, so (1, 1) gets w = 2 and
        // divides to (0.5, 0.5), widening the zero box to 0..0.5 on both axes.
        new TransactionHelper(false, new double[] {1, 0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, box).updateBounds(1, 1);
        assertArrayEquals(new double[] {0, 0.5, 0, 0.5}, box, 0);
    }

    @Test
    public void readSegmentReadsANameAndRejectsOtherForms() {
        PathSegment segment = new TransactionHelper("name").readSegment();
        assertEquals("name", segment.name);
        assertEquals(1701667182L, segment.nameHash);
        // A leading '-' is refused in the constructor; the other forms fail only when readSegment
        // runs.
        assertEquals("not support '-'", assertThrows(JSONException.class, () -> new TransactionHelper("-x")).getMessage());
        assertEquals("not support jsonpath ..",
                assertThrows(JSONException.class, () -> new TransactionHelper("$.a").readSegment()).getMessage());
        TransactionHelper star = new TransactionHelper("$.*");
        ((JSONReader) star.owner).next();
        assertEquals("not support *", assertThrows(JSONException.class, star::readSegment).getMessage());
        assertEquals("not support jsonpath function",
                assertThrows(JSONException.class, () -> new TransactionHelper("f()").readSegment()).getMessage());
    }
}
