/*
 * Draws the notes panel whose state lives in the CommentsFragment controller. createView wires the
 * input, the send button and the header controls to NoteActionListener codes. onRefreshView
 * redraws from the controller's loading flags and comments list, choosing between a progress view,
 * a first fetch, an empty list and the filled list. It rebuilds the footer and the adapter on
 * every call, and the adapter wraps a fresh list of NoteListItem objects, so later changes to the
 * comments list only show once it is rebuilt. The open and appear animations target one inner view
 * rather than the root.
 */
package app.actions;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.notification2.TaggedDispatcher;
import app.tree.NoteHolder;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util.BitUtils;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansano.api.amf.note.NoteAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.LinkedList;
import java.util.List;

public final class NotesFragment extends ControlledFragment<CommentsFragment> {
    public View footerView;
    public EditText noteInput;
    public ListView noteList;

    @Override
    public final void onPause() {
        // The keyboard is hidden only once the view exists, since noteInput is first set in
        // createView.
        EditText editText = this.noteInput;
        if (editText != null) {
            DrawableUtils.hideKeyboard(editText);
        }
        super.onPause();
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflateLayout = AppUtils.inflateLayout(layoutInflater, viewGroup, 2131427458, this);
        // The window's soft-input handling depends on ViewUtils.useScaledOffset: one branch turns
        // resizing off, and the other pans.
        if (ViewUtils.useScaledOffset) {
            DrawableUtils.disableWindowResize(m());
        } else {
            DrawableUtils.setAdjustPan(m());
        }
        View viewFindViewById = viewInflateLayout.findViewById(2131230861);
        viewFindViewById.setOnClickListener(new NoteActionListener(this, 1));
        // Display mode 4 makes the action-1 view invisible while keeping its space. It also shows
        // an image that runs action 0.
        if (this.controller.displayMode == 4) {
            viewFindViewById.setVisibility(View.INVISIBLE);
            viewInflateLayout.findViewById(2131231237).setVisibility(View.VISIBLE);
            viewInflateLayout.findViewById(2131231181).setVisibility(View.GONE);
            ImageView imageView = (ImageView) viewInflateLayout.findViewById(2131231179);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(2131165553);
            imageView.setOnClickListener(new NoteActionListener(this, 0));
        }
        this.noteInput = (EditText) viewInflateLayout.findViewById(2131230934);
        this.noteList = (ListView) viewInflateLayout.findViewById(2131230935);
        Button button = (Button) viewInflateLayout.findViewById(2131230932);
        button.setOnClickListener(new NoteActionListener(this, 2));
        // Ordinals 0 and 1 set their own hint and button text, and any other ordinal keeps what
        // the layout gives.
        switch (BitUtils.ordinal(this.controller.pageType)) {
            case 0:
                this.noteInput.setHint(2131624205);
                button.setText(2131624208);
                break;
            case 1:
                this.noteInput.setHint(2131625379);
                button.setText(2131625380);
                break;
        }
        return viewInflateLayout;
    }

    @Override
    public final void popBackStack() {
        // Only with useScaledOffset on and display mode 4 does back reopen the controller's node
        // through the executor. Every other case hands off to
        // ControlledFragment.setBackNavigation(false).
        if (ViewUtils.useScaledOffset && this.controller.displayMode == 4) {
            PearlUtils.toLogString("onBackPressed: displayNodeInfo for MyNetworkItem");
            SessionManager.instance.executor.showDefaultStar(m(), this.controller.node);
        } else {
            ControlledFragment.setBackNavigation(false);
        }
    }

