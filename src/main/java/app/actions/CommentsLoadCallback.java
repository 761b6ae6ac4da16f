/*
 * Receives the answers to the comment requests made by CommentsFragment. Mode 0 handles a later
 * page and appends to the comments already held, while any other mode handles the first load and
 * replaces them with a new TaggedDispatcher. Both expect a list whose first element is the
 * comments and whose second is the pagination data. On success, both clear their loading flag
 * before refreshing the fragment.
 */
package app.actions;

import app.assertions.Assertions;
import app.database.PearlUtils;
import app.net.ResultCallback;
import app.notification2.TaggedDispatcher;

import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;

import java.util.List;

public final class CommentsLoadCallback implements ResultCallback {
    public final int mode;
    public final CommentsFragment fragment;

    public CommentsLoadCallback(CommentsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object object) {
        switch (mode) {
            case 0: {
                List objects = (List) object;
                // A list of fewer than two elements fails the assertion before any state changes.
                Assertions.checkTrue(objects.size() >= 2);
                TaggedDispatcher loadedComments = fragment.comments;
                List comments = (List) objects.get(0);
                PearlUtils.toLogString(new Object[]{"got comments from server: ", comments});
                PaginatedListAmf paginatedComments = (PaginatedListAmf) objects.get(1);
                ((List) loadedComments.secondary).addAll(comments);
                // The new pagination data replaces the old data, while the comments themselves are
                // appended.
                loadedComments.primary = paginatedComments;
                fragment.loadingMore = false;
                fragment.refreshFragment();
                return;
            }
            default: {
                List objects2 = (List) object;
                Assertions.checkTrue(objects2.size() >= 2);
                List comments2 = (List) objects2.get(0);
                PearlUtils.toLogString(new Object[]{"got comments from server: ", comments2});
                PaginatedListAmf paginatedComments2 = (PaginatedListAmf) objects2.get(1);
                TaggedDispatcher loadedComments2 = new TaggedDispatcher(
                        comments2,
                        paginatedComments2,
                        7,
                        false);

                fragment.comments = loadedComments2;
                fragment.loading = false;
                fragment.initialized2 = true;
                // updateCommentCount reads comments, so it must run after the assignment above.
                fragment.updateCommentCount();
                fragment.refreshFragment();
                return;
            }
        }
    }

    @Override
    public final void fail(Exception exception) {
        switch (mode) {
            case 0:
                // A failed later page keeps the comments already loaded, clears loadingMore and
                // redraws.
                PearlUtils.logTaggedReversed(fragment.node, "unable to get additionnal comments for node");
                fragment.loadingMore = false;
                fragment.refreshFragment();
                return;
            default:
                PearlUtils.logTaggedReversed(fragment.node, "unable to get comments for node");
                // Asked again at the next refresh: a refresh here would resend it at once.
                fragment.loading = false;
                return;
        }
    }
}
