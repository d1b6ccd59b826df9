/* Stand-in for the JieLi RCSP SDK (not served here): a list of callbacks that events are posted to. */
package com.jieli.bluetooth.tool.callback;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CbBasicHelper<T> {
    private final Handler handler;
    private final List<T> callbacks = new CopyOnWriteArrayList<>();

    public CbBasicHelper() {
        this(null);
    }

    public CbBasicHelper(Handler handler) {
        this.handler = handler;
    }

    public boolean addCallback(T callback) {
        if (callback == null || callbacks.contains(callback)) {
            return false;
        }
        return callbacks.add(callback);
    }

    public boolean removeCallback(T callback) {
        return callbacks.remove(callback);
    }

    /**
     * Posted to the handler, so the callbacks never run inside the caller; without a handler they
     * run at once.
     */
    public void postCbEvent(ICallbackHandler<T> cbHandler) {
        Runnable event = () -> {
            for (T callback : callbacks) {
                cbHandler.onCallback(callback);
            }
        };
        if (handler != null) {
            handler.post(event);
        } else {
            event.run();
        }
    }

    public void release() {
        callbacks.clear();
    }

    public interface ICallbackHandler<T> {
        void onCallback(T callback);
    }
}
