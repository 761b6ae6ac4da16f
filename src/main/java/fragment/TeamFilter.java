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

    // NO_SPACE: trees of this space are hidden; an id of -1 matches no tree
    public NodeId spaceId;
    // NO_OUTSIDE_TEAM: only this team tree and the trees of its team stay
    public PearlTree tree;

    /**
     * The filters that moving or picking into node implies: a tree that holds a team cannot go
     * into another team, and a private tree cannot go into a shared team.
     */
    public static EnumSet<TeamFilter> forNode(TreeNode node, boolean withTeams) {
        EnumSet<TeamFilter> filters = EnumSet.noneOf(TeamFilter.class);
        PearlTree tree = node != null ? node.getReferencedModel() : null;
        if (tree != null) {
            if (tree.hasTeamInTree(true)) {
                filters.add(NO_TEAMS);
            } else if (tree.isPrivate()) {
                filters.add(NO_PUBLIC_TEAMS);
            }
        }
        if (!withTeams) {
            filters.add(NO_TEAMS);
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
                return tree.hasTeam() && tree.isShared();
            case NO_PRIVATE_TREES:
                // A private tree is one of privacy level 3 (as the privacy cells read it), not the TreeAmf private flag.
                return tree.isShared();
            case NO_OUTSIDE_TEAM:
                return this.tree != null && tree != this.tree
                        && (tree.getTeamId() == null || !tree.getTeamId().equals(this.tree.getTeamId()));
            case NO_SPACE:
                return spaceId != null && spaceId.equals(tree.getTeamId());
            default:
                return false;
        }
    }
}
