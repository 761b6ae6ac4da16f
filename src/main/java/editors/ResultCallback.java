/*
 * Serves four asynchronous loads with one listener class, told apart by kind, and casts owner and
 * source differently for each. Kind 0 fills an EditorsController from an EditorsLoader. Kind 1
 * updates a HeaderView's medals from a PearlTree. Kind 2 and the default record textbook hits on a
 * HitsTracker. Kinds 2 and above log failures against the source node.
 */
package editors;

import app.database.PearlUtils;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.edito.HeaderView;
import app.loader.EditorsLoader;
import app.loader.Listener;
import app.loader.TextbookState;
import app.tracking.HitsTracker;
import app.tree.AbstractNoteNode;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PearlTree;

import com.lansano.api.amf.ajax.medals.MedalTextbookAmf;
import com.lansano.api.amf.ajax.medals.MedalsAmf;
import com.lansano.api.amf.textbook.TextbookAmf;

import java.util.List;
import java.util.Objects;

public final class ResultCallback implements Listener {
  /**
   * Selects the branch in both callbacks; any value other than 0, 1 or 2 takes the default branch.
   */
  public final int kind;

  public final Object owner;
  public final Object source;

  public ResultCallback(int kind, Object owner, Object source) {
    super();
    this.kind = kind;
    this.owner = owner;
    this.source = source;
  }

  private final void ignoreFailure(Exception e) {
  }
  private final void ignoreError(Exception e) {
  }

  @Override
  public final void onFailure(Exception exception) {
    switch (this.kind) {
      case 0: {
        // Failures for kinds 0 and 1 are not logged; kind 0 still ends loading, so the fragment's
        // next refresh loads again (a refresh from here would queue its load on the listeners
        // that the failing loader clears after this call).
        ignoreFailure(exception);
        ((EditorsController)this.owner).loading = false;
        break;
      }
      case 1: {
        ignoreError(exception);
        break;
      }
      case 2: {
        PearlUtils.logWithPair((EditablePage)this.source,
          exception.getMessage(),
          "failed loading textbook for");
        break;
      }
      default: {
        PearlUtils.logWithPair((AbstractNoteNode)this.source,
          exception.getMessage(),
          "failed loading textbook for");
        break;
      }
    }
  }

  @Override
  public final void onSuccess(Object o) {
    switch (this.kind) {
      case 0: {
        // The list result is only checked for null; the editors themselves are read from the
        // loader below.
        Assertions.checkNotNullWithMessage((List)o,
            "parent association list is null");

        EditorsController editorsController = (EditorsController)this.owner;
        EditorsLoader editorsLoader = (EditorsLoader)this.source;
        // All three fields are set before refreshFragment redraws from them; if loading were still
        // true at that point, onRefreshView would show only the loader again.
        editorsController.plural = editorsLoader.isEnabled();
        editorsController.items = editorsLoader.loadEditors();
        editorsController.loading = false;

        editorsController.refreshFragment();
        break;
      }
      case 1: {
        MedalsAmf medalsAmf = (MedalsAmf)o;

        {
          HeaderView editorMotion = (HeaderView)this.owner;
          PearlTree wrapper = (PearlTree)this.source;

          SessionManager sessionManager = SessionManager.instance;
          NodeId nodeId;
          if (sessionManager.eventBus.getCurrentPage() != null) {
            nodeId = sessionManager.eventBus.getCurrentPage().getNodeId();
          }
          else {
            nodeId = null;
          }

          if (wrapper != null) {
            // Medals are applied only while the loaded tree still matches the current page's node
            // id, so a result arriving after the page changed is dropped; Objects.equals also
            // counts two nulls as equal.
            if (Objects.equals(nodeId, wrapper.getHitCount())) {
              editorMotion.medals.updateModel(wrapper);
              editorMotion.refreshHeader();
            }
          }
        }
        break;
      }
      case 2: {
        TextbookState textbookState = (TextbookState)o;

        HitsTracker hitsTracker = (HitsTracker) this.owner;
        TextbookAmf textbookAmf = textbookState.textbook;
        // A hit is counted only for a loaded textbook that is not being edited; a null textbook or
        // an edited one records nothing.
        boolean addHit = textbookAmf != null
            && !textbookState.isEdited;
        if (addHit) {
          PearlUtils.toLogString("addTextbookPearlView", textbookAmf.id);
          HitsTracker.addHit(hitsTracker.hits, new NodeId(textbookAmf.id));
        }

        break;
      }
      default: {
        {
          MedalsAmf medalsAmf = (MedalsAmf)o;
          HitsTracker hitsTracker = (HitsTracker)this.owner;
          MedalTextbookAmf textbookAmf = medalsAmf.textbook;
          // A medals result without a textbook adds no hit and logs nothing.
          if (textbookAmf == null) return;
          NodeId nodeId =
          NodeId.fromValue(
            textbookAmf.chapterCount);
          // If no node id can be made from the chapter count, the source's tree id is logged
          // instead of adding a hit.
          if (nodeId != null) {
            PearlUtils.toLogString("addTextbookTreeHit", nodeId);
            HitsTracker.addHit(hitsTracker.hits, nodeId);
          }
          else {
            PearlUtils.toLogString("no textbookId for",
                ((AbstractNoteNode)this.source).treeId);
          }
        }
        break;
      }
    }

  }
}
