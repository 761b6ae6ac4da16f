/*
 * Builds the developer options screen: a diagnostics readout plus buttons and toggles, each wired
 * to a listener. createView reads the shared SessionManager once and fills labels from connection
 * checks, the sync monitor, network history and cache sizes. It sets each cache toggle from its
 * stored property before wiring a CacheToggleListener, and it starts two CacheStatsTask instances
 * that fill their labels later. The animation overrides target the fragment_contentweb_content
 * child instead of the root, and performAnimation runs the remove animation at most once per
 * ActionList.
 */
package developeroptions;

import pelnodor.EditorClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.HashMap;
import java.util.LinkedList;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.database.PearlUtils;
import app.util2.AppUtils;
import app.tree.view.TreeButtonModel;
import app.metrics.proto.TransportTask;
import app.filecache.FileCacheManager;
import app.cache3.FileCacheTable;
import app.selection.LongTriple;
import app.connection.AppServices;
import net.ixrino.CallSample;
import net.ixrino.SpeedSample;
import app.customize.ClickHandler;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import actions.ActionList;
import prompt.ActionClickListener;

public final class DeveloperOptionsFragment extends ControlledFragment<FragmentController> {
    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflateLayout = AppUtils.inflateLayout(layoutInflater, viewGroup, R.layout.fragment_developper_options, this);
        BaseFragmentActivity baseFragmentActivityS = S();
        // The SessionManager singleton supplies the DataHelper, sync monitor, main transport
        // queue, file cache manager and current user used below, so it must be set before this
        // view is created.
        SessionManager sessionManager = SessionManager.instance;
        DataHelper dataHelper = sessionManager.httpClient;
        // The three layout buttons map to MenuClickListener actions 0, 1 and 2, which hand a
        // navigation, avatar upload or invite flow to the session executor.
        viewInflateLayout.findViewById(R.id.dev_options_ui).setOnClickListener(new MenuClickListener(this, sessionManager, 0));
        viewInflateLayout.findViewById(R.id.dev_options_full_screen).setOnClickListener(new MenuClickListener(this, sessionManager, 1));
        viewInflateLayout.findViewById(R.id.dev_options_fullscreen_2).setOnClickListener(new MenuClickListener(this, sessionManager, 2));
        viewInflateLayout.findViewById(R.id.dev_options_promo_images).setOnClickListener(new DeveloperActionListener(this, 0));
        TextView textView = (TextView) viewInflateLayout.findViewById(R.id.connection);
        boolean zIsConnected = C_2.H();
        boolean zIsWifi = C_2.isWifiConnected();
        boolean zIsFast = C_2.isFastConnection();
        StringBuilder sb = new StringBuilder("connection: ");
        // Traced, the nested choice works like this: H() false gives "not connected". If H() is
        // true but isFastConnection is false, it gives "slow mobile". If the connection is fast,
        // isWifiConnected true gives "wifi" and false gives "mobile".
        sb.append(zIsConnected ? zIsFast ? zIsWifi ? "wifi" : "mobile" : "slow mobile" : "not connected");
        textView.setText(sb.toString());
        TextView textView2 = (TextView) viewInflateLayout.findViewById(R.id.sync_ok);
        TreeButtonModel treeButtonModel = sessionManager.syncMonitor;
        StringBuilder sb2 = new StringBuilder("connection is ok: ");
        // Shows the sync monitor's isEditable result followed by the text of its current state.
        sb2.append(treeButtonModel.isEditable());
        sb2.append(" because ");
        sb2.append(treeButtonModel.getState().toString());
        textView2.setText(sb2.toString());
        // The history labels read the main queue directly. They show the last CallSample or
        // SpeedSample, or an empty string when that list is empty, then the two averages, then the
        // raw values of the pending call and active download maps.
        TransportTask transportTask = sessionManager.mainQueue;
        ((TextView) viewInflateLayout.findViewById(R.id.history_last)).setText("last call: " + (((LinkedList) transportTask.recentCalls).isEmpty() ? "" : ((CallSample) ((LinkedList) transportTask.recentCalls).getLast()).toString()));
        ((TextView) viewInflateLayout.findViewById(R.id.history_average)).setText("average duration: " + AppUtils.formatDuration(transportTask.averageSampleDuration()));
        ((TextView) viewInflateLayout.findViewById(R.id.history_count)).setText(String.valueOf(((HashMap) transportTask.pendingCalls).values()));
        ((TextView) viewInflateLayout.findViewById(R.id.history_download_last)).setText("last download: " + (((LinkedList) transportTask.recentSamples).isEmpty() ? "" : ((SpeedSample) ((LinkedList) transportTask.recentSamples).getLast()).toString()));
        ((TextView) viewInflateLayout.findViewById(R.id.history_download_average)).setText("average download speed: " + transportTask.averageSampleValue() + " bytes per second");
        ((TextView) viewInflateLayout.findViewById(R.id.history_download_count)).setText(String.valueOf(((HashMap) transportTask.activeDownloads).values()));
        ((TextView) viewInflateLayout.findViewById(R.id.cache_stats)).setText("business cache: " + AppUtils.formatSize(baseFragmentActivityS.getDatabasePath("pearltrees_db").length()));
        // The business cache figure above is the size of the pearltrees_db database file;
        // File.length gives 0 if that file does not exist. Each toggle is set from its stored
        // property before its listener is attached, because setChecked fires an attached
        // OnCheckedChangeListener and would write the same value straight back.
        ToggleButton toggleButton = (ToggleButton) viewInflateLayout.findViewById(R.id.cache_toggle_read);
        toggleButton.setChecked(dataHelper.getBooleanProperty("business.cache.read.disabled"));
        toggleButton.setOnCheckedChangeListener(new CacheToggleListener(dataHelper, 0));
        ToggleButton toggleButton2 = (ToggleButton) viewInflateLayout.findViewById(R.id.cache_toggle_write);
        toggleButton2.setChecked(dataHelper.getBooleanProperty("business.cache.write.disabled"));
        toggleButton2.setOnCheckedChangeListener(new CacheToggleListener(dataHelper, 1));
        FileCacheManager fileCacheManager = sessionManager.userActionHandler;
        // getTotalSize(true) is the cache for the user's own account and getTotalSize(false) is
        // the rest, matching the labels below.
        long totalSize = fileCacheManager.getTotalSize(true);
        // The table obtained through openCache is closed in finally even if the size query throws.
        FileCacheTable fileCacheTable = fileCacheManager.openCache().getDatabase();
        long totalSizeByType;
        try {
            totalSizeByType = fileCacheTable.getTotalSizeByType(true, true);
        } finally {
            fileCacheTable.close2();
        }
        long totalSize2 = fileCacheManager.getTotalSize(false);
        sessionManager.currentUser.isPremium();
        LongTriple cacheConfig = AppServices.getCacheConfig(baseFragmentActivityS);
        // Only the own-account maximum adds current usage to the configured amount. With 30 MB
        // cached and first at 70 MB, the label shows 30 MB / max: 100 MB. The other two maxima are
        // second and third as configured.
        long j = totalSize + cacheConfig.first;
        long j2 = cacheConfig.second;
        long j3 = cacheConfig.third;
        ((TextView) viewInflateLayout.findViewById(R.id.file_cache_my_account)).setText("file cache for my account: " + AppUtils.formatSize(totalSize) + " / max: " + AppUtils.formatSize(j));
        ((TextView) viewInflateLayout.findViewById(R.id.file_cache_documents)).setText("documents in my account: " + AppUtils.formatSize(totalSizeByType) + " / max: " + AppUtils.formatSize(j2));
        ((TextView) viewInflateLayout.findViewById(R.id.file_cache_not_my_account)).setText("file cache not my account: " + AppUtils.formatSize(totalSize2) + " / max: " + AppUtils.formatSize(j3));
        ToggleButton toggleButton3 = (ToggleButton) viewInflateLayout.findViewById(R.id.file_cache_toggle_read);
        toggleButton3.setChecked(dataHelper.getBooleanProperty("file.cache.read.disabled"));
        toggleButton3.setOnCheckedChangeListener(new CacheToggleListener(dataHelper, 2));
        ToggleButton toggleButton4 = (ToggleButton) viewInflateLayout.findViewById(R.id.file_cache_toggle_write);
        toggleButton4.setChecked(dataHelper.getBooleanProperty("file.cache.write.disabled"));
        toggleButton4.setOnCheckedChangeListener(new CacheToggleListener(dataHelper, 3));
        viewInflateLayout.findViewById(R.id.btn_flush_file_cache).setOnClickListener(new ActionClickListener(5));
        // Save copies the internal files to external storage (action 1), and delete wipes the
        // internal files (action 2).
        viewInflateLayout.findViewById(R.id.dev_options_save_cache).setOnClickListener(new DeveloperActionListener(this, 1));
        viewInflateLayout.findViewById(R.id.dev_options_delete_cache).setOnClickListener(new DeveloperActionListener(this, 2));
        // The (activity, view) order starts mode 0, which puts offline pearl stats into
        // cache_statistics. The swapped order below starts mode 1, which puts upload stats into
        // sql_version. Both labels fill in after the background work ends.
        new CacheStatsTask(baseFragmentActivityS, viewInflateLayout).execute(new Void[0]);
        // Clear cache and clear db run ClearCacheTask modes 0 and 1 through SyncActionListener;
        // that listener does not keep the fragment argument.
        viewInflateLayout.findViewById(R.id.sync_clear_cache_button).setOnClickListener(new SyncActionListener(this, baseFragmentActivityS, 0));
        new CacheStatsTask(viewInflateLayout, baseFragmentActivityS).execute(new Void[0]);
        viewInflateLayout.findViewById(R.id.sync_clear_db_button).setOnClickListener(new SyncActionListener(this, baseFragmentActivityS, 1));
        TextView textView3 = (TextView) viewInflateLayout.findViewById(R.id.api_selection);
        viewInflateLayout.findViewById(R.id.api_endpoint_model).setOnClickListener(new EditorClickListener(3, textView3, baseFragmentActivityS));
        viewInflateLayout.findViewById(R.id.btn_bar).setOnClickListener(new ActionClickListener(6));
        // Test promo passes an UpdateReminderDialog to e0 (action 3); the resize button does the
        // same with an UpdateInfoDialog (action 4).
        viewInflateLayout.findViewById(R.id.dev_options_test_promo).setOnClickListener(new DeveloperActionListener(this, 3));
        viewInflateLayout.findViewById(R.id.dev_options_test_promo_resize).setOnClickListener(new DeveloperActionListener(this, 4));
        viewInflateLayout.findViewById(R.id.dev_options_test_pearl_optionsbar).setOnClickListener(new ClickHandler(viewInflateLayout, 3));
        // Action 2 requests a forced, expedited sync for the app account.
        viewInflateLayout.findViewById(R.id.sync_trigger).setOnClickListener(new SyncActionListener(2, baseFragmentActivityS));
        viewInflateLayout.findViewById(R.id.button_test_sendlog).setOnClickListener(new ActionClickListener(4));
        return viewInflateLayout;
    }

    @Override
    public final void playAppearAnimation(View view, ActionList actionList) {
        // Animates the content container rather than the whole fragment view, so only that child
        // moves.
        super.playAppearAnimation(view.findViewById(R.id.fragment_contentweb_content), actionList);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.fragment_contentweb_content));
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener animationEndListener) {
        // A missing ActionList is replaced by an empty one, so the flag check below cannot hit
        // null.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }
        // If the remove animation already ran for this list, the fragment is still marked
        // animating and the end listener is called at once with null, so anything waiting on it
        // carries on.
        if (actionList.removeAnimationDone) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // The flag is set before the animation starts, so a second call with the same list takes
        // the skip path instead of animating twice.
        actionList.removeAnimationDone = true;
        C_2.U(m(), this.I.findViewById(R.id.fragment_contentweb_content), actionList, animationEndListener);
    }
}
