/*
 * Acts as the completion callback for several asynchronous loads, and its kind decides how the
 * result is cast and which target is updated. On success it stores a loaded profile and refreshes
 * its fragment, fills storage gauges, copies loaded associations into a download request,
 * refreshes a team candidacy fragment, reloads a page's node, or sets a tree's edito description.
 * On failure most kinds only log, and kind 4 also shows the page as unavailable.
 */
package app.profile;

import app.team.TeamAcceptCandidacyFragment;

import android.view.View;
import android.widget.ProgressBar;

import app.collection2.StorageUsage;
import app.database.PearlUtils;
import app.database.table.PageContentFragment;
import app.loader.Listener;
import app.notification2.TaggedDispatcher;
import app.panel.UiUpdateRunnable;
import app.panel.ViewBinder;
import app.tasks.DispatchRunnable;
import app.tree.PearlTree;
import app.version.Dispatcher;

import com.lansano.api.amf.ajax.user.UserProfileAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;

import download.DownloadRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The kind picks which load this serves, and the target must match the cast for it: 0
 * ProfileFragment, 1 ViewBinder, 2 DownloadRequest, 3 TeamAcceptCandidacyFragment, 4
 * PageContentFragment, otherwise TaggedDispatcher.
 */
public final class CallbackHandler implements Listener {
   public final Object target;
   public final int kind;

   public CallbackHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   private void logError(Exception error) {
   }

   private void reportError(Exception error) {
   }

   @Override
   public void onFailure(Exception error) {
      switch(this.kind) {
      case 0:
         break;
      case 1:
         PearlUtils.logString("Error wile loading gauge values");
         break;
      case 2:
         PearlUtils.logTagged(error.getMessage(), "error loading textbook assos");
         return;
      case 4:
         PearlUtils.logString("unable to get domain url");
         PageContentFragment page = (PageContentFragment)this.target;
         page.showContentUnavailable();
         // falls through
      case 3:
         return;
      default:
         PearlUtils.logString("unable to get tree edito");
         return;
      }
   }

   @Override
   public void onSuccess(Object result) {
      switch(this.kind) {
      case 0:
         UserProfileAmf profileAmf = (UserProfileAmf)result;
         ProfileFragment profileFragment = (ProfileFragment)this.target;
         profileFragment.profile = profileAmf;
         profileFragment.applyProfile();
         return;
      case 1:
         StorageUsage usage = (StorageUsage)result;
         PearlUtils.toLogString("gauges values", usage);
         ViewBinder binder = (ViewBinder)this.target;
         float used = usage.used;
         // Capacity is clamped to at least 1 so the division never divides by zero; used 0.5 with
         // capacity 0 gives a ratio of 0.5.
         float capacity = Math.max(1.0F, usage.capacity);
         View rootView = binder.view;
         float ratio = used / capacity;

         // Each of the three bars gets a kind 15 DispatchRunnable posted first, so on the chosen
         // bar the ratio update posted below runs after it in the view's queue.
         for(int index = 0; index < 3; ++index) {
            ProgressBar bar = (ProgressBar)rootView.findViewById(ViewBinder.iconIds[index]);
            bar.post(new DispatchRunnable(bar, 15));
         }

         // pick the gauge bar matching the fill ratio
         int barId = 2131231646;
         // A ratio below 0.8 keeps the first bar id, 0.8 up to 0.9 picks the second, and 0.9 or
         // more picks the third, even above 1; for example, used 85 of capacity 100 gives 0.85 and
         // the second bar.
         if(!(ratio < 0.8F)) {
            if(ratio < 0.9F) {
               barId = 2131231647;
            } else if(ratio < 1.0F || ratio >= 1.0F) {
               barId = 2131231648;
            }
         }

         ProgressBar activeBar = (ProgressBar)rootView.findViewById(barId);
         activeBar.post(new UiUpdateRunnable(activeBar, ratio, 0));
         return;
      case 2:
         List associations = (List)result;
         DownloadRequest request = (DownloadRequest)this.target;
         // The payload is a new list copied from the result, so later edits to the request don't
         // change the loaded list.
         request.selection = new HashSet<>();
         request.payload = new ArrayList<>(associations);
         return;
      case 3:
         List authors = (List)result;
         ((TeamAcceptCandidacyFragment)this.target).refreshFragment();
         return;
      case 4:
         PearlUtils.toLogString("onValueLoaded", (String)result);
         PageContentFragment contentPage = (PageContentFragment)this.target;
         // The page reloads only when it already holds a node.
         if(contentPage.node != null) {
            contentPage.loadNode(contentPage.node, false);
         }

         return;
      default:
         TreeEditoAmf edito = (TreeEditoAmf)result;
         PearlUtils.toLogString("tree edito loaded: ", edito);
         if(edito != null) {
            Dispatcher dispatcher = (Dispatcher)((TaggedDispatcher)this.target).secondary;
            String editoText = edito.editoText;
            String description;
            if(editoText != null) {
               // Whitespace is trimmed and each literal <br> becomes a newline, so " a<br>b " is
               // stored as "a\nb".
               description = editoText.trim().replaceAll("<br>", "\n");
            } else {
               description = "";
            }

            PearlTree tree = (PearlTree)dispatcher.target;
            // Empty or missing text never overwrites the tree's description, and the structure
            // change is signalled only when one was set.
            if(description.length() > 0) {
               tree.setEditoDescription(description);
               tree.notifyStructureChanged();
            }
         }

         return;
      }
   }
}
