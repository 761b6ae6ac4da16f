/*
 * Shows the first kind of empty-editor message. createView inflates the empty-info layout, and
 * bindController picks page or tree text from the "isPage" argument, centers it, and registers a
 * FragmentClickListener for the controller's fragment on the view.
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

public final class TypeOneFragment extends ControllerFragment {
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle unused) {
        return AppUtils.inflateContent(R.layout.pl_editor_empty_info, inflater, viewGroup);
    }

    @Override
    public final void bindController(NodeInfoController controller, View fragmentView) {
        TextView emptyInfo = (TextView) fragmentView.findViewById(R.id.pl_editor_empty_description);

        Bundle fragArgs = getArguments();

        // getArguments() must be non-null here. Bundle.getBoolean returns false for a missing key,
        // so without "isPage" the tree text is shown.
        emptyInfo.setText(fragArgs.getBoolean("isPage") ? R.string.no_editor_type_1 : R.string.no_tree_editor_type_1);
        emptyInfo.setGravity(Gravity.CENTER);

        ControlledFragment fragment = controller.getFragment();
        FragmentClickListener listener = new FragmentClickListener(fragment, 1);

        AppUtils.setClickListeners(fragmentView, listener);
    }
}
