/*
 * Handles the settings popup's action buttons by a code fixed at construction. Code 0 emails the
 * feedback address and code 1 emails the support address, each with a subject ending in the user's
 * name. Code 2 queues a dispatch task with code 17 to run once the settings menu closes. Any other
 * code sends an email to the address string that the email-step description underlines, using a
 * fixed subject.
 */
package app.settings2;

import android.view.View;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.panel.SettingsMenuController;
import app.tasks.DispatchRunnable;

/** Listener of settings actions. */
public final class SettingsActionListener implements View.OnClickListener {

    public final SettingsFragment fragment;
    /**
     * SettingsFragment passes 2 for the account button, 1 for support, 0 for feedback and 3 for a
     * tap on the email-step description text.
     */
    public final int action;

    public SettingsActionListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    // The subject is the section string, " - " and the user's name. For a section
                    // S and a user named N, it reads "S - N".
                    PearlUtils.sendEmail(
                            fragment,
                            fragment.getString(R.string.contact_feedback),
                            fragment.getString(R.string.account_feedback)
                                    + " - "
                                    + SessionManager.instance.currentUser.name);
                    break;
                }
            case 1:
                {
                    PearlUtils.sendEmail(
                            fragment,
                            fragment.getString(R.string.contact_support),
                            fragment.getString(R.string.account_premium)
                                    + " - "
                                    + SessionManager.instance.currentUser.name);
                    break;
                }
            case 2:
                {
                    // The fragment's host must be a GLActivity, or the cast throws. The dispatch
                    // runs only once the menu has closed.
                    SettingsMenuController menuController =
                            ((GLActivity) fragment.m()).menuController;
                    BaseFragmentActivity activity = fragment.m();
                    menuController.runWhenClosed(new DispatchRunnable(activity, 17));
                    break;
                }
            default:
                {
                    // Unlike the other cases, this subject does not include the user's name.
                    PearlUtils.sendEmail(
                            fragment,
                            fragment.getString(R.string.pearl_via_email_address),
                            fragment.getString(R.string.pearl_via_email_subject));
                    break;
                }
        }
    }
}
