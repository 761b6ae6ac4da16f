/*
 * Hosts the node-info reader, a pager of node pages driven by a NodeInfoController, together with
 * the appear and remove animations around it. createController builds the controller from the
 * arguments, and createView inflates the layout and finds the pager. bindControllerView then picks
 * the starting page, builds the adapter through initializeViewPager and fills the element info for
 * that page. refreshControllerView reacts to controller state: it shows or dismisses a loading
 * dialog, opens a pending document or image in an external viewer, and finishes a deferred page
 * update once the page is ready. The animation hooks pass views through resolveContainer and hide
 * or show the navigation buttons when ViewUtils.useScaledOffset is set. While the view is bound,
 * the controller is published in NodeInfoController.current, and D clears it.
 */
package app.editor;

import app.notification2.ProgressViews;

import app.graph.node.PageCache;

import app.database.table.BaseNodeInfoFragment;

import actions.Action;
import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.animation2.FakeDragAnimator;
import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.async.LinkRouter;
import amf.service.AmfBridge;
import app.callbacks.MultiCallback;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.database.table.PageContentFragment;
import app.dispatch3.MultiTypeWorker;
import app.net2.DrawableUtils;
import app.gesture.SelectionEventHandler;
import app.navigation2.RecyclerChildHelper;
import app.notification.GlActivityConfig;
import app.notification2.TreeEntry;
import app.pincode.ConfirmDialog;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.NoteHolder;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.ScrapNode;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import panel.ReturnToGLActivityAction;
import touch.TouchInterceptor;

import androidx.fragment.app.G_2;
import androidx.fragment.app.M_2;
import androidx.fragment.app.q_2;

