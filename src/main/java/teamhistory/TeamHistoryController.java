/*
 * Holds the state of the team history screen for one tree node and fetches that node's events from
 * the server. The fragment reads history and the flags loading, loaded and loadingMore, and starts
 * requests through loadTeamHistory. A result callback then fills history and clears the flags.
 * parseEvents turns a raw response into list items that all carry the node id the server returned.
 */
package teamhistory;

import app.activity.BaseFragmentActivity;
import app.core.CacheHolder;
import app.data.AppUtils;
import app.database.PearlUtils;
import app.net.ResultCallback;
import app.notification2.TaggedDispatcher;
import app.tree.NodeId;
import app.tree.TreeNode;

import amf.service.AmfBridge;

import android.os.Bundle;

import com.lansano.api.amf.tree.TeamHistoryEventAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.FragmentController;

import java.util.ArrayList;
import java.util.List;

import app.util.BitUtils;

public final class TeamHistoryController extends FragmentController {
  public final int mode;
  public final TreeNode parent;
  public TaggedDispatcher history;
  public boolean loading;
  public boolean loaded;
  public boolean loadingMore;

  public TeamHistoryController(int mode, TreeNode node) {
    super("TeamHistory");
    // mode must be non-zero, and its ordinal picks how onNavigate shows the fragment.
    AppUtils.assertNotZero(mode);
    this.mode = mode;
    this.parent = node;
  }


  @Override
  public void onNavigate(int containerId, BaseFragmentActivity host) {
    TeamHistoryFragment created;
    Bundle args;
    // Ordinals 0 and 1 differ only in the call that shows the fragment. Any other ordinal shows
    // nothing.
    switch (BitUtils.ordinal(mode)) {
      case 0: {
        args = c0_2.k(containerId, "CONTROLLER_ID");
        created = new TeamHistoryFragment();
        created.setArguments(args);
        C_2.c0(created, host,
            android.R.id.content, "TeamHistory");
        break;
      }
      case 1: {
        args = c0_2.k(containerId, "CONTROLLER_ID");
        created = new TeamHistoryFragment();
        created.setArguments(args);
        C_2.c(created, host,
            android.R.id.content, "TeamHistory");
        break;
      }
      default:
        break;
    }
  }

  public void loadTeamHistory(ResultCallback callback, PaginatedListAmf pageInfo) {
    NodeId nodeId;
    TreeNode node = this.parent;
    // A summary node and a root node keep their model in different places, so the id is taken from
    // whichever form the node has.
    if (node.asSummaryNode() != null) {
      nodeId = node.asSummaryNode().getModel().getId();
    } else {
      nodeId = node.asRootNode().model.getId();
    }
    AmfBridge bridge = CacheHolder.instance.bridge;
    // The fragment passes a null pageInfo for the first page. The result reaches the callback, not
    // the caller.
    C_2.D("getTeamHistory", callback, false).execute(
        nodeId,
        pageInfo
    );
  }

  public static ArrayList parseEvents(List list) {
    Object[] logArgs = new Object[2];
    logArgs[0] = "got team history from server: ";
    List events = (List) list.get(1);
    logArgs[1] = events;
    PearlUtils.toLogString(logArgs);
    ArrayList result = new ArrayList();
    if (events != null) {
      for (TeamHistoryEventAmf amf : (List<TeamHistoryEventAmf>) events) {
        // Every item takes its node id from index 0 of the response, not from the event. A null
        // events list yields an empty result.
        long eventId = ((Integer) list.get(0)).intValue();
        NodeId nodeId = new NodeId(eventId);
        result.add(new TeamHistoryItem(amf, nodeId));
      }
    }
    return result;
  }
}
