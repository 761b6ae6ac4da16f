// Stand-in for androidx.collection's ContainerHelpers markers (androidx.collection): DELETED marks
// a removed slot of a sparse array until the array is compacted.
package collection;

public final class CollectionMarkers {
    public static final Object DELETED = new Object();

    private CollectionMarkers() {
    }
}
