/*
 * Runnable posted to a view to change its soft keyboard later. Action 0 focuses the view and shows
 * the keyboard; any other action hides it, both through DrawableUtils.
 */
package app.net2;

import android.view.View;

public final class KeyboardTask implements Runnable {
    public final int action;
    public final View view;
    public KeyboardTask(View view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run(){
        switch (this.action) {
             case 0:{
                    View view = this.view;
                    view.requestFocus();
                    DrawableUtils.showKeyboard(view);
            }
            break;
            default:{
                    DrawableUtils.hideKeyboard(this.view);
            }
            break;
        }
    }
}
