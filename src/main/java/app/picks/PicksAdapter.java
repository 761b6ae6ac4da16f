/*
 * Adapts one list to five kinds of screen, with viewType picking the row layout and binding code
 * and source holding the host screen that supplies inflater, resources and strings. The four typed
 * constructors each fix viewType and source together. The (int, Context, List) constructor sets
 * viewType 3 and leaves source null. Most branches reuse a recycled row through a holder stored in
 * its tag and then rebind it fully, resetting visibility, text and background so that nothing
 * carries over from the row's last item. The grid type, 2, draws fixed square cells and reports
 * every item as disabled.
 */
package app.picks;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.activity.BaseFragmentActivity;
import app.contacts.ConnectionsListFragment;
import app.contacts.ConnectionsListType;
import app.contacts.InviteController;
import app.contacts.ItemClickListener;
import app.contacts.ItemViewHolder;
import app.core.SessionManager;
import app.customize.ZoomCustomizer;
import app.customize.ZoomGridFragment;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.metrics.proto.TransportTask;
import app.newtree.ItemType;
import app.newtree.ListEntry;
import app.newtree.RowViewHolder;
import app.tree.AssociationUser;
import app.tree.PearlTree;
import app.tree.GridZoom;
import app.ui.ViewUtils;
import app.ui.alias.AliasListFragment;
import app.util2.AppUtils;

import amf.service.AmfBridge;

import com.lansano.api.amf.ajax.user.UserOrAssoAsPearlAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.PearlNeighbourAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.PostalAddressAmf;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

import flex.messaging.io.ArrayList;

import java.net.URL;
import java.util.List;

import ui.unfollow.MuteStatusClickListener;
import ui.unfollow.NoveltyOriginFragment;

public final class PicksAdapter extends ArrayAdapter {
   /**
    * Cast in getView to the type that viewType expects: PicksListFragment for 0,
    * ConnectionsListFragment for 1, ZoomGridFragment for 2, BaseFragmentActivity for 3,
    * NoveltyOriginFragment for 4 and AliasListFragment otherwise.
    */
   public Object source;
   public final int viewType;

   public PicksAdapter(int resource, Context context, List list) {
      super(context, resource, list);
      // source is not assigned here, so a caller must set it to a BaseFragmentActivity before the
      // first getView, which inflates through it.
      this.viewType = 3;
   }

