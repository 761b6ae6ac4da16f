package app.dispatch;

import android.graphics.Bitmap;

import app.graph.node.NodeState;
import app.graph.node.PageNode;
import app.promo.Dispatcher;
import app.sprite.LogoCallback;
import app.sprite2.BitmapSprite;

/**
 * Receives the logo that a page node's sprite provider made for a new state (PageNode.setState).
 * With refreshSprite the logo replaces the node's sprite at once; without it the node is marked
 * dirty and redraws on its next visible frame. A state set again meanwhile wins.
 */
public final class StateRunnable implements LogoCallback {
    public final PageNode node;
    public final NodeState state;
    public final boolean refreshSprite;

    public StateRunnable(PageNode node, NodeState state, boolean refreshSprite) {
        this.node = node;
        this.state = state;
        this.refreshSprite = refreshSprite;
    }

    @Override
    public void onLogoReady(Dispatcher owner, Bitmap bitmap) {
        if (node.state != state) {
            return;
        }
        if (refreshSprite && bitmap != null) {
            boolean excited = state == NodeState.EXCITED_STATE || state == NodeState.MULTIPLE_EXCITED_STATE;
            node.setTexture(new BitmapSprite(bitmap, null, excited));
        } else {
            node.markDirty();
        }
    }
}
