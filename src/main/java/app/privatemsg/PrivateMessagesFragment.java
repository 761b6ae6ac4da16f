/*
 * Builds and refreshes the private messages screen from its PrivateMessagesModel controller.
 * createView inflates the layout and sets the title from the model's item. It adds a header with a
 * send button and, for role 3, replaces the back button with the owner buttons. onRefreshView
 * works from the model's flags. While loading, it shows the progress view. A cleared reloadPending
 * flag empties the list and starts a fresh load. An empty loaded list shows the empty panel.
 * Otherwise it rebuilds the footer and the list adapter. The listeners use action codes: 0 for
 * star, 1 for show more, 2 for send new.
 */
package app.privatemsg;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import app.actions.ListRowAdapter;
import app.activity.BaseFragmentActivity;
import actions.ActionList;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.state.UserSpaces;
import app.tree.DecisionNode;
import app.tree.NoteHolder;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util2.AppUtils;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import com.lansano.api.amf.note.NotifAmf;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.LinkedList;
import java.util.List;

/**
 * Displays a list of private messages, with controls to see more or delete.
 * Responsible for handling the page structure.
 *
 */
public final class PrivateMessagesFragment extends ControlledFragment<PrivateMessagesModel> {
    public ListView listView;
    /**
     * The header currently in listView, kept so that a repeated createView removes it before
     * adding a new one.
     */
    public View headerView;
    /**
     * The footer last added by onRefreshView. It is removed before each rebuild so that one footer
     * at most is shown.
     */
    public View footerView;
    /**
     * Wraps all of value in a single BoldClickableSpan, so a click anywhere in the text calls
     * listener. INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span but not text
     * added at the end.
     */
    public static SpannableString linkSpan(CharSequence value, View.OnClickListener listener) {
        SpannableString ss = new SpannableString(value);
        ss.setSpan(new BoldClickableSpan(listener), 0, value.length(),
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = AppUtils.inflateLayout(inflater, container,
                R.layout.fragment_private_messages2, this);
        BaseFragmentActivity activity = m();
        DrawableUtils.hideKeyboard(activity);
        final View action_bar_back = view.findViewById(R.id.action_bar_back);
        action_bar_back.setOnClickListener(new FragmentClickListener(this, 0));
        listView = (ListView) view
                .findViewById(R.id.list);
        View empty = view
                .findViewById(R.id.empty_panel);
        Button button = (Button) empty.findViewById(R.id.private_messages_button);
        // The empty panel's button also starts a new message (action 2), so a message can still be
        // sent when the list is empty.
        button.setOnClickListener(new PrivateMessageActionListener(this, 2));
        AutoResizeTextView action_bar_title = (AutoResizeTextView) view
                .findViewById(R.id.action_bar_title);
        TreeNode item = controller.item;
        // With no item, the fixed label is used. A decision node uses its header title. Any other
        // item uses the names of its owner account's user spaces.
        if (item == null) {
            action_bar_title.setText(R.string.private_msg_everybody_label);
        } else if (item instanceof DecisionNode) {
            DecisionNode decisionNode = (DecisionNode) item;
            String title = decisionNode.header.getTitle();
            // Only when ViewUtils.useScaledOffset is false is the header title replaced by the
            // notification user's login and last name. This needs both the notification and its
            // user to be non-null.
            if (!ViewUtils.useScaledOffset) {
                NotifAmf notifAmf = decisionNode.item.notif;
                if (notifAmf != null) {
                    UserAmf user = notifAmf.user;
                    if (user != null) {
                        title = UserSpaces.withSubtitle(user.login, user.lastName);
                    }
                }
            }
            action_bar_title.setText(title);
        } else {
            // A non-decision item must have a referenced model with an owner account, or this
            // chain fails.
            UserSpaces nodeContent = item.getReferencedModel().getOwnerAccount().getUserSpaces();
            action_bar_title.setText(UserSpaces.withSubtitle(nodeContent.name, nodeContent.displayName));
        }
        action_bar_title.setVisibility(View.VISIBLE);
        // A header left by an earlier createView is removed first, so the list never shows two
        // headers.
        if (headerView != null) {
            listView.removeHeaderView(headerView);
            headerView = null;
        }
        View createHeaderView = m().getLayoutInflater().inflate(R.layout.header_private_message, listView, false);
        Button sendNewButton = (Button) createHeaderView.findViewById(R.id.private_messages_button);
        // Role 3 uses a different label for the send button. Its click action is the same.
        if (controller.role == 3) {
            sendNewButton.setText(R.string.go_space_send_private_message_label);
        }
        sendNewButton.setOnClickListener(new PrivateMessageActionListener(this, 2));
        listView.addHeaderView(createHeaderView);
        headerView = createHeaderView;
        // Set the back button listener again; role 3 swaps the back button for the owner buttons.
        view.findViewById(R.id.action_bar_back).setOnClickListener(
                new FragmentClickListener(this, 0));
        // Role 3 hides the back button with INVISIBLE, which keeps its layout space, and shows the
        // owner buttons. The new-theme button becomes the back control, with action 0, which opens
        // the default star for the item.
        if (controller.role == 3) {
            action_bar_back.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.owner_buttons).setVisibility(View.VISIBLE);
            view.findViewById(R.id.concept__edit_mode).setVisibility(View.GONE);
            ImageView action_bar_button_new_theme = (ImageView) view.findViewById(R.id.action_bar_button_new_theme);
            action_bar_button_new_theme.setVisibility(View.VISIBLE);
            action_bar_button_new_theme.setImageResource(R.drawable.bt_actionbar_brownback_selector);
            action_bar_button_new_theme.setOnClickListener(new PrivateMessageActionListener(this, 0));
        }
        return view;
    }

