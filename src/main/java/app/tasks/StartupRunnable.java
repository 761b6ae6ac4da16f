/*
 * A Runnable whose kind picks one startup or failure action: forcing class initialization,
 * invalidating the spirit counter, failing an assertion, opening the user's educational guide, or
 * preloading assets. Kind 5 prefers in-app navigation and falls back to a browser. When neither is
 * possible, it runs kind 3 through CrashReporter.runWithCrashReporting, tagged with the user id.
 */
package app.tasks;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.billing.ui.PurchaseFragment;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.tree.NodeId;
import app.calvezo.AssetCache;

import com.lansano.api.amf.user.EduGuideAmf;
import com.lansano.pearldroid.ui.pelnodor.buttons.SpiritButton;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import java.util.Collections;
import java.util.regex.Pattern;

public final class StartupRunnable implements Runnable {
	public final int kind;

    public StartupRunnable(int kind) {
        this.kind = kind;
    }

    @Override
	public void run() {
        switch (kind) {
            case 0: {
                // Kind 0 does no work and always throws a NullPointerException.
                throw null;
            }
            case 1: {
                // reading the field forces class initialization
                int classInit = SpiritButton.defaultMode;
                SessionManager.instance.spiritCounter.invalidate();
                return;
            }
            case 2: {
                // reading the field forces class initialization
                int classInit = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
            case 3: {
                // Kinds 3, 4 and the default fail an assertion and then throw, so they never
                // return normally.
                Assertions.fail("invalid educational guide info for user");
                throw null;
            }
            case 4: {
                Assertions.fail("error getting user guide for user");
                throw null;
            }
            case 5: {
                SessionManager sessionManager = SessionManager.instance;
                BaseFragmentActivity currentActivity = sessionManager.currentActivity;
                EduGuideAmf educationGuide = sessionManager.currentUser.eduGuide;


                // Navigation needs both ids to be non-null. For example, a position id with a null
                // duration id falls back to the URL, and with no URL either, the failure is
                // reported.
                NodeId nodeId = NodeId.of(educationGuide.position);
                NodeId relationId = NodeId.of(educationGuide.duration);
                String eduGuideUrl = educationGuide.url;


                if (nodeId != null && relationId != null) {
                    sessionManager.eventBus.navigateToWithFlag(nodeId, relationId, null, false);
                    return;
                } else if (eduGuideUrl != null) {
                    PearlUtils.openUrlInBrowser(currentActivity, eduGuideUrl);
                    return;
                } else {
                    // Kind 3 always fails, so when crash reporting is active its exception is
                    // reported with the user id attached.
                    CrashReporter.runWithCrashReporting(new StartupRunnable(3), Collections.singletonMap("userId", Long.toString(sessionManager.currentUser.key.id)));
                    return;
                }
            }
            case 6: {
                // Any exception from the download is logged and swallowed, so this kind returns
                // normally either way.
                try {
                    AssetCache.downloadAssets();
                    PearlUtils.toLogString("Assets preload complete");
                } catch (Exception e) {
                    PearlUtils.logTagged(e, "Error during assets preload");
                }
                return;
            }
            default: {
                // reading the field forces class initialization
                Pattern pattern = PurchaseFragment.PURCHASE_URL_PATTERN;
                Assertions.fail("cannot read go premium html");
                throw null;
            }
        }
	}
}
