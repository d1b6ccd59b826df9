/*
 * Exercises RcspEventTask and DescriptorCallbackTask against an SQLite event store that
 * Robolectric creates. The tests cover deleting events with their metadata, adding dropped-event
 * counts, loading a batch for a transport context, scheduling the next upload attempt, and mapping
 * type codes to listener methods. setUp seeds a fresh store for every test with four contexts for
 * backend cct, five events and three metadata rows. The tests read the database back through rows
 * and ids.
 */
package com.jieli.bluetooth.impl.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import priority.Priority;

@RunWith(RobolectricTestRunner.class)
public class CallbackTasksTest {
    /**
     * Replaced in every setUp, so no test sees rows written by another.
     */
    private l1.SQLiteEventStore store;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // The config argument caps how many events apply loads: with 3 the batch is "4,7,10",
        // while the store built with 1 returns only "4".
        store = new l1.SQLiteEventStore(RuntimeEnvironment.getApplication(), new l1.EventStoreConfig(3));
        db = store.getDb();
        // contexts of backend cct: 1 DEFAULT, 2 HIGHEST, 3 VERY_LOW, 4 DEFAULT with extras {1}
        db.execSQL("INSERT INTO transport_contexts VALUES (1,'cct',0,NULL),(2,'cct',2,NULL),(3,'cct',1,NULL),(4,'cct',0,?)",
                new Object[]{Base64.encodeToString(new byte[]{1}, Base64.DEFAULT)});
        // The first column is the event id and the second the context id: events 4 and 7 belong to
        // context 1, 9 to 2, 10 to 3 and 11 to 4. Only event 7 has a non-null last column, which
        // apply reads back as its code.
        db.execSQL("INSERT INTO events VALUES (4,1,'t',1,2,x'00',NULL),(7,1,'t',1,2,x'00',7),(9,2,'t',1,2,x'00',NULL),"
                + "(10,3,'t',1,2,x'00',NULL),(11,4,'t',1,2,x'00',NULL)");
        // Only events 4 and 9 have metadata, so event 7 loads with an empty map.
        db.execSQL("INSERT INTO event_metadata VALUES (4,'net','wifi'),(4,'sdk','34'),(9,'net','cell')");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Returns the first column of every row joined by commas, or an empty string when the query
     * matches nothing.
     */
    private String rows(String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return String.join(",", values);
    }

    /**
     * Each batch element must be an l1.PersistedEvent, or the cast throws.
     */
    private static String ids(Object batch) {
        List<String> ids = new ArrayList<>();
        for (Object event : (List<?>) batch) {
            ids.add(String.valueOf(((l1.PersistedEvent) event).id));
        }
        return String.join(",", ids);
    }

    @Test
    public void deleteRemovesExactlyTheGivenEventsAndTheirMetadata() {
        // no ids: the store is not touched at all
        assertNull(new RcspEventTask(new k1.Uploader(null, null, null), 25, new ArrayList<>()).execute());
        // After events 4 and 7 are deleted, their metadata rows go with them; event 9's metadata
        // stays because 9 was not in the list.
        k1.Uploader uploader = new k1.Uploader(store, null, store);
        new RcspEventTask(uploader, 25, Arrays.asList(new l1.PersistedEvent(4, null, null), new l1.PersistedEvent(7, null, null))).execute();
        assertEquals("9,10,11", rows("SELECT _id FROM events"));
        assertEquals("9", rows("SELECT event_id FROM event_metadata"));
    }

    @Test
    public void otherTypesAddEachCountAsInvalidPayload() {
        k1.Uploader uploader = new k1.Uploader(store, null, store);
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("GDT", 3);
        counts.put("CCT", 1);
        // Types 0 and 24 each record every count once with reason 5. Two runs give GDT 3 + 3 = 6
        // and CCT 1 + 1 = 2.
        new RcspEventTask(uploader, 0, counts).execute();
        new RcspEventTask(uploader, 24, counts).execute();
        // ORDER BY 1 sorts the concatenated strings, so the expected text does not depend on
        // HashMap iteration order.
        assertEquals("CCT 5 2,GDT 5 6",
                rows("SELECT log_source || ' ' || reason || ' ' || events_dropped_count FROM log_event_dropped ORDER BY 1"));
    }

