/*
 * Turns the user's answer to an RalriFen prompt into the follow-up chosen by actionType. Both
 * accept and cancel first report the answer for the prompt's displayOrder through
 * sendPromptResponse, with code 3 on accept and 2 on cancel. On accept, type 0 refreshes the
 * node-info screen, type 1 also opens the textbook, type 2 logs out, and any other value logs out
 * and opens the ENT url in a browser. On cancel, types 0 and 1 refresh and the others only report.
 */
package app.ralrifen;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.navigation.NavigationBar;
import app.navigation.TextbookButton;

import com.lansano.api.amf.user.ralrifen.RalriFenAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

/**
 * Represents the course of action to undertake after the user has responded to an RalriFen
 */
public final class RalriFenResponse extends PromptAction {
    /**
     * Selects what happens when the user accepts or cancels the opening prompt.
     */
    public final int actionType;

    /**
     * Empty because this class is built through the no-argument base constructor, which never
     * calls initialize.
     */
    @Override
    public void initialize() {
    }

    /**
     * The base fields are reused: activity holds the user id, view the activity, payload the
     * prompt. Keep payload an RalriFenAmf, since accept and cancel cast it.
     */
    public RalriFenResponse(String userId, BaseFragmentActivity baseFragmentActivity, RalriFenAmf promptAmf, int actionType) {
        this.actionType = actionType;
        this.activity = userId;
        this.view = baseFragmentActivity;
        this.payload = promptAmf;
    }

    @Override
    public final void accept() {
        // Every value other than 0, 1 and 2 falls into default, so an unknown type also logs out
        // and opens the ENT url.
        switch (actionType) {
            case 0: {
                PearlUtils.toLogString("accept -> no further action");
                // displayOrder is the prompt id passed to the server report.
                sendPromptResponse(((RalriFenAmf) payload).displayOrder, 3);
                refreshCurrent();
                return;
            }
            case 1: {
                PearlUtils.toLogString("accept -> going to library");
                sendPromptResponse(((RalriFenAmf) payload).displayOrder, 3);

                SessionManager sessionManager = SessionManager.instance;

                BaseFragmentActivity currentActivity = sessionManager.currentActivity;
                // The textbook is opened from the session's current activity, which may differ
                // from the one stored in view. A non-GL activity, missing bar or missing button
                // skips this step without error.
                if (currentActivity instanceof GLActivity) {
                    NavigationBar navigationBar = ((GLActivity) currentActivity).viewController;
                    if (navigationBar != null) {
                        TextbookButton textbookButton = navigationBar.textbookButton;
                        if (textbookButton != null) {
                            textbookButton.openTextbook(true);
                        }
                    }
                }
                refreshCurrent();
                return;
            }
            case 2: {
                PearlUtils.toLogString("accept -> log out");
                sendPromptResponse(((RalriFenAmf) payload).displayOrder, 3);
                ((GLActivity) ((BaseFragmentActivity) view)).logout();
                return;
            }
            default: {
                PearlUtils.toLogString("accept -> log out and reconnect with ENT");
                sendPromptResponse(((RalriFenAmf) payload).displayOrder, 3);

                SessionManager sessionManager = SessionManager.instance;
                // The ENT url is read before logout. The browser is then opened on whichever
                // activity is current after logout.
                String externalConnectorId = sessionManager.storageManager.edumobileEntUrl();

                ((GLActivity) ((BaseFragmentActivity) view)).logout();
                PearlUtils.openUrlInBrowser(sessionManager.currentActivity, externalConnectorId);
                return;
            }
        }
    }

    @Override
    public final void cancel() {
        int actionTypeValue = actionType;
        // Every branch reports code 2, and only types 0 and 1 also refresh the node-info screen.
        switch (actionTypeValue) {
            case 0: {
                PearlUtils.toLogString("cancel ->  no further action");
                sendPromptResponse(((RalriFenAmf) payload).displayOrder, 2);

                refreshCurrent();
                return;
            }
            case 1: {
                PearlUtils.toLogString("cancel ->  no action");
                sendPromptResponse(((RalriFenAmf) payload).displayOrder, 2);

                refreshCurrent();
                return;
            }
            case 2: {
                PearlUtils.toLogString("cancel ->  no action");
                sendPromptResponse(((RalriFenAmf) payload).displayOrder, 2);
                return;
            }
            default: {
                PearlUtils.toLogString("cancel ->  no action");
                sendPromptResponse(((RalriFenAmf) payload).displayOrder, 2);
                return;
            }
        }
    }
}
