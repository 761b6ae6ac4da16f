/*
 * Shows one page node's content on a node-info screen and keeps it in step with the node's loading
 * and upload state. bindController resolves the page, sets up the upload indicator and, for pages
 * without a non-favicon logo, sends a preview request and starts a fetch watcher polling every
 * second. loadNode uses classifyPage to pick a path: notes request their content through a
 * background task, other scrap pages load their scrap or local upload URL, and media pages go
 * through loadImageContent. loadImageContent picks a local file, cached, thumbshot, first-image or
 * domain-logo URL and hands it to loadImageResource. Loaded bitmaps are fitted into contentLayout
 * once it has a width, and openPageViewer then installs the tap handler that suits the page's
 * kind. E() undoes the bind-time state: it stops the watcher, detaches the web view and drops the
 * upload listener.
 */
package app.database.table;

import app.net2.KeyboardTask;

import app.viewer.DocumentViewer;


import app.loader.TextbookLoader;

import app.http.HttpGetTask;

import app.action.MultiCallback;
import app.activity.BaseFragmentActivity;
import amf.service.AmfBridge;
import app.assertions.Assertions;
import app.background.BackgroundTask;
import app.background.BaseTask;
import app.cache.sync.CacheSaveTask;
import app.cdn.CdnUrls;
import app.click.ActionClickListener;
import controller.fragment.ControlledFragment;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TaskDispatcher2;
import app.dispatch.TaskRunnable;
import app.dispatch3.MultiTypeWorker;
import app.editor.NodeInfoController;
import app.editor.NodeItem;
import app.enums.EnumUtils;
import app.loader.AuthorLoader;
import app.navigation2.RecyclerChildHelper;
import app.profile.CallbackHandler;
import app.state.UserSpaces;
import storage.StorageUtils;
import app.tasks.DispatchRunnable;
import tracking.TrackingEvent;
import app.tree.EditablePage;
import app.tree.ItemType;
import app.tree.NodeId;
import app.tree.NoteHolder;
import app.tree.PageModel;
import app.tree.PreviewSize;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.ui.layout.LayoutListener;
import app.data.AppUtils;
import web.UrlParser;
import app.calvezo.ImageClickBridge;
import image.loader.ImageCallback;
import scroll.ScrollLayoutListener;
import scrap.ImagePatterns;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansano.api.amf.textbook.TextbookAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.ScrollViewCustom;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import com.google.android.gms.internal.play_billing.InfoPanelWatcher;

import java.net.URL;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Manages the view of the page's content and displays it.
 */
public class PageContentFragment extends BaseNodeInfoFragment {

	/**
	 * Model of the bound page, cached by bindController from getCurrentPage() once node has been
	 * resolved.
	 */
	public PageModel			currentPage;
	/**
	 * Passed to showTextbookView whenever the fragment is in inlineMode.
	 */
	public TextbookAmf			textbookAmf;

	/**
	 * When true, refreshContent and showContent build the textbook view, openPageViewer installs
	 * nothing, the logo is not shown and bindNode hides I.
	 */
	public boolean				inlineMode	= false;
	// The fitted image of the page, once shown in contentContainer.
	public ImageView			imageView;
	// The title and tags above the content; a scrap's height leaves room for it.
	public View					headerView;

	/**
	 * Clears the state set up by bindController and displayHtml; every step is guarded so it can
	 * run whether or not those steps took place.
	 */
	@Override
	public final void E() {
		boolean uploading = false;
		// A pollMillis of 0 is how the fetch watcher started in bindController is stopped, which
		// the stopWatching log records.
		if (fetchWatcher != null) {
			PearlUtils.toLogString("stopWatching");
			fetchWatcher.pollMillis = 0;
		}
		// The web view is removed from its parent and flagged first; it is destroyed here only if
		// it was attached and has since detached.
		if (contentWebView != null) {
			ViewGroup parent = (ViewGroup) contentWebView.getParent();
			if (parent != null)
				parent.removeView(contentWebView);
			contentWebView.setAwaitingToBeDestroyed(true);
			if (contentWebView.wasAttached && contentWebView.isDetached)
				contentWebView.destroy();
		}
		if (editManager != null)
			editManager.detachEditors();
		if (node != null) {
			PageModel model = getCurrentPage();
			if (model != null) {
				NodeId pearlId = model.pearlId;
				// With a null pearlId, uploading stays false and no listener is removed, since
				// pendingUploads is keyed by pearlId.
				if (pearlId == null) {
					ScheduledExecutorService executor = DocumentUploadService.executor;
				} else {
					uploading = DocumentUploadService.pendingUploads.containsKey(pearlId);
				}
				if (uploading)
					DocumentUploadService.removeListener(pearlId, this);
			}
		}
		G = true;
	}