   @Override
   public final View getView(int position, View view, ViewGroup parent) {
      switch(this.viewType) {
      case 0: {
         // Rows show PearlNeighbourAmf items: a tree thumbnail, a title, and a subtitle that
         // appears only in some cases.
         Fragment fragment = (PicksListFragment)this.source;
         PearlRowHolder holder;
         if(view == null) {
            view = fragment.m().getLayoutInflater().inflate(2131427645, parent, false);
            holder = new PearlRowHolder();
            holder.thumbnail = (ImageView)view.findViewById(2131231848);
            holder.title = (TextView)view.findViewById(2131231474);
            holder.subtitle = (TextView)view.findViewById(2131231476);
            view.setTag(holder);
         } else {
            holder = (PearlRowHolder)view.getTag();
         }

         PearlNeighbourAmf item = (PearlNeighbourAmf)this.getItem(position);
         SessionManager session = SessionManager.instance;
         TreeManager treeManager = (TreeManager)session.getNavigationManager().tertiary;
         // The tree is rebuilt from its AMF form on every bind; invisible decides the image, the
         // title and whether the subtitle may show.
         PearlTree tree = AmfBridge.createTreeFromAmf(item.tree, treeManager);
         boolean invisible = tree.isForeignPrivateInvisible();
         if(invisible) {
            // A hidden foreign private tree gets a generic image instead of its own picture.
            PearlUtils.loadImageWithCallback(holder.thumbnail, C_2.imageUrl(null, 2, true), session.requestQueue, null, true);
         } else {
            ImageView thumbnailView = holder.thumbnail;
            TreeAmf treeAmf = item.tree;
            byte[] thumbnail = treeAmf.thumbnail;
            AssociationAmf treeAssociation = treeAmf.association;
            byte[] associationImage;
            if(treeAssociation != null) {
               associationImage = treeAssociation.image;
            } else {
               associationImage = null;
            }

            // the association picture wins over the tree thumbnail
            byte[] image = associationImage != null ? associationImage : thumbnail;
            TreeManager ownerManager = (TreeManager)session.getNavigationManager().tertiary;
            // The team flag of the owner account is negated before being passed along with the
            // chosen bytes.
            PearlUtils.loadImageWithCallback(thumbnailView, C_2.imageUrlOfBytes(2, !AmfBridge.createTreeFromAmf(item.tree, ownerManager).getOwnerAccount().isTeam(), image), session.requestQueue, null, true);
         }

         AssociationAmf association = item.tree.association;
         AssociationUser account = tree.getOwnerAccount();
         // A hidden tree or one without an association shows its own title; otherwise the title is
         // built from the association label through a string resource.
         if(invisible || association == null) {
            holder.title.setText(tree.getTitle());
         } else if(!account.isTeam() && !account.isTeam()) {
            holder.title.setText(fragment.v(2131624819, association.label));
         } else {
            holder.title.setText(fragment.v(2131624820, fragment.v(2131625370, association.label)));
         }

         if(association != null) {
            String associationName = association.label;
            // The subtitle shows the association label only when it is non-null, differs from the
            // tree title and the tree is not hidden; in every other case execution falls through
            // to hide it.
            if(associationName != null && !associationName.equals(item.tree.title) && !invisible) {
               holder.subtitle.setText(associationName);
               holder.subtitle.setVisibility(View.VISIBLE);
               return view;
            }
         }

         // Hiding explicitly is needed because a recycled row may still have the subtitle visible
         // from an earlier item.
         holder.subtitle.setVisibility(View.GONE);
         return view;
      }
      case 1: {
         // Rows show UserAmf items in a connections list; the action button is set up once when a
         // row is inflated, based on the controller's list kind.
         ConnectionsListFragment fragment = (ConnectionsListFragment)this.source;
         ItemViewHolder holder;
         if(view == null) {
            view = fragment.m().getLayoutInflater().inflate(2131427404, parent, false);
            holder = new ItemViewHolder();
            holder.icon = (ImageView)view.findViewById(2131231507);
            holder.label = (TextView)view.findViewById(2131231509);
            holder.name = (TextView)view.findViewById(2131231510);
            holder.containerofActions = (RelativeLayout)view.findViewById(2131231515);
            Button actionButton = (Button)view.findViewById(2131230952);
            View secondaryButton = (Button)view.findViewById(2131230953);
            // Only one action button is used; the second is always hidden and the thumb starts
            // hidden until applyButtonState decides.
            actionButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);
            holder.actionButton = actionButton;
            holder.thumb = (ImageView)view.findViewById(2131230954);
            holder.thumb.setVisibility(View.GONE);
            // Kinds with ordinal 0 and 7 have no action button; the others get one of four labels.
            // Because this runs only on inflation, a recycled row keeps the label chosen for the
            // kind it was made under.
            switch(fragment.controller.kind.ordinal()) {
            case 0:
            case 7:
               holder.actionButton.setVisibility(View.GONE);
               break;
            case 1:
               holder.actionButton.setText(2131624281);
               break;
            case 2:
            case 4:
               holder.actionButton.setText(2131624282);
               break;
            case 3:
            case 5:
            case 6:
               holder.actionButton.setText(2131624283);
               break;
            case 8:
               holder.actionButton.setText(2131624279);
               break;
            default:
               break;
            }

            view.setTag(holder);
         } else {
            holder = (ItemViewHolder)view.getTag();
         }

         UserAmf item = (UserAmf)this.getItem(position);
         URL url = C_2.imageUrlOfBytes(7, true, item.avatar);
         PearlUtils.loadImage(holder.icon, url, SessionManager.instance.requestQueue);
         SpannableString name = new SpannableString(item.login);
         // StyleSpan(1) is Typeface.BOLD applied across the whole login, so the name renders bold.
         name.setSpan(new StyleSpan(1), 0, name.length(), 0);
         holder.name.setText(name);
         switch(fragment.controller.kind.ordinal()) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         // For the kinds that have an action button, its state and listener are bound for this
         // user, and the button and thumb are recorded in the fragment's maps under the user id so
         // their state can be found later by id.
         case 8: {
            fragment.controller.applyButtonState(holder.actionButton, holder.thumb, item.userId);
            holder.label.setText(item.schoolName);
            Button button = holder.actionButton;
            ItemClickListener listener = new ItemClickListener(fragment, item, holder.thumb, button, 0);
            button.setOnClickListener(listener);
            // Only the my-network filter also makes the thumb tappable, with the same listener as
            // the button.
            if(fragment.controller.kind == ConnectionsListType.FILTER_MYNETWORK) {
               holder.thumb.setOnClickListener(listener);
            }

            fragment.actionButtons.put(item.userId, holder.actionButton);
            fragment.actionIcons.put(item.userId, holder.thumb);
            view.setBackground(null);
            break;
         }
         // Kinds without a button make the whole action container open the item instead.
         default:
            holder.label.setText(item.schoolName);
            holder.containerofActions.setOnClickListener(new ItemClickListener(fragment, item, holder.thumb, null, 0));
            break;
         }

         // The school name line is hidden when empty, so rows without one do not keep a blank gap.
         if(holder.label.getText() != null && holder.label.getText().length() != 0) {
            holder.label.setVisibility(View.VISIBLE);
         } else {
            holder.label.setVisibility(View.GONE);
         }

         return view;
      }
      case 2: {
         // Every cell is a plain square ImageView showing the same drawable; the grid's column
         // count follows the controller's zoom level and is set again on each bind.
         ZoomGridFragment fragment = (ZoomGridFragment)this.source;
         int width = fragment.m().findViewById(2131230788).getWidth();
         GridView grid = (GridView)parent.findViewById(2131231906);
         int dimensionPixelSize = fragment.s().getDimensionPixelSize(2131099870);
         int margin = fragment.s().getDimensionPixelSize(2131099783);
         int columns = GridZoom.columnsFor(fragment.controller.zoomLevel);
         grid.setNumColumns(columns);
         ImageView image;
         // The column count is stored in the cell's tag, so a recycled cell sized for another zoom
         // level is replaced with a new one rather than reused with the wrong size.
         if(view == null || !Integer.valueOf(columns).equals(view.getTag())) {
            int available = width - dimensionPixelSize * 2 - margin * 2;
            Resources resources;
            int paddingRes;
            if(ViewUtils.isLargeScreen(fragment.m())) {
               resources = fragment.s();
               paddingRes = 2131100229;
            } else {
               resources = fragment.s();
               paddingRes = 2131100230;
            }

            int padding = resources.getDimensionPixelSize(paddingRes);
            int spacing = fragment.s().getDimensionPixelSize(2131100231);
            // Cell side is the width left after margins, minus 4 spacings on a large screen or 2
            // otherwise, divided by the column count. With width 1000, dimensions 20 and 10,
            // spacing 10 on a small screen and 4 columns: 1000 - 40 - 20 = 940, then 940 - 20 =
            // 920, then 920 / 4 = 230 px.
            int size = (available - (ViewUtils.isLargeScreen(fragment.m()) ? 4 : 2) * spacing) / columns;
            image = new ImageView(fragment.m());
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setPadding(padding, padding, padding, padding);
            image.setAlpha(0.54901963F);
            image.setTag(columns);
         } else {
            image = (ImageView)view;
         }

         image.setImageResource(2131166193);
         return image;
      }
      case 3: {
         // Rows show ListEntry items: an icon from the entry type, the title and the city of the
         // type's postal address.
         RowViewHolder holder;
         if(view == null) {
            view = ((BaseFragmentActivity)this.source).getLayoutInflater().inflate(2131427699, parent, false);
            holder = new RowViewHolder();
            holder.icon = (ImageView)view.findViewById(2131231712);
            holder.title = (TextView)view.findViewById(2131231715);
            holder.subtitle = (TextView)view.findViewById(2131231711);
            view.setTag(holder);
         } else {
            holder = (RowViewHolder)view.getTag();
         }

         ListEntry entry = (ListEntry)this.getItem(position);
         ItemType type = entry.type;
         boolean checked = entry.checked;
         boolean enabled = entry.enabled;
         int iconRes = type.getIconRes();
         holder.title.setText(entry.title);
         holder.icon.setImageResource(iconRes);
         PostalAddressAmf address = entry.type.getAddress();
         if(address != null) {
            holder.subtitle.setText(address.city);
         } else {
            // The subtitle is cleared rather than left alone so a recycled row does not show
            // another entry's city.
            holder.subtitle.setText("");
         }

         // Checked entries get a highlight color and the selected state; unchecked ones clear
         // both, again because the row may be recycled.
         if(checked) {
            view.setBackgroundColor(view.getResources().getColor(2131034264));
            view.setSelected(checked);
         } else {
            view.setBackground(null);
            view.setSelected(false);
         }

         View icon = holder.icon;
         boolean disabled = !enabled;
         icon.setClickable(disabled);
         holder.icon.setFocusable(disabled);
         // The title looks enabled only when the entry is enabled.
         holder.title.setEnabled(enabled);
         return view;
      }
      case 4: {
         // Rows show UserOrAssoAsPearlAmf items with a mute button; a new row is inflated on every
         // call and the recycled view is not used.
         LayoutInflater inflater = ((NoveltyOriginFragment)this.source).m().getLayoutInflater();
         View row = inflater.inflate(2131427740, parent, false);
         UserOrAssoAsPearlAmf item = (UserOrAssoAsPearlAmf)this.getItem(position);
         ((TextView)row.findViewById(2131231880)).setText(item.description);
         Button button = (Button)row.findViewById(2131231877);
         boolean muted;
         // Any non-zero owner id counts as muted, which picks the button label; the same flag goes
         // to the click listener.
         if(item.ownerId != 0) {
            muted = true;
         } else {
            muted = false;
         }

         if(muted) {
            button.setText(2131625428);
         } else {
            button.setText(2131625004);
         }

         button.setOnClickListener(new MuteStatusClickListener(this, item, muted));
         ImageView image = (ImageView)row.findViewById(2131231848);
         TransportTask queue = SessionManager.instance.requestQueue;
         // The flag passed with the image bytes is true when the item's type equals its id.
         PearlUtils.loadImageWithCallback(image, C_2.imageUrlOfBytes(2, item.type == item.id, item.image), queue, null, true);
         return row;
      }
      default: {
         // Rows show PearlAmf items with the parent tree's picture, a title and an owner line.
         Fragment fragment = (AliasListFragment)this.source;
         if(view == null) {
            view = fragment.m().getLayoutInflater().inflate(2131427382, parent, false);
         }

         PearlAmf item = (PearlAmf)this.getItem(position);
         ImageView image = (ImageView)view.findViewById(2131231848);
         SessionManager session = SessionManager.instance;
         TransportTask queue = session.requestQueue;
         TreeAmf treeAmf = item.parentTree;
         byte[] thumbnail = treeAmf.thumbnail;
         byte[] associationImage = treeAmf.association.image;
         // The association image is preferred over the tree thumbnail, as in the picks rows, and
         // the result goes to C_2.imageUrlOfBytes together with whether the tree is owned and
         // editable.
         byte[] picture = associationImage != null ? associationImage : thumbnail;
         TreeManager imageManager = (TreeManager)session.getNavigationManager().tertiary;
         PearlUtils.loadImageWithCallback(image, C_2.imageUrlOfBytes(2, AmfBridge.createTreeFromAmf(item.parentTree, imageManager).isOwnedAndEditable(), picture), queue, null, true);
         TreeManager treeManager = (TreeManager)session.getNavigationManager().tertiary;
         PearlTree tree = AmfBridge.createTreeFromAmf(item.parentTree, treeManager);
         TextView titleView = (TextView)view.findViewById(2131230833);
         // A tree of the current team gets a string-resource prefix in front of the pearl title.
         String title = tree.isCurrentTeamTree() ? fragment.u(2131625382) + item.title : item.title;
         // The view is cleared first because the title is added with append, so a recycled row
         // would otherwise keep its old text in front.
         titleView.setText("");
         AppUtils.handleSyncState(this.getContext(), session.currentUser, tree.team);
         titleView.append(title);
         TextView ownerView = (TextView)view.findViewById(2131230832);
         // The association root has no owner line; for other trees the owner's name is put into
         // one of two strings depending on whether the owner account is a team.
         if(tree.isAssociationRoot()) {
            ownerView.setVisibility(View.GONE);
         } else {
            ownerView.setVisibility(View.VISIBLE);
            String ownerName = tree.getOwnerAccount().getName();
            if(tree.getOwnerAccount().isTeam()) {
               ownerView.setText(fragment.s().getString(2131624061, ownerName));
            } else {
               ownerView.setText(fragment.s().getString(2131624062, ownerName));
            }
         }

         return view;
      }
      }
   }

   public PicksAdapter(PicksListFragment fragment, BaseFragmentActivity activity, List list) {
      super(activity, 2131427645, list);
      this.viewType = 0;
      this.source = fragment;
   }

   public PicksAdapter(ConnectionsListFragment fragment, BaseFragmentActivity activity, List list) {
      super(activity, 2131427404, list);
      this.viewType = 1;
      this.source = fragment;
   }

   public PicksAdapter(ZoomGridFragment fragment, BaseFragmentActivity activity, ArrayList list) {
      super(activity, 2131427743, list);
      this.viewType = 2;
      this.source = fragment;
   }

   public PicksAdapter(NoveltyOriginFragment fragment, BaseFragmentActivity activity, List list) {
      super(activity, 2131427740, list);
      this.viewType = 4;
      this.source = fragment;
   }

   public PicksAdapter(AliasListFragment fragment, BaseFragmentActivity activity, List list) {
      super(activity, 2131427382, list);
      this.viewType = 5;
      this.source = fragment;
   }

   @Override
   public boolean isEnabled(int position) {
      boolean enabled = false;
      switch(this.viewType) {
      case 2:
         enabled = false;
         break;
      default:
         enabled = super.isEnabled(position);
         break;
      }

      return enabled;
   }

   @Override
   public boolean areAllItemsEnabled() {
      boolean enabled = true;
      switch(this.viewType) {
      case 2:
         enabled = false;
         break;
      default:
         enabled = super.areAllItemsEnabled();
         break;
      }

      return enabled;
   }
}
