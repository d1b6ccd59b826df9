/*
 * Serves three roles with the same pair of untyped fields. onCallback casts arg1 and arg2 by type
 * and forwards them to one listener notify method. execute performs one of two event-store writes
 * through an uploader. apply loads a batch of persisted events, with their metadata, from a SQLite
 * database. Callers must fill the fields to match the path they trigger, because each cast is only
 * checked when it runs. apply first fills the batch from the context's own priority and then from
 * the others. It then reads event_metadata for every loaded id with one query and rebuilds each
 * event that has metadata.
 */
package com.jieli.bluetooth.impl.callback;

import F3.EventBuilder;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.alarm.AlarmListInfo;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DoubleConnectionState;
import com.jieli.bluetooth.bean.device.eq.DynamicLimiterParam;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.eq.ReverberationParam;
import com.jieli.bluetooth.bean.device.fm.FmStatusInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingAssistInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingChannelsStatus;
import com.jieli.bluetooth.bean.device.light.LightControlInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.device.pc_slave.PCSlavePlayStatusInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFAudioSourceInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFPlayStatusInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.device.status.DevStorageInfo;
import com.jieli.bluetooth.bean.device.voice.VoiceFunc;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;
import com.jieli.bluetooth.tool.callback.TwsEventListenerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import m1.CriticalSection;

/**
 * 回调任务
 */
public final class RcspEventTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler, CriticalSection, l1.DatabaseFunction {
    /**
     * Read by onCallback (0 to 23 and the default) and by execute (25 and the default); apply
     * never reads it.
     */
    public final int type;
    /**
     * Holds a BluetoothGatt or a BluetoothDevice for callbacks, a k1.Uploader for execute, and an
     * l1.SQLiteEventStore for apply.
     */
    public final Object arg1;
    /**
     * Holds the callback payload, or, for execute, an id Iterable or a HashMap of counts, or, for
     * apply, an e1.TransportContext.
     */
    public final Object arg2;