	/**
	 * The title field is filled before the superclass's I() runs; a null or empty display name
	 * clears and hides the field instead of showing it empty.
	 */
	@Override
	public final void I() {
		if (titleEdit != null) {
			String name = node.getDisplayName();
			if (name != null && !name.isEmpty()) {
				titleEdit.setText(name);
				titleEdit.setVisibility(View.VISIBLE);
			} else {
				titleEdit.setText("");
				titleEdit.setVisibility(View.GONE);
			}
		}
		super.I();
	}


	/**
	 * classifyPage returns one of these two values, and loadNode passes it through
	 * EnumUtils.ordinal to choose its branch.
	 */
	private static final int	STATE_SCRAP	= 1;
	private static final int	STATE_MEDIA	= 2;
	
	/**
	 * Notes are always scrap. A page with a non-favicon logo is scrap if its lastState ordinal, or
	 * else its pendingState ordinal, is 1, 2, 4, 5 or 20, and otherwise only if its kind is a link
	 * kind. Everything else is media. Example: a page with a logo, lastState ordinal 3, no
	 * pendingState and a link kind is scrap; the same page without a logo is media.
	 */
	public static int classifyPage(EditablePage page) {
		PageModel model = page.model;
		if (page.isNote())
			return STATE_SCRAP;
		if (model.hasNonFaviconLogo()) {
			boolean isScrap;
			// these state ordinals always denote a scrap page
			int ordinal = model.lastState.ordinal();
			if (ordinal != 1 && ordinal != 2 && ordinal != 4 && ordinal != 5 && ordinal != 20) {
				if (model.pendingState != null) {
					int pendingOrdinal = ((ItemType) model.pendingState.value).ordinal();
					if (pendingOrdinal == 1 || pendingOrdinal == 2 || pendingOrdinal == 4 || pendingOrdinal == 5 || pendingOrdinal == 20) {
						isScrap = true;
					} else {
						isScrap = PageModel.isLinkKind(model.kind);
					}
				} else {
					isScrap = PageModel.isLinkKind(model.kind);
				}
			} else {
				isScrap = true;
			}
			if (isScrap) {
				PearlUtils.toLogString("page is scrap");
				return STATE_SCRAP;
			}
		}
		// Both remaining cases return STATE_MEDIA; a lastState of WIDE only changes the log
		// message.
		if (model.lastState == ItemType.WIDE) {
			PearlUtils.toLogString("page has no detail");
			return STATE_MEDIA;
		}
		PearlUtils.toLogString("page has image");
		return STATE_MEDIA;
	}

