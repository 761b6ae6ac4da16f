/*
 * Lists tracking events whose ids come from an optional label and fall back to the constant name.
 */
package tracking;

import app.assertions.DebugAssert;
import app.storage.Identifiable;

public enum TrackingEvent implements Identifiable {
   OFFLINE_CONSULT,
   PROMO_OFFLINE,
   OFFLINE_EDIT,
   NEW_TREE_SUPERPOSE,
   NEW_TREE_SHARE,
   NEW_TREE_ADD_MENU,
   PROMO_CLICKED_IN_STAR_DISPLAYER,
   NEW_TREE_FROM_SECTION;

   public String label;

   /**
    * At most one label is expected, and more than one calls DebugAssert.fail. No constant passes a
    * label, so label starts null.
    */
   private TrackingEvent(String... labels) {
      if (labels.length > 0) {
         if (labels.length == 1) {
            boolean assertEnabled = DebugAssert.enabled;
         } else {
            DebugAssert.fail("");
         }

         this.label = labels[0];
      }

   }

   @Override
   public final String getId() {
      String label = this.label;
      if (label != null) {
         return label;
      } else {
         return this.toString();
      }
   }
}
