/*
 * Static checks that throw NativeCrashException when a condition fails, active only while the
 * enabled flag is true. The flag is read from the "isdev" property. Every overload ends in fail,
 * which uses the message as the exception text when it is non-empty, and otherwise throws the
 * code-0 exception, which has no message.
 */
package app.assertions;

import app.core.SessionManager;

public abstract class Assertions {
   /**
    * Read once when the class initializes, so SessionManager.instance and its httpClient must
    * already exist before the first check, and later changes to the property have no effect.
    */
   public static final boolean enabled = SessionManager.instance.httpClient.getBooleanProperty("isdev");

   public static void check(String message, boolean condition) {
      if(enabled && !condition) {
         fail(message);
      }

   }

   public static void check(boolean condition) {
      checkTrue(condition);
   }

   public static void checkTrue(String message, boolean condition) {
      check(message, condition);
   }

   public static void checkNotNull(Object value, String message) {
      checkNotNullWithMessage(value, message);
   }

   public static void checkTrue(boolean condition) {
      if(enabled && !condition) {
         fail("");
      }

   }

   public static void checkNotNull(Object value) {
      if(enabled && value == null) {
         fail("");
      }

   }

   public static void checkNotNullWithMessage(Object value, String message) {
      if(enabled && value == null) {
         fail(message);
      }

   }

   // The same checks under the other names the callers use.

   public static void assertNotNull(Object value, String message) {
      checkNotNullWithMessage(value, message);
   }

   public static void assertNotNull(Object value) {
      checkNotNull(value);
   }





   /** Reports an unexpected state: it fails when checks are enabled. */
   public static void reportError(String message) {
      check(message, false);
   }

   public static void fail(String message) {
      // fail does not look at enabled and always throws, so the callers do the gating; a null
      // message would throw NullPointerException here instead.
      if(!message.isEmpty()) {
         throw new NativeCrashException(message);
      }
      throw new NativeCrashException(0);
   }

}
