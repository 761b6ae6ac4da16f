/*
 * Carries the parent action list and restricted flag into InviteController; the copy constructor
 * duplicates both fields.
 */
package app.invite;

import actions.ActionList;

public final class InviteOptions {
    public boolean restricted;
    public final ActionList parent;

    public InviteOptions(ActionList parent) {
        this.parent = parent;
    }

    public InviteOptions(InviteOptions opts) {
        this.restricted = opts.restricted;
        this.parent = opts.parent;
    }
}
