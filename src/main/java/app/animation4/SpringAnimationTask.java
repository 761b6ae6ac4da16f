/*
 * Runs one of three deferred actions on a target object, chosen by kind and fixed at construction.
 * Kind 0 moves a PearlDeck horizontally to the dock layer's x plus value scaled by the deck's
 * uniform scale, and kind 1 sets the deck's x to value directly. Any other kind settles a
 * ScrollController after input stops. It estimates each axis's velocity from its last input over
 * its last time step and copies mode and rest position from the bounds configs into each axis. It
 * then either halts both axes or starts their dynamics and registers the controller with the frame
 * ticker.
 */
package app.animation4;

import app.gesture.ScrollConfig;
import app.gesture.ScrollController;
import app.gesture.ScrollMode;
import app.gesture.ScrollPhysics;
import app.graph.VisualGraph;
import app.geometry.Point2;
import app.frame.FrameTicker;

public final class SpringAnimationTask implements Runnable {

   /**
    * Selects the branch in run: 0 and 1 act on a PearlDeck, and every other value acts on a
    * ScrollController.
    */
   public final int kind;
   /**
    * Cast in run to match kind, so a target of the wrong type fails with ClassCastException when
    * the task runs.
    */
   public final Object target;
   /**
    * For kind 0 an offset in deck units, for kind 1 an absolute x, and for the scroll branch a
    * value compared against the axes' time steps.
    */
   public final float value;

   public SpringAnimationTask(Object target, float value, int kind) {
      this.kind = kind;
      this.target = target;
      this.value = value;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0:
            PearlDeck pearlDeck = (PearlDeck) target;
            Point2 pointF = pearlDeck.dockLayer.getPosition();
            float f = 0.0f;
            // Example: uniform scale 2, value 10 and dock x 50 put the deck at x 70.
            pearlDeck.setDeckX((pearlDeck.getUniformScale() * value) + f + pointF.x);
            return;
         case 1:
            ((PearlDeck) target).setDeckX(value);
            return;
         default:
            ScrollController scrollController = (ScrollController) target;
            ScrollConfig scrollConfig = scrollController.verticalBounds;
            ScrollConfig scrollConfig2 = scrollController.horizontalBounds;
            ScrollPhysics scrollPhysics = scrollController.horizontalAxis;
            ScrollPhysics scrollPhysics2 = scrollController.verticalAxis;
            scrollController.updateScreenSize();
            // A nonzero value above four times the smaller last time step discards both axes' last
            // inputs, so they give zero velocity. Example: steps 16 and 20 and value 80 gives 80 >
            // 64, so both inputs are cleared.
            if (value != 0.0f && value > Math.min(scrollPhysics.lastTimeStep, scrollPhysics2.lastTimeStep) * 4.0f) {
               scrollPhysics.lastInput = 0.0f;
               scrollPhysics2.lastInput = 0.0f;
            }
            Point2 velocity = Point2.create();
            // A zero time step would divide by zero below, so it becomes 1 with its input cleared,
            // giving a velocity of 0 for that axis.
            if (scrollPhysics.lastTimeStep == 0.0f) {
               scrollPhysics.lastInput = 0.0f;
               scrollPhysics.lastTimeStep = 1.0f;
            }
            float velocityX = scrollPhysics.lastInput / scrollPhysics.lastTimeStep;
            velocity.x = velocityX;
            if (scrollPhysics2.lastTimeStep == 0.0f) {
               scrollPhysics2.lastInput = 0.0f;
               scrollPhysics2.lastTimeStep = 1.0f;
            }
            float velocityY = scrollPhysics2.lastInput / scrollPhysics2.lastTimeStep;
            velocity.y = velocityY;
            // Example: velocities 60 and 80 give speed 100, which is kept; anything under 100
            // counts as at rest in the stop test.
            float speed = (float) Math.sqrt((double) ((velocityX * velocityX) + (velocityY * velocityY)));
            if (speed < 100.0f) {
               speed = 0.0f;
            }
            scrollController.updateGraphPositionsForZoom();
            VisualGraph graph = scrollController.getVisualGraph(Boolean.FALSE);
            if (graph != null) {
               float extent = graph.treeLayout.getExtent();
               // All four flags are cleared on each run, so only the current sign against the
               // graph extent decides them. With extent 50 in Elastic mode, a sign of 60 sets
               // isElastic, -60 sets isLocked, and 10 sets neither.
               scrollConfig2.isElastic = false;
               scrollConfig2.isLocked = false;
               scrollConfig.isElastic = false;
               scrollConfig.isLocked = false;
               if (scrollConfig.mode == ScrollMode.Elastic) {
                  float sign = scrollConfig.sign;
                  if (sign > extent) {
                     scrollConfig.isElastic = true;
                  } else if (sign < (-extent)) {
                     scrollConfig.isLocked = true;
                  }
               }
            }
            scrollController.updateGraphPositionsForZoom();
            // The horizontal axis takes its mode and rest position from horizontalBounds, and the
            // vertical axis from verticalBounds.
            ScrollMode scrollMode = scrollConfig2.mode;
            scrollPhysics.mode = scrollMode;
            scrollPhysics.restPosition = scrollConfig2.sign;
            ScrollMode scrollMode2 = scrollConfig.mode;
            scrollPhysics2.mode = scrollMode2;
            scrollPhysics2.restPosition = scrollConfig.sign;
            ScrollMode scrollMode3 = scrollPhysics.mode;
            ScrollMode scrollMode4 = ScrollMode.Friction;
            // Both axes stop only when both are in Friction mode, speed was snapped to zero and
            // the controller agrees for each axis; otherwise both restart from their current
            // velocities.
            if (scrollMode3 == scrollMode4 && scrollMode2 == scrollMode4 && speed == 0.0f && scrollController.shouldStopAxis(scrollPhysics) && scrollController.shouldStopAxis(scrollPhysics2)) {
               scrollPhysics.velocity = 0.0f;
               scrollPhysics.initialized = false;
               scrollPhysics2.velocity = 0.0f;
               scrollPhysics2.initialized = false;
            } else {
               scrollPhysics.startDynamics(scrollPhysics.velocity);
               scrollPhysics2.startDynamics(scrollPhysics2.velocity);
               // The flag keeps this path from registering the controller with the ticker more
               // than once.
               if (!scrollController.registeredForFrames) {
                  FrameTicker.getInstance().register(scrollController);
                  scrollController.registeredForFrames = true;
               }
            }
      }
   }

   // the third argument is ignored
   public SpringAnimationTask(PearlDeck pearlDeck, float value, float unusedValue) {
      this.kind = 0;
      this.target = pearlDeck;
      this.value = value;
   }
}
