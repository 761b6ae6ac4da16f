package image.loader;

import java.util.Vector;

/**
 * Octree colour quantizer. The caller inserts colours into the tree from root, keeping in levels
 * the nodes created at each depth; reduce merges the deepest nodes until at most maxColors leaves
 * remain, and fillPalette gives each leaf its average colour and palette index.
 */
public final class ColorQuantizer {
    public int colorCount;
    public int colorDepth;
    public int maxColors;
    // levels[d] holds the nodes created at depth d, below the root
    public Vector[] levels;
    public OctreeNode root;

    /**
     * Merges the children of the deepest inner nodes into their parent until no more than
     * maxColors leaves are left.
     */
    public void reduce(int maxColors) {
        for (int level = levels.length - 2; level >= 0 && colorCount > maxColors; level--) {
            Vector nodes = levels[level];
            for (int i = 0; i < nodes.size() && colorCount > maxColors; i++) {
                OctreeNode node = (OctreeNode) nodes.get(i);
                if (!node.isLeaf) {
                    merge(node, levels[level + 1]);
                }
            }
        }
    }

    private void merge(OctreeNode node, Vector childLevel) {
        int leaves = 0;
        for (int i = 0; i < node.children.length; i++) {
            OctreeNode child = node.children[i];
            if (child == null) {
                continue;
            }
            node.pixelCount += child.pixelCount;
            node.redSum += child.redSum;
            node.greenSum += child.greenSum;
            node.blueSum += child.blueSum;
            childLevel.removeElement(child);
            node.children[i] = null;
            leaves++;
        }
        node.childCount = 0;
        node.isLeaf = true;
        colorCount -= leaves - 1;
    }

    /**
     * Writes the average colour of each leaf below node into palette from index on, and returns
     * the next free index.
     */
    public int fillPalette(OctreeNode node, int[] palette, int index) {
        if (node.isLeaf) {
            int count = Math.max(1, node.pixelCount);
            palette[index] = 0xff000000 | (node.redSum / count) << 16 | (node.greenSum / count) << 8
                    | node.blueSum / count;
            node.paletteIndex = index;
            return index + 1;
        }
        for (OctreeNode child : node.children) {
            if (child != null) {
                index = fillPalette(child, palette, index);
            }
        }
        return index;
    }
}
