// Stand-in for App Center's AppCenterLog level (App Center is not rebuilt): its requests log their
// details only at level 2 (verbose) or below; the level stays at App Center's default, 7 (assert).
package app.logcfg;

public final class LogConfig {
    public static int level = 7;

    private LogConfig() {
    }
}
