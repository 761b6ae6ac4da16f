/*
 * Unchecked exception thrown by the assertion helpers, with constructors for a fixed default text,
 * a plain message, a cause, or a message extended with a Parcel's read position and size.
 */
package app.assertions;

import android.os.Parcel;

public class NativeCrashException extends RuntimeException {
   public NativeCrashException() {
      super("Native exception read from a minidump file");
   }

   /**
    * The code is not stored, so this exception's message stays null.
    */
   public NativeCrashException(int code) {
   }

   public NativeCrashException(String message) {
      super(message);
   }

   public NativeCrashException(String message, Parcel parcel) {
      super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
   }

   public NativeCrashException(String message, Throwable cause) {
      super(message, cause);
   }

   public NativeCrashException(Throwable cause) {
      super(cause);
   }
}
