/*
 * Lists the actions that can be offered on a node, each carrying string and drawable resource ids.
 * It also maps single actions onto the group entries that hold them in a grouped menu. Three
 * constructors fill the ids: no arguments leave all three at -1, one argument gives the shared
 * team-up invite creation ids, and two arguments set title and icon with the description left at
 * -1. getId builds a key from the constant name, and resolveGroupAction returns the GROUP_* entry
 * for an action or null when there is none.
 */
package app.action;

import app.storage.Identifiable;

public enum NodeAction implements Identifiable {
    ARCHIVE(0, 2131165824),
    ABOUT_NAME,
    ABOUT_LOCATION,
    ABOUT_BIO,
    ADD_SECTION(0, 0),
    COMMENTS_IN_READER(0, 0),
    COMMENTS_IN_READER_BOTTOM_BAR_IN_MY_ACCOUNT(2131624686, 2131165835),
    COMMENTS_IN_READER_BOTTOM_BAR_OUTSIDE_MY_ACCOUNT(2131624686, 2131165836),
    COMMENTS_IN_WORLD(0, 0),
    CONNECT(2131624234, 2131165827),
    CONNECT_ACCEPT(2131624235, 2131165277),
    CONNECT_REFUSE(2131624261, 2131165282),
    CONNECT_EXPLORE_ACCOUNT(2131624958, 2131165864),
    CUSTOMIZE_TITLE(0, 0),
    MODIFY(2131624707, 2131165830),
    MODIFY_GROUPED(2131624707, 2131165830),
    CUSTOMIZE_BACKGROUND_ALPHA(0, 0),
    CUSTOMIZE_BACKGROUND_IMAGE(0, 0),
    CUSTOMIZE_EDITORIAL(0, 0),
    CUSTOMIZE_PEARL_IMAGE(0, 0),
    CUSTOMIZE_PEARL_ADD_IMAGE(0, 0),
    CUSTOMIZE_TREE_IMAGE(0, 0),
    CUSTOMIZE_USER_AVATAR_IMAGE(0, 0),
    CUSTOMIZE_ZOOM(0, 0),
    CUSTO_IMAGE_AND_BACKGROUND(0, 0),
    CUSTO_BACKGROUND_AND_IMAGE(0, 0),
    CUSTO_IMAGE_ONLY(0, 0),
    CUSTO_BACKGROUND_ONLY(0, 0),
    CUSTOMIZE_WEB_PAGE_CONTENT(2131624712, 0),
    CUSTOMIZE_UGC_CONTENT(0, 0),
    DECIDE_ACCEPT(2131624945, 2131165277),
    DECIDE_ACCEPT_CANDIDACY(2131624946, 2131165277),
    DECIDE_EXPLORE_ACCOUNT(2131624958, 2131165864),
    DECIDE_REFUSE(2131624972, 2131165282),
    DECIDE_SHARE_TREE_PICK(2131624975, 2131165849),
    DECIDE_SHARE_TREE_TEAMUP(2131624945, 2131165869),
    DECIDE_ON_PICK_TEAMUP(2131624945, 2131165869),
    DECIDE_PLACE_TEAM(2131624971, 2131165849),
    DECIDE_SEE(2131624977, 2131165864),
    DELETE(2131624687, 2131165833),
    DELETE_CANCEL(2131624688, 2131165282),
    DUPLICATE(2131624689, 0),
    TRANSFORM_INTO_SECTION(0, 0),
    EXPLORE(2131624714, 2131165864),
    GO_PREMIUM(0, 0),
    MAKE_PRIVATE(2131624877, 2131165861),
    MAKE_PUBLIC(2131624878, 2131165859),
    CHANGE_SPACE(2131624876, 2131165859),
    MOVE(2131624747, 2131165844),
    SHORTCUT(2131624764, 2131165844),
    PICK(2131624748, 2131165849),
    PICK_PEARL(2131624748, 2131165855),
    ADD_TEXTBOOK(2131624748, 2131165855),
    ADD_TEXTBOOK_PEARL(2131624748, 2131165855),
    EXPLAIN_PICK(2131624749, 2131165852),
    SEE_MEMBERS,
    SEE_NAVIGATE(2131624755, 2131165864),
    SEND_MESSAGE,
    INVITE_TO_SEE(0, 0),
    RECOMMEND(0, 0),
    INVITE_TO_SEE_SPACE_DIRECTORY(0, 0),
    RECOMMEND_SPACE_DIRECTORY(0, 0),
    RESTORE_CONTENT(0, 0),
    SHARE_IN_OTHER_APPS(0, 0),
    SHARE_URL(0, 0),
    SHARE_URL_WITH_OTHER_APPS(0, 0),
    SHARE_URL_QR_CODE(0, 0),
    REPORT(0, 0),
    SPACE_DIRECTORY(2131624766, 0),
    SPACE_CONNEXIONS(2131624751, 0),
    TEAMUP_INVITE_CREATE(0),
    TEAMUP_INVITE(2131624768, 2131165870),
    TEAMUP_INVITE_CREATE_SPACE_DIRECTORY(0),
    TEAMUP_INVITE_SPACE_DIRECTORY(2131624768, 2131165870),
    TEAMUP_CANDIDATE(2131624767, 2131165870),
    TEAM_DISCUSSION(2131624766, 2131165836),
    TEAM_HISTORY(2131624777, 0),
    TEAM_FREEZE(2131624775, 0),
    TEAM_LEAVE_ALONE_EDIT(2131624779, 0),
    TEAM_LEAVE_ALONE(2131624779, 0),
    TEAM_LEAVE(2131624779, 0),
    TEAM_LEAVE_CANCEL(2131624688, 2131165282),
    TEAM_SEE(2131624772, 2131165282),
    VIEW_PICKS(0, 2131231401),
    UNFOLLOW(2131624784, 2131165872),
    GROUP_TEAM_LEAVE(2131624779, 2131165833),
    GROUP_MANAGE_TEAM(2131624734, 2131165870),
    GROUP_EDIT(2131624733, 2131165844),
    GROUP_SHOW_MORE(2131624765, 2131165841),
    GROUP_MOVE_DUPLICATE(2131624747, 2131165844),
    GROUP_SHARE(2131624739, 2131165867),
    USE_SPIRIT(0, 0);

