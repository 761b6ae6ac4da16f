/*
 * Rebuilds the pick screen's tree list on the fragment's root view each time the radio choice
 * changes. The premium choice is undone and a premium screen is pushed. The private choice shows a
 * NO_TEAMS list that is handled as a direct pick. Any other id shows team trees handled by
 * PickCallback action 1, which sends a candidacy request.
 */
package app.pick;

import app.billing.ui.GoPremiumController;

import app.core.SessionManager;

import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.tree.view2.TreeElementsController;

import fragment.TeamFilter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import java.util.EnumSet;

public final class PickRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final PickFragment fragment;
    public final View view;
    public final LayoutInflater inflater;

    public PickRadioListener(PickFragment fragment, View view, LayoutInflater inflater) {
        this.fragment = fragment;
        this.view = view;
        this.inflater = inflater;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == 2131231469) { // opens the premium offer
            SessionManager session = SessionManager.instance;
            NavigationDispatcher dispatcher = session.executor;
            // The group is set back to the private id before the premium screen is pushed, so the
            // radio does not stay on the premium option.
            group.check(2131231467); /* revert */
            dispatcher.pushFragmentController(session.currentActivity, new GoPremiumController(5, 1, null));
        } else if (checkedId == 2131231467) { // Private
            EnumSet<TeamFilter> filters = EnumSet.noneOf(TeamFilter.class);
            filters.add(TeamFilter.NO_TEAMS);

            TreeElementsController elementsController = new TreeElementsController(
                    inflater, view, new PickCallback(fragment, 0));
            elementsController.highlightedTree = SessionManager.instance.navigationController.getLastSelectedTree();
            elementsController.setFilters(filters);
            elementsController.show();
        } else { // TeamTrees
                PickController controller = fragment.controller;
                TreeNode pickTarget = controller.pickTarget;

                // Team filters come from the target node, with drop-zone and new-tree entries
                // removed. Unlike the private list, no tree is highlighted.
                EnumSet<TeamFilter> filters = TeamFilter.forNode(pickTarget, true);
                filters.add(TeamFilter.NO_DROPZONE);
                filters.add(TeamFilter.NO_NEW_TREE);

                TreeElementsController elementsController = new TreeElementsController(
                        inflater, view, new PickCallback(fragment, 1));
                elementsController.setFilters(filters);
                elementsController.show();
        }
    }
}
