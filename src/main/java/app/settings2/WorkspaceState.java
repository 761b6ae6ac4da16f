package app.settings2;

/** Model and state of a workspace. */
public final class WorkspaceState {

    /**
     * Picks the title variant and decides whether the invite button is shown.
     */
    public final boolean canInvite;
    public final int memberCount;

    public WorkspaceState(int memberCount, boolean canInvite) {
        this.canInvite = canInvite;
        this.memberCount = memberCount;
    }
}