	/**
	 * Binds the page before the superclass runs, so preview polling and the upload indicator are
	 * in place first; titleEdit is adjusted only after the superclass call.
	 */
	@Override
	public final void bindController(NodeInfoController contactListController, View rootView) {
		// node must be assigned first, because getCurrentPage casts and reads node.
		node = getPageNode(contactListController);
		headerView = rootView.findViewById(R.id.Node_title_tags);
		currentPage = getCurrentPage();
		setupUploadProgress(currentPage);
		// Once the opening animation is over, the keyboard is hidden (KeyboardTask action 1).
		rootView.postDelayed(new KeyboardTask(rootView, 1), rootView.getResources().getInteger(R.integer.page_content_delay));
		// Only pages without a non-favicon logo request a preview. fetchWatcher.pollMillis is set to 1000
		// here and back to 0 in E().
		if (!currentPage.hasNonFaviconLogo()) {
			EditablePage page = getPageNode(contactListController);
			PearlUtils.toLogString("watch for fetch for node", page);
			InfoPanelWatcher watcher = new InfoPanelWatcher();
			watcher.owner = this;
			watcher.target = page;
			// The watcher is stored on the fragment before the request goes out, so E() can find
			// and stop it.
			fetchWatcher = watcher;
			PageModel model = page.model;
			CdnUrls storage = SessionManager.instance.storageManager;
			// these state ordinals always denote a scrap page
			int ordinal = model.lastState.ordinal();
			// This repeats classifyPage's logo test but starts from true. Only when neither the
			// lastState nor the pendingState ordinal is in the scrap set does the link-kind check
			// decide.
			boolean isScrap = true;
			if (ordinal != 1 && ordinal != 2 && ordinal != 4 && ordinal != 5 && ordinal != 20) {
				if (model.pendingState != null) {
					int pendingOrdinal = ((ItemType) model.pendingState.value).ordinal();
					if (pendingOrdinal != 1 && pendingOrdinal != 2 && pendingOrdinal != 4 && pendingOrdinal != 5 && pendingOrdinal != 20) {
						isScrap = PageModel.isLinkKind(model.kind);
					}
				} else {
					isScrap = PageModel.isLinkKind(model.kind);
				}
			}
			// A scrap page asks for stateMedium and any other page for stateWide; e.g. a link page
			// with lastState ordinal 3 builds base + "preview/stateMedium?urlId=" + pearlId.
			String state = !isScrap ? "stateWide" : "stateMedium";
			String[] urls = { storage.getBaseUrl() + "preview/" + state + "?urlId=" + model.pearlId };
			PearlUtils.toLogString("sendFetchRequestForPage", page, "with logoType", page.model.previousVersion);
			new HttpGetTask("HttpGetAsyncTask", 3).execute(urls);
			fetchWatcher.pollMillis = 1000;
			fetchWatcher.watch();
		}
		super.bindController(contactListController, rootView);
		if (titleEdit != null) {
			titleEdit.setCanBecomeEditable(false);
			// Only premium users, on a node whose parent can be modified, get the touch listener
			// on the otherwise non-editable title.
			if (SessionManager.instance.currentUser.isPremium() && app.util2.AppUtils.hasModifiableParent(node))
				titleEdit.setOnTouchListener(new TitleTouchListener(this));
		}
	}

	/**
	 * Registers the data loads the page still needs and sets the logo and edit-mode badge before
	 * the superclass binds the node.
	 */
	@Override
	public final void bindNode(View rootView, TreeNode treenode, NodeItem nodeItem, NodeInfoController contactListController) {
			// Preview pages always wait for the textbook task, but they add an author callback
			// only while getAuthorTask has no value yet.
			if (getCurrentPage().preview) {
				EditablePage toLoad = (EditablePage) node;
				
				toLoad.getTextbookAmfTask().addCallback(new TextbookCallback(rootView, nodeItem, controller, this, toLoad, 1));
				
				EditablePage aToLoad = (EditablePage) node;
				PearlUtils.toLogString("loadAuthor");
				BaseTask callback = aToLoad.getAuthorTask();
				if (!callback.hasValue())
					callback.addCallback(
					new TextbookCallback(rootView, nodeItem, controller, this, aToLoad, 0));
			}
			// The logo block runs only with useScaledOffset on and for content that is not
			// premium-only; the logo itself is also skipped in inlineMode or while the node is
			// pending.
			if (ViewUtils.useScaledOffset && !BaseNodeInfoFragment.isPremiumOnly(treenode)) {
				ViewGroup logoContainer = (ViewGroup) rootView.findViewById(R.id.logocontainerpageinfo);
				if (!inlineMode && !node.isPending())
					android.support.v4.media.session.a_2.showLogo(m(), logoContainer, nodeItem, contactListController);
				View editMode = rootView.findViewById(R.id.iveeditmode);
					// The edit-mode badge shows only for a link page with no custom logo that is
					// not pending.
					if (PageModel.isLinkKind(getCurrentPage().kind) && getCurrentPage().customLogoHash == null && !node.isPending()) {
						editMode.setVisibility(View.VISIBLE);
					} else {
						editMode.setVisibility(View.GONE);
					}
				}
			EditablePage page = getPageNode(contactListController);
			if (getCurrentPage().isMediaOrLink()) {
				PageModel model = page.model;
				// Non-preview media or link pages with no author and an empty user cache load it
				// through the cache; preview pages were handled by getAuthorTask above.
				if (model.author == null && !model.getUserCache().hasValue() && !getCurrentPage().preview) {
					PearlUtils.toLogString("loadAuthor");
					page.model.getUserCache().addCallback(new LazyValueCallback(rootView, nodeItem, controller, this, page, 2));
				}
			}
			super.bindNode(rootView, treenode, nodeItem, contactListController);	
			
		if (!inlineMode && !node.isPending())
			return;
		android.support.v4.media.session.a_2.setVisibilityIfPresent(I, View.GONE);
	}

