/*
 * Turns server AMF data into tree nodes and PearlTree structures. makePearlTree finds or builds
 * the target tree, then walks the ordered pearl list, resolving each entry with resolveItem and
 * attaching it under a parent chosen from a stack of levels. resolveItem picks the node type from
 * pearl.top: it reuses the root, builds a section placeholder, builds a leaf through buildItem, or
 * resolves an embedded tree from cachedHierarchy, the data repository, or a fresh build.
 * cachedHierarchy is derived from hierarchy by refreshHierarchy, which the constructor and
 * makePearlTree both call, so replacing hierarchy before makePearlTree takes effect.
 */
package app.tree.loading;

import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.core.SessionManager;
import app.data.AppUtils;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.loader.TaskDispatcher;
import app.logo.LogoChecker;
import app.state.UserSpaces;
import app.tree.AssociationRef;
import app.tree.AssociationUser;
import app.tree.DelegatingNote;
import app.tree.EditablePage;
import app.tree.EmptyNode;
import app.tree.GroupNode;
import app.tree.HierarchyCache;
import app.tree.ItemType;
import app.tree.LinkItemBase;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.ReferenceItem;
import app.tree.ReorderItem;
import app.tree.RootNode;
import app.tree.SubscriptionNotification;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.tree.view.TreeButtonModel;

import amf.service.AmfBridge;
import app.util.BitUtils;
import app.logo.FrameTicker;

import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.SectionAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeAppInfoAmf;
import com.lansano.api.amf.url.UrlAmf;

import java.util.ArrayList;
import web.UrlParser;
import java.util.HashMap;
import java.util.List;

/**
 * Builds trees from the data received from the server.
 */
public final class PearlTreeLoader {

	/**
	 * The ID this loader was created for; TreeReturnCallback passes it to the callback when
	 * loading fails.
	 */
	public final NodeId treeId;
	public NavigationDispatcher hierarchy;
	/**
	 * Where embedded trees are looked up. It equals hierarchy unless the hierarchy's owning user
	 * is loaded, in which case it is that user's cache dispatcher, or null when the user has no
	 * cache.
	 */
	public NavigationDispatcher cachedHierarchy;

	/**
	 * The associated data store.
	 */
	public final TreeManager dataRepository;

	/**
	 * Callback to notify of loading.
	 */
	public final TreeCallback callback;
	public final AssociationTreeCallback treeListener;
	public final NodeId parentId;
	/**
	 * When set, the pending store of the hierarchy owner is refreshed before an
	 * embedded tree is created.
	 */
	public boolean cacheEnabled;
	/**
	 * Current tree under load.
	 */
	public PearlTree currentTree;

	/**
	 * Creates a new tree loader.
	 *
	 * @param dataRepository the associated data store
	 * @param treeId the tree ID to load
	 * @param parent the parent id
	 * @param hierarchy the hierarchy this tree belongs to
	 * @param callback notified when the tree is loaded or fails to load
	 * @param listener the tree listener
	 */
	public PearlTreeLoader(TreeManager dataRepository, NodeId treeId, NodeId parent,
			NavigationDispatcher hierarchy, TreeCallback callback, AssociationTreeCallback listener) {
		this.treeId = treeId;
		// hierarchy must be non-null and assigned before refreshHierarchy, which derives
		// cachedHierarchy from it.
		Assertions.checkNotNull(hierarchy);
		this.hierarchy = hierarchy;
		refreshHierarchy();
		this.dataRepository = dataRepository;
		// Defaults to true, so resolving an unknown reference item refreshes the owner's pending
		// store unless a caller clears the flag.
		this.cacheEnabled = true;
		this.callback = callback;
		this.treeListener = listener;
		this.parentId = parent;
	}

	/**
	 * Builds a group node over the shared model from buildItem. It copies likeCount and
	 * favoriteCount into x and y, pearl.id into the modification ID, and maps accessLevel to
	 * depth, exactly as createLeafItem does for leaves.
	 */
	public static GroupNode createItem(PearlAmf pearl) {
		PageModel model = buildItem(pearl);
		GroupNode item = new GroupNode(model, false);
		item.x = pearl.likeCount;
		item.y = pearl.favoriteCount;
		item.setModifiedAt(new NodeId(pearl.id));
		item.depth = AppUtils.findStateForIndex(pearl.accessLevel);
		return item;
	}

