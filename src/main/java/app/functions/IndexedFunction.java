package app.functions;

/**
 * A function object told apart by its index; font matching makes one of index 15.
 */
public final class IndexedFunction {
    public final int index;

    public IndexedFunction(int index) {
        this.index = index;
    }
}
