/*
 * A single global-layout listener that dispatches on a kind code set at construction to one of
 * several layout-time jobs. Each job casts the target to the type it expects, so a kind paired
 * with the wrong target fails with ClassCastException. Kinds 4, 5 and 8 stay registered and
 * re-check on every layout pass; all other kinds unregister themselves and so run once. The jobs
 * lock orientation, attach scroll listeners, size or animate views, keep popups tied to anchors,
 * fill a preview grid and set a web view's scale.
 */
package app.recording;



import static app.database.PearlUtils.toLogString;
import static app.ui.ViewUtils.dpToPx;
import static app.ui.ViewUtils.isLandscape;
import static app.ui.ViewUtils.isPortrait;
import static app.ui.ViewUtils.removeGlobalLayoutListener;
import static app.ui.ViewUtils.setViewSize;
import static app.ui.ViewUtils.useScaledOffset;

import actions.ActionList;
import app.assertions.Assertions;
import app.billing.ui.PurchaseFragment;
import app.dispatch3.MultiTypeWorker;
import app.navigation2.RecyclerChildHelper;
import app.notification2.TreeInfoLoadTask;
import app.notification2.TreeInfoScreen;
import app.panel.SearchMenuView;
import app.search.ui.AnimationEndHandler;
import app.search.ui.SearchFadeAnimator;
import app.sprite.SpriteUtils;
import app.velnolix.LayoutSizer;
import app.velnolix.VelnoLixController;
import app.team.TeamCandidacyFragment;
import app.tree.TreeNode;
import app.tree.view2.PopupMenu;
import app.util2.AppUtils;
import app.util2.ActionPolicy;
import app.version.Dispatcher;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;
import com.lansano.pearldroid.view.LinearLayoutWithScrollingBackground;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import controller.fragment.ControlledFragment;

import menu.MenuItemHolder;
import menu.MenuPopup;
import menu.PopupMenuHolder;


import java.util.ArrayList;

