/*
 * Keeps the state of a pinch zoom and posts ZoomEndedEvent when its animation finishes, unless the
 * end was already marked. ScrollController.postScrollUpdate won't start scroll animation while
 * zoomAction is set or hasEndedEvent is true.
 */
package app.gesture;

import app.animation2.AnimationCallback;
import app.animation2.NodeAnimator;
import events.EventBus;
import events.EventSource;
import events.SimpleEvent;
import app.geometry.Point2;
import app.graph.VisualGraph;
import app.belravo.VisualGraphView;
import app.belravo.ZoomableViewport;
import scene.section.ControllerNode;

public final class ZoomGestureHandler extends EventBus implements AnimationCallback {

  public VisualGraphView zoomLayer;

  public ZoomableViewport zoomableLayer;

  public VisualGraph visualGraph;

  public boolean isZooming;

  public Point2 startZoomPoint;
  public Point2 endZoomPoint;

  public NodeAnimator zoomAction;

  public boolean hasEndedEvent;

  public ControllerNode zoomedNode;

  public ZoomGestureHandler(EventSource e) {
    super(e);
  }

  @Override
  public final void onAnimationEnd() {

    if (!hasEndedEvent)
      dispatch(new SimpleEvent("ZoomEndedEvent"));

    // Clearing the action lets later postScrollUpdate calls start scroll animation again.
    zoomAction = null;
  }
}
