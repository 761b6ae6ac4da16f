/*
 * Shows the children of the controller's selected tree node as a table of branch cells, with
 * available ones clickable. createView finds the table, title and buttons. onControllerAttached,
 * reached through bindControllerView or the controller's initializeAndRefresh, installs a global
 * layout listener and subscribes to connectivity events. renderBranches picks a spread, evens out
 * the last row with completer nodes or by dropping selected children, and builds one cell per
 * branch. Re-renders from refreshControllerView and initializeAndRefresh are gated by the
 * controller's needsRender flag, and onSaveInstanceState writes the keys that VelnoLixController
 * reads back.
 */
package app.velnolix;

import app.tree.PearlTree;

import app.gesture.SelectionEventHandler;

import app.activity.BaseFragmentActivity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.velnolix.StarDealer;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;
import com.lansano.pearldroid.ui.velnolix.add.AddModel;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import panel.ReturnToGLActivityAction;
import app.sprite2.ResourcePair;
import app.sprite2.ThemePalettes;
import app.ui.ViewUtils;
import app.ui.layout.LayoutListener;
import actions.ActionList;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentController;
import events.Event;
import events.Listener;
import net.ixrino.AccountEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public final class VelnoLixFragment<T> extends AutoControllerFragment<VelnoLixController>
	implements Listener {
	public SpreadLayout spreadLayout;
	public TableLayout branchTable;
	public TextView titleView;
	public View fullScreenButton;
	public View emptyView;
	/** The one-shot listener that renders the branches at the view's first layout. */
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * Rebuilt by each renderBranches call from the selected node's children, minus dropped
	 * selected children or plus completers; its size feeds bindBranchBackground's totalCount.
	 */
	public ArrayList branches = new ArrayList<>();

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		PearlUtils.toLogString("creating view");
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_velnolix, viewGroup, false);
		branchTable = view.findViewById(R.id.star_displayer_panel_holder);
		titleView = view.findViewById(R.id.star_displayer_title);
		fullScreenButton = view.findViewById(R.id.actionbar_full_screen_button);
		emptyView = view.findViewById(R.id.button_pane_empty);

		View closeButton = view.findViewById(R.id.button_pane_back);
		// Index 0 makes the back button run popBackStack; the full-screen button uses index 1.
		closeButton.setOnClickListener(new ClickDelegate(this, 0));
		return view;
	}

	/**
	 * Routes clicks by index: 0 goes to popBackStack, and any other value returns to the GL
	 * activity.
	 */
	private class ClickDelegate implements View.OnClickListener {
		private int index;

		private ClickDelegate(VelnoLixFragment fragment, int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			if (this.index == 0) {
				VelnoLixFragment.this.popBackStack();
			} else {
				ReturnToGLActivityAction.returnToGl();
			}
		}
	}

	@Override
	public final void popBackStack() {
		// Only logs until the controller is initialized. If the selected value still resolves in
		// the model's tree, the selection is looked up again from the root and the table is
		// re-rendered in place. Otherwise the screen is left, by popping the fragment when full
		// screen or returning to the GL activity when not. The dealer, if any, is reset on both
		// paths.
		VelnoLixController velnoLixController = this.controller;
		if (velnoLixController.initialized) {
			StarModelBase starModel = velnoLixController.starModel;
			Object selectedValue = velnoLixController.selectedBranch.value;
			if (StarModelBase.findNode(starModel.root, selectedValue) != null) {
				VelnoLixController currentController = this.controller;
				StarModelBase currentModel = currentController.starModel;
				Object currentValue = currentController.selectedBranch.value;
				currentController.selectedBranch = StarModelBase.findNode(currentModel.root, currentValue);
				currentController.needsRender = true;
				refreshView();
			} else {
				velnoLixController = this.controller;
				if (velnoLixController.fullScreen) {
					SessionManager.instance.executor.popBackFragment(velnoLixController.starModel.ready);
				} else {
					ReturnToGLActivityAction.returnToGl();
				}
			}
			StarDealer starDealer = this.controller.starDealer;
			if (starDealer != null) {
				starDealer.reset();
				return;
			}
			return;
		}
		PearlUtils.toLogString("waiting for initialization");
	}

	@Override
	public final FragmentController createController(Bundle bundle) {
		// The controller comes only from the bundle, so it holds just what onSaveInstanceState
		// stored and starts uninitialized.
		return new VelnoLixController(bundle);
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		VelnoLixController velnoLixController = this.controller;
		PearlUtils.logSingle("saveState");
		Parcelable parcelable = velnoLixController.starModel;
		bundle.putParcelable("STAR_MODEL", parcelable);
		bundle.putParcelable("STAR_DEALER", velnoLixController.starDealer);
		// For node-backed models the node, tree and owner ids are stored too, narrowed to int;
		// onFragmentShown reads NODE_ID, TREE_ID and ASSO_ID back to start the tree load.
		if (parcelable instanceof NodeHolder) {
			app.tree.TreeNode node = ((NodeHolder) parcelable).getNode();
			PearlTree pearlTree = node.model;
			bundle.putInt("NODE_ID", (int) node.modifiedAt.id);
			bundle.putInt("TREE_ID", (int) pearlTree.getHitCount().id);
			bundle.putInt("ASSO_ID", (int) pearlTree.getOwnerId().id);
		}
		super.onSaveInstanceState(bundle);
	}

	@Override
	public final void refreshControllerView(FragmentController fragmentController) {
		VelnoLixController velnoLixController = (VelnoLixController) fragmentController;
		// Skipping when nothing is pending avoids rebuilding the table on every refresh; the table
		// is cleared first because renderBranches only appends rows.
		if (!velnoLixController.needsRender) {
			return;
		}
		this.branchTable.removeAllViews();
		renderBranches(this.I.getWidth());
		velnoLixController.needsRender = false;
	}

	@Override
	public final void onEvent(Event event) {
		// Only connectivity events that report a gained or lost connection flag a re-render; the
		// event is cast to AccountEvent for that check.
		if ("connectivity_event".equals(event.getType())
			&& (((AccountEvent) event).isConnectionGained() || ((AccountEvent) event).isConnectionLost())) {
			this.controller.needsRender = true;
			refreshView();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onDestroyView() {
		// Drops any item held by the shared selection handler so it does not outlive this view.
		SelectionEventHandler selectionEventHandler = SessionManager.instance.selectionEventHandler;
		if (selectionEventHandler != null) {
			selectionEventHandler.selectedItem = null;
		}
		// The layout listener goes with the view: a view made again and removed before its first layout (the
		// screens over it closed at once) would leave it on the window's observer, rendering a detached star.
		ViewUtils.removeGlobalLayoutListener(this.I, this.layoutListener);
		// Matches the subscription made in onControllerAttached.
		SessionManager.instance.syncMonitor.unsubscribe("connectivity_event", this);
		super.onDestroyView();
	}

	@Override
	public final void bindControllerView(FragmentController fragmentController, View view) {
		onControllerAttached((VelnoLixController) fragmentController, view);
	}

	public final void onControllerAttached(VelnoLixController velnoLixController, View view) {
		this.spreadLayout = new SpreadLayout(getBaseActivity());
		StarModelBase starModelBase = velnoLixController.starModel;
		// Add and node-action models are rebuilt on every attach, and their selection goes back to
		// the root. Other models are built only by initializeAndRefresh or before the controller's
		// direct constructor.
		if ((starModelBase instanceof AddModel) || (starModelBase instanceof NodeActionModel)) {
			starModelBase.build();
			velnoLixController.selectedBranch = starModelBase.root;
		}
		ViewGroup root = (ViewGroup) view.findViewById(R.id.star_displayer_or_selector_root);
		// Windowed: the animation list is marked consumed, so only the first attach passes true as
		// firstLayout to LayoutSizer; later attaches, such as after the view is recreated, pass
		// false.
		if (ViewUtils.useScaledOffset) {
			PearlUtils.toLogString("windowed");
			ActionList actionList = velnoLixController.animParams;
			boolean firstLayout = !actionList.consumed;
			actionList.consumed = true;
			view.findViewById(R.id.actionbar_full_screen_button).setVisibility(View.GONE);
			this.layoutListener = new LayoutSizer(this, view, firstLayout, root);
			view.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
		} else {
			PearlUtils.toLogString("full screen");
			// Full screen: the full-screen button returns to the GL activity, and root and table
			// are resized before the layout listener renders.
			View fullScreenView = root.findViewById(R.id.actionbar_full_screen_button);
			fullScreenView.setVisibility(View.VISIBLE);
			fullScreenView.setOnClickListener(new ClickDelegate(this, 1));
			ViewUtils.setViewSize(root, -1, -1);
			ViewUtils.setViewSize(this.branchTable, -1, -1);
			this.layoutListener = new LayoutListener(1, this, view);
			view.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
		}
		SessionManager.instance.syncMonitor.subscribe("connectivity_event", this);
	}

	/**
	 * Needs a positive width and a non-null selected branch; the title is the string resource in
	 * the node's spanStep.
	 */
	public final void renderBranches(int maxWidth) {
		PearlUtils.toLogString("Rendering star displayer for max width", Integer.valueOf(maxWidth));
		Assertions.checkTrue(maxWidth > 0);
		VelnoLixController velnoLixController = this.controller;
		TreeNode treeNode = velnoLixController.selectedBranch;
		this.titleView.setText(getBaseActivity().getString(treeNode.spanStep));
		TreeNode treeNode2 = this.controller.selectedBranch;
		PearlUtils.toLogString("makeBranches for", treeNode2);
		ArrayList<TreeNode> completers = treeNode2.selected;
		ArrayList<TreeNode> children = treeNode2.children;
		SpreadLayout spreadLayout = this.spreadLayout;
		int childCount = children.size();
		int completerCount = completers.size();
		int removableCount = treeNode2.getSelectedChildren().size();
		Activity activity = spreadLayout.activity;
		PearlUtils.toLogString("computeSpread", Integer.valueOf(childCount), Integer.valueOf(completerCount), Integer.valueOf(removableCount));
		spreadLayout.completersToUse = 0;
		spreadLayout.removableToUse = 0;
		SpreadType spreadType = null;
		// First try to fill the last row by adding completers
		int added = 0;
		// added runs from 0 up to completerCount inclusive, and the first total divisible by its
		// spread's itemsPerRow wins. Example, full-screen landscape with 5 children and 2
		// completers: 5 picks SPREAD_3_3 and 5 % 3 = 2, then 6 picks SPREAD_3_3 and 6 % 3 = 0, so
		// one completer is used.
		while (true) {
			if (added > completerCount) {
				break;
			}
			int total = childCount + added;
			SpreadType candidate = SpreadLayout.chooseSpread(total, maxWidth, activity);
			if (total % candidate.itemsPerRow == 0) {
				spreadLayout.completersToUse = added;
				spreadType = candidate;
				break;
			}
			added++;
		}
		// Otherwise try to fill it by dropping removable children
		if (spreadType == null) {
			// Reached only when no completer count worked; removed runs from 0 to removableCount.
			// Example, 5 children, no completers, 2 selected children, full-screen landscape: 5
			// fails as above, then 4 picks SPREAD_2_2 and 4 % 2 = 0, so one child is dropped.
			int removed = 0;
			while (true) {
				if (removed > removableCount) {
					break;
				}
				int total = childCount - removed;
				SpreadType candidate = SpreadLayout.chooseSpread(total, maxWidth, activity);
				if (total % candidate.itemsPerRow == 0) {
					spreadLayout.removableToUse = removed;
					spreadType = candidate;
					break;
				}
				removed++;
			}
		}
		if (spreadType == null) {
			// Neither adjustment evened the last row, so the children are laid out as they are and
			// the last row stays short.
			spreadType = SpreadLayout.chooseSpread(childCount, maxWidth, activity);
		}
		int itemsPerRow = spreadType.itemsPerRow;
		PearlUtils.toLogString("completersToUse", Integer.valueOf(spreadLayout.completersToUse));
		PearlUtils.toLogString("removableToUse", Integer.valueOf(spreadLayout.removableToUse));
		ArrayList branchList = new ArrayList<>(children);
		this.branches = branchList;
		PearlUtils.toLogString("branches", branchList);
		SpreadLayout spreadLayout2 = this.spreadLayout;
		// At most one count is nonzero here, because the removal loop runs only when the completer
		// loop found nothing.
		if (spreadLayout2.removableToUse > 0) {
			PearlUtils.toLogString("removing weakest child");
			ArrayList<TreeNode> selectedChildren = treeNode2.getSelectedChildren();
			int removeCount = this.spreadLayout.removableToUse;
			Assertions.checkTrue(selectedChildren.size() >= removeCount);
			// The first removeCount entries of getSelectedChildren are dropped; ArrayList.remove
			// takes out the first element equal to each one.
			for (int index = 0; index < removeCount; index++) {
				TreeNode removedBranch = selectedChildren.get(index);
				Object[] logArgs = new Object[2];
				logArgs[0] = "removing branch";
				logArgs[1] = removedBranch;
				PearlUtils.toLogString(logArgs);
				this.branches.remove(removedBranch);
			}
		} else {
			int completersToAdd = spreadLayout2.completersToUse;
			if (completersToAdd > 0) {
				PearlUtils.toLogString("adding completers", Integer.valueOf(completersToAdd), "from", completers);
				// Completers are appended after the children, in their list order.
				this.branches.addAll(completers.subList(0, completersToAdd));
			}
		}
		PearlUtils.toLogString("computed spread", spreadType);
		Iterator it = this.branches.iterator();
		int position = 0;
		int rows = 0;
		TableRow tableRow = null;
		TreeNode lastBranch = null;
		while (it.hasNext()) {
			TreeNode branch = (TreeNode) it.next();
			// A row opens whenever position reaches itemsPerRow × rows; with three per row,
			// positions 0, 3 and 6 each start a row.
			if (position == itemsPerRow * rows) {
				tableRow = (TableRow) getLayoutInflater().inflate(R.layout.star_displayer_table_row, this.branchTable, false);
				this.branchTable.addView(tableRow);
				rows++;
			}
			ViewGroup velnoLixBranch = (ViewGroup) getLayoutInflater().inflate(R.layout.star_displayer_branch, tableRow, false);
			applyButtonHeight(velnoLixBranch);
			bindBranchLabel(branch, velnoLixBranch);
			bindBranchBackground(branch, velnoLixBranch, position, this.branches.size());
			VelnoLixController branchController = this.controller;
			// Only available branches get a click listener; the others are dimmed by
			// bindBranchBackground.
			if (branch.isAvailable(velnoLixBranch.getContext())) {
				velnoLixBranch.setOnClickListener(new ActionClickListener(this, branch, branchController));
			}
			tableRow.addView(velnoLixBranch);
			position++;
			lastBranch = branch;
		}
		// Full screen only. The table grows to the spread's rowCount × itemsPerRow cells, while
		// windowed mode keeps only the used rows. A branch with no children has no cell to copy, and
		// its table stays empty.
		if (!ViewUtils.useScaledOffset && lastBranch != null) {
			// Pads the table with invisible cells until every row of the spread is complete
			while (true) {
				// Stops only at a complete row once rows has reached rowCount. Example, SPREAD_3_3
				// with 4 branches: rows is 2 and position is 4, so placeholders fill positions 4
				// and 5, and at 6 = 3 × 2 it returns. A table that already has more rows than
				// rowCount still has its last row completed.
				if (position == itemsPerRow * rows) {
					if (rows >= spreadType.rowCount) {
						return;
					}
					tableRow = (TableRow) getLayoutInflater().inflate(R.layout.star_displayer_table_row, this.branchTable, false);
					this.branchTable.addView(tableRow);
					rows++;
				} else {
					ViewGroup placeholder = (ViewGroup) getLayoutInflater().inflate(R.layout.star_displayer_branch, tableRow, false);
					applyButtonHeight(placeholder);
					placeholder.setVisibility(View.INVISIBLE);
					tableRow.addView(placeholder);
					// Placeholders copy the last branch's label and background, so they carry the
					// same content as a real cell while staying invisible.
					bindBranchLabel(lastBranch, placeholder);
					bindBranchBackground(lastBranch, placeholder, position, this.branches.size());
					position++;
				}
			}
		}
	}

	/**
	 * Only windowed mode changes the cell, setting its height to the
	 * star_displayer_windowed_branch_height dimension. The view needs layout params, which
	 * inflating with a parent supplies.
	 */
	public static void applyButtonHeight(ViewGroup viewGroup) {
		int width = SpreadLayout.branchWidth;
		if (ViewUtils.useScaledOffset) {
			String key = "buttonMaxHeight";
			Resources resources = viewGroup.getResources();
			int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.star_displayer_windowed_branch_height);
			ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
			layoutParams.height = dimensionPixelSize;
			viewGroup.setLayoutParams(layoutParams);
			PearlUtils.toLogString(key, Integer.valueOf(dimensionPixelSize));
		}
	}

	/**
	 * Depth-3 nodes show their maxSpan string or, when maxSpan is -1, the minSpan string formatted
	 * into count_indicator; all other depths show minSpan.
	 */
	public static void bindBranchLabel(TreeNode treeNode, ViewGroup viewGroup) {
		TextView textView = (TextView) viewGroup.findViewById(R.id.star_displayer_branch_text);
		int labelRes = treeNode.minSpan;
		int countRes = treeNode.maxSpan;
		if (treeNode.depth == 3) {
			if (countRes == -1) {
				textView.setText(textView.getContext().getString(R.string.count_indicator, textView.getContext().getString(labelRes)));
				return;
			}
			textView.setText(countRes);
			return;
		}
		textView.setText(labelRes);
	}

	/**
	 * The ImageView shows the node's factory pair, xCoord when not pressed and yCoord when
	 * pressed. The cell background is a layer drawable whose stroke layer takes its color from the
	 * node's type pair or a fallback. Depth 3 uses the highlight palette, a two-branch table uses
	 * inlineTypes clamped to index 0 or 1, and any other table uses allTypes at the cell's
	 * position.
	 */
	public final void bindBranchBackground(TreeNode treeNode, ViewGroup viewGroup, int index, int totalCount) {
		ImageView imageView = (ImageView) viewGroup.findViewById(R.id.star_displayer_branch_background);
		ResourcePair point = treeNode.factory;
		Drawable drawable = DrawableUtils.getDrawableCompat(getBaseActivity(), point.xCoord);
		Drawable drawable2 = DrawableUtils.getDrawableCompat(getBaseActivity(), point.yCoord);
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
		imageView.setImageDrawable(stateListDrawable);
		LayerDrawable loadBranchDrawable = loadBranchDrawable();
		Drawable layerDrawable = loadBranchDrawable;
		GradientDrawable gradientDrawable = (GradientDrawable) loadBranchDrawable.findDrawableByLayerId(R.id.star_displayer_stroke);
		ResourcePair point2 = treeNode.type;
		if (point2 == null) {
			if (treeNode.depth == 3) {
				point2 = ThemePalettes.HIGHLIGHT_PALETTE;
			} else if (totalCount == 2) {
				point2 = TreeNode.inlineTypes.get(index >= 2 ? 1 : index);
			} else {
				point2 = TreeNode.allTypes.get(index);
			}
		}
		int color = getHostActivity().getResources().getColor(point2.xCoord);
		gradientDrawable.setColor(color);
		// Available nodes get a second, separately inflated layer drawable for the pressed state,
		// with the pair's yCoord color. A separate copy is needed because the first drawable's
		// stroke already holds the normal color. Unavailable nodes keep one drawable under a
		// multiplying color filter.
		if (treeNode.isAvailable(viewGroup.getContext())) {
			LayerDrawable loadBranchDrawable2 = loadBranchDrawable();
			GradientDrawable gradientDrawable2 = (GradientDrawable) loadBranchDrawable2.findDrawableByLayerId(R.id.star_displayer_stroke);
			int color2 = getHostActivity().getResources().getColor(point2.yCoord);
			gradientDrawable2.setColor(color2);
			StateListDrawable stateListDrawable2 = new StateListDrawable();
			stateListDrawable2.addState(new int[]{-android.R.attr.state_pressed}, layerDrawable);
			stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, loadBranchDrawable2);
			layerDrawable = stateListDrawable2;
		} else {
			layerDrawable.setColorFilter(2013265919, PorterDuff.Mode.MULTIPLY);
		}
		viewGroup.setBackground(layerDrawable);
	}

	/**
	 * Inflates velno_lix_layers anew on each call, so every caller gets its own LayerDrawable. On
	 * a missing resource or a parse or read failure it prints the stack trace and returns null.
	 */
	public final LayerDrawable loadBranchDrawable() {
		Resources resources = getHostActivity().getResources();
		try {
			LayerDrawable drawable = (LayerDrawable) Drawable.createFromXml(resources, resources.getXml(R.xml.velno_lix_layers));
			return drawable;
		} catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
