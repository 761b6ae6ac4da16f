/*
 * Started once per batch, this runnable gives every row in the list the animation of its kind,
 * with the animator's duration for that kind, and then retires the batch. The list's elements must
 * match the kind, or the casts fail.
 */
package recycler;

import android.view.View;

import java.util.ArrayList;

/** Runs one batch of the animator's moves (kind 0), changes (1) or additions (2). */
public final class AnimateRunnable implements Runnable {
    public final DefaultAnimator animator;
    public final ArrayList list;
    public final int kind;

    public AnimateRunnable(DefaultAnimator animator, ArrayList list, int kind) {
        this.animator = animator;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (Object item : list) {
            switch (kind) {
                // Moves end at zero translation, which undoes the offset that
                // ItemAnimatorImpl.animateMove set, so the view slides into its new place.
                case 0: {
                    View view = ((MoveInfo) item).holder.itemView;
                    view.animate().translationX(0.0f).translationY(0.0f).setDuration(animator.moveDuration).start();
                    break;
                }
                case 1: {
                    View view = ((ChangeInfo) item).holder.itemView;
                    view.animate().alpha(1.0f).setDuration(animator.changeDuration).start();
                    break;
                }
                default: {
                    View view = ((ItemHolder) item).itemView;
                    view.animate().alpha(1.0f).setDuration(animator.addDuration).start();
                }
            }
        }
        // After every view has started, the batch is emptied and taken out of the animator's
        // running list for its kind.
        list.clear();
        switch (kind) {
            case 0:
                animator.movesList.remove(list);
                break;
            case 1:
                animator.changesList.remove(list);
                break;
            default:
                animator.additionsList.remove(list);
        }
    }
}
