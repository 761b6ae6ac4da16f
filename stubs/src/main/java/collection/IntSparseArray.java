// Stand-in for androidx.collection.SparseArrayCompat (androidx.collection): values by int key,
// the keys kept sorted; its arrays and size are read directly.
package collection;

public final class IntSparseArray {
	public int[] keys = new int[0];
	public Object[] values = new Object[0];
	public int size;
}
