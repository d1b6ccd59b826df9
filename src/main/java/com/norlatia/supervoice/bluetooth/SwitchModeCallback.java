/*
 * Finishes a Flutter mode-switch call once the RCSP action reports its outcome. On success it
 * posts a reply map that echoes the requested mode and name through the plugin's Handler. It also
 * sends an onModeChanged event with those same two values. On error it posts SWITCH_MODE_FAILED.
 * Mode and name always come from the constructor, never from the device.
 */
package com.norlatia.supervoice.bluetooth;

import io.flutter.plugin.common.MethodChannel.Result;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

import java.util.HashMap;

/**
 * 模式切换的回调
 */
class SwitchModeCallback implements OnRcspActionCallback<Boolean> {
    final /* synthetic */ BluetoothUDiskPlugin plugin;
    /**
     * Echoed unchanged in the reply and the event. Nothing here checks it against the device
     * state.
     */
    final /* synthetic */ Integer mode;
    final /* synthetic */ String modeName;
    final /* synthetic */ Result result;

    public SwitchModeCallback(BluetoothUDiskPlugin uDiskPlugin, Integer mode, String name, Result result) {
        this.plugin = uDiskPlugin;
        this.mode = mode;
        this.modeName = name;
        this.result = result;
    }

    @Override // com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
    public void onSuccess(BluetoothDevice device, Boolean response) {
        // 输出模式切换成功日志到 logcat
        Log.i("svoice:BluetoothUDisk", "✅ Switch mode success: " + this.mode + " (" + this.modeName + ")");
        // 返回模式切换成功结果
        BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replySwitchSuccess(this.mode, this.modeName, this.result));
        // 主动通知上层模式变更
        HashMap<String, Object> modeData = new HashMap<>();
        // Uses the same keys as the reply, minus success, so event listeners get mode and
        // modeName.
        modeData.put("mode", this.mode);
        modeData.put("modeName", this.modeName);
        // Unlike the reply, this event is not posted through the Handler, so this code sets no
        // order between the two.
        BluetoothUDiskPlugin.sendEvent(this.plugin, "onModeChanged", modeData);
    }

    @Override // com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
    public void onError(BluetoothDevice device, BaseError error) {
        // A failed switch sends nothing on the event channel. Only the call's Result hears about
        // it.
        Log.e("svoice:BluetoothUDisk", "❌ Switch mode failed: " + error.getSubCode() + " - " + error.getMessage());
        // 返回模式切换失败结果
        BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replySwitchError(this.result, error));
    }

    /**
     * Each callback path replies to result once: onSuccess through replySwitchSuccess, onError
     * through this method.
     */
    private static void replySwitchError(Result result, BaseError error) {
        // The device subCode goes out as the error details so the caller can tell failures apart.
        result.error("SWITCH_MODE_FAILED", "\u5207\u6362\u6a21\u5f0f\u5931\u8d25: " + error.getMessage(), error.getSubCode());
    }

    private static void replySwitchSuccess(Integer mode, String modeName, Result result) {
        HashMap<String, Object> resultData = new HashMap<>();
        // success is always TRUE here. Reaching onSuccess is what marks the switch as done, and
        // the Boolean response is not read.
        resultData.put("success", Boolean.TRUE);
        // mode is the boxed Integer given to the constructor, so a null passed in comes back as
        // null.
        resultData.put("mode", mode);
        resultData.put("modeName", modeName);
        result.success(resultData);
    }
}