	/**
	 * Builds a basic model object from received data.
	 *
	 * @param pearl the pearl data
	 * @return the model object
	 */
	public static PageModel buildItem(PearlAmf pearl) {
		UrlAmf url = pearl.url;

		PageModel model;
		// The model class is chosen from the URL's click-count code: the four listed codes get a
		// LinkItemBase, and every other code or a missing URL gets a plain PageModel.
		if (url != null
				&& (url.clickCount == 12
						|| url.clickCount == 14
						|| url.clickCount == 18
						|| url.clickCount == -2)) {
			model = new LinkItemBase();
		} else {
			model = new PageModel();
		}

		// Without a URL, both kind and upload state become code 13 and the method returns early,
		// so no logo, title, version or display fields are set.
		if (url == null) {
			model.setKind(13);
			model.uploadState = ItemType.fromCode(13);
			return model;
		}

		model.fallbackLogo = FrameTicker.fromUrl(url);
		UrlAmf ic = pearl.imageUrl;

		if (ic != null) {
			model.uploadedLogo = FrameTicker.fromUrl(ic);
		}

		model.setKind(pearl.url.clickCount);

		// A spaceId of 8 makes the upload state copy the model kind; any other spaceId is mapped
		// through ItemType.fromCode.
		if (pearl.spaceId == 8) {
			model.uploadState = model.kind;
		} else {
			model.uploadState = ItemType.fromCode(pearl.spaceId);
		}
		model.noteText = pearl.url.address;
		model.url = UrlParser.parse(pearl.url.address);
		model.source = model.url;
		model.hasSound = pearl.url.flags != 0;
		model.isPrivate = pearl.url.status != 0;
		model.isPreview = pearl.url.version != 0;
		model.preview = model.isPreview;
		model.pearlId = new NodeId(pearl.height);
		byte[] thumbnail = pearl.url.thumbnail;
		DebugAssert.assertNotNull(model.uploadState);

		// The raw thumbnail bytes are kept only for kinds that are not image kinds.
		if (!PageModel.isImageKind(model.kind)) {
			model.rawImage = thumbnail;

		}
		model.extension = url.description;
		model.setTitle(pearl.title);

		// version stays -1 unless the pearl has neither an image URL nor a thumbnail hash. For
		// example, with both absent and a visitCount of 5, previousVersion becomes 5.
		int version = -1;

		if (pearl.url != null) {
			if (pearl.imageUrl == null && pearl.thumbnail == null) {
				version = pearl.url.visitCount;
			}
		}

		if (model.previousVersion >= 0) {
			model.lastVersion = model.previousVersion;
		}

		model.previousVersion = version;
		model.updateLogoUrls();

		// lastVersion is then overwritten with url.visitCount whenever that count is non-negative.
		// updateLogoUrls is called again after customLogoHash is set, so the final call sees both
		// values.
		int lv = pearl.url == null ? 0 : pearl.url.visitCount;
		if (lv >= 0) {
			model.lastVersion = lv;
		}

		model.customLogoHash = pearl.thumbnail;

		model.updateLogoUrls();
		model.lastState = ItemType.fromCode(pearl.ownerId);

		// The dirty flag is set only when typeId is exactly 1.
		model.isDirty = (pearl.typeId == 1);

		// sortOrder indexes the BitUtils.values(8) table; any negative or too-large index falls
		// back to display mode 1.
		if (pearl.sortOrder >= BitUtils.values(8).length ||
			pearl.sortOrder < 0) {
			model.displayMode = 1;
		} else {
			model.displayMode = BitUtils.values(8)[pearl.sortOrder];
		}

		model.editionVersion = pearl.revision;

		model.setLogoDisplayType(pearl.ordinal);
		return model;
	}

	/**
	 * Builds a new leaf item from received data.
	 *
	 * @param pearl the received data
	 * @return a new leaf item
	 */
	public static EditablePage createLeafItem(PearlAmf pearl) {
		// Same field mapping as createItem, but the node is a leaf.
		PageModel model = buildItem(pearl);
		EditablePage leaf = new EditablePage(model, false);
		leaf.x = pearl.likeCount;
		leaf.y = pearl.favoriteCount;
		leaf.setModifiedAt(new NodeId(pearl.id));
		leaf.depth = AppUtils.findStateForIndex(pearl.accessLevel);
		return leaf;
	}