    @Test
    public void applyLoadsOwnPriorityThenTopsUpWithMetadata() {
        // Context cct with no extras at DEFAULT matches context 1 and yields events 4 and 7. The
        // one remaining slot of the limit of 3 is filled by event 10 from context 3. Event 9 from
        // the HIGHEST context and event 11 from the extras context are not taken.
        List<?> batch = (List<?>) new RcspEventTask(store, 0, new e1.TransportContext("cct", null, Priority.DEFAULT)).apply(db);
        assertEquals("4,7,10", ids(batch));
        // Copying into a TreeMap sorts the keys, so the string form is fixed whatever map type the
        // store built.
        assertEquals("{net=wifi, sdk=34}", new java.util.TreeMap<>(((l1.PersistedEvent) batch.get(0)).event.metadata).toString());
        l1.PersistedEvent seven = (l1.PersistedEvent) batch.get(1);
        assertEquals(Integer.valueOf(7), seven.event.code);
        // An event without metadata rows still gets a map, an empty one, so calling size() does
        // not throw.
        assertEquals(0, seven.event.metadata.size());
        // The event that fills the slot keeps its own context, whose priority is VERY_LOW and not
        // the requested DEFAULT.
        assertEquals(Priority.VERY_LOW, ((l1.PersistedEvent) batch.get(2)).context.priority);
        // the limit holds for the own priority too; extras select their own context
        l1.SQLiteEventStore single = new l1.SQLiteEventStore(RuntimeEnvironment.getApplication(), new l1.EventStoreConfig(1));
        // The rows come from the db passed to apply, seeded in setUp; only the limit of 1 comes
        // from the second store.
        assertEquals("4", ids(new RcspEventTask(single, 0, new e1.TransportContext("cct", null, Priority.DEFAULT)).apply(db)));
        // Extras {1} match only context 4, so the batch holds event 11 alone.
        assertEquals("11", ids(new RcspEventTask(store, 0, new e1.TransportContext("cct", new byte[]{1}, Priority.DEFAULT)).apply(db)));
    }

    @Test
    public void descriptorTaskSchedulesTheNextAttempt() {
        List<Object> calls = new ArrayList<>();
        e1.TransportContext context = new e1.TransportContext("cct", null, Priority.HIGHEST);
        // The second Uploader argument receives each schedule request; the lambda records context,
        // attempt and force.
        k1.Uploader uploader = new k1.Uploader(null, (c, attempt, force) -> calls.add(Arrays.asList(c, attempt, force)), null);
        assertNull(new DescriptorCallbackTask(2, 1, uploader, context).execute());
        // Exactly one request is made, with the task's context, attempt 3 and force false.
        assertEquals(Arrays.asList(Arrays.asList(context, 3, false)), calls);
    }

    @Test
    public void onCallbackRoutesEachTypeToTheListenerItNames() {
        List<String> calls = new ArrayList<>();
        // One proxy implements all four listener interfaces, so every type has a target whatever
        // interface it routes to.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{OnBtBleListener.class,
                IRcspEventListener.class, ITwsEventListener.class, IBluetoothCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        // The range covers types 0 to 25 inclusive, 26 calls, and types 24 and 25 both reach
        // onDeviceBroadcast.
        for (int type = 0; type <= 25; type++) {
            // The uploader and payload are null here, which shows routing reads only the type.
            new RcspEventTask(null, type, null).onCallback(listener);
        }
        assertEquals("onCharacteristicChanged,onConnectedBtInfo,onDevStorageInfoChange,onBatteryChange,onLightControlInfo,"
                + "onPlayModeChange,onReverberation,onID3MusicInfo,onHearingAssistInfo,onMusicStatusChange,onCurrentVoiceMode,"
                + "onDynamicLimiter,onVoiceFunctionChange,onEqPresetChange,onFileFormatChange,onVolumeChange,"
                + "onSPDIFPlayStatusChange,onMusicNameChange,onHearingChannelsStatus,onPCSlavePlayStatusChange,"
                + "onSPDIFAudioSourceInfoChange,onFmStatusChange,onAlarmListChange,onDoubleConnectionChange,"
                + "onDeviceBroadcast,onDeviceBroadcast", String.join(",", calls));
        calls.clear();
        // DescriptorCallbackTask is checked only for types 0 to 3, one method each.
        for (int type = 0; type <= 3; type++) {
            new DescriptorCallbackTask(0, type, null, null).onCallback(listener);
        }
        assertEquals("onDescriptorWrite,onDeviceList,onExpandFunction,onDeviceSettingsInfo", String.join(",", calls));
    }
}
