/*
 * Runs one of six unrelated background jobs, chosen by the constructor, which records a kind
 * number and stores its arguments in the shared fields input, payload and extra. doInBackground
 * and onPostExecute both switch on that same kind and read the fields back with matching casts, so
 * a field's type depends on the kind. Kind 0 decides whether to offer the offline promo, kind 1
 * renames a cached tree, kind 2 stores freshly serialized data for an offline pearl, kind 3
 * collects item URLs for a stats call, kind 4 inserts a new offline pearl and kind 5 looks up
 * upload data for a document. The value returned in the background is handed to onPostExecute,
 * which logs it and goes on by showing a prompt, calling the server, starting a service or
 * notifying a listener.
 */
package app.promo;

import amf.service.AmfServiceClient;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import app.action.MultiCallback;
import app.activity.BaseFragmentActivity;
import app.arrival.ArrivalUrls;
import app.assertions.Assertions;
import app.background.SelectableTask;
import app.cache2.PearlDao;
import app.cache2.PearlRecord;
import app.cache2.TreeDao;
import app.cache2.TreeRecord;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.data.AppUtils;
import app.data.OfflinePearlDao;
import app.data.UrlUploadItem;
import app.database.PearlUtils;
import app.files.DownloadCallback;
import app.files.FileCacheTask;
import app.dorveto.PearlListener;
import app.itemset.HasItemSet;
import app.itemset.ItemSet;
import app.state.UserSpaces;
import app.storage.DatabaseTask;
import app.storage.TrackableTable;
import app.tree.EditablePage;
import app.tree.NodeId;

import amf.service.AmfBridge;
import tracking.TrackingEvent;

import com.lansano.api.amf.AmfSerializer;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.PromoPromptAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.analytics.trackable.Trackable;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.offline.AddNodeToDropzoneService;
import com.lansano.pearldroid.service.offline.OfflinePearlCreationService;
import com.google.android.gms.internal.play_billing.C_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Background task whose work and result handling depend on the constructor used (see kind).
 */
public final class AsyncWorkTask extends SelectableTask {
  /**
   * Holds a ResourceInfo for kind 4, an EditablePage for 5, a HasItemSet for 3, a SessionManager
   * for 0, a PearlAmf for 2 and the title String for 1.
   */
  public final Object payload;
  /**
   * Set once by each constructor to a value from 0 to 5, and read by both switches to pick the
   * matching branch.
   */
  public final int kind;
  public final Object extra;
  /**
   * Not final because kind 3 overwrites it during the background step with the ItemSet that
   * onPostExecute later filters against.
   */
  public Object input;

  /**
   * Kind 4: input is the title and may be null, in which case the resource name becomes the pearl
   * title; the listener receives the inserted pearl.
   */
  public AsyncWorkTask(String input, ResourceInfo cacheInput, PearlListener listener) {
    super("OfflinePearlCreator", 0);
    this.kind = 4;
    this.input = input;
    this.payload = cacheInput;
    this.extra = listener;
  }

  /**
   * Kind 5: looks up upload data for the id passed to execute, then serves the cached file or
   * prepares the page's document in the activity.
   */
  public AsyncWorkTask(DownloadCallback input, EditablePage extra, BaseFragmentActivity arg1) {
    super("DocumentOpenHelper", 0);
    this.kind = 5;
    this.input = input;
    this.payload = extra;
    this.extra = arg1;
  }

  /**
   * Kind 3: input is left unset here and only filled in by doInBackground.
   */
  public AsyncWorkTask(ArrivalUrls input, HasItemSet newCollection) {
    super("StatsSender", 0);
    this.kind = 3;
    this.extra = input;
    this.payload = newCollection;
  }

  /**
   * Kind 0: the background step reads SessionManager.instance, while onPostExecute uses this
   * stored session manager to get the application's locale.
   */
  public AsyncWorkTask(PromoManager promoManager, UserSpaces userSpaces, SessionManager sessionManager) {
    super("PromoManager", 0);
    this.kind = 0;
    this.extra = promoManager;
    this.input = userSpaces;
    this.payload = sessionManager;
  }

  public AsyncWorkTask(PearlAmf pearlAmf, OfflinePearl pearl, OfflinePearlCreationService service) {
    super("OfflinePearlCreationService", 0);
    this.kind = 2;
    this.input = service;
    this.payload = pearlAmf;
    this.extra = pearl;
  }

