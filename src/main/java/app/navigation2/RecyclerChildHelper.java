/*
 * Serves several unrelated roles from one class: the final kind picks the role, and the untyped
 * slots first, second and third hold that role's collaborators, which each method casts to the
 * types it expects. The roles include a styled-attribute reader, a RecyclerView child helper that
 * maps indices to child offsets while skipping hidden children, a fragment store keyed by fragment
 * id, a layout measuring helper, and callbacks for bitmap loads, dialogs, medal taps and tree
 * loads. Methods must only be called on an instance built for their role, since a slot holding
 * another type fails its cast with ClassCastException. The static methods and syncTree rebuild
 * which association owns each tree from owner and tree records.
 */
package app.navigation2;

import layout.widgets.LayoutWidget;

import layout.widgets.LayoutContainer;

import layout.solver.MeasureSpecs;

import layout.measure.WidgetMeasurer;

import app.attrs.Styleables;

import app.sync.ViewBackgroundTint;

import app.futures.FutureRegistry;

import app.connection.AppServices;

import app.exec.PostedErrorTask;

import app.post.PostedTask;

import app.worker.BackgroundWorker;

import app.executor.DownloadExecutor;

import app.callbacks.ChainedCallback;

import app.dispatch2.ChildOffsetIndex;

import app.bitmap.PendingBitmapRequest;

import app.bitmap.BitmapTask;

import app.sprite.SpriteUtils;

import fonts.FontLoader;

import app.ui.ViewUtils;

import recycler.ItemHolder;

import app.dispatch.TreeManager;

import app.tree.AssociationUser;
import app.tree.EditablePage;
import app.tree.HierarchyCache;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.TreeNode;
import app.tree.TreeHierarchyNode;


import app.tasks.CompletionListener;
import app.tasks.TaskRequest;
import app.background.TaskResult;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.G_2;
import androidx.fragment.app.H_2;
import androidx.fragment.app.K_2;
import androidx.fragment.app.q_2;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.api.amf.tree.OwnerAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;


import app.sprite.BaseSpriteProvider;
import app.sprite.LogoCallback;
import app.sprite.NodeSpriteProvider;

import app.scoped.DelegateProvider;
import app.scoped.Provider;
import app.defaults.DefaultConfig;
import app.download.ResourceDownloadManager;
import app.tree.loading.LoadListener;
import app.medal.MedalAction;
import app.medal.MedalButton;
import app.sprite.BitmapListener;
import app.bitmap.BitmapRequest;
import result.ResultCallback;
import app.pincode.DialogCallback;
import app.refresh.Refreshable;
import app.viewer.TapHandler;
import app.async.ResultConsumer;
import app.async.Task;
import app.database.PearlUtils;
import app.ui.drawables.DrawableHelper;
import app.version.Dispatcher;
import app.state.UserSpaces;
import app.core.SessionManager;
import notifications.NotificationsManager;
import app.dispatch3.MultiTypeWorker;
import web.UrlParser;
import app.recording.ViewLayoutListener;
import app.note.edit.NoteEditorFragment;
import app.collection2.AnimatedFragment;
import app.velnolix.VelnoLixController;
import app.velnolix.NodeHolder;
import app.avatar.AvatarUploadFragmentBase;
import app.avatar.AbstractAvatarFragment;
import app.scheduler.SchedulerConfig;
import app.storage.EventDatabase;
import app.inject.InstanceProvider;
import app.image.ImageDecoder;
import app.data3.DataHelper;
import app.graph.node.PlaceholderBitmap;
import app.graph.node.PageNode;
import app.metrics.proto.TransportContext;
import app.metrics.proto.TransportTask;
import app.editor.NodeInfoController;
import app.team.TeamMembersFragment;
import app.picks.PicksListController;
import app.util2.ActionPolicy;
import download.DownloadRequest;
import download.ResourceDownloader;
import app.activity.BaseFragmentActivity;
import entries.ListEntry;
import app.encoding.BaseEncoder;
import app.encoding.EncodeException;
import app.encoding.TypeEncoder;
import app.encoding.proto.ProtoEncoderContext;
import controller.fragment.FragmentController;
import controller.fragment.ControlledFragment;
import pool.ObjectPool;
import actions.Action;
import actions.ActionList;
import amf.service.AmfBridge;
import app.util.BitUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

/**
 * Each interface method branches on kind where several roles share it; the slots are public and
 * mutable, and some methods fill them lazily (getFontAttr's TypedValue, syncTree's orphan map).
 */
public final class RecyclerChildHelper implements DelegateProvider, LoadListener, CompletionListener, MedalAction, BitmapListener, ResultCallback, BitmapRequest, DialogCallback, Refreshable, TapHandler, ResultConsumer, TaskRequest, app.tasks.Task {
   /**
    * Set once by a constructor; it decides which switch branch each shared callback takes.
    */
   public final int kind;
   /**
    * The slots mean different things per kind; each constructor and method below says what it
    * stores or reads in them.
    */
   public Object first;
   public Object second;
   public Object third;

   /**
    * Stores the slots exactly as passed; the marker argument only tells this overload apart from
    * the one that takes the slots in another order.
    */
   public RecyclerChildHelper(int kind, Object first, Object second, Object third, boolean marker) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   /**
    * The styles come from set, attrs and defStyleAttr, with 0 as the default style resource; the
    * caller owns the resulting reader and must call recycle when done with it.
    */
   public static RecyclerChildHelper obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
      return new RecyclerChildHelper(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
   }

   /**
    * Walks the hierarchy depth first, using pending as a stack, and hands each visible tree to
    * association unless a nested association root takes over that subtree.
    */
   public static void updateAssociations(AssociationUser association, PearlTree start) {
      NavigationDispatcher dispatcher = association.dispatcher;
      // Children are pushed at the front, so the list acts as a stack and the walk stays depth
      // first.
      ArrayList pending = new ArrayList();
      pending.add(start);

      while(!pending.isEmpty()) {
         PearlTree tree = (PearlTree)pending.remove(0);
         // A null tree or node ends the whole walk, including any entries still pending, not just
         // this branch.
         if (tree == null) {
            break;
         }

         TreeHierarchyNode node = tree.getTreeNode();
         if (node == null) {
            break;
         }

         // Hidden trees are only registered with the association's dispatcher when they belong to
         // another association and the dispatcher does not already know their id; their children
         // are not walked.
         if (node.hidden) {
            if (!association.equals(tree.defaultOwnership) && dispatcher.getTreeByPearlId(tree.getHitCount()) == null) {
               dispatcher.registerTree(tree);
            }
         } else if (tree != start && tree.isAssociationRoot()) {
            updateAssociations(tree.getOwnerAccount(), tree);
         } else {
            // Pushing each child at index 0 reverses them: children A, B, C leave the stack as C,
            // B, A, so C's subtree is walked first.
            Iterator children = node.getChildNotes(true).iterator();

            while(children.hasNext()) {
               PearlTree child = (PearlTree)children.next();
               pending.add(0, child);
            }

            // A tree without an owner is registered with the new dispatcher; a tree owned by
            // another association is moved with attach; a tree already owned here is only logged.
            if (!association.equals(tree.defaultOwnership)) {
               if (tree.defaultOwnership == null) {
                  PearlUtils.toLogString(tree.getDisplayName(), " get in hierarchy for the first time new asso ", association.describe());
                  association.dispatcher.registerTree(tree);
               } else {
                  PearlUtils.toLogString("Change association of ", tree.getDisplayName(), " old asso ", tree.defaultOwnership.describe(), "new asso ", association.describe());
                  association.attach(tree, false);
               }
            } else {
               PearlUtils.toLogString("No change of association for ", tree.getDisplayName(), " old asso ", association.describe(), "");
            }
         }
      }

   }

