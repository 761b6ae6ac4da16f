/*
 * Builds the workspace info popup from the session's current space. It shows a title with the
 * space name, a school or family picture, and a message combining the space kind, name and the
 * user's role, plus a privileges sentence when the role grants it. An invite button appears only
 * when the controller's state allows invites. Everything is read from the current user while the
 * view is built, so the popup describes the space that is current when it opens.
 */
package app.settings2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import actions.ActionList;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.profile.ClickHandler;
import app.promo.ViewActionListener;
import app.space.model.MemberRole;
import app.space.model.SpaceCacheEntry;
import app.space.model.SpaceMember;
import app.space.model.SpaceType;
import app.state.UserSpaces;
import app.util.BitUtils;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

import java.util.Iterator;

/** Popup describing the current workspace. */
public class WorkspaceFragment extends ControlledFragment<WorkspaceScreen> {

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view =
                AppUtils.inflateLayout(
                        inflater, container, R.layout.info_popup_layout, this);

        Resources resources = m().getResources();

        TextView titleView = view.findViewById(R.id.bar_title);
        SessionManager sessionManager = SessionManager.instance;
        // The "my" title is used when the state allows invites or the user has a current space id;
        // otherwise the "a" form is used. controller.state must be non-null here.
        int titleId =
                controller.state.canInvite
                                || sessionManager.currentUser.hasCurrentSpaceId()
                        ? R.string.workspace_my_x
                        : R.string.workspace_a_x;
        SpaceCacheEntry titleSpace = sessionManager.currentUser.getCurrentSpaceSettings();
        // A missing settings entry passes null as the name argument.
        titleView.setText(
                resources.getString(titleId, titleSpace != null ? titleSpace.getName() : null));
        titleView.setVisibility(View.VISIBLE);

        ClickHandler handler = new ClickHandler(this, 6);
        view.findViewById(R.id.back_button).setOnClickListener(handler);

        ImageView imageView = view.findViewById(R.id.image);
        // An education space shows the school picture, and every other type shows the family
        // picture.
        imageView.setImageResource(
                sessionManager.currentUser.getCurrentSpaceType() == SpaceType.EDUCATION
                        ? R.drawable.space_picto_school
                        : R.drawable.space_picto_family);

        int messageId =
                sessionManager.currentUser.hasCurrentSpaceId()
                        ? R.string.workspace_description_my
                        : R.string.workspace_description_a;
        String spaceTypeName =
                resources.getString(
                        sessionManager.currentUser.getCurrentSpaceType() == SpaceType.EDUCATION
                                ? R.string.workspace_a_school
                                : R.string.workspace_a_family);
        SpaceCacheEntry currentSpace = sessionManager.currentUser.getCurrentSpaceSettings();
        String entryName = currentSpace != null ? currentSpace.getName() : null;

        UserSpaces currentUser = sessionManager.currentUser;
        SpaceMember currentMember = currentUser.getCurrentSpace();
        MemberRole currentRole = currentMember != null ? currentMember.role : null;
        // The default is the contributor text, which also covers a null role. In an education
        // space, role ordinals 0, 1 and 2 pick admin, education contributor and viewer. Elsewhere
        // only ordinal 2 changes it to viewer, so ordinals 0 and 1 keep the contributor text.
        int roleId = R.string.workspace_role_contributor;
        if (currentRole != null) {
            if (currentUser.getCurrentSpaceType() == SpaceType.EDUCATION) {
                int ordinal = currentRole.ordinal();
                if (ordinal == 0) {
                    roleId = R.string.workspace_role_admin_edu;
                } else if (ordinal == 1) {
                    roleId = R.string.workspace_role_contributor_edu;
                } else if (ordinal == 2) {
                    roleId = R.string.workspace_role_viewer;
                }
            } else if (currentRole.ordinal() == 2) {
                roleId = R.string.workspace_role_viewer;
            }
        }
        String roleName = resources.getString(roleId);
        // Filled in order with the space kind, the space name (possibly null) and the role name.
        String message = resources.getString(messageId, spaceTypeName, entryName, roleName);
        // Appends the privileges sentence when the user's role in the current space grants it.
        message = addRolePrivilegesInformationIfNeeded(resources, message);
        ((TextView) view.findViewById(R.id.text)).setText(message);

        TextView textView = view.findViewById(R.id.text);
        try {
            // setHyphenationFrequency is looked up by reflection and called with 0, which turns
            // hyphenation off. On a platform without the method, the exception is swallowed and
            // the text keeps its default hyphenation.
            textView.getClass()
                    .getMethod("setHyphenationFrequency", int.class)
                    .invoke(textView, 0);
        } catch (Exception e) {
            // The setter is not available.
        }

        Button inviteButton = view.findViewById(R.id.validate_button);
        // When invites are not allowed, the button is removed from the layout rather than just
        // hidden.
        if (controller.state.canInvite) {
            inviteButton.setText(R.string.workspace_invite_button);
            inviteButton.setOnClickListener(new ViewActionListener(this, 3));
        } else {
            inviteButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Returns the message unchanged when there is no current space entry or no membership matches
     * it. The first matching membership decides the outcome: in a space type with ordinal 0, ADMIN
     * or MEMBER gets the sentence; with ordinal 1 only ADMIN does; other types never do.
     */
    private String addRolePrivilegesInformationIfNeeded(Resources resources, String message) {
        SessionManager sessionManager = SessionManager.instance;
        SpaceCacheEntry currentSpace = sessionManager.currentUser.getCurrentSpaceSettings();
        if (currentSpace == null) {
            return message;
        }
        Iterator<?> iterator = sessionManager.currentUser.spaces.iterator();
        while (iterator.hasNext()) {
            SpaceMember member = (SpaceMember) iterator.next();
            // Matches memberships against the cached entry's space model through equals.
            if (member.getSpace().equals(currentSpace.spaceModel)) {
                MemberRole role = member.role;
                int typeOrdinal = currentSpace.getType().ordinal();
                boolean hasPrivileges =
                        typeOrdinal != 0
                                ? typeOrdinal == 1 && role == MemberRole.ADMIN
                                : role == MemberRole.ADMIN || role == MemberRole.MEMBER;
                if (hasPrivileges) {
                    // The sentence is joined after one space. For example, message M becomes "M "
                    // followed by the privileges text.
                    message =
                            BitUtils.concat(message, " ")
                                    .append(resources.getString(R.string.workspace_privileges))
                                    .toString();
                }
                // Stops at the first matching membership, so later duplicates are ignored.
                break;
            }
        }
        return message;
    }

    @Override
    public final void playAppearAnimation(View view, ActionList params) {
        super.playAppearAnimation(view.findViewById(R.id.popup), params);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.popup));
    }

    @Override
    public final void performAnimation(ActionList params, AnimationEndListener listener) {
        // A null list is logged with the controller's tag and replaced by an empty one before the
        // checks below.
        if (params == null) {
            PearlUtils.logSerializableTriple(
                    "null animParams for fragment ",
                    controller.tag,
                    ". Using a Void placeholder.");
            params = ActionList.empty();
        }

        // A list that has already played calls the listener with null at once, so nothing animates
        // again.
        if (params.performed) {
            setAnimating(true);
            PearlUtils.logSerializable(
                    "Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }

        setAnimating(true);
        // Only perform the animations once
        params.performed = true;
        // The list was marked as performed just above, so the same list cannot start this
        // animation twice.
        C_2.U(m(), I.findViewById(R.id.popup), params, listener);
    }
}
