/* Stand-in for the JieLi RCSP SDK (not served here): the (simulated) device's storages, read page by page. */
package com.jieli.filebrowse;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.device.status.DevStorageInfo;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.sim.SimulatedDevice;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.jieli.filebrowse.interfaces.OperatCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileBrowseManager {
    public static final int ERR_EMPTY = 12296;
    public static final int ERR_READING = 12305;
    public static final int ERR_OFFLINE = 12306;
    public static final int ERR_LOAD_FINISHED = 24576;
    private static FileBrowseManager instance;

    private final RCSPController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FileObserver> observers = new CopyOnWriteArrayList<>();
    private final List<SDCardBean> sdCards = new ArrayList<>();
    private final Map<Integer, Folder> folders = new HashMap<>();
    private int pageSize;
    private boolean reading;

    private FileBrowseManager(RCSPController controller) {
        this.controller = controller;
        controller.addBTRcspEventCallback(deviceCallback);
    }

    /** One manager per controller: a new one after the controller was destroyed and set up again. */
    public static FileBrowseManager getInstance() {
        if (instance == null || instance.controller != RCSPController.getInstance()) {
            instance = new FileBrowseManager(RCSPController.getInstance());
        }
        return instance;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void addFileObserver(FileObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeFileObserver(FileObserver observer) {
        observers.remove(observer);
    }

    public List<SDCardBean> getOnlineDev() {
        List<SDCardBean> online = new ArrayList<>();
        for (SDCardBean sdCard : sdCards) {
            if (sdCard.isOnline()) {
                online.add(sdCard);
            }
        }
        return online;
    }

    public Folder getCurrentReadFile(SDCardBean sdCard) {
        return folders.computeIfAbsent(sdCard.getIndex(), index -> new Folder());
    }

    public void cleanCache(SDCardBean sdCard) {
        folders.remove(sdCard.getIndex());
    }

    private SimulatedDevice.Storage storage(SDCardBean sdCard) {
        SimulatedDevice device = controller.getRcspOp().getDevice();
        return device == null ? null : device.online(sdCard.getIndex());
    }

    /** Starts reading the next page; the files arrive through the observers. */
    public int loadMore(SDCardBean sdCard) {
        if (storage(sdCard) == null) {
            return ERR_OFFLINE;
        }
        Folder folder = getCurrentReadFile(sdCard);
        if (folder.isLoadFinished(false)) {
            return ERR_LOAD_FINISHED;
        }
        if (reading) {
            return ERR_READING;
        }
        reading = true;
        handler.post(() -> readPage(sdCard, folder));
        return 0;
    }

    private void readPage(SDCardBean sdCard, Folder folder) {
        reading = false;
        for (FileObserver observer : observers) {
            observer.onFileReadStart();
        }
        SimulatedDevice.Storage storage = storage(sdCard);
        List<FileStruct> page = new ArrayList<>();
        if (storage != null) {
            int skip = folder.getChildFileStructs().size();
            for (Map.Entry<Integer, String> file : storage.names.entrySet()) {
                if (skip-- <= 0 && page.size() < pageSize) {
                    page.add(new FileStruct(file.getValue(), true, file.getKey(), sdCard.getIndex()));
                }
            }
        }
        if (page.isEmpty()) {
            for (FileObserver observer : observers) {
                observer.onFileReadFailed(storage == null ? ERR_OFFLINE : ERR_EMPTY);
                observer.onFileReadStop(false);
            }
            return;
        }
        folder.getChildFileStructs().addAll(page);
        folder.setLoadFinished(folder.getChildFileStructs().size() >= storage.names.size());
        for (FileObserver observer : observers) {
            observer.onFileReceiver(page);
            observer.onFileReadStop(true);
        }
    }

    public void formatDevice(SDCardBean sdCard, OperatCallback callback) {
        handler.post(() -> {
            SimulatedDevice.Storage storage = storage(sdCard);
            if (storage == null) {
                callback.onError(ERR_OFFLINE);
                return;
            }
            storage.format();
            folders.remove(sdCard.getIndex());
            callback.onSuccess();
        });
    }

    private final BTRcspEventCallback deviceCallback = new BTRcspEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            if (status == 0) {
                sdCards.clear();
                folders.clear();
            }
        }

        @Override
        public void onDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo) {
            SimulatedDevice connected = controller.getRcspOp().getDevice();
            if (connected == null) {
                return;
            }
            sdCards.clear();
            for (SimulatedDevice.Storage storage : connected.storages) {
                sdCards.add(new SDCardBean(storage.index, storage.type, storage.name, storage.online));
            }
            for (FileObserver observer : observers) {
                observer.onSdCardStatusChange(new ArrayList<>(sdCards));
            }
        }
    };
}
