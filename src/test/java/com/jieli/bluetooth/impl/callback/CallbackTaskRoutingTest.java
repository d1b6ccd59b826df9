/*
 * Checks that the callback task classes send each event to the listener method chosen by their
 * integer type, and that OnRcspCallbackManager delivers events only after the main looper runs.
 * check wraps one listener interface in a dynamic proxy and passes it to the task's onCallback.
 * The proxy records the method name and its arguments in calls. check then compares that record
 * with the expected string and clears calls, so each check starts with an empty list.
 */
package com.jieli.bluetooth.impl.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackTaskRoutingTest {
    /**
     * Filled by the proxy handler in check and by the anonymous OnRcspCallback; check empties it
     * after each comparison.
     */
    private final List<String> calls = new ArrayList<>();

    private void check(BaseCbManager.CallbackImpl task, Class<?> type, String expected) {
        // The handler returns null for every method, which only works because each routed listener
        // method is void.
        task.onCallback(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Removing "null, " drops the leading null device and UUID arguments, so (null, 1, 2,
            // 3, 4) records as "[1, 2, 3, 4]". A final null has no following ", " and stays, so
            // (null, null) records as "[null]". deepToString prints the byte array contents,
            // giving "[[7]]".
            calls.add(method.getName() + Arrays.deepToString(args).replace("null, ", ""));
            return null;
        }));
        // Exactly one invocation must be recorded: a task that calls no method, or calls two,
        // fails here.
        assertEquals(Arrays.asList(expected), calls);
        calls.clear();
    }

    /** Type 0 goes to OnBtBleListener, type 1 to IBluetoothCallback. */
    private void both(IntFunction<BaseCbManager.CallbackImpl> task, String expected) {
        // The same expected string serves both types, so the method must have the same name and
        // arguments on both interfaces.
        check(task.apply(0), OnBtBleListener.class, expected);
        check(task.apply(1), IBluetoothCallback.class, expected);
    }

    @Test
    public void tasksRouteByType() {
        byte[] d = {7};
        both(t -> new BleGattStatusCallbackTask(null, 1, 2, 3, 4, t), "onBleConnectionUpdated[1, 2, 3, 4]");
        both(t -> new BleUuidBytesCallbackTask(null, null, null, d, t), "onBleDataNotification[[7]]");
        both(t -> new BleUuidDataCallbackTask(null, null, null, d, 5, t), "onBleWriteStatus[[7], 5]");
        both(t -> new BleUuidNotifyCallbackTask(null, null, null, true, t), "onBleNotificationStatus[true]");
        // DeviceIntCallbackTask has a third target: type 2 reaches
        // IRcspEventListener.onHighAndBassChange with the same two ints.
        check(new DeviceIntCallbackTask(null, 1, 2, 0), OnBtBleListener.class, "onBleConnection[1, 2]");
        check(new DeviceIntCallbackTask(null, 1, 2, 1), IBluetoothCallback.class, "onConnection[1, 2]");
        check(new DeviceIntCallbackTask(null, 1, 2, 2), IRcspEventListener.class, "onHighAndBassChange[1, 2]");
        // Each of UuidCallbackTask's three types reaches a method of the same name on a different
        // interface; "[null]" is the trailing null UUID argument.
        check(new UuidCallbackTask(null, null, 0), OnBrEdrListener.class, "onDeviceUuidsDiscovery[null]");
        check(new UuidCallbackTask(null, null, 1), OnBtDevicePairListener.class, "onDeviceUuidsDiscovery[null]");
        check(new UuidCallbackTask(null, null, 2), IBluetoothCallback.class, "onDeviceUuidsDiscovery[null]");
    }

    @Test
    public void rcspCallbackManagerPostsEachEventToItsMethod() {
        // The manager is bound to a Handler on the main looper, which Robolectric runs only when
        // it is idled.
        OnRcspCallbackManager manager = new OnRcspCallbackManager(new Handler(Looper.getMainLooper()));
        manager.addCallback(new OnRcspCallback() {
            public void onConnectStateChange(BluetoothDevice d, int status) { calls.add("connect " + status); }
            public void onRcspInit(BluetoothDevice d, int status) { calls.add("init " + status); }
            public void onRcspCommand(BluetoothDevice d, CommandBase cmd) { calls.add("command"); }
            public void onRcspDataCmd(BluetoothDevice d, CommandBase cmd) { calls.add("data"); }
            public void onRcspError(BluetoothDevice d, BaseError e) { calls.add("error " + e.getSubCode()); }
            public void onSwitchConnectedDevice(BluetoothDevice d) { calls.add("switch"); }
        });
        manager.onConnectStateChange(null, 2);
        manager.onRcspInit(null, 0);
        manager.onRcspCommand(null, new CommandBase());
        manager.onRcspDataCmd(null, new CommandBase());
        // The second constructor argument is what getSubCode returns in the listener.
        manager.onRcspError(null, new BaseError(1, 12296, "x"));
        manager.onSwitchConnectedDevice(null);
        // Nothing arrives yet, which shows each manager method only posts its event and does not
        // call the listener directly.
        assertEquals(0, calls.size());
        // Idling runs the posted tasks; the expected list shows they run in the order they were
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("connect 2", "init 0", "command", "data", "error 12296", "switch"), calls);
    }
}
