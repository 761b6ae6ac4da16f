/*
 * Contract for a view that follows a section in the visual graph, implemented by FollowerSection.
 * Callers reach the concrete section, its entity, its view state and its overlay through it, and
 * isTree checks the owner node of the view state.
 */
package scene.section;

import app.graph.VisualGraph;
import app.graphics.Entity;
import app.overlay.ExcitedPearlOverlay;
import app.render.alpha.Opacity;
import app.geometry.Point2;

public interface FollowerSectionApi extends Opacity {
    void registerTouchHandler();

    VisualGraph getVisualGraph();

    ExcitedPearlOverlay getOverlay();

    Point2 getSelectedPosition();

    void unregisterTouchHandler();

    boolean isNotBookmarked();

    void end();

    void start();

    float getSmallScale();

    Entity asEntity();

    ViewState getViewState();

    FollowerSection getFollowerSection();

    void update();

    void setOverlay(ExcitedPearlOverlay excitedPearlOverlay);

    boolean isSelectable();

    void setPosition(float x, float y);

    void setSmallStyle(boolean z, Point2 point);

    /** Whether this view shows a whole tree (a root folder) rather than a pearl or a section. */
    default boolean isTree() {
        // True only when the view state's owner is a ControllerNode whose asRoot is non-null, such
        // as a RootFolderNode.
        ControllerNode owner = getViewState().getOwnerNode();
        return owner != null && owner.asRoot() != null;
    }
}
