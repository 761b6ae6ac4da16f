package pelnodor;

import android.view.View;

import nodeinfo.NodeInfoController;
import nodeinfo.NodeInfoFragment;

/** Clicks on the node info screen; kind 2 is its close button, which closes the fragment. */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            ((NodeInfoController) target).onFragmentClose((NodeInfoFragment) argument);
        }
    }
}
