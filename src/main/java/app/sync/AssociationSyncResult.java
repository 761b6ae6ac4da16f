package app.sync;

import app.core.SessionManager;
import app.dispatch.TreeManager;
import app.navigation2.RecyclerChildHelper;
import app.tree.AssociationUser;
import app.tree.HierarchyCache;
import app.tree.NodeId;
import app.net2.DrawableUtils;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeHistoryAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AssociationSyncResult {
	public boolean hasResults;
	public double scale;
	public RecyclerChildHelper helper;
	/** The trees the answer's histories list (getLoadedTrees): none until it adds them. */
	public List loadedTrees = new ArrayList();
	public ArrayList pendingTrees;
	public SparseArray users;
	public AssociationSyncOutputAmf output;
	public List outputs;
	public List pendingNodes;
	public long version;
	public boolean computed;
	/** The associations the request synced, index for index with outputs: its hierarchy's, then lastTree's. */
	public List associationUsers;
	/** The hierarchy's associations: the first entries.size() outputs are theirs. */
	public List entries;
	/** The output of the request's lastTree association (its input goes last), or null without one. */
	public AssociationSyncOutputAmf mergedOutput;
	/** An output of the hierarchy's associations brings trees, so a graphical sync pass is due. */
	public boolean dirty;
	/** A complete result is only queued: its response is not applied again. */
	public boolean complete;
	/** The gateway's time of this answer (UserSyncOutputAmf.userSyncTime). */
	public double serverTime;
	/** Pairs of a tree id and a privacy index, for trees the answer does not list. */
	public List lastIds;
	/** Pearls (tree id in version, pearl id in id) whose first visible position is shareCount. */
	public ArrayList pearls;
	/** The gateway's token of this answer, when it sends one; updates carry it on. */
	public Object syncToken;

	/**
	 * Returns false when there are no results. Only active users are searched, matching tree ids
	 * in addedAssociations. outputs must line up index for index with users.
	 */
	public final boolean containsNode(NodeId node) {
		boolean contains = false;
		if (this.hasResults) {
			List output;
			for (int userIndex = 0; userIndex < users.size(); userIndex++) {
						AssociationUser user = (AssociationUser) users.get(userIndex);
				
				if (user.isActive()) {
					output = ((AssociationSyncOutputAmf) outputs.get(userIndex)).addedAssociations;
					for(int treeIndex = 0 ; treeIndex < output.size(); treeIndex++) {
						long id1 = ((TreeAmf) output.get(treeIndex)).treeId;
						if (node.equals(new NodeId(id1))) {
							return true;
						}
					}
				}
			}
		}
		return contains;
	}

	public final List getLoadedTrees() {
		if (!computed) {
			TreeManager manager  = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
			RecyclerChildHelper helper = this.helper;
			
			HashMap trees = new HashMap();
			// Set before the work, so the list is built only once and later calls return it
			// unchanged.
			computed = (true);
			Iterator i = ((this.outputs).iterator());
			while (i.hasNext()) {
				AssociationSyncOutputAmf output = (AssociationSyncOutputAmf)i.next();
				
				ArrayList histories = output.updatedAssociations;
				if (histories != null) {
					int size = histories.size();
					for (int index = 0; index < size; index++) {
						TreeHistoryAmf history = (TreeHistoryAmf) histories.get(index);
						long id1 = history.historyId;
						// Keyed by history id, so a later history with the same id replaces an
						// earlier one.
						trees.put((new NodeId(id1)), history.historyTree);
					}
				}
			}
			
			Iterator i2 = (trees.values()).iterator();
			while (i2.hasNext()) {
				TreeAmf tree = (TreeAmf) i2.next();
				// Version 1 trees are always listed. Others depend on their ordering association
				// and the default hierarchy.
				if (tree.color == 1) {
					List loaded = this.loadedTrees;
					long id1 = tree.treeId;
					this.loadedTrees = DrawableUtils.appendToList(loaded, (new NodeId(id1)));
				}
				else {
					long id1 = tree.ownerId;
					NodeId association = new NodeId(id1);
					
					HierarchyCache cache = ((manager.getDefaultAssociation()).hierarchy);
					// Without a default hierarchy, trees other than version 1 are skipped.
					if (cache != null) {
						// If the association is in the hierarchy, the tree is listed only when the
						// helper has it (false). Otherwise it is listed unless the helper has it
						// (true).
						if(cache.contains(association)) {
							if (helper != null && helper.hasAssociation(association, false)) {
								List loaded = this.loadedTrees;
								long id1Ba = tree.treeId;
								this.loadedTrees = DrawableUtils.appendToList(loaded, (new NodeId(id1Ba)));
							}
						}
						else if (helper == null || !helper.hasAssociation(association, true)) {
							List loaded = this.loadedTrees;
							long id1Ba = tree.treeId;
							this.loadedTrees = DrawableUtils.appendToList(loaded, (new NodeId(id1Ba)));
						}
					}
				}
			}
		}
		return this.loadedTrees;
	}
}
