package fragment;

import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

import java.util.EnumSet;

/**
 * Rules that hide trees or entries from the tree pickers. A set of them travels with a picker;
 * NO_NEW_TREE and NO_DROPZONE only hide the picker's buttons. NO_SPACE and NO_OUTSIDE_TEAM carry
 * the space and the team they compare against, written by the fragment that builds the picker.
 */
public enum TeamFilter {
    NO_NEW_TREE,
    NO_DROPZONE,
    NO_TEAMS,
    NO_TEAMS_FROM_PUBLIC_SPACE,
    NO_PUBLIC_TEAMS,
    NO_PRIVATE_TREES,
    NO_OUTSIDE_TEAM,
    NO_SPACE;

    // NO_SPACE: the trees of another space (a team's) than this one are hidden; an id of -1 hides every team's tree
    public NodeId spaceId;
    // NO_OUTSIDE_TEAM: only this team tree and the trees of its team stay
    public PearlTree tree;

    /**
     * The filters that moving or picking into node implies: a tree that holds a team cannot go
     * into another team, and a private tree cannot go into a shared team. withTeams false (the privacy move screen,
     * where the tree takes its chosen space's privacy) leaves the private rule out: that screen lists its chosen space's
     * team trees, its NO_SPACE hiding the other spaces'.
     */
    public static EnumSet<TeamFilter> forNode(TreeNode node, boolean withTeams) {
        EnumSet<TeamFilter> filters = EnumSet.noneOf(TeamFilter.class);
        PearlTree tree = node != null ? node.getReferencedModel() : null;
        if (tree != null) {
            if (tree.hasTeamInTree(true)) {
                filters.add(NO_TEAMS);
            } else if (tree.isPrivate() && withTeams) {
                filters.add(NO_PUBLIC_TEAMS);
            }
        }
        return filters;
    }


    /** True when one of filters hides tree. */
    public static boolean isExcluded(PearlTree tree, EnumSet filters) {
        if (filters == null) {
            return false;
        }
        for (Object f : filters) {
            if (((TeamFilter) f).hides(tree)) {
                return true;
            }
        }
        return false;
    }


    boolean hides(PearlTree tree) {
        switch (this) {
            case NO_TEAMS:
                return tree.hasTeam();
            case NO_TEAMS_FROM_PUBLIC_SPACE:
                return tree.hasTeam() && !tree.isPrivate();
            case NO_PUBLIC_TEAMS:
                // A public team's tree is one not of the private level 3 (a private tree cannot go there).
                return tree.hasTeam() && !tree.isShared();
            case NO_PRIVATE_TREES:
                // A private tree is one of privacy level 3 (as the privacy cells read it), not the TreeAmf private flag;
                // a team's tree (level 3 too, private to its team) is left to the space filters.
                return tree.isShared() && !tree.hasTeam();
            case NO_OUTSIDE_TEAM:
                return this.tree != null && tree != this.tree
                        && (tree.getTeamId() == null || !tree.getTeamId().equals(this.tree.getTeamId()));
            case NO_SPACE:
                return spaceId != null && tree.hasTeam() && !spaceId.equals(tree.getTeamId());
            default:
                return false;
        }
    }
}
