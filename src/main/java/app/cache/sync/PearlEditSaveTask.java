/*
 * Saves an edited pearl's content locally, then on the service. In the background it opens the
 * tree cache and, in one transaction, marks the matching neighbour entry of the stored record and
 * writes the reserialized record back. It then stores the title for contentUrl when one is given.
 * onPostExecute then calls savePearlEditedTitleAndContent with the same ids and arguments, so the
 * remote call is made only after the local write has finished.
 */
package app.cache.sync;

import android.database.sqlite.SQLiteDatabase;

import amf.service.AmfBridge;

import app.assertions.Assertions;
import app.background.SelectableTask;
import app.cache2.PearlDao;
import app.cache2.PearlRecord;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.storage.TreeStore;
import app.tree.NodeId;

import com.lansano.api.amf.AmfSerializer;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.pearldroid.application.PearlDroidApplication;

import pelnodor.PelnoDorCallback;

import java.io.IOException;
import java.util.List;

public final class PearlEditSaveTask extends SelectableTask {

   public final NodeId treeId;
   public final NodeId pearlId;
   public final String sourceName;
   public final String contentUrl;
   public final int editMode;
   public final PelnoDorCallback callback;
   public final AmfBridge editController;

   public PearlEditSaveTask(AmfBridge editController, NodeId treeId, NodeId pearlId, String contentUrl, String sourceName, int editMode, PelnoDorCallback callback) {
      super("CachedAmfTreeService", 0);
      this.editController = editController;
      this.treeId = treeId;
      this.pearlId = pearlId;
      this.contentUrl = contentUrl;
      this.sourceName = sourceName;
      this.editMode = editMode;
      this.callback = callback;
   }

   @Override
   public final Object doInBackground(Object... params) {
      PearlDroidApplication application = SessionManager.instance.application;
      TreeStore treeCacheManager = new TreeStore(application, 1);
      // Both ids are narrowed to int. The record is looked up by the pearl id, and neighbours are
      // matched against the tree id.
      int treeIdValue = (int)treeId.value;
      int pearlIdValue = (int)pearlId.value;
      PearlDao pearlDao = treeCacheManager.getTreeCache();
      try {
         SQLiteDatabase database = (SQLiteDatabase) pearlDao.database;
         database.beginTransaction();
         long recordId = pearlIdValue;
         try {
            PearlRecord record = (PearlRecord) pearlDao.findById(recordId);
            // A missing record leaves the cache unchanged, but the transaction is still marked
            // successful and the remote save still runs.
            if(record != null) {
               TreeAmf treeAmf = record.toAmf();
               Assertions.checkNotNull(treeAmf.neighbours);
               for(PearlAmf pearlAmf : (List<PearlAmf>) treeAmf.neighbours) {
                  if(pearlAmf.id == treeIdValue) {
                     // Only the first neighbour with a matching id is changed.
                     pearlAmf.contentType = 20;
                     pearlAmf.contentState = 0;
                     break;
                  }
               }
               PearlRecord updated = record.withData(AmfSerializer.serialize(treeAmf));
               pearlDao.updateRow(updated.id, PearlDao.toValues(updated));
            }
         } catch(IOException e) {
            PearlUtils.logObject("unable to save pearl content");
         }
         database.setTransactionSuccessful();
         database.endTransaction();
      } finally {
         pearlDao.close();
      }
      if(contentUrl != null)
         treeCacheManager.setPearlTitle(contentUrl, treeIdValue, pearlIdValue);
      return null;
   }

   @Override
   public final void onPostExecute(Object result) {
      PearlUtils.toLogString("pearl edited content saved");
      editController.savePearlEditedTitleAndContent(treeId, pearlId, contentUrl, sourceName, editMode, callback);
   }
}
