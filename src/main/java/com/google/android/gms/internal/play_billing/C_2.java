package com.google.android.gms.internal.play_billing;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import actions.ActionList;
import app.files.DownloadCallback;
import app.tree.EditablePage;
import android.os.Environment;
import com.lansano.pearldroid.R;
import nodeinfo.NodeInfo;
import amf.service.AmfServiceClient;
import app.activity.BaseFragmentActivity;
import app.cdn.CdnUrls;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.ResultCallback;
import app.navigation2.NavigationEntry;
import app.net2.DrawableUtils;
import app.nodeview.NodeClickListener;
import app.nodeview.TreeNodeItem;
import app.invite.ClickActionListener;
import app.state.UserSpaces;
import app.tree.AbstractNoteNode;
import app.tree.AssociationUser;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view2.TreeElementsController;
import web.UrlParser;
import pelnodor.EditorSession;
import pelnodor.PelnoDorController;
import app.webeditor.EditorStep;
import download.DownloadRequest;
import tracking.ArrivalChannel;
import app.geometry.Point2;
import geometry.AffineMatrix;

import androidx.fragment.app.G_2;
import androidx.fragment.app.q_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The app's shared helpers: AMF service calls, fragment transactions, network state, view
 * animations, files and the parcel reading of the framework's safe parcelables.
 */
public class C_2 {

	/** Service methods are called on the gateway in this version's namespace. */
	public static final String SERVICE_PREFIX = "androidtaylor2.";

	// Click actions: a subclass does its work in V, which a click runs through T.


	/** The action's work; the helpers that are no click action have none. */
	public void V(BaseFragmentActivity activity) {
	}

	// AMF

	/**
	 * A task that sends methodName, with the arguments given to its execute, to the gateway and
	 * hands the result to callback (which may be null). keepConnection keeps the cookies the
	 * server sends back.
	 */
	public static AmfServiceClient D(String methodName, ResultCallback callback, boolean keepConnection) {
		SessionManager session = SessionManager.instance;
		String gatewayUrl = session.storageManager.getBaseUrl() + "gateway.amf?v=androidtaylor2";
		DownloadRequest request = new DownloadRequest(session.mainQueue, methodName);
		return new AmfServiceClient(gatewayUrl, SERVICE_PREFIX + methodName, callback, request, keepConnection);
	}

	/** The image key of a tree: its own, else its owner's avatar. */
	public static String imageKey(String treeKey, String ownerKey) {
		return treeKey != null ? treeKey : ownerKey;
	}

	/** Fails when value is null. */
	public static void checkNotNull(Object value) {
		if (value == null) {
			throw new NullPointerException("null value");
		}
	}

	// Images: avatars and tree pictures are stored under their token, sharded by its first two
	// character pairs ("a1b2c3" is "a1/b2/a1b2c3"), as "<token>.<size>.png".

	/**
	 * The picture of token at size (7 small, 6 medium, others square); a user's avatar when
	 * isUser, else a tree's; the default picture without a token.
	 */
	public static URL imageUrl(String token, int size, boolean isUser) {
		CdnUrls urls = SessionManager.instance.storageManager;
		String path = token == null || token.length() < 4 ? "default/default"
				: token.substring(0, 2) + "/" + token.substring(2, 4) + "/" + token;
		String name = size == 7 ? "smallsquare" : size == 6 ? "mediumsquare" : "square";
		String base = isUser ? urls.avatarUrl : urls.logoUrl;
		return UrlParser.parse(base + path + "." + name + ".png");
	}

	/** As imageUrl, for a token the gateway sends as bytes. */
	public static URL imageUrlOfBytes(int size, boolean isUser, byte[] token) {
		return imageUrl(DrawableUtils.toHex(token), size, isUser);
	}

	/** The picture of tree at size: its own, else its owner's avatar. */
	public static URL treeImageUrl(PearlTree tree, int size) {
		AssociationUser owner = tree.getOwnerAccount();
		String ownerToken = owner != null && owner.user != null ? owner.user.token : null;
		return imageUrl(imageKey(tree.getLabel(), ownerToken), size, tree.isOwnedAndEditable());
	}

	/** Whether tree holds a sub-tree of another space than its own. */
	public static boolean containsOtherSpace(PearlTree tree, UserSpaces user) {
		if (!tree.isChildrenLoaded()) {
			return false;
		}
		AssociationUser owner = tree.getOwnerAccount();
		for (Object item : tree.getRootNode().getAllDescendants()) {
			if (item instanceof AbstractNoteNode) {
				PearlTree child = ((AbstractNoteNode) item).getTree();
				AssociationUser childOwner = child == null || child == tree ? null : child.getOwnerAccount();
				if (childOwner != null && owner != null && childOwner.id != null && !childOwner.id.equals(owner.id)) {
					return true;
				}
			}
		}
		return false;
	}

