// Stand-in for the crash reporting library's listener (crash reporting is not rebuilt): told when
// reporting is switched on or off.
package crash;

public interface CrashListener {
    boolean isEnabled();

    void setEnabled(boolean enabled);
}
