/*
 * Click handler shared by the new-tree form's views, where kind picks the action. Kind 0 hides the
 * keyboard and opens the image source picker with the title typed so far. Every other kind,
 * including the 1 used by both submit views, runs AddPearltreeFragment.submit.
 */
package app.newtree;

import android.view.View;

import app.core.SessionManager;
import app.net2.DrawableUtils;
import app.tree.NavigationDispatcher;

import com.lansano.pearldroid.ui.velnolix.imagesource.ImageSourceDealer;
import com.lansano.pearldroid.ui.velnolix.imagesource.ImageSourceModel;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final AddPearltreeFragment fragment;

    public FragmentClickListener(AddPearltreeFragment addPearltreeFragment, int i) {
        this.kind = i;
        this.fragment = addPearltreeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DrawableUtils.hideKeyboard(view);
                NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
                AddPearltreeFragment addPearltreeFragment = this.fragment;
                // The picker gets a new ImageSourceModel and an ImageSourceDealer that holds the
                // fragment and the current title.
                navigationDispatcher.showVelnoLixWithSuffix(addPearltreeFragment.getActivity(), new ImageSourceModel(), new ImageSourceDealer(addPearltreeFragment, addPearltreeFragment.editText.getText().toString()), null, true, "ImageSource", false);
                return;
            default:
                AddPearltreeFragment.submit(this.fragment);
                return;
        }
    }
}