   /**
    * Walks two roots, the user world tree and the space tree, each time starting from the
    * association that getWorldTree returns at that moment.
    */
   public static void refreshAssociations() {
      UserSpaces spaces = SessionManager.instance.currentUser;
      AssociationUser association = spaces.getWorldTree();
      PearlTree root = spaces.getUserWorld().tree;
      updateAssociations(association, root);
      // The association is fetched again because the first walk can change the user's
      // associations.
      association = spaces.getWorldTree();
      root = spaces.getSpaceTree().tree;
      updateAssociations(association, root);
   }

   /**
    * A resource id is preferred and resolved through DrawableHelper with the stored context;
    * without a value or with id 0 the array resolves the drawable itself.
    */
   public Drawable getDrawableAttr(int index) {
      TypedArray array = (TypedArray)this.third;
      if (array.hasValue(index)) {
         int resourceId = array.getResourceId(index, 0);
         if (resourceId != 0) {
            return DrawableHelper.getDrawable((Context)this.second, resourceId);
         }
      }

      return array.getDrawable(index);
   }

   /**
    * Returns null when the attribute has no font resource or the context is restricted; otherwise
    * loading is left to FontLoader with callback.
    */
   public Typeface getFontAttr(int index, int style, ViewUtils callback) {
      int resourceId = ((TypedArray)this.third).getResourceId(index, 0);
      if (resourceId != 0) {
         // The TypedValue in first is created on the first font lookup and reused by later ones.
         if ((TypedValue)this.first == null) {
            this.first = new TypedValue();
         }

         Context context = (Context)this.second;
         TypedValue value = (TypedValue)this.first;
         if (!context.isRestricted()) {
            return FontLoader.loadFont(context, resourceId, value, style, callback, true);
         }
      }

      return null;
   }

   /**
    * Returns a snapshot that later changes to the list do not reach.
    */
   public List copyItems() {
      // The empty check runs without the lock as a fast path and returns the shared immutable
      // empty list.
      if (((ArrayList)this.second).isEmpty()) {
         return Collections.emptyList();
      } else {
         synchronized((ArrayList)this.second) {
            return new ArrayList((ArrayList)this.second);
         }
      }
   }

   /**
    * Gets a page logo for the listener in first, for the page in second, sized by the sprite in
    * third. Pages with a non-positive id are queued and drawn from their logo data; other pages
    * use an upload or scrap URL.
    */
   public void loadAndDisplayHtml() {
      BitmapListener listener = (BitmapListener)this.first;
      EditablePage page = (EditablePage)this.second;
      NodeId id = page.id;
      PageModel model = page.pageModel;
      // Non-positive ids take the queued path; positive ids take the URL path in the else branch.
      if ((int)id.value <= 0) {
         MultiTypeWorker worker = MultiTypeWorker.getInstance();
         NodeId pageId = page.id;
         PendingBitmapRequest request = new PendingBitmapRequest(this);
         // The worker's third slot maps each page id to a queue of pending requests; a queue is
         // created on the first request for that id.
         HashMap queues = (HashMap)worker.third;
         Queue queue = (Queue)queues.get(pageId);
         if (queue == null) {
            queue = new LinkedList();
            queues.put(pageId, queue);
         }

         queue.add(request);
         // The request is already queued when C_2.H() fails, and the listener is told the load
         // failed.
         if (!C_2.H()) {
            listener.onFailed();
            return;
         }

         // Without a custom logo hash or a user logo the result is a white square whose side is
         // the sprite's image width, so a width of 64 gives a 64 by 64 bitmap.
         if (model.customLogoHash == null && !model.hasUserLogo()) {
            int width = ((PageNode)this.third).getImageWidth();
            // ARGB_8888 with drawARGB(255, 255, 255, 255) gives a fully opaque white fill.
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            (new Canvas(bitmap)).drawARGB(255, 255, 255, 255);
            listener.onBitmapReady(bitmap);
            return;
         }

         // Pages with a logo are loaded through a NavigationDispatcher built with 20, this page
         // and the listener.
         NavigationDispatcher loader = new NavigationDispatcher(20, page, listener);
         loader.loadUrlFromString();
      } else {
         PearlUtils.toLogString("loadAndDisplayHtml for node", page);
         URL url;
         // While the page is uploading, its local upload path is used in place of the scrap URL.
         if (model.isUploading()) {
            url = UrlParser.fromFilePath(model.uploadPath);
         } else {
            url = UrlParser.parse(page.getScrapUrl());
         }

         // Image kinds fail at once, before the URL is checked.
         if (PageModel.isImageKind(model.kind)) {
            listener.onFailed();
            return;
         }

         if (url == null) {
            PearlUtils.logTagged(page, "scrap url is null for node");
            listener.onFailed();
         } else if (model.customLogoHash == null && !model.hasUserLogo()) {
            PearlUtils.toLogString("using scrap url", url);
            // The fetch result goes to a ChainedCallback built around this helper with 2.
            SessionManager.instance.primaryQueue.fetch(url, new ChainedCallback(this, 2));
         } else {
            NavigationDispatcher loader = new NavigationDispatcher(20, page, listener);
            loader.loadUrlFromString();
         }
      }

   }

   /**
    * Fragment store, kind 13: third maps each fragment's id (h_3) to its state manager. A second
    * add with the same id is ignored, so the first registration wins.
    */
   public void addFragment(K_2 stateManager) {
      q_2 fragment = stateManager.c;
      String who = fragment.h_3;
      HashMap active = (HashMap)this.third;
      if (active.get(who) != null) {
         return;
      }

      active.put(fragment.h_3, stateManager);
      // When flag E is set, the handler in first gets b or c depending on flag D, and E is cleared
      // so this runs once per fragment.
      if (fragment.E) {
         if (fragment.D) {
            ((H_2)this.first).b(fragment);
         } else {
            ((H_2)this.first).c(fragment);
         }

         fragment.E = false;
      }

      if (G_2.C(2)) {
         fragment.toString();
      }
   }

   /**
    * Clears the id's entry and, when flag D is set, passes the fragment to the handler's c.
    */
   public void removeFragment(K_2 stateManager) {
      q_2 fragment = stateManager.c;
      if (fragment.D) {
         ((H_2)this.first).c(fragment);
      }

      // The id is mapped to null, not removed, so the key stays; findFragment then returns null
      // and the scanning methods skip the entry.
      K_2 previous = (K_2)((HashMap)this.third).put(fragment.h_3, (Object)null);
      if (previous != null && G_2.C(2)) {
         fragment.toString();
      }

   }

