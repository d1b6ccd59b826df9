/*
 * Exposes a connected BLE storage device to Flutter: method calls arrive through onMethodCall, and
 * results and asynchronous updates go back as Result replies or as maps pushed through the
 * EventSink. One RCSPController singleton handles scanning, connecting and raw custom commands,
 * FileOpImpl handles upload and delete, and FileBrowseManager handles storage discovery, paging of
 * the file list and formatting. The plugin registers itself as the FileObserver and
 * btEventCallback as the controller listener, and keeps the selected storage in currentStorage and
 * the last received file batch in currentFileList. Most file and storage handlers refuse to run
 * until a device is connected and currentStorage has been chosen, usually by onSdCardStatusChange
 * after a connection. dispose undoes the registrations and tears down the controller.
 */
package com.norlatia.supervoice.bluetooth;

import io.flutter.plugin.common.EventChannel.EventSink;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileByClusterParam;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.file.FileOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.jieli.filebrowse.interfaces.OperatCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙U盘管理插件
 * 
 * 使用 RCSPController + FileOpImpl 架构
 * 
 * 支持功能:
 * - BLE 设备扫描
 * - 设备连接/断开
 * - U盘文件列表
 * - 文件上传
 * - 存储空间查询
 * - 格式化存储
 */
public class BluetoothUDiskPlugin implements MethodCallHandler, FileObserver {
    private static final String TAG = "svoice:BluetoothUDisk";
    /**
     * Scan duration in milliseconds, passed to startBleScan when the "scan" call carries no
     * "timeout" argument.
     */
    private static final int SCAN_TIMEOUT = 10000; // 10秒

    private final Context context;
    private EventSink eventSink;
    /**
     * Bound to the main looper so sendEvent can post sink deliveries onto the main thread whatever
     * thread the SDK callback runs on.
     */
    private final Handler mainHandler;
    
    // 核心管理类
    private RCSPController controller;
    /**
     * Upload (createBigFile) and delete go through this object, built from the controller's RCSP
     * operation object.
     */
    private FileOpImpl fileOp;
    /**
     * Source of the online storage list, the per-storage folder cache used by listFiles, loadMore
     * paging and formatDevice; its observer callbacks land in the FileObserver methods at the end
     * of the class.
     */
    private FileBrowseManager fileBrowseManager;
    
    // 当前状态
    private SDCardBean currentStorage;
    // 缓存当前文件列表，供 deleteFile 使用
    private List<FileStruct> currentFileList = new java.util.ArrayList<>();

    // HI_CMD 命令字节
    private static final byte HI_GET_UUID = (byte) 0xA1;
    /**
     * First byte of each custom command payload sent by the storage handlers. Replies are read as
     * a leading byte followed by the value, so the parsers skip index 0.
     */
    private static final byte HI_GET_TOTAL_SPACE = (byte) 0xA3;
    private static final byte HI_GET_FREE_SPACE = (byte) 0xA2;
    private static final byte HI_GET_FILE_SIZE = (byte) 0xA4;

    /**
     * Builds the SDK objects at once, so an instance can take method calls as soon as construction
     * returns; the event sink is attached later through setEventSink, and events sent before that
     * are dropped.
     */
    public BluetoothUDiskPlugin(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        
        // 初始化 SDK
        initializeJieLiSDK();
        
        Log.i(TAG, "BluetoothUDiskPlugin initialized");
    }

    /**
     * 初始化杰理 SDK
     */
    private void initializeJieLiSDK() {
        // 初始化 RCSPController
        if (!RCSPController.isInit()) {
            // 配置日志
            JL_Log.configureLog(context.getApplicationContext(), false, false);
            
            // 创建蓝牙配置
            BluetoothOption option = BluetoothOption.createDefaultOption()
                    .setUseMultiDevice(false)           // 单设备模式
                    .setPriority(0)                     // BLE优先
                    .setMandatoryUseBLE(true)           // 强制使用BLE
                    .setMtu(509)                        // MTU大小
                    .setBleScanMode(2);                 // 扫描模式
            
            // 初始化 RCSPController
            RCSPController.init(context.getApplicationContext(), option);
            // Controller configuration and init run only when the SDK is not yet initialised, so a
            // second plugin instance reuses the existing controller with its first option set.
            Log.i(TAG, "RCSPController initialized");
        }
        
        // Runs whether init happened here or earlier; every instance therefore fetches the same
        // singleton and registers its own observer and callback below.
        controller = RCSPController.getInstance();
        
        // 创建文件操作对象
        fileOp = FileOpImpl.instance(controller.getRcspOp());
        
        // 获取文件管理器
        fileBrowseManager = FileBrowseManager.getInstance();
        
        // 检查并设置 FileBrowseManager 的 pageSize
        int currentPageSize = fileBrowseManager.getPageSize();
        // The page size decides how many entries each loadMore call requests from the device.
        Log.i(TAG, "FileBrowseManager current page size: " + currentPageSize);
        
        // 如果 pageSize 无效或为0，设置一个合理的值
        if (currentPageSize <= 0) {
            // Fallback applies only when the current size is zero or negative; any positive value
            // already set is kept.
            fileBrowseManager.setPageSize(20); // 设置为20个文件/页
            Log.i(TAG, "FileBrowseManager page size set to: 20");
        }
        
        // 注册文件观察者（用于监听存储设备变化和文件列表更新）
        fileBrowseManager.addFileObserver(this);
        
        // 注册事件回调
        controller.addBTRcspEventCallback(btEventCallback);
    }

    /**
     * Entry point for every method-channel call. Each handler answers its Result exactly once,
     * either before returning or later from an SDK callback, and turns exceptions into
     * result.error with a handler-specific code.
     */
    @Override
    public void onMethodCall(MethodCall call, Result result) {
        Log.d(TAG, "Method called: " + call.method);
        
        // Dispatch is by exact method name; any name not listed here falls through to
        // notImplemented.
        switch (call.method) {
            // ========== 蓝牙扫描 ==========
            case "scan":
                handleScan(call, result);
                break;
            case "stopScan":
                handleStopScan(result);
                break;

            // ========== 连接管理 ==========
            case "connect":
                handleConnect(call, result);
                break;
            case "disconnect":
                handleDisconnect(result);
                break;
            case "isConnected":
                handleIsConnected(result);
                break;

            // ========== U盘文件操作 ==========
            case "listFiles":
                handleListFiles(call, result);
                break;
            case "uploadFile":
                handleUploadFile(call, result);
                break;
            case "deleteFile":
                handleDeleteFile(call, result);
                break;
            case "getFileSize":
                handleGetFileSize(call, result);
                break;

            // ========== 存储管理 ==========
            case "getStorageInfo":
                handleGetStorageInfo(result);
                break;
            case "formatStorage":
                handleFormatStorage(result);
                break;

            // ========== 杰理存储设备命令 ==========
            case "getTotalSpace":
                handleGetTotalSpace(result);
                break;
            case "getFreeSpace":
                handleGetFreeSpace(result);
                break;
            case "getDeviceUUID":
                handleGetDeviceUUID(result);
                break;

            // ========== 蓝牙模式管理 ==========
            case "getCurrentMode":
                handleGetCurrentMode(result);
                break;
            case "switchMode":
                handleSwitchMode(call, result);
                break;

            // ========== 手机蓝牙管理 ==========
            case "enableBluetooth":
                handleEnableBluetooth(result);
                break;
            case "isBluetoothEnabled":
                handleIsBluetoothEnabled(result);
                break;

            // Unknown method names get the channel's standard not-implemented reply instead of an
            // error.
            default:
                result.notImplemented();
        }
    }

    // ==================== 蓝牙扫描 ====================

