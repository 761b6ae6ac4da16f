package app.linkedmap;

/**
 * Told of each entry a LinkedMap removes, before its links change.
 */
public abstract class ModificationListener {
    public abstract void onRemoved(LinkedEntry entry);
}
