/*
 * Shows the synchronization settings page, which has three radio buttons for the sync mode.
 * createView inflates the layout, checks the button that matches the stored auto sync mode and
 * writes the summary line. Only after that does it install a SyncModeListener, which calls back
 * into the static updateSummaryText after each change. The appear, opening and removal animations
 * all target the inner preference container rather than the whole view.
 */
package app.settings2;

import app.data.AppUtils;

import com.lansano.pearldroid.R;

import actions.ActionList;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.cache2.PearlRecord;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.storage.TreeStore;
import app.tree.AssociationUser;
import app.tree.NodeId;
import com.lansano.api.amf.tree.TreeAmf;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import prompt.ActionClickListener;
import app.util.BitUtils;
import views.LayoutUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class SynchronizationSettingsFragment extends ControlledFragment<SynchronizationSettingsController> {
    /**
     * These hold radio1, radio3 and radio2 from the layout; SyncModeListener tells the choices
     * apart by the same ids.
     */
    public RadioButton anyNetworkRadio;
    public RadioButton syncOffRadio;
    public RadioButton wifiOnlyRadio;

    @Override // controller.fragment.ControlledFragment
    public final void playAppearAnimation(View view, ActionList actionList) {
        super.playAppearAnimation(view.findViewById(R.id.preference_fragment_container), actionList);
    }

    @Override // controller.fragment.ControlledFragment
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.preference_fragment_container));
    }

    @Override // controller.fragment.ControlledFragment
    public final void performAnimation(ActionList actionList, AnimationEndListener animationEndListener) {
        // A null list is replaced by an empty one so the rest of the method can read and set its
        // performed flag.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }
        // A list that has already run is not replayed. The fragment is marked animating and the
        // listener is told at once, with null, that the animation ended.
        if (actionList.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // The list is marked before the animation starts, so a repeated call with the same list
        // takes the skip branch above.
        actionList.performed = true;
        C_2.U(getHostActivity(), I.findViewById(R.id.preference_fragment_container), actionList, animationEndListener);
    }

    @Override // controller.fragment.ControlledFragment
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = LayoutUtils.inflate(layoutInflater, viewGroup, R.layout.preferen2_prefs, this);
        ((TextView) view.findViewById(R.id.PreferenceTitle)).setText(R.string.settings_title_main);
        ((TextView) view.findViewById(R.id.preference_category_title)).setText(R.string.sync_module_title);
        view.findViewById(R.id.back_button).setOnClickListener(new ActionClickListener(this, 9));
        this.anyNetworkRadio = (RadioButton) view.findViewById(R.id.radio1);
        this.wifiOnlyRadio = (RadioButton) view.findViewById(R.id.radio3);
        this.syncOffRadio = (RadioButton) view.findViewById(R.id.radio2);
        // The ordinal picks the button: 0 is any network, 1 is Wi-Fi only and 2 is off. Any other
        // value leaves no button checked and the summary as inflated. The listener is installed
        // only after this switch, so restoring the saved mode does not trigger it or re-run the
        // sync setup.
        int c = BitUtils.ordinal(AppUtils.getAutoSyncMode(getHostActivity()));
        switch (c) {
            case 0:
                this.anyNetworkRadio.toggle();
                updateSummaryText(view, true);
                break;
            case 1:
                this.wifiOnlyRadio.toggle();
                updateSummaryText(view, true);
                break;
            case 2:
                this.syncOffRadio.toggle();
                updateSummaryText(view, false);
                break;
        }
        ((RadioGroup) view.findViewById(R.id.sync_mode_radio_group)).setOnCheckedChangeListener(new SyncModeListener(this));
        return view;
    }

    /**
     * Sets the summary text. When syncEnabled is true it shows the number of trees still waiting to sync;
     * otherwise it shows the sync-off text.
     */
    public static void updateSummaryText(View view, boolean syncEnabled) {
        String string;
        // Strings come from the session's current activity, while the tree store is opened with
        // the view's context.
        Resources resources = SessionManager.instance.currentActivity.getResources();
        if (syncEnabled) {
            TreeStore treeStore = new TreeStore(view.getContext(), 1);
            ArrayList hierarchy = treeStore.getHierarchy();
            ArrayList pearls = treeStore.getAllPearls();
            // Pearl records are indexed by id so each tree in the hierarchy can be matched by
            // treeId without a nested scan.
            SparseArray sparseArray = new SparseArray(pearls.size());
            Iterator it = pearls.iterator();
            while (it.hasNext()) {
                PearlRecord pearlRecord = (PearlRecord) it.next();
                sparseArray.put(pearlRecord.id, pearlRecord);
            }
            TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
            Iterator it2 = hierarchy.iterator();
            int pendingTrees = 0;
            while (it2.hasNext()) {
                TreeAmf treeAmf = (TreeAmf) it2.next();
                // A tree counts as pending only if all three tests pass: modifiedCount is exactly
                // 1, its owner has no association or a pending one, and its pearl record is
                // missing, not yet prefetched or dirty. For example, a tree with modifiedCount 1,
                // no association and a record with resourcePrefetchDone true and dirty false is
                // skipped. The same tree with dirty true is counted.
                if (treeAmf.modifiedCount != 1) {
                    continue;
                }
                AssociationUser association = treeManager.getOrCreateAssociation(new NodeId(treeAmf.ownerId));
                if (association != null && !association.isPending()) {
                    continue;
                }
                PearlRecord pearlRecord = (PearlRecord) sparseArray.get(treeAmf.treeId);
                if (pearlRecord != null && pearlRecord.resourcePrefetchDone && !pearlRecord.dirty) {
                    continue;
                }
                pendingTrees++;
            }
            // Zero pending trees gets its own string; otherwise the count fills the placeholder of
            // settings_sync_updated_trees.
            if (pendingTrees == 0) {
                string = resources.getString(R.string.settings_sync_updated_trees_none);
            } else {
                string = resources.getString(R.string.settings_sync_updated_trees, Integer.valueOf(pendingTrees));
            }
        } else {
            string = resources.getString(R.string.settings_sync_off);
        }
        ((TextView) view.findViewById(R.id.summary)).setText(string);
    }
}