import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.nodeinfo.util.FrameLayoutCustom;
import com.lansano.pearldroid.ui.nodeinfo.viewpager.NodeInfoViewPager;
import com.lansano.view.PTViewPager;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.InfoPanelWatcher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class NodeInfoFragment extends AutoControllerFragment<NodeInfoController> {
   public NodeInfoViewPager viewPager;
   /**
    * Replaced every time initializeViewPager runs; onOpenAnimationEnd notifies whichever adapter
    * is current.
    */
   public NodeInfoPagerAdapter pagerAdapter;
   /**
    * Created in createView around the custom frame layout and installed as that frame's touch
    * interceptor.
    */
   public TouchInterceptor touchInterceptor;
   /**
    * Non-null only while a loading dialog is shown; every dismissal also nulls it, so the next
    * loading period creates a new dialog instead of stacking one.
    */
   public ProgressDialog progressDialog;

   /**
    * With useScaledOffset set, returns an inner child found by id, which is null if the view lacks
    * that id; otherwise returns the view itself. Every animation hook routes its view through
    * here, so both layouts are handled the same way.
    */
   public static View resolveContainer(View view) {
      if(ViewUtils.useScaledOffset) {
         view = view.findViewById(2131231186);
      }

      return view;
   }

   /**
    * Only acts for a ScrapNode whose item is non-null with a positive noteCount; any other node, a
    * null item or a zero count does nothing. The two NodeIds are built from noteCount and
    * followingCount, in that order, and passed to execute.
    */
   public static void sendReadRecommendedPearl(TreeNode node) {
      if(node instanceof ScrapNode) {
         MyNetworkItemAmf item = ((ScrapNode)node).item;
         if(item != null && item.noteCount > 0L) {
            SessionManager.instance.pollingManager.getClass();
            AmfBridge store = CacheHolder.instance.store;
            Object[] ids = new Object[2];
            long noteCount = item.noteCount;
            ids[0] = new NodeId(noteCount);
            long followingCount = item.followingCount;
            ids[1] = new NodeId(followingCount);
            C_2.D("onReadRecommendedPearl", new MultiCallback(item, 19), false).execute(ids);
         }
      }

   }

   /**
    * Removes up to two overlay children, each found by id, from their parents; an id that is not
    * found is skipped. A null view trips the debug assertion, and because present guards the
    * lookups, it then does no further work.
    */
   public static void removeOverlayViews(View view) {
      boolean present;
      if(view != null) {
         present = true;
      } else {
         present = false;
      }

      DebugAssert.assertNotNull(view);
      if(present) {
         View overlay = view.findViewById(2131231583);
         if(overlay != null) {
            ((ViewGroup)overlay.getParent()).removeView(overlay);
         }

         overlay = view.findViewById(2131231584);
         if(overlay != null) {
            ((ViewGroup)overlay.getParent()).removeView(overlay);
         }
      }

   }

   /** The fragment's view and pager exist. */
   public final boolean isReady() {
      return this.I != null && this.viewPager != null;
   }

   /**
    * Clearing the adapter first detaches the old one before initializeViewPager builds a new
    * adapter over the controller's current pages.
    */
   public final void reloadPager(NodeInfoController nodeController) {
      PearlUtils.toLogString(new Object[]{"triggerViewPagerFragmentUpdate"});
      this.viewPager.setAdapter(null);
      this.initializeViewPager(nodeController);
   }

   /**
    * The order of steps matters. While loading, only the dialog is handled. Otherwise the dialog
    * is dismissed first, and then any pending document and image requests are consumed. The
    * deferred page update at the end runs in both cases.
    */
   @Override
   public final void refreshControllerView(FragmentController controller) {
      NodeInfoController nodeController = (NodeInfoController) controller;
      Activity activity = this.S();
      if(!ViewUtils.useScaledOffset) {
         // Value 7 is the platform's SCREEN_ORIENTATION_SENSOR_PORTRAIT; the lock is skipped in
         // the scaled-offset layout.
         activity.setRequestedOrientation(7);
      }

      LinkRouter loader = nodeController.loadCallbacks;
      boolean loading = loader.initialized;
      NodeInfoViewPager pager = null;
      if(loading) {
         // Only one dialog is created per loading period; a repeat refresh while still loading
         // only logs.
         if(this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this.getBaseActivity(), null, this.u(2131624520));
         } else {
            PearlUtils.toLogString(new Object[]{"progress dialog already displayed !"});
         }
      } else {
         ProgressDialog dialog = this.progressDialog;
         if(dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
         }

         File document = (File)loader.host;
         if(document != null) {
            // read before the pending request is cleared
            String option = (String)loader.state;
            // The pending document is consumed once: host and state are cleared before any viewer
            // is started, so a later refresh does not reopen it.
            loader.host = null;
            loader.state = null;
            BaseFragmentActivity baseActivity = this.getBaseActivity();
            PearlUtils.toLogString(new Object[]{"tryToOpen", document});
            Uri.fromFile(document);
            Uri uri = DrawableUtils.getUriForFile(baseActivity, baseActivity.getString(2131624441), document);
            PackageManager packageManager = baseActivity.getPackageManager();
            Intent query = new Intent();
            query.setAction("android.intent.action.VIEW");
            // The viewer needs FLAG_GRANT_READ_URI_PERMISSION to read the content URI.
            query.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            query.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            query.setDataAndType(uri, android.support.v4.media.session.a_2.getMimeType(baseActivity, uri));
            // The query uses the same action, flags and type as the
            // intent started below, so an empty result means no viewer can handle it.
            List viewers = packageManager.queryIntentActivities(query, PackageManager.MATCH_DEFAULT_ONLY);
            if(viewers.isEmpty()) {
               PearlUtils.toLogString(new Object[]{"Document with uri", uri, "cannot be viewed"});
               // With no viewer available, nothing is started; instead a confirm dialog is shown
               // whose callback carries the saved option string.
               ConfirmDialog.createFromResources(2131624363, 2131624362, 2131624361, new TaggedCallback(option, 2)).e0(baseActivity.k(), "DocumentOpenHelper");
            } else {
               Intent viewIntent = new Intent();
               viewIntent.setAction("android.intent.action.VIEW");
               viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               viewIntent.setDataAndType(uri, android.support.v4.media.session.a_2.getMimeType(baseActivity, uri));
               baseActivity.startActivity(viewIntent);
            }
         }

         PageCache imageRequest = nodeController.pageCache;
         File image = (File)imageRequest.imageFile;
         if(image != null) {
            BaseFragmentActivity baseActivity = this.getBaseActivity();
            Uri imageUri = DrawableUtils.getUriForFile(baseActivity, baseActivity.getString(2131624441), image);
            Intent imageIntent = new Intent("android.intent.action.VIEW");
            imageIntent.setDataAndType(imageUri, "image/png");
            imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            baseActivity.startActivity(imageIntent);
            // The request is cleared only after startActivity returns, so each pending image is
            // opened once.
            imageRequest.imageFile = null;
         }
      }

      // pendingLoad stays true until the current page is ready and the view exists, so later
      // refreshes retry the update; it is cleared only after updateElementInfo has run.
      if(nodeController.pendingLoad) {
         View view = this.I;
         Assertions.checkNotNull(view);
         NodeItem item = nodeController.getPage(nodeController.currentIndex);
         boolean found;
         if(item != null) {
            found = true;
         } else {
            found = false;
         }

         Assertions.checkTrue(found);
         if(item != null && item.isReady()) {
            if(view == null) {
               PearlUtils.toLogString(new Object[]{"View is null, awaiting for available view."});
            } else {
               this.updateElementInfo(view, item);
               nodeController.pendingLoad = false;
               ViewTreeObserver observer = view.getViewTreeObserver();
               ControlledFragment fragment = nodeController.findFragment();
               if(fragment != null) {
                  // pager stays null when the controller has no fragment, and FakeDragAnimator
                  // then receives null.
                  pager = ((NodeInfoFragment)fragment).viewPager;
               }

               // The animator is attached to the view's tree observer as a global layout listener
               // rather than run immediately.
               observer.addOnGlobalLayoutListener(new FakeDragAnimator(pager, view));
            }
         }
      }

   }

   /**
    * Writes the panel configuration for the current node through ViewUtils.fillPanelConfig from
    * the controller's animParams. A null controller does nothing at all; null params or a blocking
    * action only log.
    */
   public final void updateAnimationParams() {
      if(this.controller != null) {
         ActionList animParams = this.controller.animParams;
         if(animParams != null) {
            HashSet actions = animParams.actions;
            // the parameters are only updated when no action of type 1 or 3 is pending
            boolean blocked = false;
            Iterator iterator = actions.iterator();
            while(iterator.hasNext()) {
               // Two separate scans: for example, a set with action types 2 and 3 passes this scan
               // but is blocked by the second one.
               if(((Action)iterator.next()).type == 1) {
                  blocked = true;
                  break;
               }
            }

            if(!blocked) {
               Iterator iterator2 = actions.iterator();
               while(iterator2.hasNext()) {
                  if(((Action)iterator2.next()).type == 3) {
                     blocked = true;
                     break;
                  }
               }
            }

            if(!blocked) {
               Object[] message = new Object[3];
               message[0] = "updated animation params for node";
               TreeNode node = this.controller.currentNode();
               message[1] = node;
               message[2] = animParams;
               ViewUtils.fillPanelConfig(animParams, node, this.getBaseActivity());
               PearlUtils.toLogString(message);
               return;
            }
         }

         PearlUtils.logSerializable("not updating animation params");
      }
   }

   /**
    * Clears the session's selected item and the static current controller before the superclass
    * runs, so neither keeps pointing at this reader.
    */
   @Override
   public final void D() {
      PearlUtils.toLogString(new Object[]{"On destroy"});
      SelectionEventHandler handler = SessionManager.instance.selectionEventHandler;
      if(handler != null) {
         handler.selectedItem = null;
      }

      NodeInfoController.current = null;
      super.D();
   }

   /**
    * With useScaledOffset set, only the animation params refresh at the end runs. Otherwise the
    * logo is shown unless the node is premium-only. The progress bar is then hidden with max 100
    * and the content view shown. For an editable page, both views are handed to the current
    * BaseNodeInfoFragment's upload progress holder.
    */
   public final void updateElementInfo(View view, NodeItem item) {
      PearlUtils.toLogString(new Object[]{"updateElementInfo", item});
      if(!ViewUtils.useScaledOffset) {
         BaseFragmentActivity baseActivity = this.getBaseActivity();
         if(!BaseNodeInfoFragment.isPremiumOnly(item.node)) {
            android.support.v4.media.session.a_2.setVisibilityIfPresent(view, 0);
            android.support.v4.media.session.a_2.showLogo(baseActivity, view, item, this.controller);
         }

         NodeInfoController nodeController = this.controller;
         ProgressBar progressBar = (ProgressBar)view.findViewById(2131231884);
         progressBar.setVisibility(View.GONE);
         progressBar.setMax(100);
         View contentView = view.findViewById(2131231395);
         contentView.setVisibility(View.VISIBLE);
         TreeNode node = nodeController.currentNode();
         if(node instanceof EditablePage) {
            PageModel model = ((EditablePage)node).model2;
            q_2 fragment = nodeController.currentFragment();
            if(fragment instanceof BaseNodeInfoFragment) {
               // The holder receives the same bar and content view that were just reset above.
               ProgressViews progressViews = ((BaseNodeInfoFragment)fragment).uploadProgress;
               progressViews.progressBar = progressBar;
               progressViews.contentView = contentView;
               model.getClass();
            }
         }
      }

      this.updateAnimationParams();
   }

   /**
    * Dismisses and clears the loading dialog along with the view, so a later refresh starts from
    * no dialog.
    */
   @Override
   public final void E() {
      PearlUtils.toLogString(new Object[]{"On destroy view"});
      ProgressDialog dialog = this.progressDialog;
      if(dialog != null) {
         dialog.dismiss();
         this.progressDialog = null;
      }

      super.E();
   }

   /**
    * MODE is always saved. In detail mode, the ids come from the first page at or after
    * currentIndex that is not ready, and an out-of-range index saves only MODE. Otherwise the ids
    * are copied from the arguments. Any NullPointerException while reading them is logged, and
    * whatever was already put in the bundle is kept.
    */
   @Override
   public final void J(Bundle outState) {
      if(this.controller != null) {
         NodeInfoController nodeController = this.controller;
         BaseBundle arguments = nodeController.arguments;
         outState.putSerializable("MODE", nodeController.mode);

         try {
            if(nodeController.detailEnabled) {
               List pages = nodeController.pages;
               if(pages != null) {
                  int index = nodeController.currentIndex;
                  if(index >= 0 && index < pages.size()) {
                     NodeItem item = nodeController.getPage(nodeController.currentIndex);
                     if(item.isReady()) {
                        int position = nodeController.currentIndex;
                        // With pages ready, ready, not ready and currentIndex 0, position advances
                        // to 2; if every page is ready, the loop stops on the last page and the
                        // assertion below fails.
                        for(item = nodeController.getPage(position); item.isReady() && position + 1 < pages.size(); item = nodeController.getPage(position)) {
                           ++position;
                        }
                     }

                     boolean notReady;
                     if(!item.isReady()) {
                        notReady = true;
                     } else {
                        notReady = false;
                     }

                     Assertions.checkTrue(notReady);
                     TreeNode node = item.node;
                     PearlTree tree = node.model;
                     // The long values are narrowed by an int cast, which keeps only their low 32
                     // bits.
                     outState.putInt("NODE_ID", (int)node.modifiedAt.value);
                     // Decision nodes take TREE_ID from their item's parent tree and write no
                     // ASSO_ID; other nodes take both TREE_ID and ASSO_ID from the node's model.
                     if(node.isDecisionNode()) {
                        outState.putInt("TREE_ID", ((NoteHolder)node).getItemData().pearl.parentTree.treeId);
                     } else {
                        outState.putInt("TREE_ID", (int)tree.getHitCount().value);
                        outState.putInt("ASSO_ID", (int)tree.getOwnerId().value);
                     }
                  }
               }
            } else {
               outState.putInt("NODE_ID", arguments.getInt("NODE_ID"));
               outState.putInt("TREE_ID", arguments.getInt("TREE_ID"));
               outState.putInt("ASSO_ID", arguments.getInt("ASSO_ID"));
            }
         } catch (NullPointerException exception) {
            PearlUtils.logObject("NPE on saveState " + outState);
         }
      }

      super.J(outState);
   }

   /**
    * Inflates the root, inflates a second layout into the inner LinearLayout, wraps the custom
    * frame in a TouchInterceptor and stores the pager, which isReady and every pager method depend
    * on.
    */
   @Override
   public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
      Activity activity = this.S();
      if(!ViewUtils.useScaledOffset) {
         activity.setRequestedOrientation(7);
      }

      View root = (ViewGroup)inflater.inflate(2131427524, container, false);
      inflater.inflate(2131427487, (LinearLayout)root.findViewById(2131231186));
      FrameLayoutCustom frame = (FrameLayoutCustom)root.findViewById(2131231410);
      this.touchInterceptor = new TouchInterceptor(frame);
      PearlUtils.toLogString(new Object[]{"configuration", this.u(2131625053)});
      frame.setTouchEventInterceptor(this.touchInterceptor);
      this.viewPager = (NodeInfoViewPager)root.findViewById(2131231411);
      View button = root.findViewById(2131230913);
      if(button != null) {
         button.setOnClickListener(new ButtonClickListener(this, 2));
      }

      return root;
   }

   /**
    * Enables selection, removes the placeholder overlays, and shows navigation when there may be
    * more than one page. It then turns detail mode on, attaches each queued pending entry and
    * notifies the adapter.
    */
   @Override
   public final void onOpenAnimationEnd(View view) {
      PearlUtils.toLogString(new Object[]{"onAppearAnimationDone"});
      SessionManager.instance.selectionEventHandler.isSelectionActive = true;
      removeOverlayViews(view);
      q_2 fragment = this.controller.currentFragment();
      if(fragment != null && fragment instanceof PageContentFragment) {
         PageContentFragment contentFragment = (PageContentFragment)fragment;
         PearlUtils.toLogString(new Object[]{"onAppearAnimationDone"});
      }

      if(ViewUtils.useScaledOffset) {
         List pages = this.controller.pages;
         // A null page list counts as several pages here, matching the showNavigation rule in
         // bindControllerView.
         if(pages == null || pages.size() > 1) {
            View parent = (View)view.getParent();
            View nextButton = (Button)parent.findViewById(2131231188);
            View previousButton = (Button)parent.findViewById(2131231187);
            View imageButton = (ImageButton)parent.findViewById(2131230914);
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.VISIBLE);
         }
      }

      NodeInfoController nodeController = this.controller;
      nodeController.detailEnabled = true;
      // detailEnabled is set before the queued entries are attached.
      for(TreeEntry entry : (LinkedList<TreeEntry>)nodeController.pending) {
         entry.owner.attachEntry(entry.pearl);
      }

      NodeInfoPagerAdapter adapter = this.pagerAdapter;
      synchronized(adapter) {
      }
      adapter.observable.notifyChanged();
   }

   /**
    * Refreshes the animation params for the current node first, then returns to the GL activity.
    */
   @Override
   public final void popBackStack() {
      this.updateAnimationParams();
      ReturnToGLActivityAction.returnToGl();
   }

   /**
    * Hides the root; in scaled mode it also hides the navigation buttons and makes the overlay
    * fully transparent. It then shows the container and starts the helper.
    */
   @Override
   public final void runAnimation(View view, RecyclerChildHelper helper) {
      PearlUtils.toLogString(new Object[]{"onBeforeAppearAnimation"});
      PearlUtils.toLogString(new Object[]{"onBeforeAppearAnimation"});
      view.setVisibility(View.INVISIBLE);
      if(ViewUtils.useScaledOffset) {
         Button nextButton = (Button)((View)view.getParent()).findViewById(2131231188);
         Button previousButton = (Button)((View)view.getParent()).findViewById(2131231187);
         ((ImageButton)((View)view.getParent()).findViewById(2131230914)).setVisibility(View.GONE);
         nextButton.setVisibility(View.GONE);
         previousButton.setVisibility(View.GONE);
         ((View)view.getParent()).findViewById(2131231185).setAlpha(0.0F);
      }

      View container = resolveContainer(view);
      TreeNode node = this.controller.node;
      Assertions.checkNotNull(container);
      Assertions.checkNotNull(node);
      container.setVisibility(View.VISIBLE);
      helper.start();
   }

   /**
    * Only when a current fragment exists does it show the container and start the worker;
    * otherwise the worker is never started.
    */
   @Override
   public final void resetRegistry(MultiTypeWorker worker) {
      PearlUtils.toLogString(new Object[]{"onBeforeRemoveAnimation"});
      if(this.controller.currentFragment() != null) {
         View container = resolveContainer(this.I);
         TreeNode node = this.controller.currentNode();
         Assertions.checkNotNull(container);
         Assertions.checkNotNull(node);
         container.setVisibility(View.VISIBLE);
         worker.start();
      }
   }

   /**
    * Removes the placeholder overlays from the fragment's own view once removal is done.
    */
   @Override
   public final void onAnimationCleanup() {
      PearlUtils.toLogString(new Object[]{"onRemoveAnimationDone: removing placeholder"});
      removeOverlayViews(this.I);
   }

   /**
    * The superclass animates the resolved inner container in the scaled-offset layout.
    */
   @Override
   public final void playAppearAnimation(View view, ActionList animParams) {
      view = resolveContainer(view);
      super.playAppearAnimation(view, animParams);
   }

   /**
    * The superclass animates the resolved inner container in the scaled-offset layout.
    */
   @Override
   public final void playOpeningAnimation(View view) {
      view = resolveContainer(view);
      super.playOpeningAnimation(view);
   }

   /**
    * A null animParams is replaced by an empty ActionList.
    */
   @Override
   public final void performAnimation(ActionList animParams, AnimationEndListener listener) {
      q_2 fragment = this.controller.currentFragment();
      if(fragment != null && fragment instanceof PageContentFragment) {
         View webView = ((PageContentFragment)fragment).contentWebView;
         if(webView != null) {
            webView.setBackgroundColor(Color.TRANSPARENT);
         }
      }

      View view = this.I;
      if(ViewUtils.useScaledOffset) {
         Assertions.checkNotNullWithMessage(view, "view is null");
         View parent = (View)view.getParent();
         Assertions.checkNotNullWithMessage(parent, "parentView is null");
         View nextButton = (Button)parent.findViewById(2131231188);
         View previousButton = (Button)parent.findViewById(2131231187);
         View imageButton = (ImageButton)parent.findViewById(2131230914);
         nextButton.setVisibility(View.GONE);
         previousButton.setVisibility(View.GONE);
         imageButton.setVisibility(View.GONE);
      }

      if(animParams == null) {
         PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
         animParams = ActionList.empty();
      }

      // Each params object animates once: performed is set before C_2.U runs, so a second call
      // with the same params calls the listener at once with null. setAnimating(true) runs in both
      // branches.
      if(animParams.performed) {
         this.setAnimating(true);
         PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
         listener.onAnimationEnd(null);
      } else {
         this.setAnimating(true);
         animParams.performed = true;
         C_2.U(this.getBaseActivity(), resolveContainer(view), animParams, listener);
      }
   }

   /**
    * Each fragment's controller is built from its own arguments bundle.
    */
   @Override
   public final FragmentController createController(Bundle arguments) {
      return new NodeInfoController(arguments);
   }

   /**
    * Publishes the controller, wires navigation in scaled mode, unpauses the GL activity's config
    * and then picks the starting page index.
    */
   @Override
   public final void bindControllerView(FragmentController controller, View view) {
      NodeInfoController nodeController = (NodeInfoController) controller;
      NodeInfoController.current = nodeController;
      PearlUtils.toLogString(new Object[]{"initialize"});
      Assertions.checkNotNull(view);
      int initialIndex = 0;
      if(ViewUtils.useScaledOffset) {
         View overlay = view.findViewById(2131231185);
         if(overlay != null) {
            overlay.setOnClickListener(new ButtonClickListener(this, 0));
         }

         List pages = this.controller.pages;
         boolean showNavigation;
         // A null page list shows navigation; only a known list of zero or one page hides it.
         if(pages != null && pages.size() <= 1) {
            showNavigation = false;
         } else {
            showNavigation = true;
         }

         View nextButton = (Button)view.findViewById(2131231188);
         View previousButton = (Button)view.findViewById(2131231187);
         View imageButton = (ImageButton)view.findViewById(2131230914);
         if(nextButton != null) {
            nextButton.setOnClickListener(new PageNavClickListener(this, 0));
            nextButton.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
         }

         if(previousButton != null) {
            previousButton.setOnClickListener(new PageNavClickListener(this, 1));
            previousButton.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
         }

         if(imageButton != null) {
            imageButton.setOnClickListener(new ButtonClickListener(this, 1));
            imageButton.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
         }
      }

      view.findViewById(2131231402).setVisibility(View.GONE);
      this.controller.getClass();
      BaseFragmentActivity currentActivity = SessionManager.instance.currentActivity;
      if(currentActivity != null) {
         GlActivityConfig config = ((GLActivity)currentActivity).config;
         if(config != null) {
            config.paused = false;
         }
      }

      // For a root tree the index is the node's own position. Otherwise one page gives 0, two or
      // three pages use the node's position, and exactly four gives -1. More than four searches
      // only the middle pages, skipping two at each end, and adds 2 back; for example, six pages
      // with the node at index 3 give subList(2,4) index 1, so 3.
      NodeInfoController current = this.controller;
      if(current.node.model.isCurrentUserRoot()) {
         TreeNode node = current.node;
         initialIndex = current.getPageNodes().indexOf(node);
      } else {
         TreeNode node = current.node;
         ArrayList pageNodes = current.getPageNodes();
         Assertions.checkTrue(!pageNodes.isEmpty());
         int size = pageNodes.size();
         if(size != 1) {
            if(size < 4) {
               initialIndex = pageNodes.indexOf(node);
            } else if(size > 4) {
               initialIndex = pageNodes.subList(2, size - 2).indexOf(node) + 2;
            } else {
               initialIndex = -1;
            }
         }
      }

      // A negative index still builds the pager, then closes the reader by returning to the GL
      // activity.
      if(initialIndex < 0) {
         NodeInfoController reader = this.controller;
         resolveContainer(view);
         this.initializeViewPager(reader);
         PearlUtils.logSerializable("Initial index negative, closing reader : " + initialIndex);
         ReturnToGLActivityAction.returnToGl();
      } else {
         // The index is stored before the pager is built, because initializeViewPager reads
         // controller.currentIndex to pick the first item.
         this.controller.updateIndex(initialIndex);
         NodeInfoController reader = this.controller;
         resolveContainer(view);
         this.initializeViewPager(reader);
         sendReadRecommendedPearl(this.controller.node);
         View container = resolveContainer(view);
         NodeInfoController updated = this.controller;
         this.updateElementInfo(container, updated.getPage(updated.currentIndex));
      }
   }

   /**
    * Builds a fresh adapter over the controller's pages and jumps straight to currentIndex without
    * smooth scrolling. It also installs an InfoPanelWatcher holding this fragment and the
    * controller as the page-change listener, replacing any earlier adapter and listener.
    */
   public final void initializeViewPager(NodeInfoController nodeController) {
      PearlUtils.toLogString(new Object[]{"initializeViewPager"});
      this.viewPager.setPageMargin(this.s().getDimensionPixelSize(2131100133));
      ArrayList pages = nodeController.pages;
      NodeInfoPagerAdapter adapter = this.pagerAdapter = new NodeInfoPagerAdapter(nodeController, this.n(), pages, this.controllerId);
      this.viewPager.setAdapter(adapter);
      String label = "currentIndex";
      int index = this.controller.currentIndex;
      PearlUtils.toLogString(new Object[]{label, index});
      PTViewPager pager = this.viewPager;
      pager.populatePending = false;
      pager.setCurrentItemInternal(index, 0, false, false);
      pager = this.viewPager;
      InfoPanelWatcher listener = new InfoPanelWatcher();
      listener.target = this;
      listener.pollMillis = 0;
      listener.owner = nodeController;
      pager.setOnPageChangeListener(listener);
   }

   public final void registerWithActivity() {
      G_2 fragmentManager = this.S().k();
      fragmentManager.getClass();
      androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
      transaction.e(this);
      transaction.d(false);
      androidx.fragment.app.a_2 followUp = new androidx.fragment.app.a_2(fragmentManager);
      followUp.b(new M_2(7, this));
      followUp.d(false);
   }
}
