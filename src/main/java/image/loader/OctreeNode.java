/*
 * Mutable octree node holding colour sums, a pixel count, a palette index and eight child slots.
 */
package image.loader;

public final class OctreeNode {
	
	public boolean isLeaf;
	public int redSum, greenSum, blueSum;
	public int childCount;
	public int paletteIndex;
	public int pixelCount;
	public final OctreeNode[] children = new OctreeNode[8];


	public OctreeNode() { }
}
