/*
 * Converts between the app's tree, page and user models and the AMF objects exchanged with the
 * gateway, and starts gateway calls as background tasks. The static to* methods copy fields from a
 * TreeNode, PearlTree, PageModel or UserSpaces into fresh AMF objects. The from and fill methods
 * write an AMF back into model objects, reusing shared instances from UserCache, TreeManager and
 * SpaceCacheEntry rather than creating duplicates. Each instance call passes a gateway method
 * name, a callback and a flag to C_2.D and executes the returned task with its arguments. The
 * WithCache variants first route through CachedAmfLoader or wrap the callback, depending on
 * usesBusinessCache and isBusinessCacheWritable, and then fall back to the plain call. Shared
 * state lives in SessionManager.instance and UserCache.instance; the class declares no fields.
 */
package amf.service;

import app.background.BackgroundTask;

import app.dispatch.TreeManager;

import app.tree.loading.TreeSyncListener;

import app.tree.loading.TreeReturnCallback;

import app.tree.NodeId;
import app.tree.ReorderItem;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.RootNode;
import app.tree.PageModel;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.EmptyNode;
import app.tree.AbstractNoteNode;
import app.tree.NoteNode;
import app.tree.SubscriptionNotification;
import app.tree.AssociationUser;
import app.tree.AssociationRef;

import app.cache.sync.ServiceResultHandler;
import app.cache.sync.CachedAmfLoader;
import app.cache.sync.ListResultDispatcher;
import app.cache.UserCacheCallback;
import app.cache.TemplateCacheCallback;

import app.version.Dispatcher;

import app.notification2.TaggedDispatcher;

import app.profile.CallbackHandler;

import app.actions.ActionCallback;

import app.assertions.Assertions;
import app.assertions.DebugAssert;

import app.database.PearlUtils;

import app.state.UserSpaces;
import app.state.UserCache;

import app.core.SessionManager;

import app.net.ResultCallback;

import app.account.LoginCallback;

import app.space.model.SpaceCacheEntry;
import app.space.model.SpaceMember;

import pelnodor.PelnoDorCallback;

import premium.PremiumLevels;

import preferences.UserPreferences;

import app.net2.DrawableUtils;

import app.util.BitUtils;

import com.google.android.gms.internal.play_billing.C_2;

