/*
 * Builds and updates a tree picker in one of two modes chosen by ViewUtils.useScaledOffset: an
 * expandable list of rows in a LinearLayout, or a stack of list views in a ViewFlipper filled by
 * PearltreeListBuilder. In linear mode an outer controller sets up a second, inner controller in
 * show(), and the inner one keeps its elements list and its container's child views aligned index
 * for index through insert, remove, build and update calls. The same class also acts as a
 * DelegateProvider whose fields hold providers and whose get() assembles a ViewHolder.
 */
package app.tree.view2;

import app.persistence.MetricsStore;
import app.backend.BackendRegistry;
import app.scroll.ScrollToPosition;
import android.content.Context;
import android.support.v4.media.session.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.android.gms.internal.play_billing.C_2;

import app.assertions.Assertions;
import app.scoped.DelegateProvider;
import app.database.PearlUtils;
import app.tree.PearlTree;
import app.nodeview.ActionClickListener;
import app.nodeview.NodeClickListener;
import app.nodeview.NodeItemView;
import app.nodeview.OpenNodeClickListener;
import app.nodeview.TreeNodeItem;
import app.ui.layout.LayoutListener;
import app.ui.ViewUtils;
import app.dispatch3.MultiTypeWorker;
import app.customize.ViewHolder;
import app.arrival.ArrivalUrls;
import app.image.ImageDecoder;
import app.navigation2.RecyclerChildHelper;
import app.inject.InstanceProvider;
import app.storage.EventDatabase;
import app.guard.SyncGuard;
import com.lansano.pearldroid.R;
import fragment.DelegatingCallback;
import fragment.PickerHost;
import fragment.TeamFilter;
import picker.PearltreeListBuilder;
import picker.PickPearltree;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public final class TreeElementsController implements DelegateProvider {
   /**
    * What each field holds depends on the constructor: the PickerHost constructor puts the initial
    * tree in panel and either an inner controller in container or a list builder in elements; the
    * inflater constructor stores an inflater, a layout and an item list; get() expects every field
    * to hold a provider.
    */
   public Object excludedTree;
   public Object highlightedTree;
   public Object filters;
   public Object panel ;
   public Object host;
   public Object container;
   public Object elements;

   public TreeElementsController(LayoutInflater inflater, View root, final PickerHost pickerHost) {
      this.panel  = a_2.userRootTree();
      this.host = pickerHost;
      // In linear mode the layout is emptied and an inner controller built over it, with a
      // LayoutListener on its global layouts; otherwise the flipper is emptied and wrapped by a
      // list builder.
      if (ViewUtils.useScaledOffset) {
         LinearLayout layout = (LinearLayout)root.findViewById(R.id.tree_elements_linear_layout);
         layout.removeAllViews();
         Assertions.checkNotNull(layout);
         this.container = new TreeElementsController(inflater, layout);
         ViewTreeObserver observer = layout.getViewTreeObserver();
         observer.addOnGlobalLayoutListener(new LayoutListener(layout, pickerHost));
      } else {
         ViewFlipper flipper = (ViewFlipper)root.findViewById(R.id.tree_elements_flipper);
         flipper.removeAllViews();
         this.elements = new PearltreeListBuilder(inflater, flipper);
      }

   }

   /**
    * Inner controller for linear mode: elements starts empty and grows in step with the layout's
    * child views.
    */
   public TreeElementsController(LayoutInflater inflater, LinearLayout layout) {
      this.elements = new ArrayList();
      this.host = inflater;
      this.container = layout;
   }

   public TreeElementsController() {
   }


   /**
    * Picks one of four resource ids: second selects the pair and first the member, so (true,
    * false) returns 2131624848 and (false, true) returns 2131624852.
    */
   public static int getButtonResId(boolean first, boolean second) {
      int resId;
      if (!second) {
         if (first) {
            resId = 2131624848;
         } else {
            resId = 2131624851;
         }

         return resId;
      } else {
         if (first) {
            resId = 2131624849;
         } else {
            resId = 2131624852;
         }

         return resId;
      }
   }

   /**
    * With a panel set, the row uses the panel as its callback and a false flag; without one, it
    * gets an OpenNodeClickListener bound to the item's tree and a true flag, and a null tree fails
    * the assertion.
    */
   public View createView(TreeNodeItem item) {
      View view ;
      if (!this.hasNoPanel()) {
         view = C_2.createTreePickerRow(this, item, (LayoutInflater)this.host, (ViewGroup)this.container, (DelegatingCallback) this.panel , false);
      } else {
         LayoutInflater inflater = (LayoutInflater)this.host;
         ViewGroup parent = (ViewGroup)this.container;
         PearlTree tree = item.node;
         Assertions.checkNotNullWithMessage(tree, "pearltree is null");
         NodeClickListener listener = new OpenNodeClickListener();
         listener.node = tree;
         view = C_2.createTreePickerRow(this, item, inflater, parent, listener, true);
      }
      return view;
   }

   /**
    * Returns the flat list of rows for parentItem's children in display order. A child already in
    * elements is reused: its depth is refreshed, the view at the same index is updated and kept,
    * and an expanded child's subtree follows it by recursion. New children get fresh views without
    * descendants. Matching uses indexOf, so it follows TreeNodeItem's equals.
    */
   public ArrayList buildChildren(TreeNodeItem parentItem) {
      ArrayList current = (ArrayList)this.elements;
      ArrayList result = new ArrayList();
      ArrayList children = parentItem.getChildItems();
      Object[] args = new Object[]{"children", children};
      PearlUtils.toLogString(args);
      Iterator iterator = children.iterator();

      while(true) {
         while(true) {
            while(true) {
               if (!iterator.hasNext()) {
                  return result;
               }

               TreeNodeItem child = (TreeNodeItem)iterator.next();
               int index = current.indexOf(child);
               if (index != -1) {
                  args = new Object[]{"reusing old element", current.get(index)};
                  PearlUtils.toLogString(args);
                  TreeNodeItem existing = (TreeNodeItem)current.get(index);
                  existing.depth = child.depth;
                  // Relies on the container child at this index matching the element at the same
                  // index, which insertElementWithView and removeChildren keep true.
                  View existingView = ((ViewGroup)this.container).getChildAt(index);
                  C_2.updateTreePickerRow(existing, existingView, this.hasNoPanel());
                  result.add(new NodeItemView(existing, existingView));
                  if (existing.expanded) {
                     result.addAll(this.buildChildren(existing));
                  }
               } else {
                  PearlUtils.toLogString("building new view for element", child);
                  result.add(new NodeItemView(child, this.createView(child)));
               }
            }
         }
      }
   }

   public void show() {
      boolean treeMode = ViewUtils.useScaledOffset;
      int position = 0;
      if (treeMode) {
         DelegatingCallback callback = new DelegatingCallback(this, 0);
         TreeElementsController controller = (TreeElementsController)this.container;
         PearlTree initialTree = (PearlTree)this.panel;
         PearlTree excluded = (PearlTree)this.excludedTree;
         AbstractCollection filterSet = (EnumSet)this.filters;
         // The inner controller gets a callback bound to this controller as its panel, so its rows
         // take the panel branch in createView, and it receives the filter set in its
         // highlightedTree field.
         controller.panel = callback;
         controller.excludedTree = excluded;
         controller.highlightedTree = filterSet;
         // the outside-team filter may carry its own root tree
         PearlTree teamTree = null;
         if (filterSet != null) {
            for (TeamFilter filter : (AbstractCollection<TeamFilter>)filterSet) {
               if (filter == TeamFilter.NO_OUTSIDE_TEAM) {
                  teamTree = filter.tree;
               }
            }
         }
         // The root row has depth -1 and starts expanded; it goes in at index 0 and its children
         // follow it.
         TreeNodeItem rootItem = new TreeNodeItem(teamTree != null ? teamTree : initialTree, -1);
         rootItem.expanded = true;
         View rootView = controller.createView(rootItem);
         controller.insertElementWithView(new NodeItemView(rootItem, rootView), 0);
         controller.insertChildren(rootItem);
         LayoutInflater inflater = (LayoutInflater)controller.host;
         ViewGroup parent = (ViewGroup)controller.container;
         PearlUtils.toLogString("insertButtons");
         // Buttons go after all tree rows, so view indexes below elements.size() still line up
         // with elements; when both buttons are shown, the second lands after the first.
         int index = ((ArrayList)controller.elements).size();
         if (!((EnumSet)controller.highlightedTree).contains(TeamFilter.NO_NEW_TREE)) {
            View button = inflater.inflate(R.layout.tree_elements_account_button, parent, false);
            button.setOnClickListener(new ActionClickListener(controller, 0));
            C_2.setRowHovered(button, false);
            parent.addView(button, index);
            ++index;
         }

         if (!((EnumSet)controller.highlightedTree).contains(TeamFilter.NO_DROPZONE)) {
            View button = inflater.inflate(R.layout.tree_elements_cancel_button, parent, false);
            button.setOnClickListener(new ActionClickListener(controller, 1));
            C_2.setRowHovered(button, false);
            parent.addView(button, index);
         }
      } else {
         PearltreeListBuilder builder = (PearltreeListBuilder)this.elements;
         PearlTree initialTree = (PearlTree)this.panel;
         PickerHost pickerHost = (PickerHost)this.host;
         PearlTree excluded = (PearlTree)this.excludedTree;
         PearlTree highlighted = (PearlTree)this.highlightedTree;
         EnumSet filterSet = (EnumSet)this.filters;
         ViewFlipper flipper = builder.flipper;
         builder.rootTree = initialTree;
         builder.host = pickerHost;
         builder.selectedTree = highlighted;
         // A new highlighted tree shows only the root list and, 400 ms later, scrolls to the
         // position equal to the item count.
         builder.highlightNew = highlighted != null && highlighted.isNew();
         builder.excludedTree = excluded;
         builder.hiddenOptions = filterSet;
         PearlUtils.toLogString("_initialTree", builder.rootTree);
         PearlUtils.toLogString("_highlightedTree", builder.selectedTree);
         PearlUtils.toLogString("_excludedTree", builder.excludedTree);
         PearlUtils.toLogString("_filters", builder.hiddenOptions);
         if (builder.highlightNew) {
            builder.createRootListView();
            ListView listView = (ListView)flipper.findViewById(R.id.tree_elements_list_view);
            int size = builder.currentItems.size();
            listView.postDelayed(new ScrollToPosition(size, listView), 400);
            return;
         }

         PearlTree target = builder.selectedTree;
         if (target == null) {
            builder.createRootListView();
            return;
         }

         ListView list = builder.createRootListView();
         Object[] args = new Object[4];
         args[0] = "going to tree ";
         args[1] = target;
         args[2] = " with tree path ";
         List path = target.getTreeNodes().getPathFromRoot();
         args[3] = path;
         PearlUtils.toLogString(args);
         // open one list level per tree on the path to the highlighted tree
         for (PearlTree tree : (List<PearlTree>)path) {
            // currentItems is read again on each step, so each step searches whatever the builder
            // holds after the previous createChildListView. Items from index 1 on are compared by
            // identity with the path tree, and the first match with children opens its list and
            // advances the flipper. A list of one item or fewer only logs and moves on to the next
            // tree on the path.
            if (builder.currentItems.size() > 1) {
               ArrayList items = builder.currentItems;
               for (PickPearltree item : (List<PickPearltree>)items.subList(1, items.size())) {
                  if (item.tree == tree) {
                     boolean hasChildren = item.hasChildren;
                     if (hasChildren) {
                        if (hasChildren) {
                           PearlUtils.toLogString("adding view for item ", item);
                           list = builder.createChildListView(item);
                           flipper.showNext();
                           break;
                        }
                        PearlUtils.toLogString("empty pearltree, not going further ", tree);
                     }
                  }
               }
               continue;
            }
            PearlUtils.toLogString("empty pearltree, not going further ", tree);
         }

         // Finds the highlighted tree by identity in the final list and posts a scroll to its
         // index after 400 ms.
         if (list != null) {
            ArrayList items = builder.currentItems;
            int size = items.size();
            while (position < size) {
               Object element = items.get(position);
               ++position;
               PickPearltree item = (PickPearltree)element;
               if (item.tree == target) {
                  int index = builder.currentItems.indexOf(item);
                  list.postDelayed(new ScrollToPosition(index, list), 400);
               }
            }
         }
      }
   }

   /**
    * Each reversed child is inserted at the parent's index + 1, which restores the original order:
    * for [A, B, C], inserting C, B, A pushes the earlier ones down and gives parent, A, B, C.
    * Children that insertElementWithView rejects are skipped.
    */
   public void insertChildren(TreeNodeItem parentItem) {
      PearlUtils.toLogString("insertChildren", parentItem);
      ArrayList children = parentItem.getChildItems();
      Collections.reverse(children);
      int index = ((ArrayList)this.elements).indexOf(parentItem);
      Iterator iterator = children.iterator();

      while(iterator.hasNext()) {
         TreeNodeItem child = (TreeNodeItem)iterator.next();
         View view = this.createView(child);
         this.insertElementWithView(new NodeItemView(child, view), index + 1);
      }

   }

   /**
    * View and item go in at the same index to keep container and elements parallel; a tree equal
    * to excludedTree, edit-restricted, or excluded by TeamFilter against the set in
    * highlightedTree enters neither.
    */
   public void insertElementWithView(NodeItemView itemView, int  index) {
      PearlUtils.toLogString("insertElementWithView", itemView, index);
      PearlTree tree = itemView.item.node;
      if (!tree.equals((PearlTree)this.excludedTree)  && !tree.isEditRestricted()) {
         if (!TeamFilter.isExcluded(tree, (EnumSet) this.highlightedTree)) {
            ((ViewGroup)this.container).addView(itemView.view, index);
            ((ArrayList)this.elements).add(index, itemView.item);
         }
      }
   }

   /**
    * True only when panel is null; because of the cast, panel must be null or a DelegatingCallback
    * here.
    */
   public boolean hasNoPanel() {
      boolean noPanel ;
      if ((DelegatingCallback) this.panel  == null) {
         noPanel = true;
      } else {
         noPanel = false;
      }

      return noPanel;
   }

   /**
    * Builds a new ViewHolder on each call from the current provider values, with fresh ArrivalUrls
    * and ImageDecoder instances; panel must hold a RecyclerChildHelper and every other field an
    * InstanceProvider.
    */
   @Override
   public Object get() {
      ViewHolder holder = new ViewHolder((Context) ((InstanceProvider)this.host).get(),
              (BackendRegistry) ((InstanceProvider)this.container).get(),
              (EventDatabase) ((InstanceProvider)this.elements).get(),
              (MultiTypeWorker) ((RecyclerChildHelper) this.panel ).get(),
              (Executor) ((InstanceProvider)this.excludedTree).get(),
              (SyncGuard) ((InstanceProvider)this.highlightedTree).get(),
              new ArrivalUrls(),
              new ImageDecoder(),
              (MetricsStore) ((InstanceProvider)this.filters).get());
      return holder;
   }

   /**
    * Removes the run of elements right after parentItem that are deeper than it, taking out the
    * matching view each time. Example: a parent at depth 1 followed by depths 2, 3, 1 loses the
    * two deeper rows and stops at the depth-1 row.
    */
   public void removeChildren(TreeNodeItem parentItem) {
      PearlUtils.toLogString("removeChildren", parentItem);
      ArrayList items = (ArrayList)this.elements;
      int index = items.indexOf(parentItem) + 1;
      int depth = parentItem.depth;

      // removing shifts the following elements down, so the index stays put
      while (index < items.size() && ((TreeNodeItem)items.get(index)).depth > depth) {
         PearlUtils.toLogString("removeElement", items.get(index), index);
         ViewGroup parent = (ViewGroup)this.container;
         View child = parent.getChildAt(index);
         parent.removeView(child);
         items.remove(index);
      }

   }

   public void setFilters(EnumSet filterSet) {
      PearlUtils.toLogString("setFilters", filterSet);
      // Only stores the set; it takes effect on the next show().
      this.filters = filterSet;
   }

   public void updateChildren(TreeNodeItem parentItem) {
      // Children are built before removeChildren runs, because buildChildren looks up reused views
      // by their index in container, and the removal would shift and detach them.
      ArrayList built = this.buildChildren(parentItem);
      Object[] args = new Object[]{"result", built};
      PearlUtils.toLogString(args);
      this.removeChildren(parentItem);
      int index = ((ArrayList)this.elements).indexOf(parentItem);
      // Reversed so that inserting each at the parent's index + 1 restores display order, as in
      // insertChildren.
      Collections.reverse(built);
      Iterator iterator = built.iterator();

      while(iterator.hasNext()) {
         NodeItemView itemView = (NodeItemView)iterator.next();
         this.insertElementWithView(itemView, index + 1);
      }

   }

   /**
    * Finds the first element whose node's hit count equals the given tree's, refreshes its row and
    * rebuilds its children if it is expanded; the search ends at that first match.
    */
   public void updateTree(PearlTree tree) {
      ArrayList items = (ArrayList)this.elements;
      PearlUtils.toLogString("updateTree", tree);

      for(int index = 0; index < items.size(); ++index) {
         TreeNodeItem item = (TreeNodeItem)items.get(index);
         if (item.node.getHitCount().equals(tree.getHitCount())) {
            C_2.updateTreePickerRow(item, ((ViewGroup)this.container).getChildAt(index), this.hasNoPanel());
            if (item.expanded) {
               this.updateChildren(item);
               return;
            }
            break;
         }
      }

   }
}
