package membermanagement;

import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;

/**
 * Leaf of the member management star; mode is the bit the dealer reads to pick its action.
 */
public final class MemberManagementItem extends TreeNode {
    public final int mode;

    public MemberManagementItem(int mode, int title, ResourcePair icon) {
        super(null, MemberManagementKind.MEMBER_MANAGEMENT_ROOT, title, -1, title, icon);
        this.mode = mode;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public String toString() {
        return MemberManagementItem.class.getName();
    }
}
