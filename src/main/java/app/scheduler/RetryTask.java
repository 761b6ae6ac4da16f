package app.scheduler;

import app.amf.update.PearlAmfStep;
import app.customize.ViewHolder;
import app.dispatch3.MultiTypeWorker;
import app.net2.DrawableUtils;
import app.metrics.proto.TransportContext;
import app.sync.GuardedWork;

import com.lansano.api.amf.tree.PearlAmf;

/**
 * There are two uses. As GuardedWork, target is a ViewHolder and job a TransportContext. As
 * PearlAmfStep, both are Strings. Using the wrong kind throws ClassCastException.
 */
public final class RetryTask implements GuardedWork, PearlAmfStep {
    public final int attempt;
    public final Object target;
    public final Object job;

    public RetryTask(int attempt, Object target, Object job) {
        this.target = target;
        this.job = job;
        this.attempt = attempt;
    }

    @Override
    public void applyToPearl(PearlAmf bean) {
        String logoHash = (String) this.target;
        String urlHash = (String) this.job;
        // The hashes come as hex; the loaders read them as bytes, the logo's from the url's icon
        // and the url's from its thumbnail.
        bean.url.icon = DrawableUtils.toBytes(logoHash);
        bean.url.thumbnail = DrawableUtils.toBytes(urlHash);
        bean.index = this.attempt;
    }

    @Override
    public Object execute() {
        // This always schedules the following attempt, never the current one.
        retry(this.attempt + 1);
        return null;
    }

    /** Schedules the upload of the transport context (job) on the uploader's work scheduler. */
    public void retry(int attempt) {
        ViewHolder context = (ViewHolder) this.target;
        TransportContext transportContext = (TransportContext) this.job;
        context.workScheduler.scheduleUpload(transportContext, attempt, false);
    }
}
