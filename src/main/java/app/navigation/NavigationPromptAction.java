package app.navigation;

import android.view.View;

import app.ralrifen.PromptAction;

import com.lansano.pearldroid.ui.gl.GLActivity;

/**
 * A button of the navigation bar that acts through a prompt: its view, the GL activity and the bar.
 */
public abstract class NavigationPromptAction extends PromptAction {
    public NavigationPromptAction(View view, GLActivity activity, NavigationBar navigationBar) {
        super(view, activity, navigationBar);
    }
}
