/*
 * Text-editing fragment for EditorialCustomizer. It supplies fixed resource ids and a constant,
 * decides how to leave the screen after the keyboard step, and asks for a prompt only when the
 * entered text differs from the stored editorial.
 */
package app.customize;

import android.os.Bundle;
import android.view.View;

import app.core.SessionManager;
import app.textedit.TextEditFragment;
import app.toast.ToastRunnable;
import app.tree.NavigationDispatcher;
import controller.fragment.FragmentController;

import java.util.Objects;

public final class EditorialFragment extends TextEditFragment<EditorialCustomizer> {
    @Override
    public final void refreshControllerView(FragmentController fragmentController) {
        EditorialCustomizer editorialCustomizer = (EditorialCustomizer) fragmentController;
    }

    @Override
    public final int getHintResId() {
        return 2131624024;
    }

    @Override
    public final int getInputHint() {
        return 500;
    }

    @Override
    public final int getTitle() {
        return 2131625449;
    }

    /**
     * In creation mode the fragment pops back at once with true. In edit mode it pops with false
     * when shouldAnimate is set; otherwise it posts a ToastRunnable after a delay read from an
     * integer resource.
     */
    @Override
    public final void postShowKeyboard(View view, boolean shouldAnimate) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        EditorialCustomizer editorialCustomizer = this.controller;
        if (editorialCustomizer.isCreation) {
            navigationDispatcher.popBackFragment(true);
        } else if (shouldAnimate) {
            navigationDispatcher.popBackFragment(false);
        } else {
            view.postDelayed(new ToastRunnable(this, view, navigationDispatcher, 2), s().getInteger(2131296263));
        }
    }

    @Override
    public final FragmentController createController(Bundle bundle) {
        return null;
    }

    @Override
    public final boolean shouldShowPrompt() {
        EditorialCustomizer editorialCustomizer = this.controller;
        // Unchanged text, including an empty field against a missing editorial, gives false and no
        // prompt.
        return !Objects.equals(this.textInput.getText().toString(), editorialCustomizer.getInitialText());
    }
}