	/**
	 * Copies the placement fields shared by every resolved node: scroll position from shareCount,
	 * offsets from rating and altitude, anchor from visibility, and depth from accessLevel.
	 */
	public static void applyItemProps(PearlAmf pearl, TreeNode result) {
		result.scrollToPosition(pearl.shareCount, true);
		result.setModifiedAt(new NodeId(pearl.id));
		result.offsetX = pearl.rating;
		result.offsetY = pearl.altitude;
		result.anchor = new NodeId(pearl.visibility);
		result.depth = AppUtils.findStateForIndex(pearl.accessLevel);

		// The placeholder flag follows pearl.left == 3, and the title is copied only when that
		// flag changes. For example, a node whose flag is false receives a pearl with left 3, so
		// it takes the pearl's title and becomes a placeholder; a node already flagged keeps its
		// title.
		boolean ether = pearl.left == 3;

		if (result.placeholder != ether) {
			result.title = pearl.title;
			result.placeholder = ether;
		}
		// The node is refreshed only when commentCount is exactly 1.
		boolean commented = (pearl.commentCount == 1);

		if (commented) {
			result.refresh();
		}
	}

	/**
	 * Creates a page item from the descriptions received from the server.
	 *
	 * @param pearl the serialized item
	 * @param parentTree the tree that is the parent of the item
	 * @return the generated tree node corresponding to the received data
	 */
	public TreeNode resolveItem(PearlAmf pearl, PearlTree parentTree) {
		TreeNode result;
		// The mask selects the node type. Code 4 reuses and renames the parent's root, 7 wraps the
		// section in an EmptyNode, and 1 builds a leaf. Every other code goes through the
		// embedded-tree branch: 2 gives a PositionedItem, 6 gives a ReorderItem or ReferenceItem,
		// 5 gives a SubscriptionNotification, and any other value fails checkTrue.
		int mask = pearl.top;

		if (mask == 4) {// root
			RootNode existing = parentTree.getRootNode();
			existing.title = pearl.title;
			result = existing;

		} else if (mask == 7) {
			SectionAmf section = pearl.section;
			TaskDispatcher dispatcher = new TaskDispatcher(11, false);
			dispatcher.target = section;
			result = new EmptyNode(dispatcher);

		} else if (mask == 1) {
			EditablePage leaf = createLeafItem(pearl);
			result = leaf;
			leaf.setTitle(pearl.title);
		} else {
			// A reference means mask 2, or mask 6 with a non-zero width; its tree ends up
			// registered in hierarchy.
			boolean reference = mask == 2 || (mask == 6 && pearl.width != 0);
			// cachedHierarchy is recomputed here when it is null, before the lookup by embedded
			// pearl ID.
			if (cachedHierarchy == null) {
				refreshHierarchy();
			}
			AssociationUser ownerAssociation = null;
			NodeId embedded = new NodeId(pearl.depth);
			PearlTree tree = cachedHierarchy.getTreeByPearlId(embedded);

			if (reference) {
				// For a reference, a tree found in cachedHierarchy whose cache entry's first flag
				// is set is unregistered and dropped, which forces a repository lookup or a fresh
				// build.
				if (tree != null && tree.getCacheEntry().first) {
					cachedHierarchy.unregisterTree(tree, hierarchy);
					tree = null;
				}

				if (tree == null) {
					tree = dataRepository.getCachedTree(embedded);

					// A repository tree is also dropped when it has an owner account that is not
					// yet loaded.
					if (tree != null) {
						AssociationUser owner = tree.getOwnerAccount();
						if (owner != null) {
							if (!owner.isLoaded()) {
								tree = null;
							}
						}
					}
				}

				if (tree == null) {
					// Before building a missing tree, the owner's purchase view model is fetched
					// from the per-owner map, or from the contacts model when the owner is loaded.
					// If it has neither pending items nor a pending list, it gets an empty list
					// and is refreshed.
					if (cacheEnabled) {
						TreeManager om = SessionManager.instance.getNavigationManager();
						NodeId ownerId = ((AssociationUser) hierarchy.secondary).id;
						AssociationUser currentOwner = ((TreeManager) om.tertiary).getOrCreateAssociation(ownerId);
						PurchaseViewModel st = (PurchaseViewModel) ((HashMap) om.kind).get(ownerId);
						if (currentOwner.isLoaded()) {
							st = (OwnerPurchaseViewModel) om.contacts;
						}
						if (st != null && st.pendingItems == null && st.pendingList == null) {
							st.pendingList = new ArrayList();
							st.refresh(true);
						}
					}

					// With parentTree data, the full tree is built from it. Otherwise a stub is
					// built with the embedded ID, the pearl title and the hierarchy owner. Either
					// way it is cached and registered, so later lookups find it.
					TreeAmf rt = pearl.parentTree;
					if (rt != null) {
						tree = AmfBridge.createTreeFromAmf(rt, dataRepository);
					} else {
						tree = new PearlTree();
						tree.treeId = embedded;
						tree.name = pearl.title;
						tree.setOwnership((AssociationUser) hierarchy.secondary);
					}
					tree.setOwner(true);
					tree.getCacheEntry().first = false;
					dataRepository.cacheTree(tree);
					hierarchy.registerTree(tree);
				}

			} else {
				// For a non-reference, the lookup falls back to the repository and then to
				// building from parentTree. A tree whose first flag is clear is wrapped in a
				// DelegatingNote.
				if (tree == null) {
					tree = dataRepository.getCachedTree(embedded);
				}

				if (tree == null) {
					tree = AmfBridge.createTreeFromAmf(pearl.parentTree, dataRepository);
				}
				if (!tree.getCacheEntry().first) {
					tree = new DelegatingNote(tree);
				}
			}
			AssociationAmf association;
			// Only with parentTree data is ownerAssociation known. In that case the root's
			// modification ID comes from parentTree.depth, and the owner's association reference
			// is created, or its user data is rebuilt when the existing scope has no userWorld.
			if (pearl.parentTree != null) {
				tree.getRootNode().setModifiedAt(NodeId.of(pearl.parentTree.depth));
				AssociationUser association2 = dataRepository.getOrCreateAssociation(new NodeId(pearl.parentTree.ownerId));
				ownerAssociation = association2;
				TreeAmf parent = pearl.parentTree;
				association = parent.association;
				if (association != null) {
					if (association2.association == null) {
						association2.association = new AssociationRef(association);
					} else {
						UserSpaces scope = association2.association.owner;
						if (scope != null && scope.userWorld == null) {
							if (association.owner != null) {
								AmfBridge.fromUserAmf(association.owner, 0);
							}
						}
					}
				}
			}

			// Mask 2 fills in ownership only when the tree has none. Masks 5 and 6 always
			// overwrite it, with null when parentTree is absent.
			if (mask == 2) {
				PositionedItem item = new PositionedItem(new NodeId(pearl.depth));
				item.setContent(tree);
				result = item;

				if (tree.getOwnerAccount() == null) {
					if (ownerAssociation != null) {
						tree.setOwnership(ownerAssociation);
						tree.markOwnershipSet();
					}
				}
			} else {
				tree.setOwnership(ownerAssociation);
				tree.markOwnershipSet();

				if (mask == 6) {
					if (pearl.width != 0) {
						PositionedItem item2 = new ReorderItem(new NodeId(pearl.depth));
						item2.setContent(tree);
						result = item2;
					} else {
						result = new ReferenceItem(tree);
					}
				} else {
					Assertions.checkTrue(mask == 5);
					result = new SubscriptionNotification(tree);
				}
			}
		}

		// Shared properties are applied to every result, including a reused root.
		applyItemProps(pearl, result);
		EditablePage page = result.asPageNode();

		// For page nodes, a logo check is queued when needed, and a positive pageIndex marks the
		// model as a preview.
		if (page != null) {
			LogoChecker logoChecker = SessionManager.instance.notificationManager;

			if (logoChecker.needsLogoCheck(page)) {
				logoChecker.addPageForLogoCheck(page);
			}

			if (pearl.pageIndex > 0) {
				page.model2.isPreview = true;
				page.model2.preview = true;
			}
		}

		return result;
	}

