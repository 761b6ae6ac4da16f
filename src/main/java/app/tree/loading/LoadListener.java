/*
 * Receives a TreeLoadRequest's final outcome: the loaded tree, or a failure.
 */
package app.tree.loading;

import app.tree.PearlTree;

public interface LoadListener {
	void onLoaded(PearlTree pearlTree);
	void onFailed();
}
