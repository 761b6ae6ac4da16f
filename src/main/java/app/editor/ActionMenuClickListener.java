/*
 * Opens a popup dropdown of node actions under the clicked anchor view. Each action becomes a
 * TextView row, and each row's click listener wraps a NodeActionHandler built for the shared
 * NodeInfoController. The row is then bound against the controller's current node. After all rows
 * are added, separators are inserted between visible rows. The popup height is the sum of one
 * fixed row height per action plus a density-scaled allowance per separator. The compact flag
 * picks one of two width dimensions, used for the menu's minimum width and for the popup width.
 */
package app.editor;

import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.database.PearlUtils;
import app.invite.ClickActionListener;
import app.tree.TreeNode;
import fragment.ClickHandler;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public final class ActionMenuClickListener implements View.OnClickListener {
   public final Resources resources;
   public final NodeInfoController state;
   public final LayoutInflater inflater;
   /**
    * Raw list read in order, one row per element; each element is cast to NodeAction, so any other
    * element type throws ClassCastException on click.
    */
   public final ArrayList actions;
   /**
    * Selects between two width dimensions and is also passed through when each row is bound.
    */
   public final boolean compact;

   public ActionMenuClickListener(Resources resources, NodeInfoController state, LayoutInflater inflater, ArrayList actions, boolean compact) {
      this.resources = resources;
      this.state = state;
      this.inflater = inflater;
      this.actions = actions;
      this.compact = compact;
   }

   @Override
   public final void onClick(View anchor) {
      Object[] message = new Object[2];
      message[0] = "actions";
      ArrayList actionList = this.actions;
      message[1] = actionList;
      PearlUtils.toLogString(message);
      ArrayList itemViews = new ArrayList();
      ArrayList addedViews = new ArrayList();
      LayoutInflater inflater = this.inflater;
      ViewGroup menu = (ViewGroup)inflater.inflate(2131427436, null);
      // The 100x100 size is only provisional; setWidth and setHeight replace it just before the
      // popup is shown.
      PopupWindow popup = new PopupWindow(menu, 100, 100);
      popup.setBackgroundDrawable(new ColorDrawable());
      // A focusable popup receives key events, such as back, while it is shown.
      popup.setFocusable(true);
      int count = actionList.size();
      int itemsHeight = 0;

      for(int index = 0; index < count; ++index) {
         NodeAction action = (NodeAction)actionList.get(index);
         // The row is inflated against menu so it gets the menu's layout params, but attachToRoot
         // is false, so it is added explicitly on the next line.
         TextView itemView = (TextView)inflater.inflate(2131427596, menu, false);
         menu.addView(itemView);
         // One fixed row height is added per action regardless of the row's later visibility; for
         // example, three actions with a 48px row height give 144px even if one row ends up
         // hidden.
         itemsHeight += inflater.getContext().getResources().getDimensionPixelSize(2131100119);
         NodeInfoController state = this.state;
         NodeActionHandler handler = new NodeActionHandler(action, null, state);
         ClickHandler clickHandler = new ClickHandler(handler, 1);
         ClickActionListener listener = new ClickActionListener(popup, clickHandler, 7, false);
         TreeNode node = state.currentNode();
         // The separator pass below reads each row's visibility only after this binding step has
         // run.
         android.support.v4.media.session.a_2.bindActionRow(this.resources, action, listener, itemView, node, false, this.compact);
         itemViews.add(itemView);
         addedViews.add(itemView);
      }

      // a separator follows each visible item unless every later item is gone
      ArrayList separatorPositions = new ArrayList();
      int viewCount = itemViews.size();

      // Example: with row visibilities VISIBLE, GONE, VISIBLE, GONE, row 0 gets a separator
      // because row 2 is visible. Row 1 is not visible, row 2 is followed only by a gone row, and
      // row 3 is last, so there is one separator in total.
      for(int position = 0; position < viewCount; ++position) {
         boolean visible;
         if(((View)itemViews.get(position)).getVisibility() == View.VISIBLE) {
            visible = true;
         } else {
            visible = false;
         }

         boolean separated;
         if(position == viewCount - 1) {
            separated = false;
         } else {
            // Starts true and is ANDed over every later row, so it stays true only if all later
            // rows are GONE; an INVISIBLE row still counts as present.
            boolean restGone = true;

            for(int next = position + 1; next < viewCount; ++next) {
               restGone &= ((View)itemViews.get(next)).getVisibility() == View.GONE;
            }

            separated = visible && !restGone;
         }

         if(separated) {
            separatorPositions.add(Integer.valueOf(position));
         }
      }

      Resources menuResources = menu.getResources();
      int widthResource;
      if(this.compact) {
         widthResource = 2131100121;
      } else {
         widthResource = 2131100120;
      }

      int minWidth = (int)menuResources.getDimension(widthResource);
      menu.setMinimumWidth(minWidth);
      int separatorCount = separatorPositions.size();
      int added = 0;

      for(int i = 0; i < separatorCount; ++i) {
         int position = ((Integer)separatorPositions.get(i)).intValue();
         View separator = inflater.inflate(2131427537, menu, false);
         separator.getLayoutParams().width = minWidth;
         // Positions were recorded before any insertion, so each earlier separator shifts later
         // child indices by one and added compensates; separators after rows 0 and 2 land at child
         // indices 1 and then 2+1+1=4.
         menu.addView(separator, position + added + 1);
         ++added;
      }

      // Adds 7dp per inserted separator plus a fixed 12dp, converted to pixels by display density;
      // with two separators at density 2.0 that is (14+12)*2 = 52px on top of the row heights.
      int height = itemsHeight + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(added * 7 + 12), menu.getResources().getDisplayMetrics());
      // Same dimension as minWidth, but read as a rounded pixel size rather than the truncated
      // float from getDimension.
      int width = inflater.getContext().getResources().getDimensionPixelSize(this.compact ? 2131100121 : 2131100120);
      popup.setWidth(width);
      popup.setHeight(height);
      // Drops the popup directly below the anchor with zero x and y offset.
      popup.showAsDropDown(anchor, 0, 0);
   }
}