	// Navigation

	/**
	 * The section of the app being shown, for the navigation bar: 4 a search, 2 the user's
	 * activity, 3 the interests and textbooks, 1 the trees.
	 */
	public static int currentSection() {
		NavigationEntry entry = SessionManager.instance.eventBus == null ? null : SessionManager.instance.eventBus.description;
		if (entry == null) {
			return 1;
		}
		if (entry.isSearch()) {
			return 4;
		}
		if (entry.isMyActivity()) {
			return 2;
		}
		if (entry.isMyInterest() || entry.isTextbooksTree()) {
			return 3;
		}
		return 1;
	}

	// Tree picker rows

	/**
	 * A row of the tree picker for item: its picture, title and status icon; a click on the row
	 * hands its tree to listener, a click on the unfold button shows or hides its children.
	 */
	public static View createTreePickerRow(TreeElementsController controller, final TreeNodeItem item, LayoutInflater inflater,
			ViewGroup parent, final NodeClickListener listener, boolean openOnClick) {
		View row = inflater.inflate(2131427641, parent, false);
		PearlUtils.loadImageWithCallback((ImageView) row.findViewById(R.id.list_row_image), treeImageUrl(item.node, 2),
				SessionManager.instance.requestQueue, null, true);
		row.setOnClickListener(v -> {
			listener.node = item.node;
			listener.onClick(v);
		});
		row.findViewById(R.id.list_row_unfolding_button).setOnClickListener(new ClickActionListener(11, item, controller));
		row.findViewById(R.id.list_row_unfold_button).setVisibility(View.GONE);
		updateTreePickerRow(item, row, openOnClick);
		return row;
	}

	/** Updates row to item: title, indent of its depth, and the unfold button of its children. */
	public static void updateTreePickerRow(TreeNodeItem item, View row, boolean openOnClick) {
		if (row == null) {
			return;
		}
		((TextView) row.findViewById(2131231464)).setText(item.node.getDisplayName());
		int indent = Math.round(20 * row.getResources().getDisplayMetrics().density);
		row.setPaddingRelative(item.depth * indent, row.getPaddingTop(), row.getPaddingEnd(), row.getPaddingBottom());
		View unfold = row.findViewById(R.id.list_row_unfolding_button);
		unfold.setVisibility(item.collectChildNodes().isEmpty() ? View.INVISIBLE : View.VISIBLE);
		unfold.setRotation(item.expanded ? 90f : 0f);
		row.findViewById(R.id.list_row_visibility_icon).setVisibility(View.GONE);
	}

	// Info panels

	/** The panel telling that a team request was sent. */
	public static NodeInfo teamRequestSentInfo(BaseFragmentActivity activity) {
		return new NodeInfo(activity.getString(R.string.team_request_text), activity.getString(R.string.team_request_text_2),
				R.drawable.team_request_node_info_3, "TeamRequestSent", ActionList.defaults());
	}

	/** The panel telling that a request failed on the server. */
	public static NodeInfo requestErrorInfo(BaseFragmentActivity activity) {
		return new NodeInfo(activity.getString(R.string.dialog_technical_error_title), activity.getString(R.string.result_code_server_error),
				R.drawable.node_info_icon, "RequestError", ActionList.defaults());
	}

	/** The panel of a tree the user may not enter: joining it goes through a team request. */
	public static NodeInfo teamRequestInfo(BaseFragmentActivity activity, TreeNode node, ActionList animations) {
		return new NodeInfo(activity.getString(R.string.team_request_text),
				activity.getString(R.string.team_request_node_info, node.getDisplayName()),
				R.drawable.team_request_node_info_2, "TeamRequestInfo", animations);
	}

	// Documents: the file of a page (or of one of its sub contents, at url) is made ready, then
	// handed to the callback. callback hears onStarted when an upload's local copy is used,
	// onFinished when a download starts, onCanceled when the file is copied to its public place,
	// then onFileReady or onFailed.

	/** Makes the file of page ready: an upload's local copy, a cached copy or a download. */
	public static void prepareDocumentFile(Context context, EditablePage page, String url, String fileName, DownloadCallback callback) {
		BaseFragmentActivity activity = (BaseFragmentActivity) context;
		if (url == null && page.model2.pearlId != null) {
			// the upload of a document keeps its local copy under the page's url id
			new app.promo.AsyncWorkTask(callback, page, activity).execute(new Integer[]{Integer.valueOf((int) page.model2.pearlId.value)});
			return;
		}
		android.support.v4.media.session.a_2.prepareDocumentFile(activity, page, url, fileName, callback);
	}

