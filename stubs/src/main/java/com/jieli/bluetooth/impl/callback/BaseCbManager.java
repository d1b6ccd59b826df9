/* Stand-in for the JieLi RCSP SDK (not served here): a callback list that runs callback tasks. */
package com.jieli.bluetooth.impl.callback;

import android.os.Handler;

import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public class BaseCbManager<T> extends CbBasicHelper<T> {

    public BaseCbManager(Handler handler) {
        super(handler);
    }

    public void callbackEvent(CallbackImpl<T> task) {
        postCbEvent(task);
    }

    public interface CallbackImpl<T> extends CbBasicHelper.ICallbackHandler<T> {
    }
}
