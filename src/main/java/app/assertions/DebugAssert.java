/*
 * Assertion helpers whose conditions are always tested, but whose fail throws NativeCrashException
 * only when "debug.assert.enabled", read once at class load, is true; otherwise a failed check
 * just returns.
 */
package app.assertions;

import app.core.SessionManager;

public abstract class DebugAssert {
   public static final boolean enabled = SessionManager.instance.httpClient.getBooleanProperty("debug.assert.enabled");

   public static void assertNotNull(Object value) {
      if(value == null) {
         fail("");
      }

   }

   public static void assertNotNullWithMessage(Object value, String message) {
      if(value == null) {
         fail(message);
      }

   }


   public static void assertTrue(String message, boolean condition) {
      if(!condition) {
         fail(message);
      }

   }

   public static void fail(String message) {
      if(enabled) {
         // A non-empty message becomes the exception text, and an empty one gives the message-less
         // code-0 exception.
         if(message.length() > 0) {
            throw new NativeCrashException(message);
         }
         throw new NativeCrashException(0);
      }

   }
}