	@Override
	public final void showContent(boolean animated) {
		super.showContent(animated);
		if (inlineMode) {
			// Checking for textbookamftitle keeps repeated calls from building the textbook view a
			// second time.
			if (contentView != null && contentView.findViewById(R.id.textbookamftitle) == null) {
				showTextbookView(S(), textbookAmf);
			}
			android.support.v4.media.session.a_2.setVisibilityIfPresent(I, View.GONE);
		}
	}

	@Override
	public final void refreshContent() {
		// The checks run in priority order: image kinds always get the placeholder, then
		// inlineMode gets the textbook view, and pending pages get an empty scrap layout.
		if (PageModel.isImageKind(getCurrentPage().kind)) {
			showUnavailablePlaceholder();
			return;
		}
		if (inlineMode) {
			showTextbookView(S(), textbookAmf);
			return;
		}
		if (getPageNode(controller).isPending()) {
			// The scrap layout goes in at index 0 and becomes contentView, while the previous
			// contentView is only hidden, not removed.
			View scrapView = S().getLayoutInflater().inflate(R.layout.scrapview, contentContainer, false);
			if (contentView != null)
				contentView.setVisibility(View.GONE);
			android.support.v4.media.session.a_2.setVisibilityIfPresent(I, View.GONE);
			contentContainer.addView(scrapView, 0);
			contentView = scrapView;
			if (contentView != null) {
				contentView.setClickable(false);
				contentView.setOnTouchListener(null);
			}
			showContent(true);
		} else {
			// Passing false lets loadNode apply its premium-only check.
			loadNode(node, false);
		}
	}

	@Override
	public final void loadNode(TreeNode treenode, boolean animated) {
		// The premium-only layout replaces loading only on non-animated loads. The fragment then
		// registers for premium_status_changed_event and returns without loading any content.
		if (!animated && BaseNodeInfoFragment.isPremiumOnly(treenode)) {
			View premiumContentView = S().getLayoutInflater().inflate(R.layout.futurepremiumonly, contentContainer, false);
			TextView cancelPartView = (TextView) premiumContentView.findViewById(R.id.textView1);
			TextView toMyAccountView = (TextView) premiumContentView.findViewById(R.id.toMyAccount);
			premiumContentView.findViewById(R.id.loading).setVisibility(View.GONE);
			premiumContentView.findViewById(R.id.texts).setVisibility(View.VISIBLE);
			cancelPartView.setText(R.string.nopremiumtexton3gandroid);
			toMyAccountView.setOnClickListener(new ActionClickListener(5, this, treenode));
			toMyAccountView.setVisibility(View.VISIBLE);
			contentContainer.addView(premiumContentView, 0);
			contentView = premiumContentView;
			showContent(true);
			SessionManager.instance.offlineContent.register("premium_status_changed_event", this);
			return;
		}
		// The old content is removed and the loading view shown again before the new content
		// starts loading.
		if (contentView != null) {
			contentContainer.removeView(contentView);
			loadingView.setVisibility(View.VISIBLE);
		}
		PearlUtils.toLogString("loadAndDisplayPageContent for node", treenode);
		EditablePage page = (EditablePage) treenode;
		switch (EnumUtils.ordinal(classifyPage(page))) {
		case 0:
			PearlUtils.toLogString("loadAndDisplayHtml for node", page);
			if (page.isNote()) {
				// The task arguments are ordered item data, normalized app language, then
				// fullContent, which is true exactly when useScaledOffset is off.
				Object[] args = new Object[3];
				int appLanguage = AppUtils.normalizeLocale(AppUtils.getLocaleCode(SessionManager.instance.application));
				AmfBridge amfBridge = CacheHolder.instance.amfBridge;
				args[0] = ((NoteHolder) page).getItemData();
				boolean fullContent = !ViewUtils.useScaledOffset;
				BackgroundTask contentTask = C_2.D("getMyNetworkItemContent", new MultiCallback(this, 4), false);
				args[1] = appLanguage;
				args[2] = fullContent;
				contentTask.execute(args);
				return;
			} else {
				URL theUrl;
				// A page that is still uploading shows its local upload file; any other page uses
				// its scrap URL.
				if (page.model2.isUploading()) {
					theUrl = UrlParser.fromFilePath(getCurrentPage().uploadPath);
				} else {
					theUrl = UrlParser.parse(page.getScrapUrl());
				}
				// When no URL can be built, the method returns and the loading view made visible
				// above stays on screen.
				if (theUrl == null) {
					PearlUtils.logTagged(page, "scrap url is null for node");
					return;
				} else {
					PearlUtils.toLogString("using scrap url", theUrl);
				}
				// Scrap images go through primaryQueue, while loadImageResource uses uploadQueue.
				SessionManager.instance.primaryQueue.load(theUrl, new ImageCallback(3, this, page));
				return;
			}
		case 1:
			loadImageContent(page);
			return;
		default:
			return;
		}
	}
	
