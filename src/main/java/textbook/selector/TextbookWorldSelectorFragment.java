/*
 * Builds the textbook selection screen and animates its menu. createView inflates the layout, sets
 * the header title and wires click listeners. It then lists each of the current user's spaces that
 * has a matching textbook info record, in space order, using the record's edition as the node
 * location. The three animation hooks all work on the menu view. performAnimation runs a given
 * ActionList at most once, and replaces a null one with an empty list.
 */
package textbook.selector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import actions.ActionList;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.database.LogUtils;
import app.newtree.ItemType;
import app.newtree.ListEntry;
import app.newtree.NodeItem;
import app.space.model.SpaceCacheEntry;
import app.space.model.SpaceMember;
import app.state.UserSpaces;
import app.tree.NodeId;
import app.util2.AppUtils;
import com.lansano.api.amf.user.SpaceTextbookInfoAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.List;

import controller.fragment.AnimationEndListener;
import controller.fragment.FragmentClickListener;
import controller.fragment.ControlledFragment;

public final class TextbookWorldSelectorFragment extends ControlledFragment<TextbookWorldSelectorController> {

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = AppUtils.inflateLayout(inflater, container, R.layout.textbook_world_selector, null);
        AppUtils.setClickListeners(result, new FragmentClickListener(this, 0));
        // The back button gets its own listener instance, built with the same arguments as the one
        // passed to setClickListeners.
        FragmentClickListener backClickListener = new FragmentClickListener(this, 0);
        result.findViewById(R.id.textbook_world_selector_back_button).setOnClickListener(backClickListener);
        AutoResizeTextView title = (AutoResizeTextView) result.findViewById(R.id.header_title);
        title.setText(R.string.select_textbook);
        title.setVisibility(View.VISIBLE);
        // The current user's spaces must be non-null here, because they are dereferenced below
        // without a check.
        UserSpaces userSpaces = SessionManager.instance.currentUser;

        // Keep the user's spaces that have textbook info, in space order
        ArrayList<ItemType> textbookNodes = new ArrayList<>();
        // If either the space info or its recent items are null, no entries are built and the list
        // is shown empty.
        if (userSpaces.spaceInfo != null && userSpaces.spaceInfo.recentItems != null) {
            ArrayList<SpaceTextbookInfoAmf> spaceInfos = userSpaces.spaceInfo.recentItems;
            // The outer loop over the user's spaces fixes the order of the entries, not the order
            // of the textbook info records.
            for (SpaceMember spaceMember : (List<SpaceMember>) userSpaces.spaces) {
                SpaceCacheEntry member = spaceMember.space;
                for (SpaceTextbookInfoAmf spaceInfo : spaceInfos) {
                    // The space model id is cast to int before the comparison. Example: a space
                    // whose model id is 7 matches a record with gradeLevel 7 and becomes a
                    // NodeItem located at NodeId of that record's edition.
                    if ((int) member.spaceModel.id == spaceInfo.gradeLevel) {
                        NodeItem node = new NodeItem(member);
                        node.location = new NodeId(spaceInfo.edition);
                        textbookNodes.add(node);
                        // Only the first matching record for each space is used, so each space
                        // adds at most one entry.
                        break;
                    }
                }
            }
        }

        // Builds one ListEntry per matched node, titled from the node, keeping the same order.
        ArrayList<ListEntry> listEntries = new ArrayList<>();
        for(ItemType item : textbookNodes) {
            listEntries.add(new ListEntry(item.getTitle(), true, item, false));
        }

        ListView listView = (ListView) result.findViewById(R.id.textbook_world_selector_list);

        android.support.v4.media.session.a_2.showEntries(m(), listView, listEntries, new DataHelper(this, 2));
        return result;
    }

    @Override
    public final void playAppearAnimation(View rootView, ActionList animParams) {
        // Both appear and opening hooks hand the menu view, not the root view, to the base
        // implementation.
        View menu = rootView.findViewById(R.id.textbook_world_selector_menu);
        super.playAppearAnimation(menu, animParams);
    }

    @Override
    public final void playOpeningAnimation(View rootView) {
        View menu = rootView.findViewById(R.id.textbook_world_selector_menu);
        super.playOpeningAnimation(menu);
    }

    @Override
    public final void performAnimation(ActionList animParams, AnimationEndListener animationEndListener) {
        // A null ActionList is logged with the controller tag and replaced by an empty one, so the
        // code below never sees null.
        if (animParams == null) {
            LogUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }

        // A repeat call with params that were already performed skips the animation but still
        // calls the end listener, with null, so anything waiting on it is notified.
        if (animParams.performed) {
            setAnimating(true);
            LogUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
            return;
        }

        setAnimating(true);
        // The params are marked before the animation starts, so any later call with the same
        // ActionList takes the skip branch above.
        animParams.performed = true;

        View menu = I.findViewById(R.id.textbook_world_selector_menu);
        C_2.U(m(), menu, animParams, animationEndListener);
    }
}
