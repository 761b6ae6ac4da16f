// Stand-in for Google's datatransport SchemaManager (obfuscated into persistence.EventStoreSchema):
// opens the database of queued transport events and creates its table.
package persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import storage.DataStore;

public class EventStoreSchema extends SQLiteOpenHelper implements DataStore {
	public static final int schemaVersion = 5;

	public EventStoreSchema(int version, Context context, String name) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL,"
				+ " timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload BLOB NOT NULL, code INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS events");
		onCreate(db);
	}
}
