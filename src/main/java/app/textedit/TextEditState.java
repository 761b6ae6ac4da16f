/*
 * Controller state for TextEditFragment. It keeps the submitted and keyboard flags across view
 * rebuilds, supplies the initial text and receives the submitted text, and binds and refreshes the
 * fragment's view when its fragment is shown.
 */
package app.textedit;

import actions.ActionList;
import controller.fragment.AutoControllerFragment;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import android.view.View;

public abstract class TextEditState extends FragmentController {

    /**
     * Set by the submit button before onSubmit; onRefreshView reads it to show the progress bar.
     */
    public boolean submitted;
    /**
     * onRefreshView reads it to post the delayed action after a refresh.
     */
    public boolean keyboardRequested;
    /** Set once the sync has saved the submitted text, cleared when it failed. */
    public boolean saved;

    public TextEditState(String tag) {
        super(tag, ActionList.defaults());
        markInitialized();
    }

    public abstract String getInitialText();

    public abstract void onSubmit(String text);

    @Override
    public final void onFragmentShown(ControlledFragment currentFragment) {
        markInitialized();

        AutoControllerFragment fragment = ((AutoControllerFragment) currentFragment);
        View view = fragment.I;
        // Only a fragment that already has a view is bound and refreshed.
        if (view != null) {
            fragment.bindControllerView(TextEditState.this, view);
            fragment.refreshControllerView(TextEditState.this);
        }

    }

    public TextEditState(String tag, ActionList animParams) {
        // Does not call markInitialized; onFragmentShown does so later.
        super(tag, animParams);
    }
}
