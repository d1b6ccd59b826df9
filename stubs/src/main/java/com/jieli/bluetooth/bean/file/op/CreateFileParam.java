/* Stand-in for the JieLi RCSP SDK (not served here): a request to write a local file to a storage of the device. */
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

import com.jieli.filebrowse.bean.SDCardBean;

import java.io.File;

public class CreateFileParam {
    private final File file;
    private final SDCardBean storage;

    public CreateFileParam(BluetoothDevice device, File file, SDCardBean storage) {
        this.file = file;
        this.storage = storage;
    }

    public File getFile() {
        return file;
    }

    public SDCardBean getStorage() {
        return storage;
    }
}
