/*
 * Callback for item selection, scroll progress and scroll state changes.
 */
package app.layout2;

public interface ScrollListener {

    void onItemSelected(int i);

    void onScrolled(float small, int tmp, int swap);

    void onStateChanged(int state);
}