    @Override
    public final void playAppearAnimation(View view, ActionList animParams) {
        // The animation runs on an inner view found by id, not on the view passed in.
        super.playAppearAnimation(view.findViewById(2131231186), animParams);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(2131231186));
    }

    @Override
    public final void performAnimation(ActionList animParams, AnimationEndListener animEndContent) {
        // A null ActionList is logged and swapped for ActionList.empty(), so the code below never
        // sees null.
        if (animParams == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }
        // The performed flag makes each ActionList play once. A call with one already performed
        // still marks the fragment as animating, but ends at once through onAnimationEnd(null).
        if (animParams.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animEndContent.onAnimationEnd(null);
        } else {
            setAnimating(true);
            animParams.performed = true;
            C_2.U(m(), I.findViewById(2131231186), animParams, animEndContent);
        }
    }

    @Override
    public final void onRefreshView(View view) {
        List list = null;
        AutoResizeTextView autoResizeTextView = (AutoResizeTextView) view.findViewById(2131231183);
        // The header text depends on pageType. For ordinal 0 it is set only when a comment list is
        // loaded. A total count of 3 gives the quantity string for 3, while 0 falls back to one of
        // two texts, depending on whether the node is a non-container NoteHolder.
        switch (BitUtils.ordinal(this.controller.pageType)) {
            case 0:
                FragmentController fragmentController = this.controller;
                TaggedDispatcher comments = ((CommentsFragment) fragmentController).comments;
                List list2 = comments == null ? null : (List) comments.secondary;
                if (list2 != null) {
                    TaggedDispatcher comments2 = ((CommentsFragment) fragmentController).comments;
                    int i = 0;
                    if (comments2 != null) {
                        i = comments2.getTotalCount();
                    }
                    if (i > 0) {
                        autoResizeTextView.setText(DrawableUtils.formatQuantity(m(), i, 2131492866));
                    } else {
                        TreeNode node = this.controller.node;
                        if (node != null && !node.isContainer() && (node instanceof NoteHolder)) {
                            autoResizeTextView.setText(2131624213);
                        } else {
                            autoResizeTextView.setText(2131624212);
                        }
                    }
                    autoResizeTextView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                autoResizeTextView.setText(2131625381);
                autoResizeTextView.setVisibility(View.VISIBLE);
                break;
        }
        CommentsFragment commentsFragment = this.controller;
        // While loading, only the progress view shows: the list is gone and the other panel is
        // kept invisible.
        if (commentsFragment.loading) {
            view.findViewById(2131230943).setVisibility(View.VISIBLE);
            this.noteList.setVisibility(View.GONE);
            view.findViewById(2131230933).setVisibility(View.INVISIBLE);
            return;
        }
        // The first refresh before initialization starts the fetch and sets loading, so the nested
        // call stops in the loading branch above and the recursion goes only one level deep.
        if (!commentsFragment.initialized2) {
            commentsFragment.loading = true;
            commentsFragment.fetchComments(new CommentsLoadCallback(commentsFragment, 1), null);
            onRefreshView(view);
            return;
        }
        TaggedDispatcher taggedDispatcher = commentsFragment.comments;
        // An empty loaded list keeps the other panel visible and hides both the list and the
        // progress view.
        if ((taggedDispatcher == null ? null : (List) taggedDispatcher.secondary).isEmpty()) {
            view.findViewById(2131230933).setVisibility(View.VISIBLE);
            view.findViewById(2131230943).setVisibility(View.GONE);
            this.noteList.setVisibility(View.GONE);
            return;
        }
        ListView listView = this.noteList;
        // The previous footer is removed first, so repeated refreshes don't pile up footers.
        View oldFooter = this.footerView;
        if (oldFooter != null) {
            listView.removeFooterView(oldFooter);
        }
        CommentsFragment commentsFragment1 = this.controller;
        // loadingMore, set by the show-more action, takes priority and shows a progress footer.
        // Otherwise a show-more footer appears while the paginated result reports a totalCount
        // above 0. Its button sends code 3, which NoteActionListener handles in its default
        // load-more branch.
        if (commentsFragment1.loadingMore) {
            PearlUtils.toLogString("replace footer with progress bar");
            View progressFooter = m().getLayoutInflater().inflate(2131427399, this.noteList, false);
            this.noteList.addFooterView(progressFooter);
            this.footerView = progressFooter;
        } else if (((PaginatedListAmf) commentsFragment1.comments.primary).totalCount > 0) {
            PearlUtils.toLogString("add show more footer");
            View showMoreFooter = m().getLayoutInflater().inflate(2131427400, this.noteList, false);
            showMoreFooter.findViewById(2131230944).setOnClickListener(new NoteActionListener(this, 3));
            this.noteList.addFooterView(showMoreFooter);
            this.footerView = showMoreFooter;
        } else {
            PearlUtils.toLogString("no need to add footer");
        }
        ListView listView2 = this.noteList;
        BaseFragmentActivity baseFragmentActivityM = m();
        CommentsFragment commentsFragment2 = this.controller;
        TaggedDispatcher taggedDispatcher2 = commentsFragment2.comments;
        if (taggedDispatcher2 != null) {
            list = (List) taggedDispatcher2.secondary;
        }
        LinkedList linkedList = new LinkedList();
        TreeNode treeNode = commentsFragment2.node;
        // Only NoteHolder nodes supply a selectedNoteId, and 0 means none, so no note is marked
        // selected even if its noteType is 0.
        int selectedNoteId = treeNode instanceof NoteHolder ? ((NoteHolder) treeNode).getItemData().selectedNoteId : 0;
        for (NoteAmf noteAmf : (List<NoteAmf>) list) {
            NoteListItem noteListItem = new NoteListItem();
            noteListItem.note = noteAmf;
            noteListItem.selected = selectedNoteId > 0 && selectedNoteId == noteAmf.noteType;
            linkedList.add(noteListItem);
        }
        // A new adapter over fresh NoteListItem wrappers is set on each refresh, so the list shows
        // the comments as they stand at this moment.
        listView2.setAdapter(new ListRowAdapter(this, baseFragmentActivityM, linkedList));
        view.findViewById(2131230933).setVisibility(View.VISIBLE);
        this.noteList.setVisibility(View.VISIBLE);
        view.findViewById(2131230943).setVisibility(View.GONE);
    }
}
