package com.norlatia.supervoice.bluetooth;

import com.jieli.filebrowse.bean.FileStruct;

import java.util.HashMap;

/**
 * 投递到 Handler 上执行的任务：0 发送文件已删除事件，其余交给插件分发事件数据
 */
public final class SwitchRunnable implements Runnable {
    public final int classId;
    public final Object target;
    public final Object argument;

    public SwitchRunnable(Object target, int classId, Object argument) {
        this.classId = classId;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // classId 0 needs a DeleteFileCallback target and a FileStruct argument. Any other id
        // needs the plugin and a HashMap, otherwise run throws ClassCastException.
        switch (this.classId) {
            case 0:
                DeleteFileCallback.callReportFileDeleted((DeleteFileCallback) this.target, (FileStruct) this.argument);
                return;
            default:
                BluetoothUDiskPlugin.emitEvent((BluetoothUDiskPlugin) this.target, (HashMap) this.argument);
                return;
        }
    }
}
