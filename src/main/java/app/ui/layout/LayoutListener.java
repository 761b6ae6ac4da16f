/*
 * Runs work when a view tree finishes a layout pass, choosing by kind. Most kinds remove
 * themselves from the observer before acting, so they run once with real measured sizes. Kind 3
 * stays registered and keeps a layout's minimum width matched to the root view. Kind 0 reveals an
 * image browser's results, kind 1 renders branches for a measured width, kind 2 starts rewriting a
 * scrap's HTML for the measured WebView, and other kinds may lock the activity to sensor portrait.
 */
package app.ui.layout;

import app.actions.ActionCallback;

import dispatch.WebviewDrawDispatchOnPageReady;

import app.resource.ShareDocumentCallbacks;
import app.resource.SharePlaceCreateCallback;
import app.resource.ShareWebPageCallback;

import fragment.PickerHost;

import app.velnolix.VelnoLixFragment;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.database.PearlUtils;
import app.database.table.PageContentFragment;
import app.editor.TaggedCallback;
import app.imagebrowser.ImageBrowserController;
import app.newtree.AddPearltreeFragment;
import scrap.ImagePatterns;
import scrap.ScrapRewritingTask;
import app.ui.ViewUtils;
import app.calvezo.EditorHtml;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;

import java.util.regex.Pattern;

/**
 * The kind picks the behaviour, and first and second change type with it. 1 is a fragment and a
 * view, 2 is a PageContentFragment and HTML, 3 is a PickerHost and a LinearLayout, any other
 * value is an AddPearltreeFragment and a view. 0 is an ActionCallback and a ViewTreeObserver.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final int kind;
    public final Object first;
    public final Object second;

    public LayoutListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds the kind 3 listener that sizes the picker layout.
     */
    public LayoutListener(LinearLayout linearLayout, PickerHost shareCallback) {
		this.kind = 3;
        this.second = linearLayout;
        this.first = shareCallback;
    }

    @Override
    public final void onGlobalLayout() {
        Object object = this.second;
        Object object2 = this.first;
        switch (this.kind) {
            case 0: {
                // Kind 0 leaves the switch and runs the code that follows it.
                break;
            }
            case 1: {
                VelnoLixFragment velnoLixFragment = (VelnoLixFragment) object2;
                View view = (View) object;
                // Removed first, so renderBranches runs only once, with the width from this layout
                // pass.
                ViewUtils.removeGlobalLayoutListener(view, this);
                velnoLixFragment.renderBranches(view.getWidth());
                return;
            }
            case 2: {
                PageContentFragment pageContentFragment = (PageContentFragment) object2;
                // Removed even when the fragment is not ready, so later layout passes do not retry
                // the scrap.
                ViewUtils.removeGlobalLayoutListener(pageContentFragment.contentWebView, this);
                if (pageContentFragment.isReady()) {
                    int measuredWidth = pageContentFragment.contentWebView.getWidth();
                    // A zero width skips rendering without logging anything.
                    if (measuredWidth > 0) {
                        String string = (String) object;
                        // The height limit is the content height minus the offset view's top
                        // padding, the header, the actions bar and 40dp. For example, 2000 − 100 −
                        // 300 − 150 − 80 (40dp at density 2) gives 1370. Without useScaledOffset
                        // there is no limit: Integer.MAX_VALUE.
                        int dpToPx = ViewUtils.useScaledOffset ? (pageContentFragment.contentView.getHeight() - pageContentFragment.contentView.findViewById(R.id.scroll_top_offset).getPaddingTop()) - pageContentFragment.headerView.getHeight() - pageContentFragment.contentView.findViewById(R.id.actions_bar_layout).getHeight() - ViewUtils.dpToPx(pageContentFragment.S(), 40) : Integer.MAX_VALUE;
                        // The drawn callback is set before the rewriting task starts.
                        pageContentFragment.contentWebView.setOnWebViewDrawnCallback(new WebviewDrawDispatchOnPageReady(pageContentFragment));
                        View view2 = pageContentFragment.contentView;
                        if (view2 != null) {
                            view2.setVerticalScrollBarEnabled(true);
                        }
                        Object[] objArr = new Object[2];
                        objArr[0] = "loaded scrap";
                        String calveZoRequest2 = EditorHtml.wrapHtml(string);
                        objArr[1] = calveZoRequest2;
                        WebViewCustom webViewCustom = pageContentFragment.contentWebView;
						Pattern pattern = ImagePatterns.IMG_WITH_ID_PATTERN;
                        PearlUtils.toLogString(objArr);
                        // The task receives the measured width, the height limit and the WebView,
                        // then starts on the wrapped HTML.
                        new ScrapRewritingTask(measuredWidth, dpToPx, webViewCustom).start(calveZoRequest2);
                    }
                } else {
                    PearlUtils.logSerializable("webview width is null, not displaying scrap");
                }
                return;
            }
            case 3: {
                PickerHost shareCallback = (PickerHost) object2;
                LinearLayout linearLayout = (LinearLayout) object;
                Resources resources = linearLayout.getResources();
                // The three share callback types take the root width minus twice
                // node_im_stats_text. Other hosts also lose the toolbar padding on both sides and
                // 2dp on each side.
                boolean fullWidth = shareCallback instanceof SharePlaceCreateCallback || shareCallback instanceof ShareDocumentCallbacks || shareCallback instanceof ShareWebPageCallback;
                float width = fullWidth ? (float) linearLayout.getRootView().getWidth() : ((float) linearLayout.getRootView().getWidth()) - (resources.getDimension(R.dimen.node_im_stats_text) * 2.0f) - (resources.getDimension(R.dimen.toolbar_horizontal_padding) * 2.0f);
                float inset = fullWidth ? resources.getDimension(R.dimen.node_im_stats_text) * 2.0f : (float) (ViewUtils.dpToPx(linearLayout.getContext(), 2) * 2);
                // With a 1080 px root, node_im_stats_text at 16 px, toolbar padding at 24 px and
                // density 2, other hosts get 1080 − 32 − 48 − 8 = 992. The three share types get
                // 1080 − 32 = 1048.
                int dpToPx2 = (int) (width - inset);
                // This listener is never removed, so the width is set only when it changes, which
                // stops each later layout pass from setting it again.
                if (linearLayout.getMinimumWidth() != dpToPx2) {
                    linearLayout.setMinimumWidth(dpToPx2);
                    return;
                }
                return;
            }
            default: {
                ((View) object).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Sensor portrait is applied only when useScaledOffset is false.
                if (!ViewUtils.useScaledOffset) {
                    ((AddPearltreeFragment) object2).getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    return;
                }
                return;
            }
        }
        // For kind 0, first is an ActionCallback whose target is a TaggedCallback whose target is
        // the controller; the first element of imageSource is its RecyclerView.
        ImageBrowserController imageBrowserController = (ImageBrowserController) ((TaggedCallback) ((ActionCallback) object2).target).target;
        ((RecyclerView) imageBrowserController.imageSource.first).setVisibility(View.VISIBLE);
        // The flags are set before refreshFragment. The listener is removed from the stored
        // observer last, so this path runs only once.
        imageBrowserController.searching = false;
        imageBrowserController.done = true;
        imageBrowserController.refreshFragment();
        ((ViewTreeObserver) object).removeOnGlobalLayoutListener(this);
	}
}
