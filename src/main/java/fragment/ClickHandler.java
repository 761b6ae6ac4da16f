/*
 * Routes a view click to one of several unrelated targets, chosen by the type code fixed at
 * construction, and casts the stored target to the class that code expects. Codes 0 to 5 each call
 * one handler, and any other code loads the next page of aliases for an AliasListFragment. Code 4
 * has the most logic: it either submits the URL bar or creates a pearl for the current page in the
 * focused tree.
 */
package fragment;

import app.ticker.FrameTicker;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import app.actions.ActionCallback;
import app.assertions.Assertions;
import app.activity.BaseFragmentActivity;
import app.browser.AddPageBrowserFragment;
import app.browser.AddPageState;
import app.browser.CreationButtonState;
import app.browser.UrlBarController;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.graph.node.CreationCallback;
import web.UrlParser;
import app.search.ui.AnimationListenerHandler;
import app.tree.PearlTree;
import app.ui.alias.AliasFetchCallback;
import app.ui.alias.AliasListFragment;
import app.ui.alias.AliasListState;
import amf.service.AmfBridge;
import picker.PearltreeListBuilder;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The target and code are paired only by convention. A mismatched pair fails with
 * ClassCastException when the view is clicked, not when the handler is built.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // NewPearltreeFragment attaches code 0 to its create button, so a click submits that form.
        switch (this.type) {
            case 0:
                ((NewPearltreeFragment) this.target).submit();
                return;
            case 1:
                Context context = view.getContext();
                // The click only works when the view's context is a BaseFragmentActivity; any
                // other context ends in Assertions.fail.
                if (context instanceof BaseFragmentActivity) {
                    ((C_2) this.target).V((BaseFragmentActivity) context);
                    return;
                } else {
                    Assertions.fail("");
                    throw null;
                }
            case 2:
                PearlUtils.toLogString("click on show previous");
                PearltreeListBuilder pearltreeListBuilder = (PearltreeListBuilder) this.target;
                ViewFlipper viewFlipper = pearltreeListBuilder.flipper;
                // Code 2 steps the flipper back one child and uses separate in and out animations.
                // The out animation reports to an AnimationListenerHandler with code 3, bound to
                // the builder.
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(viewFlipper.getContext(), 2130772004));
                Context flipperContext = viewFlipper.getContext();
                AnimationListenerHandler animationListenerHandler = new AnimationListenerHandler(pearltreeListBuilder, 3);
                Animation loadAnimation = AnimationUtils.loadAnimation(flipperContext, 2130772012);
                loadAnimation.setAnimationListener(animationListenerHandler);
                viewFlipper.setOutAnimation(loadAnimation);
                // The last child is stored as emptyView before showPrevious changes which child is
                // displayed.
                pearltreeListBuilder.emptyView = viewFlipper.getChildAt(viewFlipper.getChildCount() - 1);
                viewFlipper.showPrevious();
                return;
            case 3:
                FrameTicker.handleSubmit((FrameTicker) this.target);
                return;
            case 4:
                CreationButtonState creationButtonState = (CreationButtonState) this.target;
                UrlBarController urlBarController = creationButtonState.urlBar;
                // If the URL bar is empty and the button state carries a preset URL, that URL is
                // filled in and submitted, and the pearl-creation path is skipped.
                if (urlBarController.empty) {
                    String presetUrl = creationButtonState.url;
                    if (presetUrl != null) {
                        urlBarController.urlInput.setText(presetUrl);
                        urlBarController.submit();
                        return;
                    }
                }
                if (urlBarController.looksLikeUrl) {
                    CreationCallback creationCallback = creationButtonState.creationCallback;
                    String targetUrl = urlBarController.getTargetUrl();
                    HashMap urlOverrides = urlBarController.urlOverrides;
                    // urlOverrides maps a target URL to the page URL that is actually used, and a
                    // URL with no entry is used as is. For example, an entry from a to b sends b
                    // onward.
                    String pageUrl = urlOverrides.containsKey(targetUrl) ? (String) urlOverrides.get(targetUrl) : targetUrl;
                    AddPageBrowserFragment addPageBrowserFragment = (AddPageBrowserFragment) creationCallback.owner;
                    // A URL that contains both "google" and "search?" is replaced by the web
                    // view's current URL.
                    if (pageUrl.lastIndexOf("google") >= 0 && pageUrl.lastIndexOf("search?") >= 0) {
                        pageUrl = addPageBrowserFragment.webView.getUrl();
                    }
                    addPageBrowserFragment.hideKeyboard();
                    PearlTree focusedTree = SessionManager.instance.eventBus.getCurrentPage();
                    AddPageState addPageState = addPageBrowserFragment.controller;
                    // A URL starting with an excluded prefix is not added as a pearl.
                    Iterator it = UrlParser.excludedPrefixes.iterator();
                    // The loop stops at the first excluded prefix and sets failedClient. Once
                    // every prefix has been checked, it either starts creation or fails because
                    // there is no focused tree.
                    while (true) {
                        if (it.hasNext()) {
                            if (pageUrl.startsWith((String) it.next())) {
                                addPageState.failedClient = true;
                                break;
                            }
                        } else {
                            if (focusedTree == null) {
                                addPageState.failedClient = true;
                                PearlUtils.logObject("no focused tree, cannot addPage");
                            } else {
                                // createPearl receives four arguments: the current user converted
                                // by AmfBridge.toUserAmf, the page URL, the focused tree's hit
                                // count and null.
                                Object[] objArr = {AmfBridge.toUserAmf(SessionManager.instance.currentUser), pageUrl, focusedTree.getHitCount(), null};
                                // creating is raised before the request starts. The ActionCallback
                                // with code 20 receives addPageState and the focused tree.
                                addPageState.creating = true;
                                AmfBridge feedCache = CacheHolder.instance.feedCache;
                                C_2.D("createPearl", new ActionCallback(20, addPageState, focusedTree), false).execute(objArr);
                            }
                            break;
                        }
                    }
                    // The fragment refreshes on every outcome of this branch, so a change to
                    // failedClient or creating is shown.
                    addPageBrowserFragment.refreshView();
                    return;
                }
                // Text that neither uses the preset nor looks like a URL goes through the URL
                // bar's own submit.
                urlBarController.submit();
                return;
            case 5:
                ((GLActivity) this.target).logout();
                return;
            // Every code outside 0 to 5, including negative codes, treats the target as an
            // AliasListFragment and requests more picks.
            default:
                AliasListFragment aliasListFragment = (AliasListFragment) this.target;
                AliasListState aliasListState = aliasListFragment.controller;
                aliasListState.loadingMore = true;
                AliasFetchCallback aliasFetchCallback = new AliasFetchCallback(aliasListState, 0);
                PaginatedListAmf paginatedListAmf = (PaginatedListAmf) aliasListState.aliasList.primary;
                AmfBridge userCache = CacheHolder.instance.userCache;
                // getPicksFullList receives the current user's key, TRUE, and the PaginatedListAmf
                // held in aliasList.primary. Its result goes to an AliasFetchCallback with code 0.
                C_2.D("getPicksFullList", aliasFetchCallback, false).execute(new Object[]{SessionManager.instance.currentUser.key, Boolean.TRUE, paginatedListAmf});
                // adapterReady is set and the view refreshes at once, without waiting for the
                // callback.
                aliasListFragment.controller.adapterReady = true;
                aliasListFragment.refreshView();
                return;
        }
    }
}
