/*
 * A page node for uploadable pages that follows a document upload's progress and picks the sprite
 * provider that draws the page. onStatusChanged maps an upload status to an ordinal. Ongoing
 * ordinals refresh the image, start listening and show a ProgressTimer; finishing ordinals stop
 * listening and hand off to onUploadFinished. refreshImage swaps renderThread for a provider built
 * by createNodeState, cancelling the old one, before PageNode queues its Callback. end removes
 * both listeners before the base teardown.
 */
package app.graph.node;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.dispatch.TaskRunnable;
import app.graph.VisualGraph;
import app.log.AppLog;
import app.logo.LogoChecker;
import app.promo.Dispatcher;
import app.sprite.BaseSpriteProvider;
import app.sprite.NodeSpriteProvider;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PageModel;
import app.upload.UploadState;
import app.util.BitUtils;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import download.ProgressListener;
import scene.section.TreeNode;
import scene.section.ViewState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public final class UploadNode extends PageNode implements ProgressListener {
   @SuppressWarnings("synthetic-access")
   @Override
   public void onStatusChanged(int newStatus, Long... data) {
      switch (BitUtils.ordinal(newStatus)) {
         // For these ordinals the indicator exists only if startListeningToProgress built one. It
         // is attached to the graph layer when unselected, and faded in with a duration of 1000
         // when selected.
         case 5:
         case 0:
         case 1:
         case 2:
            refreshImage();
            startListeningToProgress();
            if (this.progressIndicator != null) {
               this.progressIndicator.setPosition(this.position.x, this.position.y);
               if (!selected) {
                  this.scene.drawableView.graphLayer.attachChild(this.progressIndicator, 8);
               }
               else {
                  Animations.fadeIn(this.progressIndicator, 1000);
               }
            }
         break;
         // Only ordinal 3 queues a non-media page for a logo check after finishing.
         case 3:
            stopListeningToProgress();
            onUploadFinished();
            EditablePage page = getPage();
            if (page != null) {
               if (!PageModel.isMediaKind(page.model.kind)) {
                  SessionManager.instance.notificationManager.addPageForLogoCheck(page);
               }
            }
         break;
         // These ordinals only stop listening and finish; any other ordinal is ignored.
         case 4:
         case 6:
            stopListeningToProgress();
            onUploadFinished();
         break;
      }
   }

   @Override
   public final void drawFirstImageAndLoadLogo() {
      // The base placeholder is drawn first; each null check ends early when there is no page.
      super.drawFirstImageAndLoadLogo();
      if (this.viewNode == null) {
         return;
      }
      TreeNode ptNode = this.viewNode.owner;
      if (ptNode == null) {
         return;
      }
      Object content = ptNode.content;
      if (content == null) {
         return;
      }
      // the cast checks that the content is a page
      EditablePage myPage = (EditablePage) content;
   }

   public UploadNode(VisualGraph scene, ViewState vnode) {
      super(scene, vnode);
   }

   public final EditablePage getPage() {
      ViewState vpt = viewNode;
      Assertions.checkNotNullWithMessage(vpt, "vnode is null");
      TreeNode ptNode = vpt.owner;
      Assertions.checkNotNullWithMessage(ptNode, "ptNode is null");
      // A null content passes the cast and returns null, which callers check.
      EditablePage page = (EditablePage) ptNode.content; // NOPMD
      return page;
   }

   public final NodeId getUrlId() {
      EditablePage page = getPage();
      return page != null ? page.model.pearlId : null;
   }

   public final void startListeningToProgress() {
      EditablePage myPage = getPage();
      PageModel model = myPage.model;
      // Only file and media pages have upload progress.
      if (PageModel.isFileKind(model.kind) || PageModel.isMediaKind(model.kind)) {
         NodeId urlId = getUrlId();
         boolean registered;
         if (urlId == null) {
            ScheduledExecutorService executor = DocumentUploadService.scheduler;
            registered = false;
         }
         else {
            // The upload counts as registered only when it has a url id and the upload service has
            // an entry for it.
            registered = DocumentUploadService.uploads.containsKey(urlId);
         }
         if (registered) {
            NodeId registeredUrlId = getUrlId();
            UploadState uploadState = (UploadState) DocumentUploadService.uploads.get(registeredUrlId);
            int retry;
            if (uploadState != null) {
               retry = uploadState.retryCount;
            }
            else {
               AppLog.logWarning(
                     "Trying to retreive progress on a unregistered upload listener : urlId = ",
                     registeredUrlId);
               // -1 stands for the retry count when no state is found.
               retry = -1;
            }
            if (this.progressIndicator != null) {
               // The old timer is detached and unregistered first, so only one timer listens per
               // node.
               this.progressIndicator.detachSelf(true);
               this.progressIndicator.unregisterListener();
            }
            this.progressIndicator = new ProgressTimer(this, retry, getImageWidth(),
                  getImageScale());
         }
         else {
            AppLog.toLogString("listenToProgress");
            NodeId cbUrlId = getUrlId();
            if (cbUrlId != null) {
               // Otherwise this node listens, and later statuses arrive through onStatusChanged.
               DocumentUploadService.registerUploadProgressListener(cbUrlId, this);
            }
         }
      }
   }

   @SuppressWarnings({"unchecked", "rawtypes"})
   public final void onUploadFinished() {
      AppLog.toLogString("onUploadFinished");
      LogoChecker logoChecker = SessionManager.instance.notificationManager;
      NodeId urlId = getUrlId();
      if (urlId != null) {
         Assertions.checkNotNullWithMessage(urlId, "url id is null in onUploadFinished");
         // When the logo checker tracks this url, a callback is added to its per-url set, created
         // on first use; the progress timer is kept in this case.
         if (logoChecker.logoPagesByUrlId.containsKey(urlId)) {
            TaskRunnable callBack = new TaskRunnable(5, this, urlId);
            AppLog.toLogString("registerCallback for urlid", urlId);
            HashMap urlSetsById = logoChecker.urlSetsById;
            if (urlSetsById.get(urlId) == null) {
               urlSetsById.put(urlId, new HashSet<TaskRunnable>());
            }
            ((Set) urlSetsById.get(urlId)).add(callBack);
         }
         else {
            EditablePage page = getPage();
            // Otherwise non-media pages refresh their logo URLs and image, and the timer is
            // removed and cleared.
            if (page != null && !PageModel.isMediaKind(page.model.kind)) {
               page.model.updateLogoUrls();
               refreshImage();
            }
            if (progressIndicator != null) {
               progressIndicator.detachSelf(true);
               progressIndicator.unregisterListener();
               progressIndicator = null;
            }
         }
      }
   }

   public final void stopListeningToProgress() {
      AppLog.toLogString("stopListeningToProgress");
      if (getUrlId() != null) {
         DocumentUploadService.unregisterUploadProgressListener(getUrlId(), this);
      }
   }

   @Override
   public final void end() {
      // Listeners are removed before the base teardown.
      stopListeningToProgress();
      if (this.progressIndicator != null) {
         this.progressIndicator.unregisterListener();
      }
      super.end();
   }

   @Override
   public final void setPosition(float x, float y) {
      super.setPosition(x, y);
      if (this.progressIndicator != null) {
         // Places the timer above the centre by 3/7 of the scaled width: width 140 at scale 0.5
         // gives 140 * 0.5 * 3 / 7 = 30.
         this.progressIndicator.setPosition(x, y - 3 * getImageWidth() * getImageScale() / 7);
         this.progressIndicator.setScale(this.getImageScale());
      }
   }

   public final BaseSpriteProvider createNodeState() {
      EditablePage page = getPage();
      PageModel model = page.model;
      BaseSpriteProvider newState;
      // Checks run in order: scrap, placeholder, display type 3, display type 2 or link, media,
      // file, then the base provider. Example: type 0 on a link page becomes 1 and gets
      // NodeSpriteProvider 3.
      if (page.isScrap()) {
         newState = new BaseSpriteProvider(4, this, page);
      }
      else if (page.placeholder) {
         newState = new NodeSpriteProvider(this, page, 2);
      }
      else {
         // an unset display type (0) counts as 1
         int display = model.logoDisplayType != 0 ? model.logoDisplayType : 1;
         if (display == 3) {
            newState = new NodeSpriteProvider(this, page, 1);
         }
         else if (display == 2
               || PageModel.isLinkKind(model.kind)) {
            newState = new NodeSpriteProvider(this, page, 3);
         }
         else {
            if (PageModel.isMediaKind(model.kind)) {
               newState = new NodeSpriteProvider(this, page, 4);
            }
            else if (PageModel.isFileKind(model.kind)) {
               newState = new NodeSpriteProvider(this, page, 0);
            }
            else {
               newState = new BaseSpriteProvider(4, this, page);
            }
         }
      }
      return newState;
   }

   @Override
   public final Dispatcher createRedrawCommand() {
      return new Dispatcher(renderThread, 26);
   }

   @Override
   public final void refreshImage() {
      BaseSpriteProvider newState = createNodeState();
      // The old provider is cancelled before the new one takes its place as renderThread.
      this.renderThread.onCancelled();
      this.renderThread = newState;
      super.refreshImage();
   }
}