  /**
   * Kind 1: the bridge argument is not stored; the UserAmf is kept in extra for the server call
   * made after the local rename.
   */
  public AsyncWorkTask(AmfBridge bridge, NodeId treeId, String title, UserAmf payload) {
    super("CachedAmfTreeService", 0);
    this.kind = 1;
    this.input = treeId;
    this.payload = title;
    this.extra = payload;
  }

  /**
   * Kinds 0 to 4 cast the arguments to Void[] and kind 5 to Integer[], so calling execute with
   * another array type throws ClassCastException.
   */
  @Override
  public final Object doInBackground(Object... args) {
    switch(this.kind) {
      case 0:
        Void[] argsA4 = (Void[])args;
        UserSpaces userSpaces = (UserSpaces)this.input;
        Assertions.checkNotNull(userSpaces);
        SessionManager sessionManager = SessionManager.instance;
        boolean premium = userSpaces.isPremium();
        PearlDroidApplication promoApplication = sessionManager.application;
        TrackableTable trackableTable;
        // Creates the shared table lazily under the class lock, so two concurrent tasks end up
        // using the same instance.
        synchronized(TrackableTable.class) {
          if(TrackableTable.instance == null) {
            TrackableTable.instance = new TrackableTable(promoApplication);
          }
          trackableTable = TrackableTable.instance;
        }
        // The table is opened before the queries and closed in finally, even if a query throws.
        trackableTable.openDatabase();
        boolean usedOffline;
        try {
          Trackable offlineEdit = (Trackable)trackableTable.queryById(TrackingEvent.OFFLINE_EDIT.getId());
          Trackable offlineConsult = (Trackable)trackableTable.queryById(TrackingEvent.OFFLINE_CONSULT.getId());
          Trackable promoOffline = (Trackable)trackableTable.queryById(TrackingEvent.PROMO_OFFLINE.getId());
          // offline use only counts when it happened after the last offline promo
          boolean consultedSincePromo = offlineConsult != null
              && (promoOffline == null || promoOffline.date.before(offlineConsult.date));
          boolean editedSincePromo = offlineEdit != null
              && (promoOffline == null || promoOffline.date.before(offlineEdit.date));
          usedOffline = consultedSincePromo || editedSincePromo;
        }
        finally {
          trackableTable.close2();
        }
        // Example: an offline consult logged after the last offline promo, for a non-premium user,
        // gives true; a premium user, or no offline event since the promo, gives false.
        return usedOffline && !premium;
      case 1:
        Void[] argsA1 = (Void[])args;
        PearlDroidApplication application = SessionManager.instance.application;
        int i = (int)((NodeId)this.input).value;
        String title = (String)this.payload;
        PearlUtils.logSingle("setTreeTitle");
        TreeDao treeDao = TreeDao.getInstance(application);
        treeDao.openDatabase();
        PearlDao pearlDao;
        synchronized(PearlDao.class) {
          if(PearlDao.instance == null) {
            PearlDao.instance = new PearlDao(application);
          }
          pearlDao = PearlDao.instance;
        }
        pearlDao.openDatabase();
        // The same key is used to look up both the tree row and the pearl row.
        long treeKey = i;
        try {
          TreeRecord record = (TreeRecord)treeDao.findById(treeKey);
          Assertions.checkNotNull(record);
          TreeAmf treeAmf = record.toAmf();
          treeAmf.title = title;
          // A serialization IOException skips the remaining updates and is only logged; the
          // background result is null in every case.
          byte[] data = AmfSerializer.serialize(treeAmf);
          ContentValues values = new ContentValues();
          // The row is rewritten with its existing id, association id and version, so only the
          // serialized tree data changes.
          values.put("id", Integer.valueOf(record.id));
          values.put("tree_asso_id", Integer.valueOf(record.assoId));
          values.put("tree_version", Integer.valueOf(record.version));
          values.put("tree_data", data);
          treeDao.updateRow(record.id, values);
          // A pearl row with the same key is optional; when present, its own copy of the tree data
          // gets the same title.
          PearlRecord record3 = (PearlRecord)pearlDao.findById(treeKey);
          if(record3 != null) {
            TreeAmf treeAmf2 = record3.toAmf();
            treeAmf2.title = title;
            byte[] data2 = AmfSerializer.serialize(treeAmf2);
            PearlRecord record4 = record3.withData(data2);
            ContentValues values2 = PearlDao.toValues(record4);
            pearlDao.updateRow(record4.id, values2);
          }
        }
        catch(IOException e) {
          PearlUtils.logObject("unable to set tree name");
        }
        finally {
          // Both databases are closed in finally, whether the update succeeded or failed.
          treeDao.close();
          pearlDao.close();
        }
        return null;
      case 2:
        Void[] argsA0 = (Void[])args;
        OfflinePearl offlinePearl = (OfflinePearl)this.extra;
        PearlAmf pearlAmf = (PearlAmf)this.payload;
        OfflinePearlCreationService service = (OfflinePearlCreationService)this.input;
        OfflinePearl result = null;
        try {
          byte[] data3 = AmfSerializer.serialize(pearlAmf);
          // Rebuilds the offline pearl with the same id, title, type, cache flag and resource info
          // but newly serialized data, then overwrites its row by pearl id.
          OfflinePearl createdPearl = new OfflinePearl(
                  offlinePearl.pearlId,
                  offlinePearl.title,
                  offlinePearl.pearlType,
                  offlinePearl.isCached ? 1 : 0,
                  offlinePearl.resourceInfo, data3);
          result = createdPearl;
          OfflinePearlDao dao = OfflinePearlDao.getInstance(service);
          dao.openDatabase();
          try {
            dao.updateRow(offlinePearl.pearlId, OfflinePearlDao.toContentValues(createdPearl));
          }
          finally {
            dao.close2();
          }
        }
        catch(IOException e) {
          // On serialization failure no row is written and null is returned to onPostExecute.
          PearlUtils.logTaggedReversed(pearlAmf, "unable to serialize pearl data");
          result = null;
        }
        return result;
      case 3:
        Void[] argsA2 = (Void[])args;
        ItemSet newPearls = ((HasItemSet)this.payload).getItemSet();
        // Kept so onPostExecute can filter the returned list through this same set.
        this.input = newPearls;
        List<String> allSerializedItems = newPearls.getAll();
        return allSerializedItems;
      case 4:
        Void[] argsA3 = (Void[])args;
        PearlDroidApplication application2 = SessionManager.instance.application;
        String arg1 = (String)this.input;
        ResourceInfo cacheInput = (ResourceInfo)this.payload;
        OfflinePearlDao dbHelper = OfflinePearlDao.getInstance(application2);
        dbHelper.openDatabase();
        try {
          // A null title falls back to the resource name.
          String title2 = (arg1 != null) ?
              arg1 : cacheInput.name;
          // Inserted with type value 2 and not cached, then read back by the generated id before
          // the finally block closes the database.
          long id = dbHelper
              .insertPearl(title2, cacheInput, 2, false);
          return (OfflinePearl)dbHelper.findById(id);
        }
        finally {
          dbHelper.close2();
        }
      default:
        Integer[] argsA = (Integer[])args;
        PearlDroidApplication app = SessionManager.instance.application;
        // Reads the upload data for the first id passed to execute; onPostExecute treats a null
        // result as nothing stored.
        app.version.Dispatcher store = new app.version.Dispatcher(app, 1);
        return store.getUrlUploadData(argsA[0]);
    }
  }

