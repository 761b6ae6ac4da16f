/*
 * Carries the result of four unrelated async operations back through one ResultCallback, with kind
 * picking the branch in both onSuccess and fail. Each branch casts the four Object slots to the
 * types it needs, so a caller must pair the right objects with the right kind or the cast fails
 * when the callback fires. The publish branch copies the returned pearl data into the page model
 * and the business cache before it marks the controller's publish step and notifies it.
 */
package pelnodor;

import app.dispatch.HashUpdateAction;

import android.os.Handler;

import app.activity.BaseFragmentActivity;
import app.amf.update.UrlDataUpdate;
import app.amf.update.VersionFlagUpdate;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.dispatch4.ActionDispatcher;
import app.editor.NodeInfoFragment;
import app.fragments.ListMenuFragment;
import app.logo.LogoChecker;
import app.net.ResultCallback;
import app.newtree.ItemType;
import app.tasks.DispatchRunnable;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view2.TreeElementsController;
import app.logo.FrameTicker;
import app.util.BitUtils;
import app.webeditor.EditorStep;
import controller.fragment.ControlledFragment;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.url.UrlAmf;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import notifications.NotificationsManager;

import java.util.HashSet;

/**
 * One result callback for four operations chosen by kind. The meaning of holder, value, extra and
 * owner depends on kind: 0 publishes an PelnoDorController, 1 serves a list menu, 2 handles a
 * notification, and any other value handles an avatar upload.
 */
public final class PelnoDorCallback implements ResultCallback {
  /**
   * Untyped slots whose roles change with kind; a wrong type only shows up as a ClassCastException
   * inside onSuccess or fail.
   */
  public final Object holder, value, extra, owner;
  public final int kind;

  public PelnoDorCallback(final Object holder, final Object value, final Object extra, final Object owner, final int kind) {
    this.kind = kind;
    this.holder = holder;
    this.value = value;
    this.extra = extra;
    this.owner = owner;
  }