	@Override
	public final void showError() {
	// Acts only when this fragment's "position" argument matches controller.currentIndex and the
	// upload progress bar exists; the DispatchRunnable then runs on the UI thread.
	if (controller == null || controller.currentIndex != i.getInt("position"))
		return;
	else {
		if (uploadProgress.progressBar == null)
			return ;
		Activity activity = m();
		if (activity != null) 
			activity.runOnUiThread(new DispatchRunnable(this, 22));
	}
	}

	/**
	 * Open the page in the page viewer
	 */
	public final void openPageViewer() {
		// Handlers are tried in order and the first match wins: a web view with JavaScript
		// enabled, then a previewed document, then file, note, media and link kinds.
		if (node.isNote() || inlineMode)
			return;
		WebView webView = contentWebView;
		if (webView != null && webView.getSettings().getJavaScriptEnabled()) {
			BaseNodeInfoFragment.setOpenHandler(contentView, new TaskDispatcher2(m(), null));
			return;
		}
		PageModel model = getCurrentPage();
		EditablePage file = getPageNode(controller);
		if (model.isPreview && file.hasDocument() && !"pdf".equals(model.extension)) {
			String extension = model.extension;
			// The pattern matches only docx, xlsx, pptx, odt, ods and odp. So a previewed ".doc"
			// file opens in DocumentViewer, while a ".docx" falls through to the kind-based
			// checks.
			if (extension == null || !extension.matches("(doc|xls|ppt)x|odt|ods|odp")) {
				BaseNodeInfoFragment.setOpenHandler(contentView, new DocumentViewer(m(), file));
				return;
			}
		}
		if (!PageModel.isMediaKind(model.kind) && !PageModel.isLinkKind(model.kind)) {
			if (PageModel.isFileKind(model.kind)) {
				if (model.isAudio()) {
					BaseNodeInfoFragment.setOpenHandler(contentView, new DocumentViewer(m(), file));
					return;
				}
				int ordinal = model.kind.ordinal();
				// Kind ordinals 22, 24 and 25 get MultiTypeWorker only while external storage is
				// mounted; e.g. ordinal 24 with storage unmounted falls back to TaskDispatcher2.
				if (ordinal != 22 && ordinal != 24 && ordinal != 25 || !StorageUtils.isExternalStorageMounted()) {
					BaseNodeInfoFragment.setOpenHandler(contentView, new TaskDispatcher2(m(), null));
					return;
				}
				BaseNodeInfoFragment.setOpenHandler(contentView, new MultiTypeWorker(m(), controller, file, 23));
				return;
			}
			// Pages that are neither media, link nor file must carry noteText, which is handed to
			// the dispatcher.
			String noteText = getCurrentPage().noteText;
			Assertions.checkNotNull(noteText);
			BaseNodeInfoFragment.setOpenHandler(contentView, new TaskDispatcher2(m(), noteText));
			return;
		}
		int ordinal = model.kind.ordinal();
		// Media or link pages of kind ordinal 13 or 19, or with a custom logo, open through
		// RecyclerChildHelper, but only with external storage mounted.
		if ((ordinal == 13 || ordinal == 19 || model.customLogoHash != null) && StorageUtils.isExternalStorageMounted()) {
			BaseNodeInfoFragment.setOpenHandler(contentView, new RecyclerChildHelper(m(), controller, file, 24));
			return;
		}
		BaseNodeInfoFragment.setOpenHandler(contentView, new TaskDispatcher2(m(), null));
	}

