package app.graph.node;

import animation.FadeOut;
import app.graphics.Entity;

/** Small animation shortcuts for the graph's node entities. */
public final class Animations {
   private Animations() {
   }

   /** Fades the entity from its current opacity up to full opacity over millis milliseconds. */
   public static void fadeIn(Entity entity, int millis) {
      entity.registerTouchArea(new FadeOut(255, millis / 1000f));
   }
}
