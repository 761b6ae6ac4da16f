// Stand-in for the crash reporter's breadcrumb log (crash reporting, not rebuilt): it is never
// enabled, and a recorded breadcrumb goes nowhere.
package app.debug;

public final class Breadcrumbs {
    public static boolean enabled;

    private Breadcrumbs() {
    }

    public static void record(String message) {
    }
}
