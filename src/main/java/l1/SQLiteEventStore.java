/*
 * Keeps events in a local SQLite database, in four tables: transport contexts, events linked to a
 * context, per-event metadata, and dropped-event counters keyed by log source and reason.
 * loadEvents finds a context row by backend name, priority ordinal and Base64 extras, then reads
 * up to limit of its events. recordLogEventDropped adds to a counter inside a transaction. Each
 * method gets the database through getDb, and the helper creates the database on first open.
 */
package l1;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 基于 SQLite 的事件存储。
 */
public final class SQLiteEventStore implements persistence.EventStore, synchronization.SynchronizationGuard, ClientHealthMetricsStore {
    public final EventStoreConfig config;
    private final SQLiteOpenHelper helper;

    public SQLiteEventStore(Context context, EventStoreConfig config) {
        this.config = config;
        // This is version 1 of a file named transport_events.db. onCreate runs only when the file
        // does not exist yet.
        this.helper = new SQLiteOpenHelper(context, "transport_events.db", null, 1) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                // SQLite leaves foreign keys off by default. Without this the ON DELETE CASCADE
                // clauses would not remove events and metadata along with their parents.
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // priority holds the Priority ordinal and extras holds the Base64 text of the
                // bytes, which is how loadEvents matches them.
                db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                        + " priority INTEGER NOT NULL, extras TEXT)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL"
                        + " REFERENCES transport_contexts(_id) ON DELETE CASCADE, transport_name TEXT NOT NULL,"
                        + " timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload BLOB NOT NULL, code INTEGER)");
                db.execSQL("CREATE TABLE event_metadata (event_id INTEGER NOT NULL REFERENCES events(_id) ON DELETE CASCADE,"
                        + " name TEXT NOT NULL, value TEXT NOT NULL)");
                // The composite key gives exactly one counter row per source and reason.
                db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
                        + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 事件 id 列表，如 "(1,2,3)"。
     */
    public static String toIdList(Iterable events) {
        // An empty iterable gives "()". An element that is not a PersistedEvent throws
        // ClassCastException.
        StringBuilder ids = new StringBuilder("(");
        Iterator iterator = events.iterator();
        while (iterator.hasNext()) {
            ids.append(((PersistedEvent) iterator.next()).id);
            if (iterator.hasNext()) {
                ids.append(',');
            }
        }
        return ids.append(')').toString();
    }

    public SQLiteDatabase getDb() {
        // getWritableDatabase opens or creates the file on first use and can throw if it cannot.
        // Later calls get the same open database.
        return helper.getWritableDatabase();
    }

    /**
     * 加载该上下文最多 limit 个事件（不含元数据）。
     */
    public ArrayList loadEvents(SQLiteDatabase db, e1.TransportContext context, int limit) {
        ArrayList<PersistedEvent> events = new ArrayList<>();
        // Priority is matched by ordinal, so reordering the Priority constants would detach stored
        // rows from their contexts.
        String priority = String.valueOf(context.priority.ordinal());
        // A null extras has to be matched with "is null", because "= NULL" never matches in SQL.
        // Non-null extras are compared as Base64.DEFAULT text, which ends in a newline, so rows
        // must have been written with the same flags.
        Cursor contexts = context.extras == null
                ? db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? and priority = ? and extras is null",
                        new String[]{context.backendName, priority})
                : db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? and priority = ? and extras = ?",
                        new String[]{context.backendName, priority, Base64.encodeToString(context.extras, Base64.DEFAULT)});
        long contextId;
        try {
            // With no matching context row, the empty list is returned and the finally block still
            // closes the cursor.
            if (!contexts.moveToFirst()) {
                return events;
            }
            // If several context rows match, only the first one's id is used.
            contextId = contexts.getLong(0);
        } finally {
            contexts.close();
        }
        // limit becomes the LIMIT clause. There is no ORDER BY, so SQLite decides which events
        // come back.
        Cursor cursor = db.query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload", "code"},
                "context_id = ?", new String[]{String.valueOf(contextId)}, null, null, null, String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                // The column indexes follow the projection above: 1 is the name, 5 the code, 4 the
                // payload, 2 the timestamp and 3 the uptime. A NULL code becomes null, not 0.
                e1.EventInternal event = new e1.EventInternal(cursor.getString(1), cursor.isNull(5) ? null : cursor.getInt(5),
                        cursor.getBlob(4), cursor.getLong(2), cursor.getLong(3), new HashMap<>());
                // Every event shares the caller's context object instead of one rebuilt from the
                // row.
                events.add(new PersistedEvent(cursor.getLong(0), context, event));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * 记录某日志源因 reason 丢弃的事件数。
     */
    public void recordLogEventDropped(long count, h1.DropReason reason, String logSource) {
        SQLiteDatabase db = getDb();
        // reason is stored by its numeric code, not its name.
        String[] key = {logSource, String.valueOf(reason.code)};
        // Android's beginTransaction is exclusive, so no other connection can write between the
        // existence check and the insert or update.
        db.beginTransaction();
        try {
            boolean exists;
            Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key);
            try {
                exists = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
            // If the row exists, count is added to the stored total, otherwise count starts a new
            // total. Recording 3 and then 2 for the same source and reason leaves 5.
            if (exists) {
                db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ?"
                        + " WHERE log_source = ? AND reason = ?", new Object[]{count, logSource, reason.code});
            } else {
                db.execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?)",
                        new Object[]{logSource, reason.code, count});
            }
            // Without this mark, endTransaction rolls back, so an exception before this point
            // leaves the counter unchanged.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