   /**
    * Layout helper, kind 25: fills the shared MeasureSpecs in third from the widget, lets measurer
    * measure it, and copies size and baseline back. Returns whether the measurer asked for another
    * solver pass.
    */
   public boolean measureChild(WidgetMeasurer measurer, LayoutWidget widget, boolean useCurrentDimensions) {
      MeasureSpecs measure = (MeasureSpecs)this.third;
      int[] behaviours = widget.dimensionBehaviour;
      int[] matchDefaults = widget.matchConstraintDefault;
      measure.horizontalBehavior = behaviours[0];
      measure.verticalBehavior = behaviours[1];
      measure.horizontalDimension = widget.getWidth();
      measure.verticalDimension = widget.getHeight();
      // The flag is cleared before measuring, so only this call's measurer can set it.
      measure.measuredNeedsSolverPass = false;
      measure.useCurrentDimensions = useCurrentDimensions;
      boolean horizontalMatch;
      // Behaviour 3 on an axis, with a positive dimension ratio, marks that axis as sized by the
      // ratio.
      if (measure.horizontalBehavior == 3) {
         horizontalMatch = true;
      } else {
         horizontalMatch = false;
      }

      boolean verticalMatch;
      if (measure.verticalBehavior == 3) {
         verticalMatch = true;
      } else {
         verticalMatch = false;
      }

      boolean horizontalRatio;
      if (horizontalMatch && widget.dimensionRatio > 0.0F) {
         horizontalRatio = true;
      } else {
         horizontalRatio = false;
      }

      boolean verticalRatio;
      if (verticalMatch && widget.dimensionRatio > 0.0F) {
         verticalRatio = true;
      } else {
         verticalRatio = false;
      }

      // A ratio-driven axis whose match default is 4 is measured with behaviour 1. For example
      // horizontal behaviour 3, ratio 1.5 and matchConstraintDefault[0] 4 give horizontalBehavior
      // 1.
      if (horizontalRatio && matchDefaults[0] == 4) {
         measure.horizontalBehavior = 1;
      }

      if (verticalRatio && matchDefaults[1] == 4) {
         measure.verticalBehavior = 1;
      }

      // The measurer writes measuredWidth, measuredHeight, measuredBaseline and the solver flag
      // into the same spec object.
      measurer.measure(widget, measure);
      widget.setWidth(measure.measuredWidth);
      widget.setHeight(measure.measuredHeight);
      widget.hasBaseline = measure.measuredHasBaseline;
      widget.baselineDistance = measure.measuredBaseline;
      boolean hasBaseline;
      // This overwrites the flag just copied: a measured baseline of 0 counts as no baseline even
      // if measuredHasBaseline was true.
      if (measure.measuredBaseline > 0) {
         hasBaseline = true;
      } else {
         hasBaseline = false;
      }

      widget.hasBaseline = hasBaseline;
      // Reset so the next child measured with this shared spec does not inherit the flag.
      measure.useCurrentDimensions = false;
      return measure.measuredNeedsSolverPass;
   }

