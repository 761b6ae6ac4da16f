/*
 * Writes the results of a user sync into the local cache on a background thread, then passes the
 * sync arguments on to the owner's listener. doInBackground saves the last right update time and
 * the edited trees. For each association sync output whose association is loaded, it then merges
 * internally updated trees, applies newer externally updated trees and deletes removed trees.
 * onPostExecute forwards the arguments exactly as the constructor received them, whatever
 * doInBackground did.
 */
package app.cache.sync;

import app.assertions.Assertions;
import app.background.SelectableTask;

import app.cache2.PearlDao;
import app.cache2.PearlRecord;
import app.cache2.TreeDao;
import app.cache2.TreeRecord;

import app.core.SessionManager;

import app.database.PearlUtils;

import app.dispatch.TreeManager;

import app.storage.CacheDaoManager;

import app.tree.NodeId;

import com.lansano.api.amf.AmfSerializer;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeHistoryAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncInputAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf;
import com.lansano.api.amf.tree.sync.UserSyncOutputAmf;

import flex.messaging.io.ArrayCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SyncSaveTask extends SelectableTask {
    public final List associationSyncs;
    public final UserSyncOutputAmf syncOutput;
    /**
     * The tree and pearl id collections, revision, counts and extra entries are only held so they
     * can be forwarded in onPostExecute. doInBackground does not read them.
     */
    public final ArrayCollection treeIds;
    public final ArrayCollection pearlIds;
    public final long revision;
    public final int pearlCount;
    public final List extraEntries;
    public final int resultCount;
    /**
     * Supplies the association inputs that doInBackground matches against, and the listener that
     * onPostExecute notifies.
     */
    public final UserSyncRunner owner;


    public SyncSaveTask(final UserSyncRunner userSyncRunner, final UserSyncOutputAmf theSyncOutput, final List theAssociationSyncs, final ArrayCollection theEditos, final ArrayCollection theEditoIds, final long theRevision,
                        final int thePearlCount, final List theExtraEntries, final int theResultCount) {
        super("CachedAmfTreeService", 0);
        owner = userSyncRunner;

        syncOutput = theSyncOutput;
        associationSyncs = theAssociationSyncs;
        treeIds = theEditos;
        pearlIds = theEditoIds;
        revision = theRevision;
        pearlCount = thePearlCount;
        extraEntries = theExtraEntries;
        resultCount = theResultCount;
    }	    

    @Override
    public final Object doInBackground(final Object... params) {
        final SessionManager currentInstance = SessionManager.instance;
        // With no current user nothing is written, but onPostExecute still forwards the sync
        // results.
        if (currentInstance.currentUser == null) {
            return null;
        }
        final CacheDaoManager cacheDaoManager = new CacheDaoManager(currentInstance.application, 1);


        final UserSyncOutputAmf theOutput = syncOutput;

        // save user (last right update)
        cacheDaoManager.saveLastRightUpdate(theOutput.userSyncTime);

        // save editos
        final ArrayList userSyncEditos = theOutput.userSyncEditos;
        // A null or empty list of edited trees skips the tree save.
        if (userSyncEditos != null && !userSyncEditos.isEmpty()) {
            cacheDaoManager.saveTrees(userSyncEditos);
        }

        for (Object iO : associationSyncs) {
            AssociationSyncOutputAmf output = (AssociationSyncOutputAmf) iO;
            final int associationVersion = output.associationVersion;

            // Outputs whose association, looked up by associationVersion, is not loaded are
            // skipped entirely. For those, no merge, update or deletion happens.
            if (((TreeManager) currentInstance.getNavigationManager().tertiary).getOrCreateAssociation(new NodeId(associationVersion)).isLoaded()) {
                // detectInternallyUpdatedTrees
                for (Object joO : owner.associationInputs) {

                    final AssociationSyncInputAmf j = (AssociationSyncInputAmf) joO;
                    // An input matches when its associationId equals the output's
                    // associationVersion. Only matching inputs with a non-empty addedAssociations
                    // list get the internal merge.
                    if (j.associationId == associationVersion) {
                        final List addedAssociations = j.addedAssociations;
                        if (addedAssociations != null && !addedAssociations.isEmpty()) {
                            // internally updated
                            final int inputAssociationId = j.associationId;
                            final int assoVersion = output.associationId;
                            final ArrayList removedAssociations = output.removedAssociations;

                            PearlUtils.toLogString("saveInternallyUpdatedTrees",
                                    inputAssociationId, assoVersion, addedAssociations, removedAssociations);

                            // Both DAOs stay open for the whole merge and are closed in the
                            // finally block, pearls first.
                            final TreeDao db = cacheDaoManager.getHierarchyDb();
                            final PearlDao dbPearls = cacheDaoManager.getTreeCache();
                            try {
                                // Records whether the root tree was among the merged trees and got
                                // its association sourceId set. If it stays false, the root is
                                // updated separately after the loop.
                                boolean rootUpdated = false;
                                for (Object editedTreeO : addedAssociations) {

                                    final TreeAmf tree = (TreeAmf) editedTreeO;
                                    try {
                                        for (Object neighbourO : tree.neighbours) {
                                            final PearlAmf pearl = (PearlAmf) neighbourO;
                                            // Only pearls with id 0 are matched. Each one takes
                                            // its id, depth and parentTree from the first removed
                                            // pearl whose status equals its own, and the search
                                            // restarts from the start of the removed list for
                                            // every pearl.
                                            if (pearl.id == 0) {
                                                boolean found = false;
                                                for (Object removedAssOfallObjects : removedAssociations) {
                                                    // match each pearl of this tree and replace...
                                                    final PearlAmf removedPearl = (PearlAmf) removedAssOfallObjects;
                                                    if (removedPearl.status == pearl.status) {

                                                        pearl.id = removedPearl.id;
                                                        pearl.depth = removedPearl.depth;
                                                        // add the child subtree/tree if necessary
                                                        final TreeAmf parentTree = removedPearl.parentTree;
                                                        pearl.parentTree = parentTree;
                                                        if (parentTree != null) {
                                                            final int parentTreeId = parentTree.ownerId;
                                                            // A parent tree is inserted only if it has the same
                                                            // ownerId as this tree and is not yet in the
                                                            // hierarchy table. Its modifiedCount must be 0 and
                                                            // is set to 1 before the insert.
                                                            if (parentTreeId == tree.ownerId) {
                                                                if (db.findById((long) parentTree.treeId) == null) {
                                                                    Assertions.checkTrue(parentTree.modifiedCount == 0);
                                                                    parentTree.modifiedCount = 1;
                                                                    PearlUtils.toLogString("creating subtree", parentTree);
                                                                    db.insert(TreeRecord.fromAmf(parentTree));
                                                                } else {
                                                                    // already present
                                                                    PearlUtils.logPair(parentTree, "no need to add subtree");
                                                                }

                                                            }

                                                        }
                                                        found = true;
                                                        break;
                                                    }
                                                }
                                                if (!found) {
                                                    PearlUtils.logTagged(pearl, "noMatchingCreatedPearlFound");
                                                }

                                            }
                                        }

                                        // The stored record must exist. If it does not, reading
                                        // its data throws a NullPointerException, which the catch
                                        // below logs before moving on to the next tree.
                                        final TreeRecord oldTreeRecord = (TreeRecord) db.findById((long) tree.treeId);

                                        final TreeAmf oldTree = new TreeAmf();
                                        AmfSerializer.deserialize(oldTree, oldTreeRecord.data);

                                        // merge values: the tree as sent carries no parent id, the stored one keeps it
                                        tree.parentId = oldTree.parentId;
                                        final List oldNeighbours = tree.neighbours;
                                        // The hierarchy row is built while neighbours is null. The
                                        // list is put back afterwards, so the pearl cache receives
                                        // the whole tree with its pearls serialized.
                                        tree.neighbours = null;
                                        // A root keeps the association stored locally. It is
                                        // marked as updated only when its treeId equals the
                                        // input's associationId, in which case sourceId becomes
                                        // assoVersion.
                                        if (tree.treeId == tree.ownerId) {// it's the root
                                            final AssociationAmf association = oldTree.association;
                                            Assertions.checkNotNull(association);
                                            tree.association = association;
                                            // is the root in the list of updated associations
                                            final int oldTreeId = tree.treeId;
                                            if (oldTreeId == inputAssociationId) {
                                                rootUpdated = true;
                                                association.sourceId = assoVersion;
                                            }
                                        }
                                        // The tree's color becomes assoVersion. It is also the
                                        // second PearlRecord argument below, the same value that
                                        // the external-update path compares against stored
                                        // versions.
                                        tree.color = assoVersion;
                                        PearlUtils.toLogString("updating tree", tree, "with pearlcount", tree.pearlCount);
                                        final TreeRecord treeRecord = TreeRecord.fromAmf(tree);
                                        db.updateRow(treeRecord.id, TreeDao.toValues(treeRecord));

                                        tree.neighbours = oldNeighbours;

                                        // pearls
                                        PearlUtils.toLogString("updating pearls", tree);
                                        final int treeId = tree.treeId;
                                        dbPearls.upsert(treeId, new PearlRecord(treeId, tree.color, false, 0, true, AmfSerializer.serialize(tree)));
                                    } catch (IOException | ClassNotFoundException | NullPointerException e) {
                                        PearlUtils.logTaggedReversed(tree, "unable to saveInternallyUpdatedTree");
                                    }
                                }

                                // the root was not among the updated trees: store the association version on it
                                if (!rootUpdated) {
                                    try {
                                        // The root is loaded by the input's associationId. A
                                        // missing row or missing association throws a
                                        // NullPointerException, which is logged and skipped.
                                        final TreeRecord rootRecord = (TreeRecord) db.findById((long) inputAssociationId);
                                        final TreeAmf rootTree = new TreeAmf();
                                        AmfSerializer.deserialize(rootTree, rootRecord.data);
                                        final AssociationAmf association = rootTree.association;
                                        association.sourceId = assoVersion;
                                        PearlUtils.toLogString("updating tree", rootTree);
                                        final TreeRecord rootTreeRecord = TreeRecord.fromAmf(rootTree);
                                        db.updateRow(rootTreeRecord.id, TreeDao.toValues(rootTreeRecord));
                                    } catch (IOException | ClassNotFoundException | NullPointerException e) {
                                        PearlUtils.logSingle("unable to save assoVersion in saveInternallyUpdatedTree");
                                    }
                                }
                            } finally {
                                dbPearls.close2();
                                db.close2();
                            }
                        }
                    }
                }

                // save externally updated trees
                final List updatedTrees = output.addedAssociations;
                if (!updatedTrees.isEmpty()) {
                    PearlUtils.toLogString("saveExternallyUpdatedTrees", updatedTrees);
                    final TreeDao db = cacheDaoManager.getHierarchyDb();
                    final PearlDao dbPearls = cacheDaoManager.getTreeCache();
                    try {
                        for (Object oEdito : updatedTrees) {
                            // save each tree
                            final TreeAmf tree = (TreeAmf) oEdito;
                            final int treeId = tree.treeId;
                            final long id = treeId;
                            try {

                                final TreeRecord treeRecord = (TreeRecord) db.findById(id);
                                // Externally updated trees that are not already in the hierarchy
                                // table are ignored.
                                if (treeRecord == null) {
                                    PearlUtils.logSerializableTriple("got externally updated tree", tree, "but there was no tree in db");
                                    continue;
                                }

                                // The update applies only when the stored version is lower than
                                // the incoming color. For example, stored 3 and incoming 5 updates
                                // the tree, while 5 and 5 skips the tree, its pearls and its
                                // subtrees.
                                if (treeRecord.version < tree.color) {
                                    TreeAmf oldEdito = new TreeAmf();
                                    AmfSerializer.deserialize(oldEdito, treeRecord.data);
                                    final List oldNeighbours = tree.neighbours;
                                    tree.neighbours = null;

                                    // The locally stored modifiedCount overrides the incoming one.
                                    tree.modifiedCount = oldEdito.modifiedCount;

                                    if (tree.treeId == tree.ownerId) {// it's the root
                                        final AssociationAmf association = oldEdito.association;
                                        Assertions.checkNotNull(association);
                                        final AssociationAmf oldAssociation = tree.association;
                                        // The stored association is kept, but its order is taken
                                        // from the incoming association. If the incoming tree has
                                        // no association, order resets to 0 unless the flags equal
                                        // 2.
                                        if (oldAssociation != null) {
                                            association.order = oldAssociation.order;
                                        } else {
                                            if (tree.flags != 2) {
                                                association.order = 0;
                                            }
                                        }

                                        tree.association = association;
                                    }
                                    PearlUtils.toLogString("updating tree", tree);
                                    final TreeRecord treeRecord1 = TreeRecord.fromAmf(tree);
                                    db.updateRow(treeRecord1.id, TreeDao.toValues(treeRecord1));

                                    tree.neighbours = oldNeighbours;

                                    // pearls
                                    final PearlRecord oldPearlRecord = (PearlRecord) dbPearls.findById(id);
                                    // The pearl cache is kept only when its version is strictly
                                    // greater than the incoming color. For example, version 5
                                    // against color 5 is rewritten.
                                    if (oldPearlRecord != null && oldPearlRecord.version > tree.color) {
                                        PearlUtils.logSerializableTriple("externally updated tree", tree, "has pearls already up to date in db");
                                    } else {
                                        if (oldPearlRecord == null) {
                                            PearlUtils.logTriple("got externally updated tree", tree, "but there was no pearls in db");
                                            PearlUtils.toLogString("creating pearls", tree);
                                        } else {
                                            PearlUtils.toLogString("updating pearls", tree);
                                        }
                                        dbPearls.upsert(treeId, new PearlRecord(tree.treeId, tree.color, false, 0, true, AmfSerializer.serialize(tree)));
                                    }


                                    // Subtrees are created the same way as in the internal merge.
                                    // In addition, a new subtree must not carry its own
                                    // neighbours.
                                    for (Object o : tree.neighbours) {
                                        final PearlAmf pearl = (PearlAmf) o;
                                        final TreeAmf child = pearl.parentTree;
                                        if (child != null) {
                                            final int childOrdering = child.ownerId;
                                            if (childOrdering == tree.ownerId) {
                                                final Object subTreeRecord = db.findById((long) child.treeId);
                                                if (subTreeRecord == null) {
                                                    Assertions.checkTrue(child.modifiedCount == 0);
                                                    Assertions.checkTrue(child.neighbours == null);
                                                    child.modifiedCount = 1;
                                                    PearlUtils.toLogString("creating subtree", child);
                                                    db.insert(TreeRecord.fromAmf(child));
                                                } else {
                                                    // already present
                                                    PearlUtils.logPair(child, "no need to add subtree");
                                                }

                                            }

                                        }
                                    }
                                }

                            } catch (IOException | ClassNotFoundException e) {
                                PearlUtils.logTaggedReversed(tree, "unable to save tree in db");
                            }
                        }
                    } finally {
                        dbPearls.close2();
                        db.close2();
                    }
                }

                final ArrayList deletedEditos = output.updatedAssociations;
                // The history entries in updatedAssociations are treated as deletions. A history
                // whose tree id also appears among the edited trees saved earlier is kept. For
                // example, history tree 12 is not deleted when tree 12 was just saved.
                if (deletedEditos != null && !deletedEditos.isEmpty()) {
                    ArrayList onlyDeletedEditos = new ArrayList();
                    histories:
                    for (Object historyO : deletedEditos) {
                        final TreeHistoryAmf history = ((TreeHistoryAmf) historyO);
                        final TreeAmf theEdito = history.historyTree;
                        if (userSyncEditos != null) {
                            for (Object updatedO : userSyncEditos) {
                                final TreeAmf theUpdatedEdito = (TreeAmf) updatedO;
                                final int theUpdatedEditoId = theUpdatedEdito.treeId;
                                if (theUpdatedEditoId == theEdito.treeId) {
                                    // it's updated, not deleted !
                                    continue histories;
                                }
                            }
                        }
                        onlyDeletedEditos.add(history.historyTree);
                    }
                    PearlUtils.toLogString("deleteTrees", onlyDeletedEditos);

                    // The same filtered list is deleted from the hierarchy table and then from the
                    // pearl cache. Each DAO is closed in its own finally block.
                    final TreeDao treeDb = cacheDaoManager.getHierarchyDb();
                    try {
                        treeDb.deleteByAmfIds(onlyDeletedEditos);
                    } finally {
                        treeDb.close2();
                    }

                    final PearlDao pearlDao = cacheDaoManager.getTreeCache();
                    try {
                        pearlDao.deleteByAmfIds(onlyDeletedEditos);
                    } finally {
                        pearlDao.close2();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(final Object oResult) {
        PearlUtils.toLogString("synchro saved in db");

        owner.listener.onSyncCompleted(associationSyncs, syncOutput, treeIds, pearlIds, revision, pearlCount, extraEntries, resultCount);
    }

}