import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.SectionAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.api.amf.url.UrlAmf;
import com.lansano.api.amf.user.SpaceAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.user.UserPreferenceAmf;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class AmfBridge extends C_2 {

	//USER AMF

	public static UserAmf toUserAmf(UserSpaces user) {
		// The user must be non-null. Its key is read without a check, so the key must be set as
		// well.
		Assertions.checkNotNullWithMessage(user, "trying to make makeData from null user");
		UserAmf userAmf = new UserAmf();
		// The long id is narrowed to int, so ids beyond the int range do not survive the cast.
		userAmf.userId = (int)user.key.id;
		userAmf.login = (user.name);
		userAmf.displayName = (user.displayName);
		userAmf.rating = (user.rating);
		// A pending count of zero or below is sent as 1. For example, 0 becomes 1, while 3 stays
		// 3.
		userAmf.pendingCount = user.pendingCount > 0 ? user.pendingCount : 1;
		return userAmf;
	}

	/**
	 * The sender comes from userAmf, which must be non-null. startTime is the current time in
	 * milliseconds since the epoch, taken when the message is built.
	 */
	public static PrivateMsgAmf createPrivateMsgAmf(UserAmf userAmf, int msgType, String text, int targetId) {
		Date date = new Date();
		PrivateMsgAmf privateMsg = new PrivateMsgAmf();
		privateMsg.senderId = userAmf.userId;
		privateMsg.messageType = msgType;
		privateMsg.text = text;
		privateMsg.recipientId = targetId;
		privateMsg.startTime = date.getTime();
		return privateMsg;
	}

	/**
	 * The top field encodes the node kind: 1 for an editable page, 4 for the root, 7 for an empty
	 * node, 6 for a note, 2 for a positioned item and 5 for a subscription notification. Any other
	 * AbstractNoteNode keeps top's default value. version, commentCount and accessLevel are set
	 * for every kind at the end.
	 */
	public static PearlAmf toPearlAmf(TreeNode node, boolean needTimestamp) {
		Assertions.checkNotNull(node);
		PearlAmf pearl = new PearlAmf();
		pearl.title = (node.getDisplayName());
		pearl.status = (int)NodeId.toLong(node.token);
		pearl.created = (0);
		// The id comes from modifiedAt when the node has one or when the caller demands a
		// timestamp. In either case modifiedAt must be non-null, or the assertion fails.
		if (node.hasModifiedTime() || needTimestamp) {
			NodeId tModAt = node.modifiedAt;
			Assertions.checkNotNull(tModAt);
			pearl.id = (int)tModAt.id;
		}
		if (node instanceof EditablePage) {
			EditablePage page = (EditablePage) node;
			PageModel model = page.pageModel;
			pearl.url = (toUrlAmf(model));
			pearl.height = (int)model.pearlId.id;
			pearl.spaceId = (model.uploadState.id);
			pearl.ownerId = (model.lastState.id);
			pearl.thumbnail = (model.customLogoHash);
			// The page's dirty flag is sent as 0 or 1.
			pearl.typeId = (model.isDirty ? 1 : 0);
			pearl.top = 1;
			pearl.shareCount = node.getFirstVisible();
			pearl.favoriteCount = page.y;
			pearl.likeCount = page.height;
			// An image URL is attached only for a page without a modified time whose uploadedLogo
			// pair is set. The pair's first element is read as a NodeId and its second as a
			// String.
			if(!node.hasModifiedTime()){
				UrlAmf up = new UrlAmf();
				if(model.uploadedLogo != null){
					up.address = ((String) model.uploadedLogo.second);
					up.urlId = (int)((NodeId) model.uploadedLogo.first).id;
					pearl.imageUrl = (up);
				}
			}
		} else if (node instanceof RootNode) {
			pearl.top = (4);
		} else if (node instanceof EmptyNode) {
			pearl.top = (7);
			// The empty node's source target must be a SectionAmf, or this cast throws.
			pearl.section = ((SectionAmf) node.asLinkNode().source.target);
		} else if (node instanceof AbstractNoteNode) {
			AbstractNoteNode noteNode = (AbstractNoteNode) node;
			pearl.depth = (int)noteNode.treeId.id;
			PearlTree note = noteNode.note;

			// parentTree is built only when the note has a hit count, because toTreeAmf reads
			// getHitCount().id without a null check.
			if (note != null && note.getHitCount() != null) {
				pearl.parentTree = (toTreeAmf(note));
			}
			pearl.shareCount = node.getFirstVisible();
			if (node instanceof NoteNode) {
				pearl.top = (6);
			} else if (node instanceof PositionedItem) {
				pearl.top = (2);
			}else if (node instanceof SubscriptionNotification) {
				pearl.top = (5);
			}
			// width is 1 only for a ReorderItem and 0 otherwise.
			pearl.width = ((node instanceof ReorderItem) ? 1 : 0);
		}
		PearlTree nodeModel = node.model;
		if (nodeModel != null && nodeModel.getHitCount() != null) {
			pearl.version = ((int)node.model.getHitCount().id);
		}
		// commentCount is 1 only when expandState is exactly 1; any other state sends 0.
		pearl.commentCount = (node.expandState == 1 ? 1 : 0);
		// A depth of 0 is sent as 0 without passing through BitUtils.ordinal.
		pearl.accessLevel = (node.depth != 0 ? (BitUtils.ordinal(node.depth)) : 0);
		PearlUtils.toLogString("created pearlAmf", pearl, "from node", node);
		return pearl;
	}

	/**
	 * The tree is filled with updatePCO and allowFallback both true. pendingPearls is therefore
	 * always copied, and a missing association is resolved through TreeManager, taken from the
	 * session when treeManager is null.
	 */
	public static PearlTree createTreeFromAmf(TreeAmf treeAmf, TreeManager treeManager) {
		PearlTree tree = new PearlTree();
		fillTreeFromAmf(treeAmf, tree, treeManager, true, true);

		// The tree is returned before the asynchronous edito load finishes, so callers may see its
		// edito text arrive later.
		if (!tree.isPublicPearlTree() && tree.privateFlag) {
			// the edito text is missing: load it
			String editoText = tree.editoData.value == null ? null : ((TreeEditoAmf) tree.editoData.value).editoText;
			if (editoText == null || editoText.length() == 0) {
				// The task's primary is the tree built here, so the callback with code 5 applies
				// the loaded edito to this tree.
				TaggedDispatcher task = new TaggedDispatcher(tree, new Dispatcher(tree, 7));
				((PearlTree) task.primary).editoData.getValueAsync(new CallbackHandler(task, 5));
			}
		}

		return tree;
	}

	public static TreeAmf toTreeAmf(PearlTree tree) {
		TreeAmf treeAmf = new TreeAmf();

		// getHitCount() must be non-null because its id is read unconditionally. The id is
		// narrowed to int.
		treeAmf.treeId = ((int) tree.getHitCount().id);
		treeAmf.title = (tree.getDisplayName());
		// The root pearl's id travels in depth, as fillTreeFromAmf and PearlTreeLoader read it back (from the cache too),
		// once the gateway gave it (as toPearlAmf sends an item's id); a wrapper (DelegatingNote) gives its tree's root.
		RootNode root = tree.getRootNode();
		if (root.hasModifiedTime()) {
			treeAmf.depth = (int) root.modifiedAt.id;
		}
		treeAmf.zoom = (tree.getZoom());
		treeAmf.pendingZoom = (tree.pendingZoom);
		// Ownership travels in flags (TreeAmf reads it back as owner), so a tree stored as sent keeps it.
		treeAmf.owner = treeAmf.flags = (tree.isOwner() ? 1 : 0);
		treeAmf.pearlCount = (tree.pearlCount);
		treeAmf.maxHitCount = (tree.getMaxHitCount());
		treeAmf.hitCount = (tree.getHitCount2());
		treeAmf.kind = (tree.getKind());
		treeAmf.childCount = (tree.getChildCount());
		treeAmf.textbookId = tree.textbookId;
		treeAmf.pendingDelta = (tree.pendingDelta);

		// Privacy travels in status (TreeAmf reads it back as privacyLevel), so a tree stored as sent keeps it.
		treeAmf.privacyLevel = treeAmf.status = BitUtils.ordinal(tree.privacyLevel);

		// The team's spaceAmf and the team id are read independently, so either can be present
		// without the other.
		if (tree.getTeam() != null) {
			treeAmf.space = tree.getTeam().spaceAmf;
		}
		if (tree.getTeamId() != null) {
			treeAmf.teamId = (int)tree.getTeamId().id;
		}

		treeAmf.pendingHits = (tree.pendingHits);
		// The version travels in revision (TreeAmf reads it back as pendingPearls), so a tree stored as sent keeps it.
		treeAmf.pendingPearls = treeAmf.revision = (tree.pendingPearls);

		// The label and background URL are held as strings in the model and decoded to bytes for
		// the AMF. fillTreeFromAmf encodes them back with DrawableUtils.encode.
		String label = tree.getLabel();
		if (label != null) {
			treeAmf.label = (DrawableUtils.decode(label));
		}
		String backUrl = tree.getBackgroundUrl();
		if (backUrl != null) {
			treeAmf.backgroundUrl = (DrawableUtils.decode(backUrl));
		}

		treeAmf.pendingEdits = tree.pendingEdits;
		AssociationUser info = tree.getOwnerAccount();
		if (info != null) {
			treeAmf.ownerId = ((int) info.id.id);
		}
		// The owner account must be non-null. ownerId is copied just before this check only when
		// the account is present.
		Assertions.checkNotNullWithMessage(info, "trying to make asso amf from null asso");
		AssociationRef association = info.association;
		AssociationAmf associationAmf = null;
		// An AssociationAmf is built only when the account has an association. Otherwise
		// treeAmf.association stays null, and fillTreeFromAmf then resolves the account from
		// ownerId.
		if (association != null) {
			associationAmf = new AssociationAmf();
			// The association id comes from the owning AssociationUser's id, not from the
			// AssociationRef.
			associationAmf.id = ((int)info.id.id);
			associationAmf.label = (association.getLabel());
			if (association.image != null) {
				associationAmf.image = (DrawableUtils.decode(association.image));
			}
			if (association.thumbnail != null) {
				associationAmf.thumbnail = (DrawableUtils.decode(association.thumbnail));
			}
			associationAmf.sourceId = (association.sourceId);
			NodeId fakeAssociationLongId = association.targetId;
			if (fakeAssociationLongId != null) {
				associationAmf.targetId = (int)fakeAssociationLongId.id;
			}
			if (association.owner != null) {
				UserSpaces user = association.owner;
				NodeId loginLongId = user.key;
				// Owner fields are set only when the owner has a key. toUserAmf is called only
				// then, which also satisfies its non-null assertion.
				if (loginLongId != null){
					associationAmf.ownerId = (int)loginLongId.id;
					associationAmf.owner = toUserAmf(user);
				}
			}
			if(association.sourceUser != null){
				associationAmf.sourceUserId = (int)association.sourceUser.userId.id;
			}
			if (association.targetOwner != null) {
				UserSpaces user = association.targetOwner;
				NodeId loginLongId = user.key;
				if (loginLongId != null){
					associationAmf.targetOwnerId = (int)loginLongId.id;
				}
			}
			associationAmf.width = (association.width);
			associationAmf.height = (association.height);
			PearlUtils.toLogString("created assocationAmf", associationAmf, "from associationInfo", association);
		}
		treeAmf.association = associationAmf;
		// The parameters object is assigned by reference, not copied.
		if (tree.customParameters != null) {
			treeAmf.customParameters = tree.customParameters;
		}
		PearlUtils.toLogString("created treeAmf", treeAmf, "from pearltree", tree);
		return treeAmf;
	}

	/**
	 * A null model yields a UrlAmf holding only default field values.
	 */
	public static UrlAmf toUrlAmf(PageModel model) {
		UrlAmf urlAmf = new UrlAmf();
		if (model != null) {
			urlAmf.address = (model.noteText);
			urlAmf.urlId = ((int) model.pearlId.id);
			urlAmf.thumbnail = (model.rawImage);
			urlAmf.clickCount = (model.kind.id);
			// A previousVersion of -1 means none. For example, previousVersion -1 with lastVersion
			// 12 sends 12, while previousVersion 9 sends 9.
			urlAmf.version = (model.previousVersion != -1 ? model.previousVersion : model.lastVersion);
			urlAmf.icon = (model.customLogoHash);
			urlAmf.extension = (model.extension);
			// Boolean flags travel as 1 or 0.
			urlAmf.flags = (model.hasSound ? 1 : 0);
			urlAmf.status = (model.isPrivate ? 1 : 0);
			urlAmf.isPreview = (model.isPreview ? 1 : 0);
		}
		return urlAmf;
	}

	/**
	 * The id comes from userAmf when given, otherwise from userId. The cached user for that id
	 * must exist. A non-null userWorld marks a user that is already initialised, because it is
	 * assigned at the end of the fill; such a user is returned unchanged. With a null userAmf, the
	 * cached user is returned untouched.
	 */
	public static UserSpaces fromUserAmf(UserAmf userAmf, int userId) {
		PearlUtils.toLogString("makeUser", userAmf);
		int id = userAmf != null ? userAmf.userId : userId;
		NodeId loginNodeId = NodeId.of(id);
		UserSpaces loggedUser = UserCache.instance.getUser(loginNodeId);
		Assertions.checkNotNull(loggedUser);
		if (userAmf != null) {
			if(loggedUser.userWorld != null){
				return loggedUser;
			}
			PearlUtils.toLogString("initializing user", loggedUser, "with userAmf", userAmf);
			byte[] token = userAmf.token;
			// Token bytes become a string through DrawableUtils.encode. A null token stays null.
			String stringToken = token == null ? null : DrawableUtils.encode(token);
			double rating = userAmf.rating;
			int pendings = userAmf.pendingCount;
			loggedUser.currentSpaceId = NodeId.of(userAmf.currentSpaceId);
			// The space list is built against the current space id set just above, so that id must
			// be assigned first. The list is sorted by its natural order only when non-null.
			loggedUser.spaces = SpaceMember.listOf(userAmf.spaces, loggedUser.currentSpaceId);
			if(loggedUser.spaces != null){
				Collections.sort(loggedUser.spaces);
			}

			loggedUser.name = userAmf.login;
			loggedUser.key = loginNodeId;
			loggedUser.realName = userAmf.realName;
			loggedUser.token = stringToken;
			loggedUser.displayName = userAmf.displayName;
			loggedUser.website = userAmf.website;
			loggedUser.rating = rating;
			loggedUser.linkedId = NodeId.of(userAmf.linkedId);
			loggedUser.spaceKey = NodeId.of(userAmf.userWorldId);
			loggedUser.score = userAmf.score;
			loggedUser.pendingCount = pendings;
			loggedUser.premiumLevel = PremiumLevels.fromValue(userAmf.premiumLevel);
			// userWorld is replaced on every fill, but world is created only when absent, so an
			// existing world object survives.
			loggedUser.userWorld = new PositionedItem(loggedUser.spaceKey);
			PearlUtils.toLogString("user world: ", loggedUser.userWorld);
			if(loggedUser.world == null){
				loggedUser.world = new PositionedItem(NodeId.of(userAmf.worldId));
			}
		}

		return loggedUser;
	}

	/**
	 * Only homePage reaches the returned UserPreferences. A null AMF gives a new default instance.
	 */
	public static UserPreferences toUserPreferenceAmf(UserPreferenceAmf userPreferenceAmf) {
		UserPreferences userPreference = new UserPreferences();
		if (userPreferenceAmf != null) {
			String homePage = userPreferenceAmf.homePage;
			UserAmf userAmf = userPreferenceAmf.user;
			String realName = userAmf.realName;
			String displayName = userAmf.displayName;
			String about = userAmf.about;
			String website = userAmf.website;
			double score = userAmf.score;
			userPreference.homePage = homePage;
		}
		return userPreference;
	}

	public static void requestConnectionWithUserList(NodeId myNode, AbstractList pearlsList, ResultCallback callback) {
		// The callback receives the result. The node and list become the call's arguments, in that
		// order.
		BackgroundTask task = C_2.D("requestConnectionWithUserList", callback, false);
		task.execute(myNode, pearlsList);
	}

	public static void setTreeTitleWithCheck(UserAmf user, NodeId treeId, String title, ActionCallback callback) {
		BackgroundTask task = C_2.D("setTreeTitleWithCheck", callback, false);
		task.execute(user, treeId, title);
	}

	/**
	 * Converts a list of integer lists into a list of double lists, keeping order and null
	 * entries. For example, [[1, 2], null] becomes [[1.0, 2.0], null]. A null input returns null.
	 */
	public static ArrayList copyIntListsToDoubles(List intLists) {
		if (intLists == null){
			return null;
		}
		ArrayList result = new ArrayList();
		List<Integer> subIntList = null;
		for (List intList : ((List<List<Integer> >) intLists)) {
			// A tree made on the device has no previous child list yet: it stays null.
			if (intList == null) {
				result.add(null);
				continue;
			}
			 subIntList = (List<Integer>)intList;
			ArrayList subDoubleList = new ArrayList();
			// Each element is unboxed through doubleValue, so a null element throws
			// NullPointerException. A non-Integer element fails the unchecked cast here.
			for (Integer i : subIntList) {
				subDoubleList.add(i.doubleValue());
			}
			result.add(subDoubleList);
		}
		return result;
	}

	/**
	 * Writes treeAmf into an existing tree in place. updatePCO controls whether pendingPearls is
	 * overwritten. allowFallback controls how the account is found when the AMF has no
	 * association.
	 */
	public static void fillTreeFromAmf(TreeAmf treeAmf, PearlTree tree, TreeManager treeManager, boolean updatePCO, boolean allowFallback) {

		NodeId treeId = new NodeId(treeAmf.treeId);
		// The root pearl's id travels in depth (as PearlTreeLoader reads it for a sub-tree's root).
		NodeId modifiedAt = new NodeId(treeAmf.depth);

		// Without a root node, the root id is kept in defaultTreeId for the root created later.
		if (tree.rootNode != null) {
			tree.rootNode.setModifiedAt(modifiedAt);
		} else {
			tree.defaultTreeId = modifiedAt;
		}
		tree.setOwner(treeAmf.owner != 0);
		tree.setTreeId(treeId);
		tree.setName(treeAmf.title);
		tree.setZoom(treeAmf.zoom);

		tree.pendingZoom = treeAmf.pendingZoom;
		tree.setPearlCount(treeAmf.pearlCount);
		tree.raiseMaxHitCount(treeAmf.maxHitCount);

		tree.setHitCount(treeAmf.hitCount);
		tree.setKind(treeAmf.kind);
		tree.childCount = treeAmf.childCount;
		tree.textbookId = treeAmf.textbookId;
		tree.setEditoDescription(treeAmf.comment);
		
		// Privacy and team change only when the incoming revision is newer. For example, with
		// tree.pendingPearls 5, an AMF with 6 updates them but an AMF with 5 keeps them. This runs
		// before pendingPearls is overwritten below, and privacyLevel must index within
		// BitUtils.values(5).
		if (treeAmf.pendingPearls > tree.pendingPearls) {
			tree.privacyLevel = BitUtils.values(5)[treeAmf.privacyLevel];
			tree.team = AmfBridge.toTreeSpace(treeAmf);
		}
		tree.pendingDelta = treeAmf.pendingDelta;
		tree.pendingHits = treeAmf.pendingHits;
		tree.setPrivate(treeAmf.privateFlag == 1 ? true : false);

		tree.serverPearls = treeAmf.serverPearls;
		tree.serverTotalPearls = treeAmf.serverTotalPearls;
		tree.serverHits = treeAmf.serverHits;

		// With updatePCO false, the stored revision stays as it was, so a later fill with a newer
		// revision still passes the check above.
		if (updatePCO) {
			tree.pendingPearls = treeAmf.pendingPearls;
		}

		AssociationUser association;
		// An AMF association is resolved through toAssociationInfo. Otherwise, with allowFallback,
		// TreeManager returns the shared account for ownerId. Without allowFallback, a detached
		// AssociationUser carrying only the userId is made.
		if (treeAmf.association != null) {
			association = AmfBridge.toAssociationInfo(treeAmf.association);
		} else {
			if (allowFallback) {
				if (treeManager == null) {
					treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
				}
				association = treeManager.getOrCreateAssociation(new NodeId(treeAmf.ownerId));
			} else {
				association = new AssociationUser();
				association.userId = new NodeId(treeAmf.ownerId);
			}
		}
		tree.setAssociation(association);

		byte[] t = treeAmf.label;
		if (t != null) {
			tree.label = (DrawableUtils.encode(t));
		}
		byte[] u = treeAmf.backgroundUrl;
		if (u != null) {
			tree.setBackgroundUrl(DrawableUtils.encode(u));
		}

		if (treeAmf.customParameters != null) {
			tree.customParameters = treeAmf.customParameters;
		}

		// The AMF's lastUpdate is narrowed to float.
		tree.lastUpdate = (float) treeAmf.lastUpdate;

	}

	public static void canChangeTeamVisibility(NodeId treeId, long newSpaceId, boolean setVisible, ResultCallback callback) {
		BackgroundTask task = C_2.D("canChangeTeamVisibility", callback, false);
		task.execute(treeId, newSpaceId, setVisible);
	}

	/**
	 * When the business cache is writable, the login callback is wrapped in a UserCacheCallback
	 * bound to the session. Otherwise the same callback is returned.
	 */
	public static ServiceResultHandler wrapCallbackIfCacheEnabled(LoginCallback callback) {
		if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
			SessionManager sessionManager = SessionManager.instance;
			return new UserCacheCallback(sessionManager, callback);
		} else {
			return callback;
		}
	}

	/**
	 * Returns null for a null AMF. Otherwise returns TreeManager's shared account for the AMF id.
	 * An existing AssociationRef is updated in place, and a new one is created only when none
	 * exists.
	 */
	public static AssociationUser toAssociationInfo(AssociationAmf associationAmf) {
		TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
		AssociationUser association = null;
		if (associationAmf != null) {
			association = treeManager.getOrCreateAssociation(new NodeId(associationAmf.id));
			if (association != null) {
				if (association.association != null) {
					association.association.update(associationAmf);
				} else {
					association.association = new AssociationRef(associationAmf);
				}
				// The account's user is its owner, as its hierarchy's load gives it (HierarchyLoadCallback).
				if (association.user == null) {
					association.user = association.association.owner;
				}
				// An account of the user's (a team of hers) has its trees in the registry of the loader that keeps them
				// (TreeManager.getOrCreateLoader, her world's), where a team's tree opened from her root is registered,
				// and is in her hierarchy, whose cache makes it loaded (PearlTreeLoader.resolveItem then keeps its trees).
				if (association.dispatcher == null && association.isMyWorld()) {
					association.dispatcher = SessionManager.instance.getNavigationManager().getOrCreateLoader(association.id, null, true).treeHierarchy;
					association.cache = association.hierarchy = SessionManager.instance.currentUser.getWorldTree().cache;
					association.cache.add(association);
				}
				// The account's space is replaced only when the AMF carries one.
				SpaceAmf space = associationAmf.space;
				if (space != null) {
					association.space = SpaceCacheEntry.fromAmf(space);
				}
			}
		}
		return association;
	}

	/**
	 * A teamId of 0 means the tree has no team, so null is returned. Otherwise a space sent in the
	 * AMF is preferred, and the cached entry for the id is used only when none is sent. For
	 * example, teamId 42 with no space gives getOrCreate(42).
	 */
	public static SpaceCacheEntry toTreeSpace(TreeAmf treeAmf) {
		long spaceId = treeAmf.teamId;

		if (spaceId == 0) {
			return null;
		}

		SpaceAmf spaceAmf = treeAmf.space;
		if(spaceAmf != null){
			return SpaceCacheEntry.fromAmf(spaceAmf);
		}
		
		return SpaceCacheEntry.getOrCreate(new NodeId(spaceId));
	}
	
		public void savePearlEditedTitleAndContent(NodeId pearlId, NodeId treeId, String pageTitle, String pageText, int version, PelnoDorCallback callback) {
		BackgroundTask task = C_2.D("savePearlEditedTitleAndContentAndReturnPearl", callback, false);
		// The pearl id, title, text and version are the call's arguments.
		task.execute(pearlId, pageTitle, pageText, version);
	}
	
	/**
	 * Both branches call saveUserAvatar. The only difference is that a writable cache wraps the
	 * callback in an ActionCallback that carries the token and code 7.
	 */
	public void saveUserAvatarWithCache(String strToken, ResultCallback callback) {
		PearlUtils.toLogString("CACHE! saveUserAvatar");
		if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
			callback = new ActionCallback(strToken, callback, 7, false);
			saveUserAvatar(strToken, callback);
		} else {
			saveUserAvatar(strToken, callback);
		}
	}
	
	public void saveUserAvatar(String strToken, ResultCallback callback) {
		BackgroundTask task = C_2.D("saveUserAvatar", callback, false);
		task.execute(strToken);
	}
	
	public void setBackgroundAlpha(NodeId nodeId, int alpha, ResultCallback callback) {
		BackgroundTask task = C_2.D("setBackgroundAlpha", callback, false);
		task.execute(nodeId, alpha);
	}

	public void setLogoHash(NodeId pearlId, NodeId hitId, String customLogoHash, PelnoDorCallback callback) {
		BackgroundTask task = C_2.D("setLogoHash", callback, false);
		// Only the pearl's id, narrowed to int, goes in the list, with the hash and an empty list
		// as the other arguments.
		List pearlIds = Arrays.asList((int)pearlId.id);
		task.execute(pearlIds, customLogoHash, new ArrayList());
	}

	public void setPearlTitle(UserAmf user, NodeId pearlId, NodeId treeId, String newTitle) {
		// No callback is given, so the caller cannot observe the result.
		BackgroundTask task = C_2.D("setPearlTitle", null, false);
		task.execute(user, pearlId, newTitle);
	}

	public void setRecursiveAvatarHashWithCache(NodeId hitId, String strToken, boolean remove, ResultCallback callback) {
		PearlUtils.toLogString("CACHE! setRecursiveAvatarHash");
		if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
			// Code 0 marks the avatar case of ListResultDispatcher; the background variant below
			// uses 1.
			callback = new ListResultDispatcher(callback, 0);
			setRecursiveAvatarHash(hitId, strToken, remove, callback);
		} else {
			setRecursiveAvatarHash(hitId, strToken, remove, callback);
		}
	}
	
	/** Saves the avatar hash of the tree at nodeId and of its content, as setRecursiveAvatarHash. */
	public void saveAvatarHash(NodeId nodeId, String hash, boolean remove, ResultCallback callback) {
		setRecursiveAvatarHashWithCache(nodeId, hash, remove, callback);
	}

	/** Logs the user in again with the given token, without asking for credentials. */
	public void softLogin(String token, ResultCallback callback) {
		BackgroundTask task = C_2.D("softLogin", callback, false);
		task.execute(token);
	}

	public void setRecursiveAvatarHash(NodeId hitId, String strToken, boolean remove, ResultCallback callback) {
		BackgroundTask task = C_2.D("setRecursiveAvatarHash", callback, false);
		task.execute(hitId, strToken, remove);
	}
	
	public void setRecursiveBackgroundHashWithCache(NodeId hitId, String strToken, ResultCallback callback) {
		PearlUtils.toLogString("CACHE! setRecursiveBackgroundHash");
		if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
			// Code 1 marks the background case of ListResultDispatcher.
			callback = new ListResultDispatcher(callback, 1);
			setRecursiveBackgroundHash(hitId, strToken, callback);
		} else {
			setRecursiveBackgroundHash(hitId, strToken, callback);
		}
	}
	
	/** Saves the key of an uploaded background on the tree, as setRecursiveBackgroundHashWithCache. */
	public void uploadBackground(NodeId hitId, String backgroundKey, ResultCallback callback) {
		setRecursiveBackgroundHashWithCache(hitId, backgroundKey, callback);
	}

	public void setRecursiveBackgroundHash(NodeId hitId, String strToken, ResultCallback callback) {
		BackgroundTask task = C_2.D("setRecursiveBackgroundHash", callback, false);
		task.execute(hitId, strToken);
	}

	public void setZoomLevel(NodeId hitId, int zoom, ResultCallback callback) {
		BackgroundTask task = C_2.D("setZoomLevel", callback, false);
		task.execute(hitId, zoom);
	}
	


		public void getExternalServiceSigninResult(int webServiceMethod, long sessionId, ServiceResultHandler callback) {
		// When the cache is writable, the result passes through a TemplateCacheCallback bound to
		// the session before reaching the caller's callback.
		if(android.support.v4.media.session.a_2.isBusinessCacheWritable()){
			SessionManager sessionManager = SessionManager.instance;
			callback = new TemplateCacheCallback(sessionManager, callback);
		}
		BackgroundTask task = C_2.D("getExternalServiceSigninResult", callback, true);
		task.execute(webServiceMethod, sessionId);
	}
	
		public void getLoggedUser(ServiceResultHandler callback0) {
		BackgroundTask task = C_2.D("getLoggedUser", callback0, true);
		task.execute();
	}
	
			/**
			 * There are three paths. When usesBusinessCache(shallow) holds, CachedAmfLoader serves
			 * the tree. Otherwise, if the cache is writable, the callback is wrapped in a
			 * TreeReturnCallback with code 1. Otherwise the plain gateway call is made. treeId
			 * must be non-null.
			 */
			public void getTreeAndPearlsWithCache(NodeId treeId, ServiceResultHandler callback, boolean shallow) {
		PearlUtils.toLogString("CACHE! getTreeAndPearls");
		PearlUtils.toLogString("getTreeAndPearl with bypassCache", shallow);
		ServiceResultHandler callback0 = callback;
		
		Assertions.checkNotNullWithMessage(treeId, "trying to get tree and pearls for null treeId");
		if(android.support.v4.media.session.a_2.usesBusinessCache(shallow)) {
			new CachedAmfLoader(this, treeId, callback0, shallow).execute(new Void[]{});
		} else {
			PearlUtils.toLogString("cached disabled for pearls");
			if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
				callback0 = new TreeReturnCallback(callback0, 1);
			}
			loadTreeAndPearls(treeId, callback0, shallow);
		}
	}
	
	public void loadTreeAndPearls(NodeId nodeId, ServiceResultHandler callback, boolean flag) {
		// The tree id must be positive after narrowing to int. The task's first argument is null
		// and its second is the id.
		DebugAssert.assertTrue("trying to load tree with negative tree id!", ((int) nodeId.id > 0));
		BackgroundTask task = C_2.D("getTreeAndPearls", callback, false);
		task.execute(null, nodeId);
	}
	
			/**
			 * Follows the same three paths as getTreeAndPearlsWithCache. Here CachedAmfLoader
			 * takes the callback before the id, and the wrapper is a TreeSyncListener with code 2.
			 */
			public void getUserAndTheirTreesWithCache(NodeId loginNodeId, ServiceResultHandler callback, boolean flag) {
		if(android.support.v4.media.session.a_2.usesBusinessCache(flag)) {
			PearlUtils.toLogString("CACHE! getUserAndTheirTrees");
			new CachedAmfLoader(this, callback, loginNodeId, flag).execute(new Void[]{});
		} else {
			PearlUtils.toLogString("cache disabled for hierarchy");
			ServiceResultHandler callback1 = callback;
			if(android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
				PearlUtils.toLogString("CACHE! GetUserAndTheirTreesCallback");
				callback1 = new TreeSyncListener(callback1, 2);
			}
			loadUserAndTheirTrees(loginNodeId, callback1, flag);
		}
	}
	
	/** Loads the user's tree hierarchy from the gateway, bypassing the cache; callback updates it. */
	public void refreshCacheForHierarchy(NodeId nodeId, ServiceResultHandler callback, boolean flag) {
		loadUserAndTheirTrees(nodeId, callback, flag);
	}

	/** Loads the tree and its pearls from the gateway, bypassing the cache; callback updates it. */
	public void refreshCacheForTree(NodeId treeId, ServiceResultHandler callback, boolean flag) {
		loadTreeAndPearls(treeId, callback, flag);
	}

	/** The same as loadTreeAndPearls, under the name some callers use. */
	public void loadTree(NodeId treeId, ServiceResultHandler callback, boolean flag) {
		loadTreeAndPearls(treeId, callback, flag);
	}

	/** Asks the gateway for the outcome of the sign-in with an outside service, started at sessionId. */
	public void connectExternalService(int serviceId, long sessionId, ServiceResultHandler callback) {
		getExternalServiceSigninResult(serviceId, sessionId, callback);
	}

	/** Sets the tree's avatar, as setRecursiveAvatarHashWithCache. */
	public void setTreeAvatar(NodeId treeId, String hash, boolean recursive, ResultCallback callback) {
		setRecursiveAvatarHashWithCache(treeId, hash, recursive, callback);
	}

	public void loadUserAndTheirTrees(NodeId nodeId, ServiceResultHandler callback, boolean flag) {
		// Only the node id is passed as an argument.
		BackgroundTask task = C_2.D("getUserAndTheirTrees", callback, true);
		task.execute(nodeId);
	}
	

}
