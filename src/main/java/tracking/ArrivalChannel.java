/*
 * Lists arrival channels whose ids are the constant name prefixed by "arrival.", so WIFI gives
 * "arrival.WIFI".
 */
package tracking;

import app.storage.Identifiable;

public enum ArrivalChannel implements Identifiable {
   WIFI,
   THREEG,
   EDGE,
   OFFLINE;

   @Override
   public final String getId() {
      StringBuilder builder = new StringBuilder("arrival.");
      builder.append(this.toString());
      return builder.toString();
   }
}
