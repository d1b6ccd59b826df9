/* Stand-in for the JieLi RCSP SDK (not served here): a request to delete one file of the device. */
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

import com.jieli.filebrowse.bean.FileStruct;

public class DeleteFileByClusterParam {
    private final FileStruct file;

    public DeleteFileByClusterParam(BluetoothDevice device, FileStruct file) {
        this.file = file;
    }

    public int getCluster() {
        return file.getCluster();
    }

    public int getDevIndex() {
        return file.getDevIndex();
    }
}
