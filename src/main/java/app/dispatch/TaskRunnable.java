/*
 * Bundles one deferred action as an int kind plus two untyped objects, so a single Runnable class
 * can carry many unrelated jobs. The constructor only stores the three values; run() switches on
 * kind and casts target and argument to the types that branch expects. The branches cover
 * completing tasks and futures, finishing a scheduled job, moving the tree selection, swapping
 * views, wiring providers, rendering a page in an off-screen web view and uploading an avatar
 * image. Which types go with which kind is a contract kept only by callers, because a mismatch
 * fails as a ClassCastException inside run().
 */
package app.dispatch;

import treeview.TreeScreenController;

import screens.ScreenController;

import navigation.ScreenEntry;

import components.ProviderSet;

import components.DeferredProvider;

import caption.CaptionBitmapBuilder;

import app.graph.node.FutureCompleter;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.assertions.Assertions;
import app.avatar.UploadRequest;
import app.avatar.UploadTarget;
import app.billing.ui.PurchaseFragment;
import app.cdn.CdnUrls;
import app.concurrent.NamedThreadFactory;
import app.concurrent.TaskFuture;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.database.table.PageContentFragment;
import app.edito.ExerciseRenderClient;
import app.edito.TextBitmapBuilder;
import app.gesture.SelectionEventHandler;
import app.graph.node.PageNode;
import app.graph.node.UploadNode;
import app.net.CookieStore;
import app.sprite.LogoCallback;
import app.tree.EditablePage;
import app.tree.HierarchyCache;
import app.tree.NodeId;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.belravo.ZoomableViewport;
import app.calvezo.EditorHtml;
import app.webeditor.WebEditorBase;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.play_billing.c0_2;
import com.google.firebase.messaging.FirebaseMessaging;
import events.ActionEvent;
import app.frame.FrameTicker;
import frame.FrameCallback;
import futures.BaseFuture;
import app.geometry.Point2;
import image.ImageSourceType;
import inject.ValueProvider;
import scene.section.FollowerSectionApi;
import scrap.ScrapRewritingTask;
import tasks.TaskCompletion;
import upload.UploadHelper;
import util.ValueTriple;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs one of several deferred actions, chosen by {@code kind}, on a target object with an argument.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the action to run.
     */
    public final int kind;

    /**
     * Object the action runs on.
     */
    public final Object target;

    /**
     * Value passed to the action.
     */
    public final Object argument;

    /**
     * Constructs the TaskRunnable.
     */
    public TaskRunnable(final int kind, final Object target, final Object argument) {
        // Nothing is validated here, so a wrong kind or wrong object types go unnoticed until
        // run() executes.
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Kinds 0 to 17 have their own branch, and every other value falls through to the default
        // branch.
        switch (kind) {
            case 0: {
                FirebaseMessaging messaging = (FirebaseMessaging) target;
                TaskCompletion completion = (TaskCompletion) argument;
                try {
                    // Any Exception thrown while computing the result goes to the completion's
                    // task instead of escaping run(), so the waiting side always sees either a
                    // result or a failure.
                    completion.setResult(messaging.a());
                } catch (Exception exception) {
                    completion.task.setException(exception);
                }
                break;
            }
            case 1: {
                DeferredResult pages = (DeferredResult) target;
                TaskCompletion saveObligations = (TaskCompletion) argument;
                try {
                    // Same pattern as kind 0: the computed value completes the task, and an
                    // Exception fails it instead of propagating.
                    saveObligations.setResult(pages.compute());
                } catch (Exception saveException) {
                    saveObligations.task.setException(saveException);
                }
                break;
            }
            case 2: {
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters parameters = (JobParameters) argument;
                // Passing false for wantsReschedule tells the job scheduler the work is done and
                // should not be retried.
                jobService.jobFinished(parameters, false);
                break;
            }
            case 3: {
                SelectionEventHandler x = (SelectionEventHandler) target;
                TreeNode node1 = (TreeNode) argument;
                // A missing pending selection makes this a no-op, which also covers a second run
                // after the pending selection was cleared below.
                if (x.pendingSelection != null) {
                    PearlUtils.toLogString("updateNode", node1);
                    // Scrolling is tried only while selection is active and the new node has a
                    // renderer, because the target position is read through that renderer.
                    if (x.isSelectionActive && node1.getRenderer() != null) {
                        SessionManager session = SessionManager.instance;
                        Object controller = session.executor.getCurrentFragmentController();
                        // Scrolling is on unless a tree screen turned it off
                        if (controller instanceof TreeScreenController ? ((TreeScreenController) controller).autoScrollEnabled : true) {
                            ZoomableViewport kVar = session.mediaManager.graphView.graphLayer;
                            TreeNode selectedItem = x.selectedItem;
                            PearlUtils.toLogString("scrollFromNodeToNode", selectedItem, node1);
                            // Both nodes need a renderer with a section reference, otherwise the
                            // viewport stays put. Example: previous node at (100, 50) and new node
                            // at (40, 200) give scrollBy(60, -150).
                            if (selectedItem != null && selectedItem.getRenderer() != null
                                    && selectedItem.getRenderer().viewState.sectionRef != null
                                    && node1.getRenderer().viewState.sectionRef != null) {
                                // Both nodes' positions in scene coordinates.
                                Point2 from = selectedItem.getRenderer().viewState.sectionRef.getAbsolutePosition();
                                Point2 to = node1.getRenderer().viewState.sectionRef.getAbsolutePosition();
                                float dx = from.x - to.x;
                                float dy = from.y - to.y;
                                kVar.scrollBy(dx, dy);
                            }
                        }
                    }
                    // The selection is recorded and announced even when no scrolling happened, so
                    // listeners of NEW_NODE_SELECTED see every accepted node.
                    x.selectedItem = node1;
                    ActionEvent edit = new ActionEvent("NEW_NODE_SELECTED");
                    edit.handler = node1;
                    x.dispatch(edit);
                    // Clearing the pending selection last means the event is dispatched while it
                    // is still set.
                    x.pendingSelection = null;
                }
                break;
            }
            case 4: {
                ImageView imageView = (ImageView) target;
                FollowerSectionApi section = (FollowerSectionApi) argument;
                // The image view is made visible before the section is faded to zero opacity.
                imageView.setVisibility(View.VISIBLE);
                section.setOpacity(0);
                break;
            }
            case 5: {
                UploadNode uploadNode = (UploadNode) target;
                NodeId nodeId = (NodeId) argument;
                PearlUtils.toLogString("UrlId", nodeId, "has been fetched. Refreshing pearl logo.");
                // The fetched id is only logged, and the refresh itself goes through the upload
                // node's finish callback.
                uploadNode.onUploadFinished();
                break;
            }
            // Registers the callback with the imported frame ticker, passing true as the flag.
            case 6:
                ((FrameTicker) target).register((FrameCallback) argument, true);
                break;
            case 7:
                ((app.ticker.FrameTicker) target).update((LogoCallback) argument, true);
                break;
            case 8: {
                AvatarUploadService avatarUploadService = (AvatarUploadService) target;
                // The entry's key is the node, which may be null, and its value is a triple of
                // image URI, upload target and request.
                Map.Entry entry = (Map.Entry) argument;
                Uri uri = (Uri) ((ValueTriple) entry.getValue()).first;
                UploadTarget uploadTarget = (UploadTarget) ((ValueTriple) entry.getValue()).second;
                UploadRequest uploadRequest = (UploadRequest) ((ValueTriple) entry.getValue()).third;
                TreeNode maybeNode = (TreeNode) entry.getKey();
                avatarUploadService.avatarUri = uri;
                // With no node, the upload key becomes id 0.
                if (maybeNode == null) {
                    avatarUploadService.currentUploadKey = new NodeId(0L);
                } else {
                    avatarUploadService.currentUploadKey = maybeNode.id;
                }
                SessionManager session = SessionManager.instance;
                HashMap hashMap = new HashMap();
                hashMap.put("sessionID", CookieStore.instance.getAuthToken());
                PearlDroidApplication pearlDroidApplication = session.application;
                ImageSourceType aVar = ImageSourceType.GALLERY;
                // Only a space, an editable page or no node at all decodes an image, scaled to
                // 1024. Any other node gets a null bitmap and ends as a failed upload.
                boolean isSpace = maybeNode instanceof SpaceProvider;
                Bitmap bitmap;
                if (isSpace) {
                    bitmap = android.support.v4.media.session.a_2.decodeScaledUprightImage(pearlDroidApplication, uri, 1024, aVar);
                } else if (maybeNode != null && !(maybeNode instanceof EditablePage)) {
                    Assertions.checkTrue(false);
                    bitmap = null;
                } else {
                    bitmap = android.support.v4.media.session.a_2.decodeScaledUprightImage(pearlDroidApplication, uri, 1024, aVar);
                }
                // A failed decode ends the upload here, before any temporary file or request
                // exists.
                if (bitmap == null) {
                    PearlUtils.logSerializablePair("unable to load image", uri);
                    avatarUploadService.onUploadFailed();
                    break;
                }
                PearlUtils.toLogString("image size", bitmap.getWidth(), "x", bitmap.getHeight());
                // The bitmap is written to a JPEG in the cache, and that file is what gets posted.
                File tmpFile = android.support.v4.media.session.a_2.writeCacheJpeg(pearlDroidApplication, bitmap);
                Assertions.checkNotNull(tmpFile);
                String url;
                // The upload URL is picked by the same three-way split as the decode: spaces use
                // the avatar URL, and the no-node and editable-page case builds a site URL.
                if (isSpace) {
                    url = session.storageManager.avatarUploadUrl();
                } else if (maybeNode != null && !(maybeNode instanceof EditablePage)) {
                    url = null;
                } else {
                    int ordinal = uploadTarget.ordinal();
                    CdnUrls urls;
                    StringBuilder builder;
                    String path;
                    // Target ordinals 5 and 6 post to "media/upload", and every other ordinal
                    // posts to "logo/upload". Example: ordinal 2 goes to logo/upload.
                    if (ordinal != 5 && ordinal != 6) {
                        urls = session.storageManager;
                        builder = new StringBuilder();
                        path = "logo/upload";
                    } else {
                        urls = session.storageManager;
                        builder = new StringBuilder();
                        path = "media/upload";
                    }
                    url = c0_2.siteUrl(urls, builder, path);
                }
                Assertions.checkNotNull(url);
                // The session token from the cookie store is sent as the sessionID form field.
                String serverResponse = UploadHelper.postFileAndReadResponse(tmpFile, url, hashMap, false);
                // The temporary file is removed as soon as the post returns, whatever the
                // response.
                tmpFile.delete();
                if (serverResponse != null) {
                    // The response is comma-separated, and the first field is a numeric status.
                    String[] split = serverResponse.split(",");
                    if (split != null) {
                        try {
                            // Example: "0,abc,def" succeeds with "abc" and "def", "0,abc" succeeds
                            // with a null third value, "3,x" is a failure, and "ok,x" fails to
                            // parse.
                            int responseCode = Integer.parseInt(split[0]);
                            if (responseCode == 0) {
                                PearlUtils.toLogString("upload successful");
                                // On status 0 the second field is required, and the third is
                                // optional and passed as null when absent.
                                avatarUploadService.uploadImage(split[1], split.length > 2 ? split[2] : null,
                                        maybeNode, uploadTarget, uploadRequest);
                            } else {
                                PearlUtils.logSerializablePair("upload failure", responseCode);
                                PearlUtils.logSerializable(split);
                                avatarUploadService.onUploadFailed();
                            }
                        } catch (NumberFormatException unused) {
                            PearlUtils.logTaggedReversed(split, "unable to parse response from image upload");
                            avatarUploadService.onUploadFailed();
                        }
                    }
                } else {
                    PearlUtils.logSerializable("response is null");
                    avatarUploadService.onUploadFailed();
                }
                break;
            }
            case 9: {
                NodeId nodeId = (NodeId) target;
                ResourceInfo resourceInfo = (ResourceInfo) argument;
                // The node id's value is cast down to int for the document upload.
                PearlUtils.startDocumentUpload(SessionManager.instance.application, (int) nodeId.value, resourceInfo, true, false);
                break;
            }
            case 10: {
                HierarchyCache hierarchyCache = (HierarchyCache) target;
                Context context = (Context) hierarchyCache.context;

                // This must be in effect before the WebView below is created, so the whole page is
                // drawn and not just the visible part.
                WebView.enableSlowWholeDocumentDraw();
                PageNode node = (PageNode) hierarchyCache.pageNode;
                int imageWidth = node.getImageWidth();
                int captionHeight;
                // A missing or empty caption adds no height. Otherwise the caption is laid out at
                // the image width and its measured height is used.
                if (node.hasCaption() && node.getCaption().length() != 0) {
                    TextBitmapBuilder builder = new CaptionBitmapBuilder(context, imageWidth, false, false);
                    String caption = node.getCaption();
                    TextView textView = builder.textView;
                    textView.setText(caption);
                    // Measuring with spec 0 (UNSPECIFIED) lets the text view report its natural
                    // height for the given text.
                    textView.measure(0, 0);
                    builder.contentHeight = textView.getMeasuredHeight();
                    builder.applyLayout(context);
                    captionHeight = builder.contentHeight;
                } else {
                    captionHeight = 0;
                }
                WebViewCustom host = new WebViewCustom(context);
                host.shouldPreventParentInterception = false;
                host.getSettings().setUseWideViewPort(true);
                host.getSettings().setLoadWithOverviewMode(true);
                host.getSettings().setJavaScriptEnabled(true);
                // The off-screen web view is forced to 700 by 700 pixels so it has a real size
                // without being attached to a window.
                host.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
                host.layout(0, 0, 700, 700);

                String html = EditorHtml.wrapHtml((String) hierarchyCache.html);
                // The client gets the cache and the caption height, so the page render can account
                // for the caption's space.
                host.setWebViewClient(new ExerciseRenderClient(host, hierarchyCache, captionHeight));
                PearlUtils.toLogString("loaded scrap", html);

                // Rendering starts with the same 700 by 700 size used for the layout, fed the
                // wrapped HTML.
                ScrapRewritingTask webEnabler = new ScrapRewritingTask(700, 700, host);
                webEnabler.start(new String[] {html});
                break;
            }
            case 11: {
                DeferredProvider deferredProvider = (DeferredProvider) target;
                ValueProvider provider = (ValueProvider) argument;
                // Installing a provider a second time is rejected, and the check happens before
                // taking the lock.
                if (deferredProvider.delegate != DeferredProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                DeferredProvider.Handler pendingHandler;
                synchronized (deferredProvider) {
                    // The handler is taken and cleared in the same locked step that installs the
                    // provider, so both change together for any code that also locks on this object;
                    // it is told the provider once the lock is released.
                    pendingHandler = deferredProvider.handler;
                    deferredProvider.handler = null;
                    deferredProvider.delegate = provider;
                }
                // The stored handler is called outside the lock with the newly installed provider.
                pendingHandler.handle(provider);
                break;
            }
            case 12: {
                ProviderSet providerSet = (ProviderSet) target;
                ValueProvider provider = (ValueProvider) argument;
                synchronized (providerSet) {
                    // While values is still null, the provider is queued unresolved. Once values
                    // exists, the provider is resolved right away and its value appended.
                    if (providerSet.values == null) {
                        providerSet.pendingProviders.add(provider);
                    } else {
                        // The null check and the add happen under the same lock, so other code
                        // locking this set cannot interleave between them.
                        providerSet.values.add(provider.get());
                    }
                }
                break;
            }
            case 13: {
                PageContentFragment d0 = (PageContentFragment) target;
                View frame = (View) argument;
                View view = d0.contentView;
                // The previous content view may be absent on the first swap, so hiding it is
                // guarded.
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                android.support.v4.media.session.a_2.setVisibilityIfPresent(d0.loadingView, View.GONE);
                // The new frame goes in at index 0, below later children, and is recorded as the
                // content view so the next swap hides it.
                d0.contentContainer.addView(frame, 0);
                d0.contentView = frame;

                // Clicks and touch handling are switched off on the frame before the content is
                // shown.
                frame.setClickable(false);
                frame.setOnTouchListener(null);
                d0.showContent(true);
                break;
            }
            case 14: {
                NamedThreadFactory threadFactory = (NamedThreadFactory) target;
                Runnable runnable = (Runnable) argument;
                // Priority and the optional StrictMode policy apply to the calling thread, so they
                // must be set before the wrapped runnable runs on it.
                android.os.Process.setThreadPriority(threadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                break;
            }
            case 15: {
                Callable callable = (Callable) target;
                FutureCompleter completer = (FutureCompleter) argument;
                try {
                    Object call = callable.call();
                    TaskFuture future = completer.future;
                    // A null result is stored as a marker value
                    Object value = call == null ? BaseFuture.NULL_VALUE : call;
                    // The value is stored only if the future is still unset. If something
                    // completed it first, this result is dropped and completion listeners are not
                    // run again.
                    if (BaseFuture.ATOMIC.casValue(future, null, value)) {
                        BaseFuture.complete(future);
                    }
                } catch (Exception e3) {
                    // Exceptions from call() fail the future through the completer instead of
                    // leaving run().
                    completer.setException(e3);
                }
                break;
            }
            case 16: {
                WebEditorBase i = (WebEditorBase) target;
                WebViewCustom webViewCustom = (WebViewCustom) argument;
                // The page loads only once. While html is still null the flag stays false, so a
                // later run can still load it.
                if (i.html != null && !i.pageLoaded) {
                    i.pageLoaded = true;
                    webViewCustom.configure(i.bridge);
                    // The page is loaded with the website URL as its base, so relative references
                    // resolve against that site.
                    webViewCustom.loadDataWithBaseURL(SessionManager.instance.httpClient.getWebsiteUrl(), i.html, "text/html", (String) null, (String) null);
                }
                break;
            }
            case 17:
                ((ViewUtils) target).onFontChanged((Typeface) argument);
                break;
            default: {
                // Any kind outside 0 to 17 lands here, so the target must then be a
                // PurchaseFragment and the argument a URL string.
                PurchaseFragment purchaseFragment = (PurchaseFragment) target;
                String str1 = (String) argument;
                purchaseFragment.webView.loadUrl(str1);
                break;
            }
        }
    }
}
