/*
 * Builds the screen that lists the trees where the controller's node can be placed. It inflates
 * the layout, sets its title and gives one view a ClickHandler of kind 13. It then shows a
 * filtered TreeElementsController that reports to a StepListener of kind 1.
 */
package place;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.decide.StepListener;
import app.profile.ClickHandler;
import app.tree.view2.TreeElementsController;
import app.util2.AppUtils;
import controller.fragment.ControlledFragment;
import fragment.TeamFilter;

import java.util.EnumSet;

/** Lists the trees where the controller's node may be placed; StepListener of kind 1 places it. */
public final class PlaceTeamFragment extends ControlledFragment<PlaceTeamController> {
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = AppUtils.inflateLayout(inflater, container, 2131427512, this);
        ((TextView) fragmentView.findViewById(2131231183)).setText(2131624816);
        fragmentView.findViewById(2131230861).setOnClickListener(new ClickHandler(this, 13));
        // The set from TeamFilter for the node is changed in place by the two adds below, so
        // forNode must return a mutable set.
        EnumSet filters = TeamFilter.forNode(this.controller.node, true);
        filters.add(TeamFilter.NO_DROPZONE);
        filters.add(TeamFilter.NO_NEW_TREE);
        TreeElementsController tlc = new TreeElementsController(inflater, fragmentView, new StepListener(this, getHostActivity(), 1));
        tlc.setFilters(filters);
        tlc.show();
        return fragmentView;
    }
}