	public final void setupUploadProgress(PageModel model) {
		PearlUtils.toLogString("configureUploadProgressBar");
		// Makes uploadProgress.contentView visible and hides its bar; if either view is null
		// nothing changes.
		View secondaryPart = uploadProgress.contentView;
		if (secondaryPart != null && uploadProgress.progressBar != null) {
			secondaryPart.setVisibility(View.VISIBLE);
			uploadProgress.progressBar.setVisibility(View.GONE);
		}
	}

	public final void showUnavailablePlaceholder() {
		PearlUtils.toLogString("displayContentUnavailable");
		ImageView liddleImageView = (ImageView) m().getLayoutInflater().inflate(R.layout.scrapimageview, contentContainer, false);
		LinearLayout layout = contentLayout;
		ScrollViewCustom scroll = scrollView;
		// The loadingalpha drawable is fitted the same way displayBitmap fits a downloaded image,
		// always as a scrapshot, and uses ImageTarget mode 0 where displayBitmap uses mode 1.
		TaskDispatcher2 fitter = new TaskDispatcher2(liddleImageView, layout, scroll, true);
		Bitmap bitmap = BitmapFactory.decodeResource(s(), R.drawable.loadingalpha);
		ImageTarget target = new ImageTarget(this, liddleImageView, 0);
		// the image can only be fitted once the container has been laid out
		if (layout.getWidth() == 0) {
			scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener(fitter, bitmap, target));
			return;
		}
		fitter.fitToContainer(scroll, layout, bitmap, target);
	}

	public final void displayHtml(final String contents) {
		PearlUtils.toLogString("displayHtml");
		ControlledFragment cmep = controller.findFragment();
		// isTransitioning and currentITemIsPage only feed the log line below.
		final boolean isTransitioning = cmep != null && cmep.animating;
		final boolean currentITemIsPage = node == controller.currentNode();
		PearlUtils.toLogString(isTransitioning, currentITemIsPage);
			WebViewCustom webView = (WebViewCustom) S().getLayoutInflater().inflate(R.layout.plainwebview, contentLayout, false);
			// Kept in contentWebView so E() can later detach and destroy it.
			contentWebView = webView;
			ImageClickBridge dec = new ImageClickBridge(webView, controller,
					getPageNode(controller), S());
			contentWebView.configure(dec);
			WebView.setWebContentsDebuggingEnabled(false);
			if (scrollView != null)
				scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			// The contents are handed to a layout listener instead of being loaded here, so they
			// arrive once the web view has been laid out.
			contentWebView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(2, this, contents));

			contentContainer.addView(contentWebView, 0);
			// The 22-pixel top margin applies only with useScaledOffset off and when the contents
			// have no match for IMG_PATTERN.
			if (!ViewUtils.useScaledOffset && !ImagePatterns.IMG_PATTERN.matcher(contents).find()) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentWebView.getLayoutParams();
				layoutParams.topMargin = 22;
				contentWebView.setLayoutParams(layoutParams);
			}
	}
	
	public final void displayBitmap(Bitmap bitmap, boolean isScrapshot) {
		if (!w()) {
			PearlUtils.logSerializable("fragment is no longer attached to activity");
			return;
		}
		PearlUtils.toLogString("got bitmap with size", bitmap.getWidth(), bitmap.getHeight());

		ImageView imageView = (ImageView) m().getLayoutInflater().inflate(R.layout.scrapimageview, contentContainer, false);
		LinearLayout layout = contentLayout;
		ScrollViewCustom scroll = scrollView;
		// isScrapshot is passed on to the fitter, and ImageTarget mode 1 marks a downloaded image
		// as opposed to the placeholder.
		TaskDispatcher2 fitter = new TaskDispatcher2(imageView, layout, scroll, isScrapshot);
		ImageTarget target = new ImageTarget(this, imageView, 1);
		// the image can only be fitted once the container has been laid out
		if (layout.getWidth() == 0) {
			scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener(fitter, bitmap, target));
			return;
		}
		fitter.fitToContainer(scroll, layout, bitmap, target);
	}

	/** The fitted image shows in place of the loading view, or hides; shown, a tap on it opens the page. */
	public final void setImageShown(boolean shown) {
		if (imageView == null)
			return;
		imageView.setVisibility(shown ? View.VISIBLE : View.GONE);
		if (shown) {
			showLoading(false);
			contentView = imageView;
			openPageViewer();
		}
	}

	/** The page's web content has been drawn: it replaces the loading view, and a tap on it opens the page. */
	@Override
	public final void onContentReady() {
		super.onContentReady();
		openPageViewer();
	}

	/** Lays the content out again after its image changed size. */
	public final void refreshLayout() {
		contentContainer.requestLayout();
		if (scrollView != null)
			scrollView.requestLayout();
	}

	/**
	 * textbookView is only inflated here, not added to a container; it travels with the
	 * TaskRunnable given to the callback on the textbook task.
	 */
	public final void showTextbookView(BaseFragmentActivity activity, TextbookAmf textbookAmf) {
		View textbookView = activity.getLayoutInflater().inflate(R.layout.textbookamfview, contentContainer, false);
		TextView titleTv = (TextView) textbookView.findViewById(R.id.textbookamftitle);
		TextbookLoader textbookTask = getPageNode(controller).getTextbookTask();
		TaskRunnable onTextbookLoaded = new TaskRunnable(13, this, textbookView);
		textbookTask.addCallback(new LazyValueCallback(this, titleTv,
				textbookTask, onTextbookLoaded,
				textbookAmf));
	}

	/**
	 * Throws ClassCastException if the controller's entry does not hold an EditablePage.
	 */
	public final EditablePage getPageNode(NodeInfoController contactListController) {
		return (EditablePage) getEntry(contactListController).node;
	}
	
	/**
	 * Reads node directly, so it can only be used after node has been assigned.
	 */
	public final PageModel getCurrentPage() {
		return ((EditablePage) node).model;
	}

	/**
	 * Tries URL sources in order: local upload file, upload or video preview, default thumbshot,
	 * then file-kind preview. If none gives a URL, it falls back to the first image, the domain
	 * logo or nothing.
	 */
	public final void loadImageContent(TreeNode treenode) {
		PearlUtils.toLogString("loadAndDisplayImageContent for node", treenode);
		PageModel model = getCurrentPage();
		boolean isThumbshot = false;
		URL imageUrl = null;
		if (model.uploadPath != null) {
			PearlUtils.toLogString("using local file");
			imageUrl = UrlParser.fromFilePath(model.uploadPath);
		} else if ((model.isUploadingPhoto() || model.isUploadingVideoDocument() || model.isDownloadableVideo()) && model.customLogoHash == null) {
			if (model.pearlId != null) {
				// With a pearlId, CacheSaveTask takes over and this method returns without loading
				// an image itself.
				new CacheSaveTask(this, model).execute(new Integer[]{(int) model.pearlId.value});
				return;
			}
			String preview = PearlUtils.getPreviewUrl(model.previousVersion, model.extension);
			if (preview != null) {
				imageUrl = UrlParser.parse(preview);
				isThumbshot = true;
			}
			
		} else if (model.previousVersion == 2 || model.previousVersion == 4 || (model.previousVersion == -1 && PageModel.isFileKind(model.kind) && model.lastVersion == 2)
				|| PageModel.isMediaKind(model.kind) || model.customLogoHash != null) {
			PearlUtils.toLogString("using thumbshot");
			imageUrl = UrlParser.parse(model.buildDefaultPreviewUrl());
			
			// The default preview counts as a thumbshot unless the page is media, has a jpg, png
			// or psd extension, or has a custom logo; e.g. a "pdf" file with previousVersion 2 is
			// a thumbshot, a "png" is not.
			if (PageModel.isMediaKind(model.kind) || ((model.extension != null && (model.extension.equals("jpg") || model.extension.equals("png") || model.extension.equals("psd")))) || model.customLogoHash != null)
			;
			else isThumbshot = true;
		} else if (PageModel.isFileKind(model.kind)) {
					PearlUtils.toLogString("using document default thumbshot for logo type",
								model.previousVersion);
					String preview = PearlUtils.getPreviewUrl(model.previousVersion, model.extension);
					if (preview != null) {
						imageUrl = UrlParser.parse(preview);
						isThumbshot = true;
					}
				} 
		if (imageUrl != null) {
			PearlUtils.toLogString("isThumbshot", isThumbshot);
			loadImageResource(imageUrl, isThumbshot);
			return;
		}
		if (model.lastState == ItemType.WIDE) {
			if (!PageModel.isLinkKind(model.kind)) {
				boolean first = true;
				CdnUrls instance = SessionManager.instance.storageManager;
				// Query parameters are joined with "?" then "&"; e.g. pearlId 42 and location "eu"
				// give base + "?urlId=42&l=eu", and with no pearlId, base + "?l=eu".
				String firstImageBase = c0_2.siteUrl(instance, new StringBuilder(), "url/firstImage");
				String location = instance.locationName;
				StringBuilder sb = new StringBuilder();
				sb.append(firstImageBase);
				String stringPearlId = model.pearlId != null ? Long.toString(model.pearlId.value) : null;
				if (stringPearlId != null) {
					sb.append("?urlId=");
					sb.append(stringPearlId);
					first = false;
				}
				if (location != null) {
					if (first) {
						sb.append("?");
					} else {
						sb.append("&");
					}
					sb.append("l=");
					sb.append(location);
				}
				String firstImageInScrapUrl = sb.toString();
				PearlUtils.toLogString("RR: firstImageInScrapUrl =",
						firstImageInScrapUrl);
				loadImageResource(UrlParser.parse(firstImageInScrapUrl), false);
				return;
			} else {
				// A WIDE link page with no image URL hides the loading view and shows nothing.
				loadingView.setVisibility(View.GONE);
				return;
			}
		} else if (!model.isMediaOrLink()) {
			PearlUtils.toLogString("loadAndDisplayDomainImageForPage",
					 model, "with logo type",
					model.previousVersion);
			// logoCallback is created lazily and kept on the model, so later calls reuse the same
			// loader.
			if (model.logoCallback == null)
				model.logoCallback = new AuthorLoader(model, 1);
			BaseTask ft = model.logoCallback;
			if (ft.hasValue()) {
				if (model.logoCallback == null)
					model.logoCallback = new AuthorLoader(model, 1);
				String logoValue = (String) model.logoCallback.value;
				String preview = null;
				// A non-empty logo value loads a square preview as a thumbshot, and a null or
				// empty one shows the placeholder.
				if (logoValue != null && !logoValue.isEmpty()) {
					preview = model.buildPreviewUrl(logoValue,
							PreviewSize.PREVIEW_SQUARE);
				}
				if (preview != null) {
					loadImageResource(UrlParser.parse(preview), true);
					return;
				}
				showUnavailablePlaceholder();
				return;
			} else {
				PearlUtils
				.toLogString("trying to get value from lazy value accessor");
				// When the logo value is not ready, a CallbackHandler is registered instead. Media
				// or link pages that are not WIDE and have no URL end here with no load.
				ft.addCallback(new CallbackHandler(this, 4));
				return;	
			}
		}

	}

	public final void loadImageResource(final URL url, final boolean isScrapshot) {
		PearlUtils.toLogString("loadImageResource for url", url);
		// Image loads go through uploadQueue; BitmapCallback carries isScrapshot through to the
		// fitting step.
		SessionManager.instance.uploadQueue.load(url, new BitmapCallback(this, isScrapshot));
	}

	public final void showContentUnavailable() {
		PearlUtils.toLogString("onContentUnavailable");
		if (!w())
			return;
		Activity activity = m();
		TextView upcontentTv;
		// When C_2.H() is true the placeholder image is shown. Otherwise the premium-only layout
		// is reused to show an unreachable-content message, which is tracked as OFFLINE_CONSULT
		// for non-premium users.
		if (C_2.H()) 
			showUnavailablePlaceholder();
		else {
			View view = activity.getLayoutInflater().inflate(R.layout.futurepremiumonly, contentContainer, false);
			UserSpaces user = SessionManager.instance.currentUser;
			upcontentTv = (TextView) view.findViewById(R.id.textView1);
			if (user.isPremium()) {
				upcontentTv.setText(R.string.nounreachableuppremium);
			} else {
				upcontentTv.setText(R.string.nounreachablecontent);
				PearlUtils.runTrackable(TrackingEvent.OFFLINE_CONSULT);
			}
			contentContainer.addView(view, 0);
			contentView = view;
			showContent(true);
		}

	}


}
