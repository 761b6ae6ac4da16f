package recycler;

import java.util.ArrayList;

/**
 * Animates row changes in steps: removals fade out first, then moves and changes run, then
 * additions fade in. The pending lists fill between layout passes; the running lists hold the
 * batches started from them.
 */
public class DefaultAnimator extends ItemAnimatorBase {
    public long addDuration = 120;
    public long removeDuration = 120;
    public long moveDuration = 250;
    public long changeDuration = 250;

    public final ArrayList<ItemHolder> pendingRemovals = new ArrayList<>();
    public final ArrayList<ItemHolder> pendingAdditions = new ArrayList<>();
    public final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    public final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    public final ArrayList<ArrayList<ItemHolder>> additionsList = new ArrayList<>();
    public final ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();

    /** The rows whose removal is fading out. */
    public final ArrayList<ItemHolder> removeAnimations = new ArrayList<>();
}
