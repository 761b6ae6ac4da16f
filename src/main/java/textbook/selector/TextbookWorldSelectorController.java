/*
 * Fragment controller for the textbook selector. On navigation it builds an arguments Bundle,
 * attaches it to a new TextbookWorldSelectorFragment, and passes that fragment and the host
 * activity to C_2.c under the activity's content view id. Readiness is a plain flag that starts
 * false and only release() sets to true.
 */
package textbook.selector;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import controller.Controllable;
import controller.fragment.FragmentController;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

public final class TextbookWorldSelectorController extends FragmentController implements Controllable {
    public boolean done;
    public SelectionListener listener;

    @Override
    public final void release() {
        this.done = true;
    }

    @Override
    public final boolean isReady() {
        return this.done;
    }

    @Override
    public final void onNavigate(int animGlobal, BaseFragmentActivity host) {
        Bundle args = c0_2.k(animGlobal, "CONTROLLER_ID");
        TextbookWorldSelectorFragment fragment = new TextbookWorldSelectorFragment();
        fragment.W(args);
        C_2.c(fragment, host, android.R.id.content, "TextbookWorldSelectorFragment");
    }

    public TextbookWorldSelectorController(String tag) {
        super(tag);
    }
}
