/*
 * Handles the education contact button in one of three ways. When built with isEducation set and
 * the current user has spaces and is in an education space, it opens a tree whose id is read from
 * the client's properties. When built with isEducation set but those checks fail, it emails the
 * education contact address. Otherwise it emails the general education contact. Both emails use a
 * subject that ends with the user's name.
 */
package app.settings2;

import android.view.View;

import com.lansano.pearldroid.R;

import app.callbacks.TreeLoadCallback;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.space.model.SpaceType;
import app.tree.NodeId;

import java.util.Properties;

/** Listener of join on education action. */
public final class EducationJoinListener implements View.OnClickListener {

    public final SettingsFragment fragment;
    /**
     * Set when the settings screen built the button; the click checks the space type again against
     * the session's current user.
     */
    public final boolean isEducation;

    public EducationJoinListener(SettingsFragment fragment, boolean isEducation) {
        this.fragment = fragment;
        this.isEducation = isEducation;
    }

    @Override
    public final void onClick(View view) {
        if (isEducation) {
            SessionManager sessionManager = SessionManager.instance;
            boolean hasSpaces = sessionManager.currentUser.hasSpaces();
            // Both checks must hold to load the tree. A user with no spaces, or whose current
            // space is no longer an education space, falls through to the education email instead.
            if (hasSpaces
                    && sessionManager.currentUser.getCurrentSpaceType() == SpaceType.EDUCATION) {

                // The property must be present and numeric, or Long.valueOf throws
                // NumberFormatException. The client's target must also be a Properties instance,
                // or the cast throws.
                long assoId =
                        Long.valueOf(
                                ((Properties) sessionManager.httpClient.target)
                                        .getProperty("pearltreesEducationAssoId"));
                // The same node id is passed as both of loadTree's first two arguments.
                NodeId nodeId = new NodeId(assoId);
                sessionManager
                        .getNavigationManager()
                        .loadTree(nodeId, nodeId, new TreeLoadCallback(fragment, 3), true);
                // Returning here keeps the education email below from also being sent.
                return;
            }
            // The subject is the title string, " - " and the user's name. For a title T and a user
            // named N, it reads "T - N".
            PearlUtils.sendEmail(
                    fragment,
                    fragment.getString(R.string.contact_education_contact_edu),
                    fragment.getString(R.string.contact_education_title)
                            + " - "
                            + sessionManager.currentUser.name);
            return;
        }
        PearlUtils.sendEmail(
                fragment,
                fragment.getString(R.string.contact_education_contact),
                fragment.getString(R.string.contact_education_title)
                        + " - "
                        + SessionManager.instance.currentUser.name);
    }
}
