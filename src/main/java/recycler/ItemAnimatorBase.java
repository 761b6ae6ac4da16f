package recycler;

/** Animates the rows of a recycler view as they are added, removed, moved or changed. */
public abstract class ItemAnimatorBase {
}
