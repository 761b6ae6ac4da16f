package loader;

import collection.IntSparseArray;

/**
 * The loaders of an activity, by id, kept in the activity's view-model store so that they
 * survive a configuration change. FACTORY makes the registry the first time it is asked for.
 */
public final class LoaderRegistry {
    public static final Factory FACTORY = new Factory();

    public final IntSparseArray loaders = new IntSparseArray();

    /** Creates the registry for a view-model store. */
    public static final class Factory {
        public Object create(Class modelClass) {
            return new LoaderRegistry();
        }
    }
}
