// Stand-in for androidx RecyclerView's ViewBoundsCheck.BoundFlags (renamed by the build).
package app.scroll;

/**
 * Compares a child's start and end with the parent's. boundFlags holds four 4-bit groups, one per
 * comparison (child start/parent start at bit 0, child start/parent end at 4, child end/parent
 * start at 8, child end/parent end at 12); in each group 1 accepts "greater", 2 "equal", 4 "less".
 */
public class ViewBoundsFlags {
    public int boundFlags = 0;
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;

    static int compare(int x, int y) {
        if (x > y) {
            return 1;
        }
        return x == y ? 2 : 4;
    }

    public boolean boundsMatch() {
        if ((boundFlags & 7) != 0 && (boundFlags & compare(childStart, parentStart)) == 0) {
            return false;
        }
        if ((boundFlags & (7 << 4)) != 0 && (boundFlags & (compare(childStart, parentEnd) << 4)) == 0) {
            return false;
        }
        if ((boundFlags & (7 << 8)) != 0 && (boundFlags & (compare(childEnd, parentStart) << 8)) == 0) {
            return false;
        }
        return (boundFlags & (7 << 12)) == 0 || (boundFlags & (compare(childEnd, parentEnd) << 12)) != 0;
    }
}
