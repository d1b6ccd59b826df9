/*
 * Packs one int and two untyped objects and uses them in two ways. onCallback casts them according
 * to type and forwards them to one of four notify helpers. execute ignores type and asks an
 * uploader's work scheduler to schedule a context. The fields carry no static types, so the
 * constructor used and the type chosen must agree with the casts made later, or a
 * ClassCastException is thrown when the task runs.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;
import com.jieli.bluetooth.tool.callback.TwsEventListenerHelper;

import java.util.List;

import m1.CriticalSection;

/**
 * 回调任务
 */
public final class DescriptorCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler, CriticalSection {

    /**
     * Read only by onCallback: 0, 1 and 2 pick their own helpers, and every other value reaches
     * the TWS branch.
     */
    public final int type;
    public final int arg1;
    /**
     * Holds the payload onCallback casts per type: a descriptor, a List, a byte array or an
     * ADVInfoResponse.
     */
    public final Object arg2;
    /**
     * Holds the source object, read as a BluetoothGatt for type 0 and as a BluetoothDevice for the
     * other callback types.
     */
    public final Object arg3;

    /**
     * Puts the device in arg3 and the value in arg2, which fits types 1 and 2 and the default
     * branch, where arg3 is read as a BluetoothDevice.
     */
    public DescriptorCallbackTask(BluetoothDevice device, int status, Object value, int type) {
        this.type = type;
        this.arg3 = device;
        this.arg1 = status;
        this.arg2 = value;
    }

    /**
     * Its argument order differs from the first constructor: arg1 comes first, then type, then
     * arg3 and arg2.
     */
    public DescriptorCallbackTask(int arg1, int type, Object arg3, Object arg2) {
        this.type = type;
        this.arg3 = arg3;
        this.arg2 = arg2;
        this.arg1 = arg1;
    }

    @Override
    public void onCallback(Object callback) {
        // Each branch reads the same three fields with different casts, so the task's type must
        // match the listener kind being called.
        switch (type){
            case 0:
                OnBtBleListenerHelper.notifyDescriptor((BluetoothGatt) arg3, (BluetoothGattDescriptor) arg2, arg1, (OnBtBleListener) callback);
                break;
            case 1:
                BluetoothCallbackManager.notifyDeviceList((BluetoothDevice)arg3, arg1, (List)arg2, (IBluetoothCallback) callback);
                break;
            case 2:
                RcspEventListenerManager.notifyExpandFunction((BluetoothDevice)arg3, arg1, (byte[])arg2, (IRcspEventListener) callback);
                break;
            // Any type other than 0, 1 or 2 lands here, and needs an ADVInfoResponse in arg2 and
            // an ITwsEventListener as the callback.
            default:
                TwsEventListenerHelper.notifyDeviceSettingsInfo((BluetoothDevice)arg3, arg1, (ADVInfoResponse)arg2, (ITwsEventListener) callback);
        }
    }

    /**
     * Ignores type. arg3 and arg2 must hold the k1.Uploader and e1.TransportContext objects,
     * which only the second constructor accepts. The attempt passed is arg1 plus one: 2 sends 3.
     */
    @Override
    public Object execute() {
        k1.Uploader uploader = (k1.Uploader) arg3;
        e1.TransportContext context = (e1.TransportContext) arg2;
        uploader.workScheduler.schedule(context, arg1 + 1, false);
        return null;
    }
}