   /**
    * Reads the ActionList in second, then registers a ViewLayoutListener built with 9 on the view
    * in third.
    */
   public void observeLayout() {
      Iterator iterator = ((ActionList)this.second).actions.iterator();

      // Walks the actions until one matches; the outcome is not used.
      while(iterator.hasNext() && !BitUtils.matches(2, ((Action)iterator.next()).type)) {
      }

      ((View)this.third).getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, 9));
   }

   /**
    * The TypedArray goes back to its pool; no attribute getter of this reader may run afterwards.
    */
   public void recycle() {
      ((TypedArray)this.third).recycle();
   }

   /**
    * Builder role: null is rejected here, and build also reports an unset name.
    */
   public void setBackendName(String backendName) {
      if (backendName == null) {
         throw new NullPointerException("Null backendName");
      }

      this.second = backendName;
   }

   /**
    * Sets the container's size with its minimums at zero, puts the minimums back, then lays out
    * the container held in first, which may differ from the argument.
    */
   public void solveWithSize(LayoutContainer container, int width, int height) {
      int minWidth = container.minWidth;
      int minHeight = container.minHeight;
      // The saved minimums are zero while the size is applied.
      container.minWidth = 0;
      container.minHeight = 0;
      container.setWidth(width);
      container.setHeight(height);
      // Negative minimums come back as 0: a saved minWidth of -5 is restored as 0, while 40 stays
      // 40.
      if (minWidth < 0) {
         container.minWidth = 0;
      } else {
         container.minWidth = minWidth;
      }

      if (minHeight < 0) {
         container.minHeight = 0;
      } else {
         container.minHeight = minHeight;
      }

      ((LayoutContainer)this.first).layout();
   }

   /**
    * Every call builds a new worker of kind 4 from the current values of the context provider, the
    * event database provider and the config.
    */
   @Override
   public Object get() {
      Context context = (Context)((Provider)this.second).get();
      EventDatabase store = (EventDatabase)((Provider)this.third).get();
      SchedulerConfig config = (SchedulerConfig)((DefaultConfig)this.first).get();
      return new MultiTypeWorker(4, context, store, config, false);
   }

   /**
    * The follow-up runs as a PostedTask built with 21 on the worker's handler, not on the caller's
    * thread.
    */
   public void onSuccess(TaskResult result) {
      BackgroundWorker worker = (BackgroundWorker)this.first;
      worker.handler.post(new PostedTask(this, 21));
   }

   /**
    * The exception travels in a PostedErrorTask built with 19, posted the same way.
    */
   public void onFailure(Exception exception) {
      BackgroundWorker worker = (BackgroundWorker)this.first;
      worker.handler.post(new PostedErrorTask(this, exception, 19, false));
   }

   /**
    * Failure handling by kind: 3 falls back to a download, 18 and 19 use a default logo, 20 shows
    * an error panel, 12 only logs, 5 does nothing, and others pass the failure on.
    */
   @Override
   public void onFailed() {
      switch(this.kind) {
      // Kind 3, a file cache miss: downloads the URL in second, with the key in third, through the
      // task's executor, and a kind-3 MultiTypeWorker gets the result.
      case 3: {
         URL[] urls = new URL[1];
         URL url = (URL)this.second;
         urls[0] = url;
         PearlUtils.logPair(url, "file cache miss for url");
         TransportTask task = (TransportTask)this.first;
         String key = (String)this.third;
         MultiTypeWorker worker = new MultiTypeWorker(3, task, url, key, false);
         DownloadRequest request = new DownloadRequest(task, url);
         ResourceDownloadManager executor = (ResourceDownloadManager)task.executor;
         new ResourceDownloader(executor, request, worker).execute(urls);
         return;
      }
      // Kind 5 does nothing on failure.
      case 5:
         break;
      case 12:
         PearlUtils.logError("error loading tree or asso");
         break;
      // The bundled default logo is masked with the bitmap in second; the flag passed is true here
      // and false in onBitmapReady.
      case 18: {
         BaseSpriteProvider provider = (BaseSpriteProvider)this.first;
         PearlUtils.logWarning("unable to get logo for node", (TreeNode)provider.owner);
         provider.deliverMaskedBitmap(SpriteUtils.loadAsset("PearlAssets/pearl_default152.png"), (Bitmap)this.second, true, (LogoCallback)this.third);
         return;
      }
      case 19: {
         NodeSpriteProvider provider = (NodeSpriteProvider)this.first;
         PearlUtils.logWarning("unable to get logo for node", (TreeNode)provider.owner);
         provider.deliverMaskedBitmap(SpriteUtils.loadAsset("PearlAssets/pearl_default152.png"), (Bitmap)this.second, true, (LogoCallback)this.third);
         return;
      }
      // Kind 20: opens an info panel with the activity's request error info.
      case 20: {
         NavigationDispatcher dispatcher = SessionManager.instance.executor;
         BaseFragmentActivity activity = (BaseFragmentActivity)this.second;
         c0_2.openInfoPanel(dispatcher, null, C_2.requestErrorInfo(activity), activity);
         return;
      }
      // Default: the failure reaches the listener of the BitmapTask wrapped by the ChainedCallback
      // in first.
      default:
         ((BitmapTask)((ChainedCallback)this.first).delegate).listener.onFailed();
         return;
      }
   }

   /**
    * Medal tap. Kind 15 chooses by tree: the author medal dialog for a public tree with a root
    * node, the team members screen for a single tree, and the owner's page otherwise. Other kinds
    * open the picks list for the root node.
    */
   @Override
   public void perform(MedalButton button) {
      switch(this.kind) {
      case 15: {
         SessionManager session = (SessionManager)this.third;
         BaseFragmentActivity activity = session.currentActivity;
         PearlTree tree = (PearlTree)this.second;
         AssociationUser owner = tree.getOwnerAccount();
         // The dialog and the picks list are anchored to the button's rectangle.
         if (tree.isPublicPearlTree() && tree.getRootNode() != null) {
            ActionPolicy.showAuthorMedalDialog(activity, tree.getRootNode(), ActionList.of(button.getRect(), 0));
         } else if (tree.isSingle()) {
            NavigationDispatcher dispatcher = SessionManager.instance.executor;
            PearlTree rootTree = ((RootNode)this.first).tree;
            ActionList actions = ActionList.empty();
            FragmentController controller = new TeamMembersFragment(rootTree, 1);
            int found = 0;

            // found becomes 1 if any action has type 2; the extra type-4 action is added only
            // after the loop, so the HashSet is not changed while it is iterated.
            for(Action action : (HashSet<Action>)actions.actions) {
               found |= action.type == 2 ? 1 : 0;
            }

            if (found != 0) {
               Action extra = new Action(4);
               extra.iconRes = 2131231185;
               actions.add(extra);
            }

            controller.setActions(actions);
            dispatcher.pushFragmentController(activity, controller);
         } else {
            NodeId id = owner.id;
            session.eventBus.navigateToWithFlag(id, id, id, false);
         }
         return;
      }
      // Default kind: second holds the dispatcher, third the session whose current activity hosts
      // the list, and first the root node.
      default: {
         NavigationDispatcher dispatcher = (NavigationDispatcher)this.second;
         BaseFragmentActivity activity = ((SessionManager)this.third).currentActivity;
         RootNode root = (RootNode)this.first;
         ActionList actions = ActionList.of(button.getRect(), 0);
         FragmentController controller = new PicksListController(2, root);
         int found = 0;

         for(Action action : (HashSet<Action>)actions.actions) {
            found |= action.type == 2 ? 1 : 0;
         }

         if (found != 0) {
            Action extra = new Action(4);
            extra.iconRes = 2131231185;
            actions.add(extra);
         }

         // Actions are set before the controller is pushed, so it has them from the start.
         controller.setActions(actions);
         dispatcher.pushFragmentController(activity, controller);
         return;
      }
      }
   }

   /**
    * Kind 23 ignores a cancel; other kinds only clear the editor's dialogShowing flag.
    */
   @Override
   public void onCancelled() {
      switch(this.kind) {
      case 23:
         break;
      default:
         ((NoteEditorFragment)this.first).dialogShowing = false;
         break;
      }

   }

   /**
    * Both branches hide the keyboard before posting the animation; only the cast of third differs.
    */
   @Override
   public void onConfirmed() {
      switch(this.kind) {
      case 23:
         AnimatedFragment fragment = (AnimatedFragment)this.first;
         fragment.hideKeyboard();
         fragment.postDelayedAnimation((View)this.second, (AnimatedFragment)this.third, false);
         break;
      default:
         AnimatedFragment editor = (NoteEditorFragment)this.first;
         editor.hideKeyboard();
         editor.postDelayedAnimation((View)this.second, (NoteEditorFragment)this.third, false);
      }

   }

   /**
    * Drops the key from the registry's pending map, then cancels the scheduled future without
    * interrupting it.
    */
   @Override
   public void onResult(Task task) {
      FutureRegistry registry = (FutureRegistry)this.second;
      String key = (String)this.third;
      Future future = (ScheduledFuture)this.first;
      // The registry's pending map is locked, so concurrent registrations do not race this
      // removal.
      synchronized(registry.pending) {
         registry.pending.remove(key);
      }

      // Passing false lets a run already in progress finish.
      future.cancel(false);
   }

   /**
    * Kind 22 loads the logo of the page (second) for its sprite (third) and tells the request
    * (first). Kind 28 plays the opening animation of the fragment (first) on its root view
    * (third) with its parameters (second).
    */
   @Override
   public void start() {
      switch(this.kind) {
      case 22:
         // The image task loads the page logo for the sprite and reports to the request in first.
         new app.tasks.ImageTask((EditablePage)this.second, (PageNode)this.third, (TaskRequest)this.first).start();
         return;
      default:
         ((ControlledFragment)this.first).playAppearAnimation((View)this.third, (ActionList)this.second);
      }
   }


   /** Kind 28: the opening animation starts once the root view has been laid out. */
   public void addLayoutListener() {
      // Global layout fires after every layout pass, so the listener removes itself first and
      // start runs only once.
      final View rootView = (View)this.third;
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            start();
         }
      });
   }

   /** As a sprite provider's request (kinds 18 and 19): the image load's outcome. */
   @Override
   public void onBitmapLoaded(Bitmap bitmap) {
      onBitmapReady(bitmap);
   }

   /**
    * Failures without an exception take the same kind switch as onFailed.
    */
   @Override
   public void onFailure() {
      onFailed();
   }

   /**
    * Kinds 18 and 19 mask the loaded logo with the bitmap in second; other kinds cache the bitmap
    * as a thumbnail, then pass it to the wrapped task's listener.
    */
   @Override
   public void onBitmapReady(Bitmap bitmap) {
      switch(this.kind) {
      case 18:
         BaseSpriteProvider baseProvider = (BaseSpriteProvider)this.first;
         PearlUtils.logPair((TreeNode)baseProvider.owner, "logo loaded for node");
         // The bitmap is wrapped in a PlaceholderBitmap with a null string before masking.
         baseProvider.deliverMaskedBitmap(new PlaceholderBitmap(bitmap, (String)null), (Bitmap)this.second, false, (LogoCallback)this.third);
         break;
      case 19:
         NodeSpriteProvider nodeProvider = (NodeSpriteProvider)this.first;
         PearlUtils.logPair((TreeNode)nodeProvider.owner, "logo loaded for node");
         nodeProvider.deliverMaskedBitmap(new PlaceholderBitmap(bitmap, (String)null), (Bitmap)this.second, false, (LogoCallback)this.third);
         break;
      // The thumbnail is cached under the node id in third before the listener sees it.
      default:
         ((DataHelper)this.second).cacheThumbnail((NodeId)this.third, bitmap);
         ((BitmapTask)((ChainedCallback)this.first).delegate).listener.onBitmapReady(bitmap);
      }

   }

   /**
    * Kind 20 dialog result: on confirm with an id, shows a progress dialog while pending
    * notifications load; otherwise opens navigation for the node and actions.
    */
   @Override
   public void onResult(NodeId id, boolean confirmed) {
      BaseFragmentActivity activity = (BaseFragmentActivity)this.second;
      // A null id counts as not confirmed and takes the navigation branch.
      if (confirmed && id != null) {
         NotificationsManager notifications = SessionManager.instance.pollingManager;
         ProgressDialog dialog = ProgressDialog.show(activity, (CharSequence)null, activity.getString(2131625387));
         notifications.pendingNotifications.load(id, new app.dispatch2.Dispatcher(16, this, dialog));
      } else {
         // first holds the node and third the action list, as set by the kind-20 constructor.
         AppServices.launchNavigation(activity, (TreeNode)this.first, (ActionList)this.third);
      }

   }

   /**
    * Reopens the page in first through the controller's page cache, with the activity in second
    * and null as the last argument.
    */
   @Override
   public void reload() {
      NodeInfoController controller = (NodeInfoController)this.third;
      controller.pageCache.open((BaseFragmentActivity)this.second, controller, (EditablePage)this.first, null);
   }

   /** Kind 24: a tap on the page's content opens its file, as reload does. */
   @Override
   public void onTap() {
      reload();
   }

   /**
    * Tree load result. Kind 5 feeds the node to an avatar upload fragment; other kinds set it on
    * both holders of a controller and refresh that controller.
    */
   @Override
   public void onLoaded(PearlTree tree) {
      switch(this.kind) {
      case 5:
         PearlUtils.toLogString("onTreeLoaded");
         Object[] message = new Object[2];
         message[0] = "building controller from node";
         // The node is found in the loaded tree by the id kept in second.
         TreeNode node = NodeInfoController.findNodeById(tree, (NodeId)this.second);
         message[1] = node;
         PearlUtils.toLogString(message);
         AvatarUploadFragmentBase upload = (AvatarUploadFragmentBase)this.first;
         upload.reset();
         upload.source = node;
         // The upload service is bound only if not already bound; flag 1 is
         // Context.BIND_AUTO_CREATE.
         if (!upload.bound) {
            Context application = SessionManager.instance.application;
            application.bindService(new Intent(application, AvatarUploadService.class), upload.connection, 1);
         }

         AbstractAvatarFragment fragment = (AbstractAvatarFragment)(ControlledFragment)this.third;
         View view = fragment.I;
         // The layout is set up and refreshed only if the fragment already has a view in I.
         if (view != null) {
            fragment.setupLayout(upload, view);
            upload.refreshFragment();
         }
         break;
      // Both holders get the same node before the controller is initialized with the fragment in
      // third.
      default:
         PearlUtils.toLogString("onSuccess");
         TreeNode loaded = NodeInfoController.findNodeById(tree, (NodeId)this.second);
         VelnoLixController controller = (VelnoLixController)this.first;
         ((NodeHolder)controller.starModel).setNode(loaded);
         ((NodeHolder)controller.starDealer).setNode(loaded);
         controller.initializeAndRefresh((ControlledFragment)this.third);
      }

   }

   /**
    * Serves the thumbnail from the session cache when present; otherwise goes through
    * loadAndDisplayHtml.
    */
   public void loadBitmapOrFetch() {
      DataHelper cache = SessionManager.instance.requestFactory;
      TreeNode node = (EditablePage)this.second;
      // A null page looks up a null id.
      Bitmap bitmap = cache.getCachedThumbnail(node != null ? node.id : null);
      if (bitmap != null) {
         ((BitmapListener)this.first).onBitmapReady(bitmap);
      } else {
         this.loadAndDisplayHtml();
      }
   }

   /**
    * Duplicates throw before anything changes; the add itself is made under the list's lock.
    */
   public void addFragmentToList(q_2 fragment) {
      // The contains check runs outside the lock.
      if (((ArrayList)this.second).contains(fragment)) {
         throw new IllegalStateException("Fragment already added: " + fragment);
      } else {
         synchronized((ArrayList)this.second) {
            ((ArrayList)this.second).add(fragment);
         }

         // Flag n is set only after the fragment is in the list.
         fragment.n = true;
      }
   }

   /**
    * Child helper, kind 10: adds a view at a position that counts only non-hidden children, and
    * records in the offset index whether it is hidden.
    */
   public void attachView(View view, int index, boolean hidden) {
      ViewGroup parent = (RecyclerView)((Dispatcher)this.second).target;
      int offset;
      // A negative index appends at the end; otherwise offsetToChild turns it into a raw offset.
      // The offset index is updated at that offset before addView, so its bits stay aligned with
      // the real children.
      if (index < 0) {
         offset = parent.getChildCount();
      } else {
         offset = this.offsetToChild(index);
      }

      ((ChildOffsetIndex)this.third).insert(offset, hidden);
      if (hidden) {
         this.hideView(view);
      }

      // The view is already in the hidden list, with its accessibility state saved, when the
      // RecyclerView receives it.
      parent.addView(view, offset);
      RecyclerView.H(view);
   }

   /**
    * Reattaches a view detached earlier with detachViewAt, placed at the same kind of position as
    * attachView.
    */
   public void attachViewWithParams(View view, int index, ViewGroup.LayoutParams params, boolean hidden) {
      RecyclerView parent = (RecyclerView)((Dispatcher)this.second).target;
      int offset;
      if (index < 0) {
         offset = parent.getChildCount();
      } else {
         offset = this.offsetToChild(index);
      }

      ((ChildOffsetIndex)this.third).insert(offset, hidden);
      if (hidden) {
         this.hideView(view);
      }

      ItemHolder holder = RecyclerView.H(view);
      if (holder != null) {
         // Only temporarily detached or ignored holders may be reattached; anything else throws
         // with the RecyclerView's description appended.
         if (!holder.isTmpDetached() && !holder.isIgnored()) {
            throw new IllegalArgumentException("Called attach on a child which is not detached: " + holder + parent.x());
         }

         // -257 is ~256, so only bit 256, the bit detachViewAt sets, is cleared.
         holder.flags &= -257;
      }

      // Attaches at the computed offset with the given layout params.
      RecyclerView.a(parent, view, offset, params);
   }

   /**
    * Builder check: collects each missing property name and throws them together; the bytes in
    * third are optional.
    */
   public TransportContext build() {
      String missing = "";
      if (this.second == null) {
         missing = " backendName";
      }

      if (this.first == null) {
         missing = missing.concat(" priority");
      }

      // With both missing, the message reads "Missing required properties: backendName priority";
      // with only priority missing it is "Missing required properties: priority".
      if (missing.isEmpty()) {
         return new TransportContext((String)this.second, (byte[])this.third, (y4.Priority)this.first);
      } else {
         throw new IllegalStateException("Missing required properties:".concat(missing));
      }
   }

   /**
    * Detaches the child at a visible index and updates the offset index first.
    */
   public void detachViewAt(int index) {
      // The index is converted to a raw offset first; the offset index entry at that offset is
      // removed before the child is detached.
      int offset = this.offsetToChild(index);
      ((ChildOffsetIndex)this.third).remove(offset);
      RecyclerView parent = (RecyclerView)((Dispatcher)this.second).target;
      View child = parent.getChildAt(offset);
      if (child != null) {
         ItemHolder holder = RecyclerView.H(child);
         if (holder != null) {
            // Detaching a child already temporarily detached, and not ignored, throws.
            if (holder.isTmpDetached() && !holder.isIgnored()) {
               throw new IllegalArgumentException("called detach on an already detached child " + holder + parent.x());
            }

            // Flag 256 marks the holder as temporarily detached until attachViewWithParams clears
            // it.
            holder.addFlags(256);
         }
      }

      // The child is detached at the offset without being removed as a view.
      RecyclerView.b(parent, offset);
   }

   /**
    * Encodes with the encoder registered for the value's exact runtime class; the context also
    * gets the second map in third and the encoder in first.
    */
   public void encode(Object value, ByteArrayOutputStream stream) throws IOException {
      HashMap encoders = (HashMap)this.second;
      ProtoEncoderContext context = new ProtoEncoderContext(stream, encoders, (HashMap)this.third, (TypeEncoder)this.first);
      // The lookup uses the runtime class only, so a subclass without its own entry throws
      // EncodeException.
      BaseEncoder encoder = (TypeEncoder)encoders.get(value.getClass());
      if (encoder != null) {
         encoder.encode(value, context);
      } else {
         throw new EncodeException("No encoder for " + String.valueOf(value.getClass()));
      }
   }

   /**
    * Returns null both for unknown ids and for ids cleared by removeFragment.
    */
   public q_2 findFragment(String who) {
      K_2 stateManager = (K_2)((HashMap)this.third).get(who);
      return stateManager != null ? stateManager.c : null;
   }

   /**
    * Checks each active fragment's id, then searches that fragment's child store (w.c) the same
    * way; the first match in HashMap order is returned.
    */
   public q_2 findFragmentDeep(String who) {
      Iterator iterator = ((HashMap)this.third).values().iterator();

      while(true) {
         q_2 fragment;
         while(true) {
            if (!iterator.hasNext()) {
               return null;
            }

            K_2 stateManager = (K_2)iterator.next();
            if (stateManager != null) {
               fragment = stateManager.c;
               if (who.equals(fragment.h_3)) {
                  break;
               }

               // The search recurses through each fragment's child store, so nested fragments are
               // found at any depth.
               fragment = fragment.w.c.findFragmentDeep(who);
               if (fragment != null) {
                  break;
               }
            }
         }

         if (fragment != null) {
            return fragment;
         }
      }
   }

   /**
    * Locks this helper itself, not the list that copyItems locks.
    */
   public synchronized ListEntry first() {
      ListEntry entry;
      if (((ArrayList)this.second).isEmpty()) {
         entry = null;
      } else {
         entry = (ListEntry)((ArrayList)this.second).get(0);
      }

      return entry;
   }

   /**
    * third maps a key to the position of its entry in the list in second, so positions must be
    * kept in step with the list.
    */
   public synchronized Object lookup(Object key) {
      // An unknown key gives null, the same as a stored null value.
      Integer index = (Integer)((HashMap)this.third).get(key);
      Object result;
      if (index == null) {
         result = null;
      } else {
         result = ((ListEntry)((ArrayList)this.second).get(index)).value;
      }

      return result;
   }

   /**
    * Kind 13 (a fragment manager's store): the fragment of each active state manager, in no
    * particular order.
    */
   public List C() {
      ArrayList result = new ArrayList();
      for (Object stateManager : ((HashMap) this.third).values()) {
         if (stateManager != null) {
            result.add(((K_2) stateManager).c);
         }
      }
      return result;
   }

   /**
    * Returns state managers, not fragments, in a new list, so the store can change while a caller
    * walks the result; cleared ids are skipped.
    */
   public ArrayList snapshotFragments() {
      ArrayList result = new ArrayList();
      Iterator iterator = ((HashMap)this.third).values().iterator();

      while(iterator.hasNext()) {
         K_2 stateManager = (K_2)iterator.next();
         if (stateManager != null) {
            result.add(stateManager);
         }
      }

      return result;
   }

   /**
    * Turns an index among non-hidden children into a raw child offset; returns -1 for a negative
    * index or when no such child exists.
    */
   public int offsetToChild(int index) {
      ChildOffsetIndex offsets = (ChildOffsetIndex)this.third;
      // A negative index is rejected before the RecyclerView is read.
      if (index < 0) {
         return -1;
      } else {
         int childCount = ((RecyclerView)((Dispatcher)this.second).target).getChildCount();

         int visibleIndex;
         // Jumps forward by the distance still missing, skipping hidden children.
         for(int offset = index; offset < childCount; offset = index - visibleIndex + offset) {
            // With hidden children at offsets 1 and 2 of 5, index 2 starts at offset 2, where the
            // visible index is 1; it jumps to offset 3, still visible index 1, then to offset 4,
            // where it is 2, and returns 4.
            visibleIndex = offset - offsets.countHiddenBefore(offset);
            if (visibleIndex == index) {
               while(true) {
                  if (!offsets.isHidden(offset)) {
                     return offset;
                  }

                  ++offset;
               }
            }
         }

         // Reached when the jumps pass the last child, that is, when fewer non-hidden children
         // exist than the index asks for.
         return -1;
      }
   }

   /**
    * Uses the raw offset, hidden children included, unlike getChildAtOffset.
    */
   public View childAt(int index) {
      return ((RecyclerView)((Dispatcher)this.second).target).getChildAt(index);
   }

   /**
    * An index with no matching child gives offset -1, for which getChildAt returns null.
    */
   public View getChildAtOffset(int index) {
      int offset = this.offsetToChild(index);
      return ((RecyclerView)((Dispatcher)this.second).target).getChildAt(offset);
   }

   /**
    * Counts hidden children too.
    */
   public int getChildCount2() {
      return ((RecyclerView)((Dispatcher)this.second).target).getChildCount();
   }

   /**
    * Hidden views are subtracted: 5 children with 2 hidden give 3.
    */
   public int getVisibleCount() {
      return ((RecyclerView)((Dispatcher)this.second).target).getChildCount() - ((ArrayList)this.first).size();
   }

   /**
    * A resource id is resolved through the context's getColorStateList; with no value, id 0 or a
    * null result, the array resolves it itself.
    */
   public ColorStateList getColorStateListAttr(int index) {
      TypedArray array = (TypedArray)this.third;
      if (array.hasValue(index)) {
         int resourceId = array.getResourceId(index, 0);
         if (resourceId != 0) {
            Context context = (Context)this.second;
            ColorStateList colorStateList = context.getColorStateList(resourceId);
            if (colorStateList != null) {
               return colorStateList;
            }
         }
      }

      return array.getColorStateList(index);
   }

   /**
    * Hides a child from accessibility and lists it as hidden; hiding a view twice lists it twice,
    * and each unhideView call removes one entry.
    */
   public void hideView(View view) {
      ((ArrayList)this.first).add(view);
      // The dispatcher's target is the RecyclerView the view belongs to.
      Dispatcher callback = (Dispatcher)this.second;
      ItemHolder holder = RecyclerView.H(view);
      if (holder != null) {
         View itemView = holder.itemView;
         RecyclerView parent = (RecyclerView)callback.target;
         // A state queued but not yet applied is saved in place of the view's current value, since
         // it is the one the view should get back.
         int pendingState = holder.pendingAccessibilityState;
         if (pendingState != -1) {
            holder.wasImportantForAccessibilityBeforeHidden = pendingState;
         } else {
            holder.wasImportantForAccessibilityBeforeHidden = itemView.getImportantForAccessibility();
         }

         // While K() holds, the change is queued on the holder and in r0 rather than applied now.
         if (parent.K()) {
            holder.pendingAccessibilityState = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
            parent.r0.add(holder);
         } else {
            itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
         }

      }
   }

   /**
    * Acts only on views in the hidden list; it restores the accessibility state saved by hideView,
    * queued the same way when K() holds.
    */
   public void unhideView(View view) {
      // remove returns false for a view that was never hidden, and then nothing changes.
      if (((ArrayList)this.first).remove(view)) {
         Dispatcher callback = (Dispatcher)this.second;
         ItemHolder holder = RecyclerView.H(view);
         if (holder != null) {
            RecyclerView parent = (RecyclerView)callback.target;
            int previousState = holder.wasImportantForAccessibilityBeforeHidden;
            if (parent.K()) {
               holder.pendingAccessibilityState = previousState;
               parent.r0.add(holder);
            } else {
               View itemView = holder.itemView;
               itemView.setImportantForAccessibility(previousState);
            }

            // AUTO is the neutral value for the next hide.
            holder.wasImportantForAccessibilityBeforeHidden = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
         }
      }

   }

   /**
    * For the first owner whose id matches: with added true it answers whether changeType is 0,
    * with added false whether it is 1; no owner list or no match gives false.
    */
   public boolean hasAssociation(NodeId id, boolean added) {
      ArrayList owners = (ArrayList)this.second;
      if (owners != null) {
         Iterator iterator = owners.iterator();

         while(iterator.hasNext()) {
            OwnerAmf owner = (OwnerAmf)iterator.next();
            long ownerId = owner.id;
            if (id.equals(new NodeId(ownerId))) {
               // Only the first matching owner decides.
               return owner.changeType == (!added ? 1 : 0);
            }
         }
      }

      return false;
   }

   /**
    * Merges owner and tree records into the manager. Owner changes add or remove associations;
    * each tree record creates, reuses, moves or hides a tree. Trees are then linked to their
    * parents, trees of removed owners that were not seen again are unloaded, and the association
    * walk runs again.
    */
   public void syncTree(TreeManager manager) {
      ArrayList owners = (ArrayList)this.second;
      HierarchyCache hierarchy = manager.getDefaultAssociation().hierarchy;
      Iterator ownerIterator = owners.iterator();

      // First pass: owner records with changeType 0 add an association, and those with 1 remove
      // one.
      while(ownerIterator.hasNext()) {
         OwnerAmf owner = (OwnerAmf)ownerIterator.next();
         long rawOwnerId = owner.id;
         NodeId ownerId = new NodeId(rawOwnerId);
         int changeType = owner.changeType;
         String name = "";
         // An owner already in the hierarchy is left as is.
         if (changeType == 0) {
            if (!hierarchy.contains(ownerId)) {
               AssociationUser association = manager.getOrCreateAssociation(ownerId);
               PearlTree tree = manager.getCachedTree(ownerId);
               Integer loggedId = owner.id;
               if (tree != null) {
                  name = tree.getDisplayName();
               }

               PearlUtils.toLogString("new Assocation : ", loggedId, " (", name, ")");
               hierarchy.add(association);
            }
         } else if (changeType == 1) {
            boolean known = hierarchy.contains(ownerId);
            // associations is an ordered list and idsMap maps each id to its position in it; both
            // must be updated together.
            ArrayList associations = (ArrayList)hierarchy.associations;
            HashMap idsMap = (HashMap)hierarchy.idsMap;
            if (known) {
               int index;
               if (hierarchy.contains(ownerId)) {
                  index = (Integer)idsMap.get(ownerId);
               } else {
                  index = -1;
               }

               if (index >= 0) {
                  // Removing position 1 from [A, B, C] leaves [A, C]; the loop maps C to 1, then
                  // B's entry is dropped from idsMap.
                  AssociationUser removed = (AssociationUser)associations.get(index);
                  associations.remove(index);

                  // Re-index the associations that moved down.
                  for(; index < associations.size(); ++index) {
                     idsMap.put(((AssociationUser)associations.get(index)).id, index);
                  }

                  idsMap.remove(ownerId);
                  // The removed association loses its hierarchy and gets its own new dispatcher.
                  removed.hierarchy = null;
                  removed.dispatcher = new NavigationDispatcher(removed, 0);
               }
            }

            // Orphan candidates are the notes of the removed owner's cached tree, kept by pearl id
            // so a later visible record can rescue them.
            PearlTree tree = manager.getCachedTree(ownerId);
            if (tree != null) {
               Iterator notes = tree.getTreeNode().collectNotes(true, true, true).iterator();

               while(notes.hasNext()) {
                  PearlTree note = (PearlTree)notes.next();
                  // The orphan map stays null unless an owner was removed, and the later null
                  // checks then skip the orphan steps.
                  if ((HashMap)this.first == null) {
                     this.first = new HashMap();
                  }

                  ((HashMap)this.first).put(note.getHitCount(), note);
               }
            }

            Integer loggedId = owner.id;
            if (tree != null) {
               name = tree.getDisplayName();
            }

            PearlUtils.toLogString("deleted Assocation : ", loggedId, " ( ", name, ")");
         }
      }

      // Second pass: each tree record is resolved against the default hierarchy's dispatcher and
      // stored in treesById.
      ArrayList trees = (ArrayList)this.third;
      HierarchyCache defaultHierarchy = manager.getDefaultAssociation().hierarchy;
      NavigationDispatcher dispatcher = (NavigationDispatcher)defaultHierarchy.dispatcher;
      HashMap treesById = new HashMap();
      AssociationUser association = null;
      Iterator treeIterator = trees.iterator();

      while(treeIterator.hasNext()) {
         TreeAmf amf = (TreeAmf)treeIterator.next();
         long rawAssociationId = amf.ownerId;
         NodeId associationId = new NodeId(rawAssociationId);
         long rawTreeId = amf.treeId;
         NodeId treeId = new NodeId(rawTreeId);
         // The association is looked up only when the owner id changes from the previous record,
         // so consecutive records of one owner share it.
         if (association == null || !association.id.equals(associationId)) {
            association = manager.getOrCreateAssociation(associationId);
         }

         PearlTree tree;
         // A visible record rescues the tree from the orphan map and makes sure its association is
         // in the default hierarchy.
         if (amf.visible != 0) {
            HashMap orphans = (HashMap)this.first;
            if (orphans != null) {
               orphans.remove(treeId);
            }

            if (!association.isLoaded()) {
               defaultHierarchy.add(association);
            }

            // A tree unknown to the dispatcher, or known only as hidden, is taken from the
            // manager's cache instead.
            tree = dispatcher.getTreeByPearlId(treeId);
            if (tree == null || tree.getTreeNode().hidden) {
               tree = manager.getCachedTree(treeId);
               // A cached tree with fewer pending pearls than the record lists is unloaded and
               // rebuilt: 3 cached against a count of 5 is stale.
               if (tree != null && tree.pendingPearls < amf.pearlCount) {
                  manager.unloadTree(tree, false);
                  tree = null;
               }

               // When the tree's current owner lets go of it to this dispatcher, the tree is
               // registered here and detached from its old parent node.
               if (tree != null && tree.defaultOwnership.dispatcher.unregisterTree(tree, dispatcher)) {
                  dispatcher.registerTree(tree);
                  tree.getTreeNode().detach();
               }
            }

            // A tree with an owner is moved to this association only if the owner differs and the
            // tree is that owner's root, its id equal to the owner's id.
            if (tree != null && tree.getOwnerAccount() != null) {
               if (!association.equals(tree.getOwnerAccount()) && tree.getHitCount().equals(tree.getOwnerAccount().id)) {
                  association.attach(tree, false);
               }
            } else {
               // Without an owner the old tree is removed; in both cases a new tree is built from
               // the record, cached and registered.
               if (tree != null) {
                  manager.removeTree(tree);
               }

               tree = AmfBridge.createTreeFromAmf(amf, manager);
               manager.cacheTree(tree);
               association.dispatcher.registerTree(tree);
            }

            // Equal owner and tree ids make the tree its association's root; other association
            // roots are assigned first, then attached.
            if (amf.ownerId == amf.treeId) {
               association.attach(tree, false);
            } else if (tree.isAssociationRoot()) {
               tree.assignAssociation(association);
               association.attach(tree, false);
            }
         } else {
            // An invisible record turns a visible registered tree into a hidden tree built from
            // the record.
            tree = dispatcher.getTreeByPearlId(treeId);
            if (tree != null && !tree.getTreeNode().hidden) {
               manager.unloadTree(tree, false);
               tree = null;
            }

            // An already hidden tree is reused as is.
            if (tree == null) {
               tree = AmfBridge.createTreeFromAmf(amf, manager);
               tree.treeNodes.hidden = true;
               dispatcher.registerTree(tree);
            }
         }

         // Both branches store the resolved tree, so the parent pass can find every tree in the
         // records.
         treesById.put(treeId, tree);
      }

      // Link each tree to its parent tree.
      treeIterator = trees.iterator();

      while(treeIterator.hasNext()) {
         TreeAmf amf = (TreeAmf)treeIterator.next();
         int parentTreeId = amf.parentId;
         // Third pass: a parent id of 0 means no parent, and a parent missing from the records
         // leaves the child unlinked.
         if (parentTreeId != 0) {
            NodeId parentId = new NodeId(parentTreeId);
            long rawTreeId = amf.treeId;
            NodeId treeId = new NodeId(rawTreeId);
            PearlTree parent = (PearlTree)treesById.get(parentId);
            if (parent != null) {
               PearlTree child = (PearlTree)treesById.get(treeId);
               // The child is added under its parent when it has no parent note or another one;
               // addChild unlinks it from the old parent first.
               if (child.getTreeNode().getParentNote() != parent) {
                  parent.getTreeNode().addChild(child.getTreeNode());
               }
            }
         }
      }

      // Last pass: orphan candidates that no visible record rescued.
      HashMap orphans = (HashMap)this.first;
      if (orphans != null) {
         Iterator orphanIterator = orphans.values().iterator();

         while(orphanIterator.hasNext()) {
            PearlTree orphan = (PearlTree)orphanIterator.next();
            // An orphan is unloaded only if the default dispatcher still maps its id to this same
            // tree.
            if (orphan.equals(dispatcher.getTreeByPearlId(orphan.getHitCount()))) {
               manager.unloadTree(orphan, false);
               orphan.getTreeNode().detach();
            }
         }
      }

      // Each call walks both the user world and the space tree again from the current world-tree
      // association.
      refreshAssociations();
      refreshAssociations();
   }

   /**
    * Kind 10 reports its offset index and the hidden count, ending in ", hidden list:2" when two
    * views are hidden.
    */
   @Override
   public String toString() {
      switch(this.kind) {
      case 0:
         return RecyclerChildHelper.class.getName();
      case 10:
         return ((ChildOffsetIndex)this.third).toString() + ", hidden list:" + ((ArrayList)this.first).size();
      default:
         return super.toString();
      }
   }

   /**
    * Only the kind is set; all three slots start null.
    */
   public RecyclerChildHelper(int kind, boolean marker) {
      this.kind = kind;
   }

   /**
    * Takes the slots in the order second, third, first.
    */
   public RecyclerChildHelper(Object second, Object third, Object first, int kind) {
      this.kind = kind;
      this.second = second;
      this.third = third;
      this.first = first;
   }

   /**
    * Kind 13, the fragment store, gets an empty fragment list and state-manager map; other kinds
    * also get an ObjectPool built with 5 in first, beside the list and map used by first and
    * lookup.
    */
   public RecyclerChildHelper(int kind) {
      this.kind = kind;
      switch(kind) {
      case 13:
         this.second = new ArrayList();
         this.third = new HashMap();
         return;
      default:
         // Created eagerly, so first is never null for these kinds.
         this.first = new ObjectPool(5);
         this.second = new ArrayList();
         this.third = new HashMap();
         return;
      }
   }

   /**
    * Kind 10: the dispatcher's target is the RecyclerView; third tracks which child offsets are
    * hidden, and first lists the hidden views.
    */
   public RecyclerChildHelper(Dispatcher callback) {
      this.kind = 10;
      this.second = callback;
      this.third = new ChildOffsetIndex(2);
      this.first = new ArrayList();
   }

   /**
    * Kind 17 keeps the array until recycle is called.
    */
   public RecyclerChildHelper(Context context, TypedArray array) {
      this.kind = 17;
      this.second = context;
      this.third = array;
   }

   /**
    * Kind 14: reads style attributes from the theme found by ActionPolicy.getThemeAttrData, and
    * keeps the tints built from indices 1, 8 and 9 in first, second and third.
    */
   public RecyclerChildHelper(Context context) {
      this.kind = 14;
      TypedArray array = context.obtainStyledAttributes(ActionPolicy.getThemeAttrData(2130903642, context,
            com.google.android.material.datepicker.i_2.class.getCanonicalName()), Styleables.calendarAttrs);
      ViewBackgroundTint.create(context, array.getResourceId(3, 0));
      this.first = ViewBackgroundTint.create(context, array.getResourceId(1, 0));
      ViewBackgroundTint.create(context, array.getResourceId(2, 0));
      ViewBackgroundTint.create(context, array.getResourceId(4, 0));
      ColorStateList colors = PearlUtils.resolveColorStateList(context, array, 6);
      this.second = ViewBackgroundTint.create(context, array.getResourceId(8, 0));
      ViewBackgroundTint.create(context, array.getResourceId(7, 0));
      this.third = ViewBackgroundTint.create(context, array.getResourceId(9, 0));
      new Paint().setColor(colors.getDefaultColor());
      // Recycled before returning, unlike the kind-17 reader, which keeps its array until recycle.
      array.recycle();
   }

   /**
    * Kind 25: the MeasureSpecs in third is reused by every measureChild call, and first holds the
    * container that solveWithSize lays out.
    */
   public RecyclerChildHelper(LayoutContainer container) {
      this.kind = 25;
      this.second = new ArrayList();
      this.third = new MeasureSpecs();
      this.first = container;
   }

   /**
    * Kind 20: the activity, node and actions that onResult and onFailed use.
    */
   public RecyclerChildHelper(BaseFragmentActivity activity, TreeNode node, ActionList actions) {
      this.kind = 20;
      this.second = activity;
      this.first = node;
      this.third = actions;
   }

   /**
    * Kind 15: the session, tree and root node that perform reads.
    */
   public RecyclerChildHelper(SessionManager session, PearlTree tree, RootNode root) {
      this.kind = 15;
      this.third = session;
      this.second = tree;
      this.first = root;
   }
}