  @Override
  public final void onSuccess(Object result) {
    switch(kind) {
      case 0: {
        // A null result is allowed here: it skips the model and cache updates but still reports
        // the publish as succeeded.
        final PearlAmf amf = (PearlAmf) result;
        final PelnoDorController step = ((PelnoDorController) owner);

        final String name1 = (String) value;
        // A null title leaves the page untouched; an empty one sets titleMode 2 and any other text
        // sets 1.
        if (name1 != null) {
          step.page.setTitle(name1);
          if (name1.isEmpty()) {
            step.page.titleMode = 2;
          } else {
            step.page.titleMode = 1;
          }
        }

        final String str1 = (String) extra;
        // Only whether extra is null matters: any non-null string resets lastState to the code-0
        // type and marks the upload state USER_EDITED.
        if (str1 != null) {
          final PageModel model28 = step.page.model;
          model28.lastState = app.tree.ItemType.fromCode(0);
          step.page.model.uploadState = app.tree.ItemType.USER_EDITED;
        }

        step.page.dataCache = null;
        final NodeInfoFragment nodeInfoFragment = (NodeInfoFragment) holder;
        // holder is null when the controller's current fragment was not a NodeInfoFragment at
        // construction time.
        if (nodeInfoFragment != null) nodeInfoFragment.registerWithActivity();

        if (amf != null) {
          final PageModel model = step.page.model;
          final UrlAmf imageUrl = amf.imageUrl;
          // A missing image url clears the uploaded logo instead of keeping the old one.
          if (imageUrl == null) {
            model.uploadedLogo = null;
          } else {
            model.uploadedLogo = FrameTicker.fromUrl(imageUrl);
          }

          model.customLogoHash = amf.thumbnail;
          model.editionVersion = amf.revision;
          model.setLogoDisplayType(amf.ordinal);

          final TreeNode page = step.page;
          final NodeId nodeId2 = page.modifiedAt;
          // All four cache updates below are keyed by the page's modifiedAt id and its parent's
          // tree id, so page.parent must be set.
          final NodeId nodeId3 = page.parent.getTreeId();

          final UrlAmf attachmentUrl = amf.imageUrl;
          final UrlDataUpdate action;
          final StringBuilder sb17 = new StringBuilder();
          sb17.append("first attachment url data updated");
          action = new UrlDataUpdate(nodeId2, nodeId3, attachmentUrl, 1);
          android.support.v4.media.session.a_2.updatePearlInBusinessCache(nodeId2, nodeId3, action, sb17.toString());

          final byte[] thumbnail = amf.thumbnail;
          final HashUpdateAction action2;
          final StringBuilder sb18 = new StringBuilder();
          sb18.append("hash updated");
          action2 = new HashUpdateAction(nodeId2, nodeId3, thumbnail, 6);
          android.support.v4.media.session.a_2.updatePearlInBusinessCache(nodeId2, nodeId3, action2, sb18.toString());

          final int ordinal = amf.ordinal;
          final VersionFlagUpdate action3;
          final StringBuilder sb19 = new StringBuilder();
          sb19.append("display scrap as logo updated");
          // The two VersionFlagUpdate entries differ only in their last argument: 1 carries the
          // logo ordinal, 0 the revision.
          action3 = new VersionFlagUpdate(nodeId2, nodeId3, ordinal, 1);
          android.support.v4.media.session.a_2.updatePearlInBusinessCache(nodeId2, nodeId3, action3, sb19.toString());

          final int revision = amf.revision;
          final VersionFlagUpdate action4;
          final StringBuilder sb20 = new StringBuilder();
          sb20.append("edited content version updated");
          action4 = new VersionFlagUpdate(nodeId2, nodeId3, revision, 0);
          android.support.v4.media.session.a_2.updatePearlInBusinessCache(nodeId2, nodeId3, action4, sb20.toString());

          model.updateLogoUrls();

          final TreeNode page2 = step.page;
          if (page2.renderer.viewState != null) page2.renderer.viewState.release();

          // Queued for a logo check only when the model has a user logo and the checker reports
          // the page needs one.
          if (model.hasUserLogo()) {
            final LogoChecker logoChecker = SessionManager.instance.notificationManager;
            if (logoChecker.needsLogoCheck(step.page)) {
              logoChecker.addPageForLogoCheck(step.page);
            }
          }
        }

        // Reached whether or not result was null. new Handler() binds to the calling thread's
        // Looper, so this must run on a thread that has one; the DispatchRunnable of kind 6 fires
        // 2000 ms later.
        new Handler().postDelayed(new DispatchRunnable(this, 6), 2000L);
        // The state is assigned before notifyStateChanged so that whatever it notifies reads
        // STEP_SUCCEEDED.
        step.publishState = EditorStep.STEP_SUCCEEDED;
        step.notifyStateChanged();
        break;
      }
      case 1: {
        final Double n = (Double) result;
        final ItemType type = (ItemType) extra;
        final ActionDispatcher dispatcher = (ActionDispatcher) holder;
        final ListMenuFragment menuFragment = (ListMenuFragment) dispatcher.target;

        // The Double's integer part indexes the table from BitUtils.values(5): a result of 1.7
        // truncates to index 1, and an index outside the table throws.
        final int intValue = BitUtils.values(5)[n.intValue()];

        // Only a looked-up 1 applies access on the tree and pushes the menu node's tree to the GL
        // activity's tree controller; every value, 1 or not, is then passed to showAddContent.
        if (intValue == 1) {
          ((PearlTree) value).applyAccess(type, true);
          final GLActivity glActivity = (GLActivity) SessionManager.instance.currentActivity;
          if (glActivity != null) {
            final PearlTree tree = menuFragment.controller.node.getTree();
            ((TreeElementsController) glActivity.menuController.navigator.value).updateTree(tree);
          }
        }

        ((NavigationDispatcher) owner).showAddContent(menuFragment.getActivity(), menuFragment.controller.node, type.isSpecial(), type.getNode(), menuFragment.controller.origin, intValue);
        ((NavigationDispatcher) owner).unregisterController(menuFragment.controller);
        break;
      }
      case 2: {
        // Unboxed in the if below, so a null result throws there.
        final Boolean b = (Boolean) result;
        final NodeId nodeId = (NodeId) extra;
        final SessionManager manager = SessionManager.instance;
        // The delayed dispatch posted before the call is taken back on both success and failure,
        // before the update event is dispatched.
        manager.poster.cancel();

        final NotificationsManager notificationsManager = manager.pollingManager;
        final String s = (String) value;
        // seenIds is created on first use; being a set, a repeated id is stored once.
        if (notificationsManager.seenIds == null) {
          notificationsManager.seenIds = new HashSet<>();
        }
        notificationsManager.seenIds.add(s);

        // A true result unloads the children of the cached tree for nodeId, if one is cached;
        // false leaves the cache alone.
        if (b) {
          final PearlTree tree = ((TreeManager) manager.getNavigationManager().tertiary).getCachedTree(nodeId);
          if (tree != null) {
            tree.unloadChildren();
          }
        }

        // fail makes this same navigation call, so both outcomes end on it; only success records
        // the seen id and touches the cache.
        manager.eventBus.navigateToWithFlag((NodeId) owner, nodeId, (NodeId) holder, false);
        break;
      }
      default: {
        // result can only be null here; the upload result is applied first, then the service is
        // told it finished.
        final Void noResult = (Void) result;
        AvatarUploadService.applyUploadResult((String) value, (TreeNode) extra, (PageModel) owner);
        ((AvatarUploadService) holder).onUploadFinished();
      }
    }
  }

