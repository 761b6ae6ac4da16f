/*
 * Lists the button kinds, each with three flags: clickable picks the layout group, spaced adds
 * pair gaps around the button, and dismissable enables touch on it.
 */
package app.hbutton;

import app.storage.Identifiable;

public enum HButtonType implements Identifiable {
    BACK(true, false, true),
    PARENT(true, false, true),
    PICK(false, true, true),
    PLACE_TEAM(false, true, true),
    PLACE_TEXTBOOK(false, true, true),
    ADD(false, true, true),
    PICKED(false, true, true),
    CONNECT(false, true, true),
    CONNECTED(false, true, true),
    TEAM_CANDIDATE(false, true, true),
    SEE_PRIVATE_MSG,
    SEE_ALL_PRIVATE_MSG(false, true, true),
    FIND_MY_FRIENDS,
    ADD_ONE_PEARL_MY_INTERESTS(false, true, false),
    COMMENT,
    EDIT,
    EDIT_ROOT,
    TEAM_INVITE,
    TEAM_MANAGE,
    SHARE,
    FILTER_MYNETWORK,
    FILTER_MYINTERESTS,
    RELATED,
    SEARCH;

    // decides the layout group of the button
    public final boolean clickable;
    // adds extra spacing around the button
    public final boolean spaced;
    public final boolean dismissable;

    /**
     * Constants declared without arguments get clickable false, spaced false and dismissable true.
     */
    private HButtonType() {
        this(false, false, true);
    }

    private HButtonType(boolean clickable, boolean spaced, boolean dismissable) {
        this.clickable = clickable;
        this.spaced = spaced;
        this.dismissable = dismissable;
    }

    @Override
    public String getId() {
        // For example, SHARE gives "hbutton_click_SHARE", since the enum does not override
        // toString.
        String id = "hbutton_click_" + toString();
        return id;
    }
}
