/*
 * Hosts the Flutter UI and connects native code to it: when the engine is configured, it registers
 * the "ocean_engine_sdk" method channel and the "bluetooth_udisk" method and event channels. The
 * Bluetooth plugin created there is disposed in onDestroy. onCreate forces the stored app flavor
 * and passes any launch URI to MobclickLink, while onResume and onPause report to MobclickAgent.
 */
package com.norlatia.supervoice;

import app.bridge2.ChannelHandler;

import events.EventStreamHandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.norlatia.supervoice.bluetooth.BluetoothUDiskPlugin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.umlink.MobclickLink;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.editing.UMLinkCallback;

import java.util.HashMap;

public class MainActivity extends FlutterActivity {

    public static final int defaultCode = 0;

    public MainActivity activity;

    public HashMap paramsMap;

    public SharedPreferences preferences;

    /**
     * Stays null until configureFlutterEngine runs, which is why onDestroy checks it before
     * calling dispose.
     */
    public BluetoothUDiskPlugin bluetoothPlugin;

    public final UMLinkCallback linkCallback = new UMLinkCallback(this);


    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // These channel names must match the ones the Dart side opens, or its calls find no
        // handler.
        MethodChannel engineMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "ocean_engine_sdk");
        engineMethodChannel.setMethodCallHandler(new ChannelHandler(this, 15));
        Log.i("svoice:OceanEngine", "MethodChannel已设置");

        // 注册蓝牙U盘插件
        bluetoothPlugin = new BluetoothUDiskPlugin(this);
        DartExecutor dartExecutor = flutterEngine.getDartExecutor();
        MethodChannel bluetoothMethodChannel = new MethodChannel(dartExecutor.getBinaryMessenger(), "bluetooth_udisk");
        bluetoothMethodChannel.setMethodCallHandler(bluetoothPlugin);
        EventChannel bluetoothEventChannel = new EventChannel(dartExecutor.getBinaryMessenger(), "bluetooth_udisk/events");
        // Stream events go through EventStreamHandler, not through the plugin that serves the
        // method channel.
        bluetoothEventChannel.setStreamHandler(new EventStreamHandler(this, 13));
        Log.i("svoice:BluetoothUDisk", "MethodChannel和EventChannel已设置");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (bluetoothPlugin != null) {
            bluetoothPlugin.dispose();
        }
        Log.i("svoice:BluetoothUDisk", "MainActivity已销毁，资源已清理");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("svoice:UMeng", "onCreate@MainActivity");
        // The file name and the "flutter." key prefix are the ones Flutter's shared_preferences
        // plugin uses, so Dart reads this value under the key APP_FLAVOR.
        preferences = this.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        activity=this;
        String flavor = preferences.getString("flutter.APP_FLAVOR", "");
        // The empty default means a first launch also writes the value, and the write is skipped
        // once the stored value already matches.
        if (!"tencent".equals(flavor)) {
            preferences.edit().putString("flutter.APP_FLAVOR", "tencent").apply();
        }
        Uri uri = getIntent().getData();
        // Only launches that carry intent data, such as an opened link, are handed to the link
        // handler.
        if (uri != null) {
            MobclickLink.handleUMLinkURI(this, uri, this.linkCallback);
        }
        preferences.getBoolean("flutter.HAS_GET_INSTALL_PARAMS", false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // in Activity 的onResume中调用onResume
        MobclickAgent.onResume(this);
        Log.i("svoice:UMeng", "onResume@MainActivity");
    }

    @Override
    public final void onPause() {
        super.onPause();
        // in Activity 的onPause中调用onPause
        MobclickAgent.onPause( this);
        Log.i("svoice:UMeng", "onPause@MainActivity");
    }
}