    /**
     * Note the argument order: arg1, then type, then arg2.
     */
    public RcspEventTask(Object arg1, int type, Object arg2) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void onCallback(Object callback) {
        switch (type) {
            case 0:
                // Only type 0 reads arg1 as a BluetoothGatt; cases 1 to 23 and the default read it
                // as a BluetoothDevice.
                OnBtBleListenerHelper.notifyCharacteristic((BluetoothGatt) arg1, (BluetoothGattCharacteristic) arg2, (OnBtBleListener) callback);
                break;
            case 1:
                RcspEventListenerManager.notifyConnectedBtInfo((BluetoothDevice) arg1, (ConnectedBtInfo) arg2, (IRcspEventListener) callback);
                break;
            case 2:
                RcspEventListenerManager.notifyDevStorageInfoChange((BluetoothDevice) arg1, (DevStorageInfo) arg2, (IRcspEventListener) callback);
                break;
            case 3:
                RcspEventListenerManager.notifyBatteryChange((BluetoothDevice) arg1, (BatteryInfo) arg2, (IRcspEventListener) callback);
                break;
            case 4:
                RcspEventListenerManager.notifyLightControlInfo((BluetoothDevice) arg1, (LightControlInfo) arg2, (IRcspEventListener) callback);
                break;
            case 5:
                RcspEventListenerManager.notifyPlayModeChange((BluetoothDevice) arg1, (PlayModeInfo) arg2, (IRcspEventListener) callback);
                break;
            case 6:
                RcspEventListenerManager.notifyReverberation((BluetoothDevice) arg1, (ReverberationParam) arg2, (IRcspEventListener) callback);
                break;
            case 7:
                RcspEventListenerManager.notifyID3MusicInfo((BluetoothDevice) arg1, (ID3MusicInfo) arg2, (IRcspEventListener) callback);
                break;
            case 8:
                RcspEventListenerManager.notifyHearingAssistInfo((BluetoothDevice) arg1, (HearingAssistInfo) arg2, (IRcspEventListener) callback);
                break;
            case 9:
                RcspEventListenerManager.notifyMusicStatusChange((BluetoothDevice) arg1, (MusicStatusInfo) arg2, (IRcspEventListener) callback);
                break;
            case 10:
                RcspEventListenerManager.notifyCurrentVoiceMode((BluetoothDevice) arg1, (VoiceMode) arg2, (IRcspEventListener) callback);
                break;
            case 11:
                RcspEventListenerManager.notifyDynamicLimiter((BluetoothDevice) arg1, (DynamicLimiterParam) arg2, (IRcspEventListener) callback);
                break;
            case 12:
                RcspEventListenerManager.notifyVoiceFunctionChange((BluetoothDevice) arg1, (VoiceFunc) arg2, (IRcspEventListener) callback);
                break;
            case 13:
                RcspEventListenerManager.notifyEqPresetChange((BluetoothDevice) arg1, (EqPresetInfo) arg2, (IRcspEventListener) callback);
                break;
            case 14:
                // The file format arrives as a plain String, unlike the bean types the other cases
                // use.
                RcspEventListenerManager.notifyFileFormatChange((BluetoothDevice) arg1, (String) arg2, (IRcspEventListener) callback);
                break;
            case 15:
                RcspEventListenerManager.notifyVolumeChange((BluetoothDevice) arg1, (VolumeInfo) arg2, (IRcspEventListener) callback);
                break;
            case 16:
                RcspEventListenerManager.notifySPDIFPlayStatusChange((BluetoothDevice) arg1, (SPDIFPlayStatusInfo) arg2, (IRcspEventListener) callback);
                break;
            case 17:
                RcspEventListenerManager.notifyMusicNameChange((BluetoothDevice) arg1,(MusicNameInfo) arg2, (IRcspEventListener) callback);
                break;
            case 18:
                RcspEventListenerManager.notifyHearingChannelsStatus((BluetoothDevice) arg1, (HearingChannelsStatus) arg2, (IRcspEventListener) callback);
                break;
            case 19:
                RcspEventListenerManager.notifyPCSlavePlayStatusChange((BluetoothDevice) arg1, (PCSlavePlayStatusInfo) arg2, (IRcspEventListener) callback);
                break;
            case 20:
                RcspEventListenerManager.notifySPDIFAudioSourceInfoChange((BluetoothDevice) arg1, (SPDIFAudioSourceInfo) arg2, (IRcspEventListener) callback);
                break;
            case 21:
                RcspEventListenerManager.notifyFmStatusChange((BluetoothDevice) arg1, (FmStatusInfo) arg2, (IRcspEventListener) callback);
                break;
            case 22:
                RcspEventListenerManager.notifyAlarmListChange((BluetoothDevice) arg1, (AlarmListInfo) arg2, (IRcspEventListener) callback);
                break;
            case 23:
                RcspEventListenerManager.notifyDoubleConnectionChange((BluetoothDevice) arg1, (DoubleConnectionState) arg2, (IRcspEventListener) callback);
                break;
            // Any type outside 0 to 23 lands here, and needs a DevBroadcastMsg in arg2 and an
            // ITwsEventListener.
            default:
                TwsEventListenerHelper.notifyDeviceBroadcast((BluetoothDevice) arg1, (DevBroadcastMsg) arg2, (ITwsEventListener) callback);
                break;
        }
    }

    /**
     * Type 25 deletes event rows by id, and every other type records dropped-event counts; both
     * paths return null.
     */
    @Override
    public Object execute() {
        switch (type) {
            case 25: {
                k1.Uploader uploader = (k1.Uploader) arg1;
                Iterable ids = (Iterable) arg2;
                l1.SQLiteEventStore store = (l1.SQLiteEventStore) uploader.eventStore;
                // An empty id collection skips the delete, so no statement is compiled or run. ids
                // is walked here and again in toIdList, so it must be an Iterable that can be
                // traversed more than once.
                if (ids.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + l1.SQLiteEventStore.toIdList(ids);
                    // The DELETE is compiled into a statement and run at once, and no row count is
                    // returned.
                    store.getDb().compileStatement(sql).execute();
                }
                break;
            }
            default: {
                k1.Uploader uploader = (k1.Uploader) arg1;
                // arg2 must be a HashMap from log source name to dropped count; an empty map
                // records nothing.
                for (Map.Entry<String, Integer> entry : ((HashMap<String, Integer>) arg2).entrySet()) {
                    // The store is read from the uploader on each pass, and each entry gets its
                    // own recordLogEventDropped call with reason INVALID_PAYLOD.
                    l1.ClientHealthMetricsStore metricsStore = uploader.clientHealthMetricsStore;
                    // The Integer is unboxed and widened to long, and a null count in the map
                    // throws NullPointerException here.
                    long count = entry.getValue().intValue();
                    String logSource = entry.getKey();
                    ((l1.SQLiteEventStore) metricsStore).recordLogEventDropped(count, h1.DropReason.INVALID_PAYLOD, logSource);
                }
                break;
            }
        }
        return null;
    }

