/*
 * Removes a page's entries from the session's primary queue cache. A page with a browse logo has
 * one entry, keyed by its normalized model URL. Any other page has two, keyed by its dated logo
 * URL built with the first flag false and then true. Any exception is logged and not rethrown.
 */
package download;

import web.UrlParser;
import app.core.SessionManager;
import app.database.LogUtils;
import app.metrics.proto.TransportTask;
import app.tree.EditablePage;

public abstract class CacheUtils {
   public static final String[] COLUMN_NAMES = new String[]{"URI", "NAME", "TYPE", "LENGTH"};

   public static void clearScrap(EditablePage page) {
      try {
         TransportTask queue = SessionManager.instance.primaryQueue;
         if (page.hasBrowseLogo()) {
            queue.deleteCache(UrlParser.normalize(page.model2.url));
            return;
         }

         queue.deleteCache(UrlParser.keyFromString(page.buildLogoUrlWithDate(false, null, false)));
         queue.deleteCache(UrlParser.keyFromString(page.buildLogoUrlWithDate(true, null, false)));
         return;
      } catch (Exception e) {
         LogUtils.logTagged(e, "Exception removeing scrap from cache.");
      }
   }
}
