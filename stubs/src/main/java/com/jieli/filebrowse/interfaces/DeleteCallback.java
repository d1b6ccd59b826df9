/* Stand-in for the JieLi RCSP SDK (not served here): the outcome of deleting files. */
package com.jieli.filebrowse.interfaces;

import com.jieli.filebrowse.bean.FileStruct;

public interface DeleteCallback {
    void onSuccess(FileStruct file);

    void onError(int errCode, FileStruct file);

    void onFinish();
}