    @Override
    public final void playAppearAnimation(View appearingView, ActionList actions) {
        // Appear and opening animations run on the main_node child, not on the whole fragment
        // root.
        super.playAppearAnimation(appearingView.
                findViewById(R.id.main_node), actions);
    }

    @Override
    public final void playOpeningAnimation(View appearingView) {
        super.playOpeningAnimation(appearingView.
                findViewById(R.id.main_node));
    }

    @Override
    public final void performAnimation(ActionList action, AnimationEndListener listener) {
        // A null action list is logged and replaced by an empty one, so the rest of the method
        // runs unchanged.
        if (action == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag,
                    ". Using a Void placeholder.");
            action = ActionList.empty();
        }
        // Each action list plays once at most. A repeated call still marks the fragment as
        // animating, then ends at once by calling the listener with null.
        if (action.played) {
            // Animation already performed on this object.
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // Marked before the animation starts, so a later call with the same list takes the skip
        // path above.
        action.played = true;
        C_2.U(m(),
                I.findViewById(R.id.main_node), action,
                listener);
    }

    @Override
    public final void onRefreshView(View fragmentRoot) {
        if (controller.loading) {
            fragmentRoot.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            fragmentRoot.findViewById(R.id.empty).setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else if (!controller.reloadPending) {
            // loading is set first so that the recursive call below takes the progress branch and
            // stops there. Clearing the messages and the page object (primary) means loadMessages
            // is given a null page.
            controller.loading = true;
            PrivateMessagesModel ctrl = controller;
            ((List) ctrl.messages.secondary).clear();
            ctrl.messages.primary = null;
            controller.loadMessages();
            onRefreshView(fragmentRoot);
        } else if (controller.messages == null || ((List) controller.messages.secondary)
                .isEmpty()) {
            // Reached only when loading is false and reloadPending is true, that is, once a load
            // has finished.
            fragmentRoot.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            fragmentRoot.findViewById(R.id.progress).setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            ListView listView = this.listView;
            // The old footer is dropped before any new one is added, so the list keeps one footer
            // at most.
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
            View replaced;
            // Footer choice: a progress bar while the next page is being requested (the flag is
            // set by show more); otherwise a show-more button when the page reports a totalCount
            // above 0; otherwise no footer. For example, a totalCount of 0 adds no footer.
            if (controller.showProgressFooter) {
                PearlUtils.toLogString("replace footer with progress bar");
                replaced = m().getLayoutInflater().inflate(
                        R.layout.progress_bar_section, listView, false);
                listView.addFooterView(replaced);
                footerView = replaced;
            } else if (((PaginatedListAmf) controller.messages.primary).totalCount > 0) {
                PearlUtils.toLogString("add show more footer");
                replaced = m().getLayoutInflater().inflate(
                        R.layout.action_bar_show_more, listView, false);
                replaced.findViewById(R.id.show_more_panel_button).setOnClickListener(
                            new PrivateMessageActionListener(this, 1));
                listView.addFooterView(replaced);
                footerView = replaced;
            } else {
                PearlUtils.toLogString("no need to add footer");
            }
            ListView listView2 = this.listView;
            BaseFragmentActivity activity = m();
            PrivateMessagesModel ctrl = controller;
            List messages = ctrl.messages == null ? null : (List) ctrl.messages.secondary;
            // Each message is wrapped in a PrivateMessageItem that carries its highlight flag for
            // the row adapter.
            LinkedList<PrivateMessageItem> items = new LinkedList<PrivateMessageItem>();
            // A note holder highlights the private message it refers to.
            TreeNode item = ctrl.item;
            int highlightedId;
            // Items that are not NoteHolders give 0, which means no highlight. The check for
            // values above 0 also keeps messages with id 0 from matching. For example,
            // highlightedId 0 and messageId 0 give false.
            if (item instanceof NoteHolder) {
                highlightedId = ((NoteHolder) item).getItemData().privateMessageId;
            } else {
                highlightedId = 0;
            }
            for (PrivateMsgAmf amf : (List<PrivateMsgAmf>) messages) {
                PrivateMessageItem entry = new PrivateMessageItem();
                entry.message = amf;
                entry.highlighted = highlightedId > 0 && highlightedId == amf.messageId;
                items.add(entry);
            }
            // A new adapter is set on every refresh, built from the rows made just above.
            listView2.setAdapter(new ListRowAdapter(this,
                    activity,
                    items));
            listView.setVisibility(View.VISIBLE);
            fragmentRoot.findViewById(R.id.progress).setVisibility(View.GONE);
            fragmentRoot.findViewById(R.id.empty).setVisibility(View.GONE);
        }
    }
}
