/*
 * Holds the state for SharePlacePearltreeActivity: share data, a name, an edito text, an ItemType,
 * and the target pearltree with its id. The in-app constructor keeps the PearlTree and marks
 * itself initialized. The Bundle constructor restores only share data, name, edito and id, leaving
 * tree and pearltree null until ShareTaskStarter with kind 1 looks the pearltree up again.
 */
package app.resource;

import android.os.Bundle;

import app.activity.ActivityController;
import app.newtree.ItemType;
import app.tree.PearlTree;
import com.lansano.pearldroid.ui.share.SharePlacePearltreeActivity;
import com.lansano.pearldroid.ui.share.data.ShareData;

public final class SharePlacePearltreeController extends ActivityController {

    public final String edito;
    public final ItemType tree;
    public final ShareData shareData;
    public PearlTree pearltree;
    public final String name;
    public final int pearltreeId;

    @Override
    public Class getActivityClass() {
        return SharePlacePearltreeActivity.class;
    }

    public SharePlacePearltreeController(ShareData shareData, String string, String string2, ItemType resourceInfo, PearlTree pearlTree) {
        this.shareData = shareData;
        this.name = string;
        this.edito = string2;
        this.tree = resourceInfo;
        this.pearltree = pearlTree;
        // pearlTree must be non-null, since its id is read at once and narrowed to int.
        this.pearltreeId = (int) this.pearltree.getHitCount().value;
        this.markInitialized();
    }

    public SharePlacePearltreeController(Bundle bundle) {
        this.shareData = bundle.getParcelable("SHARE_DATA");
        this.name = bundle.getString("NAME");
        this.edito = bundle.getString("EDITO");
        // No ItemType is kept in the bundle, so a restored controller has a null tree.
        this.tree = null;
        this.pearltreeId = bundle.getInt("PEARLTREE_ID");
    }

}