  /**
   * Gets the value returned by doInBackground and continues the flow for the same kind.
   */
  @Override
  public final void onPostExecute(Object result) {
    int kind = this.kind;
    Object extra = this.extra;
    Object payload = this.payload;
    switch(kind) {
    case 0:
      PearlUtils.logSingle("requestPromoPrompt with result", result);
      PromoManager promo = (PromoManager)extra;

      // When this check fails, the result is only logged and no promo is requested.
      if(C_2.H()) {
        boolean shouldPromote = ((Boolean)result).booleanValue();

        // A true result builds a local offline promo prompt with id 50 from string resources, and
        // it is shown only if an activity is current.
        if(shouldPromote) {
          PromoPromptAmf prompt = new PromoPromptAmf();
          Context context = SessionManager.instance.currentActivity;

          if(context != null) {
            Resources resources = context.getResources();
            prompt.imageUrl = resources.getString(2131624872);
            prompt.message = resources.getString(2131624926);
            prompt.title = resources.getString(2131624927);
            prompt.promptId = 50;

            Dispatcher promoPrompt = new Dispatcher(prompt, 0);
            promo.displayPrompt(promoPrompt);
          }
        }
        else {
          // Otherwise the server is asked for a prompt with a null first argument and the
          // application's normalized locale code, and PromoCallback kind 0 displays whatever
          // prompt it returns.
          AmfBridge userCache = CacheHolder.instance.userCache;
          Object[] arr = new Object[2];
          arr[0] = null;
          int localeCode = AppUtils.normalizeLocale(AppUtils.getLocaleCode(((SessionManager)payload).application));
          PromoCallback listener = new PromoCallback(promo, 0);
          AmfServiceClient launchTask = C_2.D("androidApplicationDidLaunchAndMayDisplayPrompt", listener, false);
          arr[1] = localeCode;
          launchTask.execute(arr);
        }
      }
      else {
        PearlUtils.logSingle("requestPromoPrompt : user not connected: not displaying promo.");
      }

      return;
      case 1:
        Void unused = (Void)result;
        PearlUtils.logSingle("tree title updated");
        // After the local rename, the same node id and title are sent with the stored user through
        // AmfBridge.
        AmfBridge.setTreeTitleWithCheck(((UserAmf)extra), ((NodeId)this.input), ((String)payload), null);
        return;
      case 2:
        Object[] str = new Object[2];
        str[0] = "createNodeAndAddToDropzone";
        Object[] logParams = new Object[2];
        logParams[0] = "pearl created";
        OfflinePearl result4 = (OfflinePearl)result;
        logParams[1] = result4;
        str[1] = result4;
        PearlUtils.logSingle(logParams);
        OfflinePearlCreationService svc = (OfflinePearlCreationService)this.input;
        int defaultResult = OfflinePearlCreationService.DEFAULT_RESULT;
        PearlUtils.logSingle(str);
        // Starts AddNodeToDropzoneService from the creation service and passes the pearl under the
        // OFFLINE_PEARL extra.
        Intent intentA = new Intent(svc, AddNodeToDropzoneService.class);
        intentA.putExtra("OFFLINE_PEARL", result4);
        svc.startService(intentA);
        return;
      case 3:
        Object[] statsParams = new Object[2];
        ItemSet itemSet = (ItemSet)this.input;
        // Filters the background URL list through the stored ItemSet, then sends the current
        // user's key and the filtered URLs to sendStatsd, with MultiCallback holding the arrival
        // URLs and the item source.
        ArrayList<String> filteredUrls = itemSet.filter((List)result);
        ArrivalUrls arrivalUrls = (ArrivalUrls)extra;
        HasItemSet itemSource = (HasItemSet)payload;
        AmfBridge contentCache = CacheHolder.instance.contentCache;
        statsParams[0] = SessionManager.instance.currentUser.key;
        statsParams[1] = filteredUrls;
        C_2.D("sendStatsd", new MultiCallback(arrivalUrls, itemSource), false).execute(statsParams);
        return;
      case 4:
        Object[] log = new Object[2];
        log[0] = "created offline pearl";
        OfflinePearl result2 = (OfflinePearl)result;
        log[1] = result2;
        PearlUtils.logSingle(log);
        PearlListener listener3 = (PearlListener)extra;
        // Passes the inserted pearl read back in the background to the listener.
        listener3.onPearlReady(result2);
        return;
      default:
        UrlUploadItem item = (UrlUploadItem)result;
        DownloadCallback callback2 = (DownloadCallback)this.input;
        // With stored data, a DatabaseTask runs for the item id, the callback is told that work
        // started, and a FileCacheTask gets this task and the item.
        if(item != null) {
          DatabaseTask task = new DatabaseTask("DocumentOpenHelper", 2);
          Integer[] argsArr0 = { item.id };
          task.execute(argsArr0);
          PearlUtils.logSingle("Found urlUploadData", item);
          callback2.onStarted();
          FileCacheTask fileCacheTask = new FileCacheTask(this, item);
          fileCacheTask.execute(new Void[0]);
        }
        else {
          // With no stored data, the document is prepared for the page in the activity, using the
          // same callback.
          PearlUtils.logSingle("No UrlUploadData found, will download and open doc.");
          BaseFragmentActivity activity = (BaseFragmentActivity)extra;
          EditablePage page = (EditablePage)payload;
          android.support.v4.media.session.a_2.prepareDocumentFile(activity, page, null, null, callback2);
        }
        return;
    }
  }
}
