/*
 * Text-editing fragment for TitleCustomizer that supplies its title resource and a constant, and
 * decides how to leave the screen after the keyboard step.
 */
package app.customize;

import android.os.Bundle;
import android.view.View;

import app.core.SessionManager;
import app.textedit.TextEditFragment;
import app.toast.ToastRunnable;
import app.tree.NavigationDispatcher;
import controller.fragment.FragmentController;

public final class TitleFragment extends TextEditFragment<TitleCustomizer> {
    @Override
    public final void refreshControllerView(FragmentController fragmentController) {
        TitleCustomizer titleCustomizer = (TitleCustomizer) fragmentController;
    }

    @Override
    public final int getInputHint() {
        return 255;
    }

    @Override
    public final int getTitle() {
        return 2131624324;
    }

    @Override
    public final void postShowKeyboard(View view, boolean shouldAnimate) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        // Either an animated exit or a local rename pops back at once with true. Only the
        // non-local, non-animated case waits for the delayed ToastRunnable of kind 3.
        boolean skipDelay = shouldAnimate || this.controller.isLocal;
        if (skipDelay) {
            navigationDispatcher.popBackFragment(true);
        } else {
            view.postDelayed(new ToastRunnable(this, view, navigationDispatcher, 3), s().getInteger(2131296263));
        }
    }

    @Override
    public final FragmentController createController(Bundle bundle) {
        return null;
    }
}
