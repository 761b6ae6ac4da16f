package android.support.v4.media.session;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ImageView;
import com.lansano.pearldroid.R;
import androidx.fragment.app.q_2;
import app.database.table.BaseNodeInfoFragment;
import app.editor.NodeInfoController;
import app.editor.NodeItem;
import app.inplace.InplaceEditManager;
import app.loader.EditorsLoader;
import app.loader.RequestQueue;
import app.connect.ConnectionStatusCallback;
import app.tree.DecisionNode;
import app.state.UserSpaces;
import app.tree.PageModel;
import com.lansano.api.amf.textbook.TextbookAmf;
import device.DeviceInfo;
import java.util.ArrayList;

import app.activity.BaseFragmentActivity;
import app.amf.update.RequestStep;
import app.cache2.UserRecord;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2D;
import app.navigation2.NavigationEntry;
import app.net2.DrawableUtils;
import app.newtree.ItemChooser;
import app.newtree.ItemType;
import app.newtree.ListEntry;
import app.resource.MultiTaskCallback;
import app.search.SearchTask;
import app.storage.TreeStore;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.EditablePage;
import app.files.DownloadCallback;
import app.filecache.FileCacheManager;
import app.metrics.proto.TransportTask;
import app.util2.AppUtils;
import web.UrlParser;
import java.net.URL;
import app.tree.TreeNode;
import app.action.NodeAction;
import app.invite.ClickActionListener;
import android.content.res.Resources;
import com.lansano.api.amf.note.NotifAmf;

import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.api.amf.user.SpaceTextbookInfoAmf;
import image.ImageSourceType;
import image.loader.ImageLoadListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the options of the tree picker (what is placed, where, and what happens after), and the
 * app's helpers for the business cache, background pools, images and content uris.
 */
public abstract class a_2 {

	/** The version of the business cache's format; an older stored cache is emptied. */
	public static final int BUSINESS_VERSION = 5;

	// The picker option

	/** The container the picker's fragments go into. */
	public abstract int containerId();

	/** The text of the place screen's title (where the new tree goes). */
	public abstract int placeTitleId();

	/** The text of the new tree form's title. */
	public abstract int newTreeTitleId();

	/** The tree the picker must not offer (the one being placed), or null. */
	public abstract PearlTree excludedTree();

	/** Back out of the new tree form. */
	public abstract void closeNewTreeForm(BaseFragmentActivity activity);

	/** Back out of the place screen, to tree where the new tree was to go. */
	public abstract void closePlaceScreen(BaseFragmentActivity activity, PearlTree tree);

	/** The new tree was created and placed: the item goes into it. */
	public abstract void onTreeCreated(BaseFragmentActivity activity, PearlTree tree);

	/** The new tree form gave that title, description and type, under parent: the new tree is to be placed. */
	public abstract void placeNewTree(BaseFragmentActivity activity, String title, String description, ItemType type, PearlTree parent);

	/** The user's root tree, where the picker starts (its sub-trees below it); null until it is loaded. */
	public static PearlTree userRootTree() {
		app.tree.PositionedItem root = SessionManager.instance.currentUser.getUserWorld();
		return root == null ? null : root.tree;
	}

