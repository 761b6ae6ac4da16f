package app.runnables;

import androidx.fragment.app.q_2;

import app.activity.BaseFragmentActivity;

/**
 * Work posted for a fragment. Kind 10 runs once an intro page is confirmed (app.dispatch2.Dispatcher)
 * and leaves the intro: the activity showing the page is finished, if it is still there.
 */
public final class FragmentRunnable implements Runnable {
    public final q_2 fragment;
    public final int kind;

    public FragmentRunnable(q_2 fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        BaseFragmentActivity activity = fragment.m();
        if (activity != null) {
            activity.finish();
        }
    }
}