public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final Object target;
	public final int kind;

	public ViewLayoutListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onGlobalLayout() {
		switch (kind) {
			case 0: {
				final RecordAudioFragment fragment = (RecordAudioFragment) target;
				// Unregisters first so the orientation request is made once; portrait is locked
				// only when useScaledOffset is false.
				removeGlobalLayoutListener(fragment.rootView, this);
				if (!useScaledOffset) {
					fragment.S().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
			return;
			case 1: {
				// The handler's owner must be a SearchFadeAnimator; its menu gets a new scroll
				// listener before the c.h call.
				final SearchFadeAnimator searchFadeAnimator = (SearchFadeAnimator) ((AnimationEndHandler) target).owner;
				searchFadeAnimator.menu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				searchFadeAnimator.menu.setOnScrolledListener(new Dispatcher(this, 9));
				searchFadeAnimator.menu.c.h(0, 0, true, true);
				return;
			}
			case 2: {
				final SlidingMenu slidingMenu = ((SearchMenuView) target).slidingMenu;
				slidingMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// The worker receives the menu and both shadow views before it becomes the menu's
				// scroll listener.
				final MultiTypeWorker multiTypeWorker = new MultiTypeWorker(6, false);
				multiTypeWorker.first = slidingMenu;
				multiTypeWorker.second = slidingMenu.findViewById(R.id.scroll_shadow_top);
				multiTypeWorker.third = slidingMenu.findViewById(R.id.scroll_shadow_bottom);
				slidingMenu.setOnScrolledListener(multiTypeWorker);
				slidingMenu.c.h(0, 0, true, true);
				return;
			}
			case 3: {
				final LayoutSizer layoutSizer = (LayoutSizer) target;
				removeGlobalLayoutListener(layoutSizer.view, this);
				// The view is made visible before its appear animation starts.
				layoutSizer.view.setVisibility(View.VISIBLE);
				final ControlledFragment controlledFragment = layoutSizer.owner;
				// Requires the owner's controller to be a VelnoLixController.
				controlledFragment.playAppearAnimation(layoutSizer.view, ((VelnoLixController) controlledFragment.controller).animParams);
			}
			return;
			case 4:
				final MenuPopup menuPopup = (MenuPopup) target;
				final ArrayList<MenuItemHolder> mItems = menuPopup.menus;
				// Nothing changes when the popup is hidden, has no items, or its first item is
				// modal. Otherwise every item is reshown while the anchor is on screen, and the
				// popup is dismissed once the anchor is gone or hidden.
				if (!menuPopup.isShowing() || mItems.size() <= 0 || mItems.get(0).popup.modal) {
					// Do nothing
				} else {
					final View anchor = menuPopup.anchorView;
					if (anchor != null && anchor.isShown()) {
						for (final MenuItemHolder itemHolder : mItems) {
							itemHolder.popup.show();
						}
					} else {
						menuPopup.dismiss();
					}
				}
				return;
			case 5: {
				final PopupMenuHolder menuHolder = (PopupMenuHolder) target;
				final PopupMenu menuPopup2 = menuHolder.popup;
				// Same rule for a single popup: a shown, non-modal popup is reshown while its
				// anchor is visible and dismissed otherwise.
				if (!menuHolder.isShowing() || menuPopup2.modal) {
					// Do nothing
				} else {
					final View anchor = menuHolder.anchorView;
					if (anchor != null && anchor.isShown()) {
						menuPopup2.show();
					} else {
						menuHolder.dismiss();
					}
				}

				return;
			}
			case 6: {
				final TeamCandidacyFragment candidacyFragment = (TeamCandidacyFragment) target;
				removeGlobalLayoutListener(candidacyFragment.rootView, this);
				final View scrollView = candidacyFragment.rootView.findViewById(R.id.teamcandidacy_body);
				final View layout = candidacyFragment.rootView.findViewById(R.id.teamcandidacy_container);
				// Takes the smaller of the body's width and height, e.g. 600 by 400 gives 400.
				// That value goes to setViewSize together with the container's current layout
				// width.
				int minimumHeight = scrollView.getWidth();
				int height = scrollView.getHeight();
				minimumHeight = Math.min(minimumHeight, height);
				height = layout.getLayoutParams().width;
				setViewSize(layout, height, minimumHeight);
				return;
			}
			case 7: {
				// Same job as kind 0, but for the fragment class in app.audio.
				final app.audio.RecordAudioFragment fragment = (app.audio.RecordAudioFragment) target;
				removeGlobalLayoutListener(fragment.rootView, this);
				if (!useScaledOffset) {
					fragment.S().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
			return;
			case 8: {
				final TreeInfoScreen treeInfoScreen = (TreeInfoScreen) target;
				final ArrayList<TreeNode> nodes = treeInfoScreen.nodes;
				// A missing grid view reads as 0 by 0, and the guard below then skips the rebuild.
				final Integer valueOf = Integer.valueOf(treeInfoScreen.gridView != null ? treeInfoScreen.gridView.getWidth() : 0);
				final Integer valueOf2 = Integer.valueOf(treeInfoScreen.gridView != null ? treeInfoScreen.gridView.getHeight() : 0);
				if (treeInfoScreen.m() != null && treeInfoScreen.gridView != null && treeInfoScreen.treeAdapter != null) {
					// only rebuild the grid when its size changed
					if (!valueOf.equals(treeInfoScreen.selectedIndex) || !valueOf2.equals(treeInfoScreen.currentIndex)) {
						// selectedIndex and currentIndex keep the last width and height, so the
						// size check compares against this pass next time.
						treeInfoScreen.currentIndex = valueOf2;
						treeInfoScreen.selectedIndex = valueOf;

						final int size = nodes.size();
						final int columnCount = (useScaledOffset || isLandscape(treeInfoScreen.m())) ? 4 : 2;
						Math.round(dpToPx(treeInfoScreen.m(), useScaledOffset ? 170 : 120));
						final int nodePadding = treeInfoScreen.s().getDimensionPixelSize(R.dimen.treeinfo_node_padding);
						final int paddingLeftRight = treeInfoScreen.s().getDimensionPixelSize(R.dimen.treeinfo_padding);
						// Worked example: width 1000, height 1600, padding 20, node padding 10 and
						// two columns give an inner area of 960 by 1560. Nodes are then
						// (960-10)/2=475 square and rows are (1560+10)/485=3. So 6 slots fit, and
						// gridSize is the smaller of 6 and the node count.
						final int normalWidth = valueOf - (paddingLeftRight * 2);
						final int normalHeight = valueOf2 - (paddingLeftRight * 2);
						final int nodeWidth = (normalWidth - (nodePadding * (columnCount - 1))) / columnCount;
						final int nodeHeight = nodeWidth;
						final int rowCount = (normalHeight + nodePadding) / (nodeHeight + nodePadding);
						final int availableAmount = rowCount * columnCount;
						final int gridSize = Math.min(size, availableAmount);
						treeInfoScreen.gridView.setNumColumns(columnCount);
						treeInfoScreen.gridView.setHorizontalSpacing(nodePadding);
						treeInfoScreen.gridView.setVerticalSpacing(nodePadding);
						treeInfoScreen.treeAdapter.layoutId = gridSize+1;
						// The preview size comes from nextPowerOfTwo of the node width, less twice
						// the sprite shadow radius.
						final int previewImageSize = ActionPolicy.nextPowerOfTwo(nodeWidth) - (int) (2 * SpriteUtils.shadowRadius);
						Bitmap bitmap = AppUtils.createPlaceholderBitmap(previewImageSize);
						Assertions.checkNotNull(bitmap);
						int counter = 0;
						for (final TreeNode node : nodes) {
							// counter starts at 0 and breaks only after passing gridSize, so up to
							// gridSize+1 nodes get image views, matching the count given to the
							// load task.
							if (counter > gridSize) {
								break;
							}
							final ImageView imageView = new ImageView(treeInfoScreen.m());
							imageView.setLayoutParams(new AbsListView.LayoutParams(nodeWidth, nodeHeight));
							imageView.setPadding(0, 0, 0, 0);
							imageView.setImageBitmap(bitmap);
							treeInfoScreen.imageViews.put(node, imageView);
							counter++;
						}
						new TreeInfoLoadTask(treeInfoScreen, gridSize + 1, previewImageSize, nodeWidth).execute(new Void[0]);

						treeInfoScreen.treeAdapter.reloadPlaceholders();
						treeInfoScreen.treeAdapter.notifyDataSetChanged();
						treeInfoScreen.gridView.setAdapter(treeInfoScreen.treeAdapter);
					}
				}
			}
			return;
			case 9: {
				final RecyclerChildHelper helper = (RecyclerChildHelper) target;
				// helper carries the fragment, its action list and the view to animate, in first,
				// second and third.
				removeGlobalLayoutListener((View) helper.third, this);
				ControlledFragment fragment=(ControlledFragment) helper.first;
				ActionList actionList=(ActionList) helper.second;

				fragment.playAppearAnimation((View) helper.third, actionList);

			}
			return;
			case 10: {
				LinearLayoutWithScrollingBackground bottombar=(LinearLayoutWithScrollingBackground) target;
				int currentPage = SlideshowActivity.currentPage;
				// Maps the slideshow page to quarters, e.g. page 2 gives 0.5; adding 0.0F makes
				// the division floating point.
				float frac=(currentPage + 0.0F)/4.0F;
				toLogString("scroll progress", frac);
				bottombar.setScroll(frac);
				// Unlike the other one-shot kinds, this listener is removed only after the scroll
				// is set.
				bottombar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			return;


			default: {
				// Any kind not matched above, negative ones included, lands here and needs a
				// PurchaseFragment target.
				final PurchaseFragment fragment = (PurchaseFragment) target;
				removeGlobalLayoutListener(fragment.webView, this);
				// Scales only in portrait with useScaledOffset set. A view 1080 pixels wide gives
				// 1080*100/720 = 150, which is truncated to int and passed as the WebView's
				// initial scale percentage.
				if (useScaledOffset && isPortrait(fragment.webView.getContext())) {
					// scale the page so that a width of 720 fills the view
					final float initialScale = fragment.webView.getWidth() * 100 / 720.0F;
					toLogString("setInitialScale", initialScale);
					fragment.webView.setInitialScale((int) initialScale);
				}
			}
		}
	}
}