	/**
	 * Shows entries in listView, one row each with its title, checked ones marked; a click on an
	 * enabled row hands its type to chooser.
	 */
	public static void showEntries(Context context, ListView listView, final List<ListEntry> entries, final ItemChooser chooser) {
		ArrayAdapter<ListEntry> adapter = new ArrayAdapter<ListEntry>(context, android.R.layout.simple_list_item_single_choice, entries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				ListEntry entry = entries.get(position);
				row.setText(entry.title);
				row.setEnabled(entry.enabled);
				return row;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return entries.get(position).enabled;
			}
		};
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		for (int i = 0; i < entries.size(); i++) {
			listView.setItemChecked(i, entries.get(i).checked);
		}
		listView.setOnItemClickListener((parent, view, position, id) -> chooser.onItemChosen(entries.get(position).type));
	}

	// Business cache

	/** Whether the business cache may be written. */
	public static boolean isBusinessCacheWritable() {
		return !SessionManager.instance.httpClient.getBooleanProperty("business.cache.write.disabled");
	}

	/**
	 * Whether a load goes through the business cache: when it may be read, or, when the cache is
	 * bypassed, when the fresh result may be written to it.
	 */
	public static boolean usesBusinessCache(boolean bypassCache) {
		if (bypassCache) {
			return isBusinessCacheWritable();
		}
		return !SessionManager.instance.httpClient.getBooleanProperty("business.cache.read.disabled");
	}

	/** Whether the stored business cache has an older format than this version. */
	public static boolean isBusinessCacheOutdated() {
		Object stored = PreferenceStore.getValue(Integer.valueOf(0), "STORED_BUSINESS_VERSION");
		return !(stored instanceof Integer) || ((Integer) stored).intValue() != BUSINESS_VERSION;
	}

	/** Applies update to the business cache, when it may be written. */
	public static void updateBusinessCache(RequestStep update, String message) {
		if (!isBusinessCacheWritable()) {
			PearlUtils.toLogString("cache not writable, skipping", message);
			return;
		}
		PearlUtils.toLogString("CACHE!", message);
		update.apply(new TreeStore(SessionManager.instance.application, 1));
	}

	/** Applies update, about the pearl pearlId of tree treeId, to the business cache. */
	public static void updatePearlInBusinessCache(NodeId pearlId, NodeId treeId, RequestStep update, String message) {
		PearlUtils.toLogString(message, "pearl", pearlId, "tree", treeId);
		updateBusinessCache(update, message);
	}

	/**
	 * Whether the cached hierarchy must be reloaded: it was never loaded, or the network is up
	 * and it is older than the sync period.
	 */
	public static boolean mustReloadHierarchy(UserRecord user) {
		if (user == null || user.hierarchyLastUpdate == 0) {
			return true;
		}
		long maxAge = SessionManager.instance.httpClient.getLongProperty(1800L, "sync.period") * 1000L;
		return C_2.H() && DrawableUtils.now() - user.hierarchyLastUpdate > maxAge;
	}

	// Background pools

	/** A pool of background threads named after name. */
	public static ThreadPoolExecutor newThreadPool(final String name) {
		final AtomicInteger count = new AtomicInteger();
		ThreadFactory factory = runnable -> {
			Thread thread = new Thread(runnable, name + " #" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		};
		ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), factory);
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	// Storage gates: a full storage quota (the gateway's gauge of the user's space) stops new
	// content; the callers then show the premium offer.

	/** Whether content of that kind (tree, page, note, file, document) may not be added now. */
	public static boolean R(int kind) {
		return SessionManager.instance.storageCounter.getColorRange().isFull();
	}

	/** Whether node may not be picked, copied or moved into the user's space now. */
	public static boolean S(TreeNode node) {
		return SessionManager.instance.storageCounter.getColorRange().isFull();
	}

	// Invitations

	/** Links the pending invitation key to the logged user; success clears the stored key. */
	public static void linkInvitation(String invitationKey) {
		PearlUtils.toLogString("linkingInvitation", invitationKey);
		C_2.D("linkInvitation", new MultiTaskCallback(2), false).execute(invitationKey);
	}

	// Searches, one for each search button

	/** Searches query among all the pearltrees. */
	public static void searchPearltrees(String query) {
		search(query, 3, null, null);
	}

	/** Searches query in the user's account. */
	public static void searchAccount(String query) {
		search(query, 2, SessionManager.instance.currentUser.spaceKey, null);
	}

	/** Searches query among the people. */
	public static void searchPeople(String query) {
		search(query, 1, null, null);
	}

	/** Searches query in the user's textbook. */
	public static void searchTextbook(String query) {
		SpaceTextbookInfoAmf textbook = SessionManager.instance.getSearchNavigationManager().findTextbookInfo();
		search(query, 4, null, textbook == null ? null : new NodeId(textbook.textbookId));
	}

	private static void search(String query, int method, NodeId group, NodeId scope) {
		SearchTask task = new SearchTask(query, group, new Point2D(2, 3), method, scope);
		NavigationEntry entry = NavigationEntry.createSearch(method, query);
		if (group != null) {
			entry.searchInfo.node = group;
		}
		entry.searchInfo.scopeNode = scope;
		SessionManager.instance.eventBus.startRequest(task, entry);
	}

	// Javascript

	/** text as a javascript string literal, quotes included. */
	public static String quote(String text) {
		return JSONObject.quote(text);
	}

	/** The value of a javascript result: a string result loses its quotes and escapes. */
	public static String unquote(String result) {
		if (result == null || !result.startsWith("\"")) {
			return result;
		}
		try {
			return String.valueOf(new JSONTokener(result).nextValue());
		} catch (JSONException e) {
			return result;
		}
	}

	// Html

	/** The text of the app's asset at path; null when it can't be read. */
	public static String readAsset(String path) {
		try (InputStream in = SessionManager.instance.application.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			PearlUtils.logTagged(e, "unable to read asset " + path);
			return null;
		}
	}

	/** html with extra added at the end of its head (at its start when it has no head). */
	public static String addToHead(String html, String extra) {
		int end = html.indexOf("</head>");
		if (end < 0) {
			return extra + html;
		}
		return html.substring(0, end) + extra + html.substring(end);
	}

	// Views

	/** Checks that a size in pixels is not negative. */
	public static int checkArgumentNonnegative(int size) {
		if (size < 0) {
			throw new IllegalArgumentException("negative size: " + size);
		}
		return size;
	}

	/** Sets the visibility of view, when there is one. */
	public static void setVisibilityIfPresent(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/** Sets the visibility of view. */
	public static void setVisibility(int visibility, TextView view) {
		view.setVisibility(visibility);
	}

	// Node info pages

	/** The in-place editor of the page that controller shows, or null when it has none. */
	public static InplaceEditManager editManager(NodeInfoController controller) {
		q_2 fragment = controller.currentFragment();
		return fragment instanceof BaseNodeInfoFragment ? ((BaseNodeInfoFragment) fragment).editManager : null;
	}

	/**
	 * Shows the logo of item's node in container (the page's logo, or the tree's; a phone's page window
	 * hands itself, and the logo goes to its shown page's), in place of the one it drew there before,
	 * so that a redraw never adds a second. None without container: a page bound again on a content
	 * that holds none (ActionCallback.reloadNode).
	 */
	public static void showLogo(BaseFragmentActivity activity, View container, NodeItem item, NodeInfoController controller) {
		TreeNode node = item.node;
		EditablePage page = node.asPageNode();
		URL url = page != null ? UrlParser.parse(page.buildPageLogoUrl())
				: node.model != null ? C_2.treeImageUrl(node.model, 3) : null;
		ViewGroup group = (ViewGroup) container;
		if (url == null || group == null) {
			return;
		}
		if (group.findViewById(R.id.node_info_view_pager) != null) {
			// A phone's page window: the logo takes its shown page's place for it (a tree's above its title, a page's under it), once
			// the pager shows that page; over the window it lay on the title.
			group.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					q_2 shown = controller.currentFragment();
					if (shown != null && shown.I != null) {
						group.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						View place = shown.I.findViewById(R.id.logocontainerpageinfo);
						showLogo(activity, place != null ? place : shown.I.findViewById(R.id.tree_info_screen_view_group), item, controller);
					}
				}
			});
			return;
		}
		group.removeView((View) group.getTag(R.id.logocontainerpageinfo));
		ImageView logo = new ImageView(activity);
		group.setTag(R.id.logocontainerpageinfo, logo);
		logo.setAdjustViewBounds(true);
		// It takes room only once its picture came, and never more than page_logo_max_height: the content below keeps the rest.
		logo.setMaxHeight(group.getResources().getDimensionPixelSize(R.dimen.page_logo_max_height));
		logo.setVisibility(View.GONE);
		group.addView(logo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		PearlUtils.loadImageWithCallback(logo, url, SessionManager.instance.requestQueue, new ImageLoadListener() {
			public void onFailed() {
			}

			public void onSuccess(Object bitmap) {
				logo.setVisibility(View.VISIBLE);
			}
		}, false);
	}

	/** The editors line: their names, comma separated; empty when there are none or they are off. */
	public static String editorsLine(ArrayList editors, boolean enabled, BaseFragmentActivity activity) {
		if (editors == null || !enabled) {
			return "";
		}
		StringBuilder names = new StringBuilder();
		for (Object editor : editors) {
			if (names.length() > 0) {
				names.append(", ");
			}
			names.append(((UserSpaces) editor).name);
		}
		return names.toString();
	}

	/** Fills the card's editors line from page's loaded editors. */
	public static void fillEditors(EditablePage page, TransportTask card, BaseFragmentActivity activity) {
		EditorsLoader loader = page.getDataCache();
		((TextView) card.editorsView).setText(editorsLine(loader.loadEditors(), loader.isEnabled(), activity));
	}

	/** Shows the card's editors line only when it names someone. */
	public static void updateEditorsVisibility(EditablePage page, TransportTask card) {
		TextView editors = (TextView) card.editorsView;
		editors.setVisibility(editors.getText().length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** Same, once the editors are known from names. */
	public static void updateEditorsVisibility(EditablePage page, TransportTask card, ArrayList names, boolean enabled, TextbookAmf textbook, BaseFragmentActivity activity) {
		setVisibilityIfPresent((View) card.editorsView, editorsLine(names, enabled, activity).length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** The content line: the textbook a preview page comes from, hidden otherwise. */
	public static void showTextbookSource(EditablePage page, PageModel model, TextView content, TextbookAmf textbook, ArrayList names) {
		if (model.isPreview && textbook != null && textbook.title != null) {
			content.setText(textbook.title);
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
	}

	/** Redraws the controller's page once the card of node is filled, if node is still shown. */
	public static void notifyCardLoaded(NodeInfoController controller, TreeNode node, TransportTask card, BaseFragmentActivity activity) {
		if (controller.currentNode() == node) {
			controller.notifyLoaded();
		}
	}

	// Javascript context

	/** The device kind, as the web editor's context argument: a javascript string literal. */
	public static String deviceKindLiteral(Context context) {
		return quote(DeviceInfo.getType(context) == DeviceInfo.TABLET ? "tablet" : "phone");
	}

	// Notifications

	/**
	 * Opens the tree that holds the pearl of a notification, showing that pearl; a decision on a
	 * team request (the notification names it by likeCount, as TaggedDispatcher.onTeamRequest reads
	 * it) opens that request's panel, to accept or refuse it (ClickActionListener kind 5); another
	 * decision's notification (kinds 13 and 26, the ones NodeInfoController fetches details for)
	 * opens the decision's panel once its decision info (asked by the notification's payload) is
	 * known (ConnectionStatusCallback kind 2). A tree's other notifications (a comment on the tree,
	 * a follow) have no decision: they open the tree, as a page's does.
	 */
	public static void openNotifiedPearl(NotifAmf pearl, TreeNode node) {
		if (node instanceof DecisionNode && pearl.likeCount != 0) {
			new ClickActionListener(SessionManager.instance.currentActivity, new NodeId(pearl.likeCount), 5, false).onClick(null);
			return;
		}
		if (node instanceof DecisionNode && (pearl.flagCount == 13 || pearl.flagCount == 26)) {
			new RequestQueue(2).request(pearl.payload, new ConnectionStatusCallback(node, 2));
			return;
		}
		PearlUtils.toLogString("opening notified pearl", pearl.pearlId, "of", node);
		SessionManager.instance.eventBus.navigate(NavigationEntry.createTree(new NodeId(pearl.associationId),
				new NodeId(pearl.treeId), new NodeId(pearl.pearlId), null, true));
	}

	/**
	 * Makes the file of page (or of its sub content at url) ready for callback: its cached copy,
	 * else a download into a temporary file.
	 */
	public static void prepareDocumentFile(BaseFragmentActivity activity, EditablePage page, String url, String fileName, DownloadCallback callback) {
		URL address = C_2.documentUrl(page, url);
		if (address == null) {
			callback.onFailed();
			return;
		}
		if (SessionManager.instance.userActionHandler.findLocalFile(address) != null) {
			File cached = AppUtils.createExternalResourceFile(activity, FileCacheManager.encodeUrl(UrlParser.normalize(address)));
			C_2.deliverDocumentFile(activity, cached, page, url, fileName, false, false, callback);
			return;
		}
		// not in the cache: the task downloads it, then hands it to C_2.deliverDocumentFile
		new TransportTask(activity, page, url, fileName, callback, address).onFailed();
	}

	/**
	 * Binds a row of an action menu to action on node: its title and, unless compact, its icon;
	 * a click runs listener. An action without a title has no row.
	 */
	public static void bindActionRow(Resources resources, NodeAction action, ClickActionListener listener, TextView row, TreeNode node,
			boolean selected, boolean compact) {
		if (action.titleResId <= 0) {
			row.setVisibility(View.GONE);
			return;
		}
		row.setText(resources.getString(action.titleResId));
		if (!compact && action.iconResId > 0) {
			row.setCompoundDrawablesRelativeWithIntrinsicBounds(action.iconResId, 0, 0, 0);
		}
		row.setSelected(selected);
		row.setOnClickListener(listener);
	}

	// Content uris and files

	/** The mime type of the content at uri. */
	public static String getMimeType(Context context, Uri uri) {
		String type = context.getContentResolver().getType(uri);
		if (type == null) {
			String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		}
		return type;
	}

	/** The file name of the content at uri. */
	public static String getFileName(Context context, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
					return cursor.getString(0);
				}
			}
		}
		return uri.getLastPathSegment();
	}

	/** A file name unique to this moment, ending with extension. */
	public static String uniqueFileName(String extension) {
		return "IMG_" + System.currentTimeMillis() + extension;
	}

	// Images

	/** The size of the image at uri, without decoding it; null when it can't be read. */
	public static BitmapFactory.Options readImageBounds(Context context, Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			if (in == null) {
				return null;
			}
			BitmapFactory.decodeStream(in, null, options);
			return options;
		} catch (IOException | SecurityException e) {
			PearlUtils.logTagged(e, "unable to read image bounds");
			return null;
		}
	}

	/** Whether the bounds show an image. */
	public static boolean hasImage(BitmapFactory.Options options) {
		return options != null && options.outWidth > 0 && options.outHeight > 0;
	}

	/** The image at uri, scaled down so that no side exceeds maxSize; null when it can't be read. */
	public static Bitmap decodeScaledImage(Context context, Uri uri, int maxSize) {
		BitmapFactory.Options bounds = readImageBounds(context, uri);
		if (!hasImage(bounds)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = in == null ? null : BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | SecurityException e) {
			PearlUtils.logTagged(e, "unable to decode image");
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (largest > maxSize) {
			float scale = maxSize / (float) largest;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		return bitmap;
	}

	/** As decodeScaledImage, turned upright as the picture's exif data says. */
	public static Bitmap decodeScaledUprightImage(Context context, Uri uri, int maxSize, ImageSourceType source) {
		return upright(context, uri, decodeScaledImage(context, uri, maxSize), source);
	}

	/** The image at uri decoded with options, turned upright as its exif data says. */
	public static Bitmap decodeUprightImage(Context context, Uri uri, BitmapFactory.Options options, ImageSourceType source) {
		Bitmap bitmap;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = in == null ? null : BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | SecurityException e) {
			PearlUtils.logTagged(e, "unable to decode image");
			return null;
		}
		return upright(context, uri, bitmap, source);
	}

	private static Bitmap upright(Context context, Uri uri, Bitmap bitmap, ImageSourceType source) {
		if (bitmap == null) {
			return null;
		}
		int degrees = 0;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			if (in != null) {
				int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
						: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			}
		} catch (IOException | SecurityException e) {
			PearlUtils.logTagged(e, "unable to read exif of " + source);
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Writes bitmap, scaled to a square of size pixels, into file. */
	public static boolean writeSquareJpeg(Bitmap bitmap, int size, File file) {
		return writeJpeg(Bitmap.createScaledBitmap(bitmap, size, size, true), file);
	}

	/** Writes bitmap into file as a jpeg. */
	public static boolean writeJpeg(Bitmap bitmap, File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			PearlUtils.logTagged(e, "unable to write image " + file);
			return false;
		}
	}

	/** Writes bitmap into a new file of the app's cache; null on failure. */
	public static File writeCacheJpeg(Context context, Bitmap bitmap) {
		File file = new File(context.getCacheDir(), uniqueFileName(".jpg"));
		return writeJpeg(bitmap, file) ? file : null;
	}
}
