package download;

/**
 * onStart signals a failed load (its implementations all treat it so); onResult delivers the outcome.
 */
public interface ResultCallback {
   void onResult(Object result);

   void onStart();
}
