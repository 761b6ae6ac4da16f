/*
 * Bridges a service result into a CacheSaveTask. On success it starts the task with this
 * dispatcher and the result list, using mode 2 for kind 0 and mode 4 for any other kind. On
 * failure the exception goes straight to the wrapped listener.
 */
package app.cache.sync;

import app.net.ResultCallback;

import java.util.List;

public final class ListResultDispatcher implements ResultCallback {

   public final ResultCallback listener;
   public final int kind;

   public ListResultDispatcher(ResultCallback listener, int kind) {
      this.kind = kind;
      this.listener = listener;
   }

   @Override
   public final void onSuccess(Object result) {
      switch(kind) {
         case 0:
            (new CacheSaveTask(this, (List) result, 2)).execute(new Void[0]);
            return;
         default:
            (new CacheSaveTask(this, (List) result, 4)).execute(new Void[0]);
      }
   }

   @Override
   public final void fail(Exception e) {
      switch(this.kind) {
         case 0:
            this.listener.fail(e);
            return;

         default:
            this.listener.fail(e);
      }
   }
}
