package treeview;

import screens.ScreenController;

/**
 * The controller of a tree screen: a new selection scrolls the graph to the selected node unless
 * autoScrollEnabled is off.
 */
public class TreeScreenController extends ScreenController {
	public boolean autoScrollEnabled = true;
}
