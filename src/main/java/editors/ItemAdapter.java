/*
 * Binds list rows in one of two layouts, chosen by which constructor ran. Mode 0 shows UserSpaces
 * items with an avatar, a name and an optional public name. Mode 1 shows AssociationUser items
 * with a thumbnail, a label and a category. Both modes reuse a recycled row view when one is
 * given, so every text they fill is cleared first. Images are requested through the SessionManager
 * request queue.
 */
package editors;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.metrics.proto.TransportTask;
import app.state.UserSpaces;
import app.tree.AssociationRef;
import app.tree.AssociationUser;
import app.util2.AppUtils;
import app.database.PearlUtils;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.List;

public final class ItemAdapter extends ArrayAdapter {
  public final LayoutInflater inflater;
  public final int layoutId;
  /**
   * The List constructor sets 0 and the ArrayList constructor sets 1. Java picks the ArrayList
   * overload for any argument whose static type is ArrayList, so a caller holding an ArrayList
   * must cast it to List to get mode 0.
   */
  public final int mode;

  public ItemAdapter(BaseFragmentActivity context, List list) {
    super(context, R.layout.manage_tree_item, list);
    this.mode = 0;
    this.layoutId =
      R.layout.manage_tree_item;
    this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  public ItemAdapter(BaseFragmentActivity context, ArrayList list) {
    super(context, R.layout.associated_trees_view, list);
    this.mode = 1;
    this.layoutId =
      R.layout.associated_trees_view;
    this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  @Override
  public final View getView(int position, View convertView, final ViewGroup parent) {
    switch (this.mode) {

      case 0: {
        View contentView;
        if (convertView == null) {
          // Inflating with the parent but attachToRoot false gives the row the parent's layout
          // params without adding it; the ListView adds the row itself.
          contentView = inflater.inflate(layoutId, parent, false);
        }
        else {
          contentView = (convertView);
        }
        final UserSpaces item = (UserSpaces) getItem(position);
        AssociationUser node = item.getWorldTree();

        ImageView avatar = (ImageView) contentView.findViewById(R.id.manage_tree_item_avatar);

        TransportTask loader = SessionManager.instance.requestQueue;
        final java.net.URL url = C_2.imageUrl(item.token, 7, true);
        PearlUtils.loadImage(avatar, url, loader);

        final TextView nameTV = ((TextView) contentView.findViewById(R.id.treeName));
        TextView publicNameTV = ((TextView) contentView.findViewById(R.id.publicTreeName));

        // Rows are recycled, so both texts are cleared before appending; otherwise the previous
        // item's text would stay in front of the new one.
        nameTV.setText("");
        publicNameTV.setText("");

        final String name = item.name;
        final String displayName = item.displayName;
        boolean modifyPublicName = false;

        // the public name is only shown when it differs from the name
        if (name != null) {
          nameTV.append(name);
          if (displayName != null) {
            final String trimmedName = displayName.trim();
            // Example: name "Oak" with displayName " oak " trims to "oak", which is equal ignoring
            // case, so no public name is shown; displayName "Oak Family" is shown. A blank
            // displayName also stays hidden.
            if (trimmedName.length() > 0 && !trimmedName.equalsIgnoreCase(name)) {
              publicNameTV.append(trimmedName);
              modifyPublicName = true;
            }
          }
        }
        else {
          // Without a name, the association label is shown in bold; escaping it first keeps
          // characters such as < in the label as text rather than markup.
          nameTV.append(Html.fromHtml("<b>" + Html.escapeHtml(String.valueOf(node.association.getLabel())) + "</b>"));
        }

        // Visibility is set on every bind, so a recycled row that showed a public name hides it
        // again when the new item has none.
        publicNameTV.setVisibility(modifyPublicName ? View.VISIBLE : View.GONE);

        return contentView;
      }
      default:
        SessionManager sessionManager = SessionManager.instance;
        UserSpaces user = sessionManager.currentUser;

        View contentView;
        if (convertView == null) {
          contentView = inflater.inflate(layoutId, parent, false);
        }
        else {
          contentView = convertView;
        }

        AssociationUser node = (AssociationUser) getItem(position);

        final ImageView thumbnail = (ImageView) contentView.findViewById(R.id.PearlThumbnail);

        TransportTask loader = sessionManager.requestQueue;
        // The URL lookup tolerates a null item or association and passes a null url on to
        // C_2.imageUrl.
        AssociationRef ref = node != null ? node.association : null;
        String url = ref != null ? ref.url : null;
        final java.net.URL thumbUrl = C_2.imageUrl(url, 2, false);
        PearlUtils.loadImageWithCallback(thumbnail, thumbUrl, loader, null, true);

        final TextView pearlName = (TextView) contentView.findViewById(R.id.pearl_infos);
        pearlName.setText("");

        if (node.syncState != null) {
          AppUtils.handleSyncState(getContext(), user, node.syncState);
        }

        pearlName.append(node.association.getLabel());

        final TextView cat = (TextView) contentView.findViewById(R.id.category);
        if (node.isMyWorld()) {
          cat.setText(R.string.my_trees_private_trees);
        }
        else {
          cat.setText(R.string.team_candidates_trees);
        }

        return contentView;
    }
  }
}