    /**
     * Needs arg1 and arg2 set as below; type is not read. It first loads up to loadBatchSize events
     * for the context's own priority, then tops up from the other priorities in values() order.
     */
    @Override
    public Object apply(Object o) {
        l1.SQLiteEventStore store = (l1.SQLiteEventStore) arg1;
        e1.TransportContext context = (e1.TransportContext) arg2;
        SQLiteDatabase database = (SQLiteDatabase) o;
        l1.EventStoreConfig config = store.config;
        // The first load is given the full batch size, so this call alone can fill the batch and
        // leave nothing for the loop.
        ArrayList events = store.loadEvents(database, context, config.loadBatchSize);
        // fill the rest of the batch with events of the other priorities
        for (priority.Priority priority : priority.Priority.values()) {
            // Skipping the context's own priority stops its events from being loaded a second
            // time.
            if (priority != context.priority) {
                // With a batch size of 100 and 70 events loaded, the next priority may add 30. Once
                // the batch is full the loop stops.
                int remaining = config.loadBatchSize - events.size();
                if (remaining <= 0) {
                    break;
                }
                e1.TransportContextBuilder contextBuilder = e1.TransportContext.builder();
                contextBuilder.setBackendName(context.backendName);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                // The new context keeps the original context's backend name and extras; only the
                // priority differs.
                contextBuilder.priority = priority;
                contextBuilder.extras = context.extras;
                // Each extra load is capped at remaining and appended after the events already
                // loaded, so the events of the context's own priority stay at the front.
                events.addAll(store.loadEvents(database, contextBuilder.build(), remaining));
            }
        }
        // Maps each event id to its metadata entries, filled from one query over all loaded ids.
        Map<Long, Set<l1.EventMetadata>> metadata = new HashMap<>();
        // Builds the WHERE text by concatenation; for ids 4, 9 and 12 the loop yields event_id IN
        // (4,9,12).
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            selection.append(((l1.PersistedEvent) events.get(i)).id);
            // A comma goes only between ids, never after the last. With no events the text is
            // event_id IN () and the query still runs.
            if (i < events.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');
        // Only a selection is given, with no bound arguments, grouping or ordering, so rows come
        // back in whatever order SQLite returns them.
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(),
                null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // The first row for an event creates its set, and later rows for the same id add
                // to that set.
                Set<l1.EventMetadata> entries = metadata.get(eventId);
                if (entries == null) {
                    entries = new HashSet<>();
                    metadata.put(eventId, entries);
                }
                // Column 1 is the name and column 2 the value, in the order of the projection
                // above.
                entries.add(new l1.EventMetadata(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always released.
            cursor.close();
        }
        // attach the loaded metadata to the matching events
        ListIterator iterator = events.listIterator();
        while (iterator.hasNext()) {
            l1.PersistedEvent event = (l1.PersistedEvent) iterator.next();
            long eventId = event.id;
            // Events with no metadata rows are left exactly as loaded.
            if (!metadata.containsKey(eventId)) {
                continue;
            }
            // The metadata is added to a builder made from the stored event, and the result then
            // replaces the old entry.
            EventBuilder eventBuilder = event.event.toBuilder();
            for (l1.EventMetadata entry : metadata.get(eventId)) {
                eventBuilder.addMetadata(entry.name, entry.value);
            }
            e1.TransportContext eventContext = event.context;
            e1.EventInternal eventWithMetadata = eventBuilder.build();
            // set replaces the element last returned by next, so list order is kept; the id and
            // context are reused unchanged.
            iterator.set(new l1.PersistedEvent(eventId, eventContext, eventWithMetadata));
        }
        // Returns the same list the first loadEvents call produced, now holding the rebuilt
        // events.
        return events;
    }
}
