package image.loader;

/**
 * Mutable node whose eight child slots stay null until assigned.
 */
public final class OctreeNode {
	
	public boolean leaf;
	public int x, y, z;
	public int size;
	public int index;
	public int count;
	public final OctreeNode[] children = new OctreeNode[8];


	public OctreeNode() { }
}
