/*
 * Shows the second kind of empty-editor message. It inflates fragment_type_two, sets centered page
 * or tree text from the "isPage" argument, and attaches a FragmentClickListener for the
 * controller's fragment.
 */
package app.editor;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util2.AppUtils;

import com.lansano.pearldroid.R;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

public final class TypeTwoFragment extends ControllerFragment {
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle unused) {
        return AppUtils.inflateContent(R.layout.fragment_type_two, inflater, viewGroup);
    }

    @Override
    public final void bindController(NodeInfoController fragment, View fragmentView) {
        // fragment_type_two must contain a view with this id, or the setText below fails on null.
        TextView emptyInfo = (TextView) fragmentView.findViewById(R.id.pl_editor_empty_description);


        // A missing "isPage" key reads as false and selects the tree text; null arguments throw.
        emptyInfo.setText(getArguments().getBoolean("isPage") ? R.string.no_editor_type_2 : R.string.no_tree_editor_type_2);

        emptyInfo.setGravity(Gravity.CENTER);

        ControlledFragment controller = fragment.getFragment();
        FragmentClickListener listener = new FragmentClickListener(controller, 1);

        AppUtils.setClickListeners(fragmentView, listener);
    }
}
