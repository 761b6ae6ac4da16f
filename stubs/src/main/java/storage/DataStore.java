// Stand-in for Google's datatransport SchemaManager role (obfuscated into storage.DataStore): the
// database that queued transport events are written to.
package storage;

import android.database.sqlite.SQLiteDatabase;

public interface DataStore {
	SQLiteDatabase getWritableDatabase();
}
