/*
 * Tracks pages whose logo still needs checking and drives one poll timer for them.
 * addPageForLogoCheck files each page under the url id of its current logo and then calls
 * restartPolling, which creates the timer on first use and only updates it on later calls.
 * needsLogoCheck decides from the logo source, upload state and page age whether a page still
 * qualifies.
 */
package app.logo;

import download.DownloadRequest;

import app.database.PearlUtils;

import app.tree.EditablePage;
import app.tree.LogoSource;
import app.tree.NodeId;
import app.tree.PageModel;

import runnables.PollRunnable;

import app.logo.FrameTicker;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LogoChecker {
    /**
     * Keys are logo url ids and values are HashSets of pages, so adding the same page twice leaves
     * a single entry.
     */
    public final HashMap logoPagesByUrlId = new HashMap();

    public final HashMap urlSetsById = new HashMap();
    public int pollIntervalMs = 5000;
    public double serverTimeOffset;
    public DownloadRequest pollingTimer;

    public final void addPageForLogoCheck(EditablePage page) {
        PageModel model = page.model2;
        FrameTicker currentLogo = model.hasUserLogo() ? model.uploadedLogo : model.fallbackLogo;
        NodeId urlId = (NodeId) currentLogo.urlId;
        PearlUtils.toLogString("addPageToCheckForLogo", page, "with logoType", model.previousVersion, "and urlId", urlId);
        // The uploaded logo is used when hasUserLogo is true and the fallback otherwise;
        // needsLogoCheck makes the same choice.
        if (logoPagesByUrlId.get(urlId) == null) {
            logoPagesByUrlId.put(urlId, new HashSet());
            HashSet urls = new HashSet();
            urlSetsById.put(urlId, urls);
        }

        Set nodesWithCurrentUrl = (Set) logoPagesByUrlId.get(urlId);
        nodesWithCurrentUrl.add(page);

        // Every added page sets the interval to 1000 ms, replacing the 5000 ms default.
        restartPolling(1000);
    }

    public final boolean needsLogoCheck(EditablePage page) {
        PageModel model = page.model2;
        FrameTicker currentLogo = model.hasUserLogo() ? model.uploadedLogo : model.fallbackLogo;
        // Age is the server-adjusted time now minus createdAt, in seconds, and must be under 7200.
        // Example: created 3,600,000 ms before that time gives 3600 s and qualifies; created
        // 8,000,000 ms before gives 8000 s and does not.
        boolean isPolling = (currentLogo.logoSource == LogoSource.FAVICO_LOGO || model.isUploadingPhoto() || model.isDownloadableVideo())
                && ((new Date().getTime() + serverTimeOffset) / 1000.0d) - (((double) page.createdAt) / 1000.0d) < 7200.0d;
        return isPolling;
    }

    public final void restartPolling(int delayMs) {
        PearlUtils.toLogString("startPollingWithDelay", delayMs);

        this.pollIntervalMs = delayMs;
        // Only the first call builds the DownloadRequest. Later calls only overwrite its
        // downloadId with the new interval.
        if (this.pollingTimer == null) {
            this.pollingTimer = new DownloadRequest(new PollRunnable(this, 3), pollIntervalMs);
        } else {
            this.pollingTimer.downloadId = pollIntervalMs;
        }
    }
}
