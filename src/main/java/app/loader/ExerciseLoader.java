package app.loader;

import app.graph.node.PageNode;
import app.tree.TreeNode;

import java.util.regex.Pattern;

/**
 * Loads the exercise of a node from its scraped HTML (pelnodor.ResultHandler of kind 1 cuts it out
 * with EXERCISE_PATTERN) for the page node that shows it; callback hears of a failure.
 */
public final class ExerciseLoader {
    /** The first element whose class names an exercise, with everything up to its closing tag. */
    public static final Pattern EXERCISE_PATTERN = Pattern.compile(
            "<(div|section)[^>]*class=\"[^\"]*exercise[^\"]*\"[^>]*>.*?</\\1>", Pattern.DOTALL);

    public final TreeNode node;
    public final PageNode pageNode;
    public final LoaderCallback callback;

    public ExerciseLoader(TreeNode node, PageNode pageNode, LoaderCallback callback) {
        this.node = node;
        this.pageNode = pageNode;
        this.callback = callback;
    }
}
