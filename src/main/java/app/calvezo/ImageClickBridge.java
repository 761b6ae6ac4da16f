package app.calvezo;

import app.viewer.UrlViewerAction;

import app.viewer.NodeViewerAction;

import app.tree.DeferredCall;

import app.navigation2.Navigator;

import app.dispatch.BrowserAction;

import app.database.PearlUtils;
import app.editor.PageViewer;
import app.enums.EnumUtils;
import app.files.FileSupport;
import app.core.SessionManager;
import web.UrlParser;
import app.tasks.CrashReporter;
import app.tree.Page;
import app.tree.Pearl;
import app.activity.BaseFragmentActivity;

import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/** JS interface of the page displayer, opening images, embedded media, files and pages. */
public final class ImageClickBridge extends JsBridge {
    public final BaseFragmentActivity activity;
    public final PageViewer viewer;
    public final Pearl pearl;
    public final boolean restricted;
    public final Page page;
    public final boolean openableInApp;

    public ImageClickBridge(WebViewCustom view, PageViewer viewer, Pearl pearl, BaseFragmentActivity activity) {
      super(view);
      registerHandler("onClickImage", new ImageClickCallback(this, 0));
      registerHandler("setPreventParentInterception", new ImageClickCallback(this, 1));
      this.activity = activity;
      this.viewer = viewer;
      this.pearl = pearl;
      // restricted, page and openableInApp are read once here. Later changes to pearl are not
      // seen.
      restricted = pearl.isRestricted();
      page = pearl.page;
      openableInApp = Page.isOpenableInApp(page.type);
    }

    /**
     * For example null, "  " and "undefined" all count as undefined.
     */
    public static boolean isDefined(String s) {
      return s != null && !s.trim().isEmpty() && !s.equals("undefined");
    }

    public final void openImage() {
      if (openableInApp) {
        // Playable pages open in the node viewer before the type check.
        if (page.isPlayable()) {
          new NodeViewerAction(activity, pearl).start();
          return;
        }
        int ordinal = page.type.ordinal();
        // The check depends on enum ordinals 22, 24 and 25, so reordering the page types changes
        // which pages open in-app as files.
        if (ordinal != 22 && ordinal != 24 && ordinal != 25 || !FileSupport.isAvailable()) {
          openInBrowser(page.url);
          return;
        }
        PageViewer viewer = this.viewer;
        Navigator navigator = viewer.navigator;
        C_2.R(activity, pearl, null, null, new DeferredCall(navigator, viewer, 19, false));
        viewer.notifyOpened();
        return;
      }
      openInBrowser(page.url);
    }

    public final boolean handleImageClick(String embedType, String imageUrl, String previewUrl, String fileUrl, String pageUrl, String fileName) throws UnsupportedEncodingException {
      int type;
      if (embedType != null) {
        try {
          Integer value = Integer.valueOf(embedType);
          // Negative, out-of-range or non-numeric values fall back to type 0. Non-numeric ones are
          // also reported.
          if (value != null && value.intValue() >= 0 && value.intValue() < EnumUtils.values(3).length) {
            type = EnumUtils.values(3)[value.intValue()];
          } else {
            type = 0;
          }
        } catch (NumberFormatException e) {
          CrashReporter.reportError("failed to parse embedType: ".concat(embedType));
          type = 0;
        }
      } else {
        type = 0;
      }
      // Type 0 means no embed. The image URL is tried first, then the file URL, then the page URL.
      if (type != 0) {
        if (!isDefined(previewUrl)) {
          CrashReporter.reportError("missing previewUrl for click on page " + page + " with embedType = " + c0_2.u(type));
          // Returning false makes the caller fall back to openImage.
          return false;
        }
        // Types 1 and 2 open previewUrl in the URL viewer. Type 3 opens fileUrl, or previewUrl
        // when fileUrl is undefined. Any other type is reported and returns false.
        if (type != 1 && type != 2) {
          if (type != 3) {
            CrashReporter.reportError("unknown embed type for page " + page + " with embedType = " + c0_2.u(type));
            return false;
          }
          String url = isDefined(fileUrl) ? fileUrl : previewUrl;
          // URLDecoder also turns "+" into a space, e.g. "a+b%20c" becomes "a b c".
          openFile(URLDecoder.decode(url, "UTF-8"), fileName);
        } else {
          // Video or audio
          String url = URLDecoder.decode(previewUrl, "UTF-8");
          PearlUtils.toLogString("opening sub content video or audio. Url =", url);
          new UrlViewerAction(activity, url, pearl, false).start();
        }
      } else if (isDefined(imageUrl)) {
        String decoded = URLDecoder.decode(imageUrl, "UTF-8");
        StringBuilder builder = new StringBuilder();
        String fullUrl = c0_2.q(SessionManager.instance.storageManager, builder, decoded);
        PearlUtils.toLogString("clicked on image in webview!", fullUrl, "isRestricted", restricted);
        URL url = UrlParser.toUrl(fullUrl);
        // Restricted pearls open the image in the URL viewer instead of the image opener.
        if (restricted) {
          new UrlViewerAction(activity, fullUrl, pearl, true).start();
        } else {
          PageViewer viewer = this.viewer;
          viewer.imageOpener.openImage(activity, viewer, pearl, url);
        }
      } else if (isDefined(fileUrl)) {
        openFile(URLDecoder.decode(fileUrl, "UTF-8"), fileName);
      } else {
        if (!isDefined(pageUrl)) {
          // False is returned only when none of the URLs applies. True is returned even if
          // openFile skips the file.
          return false;
        }
        openInBrowser(URLDecoder.decode(pageUrl, "UTF-8"));
      }
      return true;
    }

    public final void openFile(String url, String fileName) {
      // Without FileSupport the file is skipped without a log.
      if (FileSupport.isAvailable()) {
        PearlUtils.toLogString("opening sub content file. Url =", url, "filename =", fileName);
        PageViewer viewer = this.viewer;
        Navigator navigator = viewer.navigator;
        DeferredCall call = new DeferredCall(navigator, viewer, 19, false);
        C_2.R(activity, pearl, url, fileName, call);
        viewer.notifyOpened();
      }
    }

    public final void openInBrowser(String url) {
      // An undefined URL is only logged.
      if (isDefined(url)) {
        PearlUtils.toLogString("opening url in browser", url);
        new BrowserAction(activity, url).start();
        return;
      }
      PearlUtils.toLogString("invalid pageUrl", url);
    }
}
