/*
 * Exposes methods that JavaScript in the report WebView can call: closing the panel, logging a
 * successful report, and opening a URL through the owning ReportFragment on the UI thread.
 */
package app.report;

import android.webkit.JavascriptInterface;

import app.database.PearlUtils;
import controller.fragment.ControlledFragment;
import app.callback.Callback;

public final class ReportBridge {

    public ReportFragment fragment;

    @JavascriptInterface
    public void closePanel() {
        PearlUtils.toLogString("Closing report panel");
        ControlledFragment.setBackNavigation(false);
    }

    @JavascriptInterface
    public void onReportSuccess() {
        PearlUtils.toLogString("Report submitted successfully");
    }

    @JavascriptInterface
    public void openUrl(String url) {
        // fragment must be set before the page calls this, as createView does when it registers
        // the bridge.
        ReportFragment reportFragment = fragment;
        PearlUtils.toLogString("Opening URL in WebView: " + url);
        // JavaScript interface calls arrive off the UI thread, so the work is posted with
        // runOnUiThread; with m() null the URL is dropped.
        if (reportFragment.m() != null) {
            reportFragment.m().runOnUiThread(new Callback(reportFragment, url, 18, false));
        }
    }
}
