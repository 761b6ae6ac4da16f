package note;

import controller.fragment.ControlledFragment;

/** Kind 17: takes the fragment back once its delay has passed, as the back key would. */
public final class NoteViewHolder implements Runnable {
    public final ControlledFragment fragment;
    public final int kind;

    public NoteViewHolder(ControlledFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        fragment.popBackStack();
    }
}
