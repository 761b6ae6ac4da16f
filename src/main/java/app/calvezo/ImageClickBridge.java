/*
 * Handles clicks sent by the page displayer's JS. ImageClickCallback passes a click's six strings
 * to handleImageClick, which picks an action from the embed type and from whichever URLs are
 * defined. When it returns false, the caller falls back to openImage, which opens the whole page
 * according to its kind. openFile and openInBrowser are the shared exits. The constructor fixes
 * restricted and openableInApp once from the page, so later changes to the owner or page kind are
 * not seen.
 */
package app.calvezo;

import app.navigation2.RecyclerChildHelper;

import app.dispatch3.MultiTypeWorker;

import app.database.PearlUtils;
import app.editor.NodeInfoController;
import app.enums.EnumUtils;
import storage.StorageUtils;
import app.core.SessionManager;
import web.UrlParser;
import app.tasks.CrashReporter;
import app.tree.PageModel;
import app.tree.EditablePage;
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
    public final NodeInfoController viewer;
    public final EditablePage pearl;
    public final boolean restricted;
    public final PageModel page;
    public final boolean openableInApp;

    public ImageClickBridge(WebViewCustom view, NodeInfoController viewer, EditablePage pearl, BaseFragmentActivity activity) {
      super(view);
      registerHandler("onClickImage", new ImageClickCallback(this, 0));
      registerHandler("setPreventParentInterception", new ImageClickCallback(this, 1));
      this.activity = activity;
      this.viewer = viewer;
      this.pearl = pearl;
      // Read once here; decides later whether images open in the browser instead of the page cache
      // viewer.
      restricted = pearl.getOwner().isRestrictedOwner();
      page = pearl.model;
      // Files and media open in the app, as the page's own open handlers do; links go to the
      // browser.
      openableInApp = PageModel.isFileKind(page.kind) || PageModel.isMediaKind(page.kind);
    }

    /**
     * For example, null, "  " and "undefined" give false, and "a" gives true.
     */
    public static boolean isDefined(String s) {
      return s != null && !s.trim().isEmpty() && !s.equals("undefined");
    }

    public final void openImage() {
      if (openableInApp) {
        // Media pages open with the media handler of the page screen, before the type check.
        if (PageModel.isMediaKind(page.kind)) {
          // Media pages return here, so the ordinal check below only sees file kinds.
          new RecyclerChildHelper(activity, viewer, pearl, 24).onTap();
          return;
        }
        int ordinal = page.kind.ordinal();
        // Only file kinds with ordinal 22, 24 or 25, and only with external storage mounted, go to
        // MultiTypeWorker. For example, ordinal 22 without storage opens page.url in the browser.
        if (ordinal != 22 && ordinal != 24 && ordinal != 25 || !StorageUtils.isExternalStorageMounted()) {
          // A null page.url passes null, which openInBrowser only logs as invalid.
          openInBrowser(page.url != null ? page.url.toString() : null);
          return;
        }
        new MultiTypeWorker(activity, viewer, pearl, 23).onTap();
        return;
      }
      openInBrowser(page.url != null ? page.url.toString() : null);
    }

    public final boolean handleImageClick(String embedType, String imageUrl, String previewUrl, String fileUrl, String pageUrl, String fileName) throws UnsupportedEncodingException {
      int type;
      if (embedType != null) {
        try {
          Integer value = Integer.valueOf(embedType);
          // The number indexes the EnumUtils.values(3) table. An out-of-range value such as -1
          // gives type 0, the same as a null embedType.
          if (value != null && value.intValue() >= 0 && value.intValue() < EnumUtils.values(3).length) {
            type = EnumUtils.values(3)[value.intValue()];
          } else {
            type = 0;
          }
        } catch (NumberFormatException e) {
          // A non-numeric embedType is reported and handled as type 0, meaning no embed.
          CrashReporter.reportError("failed to parse embedType: ".concat(embedType));
          type = 0;
        }
      } else {
        type = 0;
      }
      if (type != 0) {
        if (!isDefined(previewUrl)) {
          CrashReporter.reportError("missing previewUrl for click on page " + page + " with embedType = " + c0_2.valueOf(type));
          // Returning false makes the caller fall back to openImage.
          return false;
        }
        if (type != 1 && type != 2) {
          if (type != 3) {
            CrashReporter.reportError("unknown embed type for page " + page + " with embedType = " + c0_2.valueOf(type));
            return false;
          }
          // Type 3 prefers fileUrl and uses previewUrl when fileUrl is undefined.
          String url = isDefined(fileUrl) ? fileUrl : previewUrl;
          openFile(URLDecoder.decode(url, "UTF-8"), fileName);
        } else {
          // Video or audio
          String url = URLDecoder.decode(previewUrl, "UTF-8");
          PearlUtils.toLogString("opening sub content video or audio. Url =", url);
          PearlUtils.openUrlInBrowser(activity, url);
        }
      } else if (isDefined(imageUrl)) {
        String decoded = URLDecoder.decode(imageUrl, "UTF-8");
        StringBuilder builder = new StringBuilder();
        String fullUrl = c0_2.siteUrl(SessionManager.instance.storageManager, builder, decoded);
        PearlUtils.toLogString("clicked on image in webview!", fullUrl, "isRestricted", restricted);
        URL url = UrlParser.parse(fullUrl);
        // Images of restricted owners open in the browser; all others open in the page cache
        // viewer with the parsed URL.
        if (restricted) {
          PearlUtils.openUrlInBrowser(activity, fullUrl);
        } else {
          viewer.pageCache.open(activity, viewer, pearl, url);
        }
      } else if (isDefined(fileUrl)) {
        openFile(URLDecoder.decode(fileUrl, "UTF-8"), fileName);
      } else {
        // With none of the URLs defined the click is not handled here.
        if (!isDefined(pageUrl)) {
          return false;
        }
        openInBrowser(URLDecoder.decode(pageUrl, "UTF-8"));
      }
      // True is also returned when openFile skipped the file for lack of storage, so no fallback
      // happens then.
      return true;
    }

    public final void openFile(String url, String fileName) {
      // Without external storage the file is skipped without a log.
      if (StorageUtils.isExternalStorageMounted()) {
        PearlUtils.toLogString("opening sub content file. Url =", url, "filename =", fileName);
        C_2.prepareDocumentFile(activity, pearl, url, fileName, new MultiTypeWorker(activity, viewer, pearl, 23));
      }
    }

    /**
     * Undefined URLs, including "undefined", are logged and nothing opens.
     */
    public final void openInBrowser(String url) {
      if (isDefined(url)) {
        PearlUtils.toLogString("opening url in browser", url);
        PearlUtils.openUrlInBrowser(activity, url);
        return;
      }
      PearlUtils.toLogString("invalid pageUrl", url);
    }
}
