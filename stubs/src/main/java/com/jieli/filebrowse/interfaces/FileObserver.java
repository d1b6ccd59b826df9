/* Stand-in for the JieLi RCSP SDK (not served here): observer of the device's storages and of directory reads. */
package com.jieli.filebrowse.interfaces;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.List;

public interface FileObserver {
    void OnFlayCallback(boolean play);

    void onFileReadFailed(int errorCode);

    void onFileReadStart();

    void onFileReadStop(boolean isSuccess);

    void onFileReceiver(List<FileStruct> files);

    void onSdCardStatusChange(List<SDCardBean> sdCardBeans);
}
