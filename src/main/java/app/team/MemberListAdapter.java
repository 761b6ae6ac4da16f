/*
 * Binds one member row for MemberListFragment. Each row shows the avatar, a name label and a role
 * label. In controller mode 1 it sets up the manage button and the pending marker, and in mode 2
 * the accept action with its progress indicator. Rows are recycled, so each call resets the texts
 * and visibilities it controls. The controller's mode, memberEntries and current user decide what
 * appears. The helper same() compares users, and button() sets the accept button's clickable and
 * enabled flags.
 */
package app.team;

import com.lansano.pearldroid.R;
import invitation.InvitationTracker;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.view.auto.AutoBackgroundButton;
import com.google.android.gms.internal.play_billing.C_2;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import base.AppCallback;
import enums.EnumOrdinals;
import app.state.UserSpaces;
import app.tree.AssociationUser;
import app.tree.NodeId;
import app.tree.PearlTree;

import java.util.List;

public final class MemberListAdapter extends ArrayAdapter<CandidacyEntry> {
    public final MemberListFragment fragment;
    public final int layoutId;
    public final PearlTree team;
    public final LayoutInflater inflater;

    public MemberListAdapter(MemberListFragment fragment, BaseFragmentActivity activity, List<CandidacyEntry> rows, PearlTree team) {
        super(activity, R.layout.member_list_item, rows);
        this.fragment = fragment;
        layoutId = R.layout.member_list_item;
        this.team = team;
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled view keeps its old content, which is why the name is cleared and visibilities
        // are set again below.
        if (convertView == null) {
            view = inflater.inflate(layoutId, parent, false);
        } else {
            view = convertView;
        }
        CandidacyEntry row = getItem(position);
        AssociationUser member = row.user;
        // The member's own account association; its owner is the user shown in the row.
        UserSpaces user = member.association != null ? member.association.owner : null;
        ImageView avatarView = (ImageView) view.findViewById(R.id.member_list_avatar_view);
        SessionManager services = SessionManager.instance;
        // With no owning user the token passed is null; the other arguments are fixed per row.
        AppCallback.loadImage(avatarView, C_2.imageUrl(user != null ? user.token : null, 7, true), services.requestQueue);
        TextView nameView = (TextView) view.findViewById(R.id.member_list_name_view);
        // append would add to the recycled row's old text, so the name view is emptied first.
        nameView.setText("");
        if (member.invitation) {
            // Runs each time an invited row is bound, and getView can be called many times for the
            // same row.
            InvitationTracker.track(getContext(), services.currentUser, member.id);
        }
        String username;
        if (user != null && (username = user.name) != null) {
            String displayName = user.displayName;
            String trimmed;
            String label;
            // Show "username (display name)" when the display name adds something
            if (displayName != null && (trimmed = displayName.trim()).length() > 0 && !trimmed.equalsIgnoreCase(username)) {
                label = username + " (" + trimmed + ")";
            } else {
                label = username;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(label);
            // StyleSpan(1) is Typeface.BOLD and 18 is SPAN_INCLUSIVE_INCLUSIVE, so only the
            // username part of the label is bold.
            builder.setSpan(new StyleSpan(1), 0, username.length(), 18);
            nameView.append(builder);
        } else {
            // With no named owning user, the member's own name is shown in bold through an HTML b
            // tag instead.
            nameView.append(Html.fromHtml("<b>" + member.getName() + "</b>"));
        }
        TextView roleView = (TextView) view.findViewById(R.id.member_list_role_view);
        // Role ordinal 0 and 2 each have their own string, and every other ordinal shares the
        // third. The row's state is the member's role in the team (TaskResultCallback): 1 a
        // member, 2 an admin, 3 its founder.
        int role = EnumOrdinals.ordinal(row.state);
        roleView.setText(role != 0 ? role != 2 ? fragment.getResources().getString(2131625371) : fragment.getResources().getString(2131625311)
                : fragment.getResources().getString(2131625383));
        View actionsView = view.findViewById(R.id.member_list_actions_view);
        AutoBackgroundButton acceptButton = (AutoBackgroundButton) view.findViewById(R.id.member_list_accept_button);
        AutoBackgroundButton manageButton = (AutoBackgroundButton) view.findViewById(R.id.member_list_manage_button);
        TextView pendingView = (TextView) view.findViewById(R.id.member_list_pending_view);
        // The listener is set even when the button ends up hidden, and it carries the member's
        // id with action 1.
        manageButton.setOnClickListener(new MemberClickListener(fragment, member.id, 1));
        if (fragment.controller.mode == 1) {
            UserSpaces currentUser = services.currentUser;
            // True only when the owner account's association founder and the current user are both
            // known and match by reference or key.
            boolean isAdmin = same(team.getOwnerAccount().association.founder, currentUser);
            boolean isPending = member.invitation;
            boolean ownsTree = same(user, currentUser);
            // Pending wins over everything. Otherwise manage shows only to the association tree
            // owner, and never for a member who is the user themselves. 0 is
            // VISIBLE and 8 is GONE.
            if (isPending) {
                manageButton.setVisibility(View.GONE);
                pendingView.setVisibility(View.VISIBLE);
            } else if (isAdmin && !ownsTree) {
                manageButton.setVisibility(View.VISIBLE);
                pendingView.setVisibility(View.GONE);
            } else {
                manageButton.setVisibility(View.GONE);
                pendingView.setVisibility(View.GONE);
            }
        } else {
            manageButton.setVisibility(View.GONE);
            pendingView.setVisibility(View.GONE);
        }
        View progressView = view.findViewById(R.id.member_list_progress_view);
        // Mode 2 shows the accept actions, driven by the row state's ordinal. 0 makes the button
        // clickable and enabled with its label and background. 1 makes it enabled but not
        // clickable, with no text and a visible spinner. 2 makes it neither, with a done label and
        // no background. Any other ordinal returns at once and leaves the button as the recycled
        // view had it.
        if (fragment.controller.mode == 2) {
            NodeId candidateId = member.id;
            actionsView.setVisibility(View.VISIBLE);
            acceptButton.setOnClickListener(new MemberClickListener(fragment, candidateId, 0));
            int status = EnumOrdinals.ordinal(row.state);
            if (status != 0) {
                if (status != 1) {
                    if (status != 2) {
                        return view;
                    }
                    button(acceptButton, false, false);
                    acceptButton.setText(2131624473);
                    acceptButton.setTextColor(fragment.getResources().getColor(2131034195));
                    acceptButton.setBackground(null);
                    progressView.setVisibility(View.GONE);
                    return view;
                }
                button(acceptButton, false, true);
                acceptButton.setText("");
                acceptButton.setBackground(null);
                progressView.setVisibility(View.VISIBLE);
                return view;
            }
            button(acceptButton, true, true);
            acceptButton.setText(2131624465);
            acceptButton.setTextColor(fragment.getResources().getColor(2131034189));
            acceptButton.setBackgroundResource(2131165573);
            progressView.setVisibility(View.GONE);
            return view;
        }
        // Outside mode 2 the whole actions area is hidden; the manage button was already hidden
        // above for every mode except 1.
        actionsView.setVisibility(View.GONE);
        return view;
    }

    /** Two users are the same when both are known and share their key. */
    private static boolean same(UserSpaces first, UserSpaces second) {
        // Example: if either user is null the result is false, and the same object gives true. Two
        // distinct objects match only when the first has a non-null key equal to the second's.
        return first != null && second != null && (first == second || first.key != null && first.key.equals(second.key));
    }

    /**
     * Clickable and enabled are set separately; state 1 uses enabled but not clickable.
     */
    private static void button(AutoBackgroundButton button, boolean clickable, boolean enabled) {
        button.setClickable(clickable);
        button.setEnabled(enabled);
    }
}
