/*
 * Supplies the view pager with one fragment per NodeItem page of its owning controller. The
 * fragment class for each page follows from the page's action, and every fragment receives the
 * controller id and its position in a Bundle. Pages whose node is in the owner's reloadedNodes are
 * reported as changed so the pager rebuilds them, and a null or empty page list yields no
 * fragments.
 */
package app.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.L_2;

import app.database.PearlUtils;
import app.tree.EditablePage;
import app.tree.TreeNode;
import app.database.table.PageContentFragment;
import app.notification2.InvitationView;
import app.notification2.NotificationTextView;
import app.notification2.TreeInfoScreen;

import com.lansano.view.PTViewPager;

import java.util.ArrayList;
import java.util.List;

public final class NodeInfoPagerAdapter extends L_2 {
    public final NodeInfoController owner;
    public final int controllerId;
    /**
     * Holds the list passed to the constructor by reference, not a copy; its size is the page
     * count.
     */
    public final List pages;

    public NodeInfoPagerAdapter(NodeInfoController owner, FragmentManager fm, ArrayList pages, int controllerId) {
        super(fm);
        this.pages = pages;
        this.controllerId = controllerId;
        this.owner = owner;
    }

    /**
     * Reports the page count to the pager as the size of the page list.
     */
    @Override
    public final int c() {
        return this.pages.size();
    }

    @Override
    public final int d(Object object) {
        // Every fragment the pager holds is assumed to be a ControllerFragment; one whose node is
        // null keeps its position.
        ControllerFragment fragment = (ControllerFragment) object;
        // pages of reloaded nodes get recreated (-2), the others keep their position (-1)
        if (fragment.getNode() != null) {
            TreeNode node = fragment.getNode();
            if (this.owner.reloadedNodes.contains(node)) {
                return -2;
            }
        }
        return -1;
    }

    @Override
    public final Fragment e(PTViewPager container, int position) {
        List pages = this.pages;
        // Delegates to the superclass only when there are pages, so an empty pager yields null,
        // which NodeInfoController.currentFragment passes on.
        return pages != null && !pages.isEmpty() ? super.e(container, position) : null;
    }

    @Override
    public final Fragment k(int position) {
        List pages = this.pages;
        if (pages != null && !pages.isEmpty()) {
            Object[] messageParts = new Object[6];
            messageParts[0] = "creating info fragment for node ";
            NodeItem item = (NodeItem) pages.get(position);
            messageParts[1] = item.node;
            messageParts[2] = " at position ";
            messageParts[3] = Integer.valueOf(position);
            messageParts[4] = " with controller id ";
            messageParts[5] = Integer.valueOf(this.controllerId);
            PearlUtils.toLogString(messageParts);
            Fragment fragment = null;
            // The action's ordinal picks the page fragment: 0 TreeInfoScreen, 1
            // PageContentFragment, 2 TypeOneFragment, 3 NotificationTextView, 4 InvitationView, 5
            // TypeTwoFragment; any other ordinal leaves fragment null and null is returned.
            switch (item.action.ordinal()) {
                case 0: {
                    Bundle args = new Bundle();
                    args.putInt("CONTROLLER_ID", this.controllerId);
                    args.putInt("position", position);
                    Fragment treeInfoScreen = new TreeInfoScreen();
                    treeInfoScreen.setArguments(args);
                    fragment = treeInfoScreen;
                    break;
                }
                case 1: {
                    Bundle args = new Bundle();
                    args.putInt("CONTROLLER_ID", this.controllerId);
                    args.putInt("position", position);
                    Fragment pageContentFragment = new PageContentFragment();
                    pageContentFragment.setArguments(args);
                    fragment = pageContentFragment;
                    break;
                }
                case 2: {
                    // Cases 2 and 5 also pass isPage, true when the page's node is an
                    // EditablePage.
                    boolean isEditable = item.node instanceof EditablePage;
                    Bundle args = new Bundle();
                    args.putInt("CONTROLLER_ID", this.controllerId);
                    args.putInt("position", position);
                    args.putBoolean("isPage", isEditable);
                    Fragment typeOne = new TypeOneFragment();
                    typeOne.setArguments(args);
                    fragment = typeOne;
                    break;
                }
                case 3: {
                    Bundle args = new Bundle();
                    args.putInt("CONTROLLER_ID", this.controllerId);
                    args.putInt("position", position);
                    Fragment notificationTextView = new NotificationTextView();
                    notificationTextView.setArguments(args);
                    fragment = notificationTextView;
                    break;
                }
                case 4: {
                    Bundle args = new Bundle();
                    args.putInt("CONTROLLER_ID", this.controllerId);
                    args.putInt("position", position);
                    Fragment invitationView = new InvitationView();
                    invitationView.setArguments(args);
                    fragment = invitationView;
                    break;
                }
                case 5: {
                    boolean isEditable = item.node instanceof EditablePage;
                    Bundle args = new Bundle();
                    args.putInt("CONTROLLER_ID", this.controllerId);
                    args.putInt("position", position);
                    args.putBoolean("isPage", isEditable);
                    Fragment typeTwo = new TypeTwoFragment();
                    typeTwo.setArguments(args);
                    fragment = typeTwo;
                    break;
                }
            }
            return fragment;
        }
        // A null or empty page list creates no fragment.
        return null;
    }
}
