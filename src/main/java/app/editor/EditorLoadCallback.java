/*
 * Reacts to the result of loading the editors of an edited page. On success it passes the stored
 * page, card and activity to three helper calls in a fixed order, ending with notifyCardLoaded on
 * the stored controller. On failure it only logs a message.
 */
package app.editor;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.loader.Listener;
import app.metrics.proto.TransportTask;
import app.tree.EditablePage;

import java.util.List;

public final class EditorLoadCallback implements Listener {
    public final EditablePage pageEditors;
    public final TransportTask editorCard;
    public final BaseFragmentActivity activity;
    public final NodeInfoController editorState;

    public EditorLoadCallback(EditablePage pageEditors, TransportTask editorCard, BaseFragmentActivity activity, NodeInfoController editorState) {
        this.pageEditors = pageEditors;
        this.editorCard = editorCard;
        this.activity = activity;
        this.editorState = editorState;
    }

    @Override
    public final void onFailure(Exception runnable)  {
        PearlUtils.logSerializable("Failed to load editors for edited page");
    }

    @Override
    public final void onSuccess(Object input)  {
        List editors = (List) input;
        // The loaded list is not passed on; only the page, card, activity and controller reach the
        // helpers, in this order.
        android.support.v4.media.session.a_2.fillEditors(pageEditors, editorCard, activity);
        android.support.v4.media.session.a_2.updateEditorsVisibility(pageEditors, editorCard);
        android.support.v4.media.session.a_2.notifyCardLoaded(editorState, pageEditors, editorCard, activity);
    }
}
