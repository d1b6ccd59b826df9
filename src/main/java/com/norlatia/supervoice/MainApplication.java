/*
 * Runs once at process start, before any activity: it pre-initialises the UMConfigure analytics
 * SDK with null arguments and turns on its logging.
 */
package com.norlatia.supervoice;

import android.app.Application;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MainApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();

        UMConfigure.preInit(this, null, null);
        UMConfigure.setLogEnabled(true);
        Log.i("svoice:UMeng", "UMConfigure.init@MainApplication");
    }
}