	/**
	 * Assembles the tree structure from the received items. Creates trees where embedded
	 * items where found.
	 *
	 * @param trdto the serialized tree object
	 * @param pearls the item descriptions, in order
	 * @param app user application info
	 * @return the loaded tree structure
	 */
	public PearlTree makePearlTree(TreeAmf trdto, List pearls, TreeAppInfoAmf app) {
		PearlUtils.toLogString("makePearlTreeFromPearlItems");
		refreshHierarchy();
		NodeId targetId = new NodeId(trdto.treeId);
		Assertions.checkNotNullWithMessage(hierarchy, "tree hierarchy is null when trying to make pearltree");
		PearlUtils.toLogString("get tree from hierarchy");
		// The lookup order is hierarchy, then repository cache, then a fresh build. A found tree
		// whose children are already loaded is returned at once, without attaching pearls or
		// activating.
		PearlTree tree = hierarchy.getTreeByPearlId(targetId);

		TreeManager dr = dataRepository;
		if (tree == null) {
			PearlUtils.toLogString("get tree from data repository");
			tree = dr.getCachedTree(targetId);
		}

		if (tree == null) {
			PearlUtils.toLogString("create tree from scratch");
			tree = AmfBridge.createTreeFromAmf(trdto, dr);
			tree.isNew = true;
			hierarchy.registerTree(tree);

		} else if (!tree.isChildrenLoaded()) {
			AmfBridge.fillTreeFromAmf(trdto, tree, dr, true, true);

		} else {
			return tree;
		}

		// When app info carries a non-zero appId, the tree owner's association is added to the
		// default association's cache if it is absent.
		if (app != null && app.appId != 0) {
			long ord = trdto.ownerId;
			NodeId nid = new NodeId(ord);
			AssociationUser a = dr.getDefaultAssociation();
			HierarchyCache flags = a.cache;
			if (!flags.contains(nid)) {
				AssociationUser assoc = dr.getOrCreateAssociation(nid);
				flags.add(assoc);
			}
		}

		tree.cachedChildren = TreeButtonModel.decodeUuids(pearls, targetId);

		// autolayout is captured before attaching: it is true only when the root already had
		// children, and it triggers refreshTree after activation.
		boolean autolayout = tree.getRootNode().children.size() > 0;
		int previousLevel = 2;

		// levels and parents are parallel stacks holding each visited node's viewCount and the
		// node itself; the root pushed first stays at the bottom.
		List levels = new ArrayList();
		List parents = new ArrayList();
		TreeNode prev = null;

		for (int i = 0; i < pearls.size(); i++) {
			PearlAmf pearl = (PearlAmf) pearls.get(i);
			TreeNode he = resolveItem(pearl, tree);

			if (!(he instanceof RootNode)) {

				// lets find top layer
				while (pearl.flags > previousLevel && levels.size() > 1) {
					levels.remove(levels.size() - 1);
					parents.remove(parents.size() - 1);
					previousLevel = (Integer) levels.get(levels.size() - 1);
					prev = (TreeNode) parents.get(parents.size() - 1);
				}

				int index;

				// Under a root the node is appended, or placed at index 0 when flags still exceeds
				// the level after popping; any other parent gets -1.
				if (prev instanceof RootNode) {
					index = prev.children.size();
					if (pearl.flags > previousLevel) {
						index = 0;
					}
				} else {
					index = -1;
				}

				tree.attachNode(prev, he, index);
			}

			previousLevel = pearl.viewCount;
			parents.add(he);
			levels.add(Integer.valueOf(pearl.viewCount));
			prev = he;
		}

		// Activation happens only after every node is attached.
		tree.activate();

		if (autolayout) {
			SyncManager cm = SessionManager.instance.contentManager;
			cm.refreshTree(tree);
		}
		return tree;
	}

	/**
	 * When hierarchy is null or its owner is not loaded, cachedHierarchy is hierarchy itself.
	 * Otherwise it is the owner's cache dispatcher, or null when the owner has no cache.
	 */
	public void refreshHierarchy() {
		NavigationDispatcher hier = hierarchy;
		if (hier == null || !((AssociationUser) hier.secondary).isLoaded()) {
			cachedHierarchy = hierarchy;
		} else {
			AssociationUser assoc = (AssociationUser) hierarchy.secondary;
			if (assoc != null && assoc.cache != null) {
				cachedHierarchy = (NavigationDispatcher) assoc.cache.dispatcher;
			} else {
				cachedHierarchy = null;
			}
		}
	}
}