  /**
   * The exception is never read; each kind only resets or reports its own state.
   */
  @Override
  public final void fail(Exception e) {
    switch (kind) {
      case 0: {
        PearlUtils.toLogString("publish failure");

        final PelnoDorController step = ((PelnoDorController) owner);
        step.publishState = EditorStep.STEP_FAILED;
        step.notifyStateChanged();
        break;
      }
      case 1: {
        final NavigationDispatcher navigationDispatcher = (NavigationDispatcher) owner;
        final ListMenuFragment menuFragment = (ListMenuFragment) ((ActionDispatcher) holder).target;
        final BaseFragmentActivity activity = menuFragment.getActivity();
        final TreeNode node = menuFragment.controller.node;
        final ItemType type = (ItemType) extra;
        // Passes 2 where onSuccess passes the looked-up table value, then unregisters the
        // controller just as success does.
        navigationDispatcher.showAddContent(activity, node, type.isSpecial(), type.getNode(), menuFragment.controller.origin, 2);
        ((NavigationDispatcher) owner).unregisterController(menuFragment.controller);
        break;
      }
      case 2: {
        final SessionManager manager = SessionManager.instance;
        manager.poster.cancel();
        manager.eventBus.navigateToWithFlag((NodeId) owner, (NodeId) extra, (NodeId) holder, false);
        break;
      }
      default: {
        AvatarUploadService service = (AvatarUploadService) holder;
        service.onUploadFailed();
        break;
      }
    }
  }

  /**
   * Publish constructor: kind 0, and holder keeps the current fragment only when it is a
   * NodeInfoFragment, else null, which onSuccess checks.
   */
  public PelnoDorCallback(final PelnoDorController owner, final String value, final String extra) {
    kind = 0;
    this.owner = owner;
    this.value = value;
    this.extra = extra;
    final ControlledFragment currentFragment = owner.getCurrentFragment();
    this.holder = currentFragment instanceof NodeInfoFragment ? currentFragment : null;
  }

  /**
   * Notification constructor: kind 2; value is the id marked as seen, and owner, extra, holder are
   * the three NodeIds handed to navigation in that order.
   */
  public PelnoDorCallback(final String value, final NodeId extra, final NodeId owner, final NodeId holder) {
    kind = 2;
    this.value = value;
    this.extra = extra;
    this.owner = owner;
    this.holder = holder;
  }
}