    // Resource ids: 0 when the action has none, -1 when never set.
    public final int              titleResId;
    public final int              iconResId;
    /**
     * Only the one-argument constructor sets this to a real resource id; every other constant has
     * -1.
     */
    public final int              descriptionResId;


    /**
     * Used by ABOUT_NAME, ABOUT_LOCATION, ABOUT_BIO, SEE_MEMBERS and SEND_MESSAGE, so these have
     * -1 for every id rather than the 0 of the (0, 0) entries.
     */
    NodeAction() {
        this.titleResId            = -1;
        this.iconResId             = -1;
        this.descriptionResId      = -1;
    }

    // Team-up invite creation actions all share the same title, icon and description.
    NodeAction(int variant) {
        this.titleResId            = 2131624770;
        this.iconResId             = 2131165870;
        this.descriptionResId      = 2131624771;
    }

    /**
     * Takes the title first and the icon second. For example, CONNECT_ACCEPT and DECIDE_ACCEPT
     * share one icon id but have different titles.
     */
    NodeAction(int ressourceId, int drawable) {
        this.titleResId            = ressourceId;
        this.iconResId             = drawable;
        this.descriptionResId      = -1;
    }


    @Override
    public String getId() {
        // Built from the constant name, since toString is not overridden here: ARCHIVE gives
        // "nodeaction_ARCHIVE". Renaming a constant therefore changes its id.
        return "nodeaction_" + this.toString();
    }


    /**
     * Several case groups return the same entry, so the grouping is spread over more cases than
     * targets. Passing null throws NullPointerException at the switch.
     */
    public static NodeAction resolveGroupAction(NodeAction action) {
        switch (action) {

        // MODIFY_GROUPED maps to GROUP_EDIT, but MODIFY is not listed and falls through to null.
        case COMMENTS_IN_READER:
        case COMMENTS_IN_READER_BOTTOM_BAR_IN_MY_ACCOUNT:
        case COMMENTS_IN_READER_BOTTOM_BAR_OUTSIDE_MY_ACCOUNT:
        case COMMENTS_IN_WORLD:
        case CUSTOMIZE_TITLE:
        case MODIFY_GROUPED:
        case CUSTOMIZE_TREE_IMAGE:
        case DELETE:
            return GROUP_EDIT;

        // TEAMUP_INVITE_CREATE and its space-directory variant are not listed here and yield null.
        case SEE_MEMBERS:
        case TEAMUP_INVITE:
        case TEAMUP_INVITE_SPACE_DIRECTORY:
            return GROUP_MANAGE_TEAM;

        case CUSTOMIZE_WEB_PAGE_CONTENT:
        case CUSTOMIZE_UGC_CONTENT:
        case DUPLICATE:
        case TRANSFORM_INTO_SECTION:
            return GROUP_EDIT;

        // SHARE_URL_WITH_OTHER_APPS is not listed with the other share actions and yields null.
        case SHARE_URL_QR_CODE:
        case REPORT:
            return GROUP_SHARE;

        case CUSTOMIZE_BACKGROUND_IMAGE:
        case CUSTOMIZE_EDITORIAL:
        case CUSTOMIZE_PEARL_IMAGE:
            return GROUP_EDIT;

        case MAKE_PRIVATE:
        case MAKE_PUBLIC:
        case CHANGE_SPACE:
        case MOVE:
        case SHORTCUT:
            return GROUP_EDIT;

        case INVITE_TO_SEE:
        case RECOMMEND:
        case INVITE_TO_SEE_SPACE_DIRECTORY:
        case RECOMMEND_SPACE_DIRECTORY:
        case SHARE_IN_OTHER_APPS:
        case SHARE_URL:
            return GROUP_SHARE;

        case RESTORE_CONTENT:
            return GROUP_EDIT;

        case TEAM_DISCUSSION:
        case TEAM_HISTORY:
        case TEAM_FREEZE:
            return GROUP_MANAGE_TEAM;

        // TEAM_LEAVE_ALONE goes to team management, while TEAM_LEAVE and TEAM_LEAVE_CANCEL go to
        // GROUP_TEAM_LEAVE. TEAM_LEAVE_ALONE_EDIT is not listed at all.
        case TEAM_LEAVE_ALONE:
        case TEAM_SEE:
            return GROUP_MANAGE_TEAM;

        case TEAM_LEAVE:
        case TEAM_LEAVE_CANCEL:
            return GROUP_TEAM_LEAVE;

        // Covers the GROUP_* constants themselves and all ABOUT_*, DECIDE_* and CONNECT* actions;
        // for these, null means there is no group entry.
        default:
            break;
        }
        return null;
    }

}
