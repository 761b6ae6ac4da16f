/*
 * Hands out one FileCacheRepository shared by every caller. The null check and the creation both
 * run while locked on INSTANCE, so concurrent first calls build it only once.
 */
package app.database;

import app.metrics.proto.FileCacheRepository;

import android.content.Context;

public final class DatabaseProvider {
   public FileCacheRepository database = null;
   public static final DatabaseProvider INSTANCE = new DatabaseProvider();

   public static FileCacheRepository getDatabase(Context context) {
       synchronized(INSTANCE) {
           if (INSTANCE.database == null) {
               // The application context is preferred so the cached repository does not keep the
               // caller's context alive; the given context is used when there is none.
               if (context.getApplicationContext() != null) {
                   context = context.getApplicationContext();
               }
               INSTANCE.database = new FileCacheRepository(context);
           }
           return INSTANCE.database;
       }
   }
}
