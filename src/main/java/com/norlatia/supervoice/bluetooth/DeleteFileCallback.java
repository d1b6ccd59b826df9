/*
 * Handles the outcome of deleting one file on the device's storage. A success drops the file from
 * the plugin's cached list and marks the callback. An error only logs. The finish step posts the
 * deletion event on the plugin's Handler, which reaches reportFileDeleted through
 * callReportFileDeleted. reportFileDeleted sends a map of type, fileName and cluster through
 * BluetoothUDiskPlugin.sendEvent.
 */
package com.norlatia.supervoice.bluetooth;

import android.util.Log;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.interfaces.DeleteCallback;

import java.util.HashMap;

/**
 * 删除 U 盘文件的回调
 */
class DeleteFileCallback implements DeleteCallback {
    /**
     * Plugin whose cached file list, Handler and event channel this callback uses.
     */
    final /* synthetic */ BluetoothUDiskPlugin plugin;
    final /* synthetic */ FileStruct fileToDelete;
    /**
     * Set only by onSuccess and never reset, so any success before onFinish is enough.
     */
    private boolean deleted;

    public DeleteFileCallback(BluetoothUDiskPlugin uDiskPlugin, FileStruct file) {
        this.plugin = uDiskPlugin;
        this.fileToDelete = file;
    }

    /**
     * 供 SwitchRunnable 调用，发送文件已删除事件
     */
    public static void callReportFileDeleted(DeleteFileCallback callback, FileStruct file) {
        // Static bridge so SwitchRunnable, which holds this callback only as an Object, can reach
        // the private reportFileDeleted.
        callback.reportFileDeleted(file);
    }

    @Override // com.jieli.filebrowse.interfaces.DeleteCallback
    public void onSuccess(FileStruct file) {
        // 输出删除成功日志到 logcat
        Log.i("svoice:BluetoothUDisk", "✅ File deleted successfully: " + file.getName());
        // Drops the deleted entry from the plugin's cached list, using the file handed back by the
        // callback.
        BluetoothUDiskPlugin.getFileList(this.plugin).remove(file);
        this.deleted = true;
    }

    @Override // com.jieli.filebrowse.interfaces.DeleteCallback
    public void onError(int errCode, FileStruct file) {
        // 这里只记录日志
        Log.e("svoice:BluetoothUDisk", "❌ Delete file error: code=" + errCode + ", file=" + (file != null ? file.getName() : "null"));
    }

    @Override // com.jieli.filebrowse.interfaces.DeleteCallback
    public void onFinish() {
        // The event is built from fileToDelete, captured at construction, not from the file passed
        // to onSuccess. It is posted to the Handler rather than sent here, and only after onSuccess,
        // so a failed delete reports nothing.
        Log.i("svoice:BluetoothUDisk", "Delete operation finished");
        // 通知上层文件已删除
        if (this.deleted) {
            BluetoothUDiskPlugin.getHandler(this.plugin).post(new SwitchRunnable(this, 0, this.fileToDelete));
        }
    }

    /**
     * 在 Handler 上发送文件已删除事件
     */
    private void reportFileDeleted(FileStruct file) {
        // Each event gets a new map.
        HashMap<String, Object> deleteData = new HashMap<>();
        deleteData.put("type", "onFileDeleted");
        deleteData.put("fileName", file.getName());
        // The cluster is sent as the file reports it, beside the name.
        deleteData.put("cluster", file.getCluster());
        // The same event name is sent both as the sendEvent name and as the map's type entry.
        BluetoothUDiskPlugin.sendEvent(this.plugin, "onFileDeleted", deleteData);
    }
}
