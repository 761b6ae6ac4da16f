/*
 * Handles the server reply for an alias list fetch. The mode picks the branch: 0 appends a further
 * page, and any other value is a first load. The reply is a two-element list, with the alias items
 * at index 0 and the PaginatedListAmf page at index 1. On success it writes into the shared
 * AliasListState, then calls refreshFragment so the fragment redraws from those fields. A first
 * load also brings the current user's score counter in line with the list's total count.
 */
package app.ui.alias;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.loader.NetworkMedalTask;
import app.net.ResultCallback;
import app.notification2.TaggedDispatcher;
import app.state.UserSpaces;

import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;

import java.util.List;

public final class AliasFetchCallback implements ResultCallback {

    public final int mode; // 0 = next page, otherwise first load

    public final AliasListState controller;

    public AliasFetchCallback(AliasListState controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }


    @Override
    public final void onSuccess(Object value) {
        switch (mode) {
            case 0: {
                final List<Object> results = (List<Object>) value;
                // A next-page reply must hold exactly the items and the page; anything else fails
                // the assertion before the list is touched.
                Assertions.checkTrue(results.size() == 2);
                PearlUtils.toLogString("got alias from server: ", results.get(0));
                PaginatedListAmf page = (PaginatedListAmf) results.get(1);
                ((List<Object>) controller.aliasList.secondary).addAll((List<Object>) results.get(0));
                controller.aliasList.primary = page;
                // loadingMore is cleared before the refresh so the fragment swaps the progress
                // footer back to the show-more footer.
                controller.loadingMore = false;
                controller.refreshFragment();
                // Clearing adapterReady after the refresh makes the next refresh build a fresh
                // adapter over the grown list.
                controller.adapterReady = false;
                break;
            }
            default: {
                final List<Object> results = (List<Object>) value;
                PearlUtils.toLogString("got alias from server: ", results.get(0));
                List<Object> aliasList = (List<Object>) results.get(0);
                PaginatedListAmf page = (PaginatedListAmf) results.get(1);
                // A first load replaces the whole dispatcher, dropping any pages gathered earlier.
                controller.aliasList =
                        new TaggedDispatcher(aliasList, page, 7, false);
                aliasList.isEmpty();
                controller.loading = false;
                // Setting loaded stops onRefreshView from issuing the fetch again.
                controller.loaded = true;
                UserSpaces currentUser = SessionManager.instance.currentUser;
                if (controller.aliasList != null &&
                        controller.aliasList.getTotalCount() != currentUser.getScore()) {
                    double picksCount = controller.aliasList.getTotalCount();
                    if (currentUser.scoreCounter == null) {
                        currentUser.scoreCounter = new NetworkMedalTask(1);
                    }
                    // If a cached value exists and rounds to a different number (9.6 rounds to 10,
                    // against 12), it is overwritten and listeners are notified. Otherwise, when
                    // no value is cached or it already matches, an async load is requested.
                    if (currentUser.scoreCounter.hasValue() && (
                            (int) Math.round((Double) currentUser.scoreCounter.value)
                                    != picksCount)) {
                        PearlUtils.toLogString("setPicksCount", picksCount);
                        currentUser.scoreCounter.value = picksCount;
                        NetworkMedalTask.notifyMedalChanged();
                    } else {
                        PearlUtils.toLogString("load picks count");
                        currentUser.scoreCounter.getValueAsync(null);
                    }
                }
                controller.refreshFragment();
                break;
            }
        }
    }

    @Override
    public final void fail(Exception e) {
        switch (mode) {
            case 0: {
                PearlUtils.logError("unable to get additionnal alias");
                break;
            }
            default: {
                PearlUtils.logError("unable to get alias");
                // Only the first-load failure clears loading; loaded stays false, so the next
                // refresh sends the request again.
                controller.loading = false;
                break;
            }
        }
    }
}
