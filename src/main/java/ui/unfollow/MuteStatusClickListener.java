/*
 * Sets a user's mute state for novelty sources when clicked. It first changes the matching entries
 * in the UnfollowFragment's user list and refreshes the list. It then sends setMuteOnNoveltySource
 * with the current user, the target user's id and the mute flag.
 */
package ui.unfollow;

import android.view.View;

import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.picks.PicksAdapter;
import app.resource.MultiTaskCallback;
import app.tree.NodeId;

import com.lansano.api.amf.ajax.user.UserOrAssoAsPearlAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.List;

public final class MuteStatusClickListener implements View.OnClickListener {
    public final PicksAdapter adapter;
    public final UserOrAssoAsPearlAmf user;
    public final boolean mute;

    public MuteStatusClickListener(PicksAdapter picksAdapter, UserOrAssoAsPearlAmf userOrAsso, boolean mute) {
        this.adapter = picksAdapter;
        this.user = userOrAsso;
        this.mute = mute;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's source must be a NoveltyOriginFragment, which is what
        // NoveltyOriginFragment passes when it creates the PicksAdapter.
        UnfollowFragment unfollowFragment = ((NoveltyOriginFragment) this.adapter.source).controller;
        PearlUtils.toLogString("setMuteStatus", this.user, this.mute);
        // ownerId becomes 0 for muted and 1 for unmuted, and every entry with the same id is
        // changed, so duplicates agree.
        int status = this.mute ? 0 : 1;
        for (UserOrAssoAsPearlAmf amf : (List<UserOrAssoAsPearlAmf>) unfollowFragment.users) {
            if (amf.id == this.user.id) {
                amf.ownerId = status;
            }
        }
        unfollowFragment.refresh();
        AmfBridge amfBridge = CacheHolder.instance.contentCache;
        Object[] amfParams = new Object[]{AmfBridge.toUserAmf(SessionManager.instance.currentUser), new NodeId(this.user.id), this.mute};
        C_2.D("setMuteOnNoveltySource", new MultiTaskCallback(7), false).execute(amfParams);
    }
}