    private void handleScan(MethodCall call, Result result) {
        // Replies as soon as the scan has started or failed to start; discovered devices arrive
        // later as onDeviceFound events and the end of the scan as onScanComplete.
        try {
            // The argument is read as Integer, so a missing key gives null and falls back to
            // SCAN_TIMEOUT.
            Integer timeout = call.argument("timeout");
            if (timeout == null) timeout = SCAN_TIMEOUT;

            Log.i(TAG, "Starting BLE scan, timeout=" + timeout + "ms");
            
            // A false return means the controller refused to start, which becomes SCAN_FAILED; a
            // thrown exception becomes SCAN_ERROR.
            boolean started = controller.startBleScan(timeout);
            
            if (started) {
                result.success(null);
            } else {
                result.error("SCAN_FAILED", "扫描启动失败", null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Scan error", e);
            result.error("SCAN_ERROR", e.getMessage(), null);
        }
    }

    private void handleStopScan(Result result) {
        try {
            Log.i(TAG, "Stopping BLE scan");
            controller.stopScan();
            result.success(null);
        } catch (Exception e) {
            Log.e(TAG, "Stop scan error", e);
            result.error("STOP_SCAN_ERROR", e.getMessage(), null);
        }
    }

    // ==================== 连接管理 ====================

    private void handleConnect(MethodCall call, Result result) {
        try {
            // Null and empty ids are both rejected before any Bluetooth lookup is made.
            String deviceId = call.argument("deviceId");
            if (deviceId == null || deviceId.isEmpty()) {
                result.error("INVALID_ARGUMENT", "设备ID不能为空", null);
                return;
            }

            Log.i(TAG, "Connecting to device: " + deviceId);
            
            // findDevice returns null both when no adapter exists and when the adapter rejects the
            // address, so both cases come back as DEVICE_NOT_FOUND.
            BluetoothDevice device = findDevice(deviceId);
            if (device == null) {
                result.error("DEVICE_NOT_FOUND", "未找到设备: " + deviceId, null);
                return;
            }
            // Success here only means the connect request was issued; the outcome arrives through
            // btEventCallback.onConnection as onConnected or onConnectionFailed.
            controller.connectDevice(device);
            result.success(null);
        } catch (Exception e) {
            Log.e(TAG, "Connect error", e);
            result.error("CONNECT_ERROR", e.getMessage(), null);
        }
    }

    private void handleDisconnect(Result result) {
        try {
            Log.i(TAG, "Disconnecting device");
            
            // With no device in use there is nothing to disconnect, but the call still succeeds
            // and the storage selection is still cleared.
            BluetoothDevice device = controller.getUsingDevice();
            if (device != null) {
                controller.disconnectDevice(device);
            }
            
            // Clearing the selection makes the file and storage handlers answer NO_STORAGE until a
            // new storage is chosen after the next connection.
            currentStorage = null;
            result.success(null);
        } catch (Exception e) {
            Log.e(TAG, "Disconnect error", e);
            result.error("DISCONNECT_ERROR", e.getMessage(), null);
        }
    }

    private void handleIsConnected(Result result) {
        try {
            // 检查是否有设备正在使用
            BluetoothDevice device = controller.getUsingDevice();
            // Both conditions are needed: a device object can still be held by the controller
            // while it reports it as not connected.
            boolean connected = device != null && controller.isDeviceConnected(device);
            result.success(connected);
        } catch (Exception e) {
            Log.e(TAG, "Is connected error", e);
            // Any failure while checking is reported as not connected, so callers never receive an
            // error from this method.
            result.success(false);
        }
    }

    // ==================== U盘文件操作 ====================

    private void handleListFiles(MethodCall call, Result result) {
        // Lists whatever the folder cache for currentStorage holds. When the cache is empty and
        // not finished, or a refresh is forced, it triggers a device read and replies with an
        // empty list; the real entries then come through onFileReceiver as an onFileListUpdated
        // event.
        try {
            // 检查设备是否连接
            BluetoothDevice device = controller.getUsingDevice();
            if (device == null || !controller.isDeviceConnected(device)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            // currentStorage is set by onSdCardStatusChange or initStorageInfo; until then listing
            // is refused.
            if (currentStorage == null) {
                result.error("NO_STORAGE", "未找到存储设备", null);
                return;
            }

            String path = call.argument("path");
            // Missing forceRefresh means use the cache. The path argument is only logged; the
            // folder read is always the manager's current folder for the storage.
            Boolean forceRefresh = call.argument("forceRefresh");
            if (forceRefresh == null) forceRefresh = false;

            Log.i(TAG, "Listing files, path=" + path + ", forceRefresh=" + forceRefresh);

            // 获取当前文件夹
            Folder currentFolder = fileBrowseManager.getCurrentReadFile(currentStorage);
            // A null folder is answered with an empty list rather than an error.
            if (currentFolder == null) {
                Log.w(TAG, "currentFolder is null");
                result.success(new java.util.ArrayList<>());
                return;
            }

            // 获取当前缓存的文件数量
            List<FileStruct> cachedFiles = currentFolder.getChildFileStructs();
            // A null child list counts as zero files, which leads into the loadMore branch below
            // unless the folder is already marked finished.
            int currentFileCount = cachedFiles != null ? cachedFiles.size() : 0;
            
            Log.i(TAG, "CurrentFolder cached files count: " + currentFileCount);

            // 如果需要强制刷新，先清空缓存
            if (forceRefresh) {
                Log.i(TAG, "Force refresh - cleaning cache first...");
                // Clearing the cache empties the current folder, so the following loadMore starts
                // reading from the first page again.
                fileBrowseManager.cleanCache(currentStorage);
                // 重新获取空的文件夹
                currentFolder = fileBrowseManager.getCurrentReadFile(currentStorage);
                if (currentFolder != null) {
                    cachedFiles = currentFolder.getChildFileStructs();
                    currentFileCount = cachedFiles != null ? cachedFiles.size() : 0;
                    Log.i(TAG, "After cleanCache, files count: " + currentFileCount);
                }
            }

            // 强制刷新，或文件列表为空且未加载完成时，触发加载更多
            if (forceRefresh || (currentFileCount < 1 && !currentFolder.isLoadFinished(false))) {
                Log.i(TAG, "Triggering loadMore...");
                // loadMore returns a code immediately; the code is only logged and never changes
                // the reply, which is always an empty list on this path.
                int loadResult = fileBrowseManager.loadMore(currentStorage);
                
                // 返回结果码的详细描述
                String resultDescription;
                // Only the four codes labelled here get a readable name in the log; any other
                // value is logged as unknown.
                switch (loadResult) {
                    case 0:
                        resultDescription = "SUCCESS - 开始加载";
                        break;
                    case 24576:
                        resultDescription = "ERR_LOAD_FINISHED - 已加载完毕";
                        break;
                    case 12305:
                        resultDescription = "ERR_READING - 正在读取中";
                        break;
                    case 12306:
                        resultDescription = "ERR_OFFLINE - 设备离线";
                        break;
                    default:
                        resultDescription = "Unknown error";
                        break;
                }
                
                Log.i(TAG, "loadMore result: " + loadResult + " (" + resultDescription + ")");
                
                // 由于回调，这里返回空列表，文件会在 onFileReceiver 中推送
                result.success(new java.util.ArrayList<>());
                // Returning here stops the cached entries from also being sent, so with
                // forceRefresh the caller sees results only through the event.
                return;
            }

            // 返回文件列表
            List<HashMap<String, Object>> fileList = new java.util.ArrayList<>();
            
            // Reached when the cache already had entries, or when it is empty and the folder
            // reports loading finished, in which case an empty list is returned.
            if (cachedFiles != null && !cachedFiles.isEmpty()) {
                for (FileStruct file : cachedFiles) {
                    // A failure reading one entry skips only that entry; the rest of the list is
                    // still returned.
                    try {
                        HashMap<String, Object> fileMap = new HashMap<>();
                        fileMap.put("name", file.getName());
                        fileMap.put("isFile", file.isFile());
                        fileMap.put("cluster", file.getCluster());
                        fileMap.put("devIndex", file.getDevIndex());
                        
                        fileList.add(fileMap);
                        Log.i(TAG, "File: name=" + file.getName() 
                            + ", isFile=" + file.isFile()
                            + ", cluster=" + file.getCluster());
                    } catch (Exception e) {
                        Log.e(TAG, "Error parsing file: " + e.getMessage());
                    }
                }
            }
            
            Log.i(TAG, "Returning " + fileList.size() + " files");
            // Each map carries name, isFile, cluster and devIndex; cluster and devIndex are the
            // pair deleteFile and getFileSize expect back.
            result.success(fileList);
        } catch (Exception e) {
            Log.e(TAG, "List files error", e);
            result.error("LIST_FILES_ERROR", e.getMessage(), null);
        }
    }

    private void handleUploadFile(MethodCall call, Result result) {
        try {
            // 检查设备是否连接
            BluetoothDevice device = controller.getUsingDevice();
            if (device == null || !controller.isDeviceConnected(device)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            if (currentStorage == null) {
                result.error("NO_STORAGE", "未找到存储设备", null);
                return;
            }

            String localPath = call.argument("localPath");
            String remoteName = call.argument("remoteName");
            
            // Both arguments must be non-null; empty strings are not rejected here and fail later
            // at the existence check.
            if (localPath == null || remoteName == null) {
                result.error("INVALID_ARGUMENT", "文件路径和文件名不能为空", null);
                return;
            }

            // Existence is checked on the phone side before any transfer is set up.
            File file = new File(localPath);
            if (!file.exists()) {
                result.error("FILE_NOT_FOUND", "文件不存在: " + localPath, null);
                return;
            }

            // Captured by the listener below; onStop uses it to compute size and speed for the
            // final event.
            long fileSize = file.length();
            // 打印存储设备信息用于调试
            String storageTypeName = getStorageTypeName(currentStorage.getType());
            String storageIndexName = getStorageIndexName(currentStorage.getIndex());
            Log.i(TAG, "Uploading file: " + localPath + " -> " + remoteName + " (size: " + (fileSize / 1024.0) + " KB)");
            Log.i(TAG, "Target storage: " + currentStorage.getName() 
                + " (type=" + storageTypeName 
                + ", index=" + storageIndexName 
                + ", isFlash=" + currentStorage.isFlash()
                + ", devHandler=" + currentStorage.getDevHandler() + ")");
            
            // 检测存储类型：如果不是Flash，打印警告
            if (!currentStorage.isFlash()) {
                // The warning is only logged; the upload still goes ahead on non-flash storage.
                Log.w(TAG, "⚠️ 警告: 当前存储是 " + storageTypeName + "，不是Flash。根据杰理官方示例，文件传输可能仅支持Flash存储！");
            }

            // 创建上传参数
            CreateFileParam param = new CreateFileParam(
                controller.getUsingDevice(),
                file,
                currentStorage
            );

            // 开始上传（带进度回调）
            final long[] uploadStartTime = new long[1];
            // The call returns before the transfer ends, and progress is reported only through
            // onProgress events with progress -1 for cancel or error, 0 at start, the percentage
            // while sending and 100 at stop.
            fileOp.createBigFile(param, new OnTaskStateListener() {
                @Override
                public void onCancel(int reason) {
                    Log.w(TAG, "Upload cancelled, reason=" + reason);
                    HashMap<String, Object> progressInfo = new HashMap<>();
                    // Cancel and error both use -1 so the Flutter side can tell a terminated
                    // transfer from a running one by the sign alone.
                    progressInfo.put("progress", -1);
                    progressInfo.put("message", "取消发送");
                    sendEvent("onProgress", progressInfo);
                }

                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "Upload error: " + message + ", code=" + code);
                    HashMap<String, Object> progressInfo = new HashMap<>();
                    progressInfo.put("progress", -1);
                    progressInfo.put("message", "发送失败: " + message);
                    sendEvent("onProgress", progressInfo);
                }

                @Override
                public void onProgress(int progress) {
                    Log.d(TAG, "Upload progress: " + progress + "%");
                    HashMap<String, Object> progressInfo = new HashMap<>();
                    progressInfo.put("progress", progress);
                    progressInfo.put("message", "发送中");
                    sendEvent("onProgress", progressInfo);
                }

                @Override
                public void onStart() {
                    // A one-element array is used because the anonymous listener cannot assign to
                    // a local variable of the enclosing method; onStop reads the value back.
                    uploadStartTime[0] = System.currentTimeMillis();
                    Log.d(TAG, "Upload started");
                    HashMap<String, Object> progressInfo = new HashMap<>();
                    progressInfo.put("progress", 0);
                    progressInfo.put("message", "开始发送");
                    sendEvent("onProgress", progressInfo);
                }

                @Override
                public void onStop() {
                    long uploadEndTime = System.currentTimeMillis();
                    // Example: a 2048-byte file with onStart at 1000 ms and onStop at 5000 ms
                    // gives 4000 ms, 4.00 s, 2.0 KB and a speed of 0.5 KB/s.
                    long transferTimeMs = uploadEndTime - uploadStartTime[0];
                    double transferTimeSec = transferTimeMs / 1000.0;
                    double fileSizeKB = fileSize / 1024.0;
                    // Speed is KB divided by seconds, both as doubles; the same three values are
                    // added to the event as fileSize, transferTime and transferSpeed.
                    double speedKBps = fileSizeKB / transferTimeSec;
                    
                    String message = String.format("发送完成 | 大小: %.1f KB | 耗时: %.2f s | 速度: %.1f KB/s", 
                        fileSizeKB, transferTimeSec, speedKBps);
                    
                    Log.i(TAG, "Upload completed - " + message);
                    HashMap<String, Object> progressInfo = new HashMap<>();
                    progressInfo.put("progress", 100);
                    progressInfo.put("message", message);
                    progressInfo.put("fileSize", fileSizeKB);
                    progressInfo.put("transferTime", transferTimeSec);
                    progressInfo.put("transferSpeed", speedKBps);
                    sendEvent("onProgress", progressInfo);
                }
            });

            // Replies success as soon as the transfer has been handed to fileOp, not when it
            // completes.
            result.success(null);
        } catch (Exception e) {
            Log.e(TAG, "Upload file error", e);
            result.error("UPLOAD_ERROR", e.getMessage(), null);
        }
    }

    private void handleDeleteFile(MethodCall call, Result result) {
        try {
            // 检查设备是否连接
            BluetoothDevice device = controller.getUsingDevice();
            if (device == null || !controller.isDeviceConnected(device)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            if (currentStorage == null) {
                result.error("NO_STORAGE", "未找到存储设备", null);
                return;
            }

            // 获取文件信息（用于定位要删除的文件）
            Integer clusterVal = call.argument("cluster");
            Integer devIndexVal = call.argument("devIndex");

            // Both keys are required because a file is identified by the pair, matching the
            // cluster and devIndex sent in the file-list maps.
            if (clusterVal == null || devIndexVal == null) {
                result.error("INVALID_ARGUMENT", "cluster和devIndex不能为空", null);
                return;
            }

            // Unboxing is safe here because both values were checked against null just above.
            int cluster = clusterVal;
            int devIndex = devIndexVal;

            Log.i(TAG, "Deleting file: cluster=" + cluster + ", devIndex=" + devIndex);

            // 查找要删除的文件
            FileStruct fileToDelete = null;
            // Only currentFileList is searched, and it is filled solely by onFileReceiver, which
            // replaces it with each new batch; an entry not in the latest batch gives
            // FILE_NOT_FOUND even if it is on the device.
            for (FileStruct file : currentFileList) {
                if (file.getCluster() == cluster && file.getDevIndex() == devIndex) {
                    fileToDelete = file;
                    break;
                }
            }

            // The first entry matching both cluster and devIndex is used; duplicates after it are
            // ignored.
            if (fileToDelete == null) {
                result.error("FILE_NOT_FOUND", "未找到指定文件（cluster=" + cluster + "）", null);
                return;
            }

            Log.i(TAG, "Found file to delete: " + fileToDelete.getName());

            // 使用 FileOpImpl 删除文件
            BluetoothDevice usingDevice = controller.getUsingDevice();
            if (usingDevice == null) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            // Final copy so the anonymous callback can log the name of the file it was asked to
            // delete.
            final FileStruct deletedFile = fileToDelete;
            // The parameter is built from the full FileStruct found in the cache, not just the two
            // numbers received from Flutter.
            DeleteFileByClusterParam deleteParam = new DeleteFileByClusterParam(usingDevice, fileToDelete);
            // 删除结果只记录日志，调用方在发起删除后即得到返回
            fileOp.deleteFile(deleteParam, new com.jieli.bluetooth.interfaces.rcsp.callback.OnOperationCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean value) {
                    Log.i(TAG, "Delete file success: " + deletedFile.getName());
                }

                @Override
                public void onFailed(com.jieli.bluetooth.bean.base.BaseError error) {
                    String errorMsg = "删除失败";
                    if (error != null) {
                        errorMsg = error.getMessage();
                    }
                    Log.e(TAG, "Delete file failed: " + errorMsg);
                }
            });
            // currentFileList is not updated after the delete, so a removed entry stays there
            // until the next onFileReceiver batch replaces it.
            result.success(null);
        } catch (Exception e) {
            Log.e(TAG, "Delete file error", e);
            result.error("DELETE_ERROR", e.getMessage(), null);
        }
    }

    private void handleGetFileSize(MethodCall call, Result result) {
        try {
            Log.i(TAG, "Getting file size...");

            BluetoothDevice usingDevice = controller.getUsingDevice();
            if (usingDevice == null || !controller.isDeviceConnected(usingDevice)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            if (currentStorage == null) {
                result.error("NO_STORAGE", "未找到存储设备", null);
                return;
            }

            // 获取文件信息（cluster是必需的，devIndex是可选的）
            Integer clusterVal = call.argument("cluster");
            Integer devIndexVal = call.argument("devIndex");
            
            // cluster is mandatory; devIndex falls back to the index of currentStorage when
            // absent.
            if (clusterVal == null) {
                result.error("INVALID_PARAM", "缺少cluster参数", null);
                return;
            }
            
            // 没有 devIndex 时使用 currentStorage.getIndex()
            int devHandler = (devIndexVal != null) ? devIndexVal : currentStorage.getIndex();
            
            // The fileType value of 1 is fixed; every request built here asks with that same type.
            Log.i(TAG, "GetFileSize: cluster=" + clusterVal + ", deviceHandle=" + devHandler + ", fileType=1");

            // 构建参数数组：[HI_GET_FILE_SIZE, devHandler(4字节), fileType(1字节), cluster(4字节)]
            byte[] paramArray = new byte[10];
            // Layout is ten bytes, big-endian: command, four bytes of devHandler, one type byte,
            // four bytes of cluster. Example: devHandler 3 and cluster 0x00012345 give A4 00 00 00
            // 03 01 00 01 23 45.
            paramArray[0] = HI_GET_FILE_SIZE;
            // devHandler (4字节，高字节在前)
            paramArray[1] = (byte) ((devHandler >> 24) & 0xFF);
            // Each shift takes one byte of the int, from the highest to the lowest, and the mask
            // keeps only its low eight bits before the cast.
            paramArray[2] = (byte) ((devHandler >> 16) & 0xFF);
            paramArray[3] = (byte) ((devHandler >> 8) & 0xFF);
            paramArray[4] = (byte) (devHandler & 0xFF);
            // fileType = 1 (文件类型)
            paramArray[5] = 0x01;
            // cluster (4字节，高字节在前)
            paramArray[6] = (byte) ((clusterVal >> 24) & 0xFF);
            // Same big-endian split for the cluster, which the boxed Integer unboxes for each
            // shift.
            paramArray[7] = (byte) ((clusterVal >> 16) & 0xFF);
            paramArray[8] = (byte) ((clusterVal >> 8) & 0xFF);
            paramArray[9] = (byte) (clusterVal & 0xFF);

            Log.i(TAG, "Command data: " + bytesToHexString(paramArray));

            // 发送命令
            CustomParam customParam = new CustomParam(paramArray);
            CustomCmd cmd = new CustomCmd(customParam);

            // The Result is answered from inside this callback, so the reply is delayed until the
            // device responds or the SDK reports an error.
            controller.getRcspOp().sendRcspCommand(
                usingDevice,
                cmd,
                new com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback<byte[]>() {
                    @Override
                    public void onSuccess(com.jieli.bluetooth.bean.base.BaseCmd socketCmdPkt, byte[] message) {
                        // At least five bytes are needed: a leading byte plus a four-byte size in
                        // bytes 1 to 4.
                        if (message != null && message.length >= 5) {
                            // The first byte is widened to long before the 24-bit shift so values
                            // with the top bit set stay positive. Example: bytes 00 00 01 00 00
                            // after the first give 65536 bytes.
                            long fileSize = ((long) (message[1] & 0xFF) << 24)
                                         | ((message[2] & 0xFF) << 16)
                                         | ((message[3] & 0xFF) << 8)
                                         | (message[4] & 0xFF);

                            Log.i(TAG, "File size: " + fileSize + " bytes");
                            
                            HashMap<String, Object> indexMap = new HashMap<>();
                            indexMap.put("cluster", clusterVal);
                            indexMap.put("fileSize", fileSize);
                            // The reply echoes the cluster so the caller can match the size to the
                            // entry it asked about.
                            result.success(indexMap);
                        } else {
                            Log.e(TAG, "Invalid response data length");
                            result.error("INVALID_DATA", "响应数据长度不足", null);
                        }
                    }

                    @Override
                    public void onError(int code, com.jieli.bluetooth.bean.base.CommandBase commandBase, com.jieli.bluetooth.bean.base.BaseError error) {
                        String errorMsg = "获取文件大小失败";
                        if (error != null) {
                            errorMsg = error.getMessage();
                        }
                        Log.e(TAG, "Get file size failed: " + errorMsg);
                        // An SDK error without a message object falls back to the default text set
                        // above.
                        result.error("GET_FILE_SIZE_FAILED", errorMsg, null);
                    }
                }
            );
        } catch (Exception e) {
            Log.e(TAG, "Get file size error", e);
            result.error("GET_FILE_SIZE_ERROR", e.getMessage(), null);
        }
    }

    // ==================== 存储管理 ====================

    private void handleGetStorageInfo(Result result) {
        try {
            // 检查设备是否连接
            BluetoothDevice device = controller.getUsingDevice();
            if (device == null || !controller.isDeviceConnected(device)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            if (currentStorage == null) {
                // 尝试初始化存储设备
                initStorageInfo();
                // initStorageInfo is tried only here, as a lazy fallback when no storage has been
                // selected yet; if it finds none the call fails with NO_STORAGE.
                if (currentStorage == null) {
                    result.error("NO_STORAGE", "未找到存储设备", null);
                    return;
                }
            }

            // 容量从设备获取：先发 HI_GET_TOTAL_SPACE，再发 HI_GET_FREE_SPACE，已用 = 总空间 - 剩余空间
            controller.getRcspOp().sendRcspCommand(device, new CustomCmd(new CustomParam(new byte[]{HI_GET_TOTAL_SPACE})),
                new com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback<byte[]>() {
                    // The free-space request is sent only after the total-space reply has arrived,
                    // so both values come from back-to-back commands and the Result is answered
                    // once in the inner callback.
                    @Override
                    public void onSuccess(com.jieli.bluetooth.bean.base.BaseCmd totalCmd, byte[] total) {
                        // If this second command fails, the total already received is discarded
                        // and the whole call reports STORAGE_INFO_ERROR.
                        controller.getRcspOp().sendRcspCommand(device, new CustomCmd(new CustomParam(new byte[]{HI_GET_FREE_SPACE})),
                            new com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback<byte[]>() {
                                @Override
                                public void onSuccess(com.jieli.bluetooth.bean.base.BaseCmd freeCmd, byte[] free) {
                                    // Both replies are checked together in the inner callback, so
                                    // a short total reply is detected only after the free query
                                    // has also succeeded.
                                    if (total == null || total.length < 5 || free == null || free.length < 5) {
                                        result.error("INVALID_DATA", "响应数据长度不足", null);
                                        return;
                                    }
                                    // 响应格式：[param0=0, space(4字节，高字节在前)]，单位 KB
                                    long totalKB = java.nio.ByteBuffer.wrap(total, 1, 4).getInt() & 0xFFFFFFFFL;
                                    long freeKB = java.nio.ByteBuffer.wrap(free, 1, 4).getInt() & 0xFFFFFFFFL;
                                    HashMap<String, Object> info = new HashMap<>();

                                    info.put("totalKB", totalKB);
                                    // Used space is derived, not queried. Example: total 1000000
                                    // KB and free 250000 KB give usedKB 750000.
                                    info.put("usedKB", totalKB - freeKB);
                                    info.put("freeKB", freeKB);

                                    Log.i(TAG, "Storage info: " + info);
                                    result.success(info);
                                }

                                @Override
                                public void onError(int code, com.jieli.bluetooth.bean.base.CommandBase commandBase, com.jieli.bluetooth.bean.base.BaseError error) {
                                    // Inner error for the free-space command; the outer onError
                                    // below covers only the total-space command.
                                    result.error("STORAGE_INFO_ERROR", error != null ? error.getMessage() : "获取剩余空间失败", null);
                                }
                            });
                    }

                    @Override
                    public void onError(int code, com.jieli.bluetooth.bean.base.CommandBase commandBase, com.jieli.bluetooth.bean.base.BaseError error) {
                        // Reached when the first command fails, in which case the free-space
                        // command is never sent.
                        result.error("STORAGE_INFO_ERROR", error != null ? error.getMessage() : "获取总空间失败", null);
                    }
                });
        } catch (Exception e) {
            Log.e(TAG, "Get storage info error", e);
            result.error("STORAGE_INFO_ERROR", e.getMessage(), null);
        }
    }

    private void handleFormatStorage(Result result) {
        try {
            // 检查设备是否连接
            BluetoothDevice device = controller.getUsingDevice();
            if (device == null || !controller.isDeviceConnected(device)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            // Formatting needs a chosen storage, because currentStorage is the target passed to
            // formatDevice.
            if (currentStorage == null) {
                result.error("NO_STORAGE", "未找到存储设备", null);
                return;
            }

            Log.w(TAG, "⚠️ 开始格式化存储设备，所有数据将被清除！");

            // 发送格式化进度事件
            HashMap<String, Object> progressInfo = new HashMap<>();
            progressInfo.put("progress", 0);
            progressInfo.put("message", "开始格式化");
            // The start event is sent before formatDevice is called, so Flutter sees progress 0
            // even if the call then throws.
            sendEvent("onFormatProgress", progressInfo);

            // Outcome is reported only through onFormatProgress events: 100 with resultCode 0 on
            // success, or -1 with the raw errorCode and its description on failure.
            fileBrowseManager.formatDevice(currentStorage, new OperatCallback() {
                @Override
                public void onError(int errCode) {
                    String errorDesc = getErrorMessage(errCode);
                    Log.e(TAG, "Format error: code=" + errCode + " (" + errorDesc + ")");
                    HashMap<String, Object> errorInfo = new HashMap<>();
                    errorInfo.put("progress", -1);
                    errorInfo.put("message", "格式化失败: " + errorDesc);
                    errorInfo.put("errorCode", errCode);
                    // getErrorMessage maps the code to a readable label, with "Unknown error" for
                    // codes it does not list.
                    sendEvent("onFormatProgress", errorInfo);
                }

                @Override
                public void onSuccess() {
                    Log.i(TAG, "Format completed successfully");
                    HashMap<String, Object> successInfo = new HashMap<>();
                    successInfo.put("progress", 100);
                    successInfo.put("message", "格式化完成");
                    successInfo.put("resultCode", 0);
                    // The folder cache is not cleared here, so listFiles may still return
                    // pre-format entries until a forced refresh.
                    sendEvent("onFormatProgress", successInfo);
                }
            });

            // Replies success as soon as formatting has been requested, before any result is
            // known.
            result.success(null);
        } catch (Exception e) {
            Log.e(TAG, "Format storage error", e);
            result.error("FORMAT_ERROR", e.getMessage(), null);
        }
    }

    // ==================== 杰理存储设备命令 ====================

    /**
     * 获取设备总空间
     * 命令：HI_GET_TOTAL_SPACE (0xA3)
     */
    private void handleGetTotalSpace(Result result) {
        try {
            Log.i(TAG, "Getting total space...");

            BluetoothDevice usingDevice = controller.getUsingDevice();
            if (usingDevice == null || !controller.isDeviceConnected(usingDevice)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            // 构建命令：[HI_GET_TOTAL_SPACE]
            byte[] paramArray = new byte[1];
            // A one-byte payload; this query carries no device handle, unlike the file-size
            // command.
            paramArray[0] = HI_GET_TOTAL_SPACE;

            // 发送命令
            CustomParam customParam = new CustomParam(paramArray);
            CustomCmd cmd = new CustomCmd(customParam);

            controller.getRcspOp().sendRcspCommand(
                usingDevice,
                cmd,
                new com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback<byte[]>() {
                    @Override
                    public void onSuccess(com.jieli.bluetooth.bean.base.BaseCmd socketCmdPkt, byte[] message) {
                        // Needs five bytes: a leading byte plus four value bytes, parsed
                        // big-endian from index 1.
                        if (message != null && message.length >= 5) {
                            // 响应格式：[param0=0, total_space(4字节)]
                            long totalSpace = ((long) (message[1] & 0xFF) << 24)
                                           | ((long) (message[2] & 0xFF) << 16)
                                           | ((long) (message[3] & 0xFF) << 8)
                                           | ((long) (message[4] & 0xFF));

                            Log.i(TAG, "Total space: " + totalSpace + " KB");
                            // The value is returned as a long in KB, as the log above labels it;
                            // no conversion to bytes is made.
                            result.success(totalSpace);
                        } else {
                            Log.e(TAG, "Invalid response data length");
                            result.error("INVALID_DATA", "响应数据长度不足", null);
                        }
                    }

                    @Override
                    public void onError(int code, com.jieli.bluetooth.bean.base.CommandBase commandBase, com.jieli.bluetooth.bean.base.BaseError error) {
                        String errorMsg = "获取总空间失败";
                        if (error != null) {
                            errorMsg = error.getMessage();
                        }
                        Log.e(TAG, "Get total space failed: " + errorMsg);
                        result.error("GET_TOTAL_SPACE_FAILED", errorMsg, null);
                    }
                }
            );
        } catch (Exception e) {
            Log.e(TAG, "Get total space error", e);
            result.error("GET_TOTAL_SPACE_ERROR", e.getMessage(), null);
        }
    }

    /**
     * 获取设备剩余空间
     * 命令：HI_GET_FREE_SPACE (0xA2)
     */
    private void handleGetFreeSpace(Result result) {
        try {
            Log.i(TAG, "Getting free space...");

            BluetoothDevice usingDevice = controller.getUsingDevice();
            if (usingDevice == null || !controller.isDeviceConnected(usingDevice)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            // 构建命令：[HI_GET_FREE_SPACE]
            byte[] paramArray = new byte[1];
            // Same one-byte request shape as the total-space query, differing only in the command
            // byte.
            paramArray[0] = HI_GET_FREE_SPACE;

            // 发送命令
            CustomParam customParam = new CustomParam(paramArray);
            CustomCmd cmd = new CustomCmd(customParam);

            controller.getRcspOp().sendRcspCommand(
                usingDevice,
                cmd,
                new com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback<byte[]>() {
                    @Override
                    public void onSuccess(com.jieli.bluetooth.bean.base.BaseCmd socketCmdPkt, byte[] message) {
                        // Each byte is widened to long before shifting, so a reply like 00 80 00
                        // 00 00 yields 2147483648 rather than a negative number.
                        if (message != null && message.length >= 5) {
                            // 响应格式：[param0=0, free_space(4字节)]
                            long freeSpace = ((long) (message[1] & 0xFF) << 24)
                                          | ((long) (message[2] & 0xFF) << 16)
                                          | ((long) (message[3] & 0xFF) << 8)
                                          | ((long) (message[4] & 0xFF));

                            Log.i(TAG, "Free space: " + freeSpace + " KB");
                            // Returned as a long in KB, matching the unit that getStorageInfo
                            // reports for freeKB.
                            result.success(freeSpace);
                        } else {
                            Log.e(TAG, "Invalid response data length");
                            result.error("INVALID_DATA", "响应数据长度不足", null);
                        }
                    }

                    @Override
                    public void onError(int code, com.jieli.bluetooth.bean.base.CommandBase commandBase, com.jieli.bluetooth.bean.base.BaseError error) {
                        String errorMsg = "获取剩余空间失败";
                        if (error != null) {
                            errorMsg = error.getMessage();
                        }
                        Log.e(TAG, "Get free space failed: " + errorMsg);
                        result.error("GET_FREE_SPACE_FAILED", errorMsg, null);
                    }
                }
            );
        } catch (Exception e) {
            Log.e(TAG, "Get free space error", e);
            result.error("GET_FREE_SPACE_ERROR", e.getMessage(), null);
        }
    }

    /**
     * 获取设备UUID
     * 命令：HI_GET_UUID (0xA1)
     */
    private void handleGetDeviceUUID(Result result) {
        try {
            Log.i(TAG, "Getting device UUID...");

            BluetoothDevice usingDevice = controller.getUsingDevice();
            if (usingDevice == null || !controller.isDeviceConnected(usingDevice)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            // 构建命令：[HI_GET_UUID]
            byte[] paramArray = new byte[1];
            // One-byte request; the identifier comes back as raw bytes after a leading byte.
            paramArray[0] = HI_GET_UUID;

            // 发送命令
            CustomParam customParam = new CustomParam(paramArray);
            CustomCmd cmd = new CustomCmd(customParam);

            controller.getRcspOp().sendRcspCommand(
                usingDevice,
                cmd,
                new com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback<byte[]>() {
                    @Override
                    public void onSuccess(com.jieli.bluetooth.bean.base.BaseCmd socketCmdPkt, byte[] message) {
                        // Seventeen bytes are required: the leading byte plus sixteen identifier
                        // bytes; any longer tail is ignored.
                        if (message != null && message.length >= 17) {
                            // 响应格式：[param0, uuid(16字节)]
                            StringBuilder uuidHex = new StringBuilder();
                            // Bytes 1 to 16 are written as two uppercase hex digits each with no
                            // separators, giving a 32-character string.
                            for (int i = 1; i < 17; i++) {
                                uuidHex.append(String.format("%02X", message[i] & 0xFF));
                            }

                            String uuid = uuidHex.toString();
                            Log.i(TAG, "Device UUID: " + uuid);
                            // The identifier is returned as that hex text, not as a byte list.
                            result.success(uuid);
                        } else {
                            Log.e(TAG, "Invalid response data length");
                            result.error("INVALID_DATA", "响应数据长度不足", null);
                        }
                    }

                    @Override
                    public void onError(int code, com.jieli.bluetooth.bean.base.CommandBase commandBase, com.jieli.bluetooth.bean.base.BaseError error) {
                        String errorMsg = "获取UUID失败";
                        if (error != null) {
                            errorMsg = error.getMessage();
                        }
                        Log.e(TAG, "Get UUID failed: " + errorMsg);
                        result.error("GET_UUID_FAILED", errorMsg, null);
                    }
                }
            );
        } catch (Exception e) {
            Log.e(TAG, "Get UUID error", e);
            result.error("GET_UUID_ERROR", e.getMessage(), null);
        }
    }

    // ==================== 蓝牙模式管理 ====================

    /**
     * 获取目标设备当前模式（从设备端直接获取）
     */
    private void handleGetCurrentMode(Result result) {
        try {
            // The mode is read from the controller's stored advertising info, and no command is
            // sent to the device here.
            BluetoothDevice device = controller.getUsingDevice();
            if (device == null || !controller.isDeviceConnected(device)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            // 从 ADV 信息中获取设备模式
            ADVInfoResponse advInfo = controller.getADVInfo(device);

            // When no advertising info is stored, mode 0 is returned with isDefault true instead
            // of an error; isDefault is present only on this path.
            if (advInfo == null) {
                Log.w(TAG, "ADVInfoResponse is null, cannot get current mode");
                // 如果获取不到，返回默认值 BT 模式
                HashMap<String, Object> modeInfo = new HashMap<>();
                // The fallback map uses its own modeName text and does not go through getModeName.
                modeInfo.put("mode", 0);  // BT 模式
                modeInfo.put("modeName", "BT（蓝牙）");
                modeInfo.put("isDefault", true);
                result.success(modeInfo);
                return;
            }

            // getWorkModel supplies the raw mode number; getModeName only labels it and leaves the
            // number unchanged.
            int currentMode = advInfo.getWorkModel();
            String modeName = getModeName(currentMode);

            Log.i(TAG, "✅ 当前设备模式: " + currentMode + " (" + modeName + ")");

            HashMap<String, Object> modeInfo = new HashMap<>();
            modeInfo.put("mode", currentMode);
            modeInfo.put("modeName", modeName);

            result.success(modeInfo);
        } catch (Exception e) {
            Log.e(TAG, "Get current mode error", e);
            result.error("GET_MODE_ERROR", e.getMessage(), null);
        }
    }

    private void handleSwitchMode(MethodCall call, Result result) {
        try {
            Integer modeVal = call.argument("mode");
            // The mode is checked only for presence; any integer is passed to the device, and
            // getModeName labels unknown ones as Unknown(n).
            if (modeVal == null) {
                result.error("INVALID_PARAM", "缺少mode参数", null);
                return;
            }

            int mode = modeVal;
            
            BluetoothDevice device = controller.getUsingDevice();
            if (device == null || !controller.isDeviceConnected(device)) {
                result.error("NOT_CONNECTED", "设备未连接", null);
                return;
            }

            // Looked up before the request so both the log and the success reply carry the same
            // label.
            String modeName = getModeName(mode);
            Log.i(TAG, "Switching device mode to: " + mode + " (" + modeName + ")");

            // The Result is answered from this callback once the device accepts or rejects the
            // switch.
            controller.switchDeviceMode(device, mode, new com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback() {
                @Override
                public void onSuccess(com.jieli.bluetooth.bean.base.BaseCmd socketCmdPkt, Object message) {
                    Log.i(TAG, "Mode switch success: " + modeName);
                    HashMap<String, Object> response = new HashMap<>();
                    response.put("mode", mode);
                    response.put("modeName", modeName);
                    // The reply echoes the requested mode rather than reading it back from the
                    // device.
                    result.success(response);
                }

                @Override
                public void onError(int code, com.jieli.bluetooth.bean.base.CommandBase commandBase, com.jieli.bluetooth.bean.base.BaseError error) {
                    String errorMsg = "模式切换失败";
                    if (error != null) {
                        errorMsg = error.getMessage();
                    }
                    Log.e(TAG, "Mode switch failed: " + errorMsg);
                    result.error("MODE_SWITCH_FAILED", errorMsg, null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Switch mode error", e);
            result.error("SWITCH_MODE_ERROR", e.getMessage(), null);
        }
    }

    // ==================== 手机蓝牙管理 ====================

    /**
     * 启用手机蓝牙
     */
    private void handleEnableBluetooth(Result result) {
        try {
            android.bluetooth.BluetoothManager bluetoothManager =
                (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            
            // A device without a Bluetooth service or without an adapter gets
            // BLUETOOTH_NOT_AVAILABLE.
            if (bluetoothManager == null) {
                result.error("BLUETOOTH_NOT_AVAILABLE", "蓝牙不可用", null);
                return;
            }

            android.bluetooth.BluetoothAdapter adapter = bluetoothManager.getAdapter();
            if (adapter == null) {
                result.error("BLUETOOTH_NOT_AVAILABLE", "蓝牙不可用", null);
                return;
            }

            // An adapter that is already on returns true without calling enable.
            if (adapter.isEnabled()) {
                Log.i(TAG, "Bluetooth already enabled");
                result.success(true);
            } else {
                // enable returns whether the request was accepted; the adapter may still be
                // turning on when this value is sent back.
                boolean enabled = adapter.enable();
                Log.i(TAG, "Bluetooth enable requested: " + enabled);
                result.success(enabled);
            }
        } catch (SecurityException se) {
            // This catch must come before the general Exception one, because Java rejects a catch
            // for a subclass placed after its superclass.
            Log.e(TAG, "Enable bluetooth permission denied", se);
            result.error("PERMISSION_DENIED", "没有蓝牙权限: " + se.getMessage(), null);
        } catch (Exception e) {
            Log.e(TAG, "Enable bluetooth error", e);
            result.error("BLUETOOTH_ERROR", e.getMessage(), null);
        }
    }

    /**
     * 检查手机蓝牙是否启用
     */
    private void handleIsBluetoothEnabled(Result result) {
        try {
            android.bluetooth.BluetoothManager bluetoothManager =
                (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            
            // Missing service or adapter is reported as disabled rather than as an error, unlike
            // enableBluetooth.
            if (bluetoothManager == null) {
                result.success(false);
                return;
            }

            android.bluetooth.BluetoothAdapter adapter = bluetoothManager.getAdapter();
            if (adapter == null) {
                result.success(false);
                return;
            }

            boolean enabled = adapter.isEnabled();
            Log.i(TAG, "Bluetooth enabled: " + enabled);
            result.success(enabled);
        } catch (Exception e) {
            Log.e(TAG, "Check bluetooth enabled error", e);
            result.error("BLUETOOTH_ERROR", e.getMessage(), null);
        }
    }

    // ==================== 工具方法 ====================

    /**
     * 将字节数组转换为16进制字符串（用于打印命令数据）
     */
    private String bytesToHexString(byte[] bytes) {
        // Null and empty input both give an empty string.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            // Each byte is masked to 0..255 so negative Java bytes print as two hex digits.
            // Example: {0xA4, 0x01} becomes "A4 01".
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 获取模式名称
     * 0:BT, 1:MUSIC, 2:RTC, 3:AUX, 4:FM, 8:SPDIF, 9:PC slave
     */
    private String getModeName(int mode) {
        // Labels for log and reply text only; an unlisted number gives "Unknown(n)" with that
        // number.
        switch (mode) {
            case 0: return "BT(蓝牙)";
            case 1: return "MUSIC(音乐/U盘)";
            case 2: return "RTC";
            case 3: return "AUX";
            case 4: return "FM";
            case 8: return "SPDIF";
            case 9: return "PC Slave";
            default: return "Unknown(" + mode + ")";
        }
    }

    /**
     * 获取存储设备类型名称
     * 0:SD, 1:USB, 2:FLASH, 3:LINEIN, 4:OTHER
     */
    private String getStorageTypeName(int type) {
        // Used only for log text; values outside 0 to 4 print as "Unknown".
        switch (type) {
            case 0: return "SD";
            case 1: return "USB";
            case 2: return "FLASH";
            case 3: return "LINEIN";
            case 4: return "OTHER";
            default: return "Unknown";
        }
    }

    /**
     * 获取存储设备索引名称
     * 0:USB, 1:SD0, 2:SD1, 3:FLASH, 4:LINE_IN, 5:FLASH2, 6:FLASH3, 7:预留区域
     */
    private String getStorageIndexName(int index) {
        // Indexes 0 to 7 each get a label for logs; anything else is "Unknown".
        switch (index) {
            case 0: return "USB";
            case 1: return "SD0";
            case 2: return "SD1";
            case 3: return "FLASH";
            case 4: return "LINE_IN";
            case 5: return "FLASH2";
            case 6: return "FLASH3";
            case 7: return "RESERVED_AREA";
            default: return "Unknown";
        }
    }

    /**
     * 根据设备地址查找 BluetoothDevice
     */
    private BluetoothDevice findDevice(String address) {
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                BluetoothAdapter adapter = bluetoothManager.getAdapter();
                if (adapter != null) {
                    // getRemoteDevice throws IllegalArgumentException for a malformed address; the
                    // catch below turns that into a null return.
                    return adapter.getRemoteDevice(address);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Find device error", e);
        }
        return null;
    }

    /**
     * 获取杰理文件系统错误码的描述
     */
    private String getErrorMessage(int errCode) {
        // Shared by the format error callback and onFileReadFailed; codes outside this list are
        // shown as "Unknown error".
        switch (errCode) {
            case 12296:
                return "SUB_ERR_RESPONSE_BAD_STATUS - 设备响应状态错误（可能是空文件夹）";
            case 12304:
                return "ERR_OPERATION_TIMEOUT - 操作超时";
            case 12305:
                return "ERR_READING - 正在读取中";
            case 12306:
                return "ERR_OFFLINE - 设备离线";
            case 24576:
                return "ERR_LOAD_FINISHED - 已加载完毕";
            case 24578:
                return "ERR_NO_DATA - 无数据";
            default:
                return "Unknown error";
        }
    }

    /**
     * 初始化存储设备信息
     */
    private void initStorageInfo() {
        try {
            Log.i(TAG, "Initializing storage info...");
            
            // 获取在线存储设备列表
            List<SDCardBean> onlineDevices = fileBrowseManager.getOnlineDev();
            // A null list and an empty list both leave currentStorage unchanged, so the caller
            // still sees null.
            if (onlineDevices == null) {
                Log.w(TAG, "getOnlineDev() returned null");
                return;
            }

            Log.i(TAG, "Found " + onlineDevices.size() + " storage devices");
            
            if (onlineDevices.isEmpty()) {
                Log.w(TAG, "No storage devices available");
                return;
            }

            // 记录所有存储设备信息
            for (int i = 0; i < onlineDevices.size(); i++) {
                SDCardBean device = onlineDevices.get(i);
                String typeName = getStorageTypeName(device.getType());
                String indexName = getStorageIndexName(device.getIndex());
                Log.i(TAG, "Storage[" + i + "]: index=" + device.getIndex() 
                    + "(" + indexName + "), type=" + device.getType() 
                    + "(" + typeName + "), isFlash=" + device.isFlash() 
                    + ", isOnline=" + device.isOnline()
                    + ", devHandler=" + device.getDevHandler()
                    + ", name=" + device.getName());
            }

            // 选择存储设备的优先级：USB > Flash > 其他在线设备
            
            // 优先选择 USB（如果有的话）
            for (SDCardBean device : onlineDevices) {
                // Type 1 is checked first, so an online USB storage wins even when an online flash
                // storage comes earlier in the list.
                if (device.getType() == 1 /* USB */ && device.isOnline()) {
                    currentStorage = device;
                    Log.i(TAG, "✅ Selected USB storage: " + device.getName() 
                        + " (index=" + device.getIndex() + ")");
                    return;
                }
            }
            
            // 其次选择 Flash
            for (SDCardBean device : onlineDevices) {
                // Second pass over the same list: the first online entry reporting flash is taken.
                if (device.isFlash() && device.isOnline()) {
                    currentStorage = device;
                    Log.i(TAG, "✅ Selected flash storage: " + device.getName() 
                        + " (index=" + device.getIndex() + ")");
                    return;
                }
            }
            
            // 最后选择第一个在线设备
            for (SDCardBean device : onlineDevices) {
                // Last resort: the first online entry of any type; offline entries are never
                // selected.
                if (device.isOnline()) {
                    currentStorage = device;
                    Log.i(TAG, "✅ Selected first online storage: " + device.getName() 
                        + " (index=" + device.getIndex() + ")");
                    return;
                }
            }
            
            // Reached only when every entry is offline; currentStorage keeps its previous value,
            // which is null when called from getStorageInfo.
            Log.w(TAG, "❌ No online storage found");
        } catch (Exception e) {
            Log.e(TAG, "Error initializing storage info", e);
        }
    }

    /**
     * 发送事件到 Flutter
     * 使用 mainHandler 确保在主线程调用 eventSink.b()
     */
    private void sendEvent(String type, Map<String, Object> data) {
        // With no sink attached the event is dropped, not queued, so nothing sent before
        // setEventSink or after dispose reaches Flutter.
        if (eventSink != null) {
            HashMap<String, Object> event = new HashMap<>();
            event.put("type", type);
            event.put("data", data);
            // Each event is wrapped as {type, data} and posted to the main-thread handler inside a
            // SwitchRunnable built with this plugin, the value 1 and the event.
            mainHandler.post(new SwitchRunnable(this, 1, event));
        }
    }

    /**
     * Writes to the sink directly; it checks the sink again because the posted task runs later and
     * the sink may have been cleared in between.
     */
    private void deliverToSink(Map<String, Object> event) {
        if (eventSink != null) {
            eventSink.success(event);
        }
    }

    // 供各回调类与 SwitchRunnable 调用
    static List<FileStruct> getFileList(BluetoothUDiskPlugin plugin) {
        // Returns the live list, not a copy, so a caller that changes it changes the cache
        // deleteFile searches.
        return plugin.currentFileList;
    }

    static Handler getHandler(BluetoothUDiskPlugin plugin) {
        // Exposes the same main-looper handler that sendEvent posts to.
        return plugin.mainHandler;
    }

    static void sendEvent(BluetoothUDiskPlugin plugin, String type, Map<String, Object> data) {
        // Static route to the private sendEvent, so the null check on the sink and the main-thread
        // posting still apply.
        plugin.sendEvent(type, data);
    }

    static String formatBytes(BluetoothUDiskPlugin plugin, byte[] bytes) {
        // Static route to bytesToHexString, with the same empty-string result for null or empty
        // input.
        return plugin.bytesToHexString(bytes);
    }

    static void emitEvent(BluetoothUDiskPlugin plugin, Map<String, Object> event) {
        // Goes straight to deliverToSink without posting, so the caller must already be on the
        // main thread.
        plugin.deliverToSink(event);
    }

    /**
     * 设置事件接收器
     */
    public void setEventSink(EventSink eventSink) {
        // Until this is called, and after dispose clears it, every sendEvent is dropped.
        this.eventSink = eventSink;
    }

    // ==================== BTRcspEventCallback 回调 ====================

    private final BTRcspEventCallback btEventCallback = new BTRcspEventCallback() {
        // Status 1 is handled as connected, 0 as disconnected and 2 as failed; any other status is
        // only logged.
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            Log.i(TAG, "onConnection: " + device.getAddress() + ", status=" + status);

            // On connect, the event always carries id and name; the device-info fields are added
            // only when getDeviceInfo returns an object without throwing.
            if (status == 1) {
                // 连接成功，发送设备连接事件
                Map<String, Object> deviceInfo = createDeviceMap(device);
                
                // 获取设备详细信息（UID, PID, 当前工作模式等）
                try {
                    // Any exception while reading device details is caught and logged, so
                    // onConnected is still sent with the basic map.
                    DeviceInfo deviceInfoObj = controller.getDeviceInfo(device);
                    if (deviceInfoObj != null) {
                        Log.i(TAG, "========== 设备完整信息 ==========");
                        
                        // 1. 基本标识信息
                        int uid = deviceInfoObj.getUid();
                        int pid = deviceInfoObj.getPid();
                        int vid = deviceInfoObj.getVid();
                        Log.i(TAG, "📱 基本标识:");
                        Log.i(TAG, "  BLE地址(MAC): " + device.getAddress());
                        Log.i(TAG, "  设备名称: " + device.getName());
                        Log.i(TAG, "  UID: " + uid + " (0x" + Integer.toHexString(uid).toUpperCase() + ")");
                        
                        // 2. 产品信息
                        Log.i(TAG, "🏷️ 产品信息:");
                        Log.i(TAG, "  SDK Type: " + deviceInfoObj.getSdkType() + " (5=AC695X)");
                        Log.i(TAG, "  Platform: " + deviceInfoObj.getPlatform());
                        Log.i(TAG, "  PID (产品ID): " + pid + " (0x" + Integer.toHexString(pid).toUpperCase() + ")");
                        Log.i(TAG, "  VID (厂商ID): " + vid + " (0x" + Integer.toHexString(vid).toUpperCase() + ")");
                        
                        // 3. 固件信息
                        Log.i(TAG, "💾 固件信息:");
                        Log.i(TAG, "  Version Code: " + deviceInfoObj.getVersionCode());
                        Log.i(TAG, "  Version Name: " + deviceInfoObj.getVersionName());
                        
                        // 4. 功能支持
                        Log.i(TAG, "⚙️ 设备能力:");
                        Log.i(TAG, "  BT功能: " + (deviceInfoObj.isBtEnable() ? "✅" : "❌"));
                        Log.i(TAG, "  音乐功能: " + (deviceInfoObj.isDevMusicEnable() ? "✅" : "❌"));
                        Log.i(TAG, "  FM功能: " + (deviceInfoObj.isFmEnable() ? "✅" : "❌"));
                        
                        // 5. 当前工作模式
                        byte curFunction = deviceInfoObj.getCurFunction();
                        String modeStr;
                        // Only 0, 1, 3 and 4 are named here; other values, including those
                        // getModeName knows, are shown as UNKNOWN(n).
                        switch (curFunction) {
                            case 0: modeStr = "BT(蓝牙)"; break;
                            case 1: modeStr = "MUSIC(音乐/U盘)"; break;
                            case 3: modeStr = "AUX"; break;
                            case 4: modeStr = "FM"; break;
                            default: modeStr = "UNKNOWN(" + curFunction + ")"; break;
                        }
                        Log.i(TAG, "📊 当前状态:");
                        Log.i(TAG, "  工作模式: " + curFunction + " = " + modeStr);
                        Log.i(TAG, "===================================");
                        
                        // 添加到设备信息 Map
                        deviceInfo.put("uid", uid);
                        deviceInfo.put("uidHex", "0x" + Integer.toHexString(uid).toUpperCase());
                        deviceInfo.put("pid", pid);
                        deviceInfo.put("pidHex", "0x" + Integer.toHexString(pid).toUpperCase());
                        deviceInfo.put("vid", vid);
                        deviceInfo.put("vidHex", "0x" + Integer.toHexString(vid).toUpperCase());
                        deviceInfo.put("sdkType", deviceInfoObj.getSdkType());
                        deviceInfo.put("platform", deviceInfoObj.getPlatform());
                        deviceInfo.put("versionCode", deviceInfoObj.getVersionCode());
                        deviceInfo.put("versionName", deviceInfoObj.getVersionName());
                        // The byte is widened to int for the map; the hex strings above are
                        // uppercase with a "0x" prefix.
                        deviceInfo.put("currentMode", (int) curFunction);
                        deviceInfo.put("currentModeName", modeStr);
                        deviceInfo.put("btEnabled", deviceInfoObj.isBtEnable());
                        deviceInfo.put("musicEnabled", deviceInfoObj.isDevMusicEnable());
                        deviceInfo.put("fmEnabled", deviceInfoObj.isFmEnable());
                    } else {
                        Log.w(TAG, "DeviceInfo is null");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "获取设备信息失败", e);
                }
                
                // No storage is chosen here; currentStorage stays unset until onSdCardStatusChange
                // selects one.
                sendEvent("onConnected", deviceInfo);
                
                // 存储设备信息由 onSdCardStatusChange() 回调通知
                Log.i(TAG, "连接成功，等待存储设备状态变化回调...");

            } else if (status == 0) {
                // 断开连接
                sendEvent("onDisconnected", null);
                // The event goes out before the selection is cleared, and the file-list cache is
                // left as it was.
                currentStorage = null;
                
            } else if (status == 2) {
                // 连接失败
                HashMap<String, Object> errorMap = new HashMap<>();
                // Only a fixed message is sent; the device address is not included in the failure
                // event.
                errorMap.put("message", "连接失败");
                sendEvent("onConnectionFailed", errorMap);
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage scanMessage) {
            // 设备扫描发现回调
            Log.d(TAG, "onDiscovery: " + device.getAddress());
            Map<String, Object> deviceInfo = createDeviceMap(device);
            if (scanMessage != null) {
                // rssi is added only when scan data is present, so Flutter must treat it as
                // optional.
                deviceInfo.put("rssi", scanMessage.getRssi());
            }
            sendEvent("onDeviceFound", deviceInfo);
        }

        @Override
        public void onDiscoveryStatus(boolean bFinish, boolean bStart) {
            Log.d(TAG, "onDiscoveryStatus: bStart=" + bStart);
            // The scan-complete event depends only on bStart being false; bFinish is not checked.
            if (!bStart) {
                // 扫描结束
                sendEvent("onScanComplete", null);
            }
        }

    };

    /**
     * Required by FileObserver; it only logs and sends nothing to Flutter.
     */
    @Override
    public void OnFlayCallback(boolean play) {
        Log.d(TAG, "播放状态回调: " + play);
    }

    @Override
    public void onFileReadFailed(int errorCode) {
        // The raw code and its label are both sent, so Flutter can act on the number even when the
        // label is "Unknown error".
        String errorDesc = getErrorMessage(errorCode);
        Log.w(TAG, "❌ 文件读取失败: " + errorCode + " (" + errorDesc + ")");
        
        // 针对特定错误码的额外说明
        if (errorCode == 12296) {
            // The extra hints are only logged for 12296; the event sent is the same shape for
            // every code.
            Log.i(TAG, "  提示：错误 12296 通常表示设备返回空响应");
            Log.i(TAG, "  可能原因：1) U盘中没有文件 2) 文件系统不兼容 3) 需要格式化");
        }
        
        HashMap<String, Object> errorMap = new HashMap<>();
        errorMap.put("reason", errorCode);
        errorMap.put("message", errorDesc);
        sendEvent("onFileReadFailed", errorMap);
    }

    @Override
    public void onFileReadStart() {
        Log.i(TAG, "▶️ 文件读取开始");
    }

    @Override
    public void onFileReadStop(boolean isSuccess) {
        Log.i(TAG, "⏹️ 文件读取停止: success=" + isSuccess);
        // Only logs the resulting count; the entries themselves reach Flutter through
        // onFileReceiver.
        if (isSuccess && currentStorage != null) {
            // 成功停止后，检查文件数量
            Folder folder = fileBrowseManager.getCurrentReadFile(currentStorage);
            if (folder != null) {
                List<FileStruct> files = folder.getChildFileStructs();
                int count = files != null ? files.size() : 0;
                Log.i(TAG, "  读取完成后文件数量: " + count);
                
                if (count == 0) {
                    Log.w(TAG, "  ⚠️ 文件夹为空！可能U盘中没有文件");
                }
            }
        }
    }

    @Override
    public void onFileReceiver(List<FileStruct> files) {
        Log.i(TAG, "📥 onFileReceiver 被调用！文件数量: " + (files != null ? files.size() : "null"));
        
        // 更新缓存的文件列表
        if (files != null) {
            // A null batch leaves the cache alone, while a non-null one, even an empty one,
            // replaces it completely.
            currentFileList.clear();
            currentFileList.addAll(files);
        }
        
        // 详细打印每个文件信息
        if (files != null) {
            // Logging stops after ten entries to keep the log short; all entries are still cached
            // and sent.
            for (int i = 0; i < files.size() && i < 10; i++) {
                FileStruct file = files.get(i);
                String type = file.isFile() ? "文件" : "文件夹";
                Log.i(TAG, "  [" + i + "] " + type + ": " + file.getName() +
                      " (cluster=" + file.getCluster() + ")");
            }
            if (files.size() > 10) {
                Log.i(TAG, "  ... 还有 " + (files.size() - 10) + " 个");
            }
        }

        // An empty batch clears the cache above but sends no event, so Flutter keeps showing its
        // previous list.
        if (files != null && !files.isEmpty()) {
            // 构建文件列表
            java.util.ArrayList<HashMap<String, Object>> fileList = new java.util.ArrayList<>();

            for (FileStruct file : files) {
                try {
                    HashMap<String, Object> fileMap = new HashMap<>();
                    fileMap.put("name", file.getName());
                    fileMap.put("isFile", file.isFile());
                    fileMap.put("cluster", file.getCluster());
                    fileMap.put("devIndex", file.getDevIndex());
                    fileList.add(fileMap);
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing file in onFileReceiver: " + e.getMessage());
                }
            }

            // 发送文件列表更新事件
            HashMap<String, Object> event = new HashMap<>();
            event.put("count", fileList.size());
            event.put("files", fileList);
            // The event carries the same map fields as listFiles, plus a count equal to the number
            // of entries that converted without error.
            sendEvent("onFileListUpdated", event);

            Log.i(TAG, "✅ 已发送文件列表事件给 Flutter，共 " + fileList.size() + " 个文件");
        }
    }

    @Override
    public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {
        Log.i(TAG, "💾 存储设备状态变化: " + (sdCardBeans != null ? sdCardBeans.size() : "null"));
        // A null or empty list changes nothing, so the previous selection survives a notification
        // with no storages.
        if (sdCardBeans != null && !sdCardBeans.isEmpty()) {
            SDCardBean selectedSd = null;

            // 记录所有存储设备信息
            for (int i = 0; i < sdCardBeans.size(); i++) {
                SDCardBean sd = sdCardBeans.get(i);
                Log.i(TAG, "  Storage[" + i + "]: index=" + sd.getIndex()
                    + ", isFlash=" + sd.isFlash()
                    + ", isOnline=" + sd.isOnline()
                    + ", name=" + sd.getName());
            }
            
            // 选择 Flash 存储
            for (SDCardBean sd : sdCardBeans) {
                // Unlike initStorageInfo, this pass prefers flash and never gives USB priority.
                if (sd.isFlash() && sd.isOnline()) {
                    selectedSd = sd;
                    Log.i(TAG, "✅ 选择 Flash 存储: " + sd.getIndex());
                    break;
                }
            }

            // 如果没有选择到 Flash，选择第一个在线的存储
            if (selectedSd == null) {
                // Falls back to the first online entry; if none is online, selectedSd stays null
                // and nothing changes.
                for (SDCardBean sd : sdCardBeans) {
                    if (sd.isOnline()) {
                        selectedSd = sd;
                        Log.i(TAG, "✅ 选择第一个在线存储: " + sd.getIndex());
                        break;
                    }
                }
            }

            // The comparison is by reference, so the cache is cleared and onStorageReady fires
            // whenever the chosen object is not the one already held.
            if (selectedSd != null && currentStorage != selectedSd) {
                // The new selection is stored before cleanCache, so later listFiles calls read the
                // folder cache of this storage.
                currentStorage = selectedSd;

                // 清除旧缓存，准备加载新设备的文件
                fileBrowseManager.cleanCache(currentStorage);
                Log.i(TAG, "🔄 存储设备已切换，缓存已清除");

                // 发送存储设备就绪事件
                HashMap<String, Object> event = new HashMap<>();
                event.put("index", selectedSd.getIndex());
                event.put("name", selectedSd.getName());
                event.put("isFlash", selectedSd.isFlash());
                event.put("isOnline", selectedSd.isOnline());
                // Sent only on a change of selection; a notification that picks the same object
                // stays silent.
                sendEvent("onStorageReady", event);

                Log.i(TAG, "✅ 已发送存储设备就绪事件给 Flutter");
            }
        }
    }

    /**
     * 创建设备信息 Map
     */
    private Map<String, Object> createDeviceMap(BluetoothDevice device) {
        HashMap<String, Object> map = new HashMap<>();
        // The address doubles as the id that handleConnect later passes to findDevice.
        map.put("id", device.getAddress());
        map.put("name", device.getName());
        return map;
    }

    /**
     * 销毁并清理SDK资源
     */
    public void dispose() {
        // Teardown order is observer removal, scan stop, disconnect, listener removal, controller
        // destroy, then nulling fields; an exception part way through is logged and skips the
        // remaining steps.
        try {
            // 1. 移除文件观察者
            if (fileBrowseManager != null) {
                // Removed first so no file callbacks reach this instance while the device is being
                // disconnected.
                fileBrowseManager.removeFileObserver(this);
            }

            // 2. 断开设备连接并移除事件监听器
            if (controller != null) {
                // 停止扫描
                controller.stopScan();
                
                // 断开当前设备
                BluetoothDevice device = controller.getUsingDevice();
                if (device != null && controller.isDeviceConnected(device)) {
                    // Disconnect is issued only for a device that is still connected.
                    controller.disconnectDevice(device);
                }
                
                // 移除事件监听器
                controller.removeBTRcspEventCallback(btEventCallback);
                
                // 销毁 RCSPController
                controller.destroy();
                Log.i(TAG, "SDK资源已清理");
            }

            // 3. 清理引用
            controller = null;
            // Fields are nulled after the SDK teardown, so any later method call on this instance
            // reaches a null controller.
            fileOp = null;
            fileBrowseManager = null;
            eventSink = null;
            currentStorage = null;

            Log.i(TAG, "BluetoothUDiskPlugin disposed");
        } catch (Exception e) {
            Log.e(TAG, "Dispose error", e);
        }
    }
}
