// Part of the AMF gateway stand-in (see GatewayServer): what the gateway holds, in memory for the
// life of the process, and how it is written out as the app's com.lansano.api.amf value classes.
package gateway;

import com.lansano.api.amf.note.NoteAmf;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.team.TeamRequestAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.SectionAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeCustomParametersAmf;
import com.lansano.api.amf.url.UrlAmf;
import com.lansano.api.amf.user.SpaceAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
	/** The textbooks shipped with the stand-in, read unless -Dgateway.textbooks names another file. */
	static final String TEXTBOOKS = "stubs/textbooks.tsv";
	/** Item kinds, as PearlAmf.top carries them: a web page, a sub-tree, a tree's root, a section (its title heading the items after it). */
	static final int PAGE = 1, SUBTREE = 2, ROOT = 4, SECTION = 7;
	/** The title a tree hidden from its viewer goes with (the app shows it as its private-tree label). */
	static final String PRIVATE_TITLE = "*private*";
	/** A note is a page whose url has this kind (the app's ItemType.NOTE, read from UrlAmf.clickCount). */
	static final int NOTE = 21;
	/** A web page's kind (the app's ItemType.PAGE): an item made from an address. */
	static final int WEB_PAGE = 12;
	/** A file's kind (the app's ItemType.DOCUMENT): an item made from an uploaded file. */
	static final int DOCUMENT = 24;

	public static final class User {
		int id, rootTreeId, dropzoneId;
		String name, password, email, realName, bio, location;
		/** The locale the user signed up with (the app's locale code: 1 en, 2 fr, 3 es, 4 it). */
		int locale;
		/** How many textbooks the user had when he last acknowledged the new ones. */
		int textbooksSeen;
		/** The store's revision when the user last loaded My Interests. */
		int discoverSeen;
		/** When the user's rights last changed (a team joined a tree of his, or he joined one), in ms: his last right update. */
		double rightsChanged;
		/** The hash of the user's avatar, as saveUserAvatar was given it (s/avatar/upload answered it). */
		String avatarHash;
		final Set<Integer> following = new LinkedHashSet<>();
		/** The id that each follow of this user's took (follow): its place in time among the activities. */
		final Map<Integer, Integer> followedAt = new HashMap<>();
		/** The users whose connection with this user ended (unFriend, by either side). */
		final Set<Integer> disconnected = new LinkedHashSet<>();
		/** The addresses the user invited by mail, lower case. */
		final Set<String> invitedAddresses = new LinkedHashSet<>();
		/** The users whose activities this user muted (setMuteOnNoveltySource). */
		final Set<Integer> muted = new LinkedHashSet<>();
	}

	public static final class Tree {
		int id, assoId, ownerId, parentId, version;
		/** Not 0 for a textbook's tree (see loadTextbooks): the textbook's id. */
		int textbookId;
		/** The visits the app reported (GatewayServer's track). */
		int hits;
		String title, edito;
		/** The tree's items in nested-set pre-order, its root first. */
		final List<Item> items = new ArrayList<>();
		final Set<Integer> members = new LinkedHashSet<>();
		final Set<Integer> frozen = new LinkedHashSet<>();
		/** The members given the team's enforced admin right. */
		final Set<Integer> admins = new LinkedHashSet<>();
		/** The hash of the tree's avatar, as setRecursiveAvatarHash was given it. */
		String avatarHash;
		/** The hash of the tree's background, as setRecursiveBackgroundHash was given it (to the tree or a tree above it). */
		String backgroundHash;
		/** The tree's zoom level and its background's opacity (in percent), as setZoomLevel and setBackgroundAlpha were given them; null until then. */
		Integer zoom, backgroundAlpha;
		/** The tree's privacy as the app's sync sent it (its privacy ordinal, PearlTree.privacyLevel - 1); null until then. */
		Integer privacy;
		/** The space the app's sync last sent the tree with (its TreeAmf's space, a team's tree id); 0 for none. */
		int spaceId;
	}

	public static final class Item {
		/** version: the revision of its last change; created: of its creation. */
		int id, treeId, kind, refTreeId, left, right, version, created, pageKind;
		/** Listed by a sync: made for a pearl one sent, or sent in one since. */
		boolean synced;
		String title, url, text;
		/** A textbook's page: its title as the textbook gives it, which restoring its edited content brings back. */
		String textbookTitle;
		/** The hash of the page's own logo, as setLogoHash was given it. */
		String logoHash;
		/**
		 * Not 0 for a pick, an item taken from another account's tree: the item it was taken from
		 * (the page whose url id a copy carries, the root of the tree a sub-tree item stands for).
		 */
		int originId;
		/** A file's extension, as its name gives it (the app reads it from UrlAmf.description). */
		String extension;
		/** The page's archives (archivePearl), the oldest first. */
		final List<Archive> archives = new ArrayList<>();
	}

	/** An archive of a page: its address when it was archived, and when. */
	public static final class Archive {
		String url;
		long time;
		/** As archivePearl was asked: 1 for a publishing (the page's own thumbshot), 2 for its cache. */
		int mode;
	}

	/** A page a user left out of his tree (deleted), kept for recoverUserDeletions: its tree and when. */
	public static final class Deletion {
		int userId, treeId;
		long time;
		Item item;
	}

	/** An item (a page, a sub-tree) a user added to a tree, kept for its team's history: who, its tree and when. */
	public static final class Addition {
		User user;
		int treeId;
		long time;
		Item item;
	}

	public static final class Note {
		int id, authorId, targetId;
		String text;
		long time;
		/** Written in a team's discussion (the app sends those with viewCount 4), not as a comment. */
		boolean discussion;
	}

	public static final class Msg {
		int id, senderId, recipientId;
		String text;
		long time;
		boolean read;
	}

	public static final class Request {
		int id, senderId, recipientId, treeId, type, status;
	}

	final Map<String, User> sessions = new HashMap<>();
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Tree> trees = new LinkedHashMap<>();
	final Map<Integer, Item> items = new HashMap<>();
	/** The files (pictures and documents) uploaded for items, by their url id. */
	final Map<Integer, byte[]> files = new ConcurrentHashMap<>();
	final Map<Integer, Note> notes = new LinkedHashMap<>();
	final Map<Integer, Msg> messages = new LinkedHashMap<>();
	final Map<Integer, Request> requests = new LinkedHashMap<>();
	/** The items (pages, sub-trees) users deleted, the oldest first. */
	final List<Deletion> deletions = new ArrayList<>();
	/** The items users added to trees, the oldest first. */
	final List<Addition> additions = new ArrayList<>();
	/** The user of the call being answered (calls are answered one at a time): the one who adds the items it adds. */
	User caller;
	/** The trees deleted, by id: a sub-tree item put back from the trash brings its tree back. */
	final Map<Integer, Tree> deletedTrees = new HashMap<>();
	/** Every id (users, associations, trees, items, notes, messages, requests, follows) is taken from here. */
	private int lastId = 100;
	/** Raised on each change; trees and items record it as their version. */
	int revision = 1;

	Store() {
		loadTextbooks(Paths.get(System.getProperty("gateway.textbooks", TEXTBOOKS)));
	}

	int nextId() {
		return ++lastId;
	}

	/** user follows the other user; a new follow takes an id, as a comment or a request does. */
	void follow(User user, int otherId) {
		if (user.following.add(otherId)) {
			user.followedAt.put(otherId, nextId());
		}
	}

	String openSession(User user) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, user);
		return token;
	}

	User userNamed(String name) {
		for (User user : name == null ? new ArrayList<User>() : users.values()) {
			if (user.name.equalsIgnoreCase(name) || name.equalsIgnoreCase(user.email)) {
				return user;
			}
		}
		return null;
	}

	/** A new user with its account (association) and root tree. */
	User createUser(String name, String password, String email) {
		User user = new User();
		user.id = nextId();
		user.name = name;
		user.realName = name;
		user.password = password;
		user.email = email;
		users.put(user.id, user);
		// The account (association) is known by its root tree's id: the app reads userWorldId as both.
		Tree root = createTree(user, name, 0);
		user.rootTreeId = root.assoId = root.id;
		// The dropzone, a tree of the account beside the root: the app reads it as worldId (its space
		// tree), where pages go before they are placed, and never navigates to it.
		user.dropzoneId = createTree(user, "Dropzone", 0).id;
		return user;
	}

	/** A new tree of owner, with its root item; under parentId (a sub-tree item there) unless 0. */
	Tree createTree(User owner, String title, int parentId) {
		Tree tree = new Tree();
		tree.id = nextId();
		tree.assoId = owner.rootTreeId;
		tree.ownerId = owner.id;
		tree.title = title;
		tree.members.add(owner.id);
		tree.version = ++revision;
		trees.put(tree.id, tree);
		Item root = new Item();
		root.id = nextId();
		root.kind = ROOT;
		root.title = title;
		root.treeId = tree.id;
		// Numbered as the app numbers a tree: its root from 1.
		root.left = 1;
		root.right = 2;
		tree.items.add(root);
		items.put(root.id, root);
		if (parentId != 0) {
			Item ref = addItem(tree(parentId), SUBTREE, title, null);
			ref.refTreeId = tree.id;
			tree.parentId = parentId;
		}
		return tree;
	}

	/**
	 * The textbooks of the file (tab-separated lines: textbook, page title, page address; # starts
	 * a comment): each a tree of their publisher, with its pages. None when there is no such file.
	 */
	void loadTextbooks(Path file) {
		if (!Files.exists(file)) {
			return;
		}
		try {
			User publisher = null;
			Map<String, Tree> textbooks = new HashMap<>();
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				String[] fields = line.split("\t");
				if (line.startsWith("#") || fields.length < 3) {
					continue;
				}
				publisher = publisher != null ? publisher : createUser("Textbooks", UUID.randomUUID().toString(), null);
				Tree textbook = textbooks.get(fields[0]);
				if (textbook == null) {
					textbook = createTree(publisher, fields[0], 0);
					// A textbook is an account of its own, known by its tree's id (the app opens it by its textbook id as an account's).
					textbook.textbookId = textbook.assoId = textbook.id;
					textbooks.put(fields[0], textbook);
				}
				addItem(textbook, PAGE, fields[1], fields[2]).textbookTitle = fields[1];
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The textbooks' trees, in the store's order. */
	List<Tree> textbooks() {
		List<Tree> list = new ArrayList<>();
		for (Tree tree : trees.values()) {
			if (tree.textbookId != 0) {
				list.add(tree);
			}
		}
		return list;
	}

	Tree tree(long id) {
		Tree tree = trees.get((int) id);
		if (tree == null) {
			throw new IllegalArgumentException("no tree " + id);
		}
		return tree;
	}

	Item item(long id) {
		Item item = items.get((int) id);
		if (item == null) {
			throw new IllegalArgumentException("no item " + id);
		}
		return item;
	}

	/** A new item, last child of the tree's root. */
	Item addItem(Tree tree, int kind, String title, String url) {
		Item item = new Item();
		item.id = nextId();
		item.kind = kind;
		item.title = title;
		item.url = url;
		place(tree, item);
		item.created = tree.version;
		added(tree, item);
		return item;
	}

	/** Records that the caller added the item to the tree. */
	void added(Tree tree, Item item) {
		additions.add(amf(Addition.class, "user", caller, "treeId", tree.id, "time", System.currentTimeMillis(), "item", item));
	}

	/** Places the item last in the tree's root: a new one, or a deleted one put back. */
	void place(Tree tree, Item item) {
		Item root = tree.items.get(0);
		item.left = root.right;
		item.right = root.right + 1;
		root.right += 2;
		item.treeId = tree.id;
		tree.items.add(item);
		items.put(item.id, item);
		touch(tree);
		item.version = tree.version;
	}

	/** Numbers the tree's items anew in their order, each right under its root. */
	void renumber(Tree tree) {
		for (int i = 0; i < tree.items.size(); i++) {
			tree.items.get(i).left = i == 0 ? 1 : 2 * i;
			tree.items.get(i).right = 2 * i + 1;
		}
		tree.items.get(0).right = 2 * tree.items.size();
		touch(tree);
	}

	/** Sets the tree's items to laidOut, in that order: others leave it, deleted unless listed (in another tree). */
	void layOut(Tree tree, List<Item> laidOut, Set<Item> listed) {
		for (Item old : new ArrayList<>(tree.items)) {
			if (!listed.contains(old)) {
				delete(old);
			}
		}
		for (Item item : laidOut) {
			Tree from = trees.get(item.treeId);
			if (from != null && from != tree) {
				from.items.remove(item);
				touch(from);
			}
			item.treeId = tree.id;
			// A sub-tree moved here: its tree's place, and with it its association and team (associationOf), changed.
			if (item.kind == SUBTREE && trees.containsKey(item.refTreeId) && trees.get(item.refTreeId).parentId != tree.id) {
				trees.get(item.refTreeId).parentId = tree.id;
				touch(trees.get(item.refTreeId));
			}
		}
		tree.items.clear();
		tree.items.addAll(laidOut);
		// The root closes after its items, so the next item added comes after them.
		Item root = tree.items.get(0);
		for (Item item : laidOut.subList(1, laidOut.size())) {
			root.right = Math.max(root.right, item.right + 1);
		}
		touch(tree);
	}

	/** Deletes the item; a sub-tree item takes its tree (and the trees under it) along. */
	void delete(Item item) {
		items.remove(item.id);
		item.treeId = 0;
		if (item.kind == SUBTREE && trees.containsKey(item.refTreeId)) {
			deleteTree(trees.get(item.refTreeId));
		}
	}

	void deleteTree(Tree tree) {
		trees.remove(tree.id);
		deletedTrees.put(tree.id, tree);
		for (Item item : new ArrayList<>(tree.items)) {
			delete(item);
		}
		Tree parent = trees.get(tree.parentId);
		if (parent != null) {
			parent.items.removeIf(item -> item.kind == SUBTREE && item.refTreeId == tree.id);
			touch(parent);
		}
	}

	/** A sub-tree item put back: its deleted tree put back too, with its items and the trees its sub-tree items stand for. */
	void restoreTreeOf(Item subTree) {
		Tree tree = subTree.kind == SUBTREE ? deletedTrees.remove(subTree.refTreeId) : null;
		if (tree == null) {
			return;
		}
		trees.put(tree.id, tree);
		for (Item item : tree.items) {
			items.put(item.id, item);
			item.treeId = tree.id;
			restoreTreeOf(item);
		}
		touch(tree);
	}

	void touch(Tree tree) {
		tree.version = ++revision;
	}

	/** The trees user owns or is a member of. */
	List<Tree> treesOf(User user) {
		List<Tree> list = new ArrayList<>();
		for (Tree tree : trees.values()) {
			if (tree.members.contains(user.id)) {
				list.add(tree);
			}
		}
		return list;
	}

	/**
	 * The trees user owns or is a member of, as his hierarchy lists them: his root first, his account's other trees, then
	 * his teams' (the app takes the first tree's association for the whole list, HierarchyLoadCallback).
	 */
	List<Tree> hierarchyOf(User user) {
		List<Tree> list = treesOf(user);
		Tree root = trees.get(user.rootTreeId);
		list.sort(Comparator.comparingInt(tree -> tree == root ? 0 : root != null && tree.assoId == root.assoId ? 1 : 2));
		return list;
	}

	/** The trees of an account (association), in the store's order. */
	List<Tree> treesOfAccount(long assoId) {
		List<Tree> list = new ArrayList<>();
		for (Tree tree : trees.values()) {
			if (tree.assoId == assoId) {
				list.add(tree);
			}
		}
		return list;
	}

	// The value classes. Only the fields that their readExternal/writeExternal carry travel, so
	// each value is set under such a field, the one the app's readers take it from.

	UserAmf userAmf(User user) {
		if (user == null) {
			return null;
		}
		return amf(UserAmf.class, "userId", user.id, "login", user.name, "firstName", user.realName, "email", user.email,
				"realName", user.realName, "displayName", user.realName, "userWorldId", user.rootTreeId, "worldId", user.dropzoneId,
				"avatar", user.avatarHash, "pendingCount", user.locale);
	}

	/**
	 * The association a tree is sent with: a tree that others joined is a team's, an association of its own known by the
	 * tree's id (the app reads a tree whose id is its association's as that association's root, PearlTree.isAssociationRoot),
	 * so its team stays off its account's other trees, and a tree inside it is that team's (teamOf); any other tree its
	 * account's (a joined root is its account's).
	 */
	int associationOf(Tree tree) {
		Tree team = teamOf(tree);
		return team != null ? team.id : tree.assoId;
	}

	/** Who may edit a tree: its team's members (teamOf), or its own members (its account's owner) outside a team. */
	Set<Integer> editorsOf(Tree tree) {
		Tree team = teamOf(tree);
		return team != null ? team.members : tree.members;
	}

	/**
	 * Whether viewer gets the tree only masked (in the form the app reads as another user's private tree,
	 * PearlTree.isForeignPrivateInvisible): a private tree (privacy 2) to a viewer outside its editors, but for one they
	 * invited into it (a pending invitation), who reads what he is asked to join.
	 */
	boolean hiddenFrom(Tree tree, User viewer) {
		if (tree == null || tree.privacy == null || tree.privacy != 2 || viewer != null && editorsOf(tree).contains(viewer.id)) {
			return false;
		}
		for (Request request : requests.values()) {
			if (viewer != null && request.type == 2 && request.status == Services.PENDING && request.recipientId == viewer.id
					&& request.treeId == tree.id) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The team's tree a tree is in: the nearest tree that others joined, the tree itself or one above it up to its account's
	 * root, or the team's tree whose space the app sent it (or one above it) with; null for none.
	 */
	Tree teamOf(Tree tree) {
		for (Tree above = tree; above != null; above = trees.get(above.parentId)) {
			if (above.members.size() > 1) {
				return above;
			}
			Tree space = trees.get(above.spaceId);
			if (space != null && space.members.size() > 1) {
				return space;
			}
		}
		return null;
	}

	/** The trees of an association (a team's joined tree, or an account's trees that are not a team's of their own). */
	List<Tree> treesOfAssociation(long id) {
		List<Tree> list = new ArrayList<>();
		for (Tree tree : trees.values()) {
			if (associationOf(tree) == id) {
				list.add(tree);
			}
		}
		return list;
	}

	/** The account's version: the latest of its trees' (what the app sends back as its association version when it syncs). */
	AssociationAmf associationAmf(Tree tree) {
		User owner = users.get(tree.ownerId);
		int version = 0;
		for (Tree accountTree : treesOfAccount(tree.assoId)) {
			version = Math.max(version, accountTree.version);
		}
		// A tree in a team's tree (teamOf) is a team's: its association is a team space of that tree's id and title (as the
		// user's space info lists it).
		Tree team = teamOf(tree);
		return amf(AssociationAmf.class, "id", associationOf(tree), "label", owner == null ? null : owner.name,
				"owner", userAmf(owner), "targetId", tree.id, "version", version,
				"associationType", team != null ? 1 : 0,
				"space", team != null ? amf(SpaceAmf.class, "spaceId", team.id, "name", team.title) : null);
	}

	/** The tree as viewer sees it; with its items (pearls) when withItems. */
	TreeAmf treeAmf(Tree tree, User viewer, boolean withItems) {
		// ownerId carries the tree's association id (associationOf), color and revision its version, status its privacy
		// ordinal, flags whether viewer is in its team, depth its root item's id, addcount its items (the background
		// sync's prefetch passes over an account's tree that has none); combinedCount and viewCount the items and hits
		// of it and its account's trees below it.
		// A tree hidden from viewer (hiddenFrom) goes as "*private*", its root item alone, no description, items or hits.
		boolean hidden = hiddenFrom(tree, viewer);
		int[] totals = hidden ? new int[2] : totals(tree);
		TreeAmf amf = amf(TreeAmf.class, "treeId", tree.id, "title", hidden ? PRIVATE_TITLE : tree.title, "association", associationAmf(tree),
				"ownerId", associationOf(tree), "parentId", tree.parentId, "color", tree.version, "comment", hidden ? null : tree.edito,
				"revision", tree.version, "status", tree.privacy == null ? 0 : tree.privacy,
				"flags", viewer != null && tree.members.contains(viewer.id) ? 1 : 0, "depth", tree.items.get(0).id,
				"addcount", hidden ? 0 : tree.items.size() - 1, "combinedCount", totals[0], "viewCount", totals[1]);
		if (withItems) {
			List<PearlAmf> pearls = pearlAmfs(hidden ? tree.items.subList(0, 1) : tree.items, viewer);
			set(amf, "neighbours", pearls);
			set(amf, "nneighbours", pearls.size());
		}
		set(amf, "thumbnail", tree.avatarHash);
		// The background's hash travels in preview (the app's TreeAmf reads it as backgroundUrl).
		set(amf, "preview", tree.backgroundHash);
		set(amf, "customParameters", customParametersAmf(tree));
		if (teamOf(tree) != null) {
			// A team's tree, or one in it: its team (the space of its association, as associationAmf gives it).
			set(amf, "space", get(get(amf, "association"), "space"));
		}
		return amf;
	}

	/** The items and hits of the tree and of its account's trees below it. */
	int[] totals(Tree tree) {
		int[] totals = {tree.items.size() - 1, tree.hits};
		for (Tree below : treesOfAccount(tree.assoId)) {
			if (below.parentId == tree.id && below != tree) {
				int[] sums = totals(below);
				totals[0] += sums[0];
				totals[1] += sums[1];
			}
		}
		return totals;
	}

	/**
	 * The tree's custom parameters as the app reads them (TreeCustomParametersAmf's first three ints:
	 * the tree's id, its zoom level, its background's opacity, -1 while unset); null while none was set.
	 */
	TreeCustomParametersAmf customParametersAmf(Tree tree) {
		return tree.zoom == null && tree.backgroundAlpha == null ? null
				: amf(TreeCustomParametersAmf.class, "paramA", tree.id, "paramB", tree.zoom,
						"paramC", tree.backgroundAlpha == null ? -1 : tree.backgroundAlpha);
	}

	List<PearlAmf> pearlAmfs(List<Item> items, User viewer) {
		List<PearlAmf> pearls = new ArrayList<>();
		for (Item item : items) {
			pearls.add(pearlAmf(item, viewer));
		}
		return pearls;
	}

	PearlAmf pearlAmf(Item item, User viewer) {
		Tree tree = trees.get(item.treeId);
		Tree ref = trees.get(item.refTreeId);
		UrlAmf url = item.url == null ? null
				: amf(UrlAmf.class, "urlId", item.id, "address", item.url, "title", item.title, "clickCount", item.pageKind, "description", item.extension,
						// thumbnail: the url hash of the picture uploaded for it, which its logo's address is built from.
						"thumbnail", files.containsKey(item.id) ? hash(files.get(item.id)) : null);
		// tree is the tree holding the item, parentTree the one a sub-tree item stands for (its id in depth, by which
		// PearlTreeLoader finds the tree the app holds); height is
		// the url id the app reads (its page's pearlId, the id its uploads are sent for); typeId 1
		// marks an archived page, thumbnail is its own logo's hash (PearlTreeLoader reads both).
		return amf(PearlAmf.class, "id", item.id, "version", item.version, "top", item.kind, "typeId", item.archives.isEmpty() ? 0 : 1,
				"title", hiddenFrom(tree, viewer) || hiddenFrom(ref, viewer) ? PRIVATE_TITLE : item.title, "url", url,
				"height", url == null ? 0 : item.id, "description", item.text, "left", item.left,
				"created", item.created, "thumbnail", item.logoHash,
				// The nested set as the app's tree loader reads it (PearlTreeLoader.makePearlTree).
				"flags", item.left, "viewCount", item.right,
				"tree", tree == null ? null : treeAmf(tree, viewer, false),
				"section", item.kind == SECTION ? amf(SectionAmf.class, "id", item.id, "title", item.title) : null,
				"parentTree", ref == null ? null : treeAmf(ref, viewer, false), "depth", ref == null ? 0 : ref.id);
	}

	/** A file's hash, as the upload answers it (in hex) and as a url carries it (its bytes). */
	static byte[] hash(byte[] file) {
		return ByteBuffer.allocate(4).putInt(Arrays.hashCode(file)).array();
	}

	NoteAmf noteAmf(Note note) {
		return amf(NoteAmf.class, "noteType", note.id, "noteStatus", note.targetId, "title", note.text,
				"author", userAmf(users.get(note.authorId)), "version", note.authorId, "rating", (double) note.time);
	}

	/** As viewer reads it: recipient is the one viewer writes with (the row's avatar, whom its reply goes to). */
	PrivateMsgAmf msgAmf(Msg msg, int viewerId) {
		return amf(PrivateMsgAmf.class, "messageId", msg.id, "senderId", msg.senderId,
				"sender", userAmf(users.get(msg.senderId)), "recipientId", msg.recipientId,
				"recipient", userAmf(users.get(msg.senderId == viewerId ? msg.recipientId : msg.senderId)),
				"messageType", msg.recipientId, "text", msg.text,
				"startTime", (double) msg.time, "readFlag", msg.read ? 1 : 0);
	}

	/**
	 * The app reads the request's state from priority (MultiCallback kind 7): 0 pending, 1 accepted into a team
	 * still active (its tree there), 3 accepted, 4 refused; the tree asked to join from its pearl's parentTree, as the
	 * request's recipient reads it (its owner, or the one invited into it).
	 */
	TeamRequestAmf requestAmf(Request request) {
		return amf(TeamRequestAmf.class, "requestId", request.id, "teamId", request.treeId,
				"pearl", amf(PearlAmf.class, "parentTree", treeAmf(trees.get(request.treeId), users.get(request.recipientId), false)),
				"requestType", request.type, "sender", userAmf(users.get(request.senderId)),
				"recipientId", request.recipientId, "recipient", userAmf(users.get(request.recipientId)),
				"priority", request.status == Services.CONFIRMED ? trees.containsKey(request.treeId) ? 1 : 3 : request.status == Services.REFUSED ? 4 : 0);
	}

	/** A new value object with the given name/value pairs set. */
	static <T> T amf(Class<T> type, Object... namesAndValues) {
		try {
			T object = type.getDeclaredConstructor().newInstance();
			for (int i = 0; i < namesAndValues.length; i += 2) {
				set(object, (String) namesAndValues[i], namesAndValues[i + 1]);
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the named field, converted to its type, when the object's class declares it. */
	static void set(Object object, String name, Object value) {
		Field field = field(object, name);
		if (field == null || value == null) {
			return;
		}
		Class<?> type = field.getType();
		Object converted = value;
		if (value instanceof Number) {
			Number number = (Number) value;
			converted = type == int.class || type == Integer.class ? (Object) number.intValue()
					: type == long.class || type == Long.class ? (Object) number.longValue()
					: type == double.class || type == Double.class ? (Object) number.doubleValue()
					: type == float.class ? (Object) number.floatValue()
					: type == boolean.class ? (Object) (number.intValue() != 0) : value;
		} else if (value instanceof Collection && !type.isInstance(value) && type.isAssignableFrom(ArrayList.class)) {
			converted = new ArrayList<>((Collection<?>) value);
		} else if (value instanceof Collection && type.isArray() && !type.getComponentType().isPrimitive()) {
			Collection<?> collection = (Collection<?>) value;
			converted = collection.toArray((Object[]) Array.newInstance(type.getComponentType(), 0));
		} else if (value instanceof String && type == byte[].class) {
			converted = ((String) value).getBytes(StandardCharsets.UTF_8);
		}
		Class<?> boxed = type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
		if (!boxed.isInstance(converted)) {
			return;
		}
		try {
			field.set(object, converted);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The named field's value, or null when the object is null or its class has no such field. */
	static Object get(Object object, String name) {
		Field field = object == null ? null : field(object, name);
		try {
			return field == null ? null : field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static int getInt(Object object, String name) {
		Object value = get(object, name);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	private static Field field(Object object, String name) {
		for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
