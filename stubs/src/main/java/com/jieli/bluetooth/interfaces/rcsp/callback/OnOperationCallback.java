/* Stand-in for the JieLi RCSP SDK (not served here): the outcome of one file operation. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import com.jieli.bluetooth.bean.base.BaseError;

public interface OnOperationCallback<T> {
    void onSuccess(T result);

    void onFailed(BaseError error);
}
