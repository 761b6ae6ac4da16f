/*
 * Receives the answer to a getTeamHistory request, stores it on the owning controller and
 * refreshes the controller's fragment. The kind given at construction picks the path: kind 0
 * appends a further page to the history already held, and any other kind replaces the history with
 * a first page. The response list holds the node id at index 0, the events at index 1 and the page
 * info at index 2. On both success and failure the controller's loading flags change before any
 * refresh, because the fragment decides from them what to show and whether to request again.
 */
package teamhistory;

import app.assertions.Assertions;
import app.database.PearlUtils;
import app.net.ResultCallback;
import app.notification2.TaggedDispatcher;

import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;

import java.util.ArrayList;
import java.util.List;

public final class TeamHistoryCallback implements ResultCallback {
  public final int kind;
  public final TeamHistoryController owner;

  public TeamHistoryCallback(TeamHistoryController owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public void onSuccess(Object result) {
    TeamHistoryController target;
    List<Object> response;
    switch (kind) {
      case 0: {
        response = (List<Object>) result;
        Assertions.checkTrue(response.size() >= 2);
        target = this.owner;
        TaggedDispatcher previous = target.history;
        ArrayList parsed = TeamHistoryController.parseEvents(response);
        PaginatedListAmf pageInfo = (PaginatedListAmf) response.get(2);
        ((List) previous.secondary).addAll(parsed);
        previous.primary = pageInfo;
        target.loadingMore = false;
        target.refreshFragment();
        break;
      }
      default: {
        response = (List<Object>) result;
        Assertions.checkTrue(response.size() >= 3);
        TaggedDispatcher snapshot = new TaggedDispatcher(
            TeamHistoryController.parseEvents(response),
            (PaginatedListAmf) response.get(2),
            7,
            false);
        target = this.owner;
        target.history = snapshot;
        target.loading = false;
        // loaded must be true before the refresh. Otherwise the fragment sees an unloaded
        // controller and sends the first-page request again.
        target.loaded = true;
        target.refreshFragment();
        break;
      }
    }
  }

  @Override
  public void fail(Exception e) {
    switch (kind) {
      case 0: {
        PearlUtils.logTaggedReversed(owner.parent,
            "unable to get additionnal team history events for node");
        // Clearing loadingMore before the refresh swaps the progress footer back for the show-more
        // footer or no footer.
        owner.loadingMore = false;
        owner.refreshFragment();
        break;
      }
      default: {
        PearlUtils.logTaggedReversed(owner.parent, "unable to get comments for node");
        // Asked again at the next refresh: a refresh here would resend it at once.
        owner.loading = false;
        break;
      }
    }
  }
}