	/** The address of the file of page, or of its sub content at url. */
	public static URL documentUrl(EditablePage page, String url) {
		return UrlParser.parse(url != null ? url : page.model2.buildPearlUrl(page.modifiedAt));
	}

	/**
	 * file holds the document of page: it goes into the file cache when cache, and is copied to
	 * the public downloads under its name (fileName, else the page's title), then handed to
	 * callback; a temporary file is deleted once copied.
	 */
	public static void deliverDocumentFile(BaseFragmentActivity activity, File file, EditablePage page, String url, String fileName,
			boolean cache, boolean temporary, DownloadCallback callback) {
		URL address = documentUrl(page, url);
		if (cache && address != null) {
			SessionManager.instance.userActionHandler.cacheDownloadedFile(address, file);
		}
		callback.onCanceled();
		String name = fileName != null ? fileName : page.getDisplayName() + "." + page.model2.extension;
		File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File target = new File(folder != null ? folder : activity.getCacheDir(), name.replace('/', '_'));
		if (!copyFile(file, target)) {
			callback.onFailed();
			return;
		}
		if (temporary) {
			file.delete();
		}
		callback.onFileReady(target, android.support.v4.media.session.a_2.getMimeType(activity, Uri.fromFile(target)));
	}

	// Fragments

	/** Adds fragment over the activity's container, on the back stack under tag. */
	public static void c(q_2 fragment, BaseFragmentActivity activity, int containerId, String tag) {
		PearlUtils.toLogString("adding fragment", tag);
		activity.getSupportFragmentManager().beginTransaction()
				.add(containerId, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	/**
	 * Opens the page editor on page: mode 1 puts the keyboard on the title, 2 opens it as it is.
	 * The page's tree is already loaded, so only the page's content is fetched.
	 */
	public static void openPageEditor(int mode, EditablePage page, BaseFragmentActivity activity) {
		PelnoDorController editor = new PelnoDorController("PelnoDorFragment");
		editor.page = page;
		editor.mode = mode;
		editor.pendingEdits = 0;
		editor.loadState = EditorStep.STEP_IN_PROGRESS;
		new EditorSession(editor, 0).run();
		SessionManager.instance.executor.pushFragmentController(activity, editor);
	}

	/** Replaces the container's content with fragment, on the back stack under tag. */
	public static void c0(q_2 fragment, BaseFragmentActivity activity, int containerId, String tag) {
		PearlUtils.toLogString("replacing with fragment", tag);
		activity.getSupportFragmentManager().beginTransaction()
				.replace(containerId, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	/** Pops the back stack down to the fragment added under tag, that one included. */
	public static void popBackStackInclusive(G_2 manager, String tag) {
		manager.popBackStackImmediate(tag, -1, 1);
	}

	// Animations

	/** Plays the closing animation of view; listener hears its end (at once without a view). */
	public static void U(Context context, View view, Object animParams, Animation.AnimationListener listener) {
		play(view, 1f, 0f, listener);
	}

	/** Plays the appearing animation of view; listener hears its end (at once without a view). */
	public static void playAppearAnimation(Context context, View view, Object animParams, Animation.AnimationListener listener, boolean flag) {
		play(view, 0f, 1f, listener);
	}

	private static void play(View view, float from, float to, Animation.AnimationListener listener) {
		if (view == null) {
			if (listener != null) {
				listener.onAnimationEnd(null);
			}
			return;
		}
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(250L);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	/** Shows a row as hovered (a dragged item is over it) or not. */
	public static void setRowHovered(View row, boolean hovered) {
		if (row != null) {
			row.setHovered(hovered);
		}
	}

	// Geometry

	/** Maps the point (x, y) through matrix into out. */
	public static void transformPoint(float x, float y, AffineMatrix matrix, Point2 out) {
		out.x = (float) (matrix.a * x + matrix.c * y + matrix.e);
		out.y = (float) (matrix.b * x + matrix.d * y + matrix.f);
	}

	// Network

	private static NetworkInfo activeNetwork() {
		Context context = SessionManager.instance.application;
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** Whether a network is connected. */
	public static boolean H() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** Whether the connected network is wifi. */
	public static boolean isWifiConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether the connection is fast: wifi, ethernet or a mobile network faster than 2G. */
	public static boolean isFastConnection() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		switch (info.getSubtype()) {
			case 1: // GPRS
			case 2: // EDGE
			case 4: // CDMA
			case 7: // 1xRTT
			case 11: // IDEN
				return false;
			default:
				return true;
		}
	}

	/** How the device is connected, as the login is counted. */
	public static ArrivalChannel arrivalChannel() {
		if (!H()) {
			return ArrivalChannel.OFFLINE;
		}
		if (isWifiConnected()) {
			return ArrivalChannel.WIFI;
		}
		return isFastConnection() ? ArrivalChannel.THREEG : ArrivalChannel.EDGE;
	}

	// Text input

	/** Limits the text of editText to maxLength characters. */
	public static void setMaxLength(EditText editText, int maxLength) {
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}

	/** Whether an editor action or key event submits the field (done, go, search, send, enter). */
	public static boolean isSubmitAction(int actionId, KeyEvent keyEvent) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
			return true;
		}
		return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN;
	}

	// Files

	/** Deletes file, and a folder with its content; true when nothing is left. */
	public static boolean deleteQuietly(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteQuietly(child);
			}
		}
		return file.delete() || !file.exists();
	}

	/** Writes text into file; false on failure. */
	public static Boolean l0(File file, String text) {
		return writeByteArrayToFile(file, text.getBytes(), false);
	}

	/** Writes bytes into file, after its content when append; false on failure. */
	public static Boolean writeByteArrayToFile(File file, byte[] bytes, boolean append) {
		try (OutputStream out = new FileOutputStream(file, append)) {
			out.write(bytes);
			return true;
		} catch (IOException e) {
			PearlUtils.logTagged(e, "unable to write file " + file);
			return false;
		}
	}

	/** Copies source into target; false on failure. */
	public static Boolean copyFile(File source, File target) {
		try (InputStream in = new FileInputStream(source)) {
			return copy(in, target);
		} catch (IOException e) {
			PearlUtils.logTagged(e, "unable to copy file " + source);
			return false;
		}
	}

	/** The content of file; null when it can't be read. */
	public static byte[] readFileToByteArray(File file) {
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			PearlUtils.logTagged(e, "unable to read file " + file);
			return null;
		}
	}

