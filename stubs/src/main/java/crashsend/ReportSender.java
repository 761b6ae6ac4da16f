// Stand-in for the crash reporting library's report sender (crash reporting is not rebuilt): it
// only records whether sending is on.
package crashsend;

public class ReportSender {
    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
