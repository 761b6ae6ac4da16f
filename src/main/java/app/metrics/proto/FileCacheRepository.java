/*
 * Builds the cache component graph from an Android Context and keeps a table of cached file rows.
 * Each database method gets the one shared FileCacheTable from getDatabase, which opens it. The
 * method then runs a single query, insert or delete, and calls close2 in a finally block so the
 * table is closed even when the SQL call throws. Rows are keyed by id, carry an is_in_my_account
 * flag of 1 or 0, and are ordered by last_use_date when the least recently used are picked.
 */
package app.metrics.proto;

import app.wiring.ComponentWiring;

import app.startup.StartupBinding;

import app.runtime.RuntimeFactory;

import app.pairing.PairedFactory;

import app.defaults.DefaultConfig;

import app.context.ContextFactory;

import app.binding.BindingFactory;

import app.cache3.FileCacheEntry;
import app.cache3.FileCacheTable;
import app.database.PearlUtils;
import app.scoped.ScopedProvider;
import app.navigation2.RecyclerChildHelper;
import app.scoped.Provider;
import app.util.BitUtils;
import app.version.Dispatcher;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class FileCacheRepository {
    public Context context;

    public FileCacheRepository(Context context) {
        this.context = context;
    }

    public FileCacheRepository() {
    }

    /**
     * Throws IllegalStateException when no Context was given, as happens with the no-argument
     * constructor. Some helpers are read back from the component after being stored, so the fields
     * must be assigned in this order. The cleaner comes last because it depends on the request,
     * wiring and startup objects built from all the others.
     */
    public CacheComponent buildComponent() {
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        // Wires the component; the shared providers are created once here
        CacheComponent component = new CacheComponent();
        component.encoder = ScopedProvider.of(CacheLocks.lock);
        Dispatcher contextHelper = new Dispatcher(context, 3);
        component.dbHelper = contextHelper;
        ContextFactory contextFactory = new ContextFactory(contextHelper, 1);
        component.sqliteDatabase = ScopedProvider.of(new BindingFactory(2, contextHelper, contextFactory));
        Dispatcher dbHelper = component.dbHelper;
        component.fileDao = new app.promo.Dispatcher(dbHelper, 5);
        Provider helperProvider = ScopedProvider.of(new Dispatcher(dbHelper, 8));
        app.promo.Dispatcher fileDao = component.fileDao;
        Provider cacheStore = ScopedProvider.of(new PairedFactory(3, fileDao, helperProvider));
        component.cacheStore = cacheStore;
        DefaultConfig config = new DefaultConfig();
        Dispatcher storeHelper = component.dbHelper;
        RecyclerChildHelper worker = new RecyclerChildHelper(storeHelper, cacheStore, config, 4);
        Provider encoder = component.encoder;
        Provider sqliteDatabase = component.sqliteDatabase;
        // The same cacheStore provider fills both of the last two arguments, and also the cleanup
        // and lock slots of the wiring below.
        TransportRequest request = new TransportRequest(encoder, sqliteDatabase, worker, cacheStore, cacheStore);
        ComponentWiring wiring = new ComponentWiring();
        wiring.helper = storeHelper;
        wiring.databaseProvider = sqliteDatabase;
        wiring.storeProvider = cacheStore;
        wiring.worker = worker;
        wiring.encoderProvider = encoder;
        wiring.cleanupProvider = cacheStore;
        wiring.lockProvider = cacheStore;
        StartupBinding startup = new StartupBinding(encoder, cacheStore, worker, cacheStore);
        component.cleaner = ScopedProvider.of(new RuntimeFactory(request, wiring, startup, 1));
        return component;
    }

    /**
     * Returns true when at least one row with this id was deleted, and false when none matched.
     */
    public boolean delete2(String fileId) {
        FileCacheTable database = getDatabase();

        try {
            String[] selectionArgs = new String[]{fileId};
            int num = ((SQLiteDatabase) database.database).delete((String) database.table, "id = ?", selectionArgs);
            return num > 0;
        } finally {
            database.close2();
        }
    }



    /** The least recently used half of the files of the user's account. */
    public ArrayList getFiles() {
        // Passing true selects rows flagged 1 in is_in_my_account.
        return getLeastRecentlyUsed(true);
    }

    /**
     * Creates the table lazily under a class-wide lock, so concurrent first calls build a single
     * instance; only the first caller's context is used to construct it. The table is opened
     * outside the lock on every call, and each caller must call close2 when done.
     */
    public FileCacheTable getDatabase() {
        Context c = context;
        FileCacheTable instance;
        // One shared table instance, created on first use
        synchronized (FileCacheTable.class) {
            if (FileCacheTable.instance == null) {
                FileCacheTable.instance = new FileCacheTable(c);
            }
            instance = FileCacheTable.instance;
        }
        instance.openDatabase();
        return instance;
    }

    /**
     * Returns the ids of every row whose is_in_my_account flag is 0, with no limit or ordering.
     */
    public ArrayList getUnaccountedIds() {
        FileCacheTable db = getDatabase();

        ArrayList list;
        try {
            String[] selectionArgs = new String[]{String.valueOf(0)};
            list = db.readAll(((SQLiteDatabase) db.database)
                    .query((String) db.table, (String[]) db.columns, "is_in_my_account = ?", selectionArgs, null, null, null, null));
        } finally {
            db.close2();
        }

        return extractIds(list);
    }

    /**
     * Returns the ids of rows whose flag matches accounted, oldest last_use_date first, since the
     * sort is ascending.
     */
    public ArrayList getLeastRecentlyUsed(boolean accounted) {
        FileCacheTable db = getDatabase();
        String table = (String) db.table;
        ArrayList arrayList;
        try {
            // Quantidades de files no banco de dados
            long count = DatabaseUtils.queryNumEntries(
                // Database
                (SQLiteDatabase) db.database,
                // Nome da tabela no banco de dados
                    table
            );

            // The limit is half the row count of the whole table, not of the matching rows, with a
            // floor of 1: 7 rows give 3, while 1 or 0 rows give 1.
            long max = Math.max(count / 2L, 1L);
            PearlUtils.toLogString("getLeastRecentlyUsedFiles limit", max);

            // Essa função indica se o arquivo está na conta (1)
            // ou não na conta (0)
            String[] selectionArgs = new String[]{String.valueOf(accounted ? 1 :0)};
            String limit = String.valueOf(max);
            arrayList = db.readAll(((SQLiteDatabase) db.database)
                    .query(table, (String[]) db.columns, "is_in_my_account = ?", selectionArgs, null, null, "last_use_date", limit));
        } finally {
            db.close2();
        }

        return extractIds(arrayList);
    }

    /**
     * Deletes any existing row with the same id before inserting, so saving again resets both time
     * fields to the current time.
     */
    public FileCacheEntry saveFile(String id, int storageSource, boolean isInMyAccount, int iconTag) {
        FileCacheTable db = getDatabase();

        long id2;
        FileCacheEntry entity;
        try {
            // Verifica se o arquivo já está presente no banco de dados
            FileCacheEntry entity2 = (FileCacheEntry)db.getById(id);
            if (entity2 != null) {
                PearlUtils.logSerializablePair("trying to save file that already exists", id);
                String[] selectionArgs = new String[]{entity2.id};
                ((SQLiteDatabase) db.database).delete((String) db.table, "id = ?", selectionArgs);
            }

            long currentTime = System.currentTimeMillis();
            entity = new FileCacheEntry(id, currentTime, currentTime, storageSource, isInMyAccount, BitUtils.ordinal(iconTag));

            // insert yields -1 on failure, and the method then returns null; the entry is still
            // logged after the finally block.
            id2= db.insert(entity);
        } finally {
            db.close2();
        }

        PearlUtils.toLogString("cache file saved", entity);
        return (id2 == -1) ? null : entity;
    }

    /**
     * Maps entries to their ids in the same order; every element must be a FileCacheEntry, and an
     * empty list yields an empty list.
     */
    public static ArrayList extractIds(ArrayList entities) {
        ArrayList ids = new ArrayList();

        int n = entities.size();
        for (int i = 0; i < n; i++) {
            FileCacheEntry next = (FileCacheEntry)entities.get(i);
            ids.add(next.id);
        }

        return ids;
    }
}
