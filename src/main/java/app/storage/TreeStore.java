/*
 * Persists the tree hierarchy, per-tree pearl blobs, the single user row with id 1 and analytics
 * trackables in SQLite, and turns stored trackables into ServerTrackable objects. Each method gets
 * a DAO singleton, opens it, works inside a transaction where one is begun, and closes the DAO in
 * finally; for TrackableTable that close releases the lock taken on open. Tree, pearl and user
 * data are AMF blobs: methods read a record, deserialize it, change fields, serialize and write
 * the whole row back. Server sync enters through saveTrees, savePearls and
 * updateHashesAndCustomParameters.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import app.assertions.Assertions;
import app.cache2.PearlDao;
import app.cache2.PearlRecord;
import app.cache2.TreeDao;
import app.cache2.TreeRecord;
import app.cache2.UserDao;
import app.cache2.UserRecord;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.itemset.ItemSet;
import app.amf.update.PearlAmfStep;
import app.amf.update.UserAmfStep;

import com.lansano.api.amf.AmfSerializer;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeCustomParametersAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.analytics.trackable.Trackable;
import com.google.android.gms.internal.play_billing.c0_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tracking.ServerTrackable;
import app.arrival.ArrivalUrls;
import app.net2.DrawableUtils;

public final class TreeStore implements ItemSet {
    /**
     * Only clear reads this: 0 wipes the trackable table, any other value wipes the tree and pearl
     * tables and resets the user table.
     */
    public final int kind;
    public final Context context;

    public TreeStore(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * Creates the shared TrackableTable on first use under the class monitor, so concurrent first
     * calls still end with one instance, then opens it, which blocks until the table lock is free.
     * The caller owns the open table and must call close2, or the lock stays held and later
     * openers wait.
     */
    public TrackableTable getTrackableCache() {
        Context context = this.context;
        TrackableTable table;
        synchronized (TrackableTable.class) {
            if (TrackableTable.instance == null) {
                TrackableTable.instance = new TrackableTable(context);
            }
            table = TrackableTable.instance;
        }
        table.openDatabase();
        return table;
    }

    /**
     * Returns every pearl record read in one transaction; the DAO is closed in finally even if
     * findAll throws.
     */
    public ArrayList getAllPearls() {
        PearlUtils.toLogString("getAllPearls");
        PearlDao dao = this.getTreeCache();
        ArrayList pearls;
        try {
            SQLiteDatabase db = (SQLiteDatabase) dao.database;
            db.beginTransaction();
            pearls = dao.findAll();
            // Marked successful before endTransaction, so the read transaction ends with a commit
            // rather than a rollback.
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            dao.close2();
        }
        return pearls;
    }

    /**
     * Returns the stored trees as deserialized TreeAmf objects; rows whose blob fails to
     * deserialize are logged and left out, so the list can be shorter than the table.
     */
    public ArrayList getHierarchy() {
        PearlUtils.toLogString("getHierarchy");
        TreeDao dao = TreeDao.getInstance(this.context);
        // Locked by hand because openDatabase is bypassed to get the readable handle; the finally
        // with close2 covers every exit after this point.
        dao.lock.lock();
        // the hierarchy is only read here, so the readable database is enough
        SQLiteDatabase db = ((SQLiteOpenHelper) dao.helper).getReadableDatabase();
        // Stored on the DAO so its calls below share the same handle this method begins its
        // transaction on.
        dao.database = db;
        ArrayList trees;
        try {
            db.beginTransaction();
            ArrayList records = dao.findAll();
            trees = new ArrayList();
            Iterator item = records.iterator();
            while (item.hasNext()) {
                TreeRecord record = (TreeRecord) item.next();
                TreeAmf amf = new TreeAmf();
                try {
                    // A fresh TreeAmf per row, added only after deserialize returns, keeps a
                    // half-filled object from a failed row out of the list.
                    AmfSerializer.deserialize(amf, record.data);
                    trees.add(amf);
                } catch (Exception ignored) {
                    PearlUtils.logTaggedReversed(amf, "unable to retrieve trees from db");
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            dao.close2();
        }
        return trees;
    }




    /**
     * Returns the TreeDao singleton already opened; the caller must close2 it.
     */
    public TreeDao getHierarchyDb() {
        TreeDao dao = TreeDao.getInstance(this.context);
        dao.openDatabase();
        return dao;
    }

    /**
     * Returns the UserDao singleton already opened; the caller must close2 it.
     */
    public UserDao getUserDb() {
        UserDao dao = UserDao.getInstance(this.context);
        dao.openDatabase();
        return dao;
    }

    /**
     * Same lazy singleton pattern as getTrackableCache, for PearlDao: created once under the
     * PearlDao class monitor, then opened; the caller closes it.
     */
    public PearlDao getTreeCache() {
        Context context = this.context;
        PearlDao dao;
        synchronized (PearlDao.class) {
            if (PearlDao.instance == null) {
                PearlDao.instance = new PearlDao(context);
            }
            dao = PearlDao.instance;
        }
        dao.openDatabase();
        return dao;
    }

    /**
     * Reconciles stored data with the full tree list from the server: new tree ids are inserted,
     * known ids updated, stored trees absent from the list deleted with their pearls, and stale
     * pearl blobs dropped. It also stamps the user row's hierarchy_last_update with the current
     * time. All three DAOs stay open for the whole method and are closed in finally.
     */
    public void saveTrees(List trees) {
        TreeDao hierarchyDao = this.getHierarchyDb();
        PearlDao pearlDao = this.getTreeCache();
        UserDao userDao = this.getUserDb();
        try {
            UserRecord userRecord = (UserRecord) userDao.findById(1L);
            // Requires the user row with id 1, which saveUser inserts when it is missing.
            Assertions.checkNotNull(userRecord);
            int userId = userRecord.id;
            double userLastRightUpdate = userRecord.lastRightUpdate;
            int now = DrawableUtils.now();
            int userLastUpdate = userRecord.lastUpdate;
            byte[] userData = userRecord.data;
            // The whole row is rewritten: every column but hierarchy_last_update keeps its stored
            // value.
            ContentValues cv = new ContentValues();
            cv.put("id", Integer.valueOf(userId));
            cv.put("user_last_right_update", Double.valueOf(userLastRightUpdate));
            cv.put("hierarchy_last_update", Integer.valueOf(now));
            cv.put("last_update", Integer.valueOf(userLastUpdate));
            cv.put("user_data", userData);
            userDao.updateRow(userId, cv);
            ArrayList allTrees = hierarchyDao.findAll();
            // Stored trees and pearls are indexed by id so each incoming tree is matched with two
            // lookups instead of list scans.
            SparseArray existingTreesById = new SparseArray();
            Iterator treeRecordIterator = allTrees.iterator();
            while (treeRecordIterator.hasNext()) {
                TreeRecord treeRecord = (TreeRecord) treeRecordIterator.next();
                existingTreesById.put(treeRecord.id, treeRecord);
            }
            ArrayList allPearls = pearlDao.findAll();
            SparseArray existingPearlsById = new SparseArray();
            Iterator pearlRecordIterator = allPearls.iterator();
            while (pearlRecordIterator.hasNext()) {
                PearlRecord pearlRecord = (PearlRecord) pearlRecordIterator.next();
                existingPearlsById.put(pearlRecord.id, pearlRecord);
            }
            // Ids of incoming trees, used after the loop to find stored trees the server no longer
            // sends.
            SparseArray incomingTreesById = new SparseArray();
            ArrayList newTreeRecords = new ArrayList();
            ArrayList updatedTreeRecords = new ArrayList();
            ArrayList deletedPearlRecords = new ArrayList();
            Iterator amfIterator = trees.iterator();
            while (amfIterator.hasNext()) {
                TreeAmf treeAmf = (TreeAmf) amfIterator.next();
                try {
                    int treeId = treeAmf.treeId;
                    // append is meant for ascending keys but still stores out-of-order ids
                    // correctly.
                    incomingTreesById.append(treeId, treeAmf);
                    TreeRecord existingRecord = (TreeRecord) existingTreesById.get(treeId);
                    // No stored tree with this id means a new row; otherwise the row is replaced
                    // with the incoming data whatever its version.
                    if (existingRecord == null) {
                        PearlUtils.toLogString("creating tree", treeAmf);
                        newTreeRecords.add(TreeRecord.fromAmf(treeAmf));
                    } else {
                        PearlUtils.toLogString("updating tree", treeAmf, "from version", existingRecord.version);
                        updatedTreeRecords.add(TreeRecord.fromAmf(treeAmf));
                    }
                    PearlRecord existingPearl = (PearlRecord) existingPearlsById.get(treeId);
                    // A changed owner forces a pearl reload even when versions match, for example
                    // stored assoId 10 against incoming ownerId 12.
                    boolean pearlReloadNeeded = false;
                    if (existingRecord != null) {
                        int ordering = treeAmf.ownerId;
                        int storedOrdering = existingRecord.assoId;
                        if (storedOrdering != ordering) {
                            pearlReloadNeeded = true;
                        }
                    }
                    // Pearls are kept when none are stored or the stored version is at least the
                    // tree's color, and no reload was forced. Example: stored version 5 and color
                    // 7 gives 5 >= 7 false, so they are queued for deletion; version 7 and color 7
                    // keeps them.
                    if ((existingPearl == null || existingPearl.version >= treeAmf.color) && !pearlReloadNeeded) {
                        // stored pearls are up to date
                    } else {
                        PearlUtils.toLogString("deleting pearls", existingPearl);
                        // The incoming TreeAmf itself is queued for deleteByAmfIds; this also
                        // happens when no pearl is stored but the owner changed.
                        deletedPearlRecords.add(treeAmf);
                    }
                } catch (IOException e) {
                    // A tree whose record cannot be built is logged and skipped, but its id is
                    // already in incomingTreesById, so its stored row is not deleted below.
                    PearlUtils.logTaggedReversed(treeAmf, "unable to save tree in db");
                }
            }
            // Inserts, updates and pearl deletions run as three batches only after every incoming
            // tree is classified.
            hierarchyDao.insertAll(newTreeRecords);
            hierarchyDao.updateAll(updatedTreeRecords);
            pearlDao.deleteByAmfIds(deletedPearlRecords);
            ArrayList removedTreeRecords = new ArrayList();
            // Second pass over the stored trees: any id missing from the incoming list is removed
            // from both tables, so an empty list from the server empties both.
            Iterator removedIterator = allTrees.iterator();
            while (removedIterator.hasNext()) {
                TreeRecord oldRecord = (TreeRecord) removedIterator.next();
                TreeAmf incoming = (TreeAmf) incomingTreesById.get(oldRecord.id);
                if (incoming == null) {
                    removedTreeRecords.add(oldRecord);
                }
            }
            PearlUtils.toLogString("deleting trees and pearls", removedTreeRecords);
            hierarchyDao.deleteByIds(removedTreeRecords);
            pearlDao.deleteByIds(removedTreeRecords);
        } finally {
            // Each DAO is closed even when the sync throws midway.
            userDao.close2();
            pearlDao.close2();
            hierarchyDao.close2();
        }
    }

    /**
     * Stores a new user_last_right_update and stamps last_update with now, copying
     * hierarchy_last_update and user_data from the existing row, which must exist.
     */
    public void saveLastRightUpdate(double newLastRightUpdate) {
        PearlUtils.toLogString("saveLastRightUpdate", newLastRightUpdate);
        UserDao userDao = this.getUserDb();
        try {
            UserRecord userRecord = (UserRecord) userDao.findById(1L);
            Assertions.checkNotNull(userRecord);
            int userId = userRecord.id;
            int hierarchyLastUpdate = userRecord.hierarchyLastUpdate;
            int now = DrawableUtils.now();
            byte[] userData = userRecord.data;
            ContentValues cv = new ContentValues();
            cv.put("id", Integer.valueOf(userId));
            cv.put("user_last_right_update", Double.valueOf(newLastRightUpdate));
            cv.put("hierarchy_last_update", Integer.valueOf(hierarchyLastUpdate));
            cv.put("last_update", Integer.valueOf(now));
            cv.put("user_data", userData);
            userDao.updateRow(userId, cv);
        } finally {
            userDao.close2();
        }
    }

    /**
     * Stores the full TreeAmf as the pearl blob for its tree id unless the stored pearls carry a
     * newer version.
     */
    public void savePearls(TreeAmf treeAmf) {
        PearlUtils.toLogString("savePearls", treeAmf);
        PearlDao pearlDao = this.getTreeCache();
        try {
            SQLiteDatabase db = (SQLiteDatabase) pearlDao.database;
            db.beginTransaction();
            try {
                save: {
                    PearlRecord existingRecord = (PearlRecord) pearlDao.findById(treeAmf.treeId);
                    if (existingRecord != null) {
                        // Only a strictly newer stored version wins: stored 6 against color 5
                        // skips the write, while stored 5 against color 5 overwrites.
                        if (existingRecord.version > treeAmf.color) {
                            // stored pearls are newer
                            break save;
                        }
                        PearlUtils.toLogString("updating pearls", treeAmf);
                    } else {
                        PearlUtils.toLogString("creating pearls", treeAmf);
                    }
                    int pearlId = treeAmf.treeId;
                    int pearlVersion = treeAmf.color;
                    // The new record passes init false, retry count 0 and dirty false, replacing
                    // the earlier values of an existing row.
                    boolean init = false;
                    int retryCount = 0;
                    boolean dirty = false;
                    byte[] data = AmfSerializer.serialize(treeAmf);
                    PearlRecord savedPearl = new PearlRecord(pearlId, pearlVersion, init, retryCount, dirty, data);
                    pearlDao.upsert(pearlId, savedPearl);
                }
            } catch (IOException e) {
                // A serialization failure is logged and nothing is written, yet the transaction is
                // still committed.
                PearlUtils.logTaggedReversed(treeAmf, "unable to save pearls in db ");
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            pearlDao.close2();
        }
    }

    /**
     * Writes the serialized user into row 1, inserting it with 0.0, 0 and the current time on
     * first save; otherwise it keeps the right and hierarchy timestamps and refreshes last_update.
     */
    public void saveUser(UserAmf userAmf) {
        PearlUtils.toLogString("saveUser", userAmf);
        UserDao userDao = null;
        try {
            userDao = this.getUserDb();
            UserRecord userRecord = (UserRecord) userDao.findById(1L);
            byte[] data = AmfSerializer.serialize(userAmf);
            if (userRecord == null) {
                UserRecord newRecord = new UserRecord(1, 0.0D, 0, DrawableUtils.now(), data);
                userDao.insert(newRecord);
            } else {
                int userId = userRecord.id;
                double lastRightUpdate = userRecord.lastRightUpdate;
                int hierarchyLastUpdate = userRecord.hierarchyLastUpdate;
                int now = DrawableUtils.now();
                ContentValues cv = new ContentValues();
                cv.put("id", Integer.valueOf(userId));
                cv.put("user_last_right_update", Double.valueOf(lastRightUpdate));
                cv.put("hierarchy_last_update", Integer.valueOf(hierarchyLastUpdate));
                cv.put("last_update", Integer.valueOf(now));
                cv.put("user_data", data);
                userDao.updateRow(userId, cv);
            }
        } catch (IOException e) {
            PearlUtils.logTaggedReversed(userAmf, "unable to save user");
        } finally {
            // getUserDb is called inside the try, so the DAO is still null here if obtaining it
            // failed.
            if (userDao != null) {
                userDao.close2();
            }
        }
    }

    /**
     * Replaces the customParameters inside each stored pearl blob whose tree id is in the list;
     * ids with no pearl row are ignored, and for a repeated id the last entry wins because put
     * overwrites.
     */
    public void saveCustomParameters(List customParameters) {
        PearlDao pearlDao = this.getTreeCache();
        try {
            SQLiteDatabase db = (SQLiteDatabase) pearlDao.database;
            db.beginTransaction();
            ArrayList treeIds = new ArrayList();
            SparseArray customParamByTreeId = new SparseArray();
            Iterator it = customParameters.iterator();
            while (it.hasNext()) {
                TreeCustomParametersAmf cp = (TreeCustomParametersAmf) it.next();
                int treeId = cp.treeId;
                treeIds.add(Integer.valueOf(treeId));
                customParamByTreeId.put(treeId, cp);
            }
            ArrayList pearlRecords = pearlDao.findByIds(treeIds);
            ArrayList updatedPearlRecords = new ArrayList();
            try {
                Iterator pearlRecordIterator = pearlRecords.iterator();
                while (pearlRecordIterator.hasNext()) {
                    PearlRecord pearlRecord = (PearlRecord) pearlRecordIterator.next();
                    TreeAmf pearlAmf = pearlRecord.toAmf();
                    TreeCustomParametersAmf updatedCustomParameters = (TreeCustomParametersAmf) customParamByTreeId.get(pearlRecord.id);
                    pearlAmf.customParameters = updatedCustomParameters; // store custom parameters
                    byte[] serialized = AmfSerializer.serialize(pearlAmf);
                    updatedPearlRecords.add(pearlRecord.withData(serialized));
                }
            } catch (IOException e) {
                // On a serialization error the loop stops, but records already rebuilt are still
                // written by updateAll below.
                PearlUtils.logString("error trying to save backgorund alpha");
            }
            pearlDao.updateAll(updatedPearlRecords);
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            pearlDao.close2();
        }
    }

    /**
     * Finds the pearl row with id pearlId and, among its neighbours, the PearlAmf whose id equals
     * accessLevel, then sets its title and its accessLevel to 1 for an empty title, 0 otherwise.
     * With no matching neighbour the blob is written back unchanged; a missing row writes nothing.
     */
    public void setPearlTitle(String pearlTitle, int accessLevel, int pearlId) {
        Object[] logArgs = new Object[3];
        logArgs[0] = "setPearlTitle";
        logArgs[1] = pearlTitle;
        boolean isEmpty = pearlTitle.isEmpty();
        logArgs[2] = Boolean.valueOf(isEmpty);
        PearlUtils.toLogString(logArgs);
        PearlDao pearlDao = this.getTreeCache();
        try {
            SQLiteDatabase db = (SQLiteDatabase) pearlDao.database;
            db.beginTransaction();
            try {
                PearlRecord pearlRecord = (PearlRecord) pearlDao.findById(pearlId);
                if (pearlRecord != null) {
                    TreeAmf pearlAmf = pearlRecord.toAmf();
                    Assertions.checkNotNull(pearlAmf.neighbours);
                    Iterator pearlIterator = pearlAmf.neighbours.iterator();
                    while (pearlIterator.hasNext()) {
                        PearlAmf neighbour = (PearlAmf) pearlIterator.next();
                        int currentPearlId = neighbour.id;
                        if (currentPearlId == accessLevel) {
                            neighbour.title = pearlTitle;
                            neighbour.accessLevel = isEmpty ? 1 : 0;
                            break;
                        }
                    }
                    byte[] serializedTreeAmf = AmfSerializer.serialize(pearlAmf);
                    PearlRecord updatedPearlRecord = pearlRecord.withData(serializedTreeAmf);
                    pearlDao.updateRow(updatedPearlRecord.id, PearlDao.contentValuesOf(updatedPearlRecord));
                }
            } catch (IOException e) {
                PearlUtils.logObject("unable to set pearl name");
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            pearlDao.close2();
        }
    }

    /**
     * Copies thumbnail and preview from the server trees into both the stored tree blobs and the
     * pearl blobs, and customParameters into the pearl blobs only. The tables are updated in
     * separate transactions, so a failure in the pearl phase leaves the tree changes already
     * committed.
     */
    public void updateHashesAndCustomParameters(List trees) {
        PearlUtils.toLogString("updateHashesAndCustomParameters");
        ArrayList treeIds = new ArrayList();
        SparseArray serverTreeById = new SparseArray();
        Iterator it = trees.iterator();
        while (it.hasNext()) {
            TreeAmf serverTree = (TreeAmf) it.next();
            int treeId = serverTree.treeId;
            treeIds.add(Integer.valueOf(treeId));
            serverTreeById.put(treeId, serverTree);
        }
        TreeDao treeDao = this.getHierarchyDb();
        try {
            SQLiteDatabase db = (SQLiteDatabase) treeDao.database;
            db.beginTransaction();
            ArrayList storedTreeRecords = treeDao.findByIds(treeIds);
            ArrayList updatedTreeRecords = new ArrayList();
            try {
                Iterator treeRecordIterator = storedTreeRecords.iterator();
                while (treeRecordIterator.hasNext()) {
                    TreeRecord treeRecord = (TreeRecord) treeRecordIterator.next();
                    TreeAmf storedTreeAmf = treeRecord.toAmf();
                    TreeAmf serverTree = (TreeAmf) serverTreeById.get(storedTreeAmf.treeId);
                    storedTreeAmf.thumbnail = serverTree.thumbnail;
                    storedTreeAmf.preview = serverTree.preview;
                    AssociationAmf association = storedTreeAmf.association;
                    // The association is refreshed only when it points at this same tree; its
                    // image takes the thumbnail and its thumbnail takes the preview.
                    if (association != null && association.id == storedTreeAmf.treeId) {
                        association.image = storedTreeAmf.thumbnail;
                        association.thumbnail = storedTreeAmf.preview;
                    }
                    byte[] serializedTreeAmf = AmfSerializer.serialize(storedTreeAmf);
                    // The row keeps its id, assoId and version, so only the blob changes and the
                    // assoId that saveTrees compares with ownerId stays as it was.
                    TreeRecord updatedRecord = new TreeRecord(treeRecord.id, treeRecord.assoId, treeRecord.version, serializedTreeAmf);
                    updatedTreeRecords.add(updatedRecord);
                }
            } catch (IOException e) {
                PearlUtils.logString("error trying to persist hash updates");
            }
            treeDao.updateAll(updatedTreeRecords);
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            treeDao.close2();
        }
        // Second phase on the pearl table, using the same ids and server map as the tree phase.
        PearlDao pearlDao = this.getTreeCache();
        try {
            SQLiteDatabase db = (SQLiteDatabase) pearlDao.database;
            db.beginTransaction();
            ArrayList storedPearlRecords = pearlDao.findByIds(treeIds);
            ArrayList updatedPearlRecords = new ArrayList();
            try {
                Iterator pearlIterator = storedPearlRecords.iterator();
                while (pearlIterator.hasNext()) {
                    PearlRecord pearlRecord = (PearlRecord) pearlIterator.next();
                    TreeAmf storedPearlAmf = pearlRecord.toAmf();
                    TreeAmf serverTree = (TreeAmf) serverTreeById.get(storedPearlAmf.treeId);
                    byte[] thumbnail = serverTree.thumbnail;
                    storedPearlAmf.thumbnail = thumbnail;
                    byte[] preview = serverTree.preview;
                    storedPearlAmf.preview = preview;
                    TreeCustomParametersAmf customParameters = serverTree.customParameters;
                    storedPearlAmf.customParameters = customParameters; // store custom parameters
                    AssociationAmf association = storedPearlAmf.association;
                    if (association != null && association.id == storedPearlAmf.treeId) {
                        association.image = thumbnail;
                        association.thumbnail = preview;
                    }
                    byte[] serializedTreeAmf = AmfSerializer.serialize(storedPearlAmf);
                    PearlRecord updatedRecord = pearlRecord.withData(serializedTreeAmf);
                    updatedPearlRecords.add(updatedRecord);
                }
            } catch (IOException e) {
                PearlUtils.logString("error trying to persist hash updates");
            }
            pearlDao.updateAll(updatedPearlRecords);
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            pearlDao.close2();
        }
    }

    /**
     * Applies pearlKind to the neighbour whose id is pearlId inside the pearl row with id
     * accessLevel, then writes the re-serialized blob back. A missing row is only logged; a row
     * without a matching neighbour is rewritten unchanged.
     */
    public void updatePearl(int pearlId, int accessLevel, PearlAmfStep pearlKind) {
        PearlDao pearlDao = this.getTreeCache();
        try {
            SQLiteDatabase db = (SQLiteDatabase) pearlDao.database;
            db.beginTransaction();
            try {
                PearlRecord existingPearlRecord = (PearlRecord) pearlDao.findById(accessLevel);
                if (existingPearlRecord != null) {
                    TreeAmf treeAmf = existingPearlRecord.toAmf();
                    Assertions.checkNotNull(treeAmf.neighbours);
                    for (PearlAmf currentPearlAmf : (List<PearlAmf>) treeAmf.neighbours) {
                        int currentPearlId = currentPearlAmf.id;
                        if (currentPearlId == pearlId) {
                            PearlUtils.toLogString("old pearlAmf", currentPearlAmf);
                            pearlKind.applyToPearl(currentPearlAmf);
                            PearlUtils.toLogString("new pearlAmf", currentPearlAmf);
                            break;
                        }
                    }
                    PearlUtils.toLogString("treeAmf", treeAmf);
                    byte[] serializedTreeAmf = AmfSerializer.serialize(treeAmf);
                    PearlRecord updatedPearlRecord = existingPearlRecord.withData(serializedTreeAmf);
                    int updatedPearlId = updatedPearlRecord.id;
                    ContentValues treeContentValues = PearlDao.contentValuesOf(updatedPearlRecord);
                    pearlDao.updateRow(updatedPearlId, treeContentValues);
                } else {
                    PearlUtils.logSerializablePair("pearl not found", pearlId);
                }
            } catch (IOException e) {
                // Logged with both ids; the transaction is still committed even though nothing was
                // written.
                PearlUtils.toLogString("unable to update pearl with id", pearlId, "in tree", accessLevel);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            pearlDao.close2();
        }
    }

    // Override getAll from the ItemSet interface
    @Override
    public ArrayList getAll() {
        // The return value is computed while the lock is held, and the finally then releases it.
        TrackableTable trackableTable = this.getTrackableCache();
        try {
            return trackableTable.findAll();
        } finally {
            trackableTable.close2();
        }
    }

    // Override filter from the ItemSet interface
    @Override
    public ArrayList filter(List trackables) {
        // Each Trackable becomes a ServerTrackable with a name built from the lowercased label,
        // state 0 and the same count, in input order.
        ArrayList serverTrackables = new ArrayList();

        Iterator it = trackables.iterator();
        while (it.hasNext()) {
            Trackable trackable = (Trackable) it.next();
            ServerTrackable serverTrackable = new ServerTrackable();

            String label = trackable.label.toString();
            String lowerLabel = label.toLowerCase(Locale.US);

            // "arrival." labels get the environment prefix
            if (lowerLabel != null && lowerLabel.startsWith("arrival.")) {
                // Resolved once and cached in ArrivalUrls.environmentPrefix ("dev8." when the
                // isdev property is set, otherwise no prefix), so later labels reuse it without
                // asking the session again. Example: "Arrival.Open" is lowercased to
                // "arrival.open", which is passed with the prefix to build the name.
                String prefix = ArrivalUrls.environmentPrefix;
                if (prefix == null) {
                    // developer mode uses its own prefix
                    if (SessionManager.instance.httpClient.getBooleanProperty("isdev")) {
                        ArrivalUrls.environmentPrefix = "dev8.";
                    } else {
                        ArrivalUrls.environmentPrefix = "";
                    }
                    prefix = ArrivalUrls.environmentPrefix;
                }

                StringBuilder urlBuilder = new StringBuilder();
                serverTrackable.name = c0_2.append(urlBuilder, prefix, lowerLabel);
            } else {
                serverTrackable.name = ArrivalUrls.formatUrl(3, lowerLabel);
            }

            // Only count is carried over from the Trackable; its date is not.
            serverTrackable.state = 0;
            serverTrackable.count = trackable.count;

            serverTrackables.add(serverTrackable);
        }

        return serverTrackables;
    }

    /**
     * Records the outcome of a resource prefetch for one pearl row, keeping version, dirty flag
     * and blob as stored; with no row nothing is written.
     */
    public void updatePrefetchStatus(int pearlId, boolean prefetchCompleted, boolean prefetchFailed) {
        PearlUtils.toLogString("updatePrefetchStatus");
        PearlDao pearlDao = this.getTreeCache();
        try {
            SQLiteDatabase db = (SQLiteDatabase) pearlDao.database;
            db.beginTransaction();

            PearlRecord existingPearlRecord = (PearlRecord) pearlDao.findById(pearlId);
            // a repeated failure also marks the prefetch as done
            boolean updatedPrefetchCompleted = prefetchCompleted || (prefetchFailed && existingPearlRecord != null && existingPearlRecord.prefetchErrorCount >= 1);

            if (existingPearlRecord != null) {
                int id = existingPearlRecord.id;
                int version = existingPearlRecord.version;
                // Example: a row with 0 errors that fails becomes 1 with the prefetch still not
                // done; failing again with 1 stored gives 2 and, by the rule above, done.
                int errorCount = existingPearlRecord.prefetchErrorCount + (prefetchFailed ? 1 : 0);
                boolean dirty = existingPearlRecord.dirty;
                byte[] data = existingPearlRecord.data;

                ContentValues cv = new ContentValues();
                cv.put("id", Integer.valueOf(id));
                cv.put("pearls_version", Integer.valueOf(version));
                cv.put("pearls_resource_prefetch_done", Boolean.valueOf(updatedPrefetchCompleted));
                cv.put("pearls_prefetch_error_count", Integer.valueOf(errorCount));
                cv.put("pearls_dirty", Boolean.valueOf(dirty));
                cv.put("pearls_data", data);

                pearlDao.updateRow(id, cv);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            pearlDao.close2();
        }
    }

    // Reads the user through a read-only opening of the user table
    public UserRecord getReadOnlyUser() {
        // Uses openReadable instead of getUserDb, so this read skips openDatabase; close2 in
        // finally runs after the record is fetched.
        PearlUtils.toLogString("getUserForReadOnly");
        UserDao userDao = UserDao.getInstance(this.context);
        userDao.openReadable();
        try {
            return (UserRecord) userDao.findById(1L);
        } finally {
            userDao.close2();
        }
    }

    // Clear all data
    @Override
    public void clear() {
        switch (this.kind) {
            case 0: {
                // Kind 0 empties only the trackable table, under its lock.
                TrackableTable trackableTable = this.getTrackableCache();
                try {
                    trackableTable.clear();
                } finally {
                    trackableTable.close2();
                }
                break;
            }
            default: {
                PearlUtils.toLogString("deleteAll");
                // Otherwise the tree and pearl tables are emptied one after the other, each with
                // its own open and close, so the two clears are not atomic together.
                TreeDao treeDao = this.getHierarchyDb();
                try {
                    treeDao.clear();
                } finally {
                    treeDao.close2();
                }
                PearlDao pearlDao = this.getTreeCache();
                try {
                    pearlDao.clear();
                } finally {
                    pearlDao.close2();
                }
                UserDao userDao = this.getUserDb();
                try {
                    // the user row is kept across the reset
                    UserRecord userRecord = (UserRecord) userDao.findById(1L);
                    userDao.clear();
                    // none yet on a first login
                    if (userRecord != null) {
                        // Re-inserting the saved record keeps row 1 with all its stored fields,
                        // while any other rows of the user table are dropped.
                        userDao.insert(userRecord);
                    }
                } finally {
                    userDao.close2();
                }
                break;
            }
        }
    }

    // Add trackable method
    public Trackable addTrackable(String trackableId, Date eventDate) {
        // Inserts a zero-count row for trackableId at eventDate, then reads it back under the same
        // lock; if the insert is rejected, queryById returns whatever row already has this id. Any
        // exception is logged by message and yields null, and close2 still runs.
        TrackableTable trackableTable = this.getTrackableCache();
        try {
            trackableTable.insertTrackable(trackableId, eventDate);
            return (Trackable) trackableTable.queryById(trackableId);
        } catch (Exception e) {
            PearlUtils.logSerializable(e.getMessage());
            return null;
        } finally {
            trackableTable.close2();
        }
    }

    /**
     * Loads user row 1, applies userStep to its deserialized UserAmf and writes it back with
     * last_update set to now, copying the other timestamps. userAmf is declared before the try so
     * the catch can log it; it is still null there if toUserAmf itself threw.
     */
    public void updateUser(UserAmfStep userStep) {
        UserDao userDao = this.getUserDb();
        UserAmf userAmf = null;
        try {
            UserRecord userRecord = (UserRecord) userDao.findById(1L);
            Assertions.checkNotNull(userRecord);
            userAmf = userRecord.toUserAmf();
            userStep.applyToUser(userAmf);
            byte[] data = AmfSerializer.serialize(userAmf);
            int userId = userRecord.id;
            double lastRightUpdate = userRecord.lastRightUpdate;
            int hierarchyLastUpdate = userRecord.hierarchyLastUpdate;
            int now = DrawableUtils.now();
            ContentValues cv = new ContentValues();
            cv.put("id", Integer.valueOf(userId));
            cv.put("user_last_right_update", Double.valueOf(lastRightUpdate));
            cv.put("hierarchy_last_update", Integer.valueOf(hierarchyLastUpdate));
            cv.put("last_update", Integer.valueOf(now));
            cv.put("user_data", data);
            userDao.updateRow(userId, cv);
        } catch (IOException e) {
            PearlUtils.logTaggedReversed(userAmf, "unable to save user");
        } finally {
            userDao.close2();
        }
    }
}