	/** Closes descriptor, if any, ignoring failures. */
	public static void closeQuietly(ParcelFileDescriptor descriptor) {
		if (descriptor != null) {
			try {
				descriptor.close();
			} catch (IOException e) {
				PearlUtils.logTagged(e, "unable to close file descriptor");
			}
		}
	}

	/** Copies the content at uri into target; false on failure. */
	public static boolean copyUriToFile(Activity activity, Uri uri, File target) {
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			return in != null && copy(in, target);
		} catch (IOException | SecurityException e) {
			PearlUtils.logTagged(e, "unable to copy uri " + uri);
			return false;
		}
	}

	private static boolean copy(InputStream in, File target) throws IOException {
		try (OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
		return true;
	}

	// Parcels: a field's header holds its id in the low 16 bits and its size in the high 16
	// bits, or 0xffff there and the size in the next int.

	/** The size of the field whose header is given; the position is left after the size. */
	public static int readSize(Parcel parcel, int header) {
		return (header & 0xffff0000) != 0xffff0000 ? (header >> 16) & 0xffff : parcel.readInt();
	}

	/** Reads the object header and gives the position where the object ends. */
	public static int validateObjectHeader(Parcel parcel) {
		int header = parcel.readInt();
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		if ((header & 0xffff) != 0x4f45) {
			throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
		}
		int end = start + size;
		if (end < start || end > parcel.dataSize()) {
			throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
		}
		return end;
	}

	/** Checks that the object was read up to end. */
	public static void ensureAtEnd(Parcel parcel, int end) {
		if (parcel.dataPosition() != end) {
			throw new IllegalArgumentException("Overread allowed size end=" + end);
		}
	}

	/** Skips a field of unknown id. */
	public static void skipUnknownField(Parcel parcel, int header) {
		parcel.setDataPosition(parcel.dataPosition() + readSize(parcel, header));
	}

	/** Checks that the field has the given size. */
	public static void ensureSize(Parcel parcel, int header, int size) {
		int actual = readSize(parcel, header);
		if (actual != size) {
			throw new IllegalArgumentException("Expected size " + size + " got " + actual);
		}
	}

	public static int readInt(Parcel parcel, int header) {
		ensureSize(parcel, header, 4);
		return parcel.readInt();
	}

	public static boolean readBoolean(Parcel parcel, int header) {
		ensureSize(parcel, header, 4);
		return parcel.readInt() != 0;
	}

	public static String createString(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int position = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		String value = parcel.readString();
		parcel.setDataPosition(position + size);
		return value;
	}

	public static Bundle createBundle(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int position = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		Bundle value = parcel.readBundle();
		parcel.setDataPosition(position + size);
		return value;
	}

	public static Object[] createTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
		int size = readSize(parcel, header);
		int position = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		Object[] value = parcel.createTypedArray(creator);
		parcel.setDataPosition(position + size);
		return value;
	}

	public static Parcelable createParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
		int size = readSize(parcel, header);
		int position = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		Parcelable value = (Parcelable) creator.createFromParcel(parcel);
		parcel.setDataPosition(position + size);
		return value;
	}
}
