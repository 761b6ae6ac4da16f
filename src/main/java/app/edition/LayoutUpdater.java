package app.edition;

import app.graph.VisualGraph;
import app.tree.PearlTree;

import java.util.HashSet;

/**
 * The layout updater a visual graph keeps. It records the trees whose items an edition step has
 * just built, whose layout that step then runs itself.
 */
public final class LayoutUpdater {
    public final VisualGraph graph;
    public final int kind;
    public final HashSet disallowed = new HashSet();

    public LayoutUpdater(VisualGraph graph, int kind) {
        this.graph = graph;
        this.kind = kind;
    }

    public void disallow(PearlTree tree) {
        disallowed.add(tree);
    }
}
