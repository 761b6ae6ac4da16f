/*
 * Copies a Throwable into a tree of plain fields: message, class name, cause, suppressed
 * throwables, and one ActionDispatcher per stack frame. A single set of already visited throwables
 * is shared by the whole tree and filled as the tree is built, so reference cycles end the
 * recursion.
 */
package app.diagnostics;

import app.dispatch4.ActionDispatcher;

import java.util.LinkedList;
import java.util.Set;

public final class ThrowableInfo {
    public final String message;
    public final ThrowableInfo cause;
    public final String className;
    public final ThrowableInfo[] suppressed;
    public final ActionDispatcher[] stackTrace;

    public ThrowableInfo(Throwable throwable, Set<Throwable> parents) {
        // Added before any recursion, so a cause or suppressed chain leading back here is skipped.
        // The set must be mutable, and a throwable seen anywhere earlier in the tree is not
        // captured again.
        parents.add(throwable);
        this.message = throwable.getMessage();
        if (throwable.getCause() != null && !parents.contains(throwable.getCause())) {
            cause = new ThrowableInfo(throwable.getCause(), parents);
        } else {
            cause = null;
        }
        this.className = throwable.getClass().getName();
        Throwable[] s = throwable.getSuppressed();
        LinkedList<ThrowableInfo> childs = new LinkedList<>();
        for (Throwable t : s) {
            if (!parents.contains(t)) {
                childs.add(new ThrowableInfo(t, parents));
            }
        }
        // This array is empty when there are no suppressed throwables or all of them were already
        // visited.
        suppressed = (childs.toArray(new ThrowableInfo[0]));
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        stackTrace = new ActionDispatcher[stackTraceElements.length];
        for (int i = 0, stackTraceElementsLength = stackTraceElements.length; i < stackTraceElementsLength; i++) {
            StackTraceElement element = stackTraceElements[i];
            stackTrace[i] = new ActionDispatcher(element, 26);
        }
    }
}
