package download;

/**
 * onStart signals the beginning; onResult delivers the outcome.
 */
public interface ResultCallback {
   void onResult(Object result);

   void onStart();
}
