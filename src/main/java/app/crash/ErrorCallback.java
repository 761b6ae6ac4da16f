/*
 * Single-method callback interface whose onResult receives an ActionDispatcher.
 */
package app.crash;

import app.dispatch4.ActionDispatcher;

public interface ErrorCallback {
    void onResult(ActionDispatcher actionDispatcher);
}
