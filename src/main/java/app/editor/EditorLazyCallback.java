/*
 * Fills an editor card's author and editors lines once an editors load finishes. The constructor
 * stores the views, loader, author info and page, and onSuccess reads from them. It sets the texts
 * and measures both views. It then picks the author line's click behavior, runs the card helper
 * calls and ends with notifyCardLoaded on the presenter. On failure the author line is hidden.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.database.PearlUtils;
import app.loader.EditorsLoader;
import app.loader.Listener;
import app.metrics.proto.TransportTask;
import app.state.UserSpaces;
import app.tree.EditablePage;
import app.tree.PageModel;
import app.tree.TreeNode;
import app.teamlist.CloseActionHandler;
import fragment.ClickHandler;

import com.lansano.api.amf.textbook.TextbookAmf;

import java.util.ArrayList;
import java.util.List;

public final class EditorLazyCallback implements Listener {
    /**
     * The constructor leaves this null. It must be assigned before onSuccess for the preview
     * branch to show the publisher; if it is still null, that branch does nothing.
     */
    public TextbookAmf textbook;
    public final PageModel page;
    public final TreeNode editor;
    public final EditorsLoader loader;
    public final UserSpaces authorInfo;
    public final TransportTask views;
    public final BaseFragmentActivity activity;
    public final NodeInfoController presenter;

    public EditorLazyCallback(NodeInfoController presenter, EditablePage editor, PageModel page, EditorsLoader loader, UserSpaces authorInfo, TransportTask views, BaseFragmentActivity activity) {
        this.page = page;
        this.editor = editor;
        this.loader = loader;
        this.authorInfo = authorInfo;
        this.views = views;
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public final void onFailure(Exception runnable)  {
        PearlUtils.logSerializable("EditorLazyValueCallback : onFailure");
        ((TextView)views.authorTextView).setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess(Object input)  {
        // The input must be a List, or this cast throws ClassCastException.
        List editors = (List) input;
        PearlUtils.toLogString("EditorLazyValueCallback : onSuccess");

        // The names and the enabled flag shown on the card come from the loader, not from the
        // input list.
        ArrayList editorsNamesList = loader.loadEditors();
        boolean editorsEnabled = loader.isEnabled();
        TextbookAmf textbook = this.textbook;
        TransportTask views = this.views;
        TextView authorTextView = (TextView) views.authorTextView;
        TextView editorsTextView = (TextView) views.editorsView;
        BaseFragmentActivity activity = this.activity;
        Assertions.checkNotNullWithMessage(activity, "activity is null");
        Assertions.checkNotNullWithMessage(authorTextView, "authorTextView is null");

        UserSpaces authorInfo = this.authorInfo;
        if (authorInfo != null) {
            authorTextView.setText(authorInfo.name);
        }

        editorsTextView.setText(android.support.v4.media.session.a_2.editorsLine(editorsNamesList, editorsEnabled, activity));
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED on both axes, so each view takes its
        // natural size for the text just set.
        authorTextView.measure(0, 0);
        editorsTextView.measure(0, 0);

        TreeNode editor = this.editor;
        PageModel page = this.page;
        // There are three outcomes. With author info, a ClickHandler over a CloseActionHandler for
        // the author's world tree is attached. With no author on a preview page that has a
        // textbook, the publisher name and a medal-dialog listener are set. In any other case no
        // listener is attached here.
        if (authorInfo != null) {
            CloseActionHandler closeActionHandler = new CloseActionHandler(authorInfo.getWorldTree());
            ClickHandler clickYooza = new ClickHandler(closeActionHandler, 1);
            authorTextView.setOnClickListener(clickYooza);
        } else if (page.isPreview) {
            if (textbook != null) {
                authorTextView.setText(textbook.publisher.name);
                EditorClickListener openTextboo = new EditorClickListener(activity, editor, 0);
                authorTextView.setOnClickListener(openTextboo);
                // In this method only this branch makes the view visible.
                authorTextView.setVisibility(View.VISIBLE);
            }
        }

        android.support.v4.media.session.a_2.setVisibility(0, authorTextView);
        android.support.v4.media.session.a_2.showTextbookSource(editor.asPageNode(), page, (TextView) views.contentView, textbook, editorsNamesList);
        android.support.v4.media.session.a_2.updateEditorsVisibility(editor.asPageNode(), views, editorsNamesList, editorsEnabled, textbook, activity);
        // Runs last, after every text, size and listener on the card views has been set.
        android.support.v4.media.session.a_2.notifyCardLoaded(presenter, editor, views, activity);
    }
}
