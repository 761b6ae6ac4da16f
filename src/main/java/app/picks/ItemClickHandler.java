/*
 * Handles a tap on a list row in one of three ways chosen by kind, with target holding the object
 * that way needs. Kind 0 takes a neighbour row, closes the picks list and sends the session
 * navigator to the nodes the row names. Kind 1 hands the position to a SearchView. Any other kind
 * opens an archived copy of a pearl page in a new browser controller pushed through the session
 * dispatcher.
 */
package app.picks;

import app.activity.BaseFragmentActivity;
import app.archive.ArchiveBrowserController;
import app.archive.ArchiveConsultController;
import app.archive.ArchiveConsultFragment;
import app.cdn.CdnUrls;
import app.core.SessionManager;
import app.data.AppUtils;
import app.dispatch.TreeManager;
import app.navigation2.Navigator;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;

import amf.service.AmfBridge;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import com.lansano.api.amf.content.PearlArchiveAmf;
import com.lansano.api.amf.tree.PearlNeighbourAmf;

import app.geometry.Point2D;

import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import panel.ReturnToGLActivityAction;

import web.UrlParser;

/**
 * The runtime type of target must match kind: a PicksListController for 0, a SearchView for 1 and
 * an ArchiveConsultFragment for any other value, or the first tap throws ClassCastException.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
   public final int kind;
   public final Object target;

   public ItemClickHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      switch(this.kind) {
        case 0: {
            PearlNeighbourAmf neighbour = (PearlNeighbourAmf)parent.getItemAtPosition(position);
            SessionManager session = SessionManager.instance;
            TreeManager treeManager = (TreeManager)session.getNavigationManager().tertiary;
            PearlTree treeFromAmf = AmfBridge.createTreeFromAmf(neighbour.tree, treeManager);
            // If the tree is a foreign private one that must stay invisible, the tap does nothing
            // and the list stays open.
            boolean invisible = treeFromAmf.isForeignPrivateInvisible();
            if (!invisible) {
               PicksListController controller = (PicksListController)this.target;
               // Mode 1 leaves the list by returning to the GL activity; every other mode pops the
               // fragment back stack.
               if (controller.mode == 1) {
                  ReturnToGLActivityAction.returnToGl();
               } else {
                  controller.findFragment().popBackStack();
               }

               Navigator navigator = session.eventBus;
               long ordering = neighbour.tree.ownerId;
               NodeId treeNode = new NodeId(ordering);
               long neighbourId = neighbour.neighbourId;
               NodeId neighbourNode = new NodeId(neighbourId);
               long distance = neighbour.distance;
               // The three node ids come from the row in this order: tree owner id, neighbour id,
               // distance.
               navigator.navigateTo(treeNode, neighbourNode, new NodeId(distance), new Point2D(3, 3));
            }

            return;
        }

        case 1: {
            ((SearchView)this.target).m(position);
            return;
        }

        default: {
            PearlArchiveAmf entry = (PearlArchiveAmf)parent.getItemAtPosition(position);
            ArchiveConsultFragment fragment = (ArchiveConsultFragment)this.target;
            String language = AppUtils.getLanguageCode(AppUtils.getLocaleCode(fragment.m()));
            SessionManager session = SessionManager.instance;
            CdnUrls urls = session.storageManager;
            // Start page 1 selects the custom thumbshot page and its title string; any other value
            // selects the cached page. For pearl id 42, hash "abc" and language "fr" with start
            // page 1, the address ends in pearl/customThumbshot?pearlId=42&hash=abc&l=fr.
            String page = entry.startPage == 1 ? "customThumbshot" : "cache";
            int pearlId = (int)fragment.controller.archive.pearl.id;
            String address = urls.siteUrl() + "pearl/" + page + "?pearlId=" + pearlId + "&hash=" + entry.label + "&l=" + language;
            NavigationDispatcher dispatcher = session.executor;
            BaseFragmentActivity activity = fragment.m();
            URL url = UrlParser.parse(address);
            Context context = fragment.m();
            // The score is read as milliseconds since the epoch and formatted in the default
            // locale's date style for the title.
            Date date = new Date((long)entry.score);
            String formattedDate = DateFormat.getDateInstance().format(date);
            String title = context.getResources().getString(entry.startPage == 1 ? 2131624086 : 2131624085, formattedDate);
            ArchiveBrowserController browser = new ArchiveBrowserController("ArchiveBrowserFragment");
            browser.markInitialized();
            browser.pageUrl = url;
            browser.pageTitle = title;
            dispatcher.pushFragmentController(activity, browser);
            return;
        }
      }
   }
}
