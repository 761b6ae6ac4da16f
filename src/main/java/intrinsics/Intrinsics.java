/*
 * Null checks that throw NullPointerException after trimming this class's own frames from the
 * stack trace, so the trace starts at the caller. It also provides a null-aware equality test.
 */
package intrinsics;

import java.util.Arrays;

public abstract class Intrinsics {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Two nulls are equal; a null first value never equals a non-null second value; otherwise
     * first.equals decides the result.
     */
    public static boolean equal(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            NullPointerException exception = new NullPointerException();
            Intrinsics.sanitizeStackTrace(exception, Intrinsics.class.getName());
            throw exception;
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(message);
            Intrinsics.sanitizeStackTrace(exception, Intrinsics.class.getName());
            throw exception;
        }
    }

    /**
     * The message is the expression text followed by " must not be null".
     */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(expression.concat(" must not be null"));
            Intrinsics.sanitizeStackTrace(exception, Intrinsics.class.getName());
            throw exception;
        }
    }

    /**
     * Finds the calling method by walking the current thread's stack. The first loop passes frames
     * outside this class, such as Thread.getStackTrace. The second loop passes this class's
     * frames, so the index lands on the method whose parameter was null.
     */
    public static void checkParameterIsNotNull(Object value, String paramName) {
        if (value == null) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String className = Intrinsics.class.getName();
            int index = 0;
            // Skip the frames up to this class, then this class's own frames, to reach the caller
            while (!stackTrace[index].getClassName().equals(className)) {
                ++index;
            }
            while (stackTrace[index].getClassName().equals(className)) {
                ++index;
            }
            StackTraceElement caller = stackTrace[index];
            // For example, a null parameter id in Foo.bar produces "method Foo.bar, parameter id".
            NullPointerException exception = new NullPointerException("Parameter specified as non-null is null: method " + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + paramName);
            Intrinsics.sanitizeStackTrace(exception, Intrinsics.class.getName());
            throw exception;
        }
    }

    /**
     * Keeps only the frames after the last frame whose class name matches. For frames [Intrinsics,
     * Intrinsics, Caller, Main], lastIndex is 1 and the trace becomes [Caller, Main]. With no
     * match, lastIndex stays -1 and the whole trace is kept.
     */
    public static void sanitizeStackTrace(RuntimeException runtimeException, String className) {
        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;
        for (int i = 0; i < length; ++i) {
            if (className.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }
        runtimeException.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex + 1, length));
    }

}
