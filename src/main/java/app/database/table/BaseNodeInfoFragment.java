package app.database.table;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.editor.ControllerFragment;
import app.editor.NodeInfoController;
import app.editor.NodeItem;
import app.inplace.InplaceEditManager;
import app.notification2.ProgressViews;
import app.tree.EditablePage;
import app.tree.TreeNode;
import app.util2.ActionPolicy;
import app.util2.AppUtils;
import app.viewer.TapHandler;
import controller.fragment.FragmentClickListener;
import events.Event;
import events.Listener;

import com.google.android.gms.internal.play_billing.InfoPanelWatcher;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.ScrollViewCustom;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import com.lansano.pearldroid.view.inplace.EditTextInPlace;

import java.util.ArrayList;

/**
 * One page of the node info pager (also named NodeInfoFragment by its subclasses): inflates the
 * page layout, binds the node at the "position" argument and shows its content in
 * contentContainer, hiding loadingView once the content is there.
 */
public abstract class BaseNodeInfoFragment extends ControllerFragment implements Listener {

	public TreeNode				node;
	public View					contentView;
	public ViewGroup			contentContainer;
	public LinearLayout			contentLayout;
	public ScrollViewCustom		scrollView;
	public View					loadingView;
	public EditTextInPlace		titleEdit;
	public WebViewCustom		contentWebView;
	public InfoPanelWatcher					fetchWatcher;
	public InplaceEditManager	editManager;
	public final ProgressViews	uploadProgress	= new ProgressViews();

	public abstract void loadNode(TreeNode treenode, boolean animated);

	public abstract void showError();

	/** A page's window: its title, its logo and its content, once loaded. */
	public int getLayoutId() {
		return R.layout.pageinfo_layout;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = AppUtils.inflateContent(getLayoutId(), inflater, container);
		contentContainer = (ViewGroup) view.findViewById(R.id.NodeContent);
		contentLayout = (LinearLayout) view.findViewById(R.id.node_info_content);
		scrollView = (ScrollViewCustom) view.findViewById(R.id.NodeInfo_Scroll);
		loadingView = view.findViewById(R.id.loading);
		titleEdit = (EditTextInPlace) view.findViewById(R.id.Node_Edit_Title);
		// The page itself until its content replaces it: a scrap's first layout measures the room
		// left on the page (LayoutListener kind 2), and a page is bound again through it.
		contentView = view;
		return view;
	}

	/**
	 * Takes the node of this page from the controller, binds it to the view and loads its content.
	 */
	@Override
	public void bindController(NodeInfoController nodeInfoController, View view) {
		NodeItem item = getEntry(nodeInfoController);
		node = item.node;
		if (titleEdit != null) {
			ArrayList editors = new ArrayList();
			editors.add(titleEdit);
			editManager = new InplaceEditManager(m(), editors, new ArrayList(), new ArrayList(), null);
			editManager.scrollView = scrollView;
		}
		bindNode(view, node, item, nodeInfoController);
		loadNode(node, false);
		// On a large screen the page's colour bar (AppUtils.inflateContent) has a Menu: it closes the window, as on
		// TypeOneFragment's and TypeTwoFragment's pages.
		AppUtils.setClickListeners(view, new FragmentClickListener(nodeInfoController.getFragment(), 1));
	}

	public void bindNode(View rootView, TreeNode treenode, NodeItem nodeItem, NodeInfoController nodeInfoController) {
		node = treenode;
		if (titleEdit != null)
			titleEdit.setText(treenode.getDisplayName());
	}

	/**
	 * The loading view goes away and the content view appears, faded in when animated.
	 */
	public void showContent(boolean animated) {
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		if (contentView == null)
			return;
		contentView.setVisibility(View.VISIBLE);
		if (animated) {
			contentView.setAlpha(0f);
			contentView.animate().alpha(1f).setDuration(300L);
		}
	}

	/** The fragment's view exists. */
	public final boolean isReady() {
		return I != null;
	}

	/** The activity this fragment is attached to; null while detached. */
	public final BaseFragmentActivity getHostActivity() {
		return m();
	}

	public final void showLoading(boolean loading) {
		if (loadingView != null)
			loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/** The page's web content has been drawn: it replaces the loading view. */
	public void onContentReady() {
		contentView = contentWebView;
		showContent(true);
	}

	public void refreshContent() {
		loadNode(node, false);
	}

	/** The pager entry of this page: the controller's page at the "position" argument. */
	public final NodeItem getEntry(NodeInfoController nodeInfoController) {
		return nodeInfoController.getPage(i.getInt("position"));
	}

	@Override
	public TreeNode getNode() {
		return node;
	}

	/**
	 * Registered for "premium_status_changed_event": the content is loaded again under the new
	 * status.
	 */
	@Override
	public void onEvent(Event event) {
		PearlUtils.toLogString("premium status changed, reloading", node);
		if (w() && node != null)
			refreshContent();
	}

	/** A tap (not a scroll) on the view runs the handler. */
	public static void setOpenHandler(View view, TapHandler handler) {
		view.setOnTouchListener(new TapTouchListener(handler));
	}

	public static void setTouchCallback(View view, TapHandler handler) {
		view.setOnTouchListener(new TapTouchListener(handler));
	}

	public static boolean canEdit(TreeNode treenode) {
		return ActionPolicy.canEditPearl(treenode);
	}

	/**
	 * Page content is not downloaded over a mobile network for non-premium users.
	 */
	public static boolean isPremiumOnly(TreeNode treenode) {
		if (!(treenode instanceof EditablePage) || SessionManager.instance.currentUser.isPremium())
			return false;
		ConnectivityManager cm = (ConnectivityManager) SessionManager.instance.application.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
