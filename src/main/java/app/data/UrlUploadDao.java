/*
 * Maps url_upload_data rows to UrlUploadItem objects and back, on top of SqliteTableDao.
 * openDatabase takes a ReentrantLock that close2 releases, so every open must be paired with
 * close2 on the same thread, and other threads wait in between.
 */
package app.data;

import download.CacheUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.assertions.Assertions;
import app.database.table.SqliteTableDao;
import app.storage2.PearlDatabaseHelper;

import com.lansano.pearldroid.io.resource.ResourceInfo;

import java.lang.reflect.Array;
import java.util.concurrent.locks.ReentrantLock;

import app.util.BitUtils;

public final class UrlUploadDao extends SqliteTableDao {
    public static UrlUploadDao instance;
	private static final String     TABLE = "url_upload_data";
    private static final String     COL_ID = "id";
	private static final String     COL_STATUS = "url_upload_data_status";
    // id and status, followed by the four resource columns
    public static final String[]   columns3 = (String[]) Array.newInstance(
            COL_ID.getClass(),
            6
    );

	static {
        // Positions 0 and 1 hold id and status. The next line fills positions 2 to 5, which
        // fromCursor passes to ResourceInfo in that order.
        System.arraycopy(new String[]{COL_ID, COL_STATUS}, 0, columns3, 0, 2);
        // Copies the first four names of CacheUtils.COLUMN_NAMES. A shorter source array would
        // make this class fail to load.
        System.arraycopy(CacheUtils.COLUMN_NAMES, 0, columns3, 2, 4);
    }

    public final ReentrantLock lock;

    public UrlUploadDao(Context context) {
		super(PearlDatabaseHelper.getInstance(context), TABLE, columns3);
        this.lock = new ReentrantLock();
	}

	@Override
	public final void close2() {
		super.close2();
        this.lock.unlock();
	}

    @Override
    public final Object fromCursor(Cursor cursor) {
        // Expects exactly the six columns listed in columns3.
        Assertions.checkTrue(cursor.getColumnCount() == columns3.length);

        final ResourceInfo resourceInfo = new ResourceInfo(
                         cursor.getString(2),
                        cursor.getString(3),
                      cursor.getInt(4),
                      cursor.getInt(5)
        );
        int status;
        int statusValue = cursor.getInt(1);

        // Turns the stored int back into a status by finding the state in BitUtils.values(3) whose
        // ordinal equals it. A stored value with no match throws "invalid index" and no item is
        // built.
        label_132: {
            int[] values = BitUtils.values(3);
            int length = values.length;
            int i = 0;

            while (i < length) {
                status = values[i];
                if (BitUtils.ordinal(status) == statusValue) {
                    break label_132;
                }
                ++i;
            }
            throw new RuntimeException("invalid index");
        }

		return new UrlUploadItem(
				cursor.getInt(0),
				status,
				resourceInfo
		);
	}

    @Override
    public final ContentValues toValues(Object item) {
        return toContentValues((UrlUploadItem) item);
    }

	public static ContentValues toContentValues(UrlUploadItem item) {
		ContentValues values = new ContentValues();
		values.put("id", Integer.valueOf(item.id));
		// Stores the status's ordinal, which is the value fromCursor searches for.
		values.put("url_upload_data_status", Integer.valueOf(BitUtils.ordinal(item.status)));
		ResourceInfo resourceInfo = item.resource;
		// The resource fields are put by column name, so their order here does not matter.
		values.put("LENGTH", Long.valueOf(resourceInfo.length));
        values.put("TYPE", Integer.valueOf(resourceInfo.origin.ordinal()));
        values.put("NAME", resourceInfo.name);
		values.put("URI", resourceInfo.uri.toString());
		return values;
	}

	@Override
	public final void openDatabase() {
        this.lock.lock();
        super.openDatabase();
    }

}
