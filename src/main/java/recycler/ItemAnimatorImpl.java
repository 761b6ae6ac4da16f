package recycler;

import android.view.View;

/** The animator that the layout passes queue row animations on. */
public class ItemAnimatorImpl extends DefaultAnimator {
    /**
     * Queues a move: the view is put back where it was (by translation) and slides to its new
     * place when the pending animations run. Returns false when there is nothing to move.
     */
    public boolean animateMove(ItemHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        resetAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    /** Stops the row's running animation. */
    public void resetAnimation(ItemHolder holder) {
        holder.itemView.animate().cancel();
    }
}
