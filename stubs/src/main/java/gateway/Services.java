// Part of the AMF gateway stand-in (see GatewayServer): the service methods that the app calls,
// each under its own name, answering from the call's arguments and the Store. The answer's shape
// is the one its caller in the app reads.
package gateway;

import com.lansano.api.amf.content.PearlArchiveAmf;
import com.lansano.api.amf.importer.PreviewPageAmf;
import com.lansano.api.amf.importer.client.ImportPreviewAmf;
import com.lansano.api.amf.mobile.PearlSharingAmf;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.textbook.TextbookAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TeamHistoryEventAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeAppInfoAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.api.amf.tree.TreeHistoryAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf;
import com.lansano.api.amf.tree.sync.UserSyncOutputAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;

import flex.messaging.io.ArrayCollection;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Services {
	static final int PAGE_SIZE = 20;
	/** The editor's script libraries that getJavascriptLibraries serves: the app's own, read from the working directory. */
	static final Path LIBRARIES = Paths.get("src/main/assets/js");
	/** Team request result codes (the app's ResultCode): done, request not found, request not pending. */
	static final int OK = 0, NOT_FOUND = 2, NOT_PENDING = 3;
	/** Team request states. */
	static final int PENDING = 0, CONFIRMED = 1, REFUSED = 2;

	final Store store;

	Services(Store store) {
		this.store = store;
	}

	// Users and sessions

	public Object isUsernameTaken(Call c) {
		return store.userNamed(c.str(0)) != null;
	}

	/** user name, password (as typed), email, -, locale, -: the new user, logged in; null when the name is taken. */
	public Object createAccount(Call c) {
		return signUp(c, c.str(0), c.str(1), c.str(2), c.num(4));
	}

	/** service id, secret, user name, password, email, message, locale, ...: as createAccount. */
	public Object createAccountFromExternalService(Call c) {
		return signUp(c, c.str(2), c.str(3), c.str(4), c.num(6));
	}

	private Object signUp(Call c, String name, String password, String email, long locale) {
		if (name == null || store.userNamed(name) != null) {
			return null;
		}
		c.login(store.createUser(name, md5Hex(password), email));
		c.user.locale = (int) locale;
		return store.userAmf(c.user);
	}

	/** login (name or email), password as PasswordUtils encodes it: the user, or null when they do not match. */
	public Object login(Call c) {
		Store.User user = store.userNamed(String.valueOf(c.str(0)));
		if (user == null || !user.password.equalsIgnoreCase(String.valueOf(c.str(1)))) {
			return null;
		}
		c.login(user);
		return store.userAmf(user);
	}

	/** A session token: its user, or null. */
	public Object loginByToken(Call c) {
		Store.User user = store.sessions.get(c.str(0));
		if (user != null) {
			c.login(user);
		}
		return store.userAmf(user);
	}

	public Object softLogin(Call c) {
		return loginByToken(c);
	}

	public Object getLoggedUser(Call c) {
		return store.userAmf(c.user);
	}

	/** No outside service signs anyone in here: the "neither user nor template" code. */
	public Object getExternalServiceSigninResult(Call c) {
		return Arrays.asList(2, null);
	}

	/** avatar hash: it becomes the user's avatar; the trees that show it, the user's root tree, each with it as its thumbnail. */
	public Object saveUserAvatar(Call c) {
		Store.User me = c.me();
		me.avatarHash = c.str(0);
		TreeAmf root = store.treeAmf(store.trees.get(me.rootTreeId), me, false);
		Store.set(root, "thumbnail", me.avatarHash);
		return Arrays.asList(root);
	}

	/** tree id, avatar hash, -: the tree's avatar; the trees that show it, that tree, as saveUserAvatar. */
	public Object setRecursiveAvatarHash(Call c) {
		Store.Tree tree = store.tree(c.num(0));
		tree.avatarHash = c.str(1);
		return Arrays.asList(store.treeAmf(tree, c.me(), false));
	}

	public Object sendLostPasswordEmail(Call c) {
		return store.userNamed(String.valueOf(c.str(0))) != null;
	}

	public Object setRealName(Call c) {
		c.me().realName = lastString(c);
		return null;
	}

	public Object setBio(Call c) {
		c.me().bio = lastString(c);
		return null;
	}

	public Object setLocation(Call c) {
		c.me().location = lastString(c);
		return null;
	}

	public Object getUserPearlCount(Call c) {
		int count = 0;
		for (Store.Tree tree : store.treesOf(c.me())) {
			count += tree.items.size() - 1;
		}
		return count;
	}

	/** user id: [user, their trees, their sub-tree items, rank scale]. */
	public Object getUserAndTheirTrees(Call c) {
		Store.User user = c.num(0) != 0 ? store.users.get((int) c.num(0)) : c.me();
		List<TreeAmf> trees = new ArrayList<>();
		List<PearlAmf> refs = new ArrayList<>();
		for (Store.Tree tree : store.hierarchyOf(user)) {
			trees.add(store.treeAmf(tree, c.user, false));
			for (Store.Item item : tree.items) {
				if (item.kind == Store.SUBTREE) {
					refs.add(store.pearlAmf(item, c.user));
				}
			}
		}
		return Arrays.asList(store.userAmf(user), trees, refs, 1.0);
	}

	/** user id, times since connection and sync, association ids: [sync period ms, user, trees, last right update]. */
	public Object getUserAndHierarchyForBackgroundSync(Call c) {
		Store.User user = store.users.get((int) c.num(0));
		List<TreeAmf> trees = new ArrayList<>();
		for (Store.Tree tree : user == null ? new ArrayList<Store.Tree>() : store.hierarchyOf(user)) {
			trees.add(store.treeAmf(tree, user, false));
		}
		return Arrays.asList(3600000.0, store.userAmf(user), trees, 0.0);
	}

	// Trees and their items

	/** -, tree id: [0, the tree with its items, app info], or [1] for a tree that is not there. */
	public Object getTreeAndPearls(Call c) {
		Store.Tree tree = store.trees.get((int) c.num(1));
		if (tree == null) {
			return Arrays.asList(1);
		}
		return Arrays.asList(0, store.treeAmf(tree, c.user, true), Store.amf(TreeAppInfoAmf.class, "appId", tree.id));
	}

	public Object getTreeAndPearlsAndExtraPearl(Call c) {
		return getTreeAndPearls(c);
	}

	/** user, url, tree id, -: the new page item. */
	public Object createPearl(Call c) {
		Store.Item item = store.addItem(memberTree(c, c.num(2)), Store.PAGE, c.str(1), c.str(1));
		item.pageKind = Store.WEB_PAGE;
		return store.pearlAmf(item, c.user);
	}

	/** user, tree id, label, content, premium, new note: the new note item, a page whose url is the note's text. */
	public Object createPearlNote(Call c) {
		Store.Item item = store.addItem(memberTree(c, c.num(1)), Store.PAGE, c.str(2), c.str(3));
		item.pageKind = Store.NOTE;
		item.text = c.str(3);
		return store.pearlAmf(item, c.user);
	}

	/** user, tree id, title, published, file name: the new file item. */
	public Object createPearlFile(Call c) {
		return store.pearlAmf(fileItem(memberTree(c, c.num(1)), c.str(4), c.str(2)), c.user);
	}

	/** user, tree id, image key, published, publish: the new image item. */
	public Object createPearlImage(Call c) {
		return store.pearlAmf(store.addItem(memberTree(c, c.num(1)), Store.PAGE, c.str(2), c.str(2)), c.user);
	}

	/**
	 * The tree of that id, to add an item to: refused, as others' trees' titles are, unless the user is in its team (that of
	 * the team's tree it is in, Store.teamOf) or its account's.
	 */
	private Store.Tree memberTree(Call c, long id) {
		Store.Tree tree = store.tree(id), team = store.teamOf(tree);
		if (!tree.members.contains(c.me().id) && (team == null || !team.members.contains(c.me().id))
				&& !store.tree(tree.assoId).members.contains(c.me().id)) {
			throw new IllegalArgumentException("item refused");
		}
		return tree;
	}

	/** user, tree, titles, may create, file names: one new item each, in the user's root tree unless a tree is given. */
	public Object createMultiplePearlFile(Call c) {
		Store.Tree tree = memberTree(c, store.trees.containsKey((int) c.num(1)) ? c.num(1) : c.me().rootTreeId);
		List<Object> keys = c.list(2), names = c.list(4);
		List<PearlAmf> created = new ArrayList<>();
		for (int i = 0; i < keys.size(); i++) {
			String name = i < names.size() ? String.valueOf(names.get(i)) : String.valueOf(keys.get(i));
			created.add(store.pearlAmf(fileItem(tree, name, String.valueOf(keys.get(i))), c.user));
		}
		return created;
	}

	/**
	 * A new file item in tree, of the file named name: a document, its extension its name's (the file is uploaded under its
	 * id), titled and addressed by title (the app sends it without the extension, which the item's title keeps); one sent
	 * without a title (an unnamed video) is titled and addressed by its file name.
	 */
	private Store.Item fileItem(Store.Tree tree, String name, String title) {
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
		Store.Item item = store.addItem(tree, Store.PAGE, title == null ? name : title.endsWith(extension) ? title : title + extension, title != null ? title : name);
		item.pageKind = Store.DOCUMENT;
		item.extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : null;
		return item;
	}

	/**
	 * user, may create, count: that many new image items of the user's (their tree his root tree), each its own url (its
	 * picture's, once uploaded), laid out in no tree yet: the call names none; the app puts each in its tree, whose sync
	 * lays it out there.
	 */
	public Object createMultipleImage(Call c) {
		List<PearlAmf> created = new ArrayList<>();
		for (int i = 0; i < c.num(2); i++) {
			Store.Item item = new Store.Item();
			item.id = store.nextId();
			item.kind = Store.PAGE;
			item.title = item.url = "image " + (i + 1);
			item.treeId = c.me().rootTreeId;
			store.items.put(item.id, item);
			created.add(store.pearlAmf(item, c.user));
		}
		return created;
	}

	/** user, item id, title. */
	public Object setPearlTitle(Call c) {
		Store.Item item = store.item(c.num(1));
		item.title = c.str(2);
		store.touch(store.tree(item.treeId));
		item.version = store.revision;
		return null;
	}

	/** user, tree id, title: the title set (TitleCustomizer's callback reads it); a blank one is refused, as are others' trees. */
	public Object setTreeTitleWithCheck(Call c) {
		Store.Tree tree = store.tree(c.num(1));
		if (!tree.members.contains(c.me().id) || c.str(2) == null || c.str(2).isBlank()) {
			throw new IllegalArgumentException("title refused");
		}
		tree.title = c.str(2);
		tree.items.get(0).title = tree.title;
		for (Store.Item item : store.items.values()) {
			if (item.kind == Store.SUBTREE && item.refTreeId == tree.id) {
				item.title = tree.title;
				// Renamed: the app's older view of it does not undo that (syncAssociationsBigId).
				item.version = store.revision + 1;
			}
		}
		store.touch(tree);
		return tree.title;
	}

	/** item id, title, text, version: the item. */
	public Object savePearlEditedTitleAndContentAndReturnPearl(Call c) {
		Store.Item item = store.item(c.num(0));
		item.title = c.str(1);
		item.text = c.str(2);
		store.touch(store.tree(item.treeId));
		item.version = store.revision;
		return store.pearlAmf(item, c.user);
	}

	/** user, tree id, text: the tree's edito. */
	public Object saveOrUpdateTreeEdito(Call c) {
		Store.Tree tree = store.tree(c.num(1));
		tree.edito = c.str(2);
		store.touch(tree);
		return editoAmf(tree);
	}

	public Object getTreeEdito(Call c) {
		return editoAmf(store.tree(c.num(0)));
	}

	private static TreeEditoAmf editoAmf(Store.Tree tree) {
		return Store.amf(TreeEditoAmf.class, "editoId", tree.id, "editoText", tree.edito);
	}

	/** -, tree id: [item count, hits, member count] (a profile's lazy counts, AssociationLoadCallback kind 0: pearls, hits, members). */
	public Object getTreeTotalHitsAndPearlCount(Call c) {
		Store.Tree tree = store.tree(c.num(1));
		return Arrays.asList(tree.items.size() - 1, tree.hits, tree.members.size());
	}

	/**
	 * user, client id, association inputs (each with added trees carrying their items as
	 * neighbours, in nested-set order), operations, child lists, user input, visible ids, current
	 * tree, -, -, -, -, -. A tree sent that the store lacks is created. Each tree sent is laid out
	 * as its items say: items keep the order sent, an item of another tree listed here moves here,
	 * one listed nowhere is deleted, one without a server id is created (and answered in the
	 * removedAssociations of its input's output); an item changed since the
	 * association version the app sent (by another device) keeps its title and is not deleted, as does one made by a
	 * service call that the tree's revision sent predates, so the app's older view undoes nothing. Operation types 2, 3 and 6 set the privacy of the tree they target, and its space as the tree is sent; 4 deletes
	 * the tree it targets; its history goes back in its association's updatedAssociations. Answers
	 * [association outputs, user output (the user's trees too when his rights changed since the user input's time), editos, edito ids, revision,
	 * tree count, [tree id, privacy ordinal] pairs of the synced accounts' and teams' trees whose privacy was sent, 0].
	 */
	public Object syncAssociationsBigId(Call c) {
		Store.User me = c.me();
		// Who may edit each of his trees before this call: one that it moves into a team's space or tree (or out of one)
		// changes their rights and its new editors', as a confirmed team request changes its members' (answer).
		Map<Store.Tree, Set<Integer>> editors = new HashMap<>();
		store.treesOf(me).forEach(tree -> editors.put(tree, new HashSet<>(store.editorsOf(tree))));
		Map<Integer, Integer> newIds = new HashMap<>();
		Map<Store.Tree, Object> sent = new LinkedHashMap<>();
		Map<Store.Tree, Integer> known = new HashMap<>();
		Map<Store.Tree, Object> inputOf = new HashMap<>();
		// The items made for pearls sent without a server id, with the status (the app's local id) each was sent with.
		Map<Store.Item, Integer> created = new LinkedHashMap<>();
		for (Object input : c.list(2)) {
			for (Object treeAmf : Call.list(Store.get(input, "addedAssociations"))) {
				int id = Store.getInt(treeAmf, "treeId");
				Store.Tree tree = store.trees.get(id);
				if (tree == null) {
					tree = store.createTree(me, (String) Store.get(treeAmf, "title"), 0);
					newIds.put(id, tree.id);
				}
				sent.put(tree, treeAmf);
				known.put(tree, Store.getInt(input, "associationVersion"));
				inputOf.put(tree, input);
			}
		}
		Map<Store.Tree, List<Store.Item>> layouts = new LinkedHashMap<>();
		Set<Store.Item> listed = new HashSet<>();
		Set<Integer> sentIds = new HashSet<>();
		sent.forEach((tree, treeAmf) -> {
			List<Store.Item> laidOut = new ArrayList<>();
			for (Object pearl : Call.list(Store.get(treeAmf, "neighbours"))) {
				Store.Item item = itemFrom(tree, pearl, newIds, known.get(tree));
				laidOut.add(item);
				sentIds.add(Store.getInt(pearl, "id"));
				if (Store.getInt(pearl, "id") == 0) {
					created.put(item, Store.getInt(pearl, "status"));
				}
			}
			if (!laidOut.isEmpty()) {
				layouts.put(tree, laidOut);
				listed.addAll(laidOut);
			}
		});
		// Only once every tree sent is read: an item listed in another tree sent moves there.
		layouts.forEach((tree, laidOut) -> {
			for (Store.Item item : tree.items) {
				// Kept too: one made by a service call and never listed by a sync (made or sent by one: synced), newer than
				// the app's copy of the tree (the revision sent): the app has not had it, though its account's version may be
				// past it while the answer that brought it waits for the graph (GraphicalSyncQueue).
				if ((item.version > known.get(tree) || !item.synced && item.version > Store.getInt(sent.get(tree), "revision"))
						&& !listed.contains(item)) {
					// Next after the last item, or first under a lone root (at its right, left + 1: it closes after its items).
					item.left = laidOut.get(laidOut.size() - 1).right + (laidOut.size() == 1 ? 0 : 1);
					item.right = item.left + 1;
					laidOut.add(item);
					listed.add(item);
				}
			}
		});
		// An item (a page, a sub-tree with its tree) left out of every tree sent is deleted: the user's deletion, until he
		// recovers it. One deleted by an earlier call and sent again (moved into a tree sent later) is no longer one.
		store.deletions.removeIf(deletion -> sentIds.contains(deletion.item.id));
		layouts.forEach((tree, laidOut) -> {
			for (Store.Item item : tree.items) {
				if (!listed.contains(item)) {
					store.deletions.add(Store.amf(Store.Deletion.class, "userId", me.id, "treeId", tree.id,
							"time", System.currentTimeMillis(), "item", item));
				}
			}
		});
		layouts.forEach((tree, laidOut) -> store.layOut(tree, laidOut, listed));
		// Items edited on their own (a page renamed: SyncManager.saveNode) come as the input's updated ones.
		for (Object input : c.list(2)) {
			for (Object pearl : Call.list(Store.get(input, "updatedAssociations"))) {
				Store.Item item = store.items.get(Store.getInt(pearl, "id"));
				if (item != null && Store.get(pearl, "title") != null) {
					item.title = (String) Store.get(pearl, "title");
					store.touch(store.tree(item.treeId));
				}
			}
		}
		// A superpose (pending operation 13): a new tree, titled as asked, in the tree the operation names, in the place of
		// the page its label lists after the new tree's temporary id, with the privacy ordinal its status sends; the pages
		// its exclusions list (operation 9, the pearl id in paramA) move into it. Its tree and the new one are then among the trees changed.
		for (Object operation : c.list(12)) {
			if (Store.getInt(operation, "operationId") == 13) {
				Store.Tree parent = store.tree(Store.getInt(operation, "operationVersion"));
				List<String> label = Arrays.asList(((String) Store.get(operation, "operationLabel")).split(", "));
				Store.Item at = store.item(Integer.parseInt(label.get(label.indexOf(String.valueOf(Store.getInt(operation, "operationTarget"))) + 1)));
				Store.Tree made = store.createTree(me, (String) Store.get(operation, "operationName"), parent.id);
				made.privacy = Store.getInt(operation, "operationStatus");
				Store.Item ref = parent.items.remove(parent.items.size() - 1);
				parent.items.add(parent.items.indexOf(at), ref);
				List<Object> pages = new ArrayList<>(Call.list(Store.get(operation, "operationExclusions")));
				// The app lists them last first.
				Collections.reverse(pages);
				for (Object page : pages) {
					Store.Item item = store.item(Store.getInt(page, "operationParamA"));
					store.tree(item.treeId).items.remove(item);
					store.place(made, item);
				}
				store.renumber(parent);
			}
		}
		List<TreeHistoryAmf> deleted = new ArrayList<>();
		for (Object operation : c.list(3)) {
			// A tree whose privacy changed (SyncRequest's moved trees): type 2 for privacy ordinal 2, 6 for 4, 3 for the others (0 here).
			int type = Store.getInt(operation, "operationType");
			Store.Tree target = store.trees.get(Store.getInt(operation, "operationTarget"));
			if ((type == 2 || type == 3 || type == 6) && target != null && target.members.contains(me.id)) {
				target.privacy = type == 2 ? 2 : type == 6 ? 4 : 0;
				// A change of the tree, which the other editors' next syncs then list with its privacy.
				store.touch(target);
				// And its space, as the tree is sent with it (PearlTree.applyAccess): a team's space puts it in that team.
				if (sent.containsKey(target)) {
					target.spaceId = Store.getInt(Store.get(sent.get(target), "space"), "spaceId");
				}
			}
			if (type == 4 && target != null && target.members.contains(me.id) && target.id != me.rootTreeId) {
				deleted.add(Store.amf(TreeHistoryAmf.class, "historyId", target.id,
						"historyTree", store.treeAmf(target, me, false), "historyUserId", me.id));
				store.deleteTree(target);
			}
		}
		// The app's own operations (SyncOperation): 17 adds a section titled operationPath to the tree
		// operationVersion; 22 copies the tree operationParamC, as a new sub-tree, into the tree operationVersion: the picker's
		// duplicate (MoveFragment.duplicateTree) sends the tree's id, a drag onto the deck the id of the sub-tree item that
		// places it (CopyDragInteractor: the node's pearl id); trees and items share one run of ids.
		for (Object operation : c.list(12)) {
			int kind = Store.getInt(operation, "operationId");
			if (kind == 17) {
				store.addItem(store.tree(Store.getInt(operation, "operationVersion")), Store.SECTION, (String) Store.get(operation, "operationPath"), null);
			} else if (kind == 22) {
				int from = Store.getInt(operation, "operationParamC");
				copyTree(me, store.tree(store.trees.containsKey(from) ? from : store.item(from).refTreeId), Store.getInt(operation, "operationVersion"), new HashSet<>());
			}
		}
		List<AssociationSyncOutputAmf> outputs = new ArrayList<>();
		for (Object input : c.list(2)) {
			int assoId = Store.getInt(input, "associationId");
			List<TreeAmf> trees = new ArrayList<>();
			// The trees sent under this association, the one each one's TreeAmf carries (Store.associationOf): a team's tree
			// under its team's only, not under its account's too.
			Set<Store.Tree> synced = new LinkedHashSet<>(store.treesOfAssociation(assoId));
			for (Store.Tree tree : synced) {
				// The trees changed since the version the app sent, with their items: SyncSaveTask and
				// the graphical pass read each tree's neighbours.
				if (tree.version > Store.getInt(input, "associationVersion")) {
					trees.add(store.treeAmf(tree, me, true));
				}
			}
			// The app reads these two the other way round: the association in associationVersion.
			List<TreeHistoryAmf> histories = new ArrayList<>();
			for (TreeHistoryAmf history : deleted) {
				if (history.historyTree.ownerId == assoId) {
					histories.add(history);
				}
			}
			// The pearls made for those this input sent without an id, each with the status it was sent with
			// (a sub-tree's with its new tree as parentTree): the app reads its local ids' pearl ids there.
			List<PearlAmf> made = new ArrayList<>();
			created.forEach((item, status) -> {
				if (inputOf.get(store.tree(item.treeId)) == input) {
					PearlAmf pearl = store.pearlAmf(item, me);
					pearl.status = status;
					made.add(pearl);
				}
			});
			outputs.add(Store.amf(AssociationSyncOutputAmf.class, "associationVersion", assoId,
					"associationId", store.revision, "addedAssociations", trees, "removedAssociations", made,
					"updatedAssociations", histories));
		}
		// Each tree of the accounts and teams synced (a team's trees are not its members' accounts') whose privacy the app
		// sent, once, and that privacy: [tree id, privacy ordinal, ...], as the app reads the answer's last ids.
		Set<Store.Tree> paired = new LinkedHashSet<>();
		for (Object input : c.list(2)) {
			paired.addAll(store.treesOfAccount(Store.getInt(input, "associationId")));
			paired.addAll(store.treesOfAssociation(Store.getInt(input, "associationId")));
		}
		List<Integer> privacies = new ArrayList<>();
		for (Store.Tree tree : paired) {
			if (tree.privacy != null) {
				privacies.addAll(Arrays.asList(tree.id, tree.privacy));
			}
		}
		editors.forEach((tree, before) -> {
			if (store.trees.get(tree.id) == tree && !before.equals(store.editorsOf(tree))) {
				before.addAll(store.editorsOf(tree));
				before.forEach(member -> store.users.get(member).rightsChanged = System.currentTimeMillis());
			}
		});
		UserSyncOutputAmf user = Store.amf(UserSyncOutputAmf.class, "userSyncTime", (double) System.currentTimeMillis());
		// Rights changed since the last right update the app sends (its user input's time): his trees as his hierarchy
		// gives them, each with the association it is now sent with (a joined tree its team's), in userSyncEditos, which
		// the app's cache takes as its hierarchy (SyncSaveTask: a root keeps the association stored for it).
		Object since = Store.get(c.arg(5), "userSyncTime");
		if (since != null && me.rightsChanged > (double) since) {
			List<TreeAmf> editos = new ArrayList<>();
			for (Store.Tree tree : store.hierarchyOf(me)) {
				editos.add(store.treeAmf(tree, me, false));
			}
			Store.set(user, "userSyncEditos", editos);
		}
		return Arrays.asList(outputs, user, new ArrayCollection(), new ArrayCollection(), store.revision,
				store.treesOf(me).size(), privacies, 0);
	}

	/** The item a sent PearlAmf stands for: the stored one (the tree's root for a root), updated unless changed after known, or a new one. */
	private Store.Item itemFrom(Store.Tree tree, Object pearl, Map<Integer, Integer> newIds, int known) {
		int kind = Store.getInt(pearl, "top");
		Store.Item item = kind == Store.ROOT ? tree.items.get(0) : store.items.get(Store.getInt(pearl, "id"));
		if (item == null) {
			item = new Store.Item();
			item.id = store.nextId();
			item.kind = kind != 0 ? kind : Store.PAGE;
			item.treeId = tree.id;
			Object url = Store.get(pearl, "url");
			item.url = url == null ? null : (String) Store.get(url, "address");
			int refId = Store.getInt(Store.get(pearl, "parentTree"), "treeId");
			item.refTreeId = newIds.getOrDefault(refId, refId);
			item.created = store.revision + 1;
			store.added(tree, item);
			// A pick: a copy of another account's page carries its url id (height), a sub-tree item
			// may stand for another account's tree.
			Store.Tree ref = store.trees.get(item.refTreeId);
			Store.Item original = ref != null ? ref.items.get(0) : store.items.get(Store.getInt(pearl, "height"));
			if (original != null && store.tree(original.treeId).assoId != tree.assoId) {
				item.originId = original.id;
			}
			store.items.put(item.id, item);
		}
		Object title = Store.get(pearl, "title");
		// A tree's root carries the tree's title, which only setTreeTitleWithCheck sets.
		if (title != null && item.version <= known && kind != Store.ROOT) {
			item.title = (String) title;
		}
		// Only left travels: the item closes right after it (the tree's root after all, see layOut).
		item.left = Store.getInt(pearl, "left");
		item.right = item.left + 1;
		item.version = store.revision + 1;
		item.synced = true;
		return item;
	}

	/** client id, child lists: nothing of the server's to merge in. */
	public Object mergeClientEditBigId(Call c) {
		return new ArrayList<>();
	}

	/** url, tree id, -: the url collected as a page item of that tree (ShareWebPageActivity.createPearlFromUrl). */
	public Object collect(Call c) {
		String url = null;
		for (Object arg : c.args) {
			if (arg instanceof String && ((String) arg).contains("://")) {
				url = (String) arg;
			}
		}
		return url == null ? null : store.pearlAmf(store.addItem(store.tree(c.num(1)), Store.PAGE, url, url), c.me());
	}

	// Comments

	/** user, note, -: the note as stored, with its id. */
	public Object addNote(Call c) {
		Object sent = c.arg(1);
		Store.Note note = new Store.Note();
		note.id = store.nextId();
		note.authorId = c.me().id;
		note.targetId = Store.getInt(sent, "noteStatus");
		note.text = (String) Store.get(sent, "title");
		note.time = System.currentTimeMillis();
		note.discussion = Store.getInt(sent, "viewCount") == 4;
		store.notes.put(note.id, note);
		return store.noteAmf(note);
	}

	/** user, note id: the author's notes only. */
	public Object deleteNote(Call c) {
		Store.Note note = store.notes.get((int) c.num(1));
		if (note != null && note.authorId == c.me().id) {
			store.notes.remove(note.id);
		}
		return null;
	}

	/** target id, -, page, -: [notes, next page]. */
	public Object getPaginatedPearlNotes(Call c) {
		return notesOn(c.num(0), c.arg(2), false);
	}

	/** team's root item id, -, page, -: [the team discussion's messages, next page]. */
	public Object getPaginatedTeamDiscussion(Call c) {
		return notesOn(c.num(0), c.arg(2), true);
	}

	/** target id, item id, -, page, -. */
	public Object getPaginatedFullFeedNotes(Call c) {
		return notesOn(c.num(0), c.arg(3), false);
	}

	private Object notesOn(long targetId, Object page, boolean discussion) {
		List<Object> notes = new ArrayList<>();
		for (Store.Note note : store.notes.values()) {
			if (note.targetId == targetId && note.discussion == discussion) {
				notes.add(0, store.noteAmf(note));
			}
		}
		return page(notes, page);
	}

	/** [the list's next page, the page that follows], from the page the app holds; totalCount: how many are left after it. */
	static List<Object> page(List<?> all, Object page) {
		int from = Math.min(Store.getInt(page, "pageIndex"), all.size());
		int to = Math.min(from + PAGE_SIZE, all.size());
		PaginatedListAmf next = Store.amf(PaginatedListAmf.class, "pageIndex", to, "totalCount", all.size() - to);
		return Arrays.asList(new ArrayList<>(all.subList(from, to)), next);
	}

	// Private messages

	/** -, message: the message as stored. */
	public Object sendPrivateMsg(Call c) {
		return send(c, c.arg(1));
	}

	/** messages: the last one as stored (the app's callbacks take one PrivateMsgAmf). */
	public Object sendPrivateMsgs(Call c) {
		PrivateMsgAmf sent = null;
		for (Object msg : c.list(0)) {
			sent = send(c, msg);
		}
		return sent;
	}

	private PrivateMsgAmf send(Call c, Object sent) {
		Store.Msg msg = new Store.Msg();
		msg.id = store.nextId();
		msg.senderId = c.me().id;
		// AmfBridge.createPrivateMsgAmf puts the recipient's id in messageType, the shared tree's in recipientId.
		msg.recipientId = Store.getInt(sent, "messageType");
		msg.text = (String) Store.get(sent, "text");
		msg.time = System.currentTimeMillis();
		store.messages.put(msg.id, msg);
		return store.msgAmf(msg, msg.senderId);
	}

	/** user, page: [the user's messages, next page]. */
	public Object getPrivateMsgList(Call c) {
		return messages(c.me().id, 0, c.arg(1));
	}

	/** user, other user id, page: [the messages between the two, next page]. */
	public Object getPrivateMsgListBetweenUsers(Call c) {
		return messages(c.me().id, (int) c.num(1), c.arg(2));
	}

	private Object messages(int me, int other, Object page) {
		List<Object> list = new ArrayList<>();
		for (Store.Msg msg : store.messages.values()) {
			boolean mine = msg.senderId == me || msg.recipientId == me;
			if (mine && (other == 0 || msg.senderId == other || msg.recipientId == other)) {
				list.add(0, store.msgAmf(msg, me));
			}
		}
		return page(list, page);
	}

	/** user, message id. */
	public Object deletePrivateMsg(Call c) {
		Store.Msg msg = store.messages.get((int) c.num(1));
		if (msg != null && (msg.senderId == c.me().id || msg.recipientId == c.me().id)) {
			store.messages.remove(msg.id);
		}
		return null;
	}

	/** message ids. */
	public Object onReadSimplePrivateMessages(Call c) {
		for (Object id : c.list(0)) {
			Store.Msg msg = store.messages.get((int) Call.number(id));
			if (msg != null && msg.recipientId == c.me().id) {
				msg.read = true;
			}
		}
		return null;
	}

	public Object canSendPrivateMessage(Call c) {
		return c.user != null;
	}

	// Teams

	/** tree id, type, -: [code, the request] asking the tree's owner to let the user in; one pending a candidate and tree. */
	public Object createTeamRequest(Call c) {
		Store.Tree tree = store.tree(c.num(0));
		for (Store.Request pending : store.requests.values()) {
			if (pending.senderId == c.me().id && pending.treeId == tree.id && pending.status == PENDING) {
				return Arrays.asList(OK, store.requestAmf(pending));
			}
		}
		Store.Request request = new Store.Request();
		request.id = store.nextId();
		request.senderId = c.me().id;
		request.recipientId = tree.ownerId;
		request.treeId = tree.id;
		request.type = (int) c.num(1);
		store.requests.put(request.id, request);
		return Arrays.asList(OK, store.requestAmf(request));
	}

	/** request id: [code, request]; the sender joins the tree's team. */
	public Object confirmTeamRequest(Call c) {
		return answer(c, CONFIRMED);
	}

	public Object refuseTeamRequest(Call c) {
		return answer(c, REFUSED);
	}

	private Object answer(Call c, int status) {
		Store.Request request = request(c);
		if (request == null) {
			return Arrays.asList(NOT_FOUND, null);
		}
		if (request.status != PENDING) {
			return Arrays.asList(NOT_PENDING, store.requestAmf(request));
		}
		request.status = status;
		Store.Tree tree = store.trees.get(request.treeId);
		if (status == CONFIRMED && tree != null) {
			tree.members.add(request.senderId == tree.ownerId ? request.recipientId : request.senderId);
			for (int member : tree.members) {
				store.users.get(member).rightsChanged = System.currentTimeMillis();
			}
		}
		// The answer's tree (with its team's space) carries its account's version from before the acceptance: the app
		// takes that version as its account's and syncs at once (MultiCallback kind 7), and the sync then brings the
		// tree the acceptance changed (its team), which a version taken from after it would skip.
		Object answer = Arrays.asList(OK, store.requestAmf(request));
		if (status == CONFIRMED && tree != null) {
			store.touch(tree);
		}
		return answer;
	}

	/** The request of that id, else the latest one that user id sent to the session user. */
	private Store.Request request(Call c) {
		Store.Request found = store.requests.get((int) c.num(0));
		if (found == null) {
			for (Store.Request request : store.requests.values()) {
				if (request.senderId == c.num(0) && request.recipientId == c.me().id) {
					found = request;
				}
			}
		}
		return found;
	}

	public Object getTeamRequestById(Call c) {
		Store.Request request = store.requests.get((int) c.num(0));
		return request == null ? Arrays.asList(NOT_FOUND, null) : Arrays.asList(OK, store.requestAmf(request));
	}

	/** from user, tree id, inviting user id, invited user id: [code, the invitation]. */
	public Object createInvitation(Call c) {
		return Arrays.asList(OK, invite(store.tree(c.num(1)), (int) c.num(3)));
	}

	/** tree id, inviting user id, invited user ids: [code, invitations]. */
	public Object createTeamUpRequests(Call c) {
		Store.Tree tree = store.tree(c.num(0));
		List<Object> sent = new ArrayList<>();
		for (Object userId : c.list(2)) {
			sent.add(invite(tree, (int) Call.number(userId)));
		}
		return Arrays.asList(OK, sent);
	}

	/** The user's invitation into the tree: the pending one if he has one (as createTeamRequest's), else a new one. */
	private Object invite(Store.Tree tree, int userId) {
		for (Store.Request pending : store.requests.values()) {
			if (pending.type == 2 && pending.recipientId == userId && pending.treeId == tree.id && pending.status == PENDING) {
				return store.requestAmf(pending);
			}
		}
		Store.Request request = new Store.Request();
		request.id = store.nextId();
		request.senderId = tree.ownerId;
		request.recipientId = userId;
		request.treeId = tree.id;
		request.type = 2;
		store.requests.put(request.id, request);
		return store.requestAmf(request);
	}

	/** tree id, member id, frozen: [code, null]. */
	public Object freezeTeamMember(Call c) {
		Store.Tree tree = store.tree(c.num(0));
		if (c.bool(2)) {
			tree.frozen.add((int) c.num(1));
		} else {
			tree.frozen.remove((int) c.num(1));
		}
		return Arrays.asList(OK, null);
	}

	/** tree id, user id: [code, the request] the decision on a pick takes: the picker invited into a team of the session user, else the session user asking to join. */
	public Object teamupOrInviteOnPick(Call c) {
		Store.Tree tree = store.tree(c.num(1));
		if (tree.members.contains(c.me().id)) {
			return Arrays.asList(OK, invite(tree, (int) c.num(0)));
		}
		Store.Request request = new Store.Request();
		request.id = store.nextId();
		request.senderId = c.me().id;
		request.recipientId = tree.ownerId;
		request.treeId = tree.id;
		store.requests.put(request.id, request);
		return Arrays.asList(OK, store.requestAmf(request));
	}

	/** The id of a request (its decimal text, as a notification's payload): [decision, its other user], the decision 1 while it is pending. */
	public Object getDecisionInfo(Call c) {
		Store.Request request = store.requests.get(Integer.parseInt(new String((byte[]) c.arg(0), StandardCharsets.UTF_8).trim()));
		if (request == null) {
			return null;
		}
		int other = request.senderId == c.me().id ? request.recipientId : request.senderId;
		return Store.amf(com.lansano.api.amf.mobile.DecisionInfoAmf.class, "decision", request.status == PENDING ? 1 : 0,
				"user", store.userAmf(store.users.get(other)));
	}

	/** association id, member id, admin: the member's enforced admin right on the account's team. */
	public Object changeEnforcedAdminTeamRight(Call c) {
		Set<Integer> admins = store.tree(c.num(0)).admins;
		if (c.bool(2)) {
			admins.add((int) c.num(1));
		} else {
			admins.remove((int) c.num(1));
		}
		return null;
	}

	/**
	 * association id: [the accounts of its team's members (the members of its trees), then of the users invited into
	 * its trees], as TaskResultCallback kind 3 reads them.
	 */
	public Object getParentAssociations(Call c) {
		Set<Integer> members = new LinkedHashSet<>();
		List<Store.Tree> trees = store.treesOfAssociation(c.num(0));
		for (Store.Tree tree : trees) {
			members.addAll(tree.members);
		}
		List<Object> accounts = new ArrayList<>();
		for (int id : members) {
			accounts.add(store.associationAmf(store.tree(store.users.get(id).rootTreeId)));
		}
		// The users invited into them, who have not answered yet: their accounts too, with visibility 2 (not a member yet).
		for (Store.Request request : store.requests.values()) {
			if (request.type == 2 && request.status == PENDING && trees.contains(store.trees.get(request.treeId))
					&& members.add(request.recipientId)) {
				AssociationAmf invited = store.associationAmf(store.tree(store.users.get(request.recipientId).rootTreeId));
				invited.visibility = 2;
				accounts.add(invited);
			}
		}
		return accounts;
	}

	/** association id, space id, visible: whether the session user may change it (a member of the team). */
	public Object canChangeTeamVisibility(Call c) {
		Store.Tree tree = store.trees.get((int) c.num(0));
		return tree != null && tree.members.contains(c.me().id);
	}

	/** user, flag, page, filter, source id, group id, space id: [a page of the team members of the space (a tree), next page]. */
	public Object getSpaceMembersByGroup(Call c) {
		return spaceMembers(c);
	}

	/** user, flag, page, filter, source id, member types, space id: as getSpaceMembersByGroup. */
	public Object getSpaceMembersByTypes(Call c) {
		return spaceMembers(c);
	}

	private Object spaceMembers(Call c) {
		Store.Tree space = store.trees.get((int) c.num(6));
		String filter = c.str(3) == null ? "" : c.str(3).toLowerCase();
		List<Object> members = new ArrayList<>();
		for (int id : space == null ? new LinkedHashSet<Integer>() : space.members) {
			Store.User member = store.users.get(id);
			if (member.name.toLowerCase().contains(filter)) {
				members.add(store.userAmf(member));
			}
		}
		return page(members, c.arg(2));
	}

	// Contacts of the device: their addresses matched against the users, invited by mail

	/**
	 * user, contacts (ContactAmf, firstName its address): [indexes of the contacts that are users,
	 * those users, the relation status with each, indexes of the contacts invited by mail, their
	 * status (pending)].
	 */
	public Object getPearltreesUserFromExternalContacts(Call c) {
		return contacts(c, null);
	}

	/** user, contacts, space id: as above, the users only those of the space's team. */
	public Object getPearltreesUserFromExternalContactsLimitedToSpace(Call c) {
		return contacts(c, store.trees.get((int) c.num(2)));
	}

	private Object contacts(Call c, Store.Tree space) {
		Store.User me = c.me();
		List<Object> ids = new ArrayList<>(), users = new ArrayList<>(), statuses = new ArrayList<>();
		List<Object> mailed = new ArrayList<>(), mailedStatuses = new ArrayList<>();
		for (Object contact : c.list(1)) {
			String address = (String) Store.get(contact, "firstName");
			Store.User user = store.userNamed(address);
			if (user != null && (space == null || space.members.contains(user.id))) {
				ids.add(Store.getInt(contact, "contactId"));
				users.add(store.userAmf(user));
				statuses.add((int) relation(me, user));
			} else if (address != null && me.invitedAddresses.contains(address.toLowerCase())) {
				mailed.add(Store.getInt(contact, "contactId"));
				mailedStatuses.add(1);
			}
		}
		return Arrays.asList(ids, users, statuses, mailed, mailedStatuses);
	}

	/** space (tree) id, contacts: for each, whether the user of its address is invited into that tree's team. */
	public Object getExistingTeamupInvitations(Call c) {
		List<Boolean> invited = new ArrayList<>();
		for (Object contact : c.list(1)) {
			Store.User user = store.userNamed((String) Store.get(contact, "firstName"));
			boolean found = false;
			for (Store.Request request : store.requests.values()) {
				found |= user != null && request.recipientId == user.id && request.treeId == c.num(0) && request.status == PENDING;
			}
			invited.add(found);
		}
		return invited;
	}

	/** user, contacts: the user connects with those who are users and invites the others by mail. */
	public Object addConnectionToMailContacts(Call c) {
		for (Object contact : c.list(1)) {
			String address = (String) Store.get(contact, "firstName");
			Store.User user = store.userNamed(address);
			if (user != null) {
				store.follow(c.me(), user.id);
			} else if (address != null) {
				c.me().invitedAddresses.add(address.toLowerCase());
			}
		}
		return null;
	}

	/** user, addresses, tree root item id, user id: each address invited into the tree's team (a user) or by mail; 0, or -1 for no such tree. */
	public Object sendInvitation(Call c) {
		Store.Item root = store.items.get((int) c.num(2));
		Store.Tree tree = root == null ? store.trees.get((int) c.num(2)) : store.trees.get(root.treeId);
		if (tree == null) {
			return -1.0;
		}
		for (Object address : c.list(1)) {
			Store.User user = store.userNamed((String) address);
			if (user != null) {
				invite(tree, user.id);
			} else {
				c.me().invitedAddresses.add(String.valueOf(address).toLowerCase());
			}
		}
		return 0.0;
	}

	// Lists of items: a user's latest, others' (discover), popular and trending, search

	/** user id, count: [more to come, a tree holding the user's latest items, polling interval]. */
	public Object getLastAddedPearls(Call c) {
		return itemsPage(latest(c.num(0), true), 0, (int) c.num(1), c.user, 600000);
	}

	/** user id, offset, count: [more to come, a tree holding the items]. */
	public Object loadMoreLastAddedPearls(Call c) {
		return itemsPage(latest(c.num(0), true), (int) c.num(1), (int) c.num(2), c.user, null);
	}

	/** user id, count: [more to come, a tree holding the other users' trees (their roots), the latest changed first, polling interval]. */
	public Object getDiscoverTreeAndNextPollingInterval(Call c) {
		// Seen now: getDiscoverUnseenCount counts only the trees changed after.
		c.me().discoverSeen = store.revision;
		return itemsPage(othersTrees(c.num(0)), 0, (int) c.num(1), c.user, 600000);
	}

	/** user id, score, position, count: [more to come, a tree holding the next ones]. */
	public Object loadMoreDiscover(Call c) {
		return itemsPage(othersTrees(c.num(0)), (int) c.num(2), (int) c.num(3), c.user, null);
	}

	/**
	 * The roots of the other users' trees that hold items (textbooks and dropzones aside), the
	 * latest changed first, those hidden from the user aside (Store.hiddenFrom): My Interests shows trees (PearlUtils.toPearlItem takes no page).
	 */
	private List<Store.Item> othersTrees(long userId) {
		List<Store.Tree> trees = new ArrayList<>();
		for (Store.Tree tree : store.trees.values()) {
			Store.User owner = store.users.get(tree.ownerId);
			if (!tree.members.contains((int) userId) && tree.textbookId == 0 && tree.id != owner.dropzoneId && tree.items.size() > 1
					&& !store.hiddenFrom(tree, store.users.get((int) userId))) {
				trees.add(tree);
			}
		}
		trees.sort((a, b) -> b.version - a.version);
		List<Store.Item> roots = new ArrayList<>();
		for (Store.Tree tree : trees) {
			roots.add(tree.items.get(0));
		}
		return roots;
	}

	/** A tree holding the latest item of the other users. */
	public Object addOnePearlToDiscover(Call c) {
		return itemsPage(latest(c.me().id, false), 0, 1, c.user, null).get(1);
	}

	public Object isUserDiscoverValid(Call c) {
		return c.user != null;
	}

	/** user id: how many of the other users' trees were added since the user last loaded My Interests. */
	public Object getDiscoverUnseenCount(Call c) {
		Store.User user = store.users.get((int) c.num(0));
		List<Store.Item> unseen = othersTrees(c.num(0));
		unseen.removeIf(root -> user == null || store.tree(root.treeId).version <= user.discoverSeen);
		return (double) unseen.size();
	}

	/** url ids: [the delay of the next poll, the url data of those ids, the server time]. */
	public Object getUrlsAndNextPollingInterval(Call c) {
		List<Object> urls = new ArrayList<>();
		for (Object id : c.list(0)) {
			Store.Item item = store.items.get((int) Call.number(id));
			if (item != null && item.url != null) {
				urls.add(store.pearlAmf(item, c.user).url);
			}
		}
		return Arrays.asList(5000, urls, (double) System.currentTimeMillis());
	}

	public Object deleteUserDiscover(Call c) {
		return null;
	}

	/** language: a tree holding the trees of all users that hold items (their roots), the most items first. */
	public Object getPopular(Call c) {
		List<Store.Item> roots = othersTrees(0);
		roots.sort((a, b) -> store.tree(b.treeId).items.size() - store.tree(a.treeId).items.size());
		return holder(roots, c.user);
	}

	/** language: a tree holding the latest pages of all users. */
	public Object getTrending(Call c) {
		return holder(byKind(Store.PAGE), c.user);
	}

	/** user id, language, tree id, same, count: a tree holding the sub-trees of the tree's parent. */
	public Object getRelatedTree(Call c) {
		Store.Tree tree = store.trees.get((int) c.num(2));
		Store.Tree parent = tree == null ? null : store.trees.get(tree.parentId);
		List<Store.Item> related = new ArrayList<>();
		for (Store.Item item : parent == null ? new ArrayList<Store.Item>() : parent.items) {
			if (item.kind == Store.SUBTREE && item.refTreeId != tree.id) {
				related.add(item);
			}
		}
		return holder(related, c.user);
	}

	/**
	 * user, text, account id, in all trees, textbook id, in textbooks (SearchTask): a tree holding
	 * what holds the text in its title: the textbooks' pages; the pages and sub-trees of that
	 * account; those of all the trees (textbooks aside); else the people (by name), each as his
	 * root tree. A private tree hidden from the user (Store.hiddenFrom) is found neither by its title nor by its items.
	 */
	public Object find(Call c) {
		String text = String.valueOf(c.str(1)).toLowerCase();
		if (c.bool(5)) {
			return textbookPages(text, c.arg(4), c.user);
		}
		if (c.arg(2) == null && !c.bool(3)) {
			List<PearlAmf> people = new ArrayList<>();
			for (Store.User user : store.users.values()) {
				if ((user.name + " " + user.realName).toLowerCase().contains(text)) {
					people.add(treePearl(store.tree(user.rootTreeId), c.user));
				}
			}
			return Store.amf(TreeAmf.class, "neighbours", people, "nneighbours", people.size());
		}
		List<Store.Item> found = new ArrayList<>();
		for (Store.Tree tree : c.arg(2) == null ? store.trees.values() : store.treesOfAccount(c.num(2))) {
			for (Store.Item item : tree.textbookId != 0 ? new ArrayList<Store.Item>() : tree.items) {
				if (item.kind != Store.ROOT && item.title != null && item.title.toLowerCase().contains(text)
						&& !store.hiddenFrom(tree, c.user) && !store.hiddenFrom(store.trees.get(item.refTreeId), c.user)) {
					found.add(item);
				}
			}
		}
		return holder(found, c.user);
	}

	/** user, text, textbook id (or null for all): a tree holding the textbooks' pages whose title holds the text. */
	public Object findTextbook(Call c) {
		return textbookPages(String.valueOf(c.str(1)).toLowerCase(), c.arg(2), c.user);
	}

	private TreeAmf textbookPages(String text, Object textbookId, Store.User viewer) {
		List<Store.Item> found = new ArrayList<>();
		for (Store.Tree textbook : store.textbooks()) {
			for (Store.Item item : textbook.items) {
				boolean inTextbook = textbookId == null || textbook.textbookId == Call.number(textbookId);
				if (inTextbook && item.kind == Store.PAGE && item.title.toLowerCase().contains(text)) {
					found.add(item);
				}
			}
		}
		return holder(found, viewer);
	}

	/** The textbooks' trees (ContentLoader kind 1 keeps them as the textbook associations). */
	public Object getSharedTextbookTreesCurrentUser(Call c) {
		List<TreeAmf> trees = new ArrayList<>();
		for (Store.Tree textbook : store.textbooks()) {
			trees.add(store.treeAmf(textbook, c.user, false));
		}
		return trees;
	}

	/** The user has seen the textbooks there are now. */
	public Object acknowledgeNewTextbooks(Call c) {
		c.me().textbooksSeen = store.textbooks().size();
		return null;
	}

	/** item id: the textbook's page with its own title again and no edited content. */
	public Object restoreTextbookEditedContent(Call c) {
		Store.Item item = store.item(c.num(0));
		item.title = item.textbookTitle != null ? item.textbookTitle : item.title;
		return removeEditedContent(c);
	}

	/** item id: the page without its edited content; answers the page. */
	public Object removeEditedContent(Call c) {
		Store.Item item = store.item(c.num(0));
		item.text = null;
		store.touch(store.tree(item.treeId));
		item.version = store.revision;
		return store.pearlAmf(item, c.user);
	}

	/**
	 * user, pearl (as PicksListFragment sends them): the items elsewhere holding it, as PicksAdapter lists them
	 * (PearlNeighbourAmf: the item's tree, the tree's id as neighbourId and the item's as distance, the tree and the
	 * node ItemClickHandler opens): an item of the same address (one a tree), or, for a tree's root, its picks.
	 */
	public Object getAllTreesThatCrossPearl(Call c) {
		Store.Item pearl = store.items.get(Store.getInt(c.arg(1), "id"));
		List<Store.Item> holding = pearl == null ? new ArrayList<>() : picksOf(pearl);
		for (Store.Tree tree : store.trees.values()) {
			for (Store.Item item : tree.items) {
				if (pearl != null && pearl.url != null && item != pearl && pearl.url.equals(item.url)) {
					holding.add(item);
					break;
				}
			}
		}
		List<Object> neighbours = new ArrayList<>();
		for (Store.Item item : holding) {
			neighbours.add(Store.amf(com.lansano.api.amf.tree.PearlNeighbourAmf.class, "pearlId", pearl.id, "neighbourId", item.treeId,
					"tree", store.treeAmf(store.tree(item.treeId), c.user, false), "distance", item.id));
		}
		return neighbours;
	}

	/** the page (a UrlAmf, its urlId the item's id): the owner of the item's tree. */
	public Object getPearlAuthor(Call c) {
		Store.Item item = store.item(Store.getInt(c.arg(0), "urlId"));
		return store.userAmf(store.users.get(store.tree(item.treeId).ownerId));
	}

	/** The items (pages and sub-trees) of user userId's trees (or of the other users', textbooks aside), the latest first. */
	private List<Store.Item> latest(long userId, boolean own) {
		List<Store.Item> list = new ArrayList<>();
		for (Store.Tree tree : store.trees.values()) {
			if (tree.members.contains((int) userId) == own && tree.textbookId == 0) {
				for (Store.Item item : tree.items) {
					if (item.kind == Store.PAGE || item.kind == Store.SUBTREE) {
						list.add(item);
					}
				}
			}
		}
		list.sort((a, b) -> b.id - a.id);
		return list;
	}

	private List<Store.Item> byKind(int kind) {
		List<Store.Item> list = new ArrayList<>();
		for (Store.Item item : latest(0, false)) {
			if (item.kind == kind) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * [more to come, a tree holding count items from offset, polling interval (when not null)]. The
	 * tree's height is where the next page starts (LoadMoreCallback's offset).
	 */
	private List<Object> itemsPage(List<Store.Item> items, int offset, int count, Store.User viewer, Integer interval) {
		int from = Math.min(offset, items.size());
		int to = Math.min(from + (count > 0 ? count : PAGE_SIZE), items.size());
		TreeAmf page = holder(items.subList(from, to), viewer);
		page.height = to;
		List<Object> answer = new ArrayList<>(Arrays.asList(to < items.size(), page));
		if (interval != null) {
			answer.add(interval);
		}
		return answer;
	}

	/** A tree (of no store) whose pearls are the items given; each page or root item's parentTree is the tree holding it, which the app reads. */
	private TreeAmf holder(List<Store.Item> items, Store.User viewer) {
		List<PearlAmf> pearls = store.pearlAmfs(items, viewer);
		for (PearlAmf pearl : pearls) {
			if (pearl.top == Store.PAGE || pearl.top == Store.ROOT) {
				pearl.parentTree = pearl.tree;
			}
		}
		return Store.amf(TreeAmf.class, "neighbours", pearls, "nneighbours", pearls.size());
	}

	// Connections between users

	/** user id, other user id: whether the user follows the other. */
	public Object isFollowing(Call c) {
		Store.User user = store.users.get((int) c.num(0));
		return user != null && user.following.contains((int) c.num(1));
	}

	/** user id, other user id: the user now follows the other; answers the new status's index. */
	public Object requestConnectionOnUserRoot(Call c) {
		store.follow(c.me(), (int) c.num(1));
		return getConnectionStatus(c);
	}

	/** user id, ids: the user follows each. */
	public Object requestConnectionWithUserList(Call c) {
		for (Object id : c.list(1)) {
			store.follow(c.me(), (int) Call.number(id));
		}
		return null;
	}

	/** user id, other user id: the connection ended: neither follows the other, and both keep that it ended. */
	public Object unFriend(Call c) {
		Store.User other = store.users.get((int) c.num(c.args.length - 1));
		other.following.remove(c.me().id);
		other.disconnected.add(c.me().id);
		c.me().disconnected.add(other.id);
		return c.me().following.remove(other.id);
	}

	/**
	 * user id, other user id: the relation status's index as the user sees it: accepted (2) when both
	 * follow each other, pending (1) when the user asked and the other has not answered, none (0) when
	 * only the other asked (the user's request then accepts) or neither did, ended (4) when their
	 * connection ended (unFriend) and neither asked since.
	 */
	public Object getConnectionStatus(Call c) {
		return relation(store.users.get((int) c.num(0)), store.users.get((int) c.num(1)));
	}

	private static double relation(Store.User user, Store.User other) {
		if (user == null || other == null) {
			return 0.0;
		}
		boolean follows = user.following.contains(other.id), followed = other.following.contains(user.id);
		return follows && followed ? 2.0 : follows ? 1.0 : followed || !user.disconnected.contains(other.id) ? 0.0 : 4.0;
	}

	/** user id, other user id: the visibility status's index, reciprocally visible (0) once both are connected, else visible (1). */
	public Object getVisibilityOfOtherUserAccount(Call c) {
		return (Double) getConnectionStatus(c) == 2.0 ? 0.0 : 1.0;
	}

	/** -, page, filter: [a page of the users the user follows, as friends, the next page]. */
	public Object getFriendsFullListWithState(Call c) {
		List<Object> friends = new ArrayList<>();
		for (int id : c.me().following) {
			friends.add(Store.amf(com.lansano.api.amf.user.FriendAmf.class, "friend", store.userAmf(store.users.get(id))));
		}
		return page(friends, c.arg(1));
	}

	/** -, type, page, filter, -: [the users the user exchanged messages with, next page]. */
	public Object getPrivateMsgContacts(Call c) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (Store.Msg msg : store.messages.values()) {
			if (msg.senderId == c.me().id || msg.recipientId == c.me().id) {
				ids.add(msg.senderId == c.me().id ? msg.recipientId : msg.senderId);
			}
		}
		List<Object> users = new ArrayList<>();
		for (int id : ids) {
			users.add(store.userAmf(store.users.get(id)));
		}
		return page(users, c.arg(2));
	}

	/** [the associations of the teams (trees of several members) the user is in]. */
	public Object getUserAssociationList(Call c) {
		List<Object> teams = new ArrayList<>();
		for (Store.Tree tree : store.treesOf(c.me())) {
			if (tree.members.size() > 1) {
				teams.add(store.associationAmf(tree));
			}
		}
		return Arrays.asList(teams);
	}

	/** association id: [0, its owner, its trees], as HierarchyLoadCallback reads it; [1] for no such association. */
	public Object getAssociationAndItsTrees(Call c) {
		List<TreeAmf> trees = new ArrayList<>();
		Store.User owner = null;
		for (Store.Tree tree : store.treesOfAssociation(c.num(0))) {
			owner = owner == null ? store.users.get(tree.ownerId) : owner;
			trees.add(store.treeAmf(tree, c.user, false));
		}
		return trees.isEmpty() ? Arrays.asList(1) : Arrays.asList(0, store.userAmf(owner), trees);
	}

	/**
	 * item id, -, language: the item's medals from what users did, as ContentLoader reads them: the
	 * comments on it and, for a tree's root, the sub-trees in other accounts that hold its tree (picks);
	 * the textbook holding the item, with the textbook's id as chapterCount, where HitsTracker reads it
	 * (none for an item of no textbook).
	 */
	public Object getMedalsForPearl(Call c) {
		Store.Item item = store.item(c.num(0));
		int comments = 0;
		for (Store.Note note : store.notes.values()) {
			comments += note.targetId == item.id && !note.discussion ? 1 : 0;
		}
		Store.Tree book = textbookOf(item);
		Store.User author = book == null ? null : store.users.get(book.ownerId);
		return Store.amf(com.lansano.api.amf.ajax.medals.MedalsAmf.class,
				"comments", Store.amf(com.lansano.api.amf.ajax.medals.MedalCommentsAmf.class, "commentCount", comments),
				"picks", Store.amf(com.lansano.api.amf.ajax.medals.MedalPicksAmf.class, "pickCount", picksOf(item).size()),
				"textbook", book == null ? null : Store.amf(com.lansano.api.amf.ajax.medals.MedalTextbookAmf.class, "title", book.title,
						"author", author == null ? null : author.name, "pageCount", book.items.size() - 1, "chapterCount", book.textbookId));
	}

	/** For a tree's root, the sub-tree items in other accounts that stand for its tree (its picks). */
	private List<Store.Item> picksOf(Store.Item item) {
		Store.Tree tree = store.tree(item.treeId);
		List<Store.Item> picks = new ArrayList<>();
		for (Store.Item other : store.items.values()) {
			if (item.kind == Store.ROOT && other.kind == Store.SUBTREE && other.refTreeId == tree.id
					&& store.tree(other.treeId).assoId != tree.assoId) {
				picks.add(other);
			}
		}
		return picks;
	}

	/**
	 * item id: [the textbook holding the item, its content edited, locked], as MultiCallback kind 11
	 * reads it (the textbook's id counts its hits): none for an item of no textbook. The store
	 * locks no textbook page.
	 */
	public Object getTextbookAndForbiddenWithSpirit(Call c) {
		Store.Item item = store.item(c.num(0));
		Store.Tree textbook = textbookOf(item);
		if (textbook == null) {
			return Arrays.asList(null, false, false);
		}
		boolean edited = item.text != null || item.textbookTitle != null && !item.textbookTitle.equals(item.title);
		return Arrays.asList(Store.amf(TextbookAmf.class, "id", textbook.textbookId, "title", textbook.title,
				"pageCount", textbook.items.size() - 1), edited, false);
	}

	/**
	 * item id, preferred space: the textbook tree holding the item, which the app opens
	 * (app.action.MultiCallback kind 0); null for an item of no textbook.
	 */
	public Object getTextbookTreeForPearlWithPreferredSpace(Call c) {
		Store.Tree textbook = textbookOf(store.item(c.num(0)));
		return textbook == null ? null : store.treeAmf(textbook, c.user, false);
	}

	/** The textbook holding the item: its own tree, or the one with a page of its address. */
	private Store.Tree textbookOf(Store.Item item) {
		for (Store.Tree textbook : store.textbooks()) {
			for (Store.Item page : textbook.items) {
				if (page == item || item.url != null && item.kind == Store.PAGE && page.kind == Store.PAGE && item.url.equals(page.url)) {
					return textbook;
				}
			}
		}
		return null;
	}

	/** association id: [hits, item count]. */
	public Object getAssociationTotalHitsAndPearlCount(Call c) {
		int count = 0, hits = 0;
		for (Store.Tree tree : store.treesOfAccount(c.num(0))) {
			count += tree.items.size() - 1;
			hits += tree.hits;
		}
		return Arrays.asList(hits, count);
	}

	/** user id: the user's profile. */
	public Object loadUserProfile(Call c) {
		Store.User user = store.users.getOrDefault((int) c.num(c.args.length - 1), new Store.User());
		return Store.amf(com.lansano.api.amf.ajax.user.UserProfileAmf.class, "login", user.name,
				"email", user.email, "firstName", user.realName, "city", user.location);
	}

	/**
	 * tree id, page: [the team's association id, its history events, next page]. The events are the items
	 * added to the team's trees and those deleted from them, the latest first: pearl events (id 0) whose new
	 * value is the item's id, the one recoverPearlEvents is asked to put back for a deletion. A deletion's
	 * carries the tree's association as addedAssociation, which the app reads as the item's association before
	 * the event, with none after (removed from the team); an addition's carries none before (added), and the
	 * association and tree it went to as removedAssociation and targetTree, where the app's Open goes.
	 */
	public Object getTeamHistory(Call c) {
		Store.Tree team = store.tree(c.num(0));
		List<TeamHistoryEventAmf> events = new ArrayList<>();
		for (Store.Addition addition : store.additions) {
			Store.Tree tree = store.trees.get(addition.treeId);
			if (tree != null && store.associationOf(tree) == store.associationOf(team)) {
				events.add(Store.amf(TeamHistoryEventAmf.class, "id", 0, "actor", store.userAmf(addition.user),
						"timestamp", addition.time, "pearl", store.pearlAmf(addition.item, c.user),
						"removedAssociation", store.associationAmf(tree), "targetTree", store.treeAmf(tree, c.user, false), "newValue", addition.item.id));
			}
		}
		for (Store.Deletion deletion : store.deletions) {
			Store.Tree tree = store.trees.get(deletion.treeId);
			if (tree != null && store.associationOf(tree) == store.associationOf(team)) {
				events.add(Store.amf(TeamHistoryEventAmf.class, "id", 0, "actor", store.userAmf(store.users.get(deletion.userId)),
						"timestamp", deletion.time, "pearl", store.pearlAmf(deletion.item, c.user),
						"addedAssociation", store.associationAmf(tree), "newValue", deletion.item.id));
			}
		}
		// In time order (an addition before a deletion of the same time), then the latest first.
		events.sort((a, b) -> Double.compare(a.timestamp, b.timestamp));
		Collections.reverse(events);
		List<Object> answer = new ArrayList<>();
		answer.add(store.associationOf(team));
		answer.addAll(page(events, c.arg(1)));
		return answer;
	}

	/** The activities (by their ids, as listed() gives them) each user's My Activity list held when it was last loaded, by user. */
	private final Map<Store.User, Set<Integer>> seen = new HashMap<>();

	/**
	 * user, -, score, the last stamp the app got, status text: [count, polling interval, new ones, stamp,
	 * status text]. The count is of the activities My Activity lists (muted sources aside) that came since
	 * the user's list was last loaded (all of them before it ever was): the app shows it as the whole count.
	 * The stamp answered stands for the list as it is now and changes with it (the app skips an answer
	 * whose stamp it has).
	 */
	public Object pollMyNetworkRealtimeStatusLazy(Call c) {
		List<Integer> listed = c.user == null ? List.of() : listed(c);
		List<Integer> counted = new ArrayList<>(listed);
		counted.removeAll(seen.getOrDefault(c.user, Set.of()));
		int count = counted.size();
		return Arrays.asList(count, 60000, count > 0, (double) listed.hashCode(), "");
	}

	/** The ids of the activities My Activity lists (muted sources aside), the latest first. */
	private List<Integer> listed(Call c) {
		Map<Integer, Object> byId = activitiesById(c.me());
		byId.values().removeIf(activity -> c.me().muted.contains(Store.getInt(activity, "networkId")));
		return new ArrayList<>(byId.keySet());
	}

	/** user id, count, activity kinds, users: [count, the first of the user's activities, more to come, time]. */
	public Object getMyNetworkInitialList(Call c) {
		seen.put(c.me(), new HashSet<>(listed(c)));
		return activities(c, 0, (int) c.num(1));
	}

	/** user id, offset, cursor, count, activity kinds, users: [count, the activities from offset, more to come, time]. */
	public Object getMyNetworkList(Call c) {
		return activities(c, (int) c.num(1), (int) c.num(3));
	}

	/**
	 * What others did that concerns the user, the latest first, muted sources aside: their
	 * comments on his items and trees, the team requests sent to him, and their following him.
	 * Each is a MyNetworkItemAmf as PearlUtils.toNetworkItem reads it: a page (top 1) or a tree
	 * (top 2, parentTree the tree), the text in nickname, the other user in notif.userId.
	 */
	private Object activities(Call c, int offset, int count) {
		List<Object> all = allActivities(c.me());
		all.removeIf(activity -> c.me().muted.contains(Store.getInt(activity, "networkId")));
		int from = Math.min(offset, all.size());
		int to = Math.min(from + (count > 0 ? count : PAGE_SIZE), all.size());
		return Arrays.asList(all.size(), new ArrayList<>(all.subList(from, to)), to < all.size(), new java.util.Date());
	}

	/** The user's activities, muted sources included, the latest first. */
	private List<Object> allActivities(Store.User me) {
		return new ArrayList<>(activitiesById(me).values());
	}

	/** allActivities' entries by their ids (a note's, a request's, a follow's), the latest first. */
	private Map<Integer, Object> activitiesById(Store.User me) {
		Set<Integer> mine = new HashSet<>();
		for (Store.Tree tree : store.treesOf(me)) {
			mine.add(tree.id);
		}
		Map<Integer, Object> byId = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
		for (Store.Note note : store.notes.values()) {
			Store.Item item = store.items.get(note.targetId);
			Store.Tree tree = store.trees.get(item != null ? item.treeId : note.targetId);
			if (note.authorId != me.id && !note.discussion && tree != null && mine.contains(tree.id)) {
				PearlAmf pearl = item != null && item.kind == Store.PAGE ? store.pearlAmf(item, me) : treePearl(tree, me);
				byId.put(note.id, activity(note.authorId, pearl, "commented: " + note.text));
			}
		}
		for (Store.Request request : store.requests.values()) {
			Store.Tree tree = store.trees.get(request.treeId);
			if (request.recipientId == me.id && request.status == PENDING && tree != null) {
				// A decision: its notification carries the request's id (in payload as getDecisionInfo reads it, in
				// likeCount as a team request's opener reads it) and asks for it (13).
				Object asks = activity(request.senderId, treePearl(tree, me), (request.senderId == tree.ownerId ? "invites you to join " : "asks to join ") + tree.title);
				Object notif = Store.get(asks, "notif");
				Store.set(notif, "payload", String.valueOf(request.id));
				Store.set(notif, "likeCount", request.id);
				Store.set(notif, "flagCount", 13);
				Store.set(notif, "notifType", 2);
				byId.put(request.id, asks);
			}
		}
		for (Store.User user : store.users.values()) {
			if (user.following.contains(me.id)) {
				byId.put(user.followedAt.get(me.id), activity(user.id, treePearl(store.tree(user.rootTreeId), me), "follows you"));
			}
		}
		return byId;
	}

	/**
	 * user, item id: the users whose activities on that item are in the user's list (its origins),
	 * each with ownerId 1 while the user hears from him, 0 once muted (as PicksAdapter reads it).
	 */
	public Object getNoveltyOrigin(Call c) {
		Set<Integer> sources = new LinkedHashSet<>();
		for (Object activity : allActivities(c.me())) {
			if (Store.getInt(Store.get(activity, "pearl"), "id") == c.num(1)) {
				sources.add(Store.getInt(activity, "networkId"));
			}
		}
		List<Object> origins = new ArrayList<>();
		for (int id : sources) {
			Store.User user = store.users.get(id);
			origins.add(Store.amf(com.lansano.api.amf.ajax.user.UserOrAssoAsPearlAmf.class, "id", id, "name", user.name,
					"description", user.realName, "type", id, "tree", store.treeAmf(store.tree(user.rootTreeId), c.user, false),
					"ownerId", c.me().muted.contains(id) ? 0 : 1));
		}
		return origins;
	}

	/** user, source user id, mute: that user's activities leave the user's list, or come back to it. */
	public Object setMuteOnNoveltySource(Call c) {
		if (c.bool(2)) {
			c.me().muted.add((int) c.num(1));
		} else {
			c.me().muted.remove((int) c.num(1));
		}
		return null;
	}

	/** One activity: what user did, on pearl; its notification names the tree and item a tap on it opens (a_2.P). */
	private Object activity(int userId, PearlAmf pearl, String text) {
		Store.User user = store.users.get(userId);
		TreeAmf tree = pearl.parentTree != null ? pearl.parentTree : pearl.tree;
		return Store.amf(com.lansano.api.amf.note.MyNetworkItemAmf.class, "networkId", userId, "name", user.name,
				"nickname", "<b>" + user.realName + "</b> " + text, "pearl", pearl,
				"followerCount", tree.treeId,
				"followingCount", pearl.id, "notif", Store.amf(com.lansano.api.amf.note.NotifAmf.class, "userId", userId,
						"associationId", tree.ownerId, "treeId", tree.treeId, "pearlId", pearl.id));
	}

	/** A tree as the activity list shows it: its root as a tree item (top 2), parentTree the tree. */
	private PearlAmf treePearl(Store.Tree tree, Store.User viewer) {
		PearlAmf pearl = store.pearlAmf(tree.items.get(0), viewer);
		pearl.top = Store.SUBTREE;
		pearl.parentTree = store.treeAmf(tree, viewer, false);
		return pearl;
	}

	// What the app asks that the stand-in keeps none of: the plainest answers its callers accept

	public Object getMyNetworkItemContent(Call c) { return ""; }
	public Object onReadRecommendedPearl(Call c) { return true; }
	/**
	 * user, -, page: [a page of the user's picks, the latest first, next page]: each as the alias
	 * list's row reads it, its parentTree the tree it was picked from.
	 */
	public Object getPicksFullList(Call c) {
		List<PearlAmf> picks = new ArrayList<>();
		for (Store.Item item : picks(c.me())) {
			PearlAmf pick = store.pearlAmf(item, c.me());
			pick.parentTree = store.treeAmf(store.tree(store.item(item.originId).treeId), c.me(), false);
			picks.add(pick);
		}
		return page(picks, c.arg(2));
	}
	/** user, -: how many picks the user made, as a Double (the app's picks counter). */
	public Object getPicksFullListSize(Call c) { return (double) picks(c.me()).size(); }
	/** The items the user picked into his account's trees (see Store.Item.originId) whose original is still there, the latest first. */
	private List<Store.Item> picks(Store.User user) {
		List<Store.Item> picks = new ArrayList<>();
		for (Store.Tree tree : store.treesOfAccount(user.rootTreeId)) {
			for (Store.Item item : tree.items) {
				if (item.originId != 0 && store.items.containsKey(item.originId)) {
					picks.add(item);
				}
			}
		}
		picks.sort((a, b) -> b.id - a.id);
		return picks;
	}
	public Object getAliasInMyAccount(Call c) { return null; }
	public Object getAssoParentPearl(Call c) { return null; }
	public Object getParentTextbookAssociationPearl(Call c) { return null; }
	/** pearl id: how it is shared, by the sharing mode's index: a web page as its address (URL), another item as its link (PERMALINK). */
	public Object getPearlSharing(Call c) {
		Store.Item item = store.item(c.num(0));
		boolean page = item.kind == Store.PAGE && item.url != null;
		return Store.amf(PearlSharingAmf.class, "sharingMode", page ? 4 : 1, "recipient", page ? item.url : getPrettyUrlForShare(c));
	}
	/** target id (a pearl, or a tree while its item has none): the address the app opens for it; a tree's for its root or sub-tree item. */
	public Object getPrettyUrlForShare(Call c) {
		Store.Item item = store.items.get((int) c.num(0));
		return c.baseUrl + (item == null ? c.num(0) : item.kind == Store.ROOT ? item.treeId : item.kind == Store.SUBTREE ? item.refTreeId : item.id);
	}
	public Object getInternalIndirection(Call c) { return c.str(0); }
	public Object getBestUrlForThumbshot(Call c) { return c.str(0); }
	/**
	 * url (a notification's as "notif://redirect#" + url): the destination pairs that the app parses
	 * (DestinationResolver), "N-fa=association&N-f=tree" for this gateway's address of a tree (as
	 * getPrettyUrlForShare gives it), under the association the tree is sent with (Store.associationOf); any other url
	 * comes back as it is, its own pairs parsed.
	 */
	public Object resolveUrl(Call c) {
		String url = c.str(0).substring(c.str(0).lastIndexOf('#') + 1);
		String id = url.startsWith(c.baseUrl) ? url.substring(c.baseUrl.length()) : "";
		Store.Tree tree = id.matches("\\d+") ? store.trees.get(Integer.parseInt(id)) : null;
		return tree != null ? "N-fa=" + store.associationOf(tree) + "&N-f=" + tree.id : c.str(0);
	}
	/**
	 * The guide of the user's space, the first team he is in (as getSpaceInfoForUser lists them): its title, its
	 * description and its button's text (the model's title, subject and level), the team's tree (position) in its
	 * association (duration, the one it is sent with), which the button opens, and the tree's address; an empty guide for
	 * a user without a space.
	 */
	public Object getGuideForCurrentUser(Call c) {
		com.lansano.api.amf.user.EduGuideAmf guide = new com.lansano.api.amf.user.EduGuideAmf();
		for (Store.Tree tree : store.treesOf(c.me())) {
			if (tree.members.size() > 1) {
				guide.title = "Guide of " + tree.title;
				guide.subject = "The " + tree.members.size() + " members of " + tree.title + " share their pages in its tree ("
						+ (tree.items.size() - 1) + " so far): open it to start from them.";
				guide.level = "Open " + tree.title;
				guide.position = tree.id;
				guide.duration = store.associationOf(tree);
				guide.url = c.baseUrl + tree.id;
				break;
			}
		}
		return guide;
	}
	public Object getEditorsForContent(Call c) { return new ArrayList<>(); }
	public Object getRemoteConfig(Call c) { return new ArrayList<>(); }
	/** The nine CDN bases that CdnUrls stores, in its order (logo, avatar, thumbshot, media, location name, background,
	 * thumb logo, scrap logo, meta logo): the paths below this gateway that CdnUrls takes for a non-production site. */
	public Object getCdnsLocations(Call c) {
		String base = c.baseUrl;
		return Arrays.asList(base + "logo/image/", base + "avatar/image/", base + "preview/image/", base + "media/", "",
				base + "background/image/", base + "thumblogo/image/", base + "scraplogo/image/", base + "metalogo/image/");
	}
	/** user: the web domains the app must not open for him (strings); none here. */
	public Object getBlockedDomains(Call c) {
		return new ArrayList<String>();
	}
	/** The app sends each library's name with its stored hash; the answer maps the newer ones to their text: none here. */
	/**
	 * The library file names with the hashes the app holds of them: each library whose content
	 * (the app's src/main/assets/js, read from the working directory) has another hash, by name.
	 */
	public Object getJavascriptLibraries(Call c) throws IOException {
		Map<String, String> newer = new HashMap<>();
		for (Map.Entry<?, ?> held : ((Map<?, ?>) c.arg(0)).entrySet()) {
			Path library = LIBRARIES.resolve(String.valueOf(held.getKey())).normalize();
			if (library.startsWith(LIBRARIES) && Files.isRegularFile(library)) {
				String content = Files.readString(library);
				if (!md5Hex(content).equals(held.getValue())) {
					newer.put(String.valueOf(held.getKey()), content);
				}
			}
		}
		return newer;
	}
	/**
	 * app version code, version last notified, seconds since a reminder was asked: [2, 0] (an update
	 * is forced) below the gateway's setting gateway.update.minimum, [1, latest] (an update is
	 * offered) below gateway.update.latest when that version was not offered yet, else [0, 0].
	 */
	public Object getUpdateType(Call c) {
		int version = (int) c.num(0);
		int latest = Integer.getInteger("gateway.update.latest", 0);
		if (version < Integer.getInteger("gateway.update.minimum", 0)) {
			return Arrays.asList(2, 0);
		}
		if (version < latest && c.num(1) < latest) {
			return Arrays.asList(1, latest);
		}
		return Arrays.asList(0, 0);
	}
	/**
	 * Positional, as MultiTaskCallback reads it: default space id (none), spaces: the user's
	 * memberships of the teams (trees of several members) he is in, each space the team's tree
	 * (a space of the ENTREPRISE type, its admins and owner ADMIN, the others MEMBER), the user,
	 * the space info, whose recentItems are the textbooks the user has: those of which he added a
	 * page to his trees, each with the space (team) he added it in as the selector of textbook
	 * worlds reads it (gradeLevel, 0 for none) and the textbook to open there (edition); the app
	 * reads the same textbooks as pendingInvites to pick the space of the first (UserSpaces).
	 */
	public Object getSpaceInfoForUser(Call c) {
		Set<String> added = new HashSet<>();
		Map<String, Integer> addedInSpace = new HashMap<>();
		List<Object> spaces = new ArrayList<>();
		for (Store.Tree tree : store.treesOf(c.me())) {
			for (Store.Item item : tree.items) {
				added.add(item.url);
				if (tree.members.size() > 1) {
					addedInSpace.putIfAbsent(item.url, tree.id);
				}
			}
			if (tree.members.size() > 1) {
				boolean admin = tree.ownerId == c.me().id || tree.admins.contains(c.me().id);
				spaces.add(Store.amf(com.lansano.api.amf.user.UserSpaceAmf.class, "userSpaceId", tree.id, "role", admin ? 2 : 0,
						"space", Store.amf(com.lansano.api.amf.user.SpaceAmf.class, "spaceId", tree.id, "name", tree.title, "capacity", 1)));
			}
		}
		List<Object> textbooks = new ArrayList<>();
		for (Store.Tree textbook : store.textbooks()) {
			if (textbook.items.stream().anyMatch(page -> page.url != null && added.contains(page.url))) {
				int space = textbook.items.stream().mapToInt(page -> addedInSpace.getOrDefault(page.url, 0)).max().orElse(0);
				textbooks.add(Store.amf(com.lansano.api.amf.user.SpaceTextbookInfoAmf.class, "textbookId", textbook.textbookId,
						"pageCount", textbook.items.size() - 1, "sortOrder", textbooks.size(), "gradeLevel", space, "edition", textbook.textbookId));
			}
		}
		return Arrays.asList(null, spaces, store.userAmf(c.user),
				Store.amf(com.lansano.api.amf.user.UserSpaceInfoAmf.class, "recentItems", new ArrayList<>(textbooks),
						"pendingInvites", new ArrayList<>(textbooks)));
	}
	/** user: his settings, of which the app reads the user (his email). */
	public Object getUserSettings(Call c) {
		com.lansano.api.amf.user.UserPreferenceAmf settings = new com.lansano.api.amf.user.UserPreferenceAmf();
		settings.user = store.userAmf(c.me());
		return settings;
	}
	/** user id, password as PasswordUtils encodes it, feedback: true, the user removed, when the password is his; false otherwise. */
	public Object banUser(Call c) {
		Store.User user = c.me();
		if (!user.password.equalsIgnoreCase(String.valueOf(c.str(1)))) {
			return false;
		}
		store.users.remove(user.id);
		store.sessions.values().removeIf(session -> session == user);
		return true;
	}
	public Object isPublicRestricted(Call c) { return false; }
	/** The storage gauge, [used, capacity] as doubles in KB: used is the text the user's trees hold (titles, urls, notes). */
	public Object getGauge(Call c) {
		long bytes = 0;
		for (Store.Tree tree : store.treesOf(c.me())) {
			for (Store.Item item : tree.items) {
				for (String text : new String[] {item.title, item.url, item.text}) {
					bytes += text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
				}
			}
		}
		return Arrays.asList(bytes / 1024.0, 1024.0);
	}
	/** The spirit gauge, [used, capacity] as integers: spirit runs go to the spirit server, not here, so none is used. */
	public Object getSpiritUsage(Call c) { return Arrays.asList(0, 10); }
	/**
	 * -, locale: the prompt whose id the gateway's setting gateway.prompt names, or none (id 0). The premium one (5)
	 * brings its title, its message (the user's storage, as getGauge counts it) and its button's text (the model's
	 * imageUrl), which the app shows as they come.
	 */
	public Object androidApplicationDidLaunchAndMayDisplayPrompt(Call c) {
		com.lansano.api.amf.user.PromoPromptAmf prompt = new com.lansano.api.amf.user.PromoPromptAmf();
		prompt.promptId = Integer.getInteger("gateway.prompt", 0);
		if (prompt.promptId == 5) {
			List<?> gauge = (List<?>) getGauge(c);
			prompt.title = "Go premium";
			prompt.message = String.format(java.util.Locale.ROOT, "Your trees use %.1f KB of your %.0f KB. Premium gives you more space.",
					gauge.get(0), gauge.get(1));
			prompt.imageUrl = "Go premium";
		}
		return prompt;
	}
	public Object androidUserDidAcceptPrompt(Call c) { return null; }
	public Object notifyRalriFenResponse(Call c) { return null; }
	public Object sendStatsd(Call c) { return null; }
	public Object registerPermissions(Call c) { return null; }
	public Object unregisterDevice(Call c) { return null; }
	/**
	 * invitation key (the address the invitation was sent to, as its link carries it): the users
	 * who invited that address (sendInvitation) and the session user connect (each follows the
	 * other), and the invitation is used; answers those users.
	 */
	public Object linkInvitation(Call c) {
		List<Object> inviters = new ArrayList<>();
		for (Store.User user : store.users.values()) {
			if (user.invitedAddresses.remove(String.valueOf(c.str(0)).toLowerCase())) {
				store.follow(user, c.me().id);
				store.follow(c.me(), user.id);
				inviters.add(store.userAmf(user));
			}
		}
		return inviters;
	}
	/**
	 * query, count: [the query, a page of at most count previews], one per picture the gateway
	 * holds (an item whose file was uploaded) whose title holds the query's words: the item's title
	 * as the link, its owner's name as the text, the address the gateway serves its file at as the image.
	 */
	public Object getImagePreviewsFromBingFree(Call c) {
		String[] words = c.str(0).toLowerCase().split("\\s+");
		ArrayList<Object> previews = new ArrayList<>();
		for (Store.Item item : store.items.values()) {
			String title = String.valueOf(item.title).toLowerCase();
			if (previews.size() < c.num(1) && store.files.containsKey(item.id)
					&& Arrays.stream(words).allMatch(title::contains)) {
				Store.User owner = store.users.get(store.tree(item.treeId).ownerId);
				previews.add(Store.amf(ImportPreviewAmf.class, "sourceUrl", item.title, "authorName", owner.name,
						"fileType", c.baseUrl + "media/" + String.format("%08x", Arrays.hashCode(store.files.get(item.id)))));
			}
		}
		return Arrays.asList(c.str(0), Store.amf(PreviewPageAmf.class, "items", previews, "pageTitle", c.str(0)));
	}

	/** user, file name, its length, -: [a new url id for the file, the html that links it in a note]. */
	public Object createUrlAndDefaultHtmlForFileAttachment(Call c) {
		int urlId = store.nextId();
		return Arrays.asList((double) urlId, "<a href=\"file/" + urlId + "\">" + c.str(1) + "</a>");
	}

	/** user, url id: [0 (go on), the bytes of its file the gateway holds]. */
	public Object getFileCreationStatus(Call c) {
		byte[] held = store.files.get((int) c.num(1));
		return Arrays.asList(0, held == null ? 0 : held.length);
	}
	/** Billing is not rebuilt: no payment is valid. */
	public Object validatePayment(Call c) { return null; }
	public Object getGoPremiumInfo(Call c) { return null; }
	/** space id: [its classes]; only an education space has classes, and the teams the store holds are not: none. */
	public Object getClassesForSpace(Call c) { return new ArrayList<>(); }
	/** level 2 id, level 3 id, title: [the spaces of that zone]; the store keeps no zones (postal addresses) of spaces: none. */
	public Object getZoneSpaces(Call c) { return new ArrayList<>(); }
	/**
	 * user, deleted items' ids, association id: the deletions of the association's trees (of the
	 * items listed when the id is 0) put back; whether any were.
	 */
	public Object recoverPearlEvents(Call c) {
		List<Object> ids = c.list(1);
		long assoId = c.num(2);
		return putBack(deletion -> assoId != 0 ? store.tree(deletion.treeId).assoId == assoId
				: ids.stream().anyMatch(id -> Call.number(id) == deletion.item.id));
	}

	/** last recover time: the user's items deleted since then, put back; [any put back, now]. */
	public Object recoverUserDeletions(Call c) {
		Store.User me = c.me();
		long since = c.num(0);
		return Arrays.asList(putBack(deletion -> deletion.userId == me.id && deletion.time > since),
				(double) System.currentTimeMillis());
	}

	/** Puts the deletions chosen back into their trees (those that stand); whether any were. */
	private boolean putBack(Predicate<Store.Deletion> chosen) {
		boolean any = false;
		for (Store.Deletion deletion : new ArrayList<>(store.deletions)) {
			if (store.trees.containsKey(deletion.treeId) && chosen.test(deletion)) {
				store.place(store.tree(deletion.treeId), deletion.item);
				store.restoreTreeOf(deletion.item);
				// Put back as created now: the app's sync adds to an open tree only the pages created since its version.
				deletion.item.created = deletion.item.version;
				store.deletions.remove(deletion);
				any = true;
			}
		}
		return any;
	}

	public Object canDuplicateTreeFromTextbookWorld(Call c) { return true; }
	public Object postProcessSpiritResult(Call c) { return null; }
	/** pearl id, -: the page's archives, the latest first. */
	public Object getArchiveListForPearl(Call c) {
		List<Object> archives = new ArrayList<>();
		for (Store.Archive archive : store.item(c.num(0)).archives) {
			archives.add(0, archiveAmf(archive));
		}
		return archives;
	}
	/** pearl id, mode (2, or 1 to publish): a new archive of the page as it is now; answers it. */
	public Object archivePearl(Call c) {
		Store.Item item = store.item(c.num(0));
		Store.Archive archive = new Store.Archive();
		archive.url = item.url;
		archive.time = System.currentTimeMillis();
		archive.mode = (int) c.num(1);
		item.archives.add(archive);
		return archiveAmf(archive);
	}
	/** As the archive list's rows read it: score its date, startPage 1 for a publishing's thumbshot, label the hash its address takes. */
	private static PearlArchiveAmf archiveAmf(Store.Archive archive) {
		return Store.amf(PearlArchiveAmf.class, "score", (double) archive.time, "startPage", archive.mode == 1 ? 1 : 0,
				"label", md5Hex(archive.url + archive.time));
	}
	public Object checkForModerationPearl(Call c) { return false; }
	public Object checkForModerationTree(Call c) { return false; }
	public Object checkForModerationMessage(Call c) { return false; }
	/** tree id, opacity (percent): the tree's background's; answers [the tree's custom parameters] (TreeParamsCallback). */
	public Object setBackgroundAlpha(Call c) {
		Store.Tree tree = store.tree(c.num(0));
		tree.backgroundAlpha = (int) c.num(1);
		return Arrays.asList(store.customParametersAmf(tree));
	}
	/** tree id, zoom level: the tree's; answers as setBackgroundAlpha. */
	public Object setZoomLevel(Call c) {
		Store.Tree tree = store.tree(c.num(0));
		tree.zoom = (int) c.num(1);
		return Arrays.asList(store.customParametersAmf(tree));
	}
	/** page ids, logo hash, -: each page's own logo, hashed as the app hashes it (DrawableUtils.computeHash). */
	public Object setLogoHash(Call c) {
		for (Object id : c.list(0)) {
			store.item(Call.number(id)).logoHash = md5Hex(c.str(1));
		}
		return null;
	}
	/** tree id, background hash: the background of the tree and of the trees under it; answers [the tree], as setRecursiveAvatarHash. */
	public Object setRecursiveBackgroundHash(Call c) {
		Store.Tree tree = store.tree(c.num(0));
		setBackground(tree, c.str(1));
		return Arrays.asList(store.treeAmf(tree, c.me(), false));
	}
	private void setBackground(Store.Tree tree, String hash) {
		tree.backgroundHash = hash;
		for (Store.Item item : tree.items) {
			if (item.kind == Store.SUBTREE && store.trees.containsKey(item.refTreeId)) {
				setBackground(store.trees.get(item.refTreeId), hash);
			}
		}
	}

	static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A copy of the tree, its pages and sub-trees as they were before the copy (not the trees made, the copy being made
	 * into the tree or one of its sub-trees), made a sub-tree of the tree parentId, each with its tree's privacy; a tree
	 * hidden from me (Store.hiddenFrom), which he only gets as "*private*", is not copied.
	 */
	private void copyTree(Store.User me, Store.Tree from, int parentId, Set<Integer> made) {
		if (store.hiddenFrom(from, me)) {
			return;
		}
		List<Store.Item> items = new ArrayList<>(from.items.subList(1, from.items.size()));
		Store.Tree copy = store.createTree(me, from.title, parentId);
		copy.privacy = from.privacy;
		made.add(copy.id);
		for (Store.Item item : items) {
			if (item.kind == Store.SUBTREE && store.trees.containsKey(item.refTreeId)) {
				if (!made.contains(item.refTreeId)) {
					copyTree(me, store.trees.get(item.refTreeId), copy.id, made);
				}
			} else {
				store.addItem(copy, item.kind, item.title, item.url).pageKind = item.pageKind;
			}
		}
	}

	private static String lastString(Call c) {
		String text = null;
		for (Object arg : c.args) {
			if (arg instanceof String) {
				text = (String) arg;
			}
		}
		return text;
	}
}
