/*
 * Controls a profile screen for a PearlTree association. The constructor builds its action list,
 * starts loading the association's counts into a NibbleReader, and requests the user profile,
 * which arrives through a kind 0 CallbackHandler into profile and triggers a refresh. Counts come
 * straight from the tree when the owner has a hierarchy and the host isn't a
 * SubscriptionNotification; otherwise they come through the owner's events task. onNavigate later
 * opens a NodeInfoFragment that carries the controller id.
 */
package app.profile;

import android.os.Bundle;

import actions.Action;
import actions.ActionList;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.background.BaseTask;
import app.database.PearlUtils;
import app.loader.UserProfileLoader;
import app.notification2.AssociationLoadCallback;
import app.notification2.NibbleReader;
import app.state.UserSpaces;
import app.tree.AssociationUser;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SubscriptionNotification;
import app.tree.TreeNode;
import app.version.Dispatcher;

import com.lansano.api.amf.ajax.user.UserProfileAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.util.BitUtils;

import controller.fragment.FragmentController;

import app.geometry.Point2;

public final class ProfileFragment extends FragmentController {
   public final PearlTree association;
   public final UserSpaces dataStore;
   public final TreeNode host;
   public final int kind;
   public int mode;
   public UserProfileAmf profile;
   public int valueFour;
   public int valueThree;
   public int valueTwo;
   public int valueOne;

   public ProfileFragment(int kind, PearlTree association, TreeNode host, Point2 point, int mode) {
      super("ProfileFragment", buildActions(kind, point, mode));
      this.mode = mode;
      this.kind = kind;
      this.association = association;
      this.dataStore = association.getOwnerAccount().getUserSpaces();
      this.host = host;
      Dispatcher dispatcher = new Dispatcher(this, 4);
      NibbleReader reader = new NibbleReader();
      // All four reader values start at -1, and on the direct path below three of them are
      // replaced with counts before applyParameters runs.
      reader.base = -1;
      reader.kind = -1;
      reader.nibbleIndex = -1;
      reader.lastByte = -1;
      PearlUtils.toLogString("creating", reader);
      reader.source = dispatcher;
      BaseTask ownerEvents = association.getOwnerEvents();
      AssociationUser owner = association.getOwnerAccount();
      // Checks that the owner account has an id, naming the owner in the message, before any load
      // starts.
      Assertions.check("association id null for association: " + owner, owner.id != null);
      BaseTask ownerTask = owner.task;
      boolean isAuthor = association.isAuthor();
      boolean hasHierarchy = association.getOwnerAccount().hasHierarchy();
      boolean isSubscription = host instanceof SubscriptionNotification;
      PearlUtils.toLogString("shouldUseLazyValueAccessor", !hasHierarchy, isSubscription);
      // An owner with a hierarchy under a plain host is counted synchronously, while the same
      // owner under a SubscriptionNotification host takes the lazy path.
      if(hasHierarchy && !isSubscription) {
         PearlUtils.toLogString("Tree hierarchy is available for ", association.getDisplayName(), ". Will count.");
         reader.base = association.getTotalPearlCount(isAuthor);
         reader.kind = association.getTotalHitCount();
         reader.nibbleIndex = association.countTeamMembers(isAuthor);
         reader.applyParameters();
      } else {
         PearlUtils.toLogString("Tree hierarchy is NOT available for ", association.getDisplayName(), ". Will use a lazy accessor.");
         ownerEvents.getValueAsync(new AssociationLoadCallback(reader, 0));
      }

      // This runs on both paths, so the owner's task is always queried with a kind 1 callback.
      ownerTask.getValueAsync(new AssociationLoadCallback(reader, 1));
      // The profile loader is created once per UserSpaces and cached in settingsLocal, so later
      // fragments for the same spaces reuse it.
      if(this.dataStore.settingsLocal == null) {
         NodeId key = this.dataStore.key;
         this.dataStore.settingsLocal = new UserProfileLoader(key, 1);
      }

      this.dataStore.settingsLocal.getValueAsync(new CallbackHandler(this, 0));
   }

   /**
    * A nonzero mode gives an empty list; otherwise ordinal 1 of the kind gives a list for the
    * point, and any other ordinal gives the defaults. Every result then gets an Action of kind 4
    * with a fixed icon appended.
    */
   private static ActionList buildActions(int kind, Point2 point, int mode) {
      ActionList actions;
      if(mode != 0) {
         actions = ActionList.empty();
      } else {
         int type = BitUtils.ordinal(kind);
         if(type != 0) {
            if(type != 1) {
               actions = ActionList.defaults();
            } else {
               actions = ActionList.of(point, 0);
            }
         } else {
            actions = ActionList.defaults();
         }
      }

      Action action = new Action(4);
      action.iconRes = 2131231185;
      actions.add(action);
      return actions;
   }

   /** The profile has arrived: the screen shows it. */
   public void applyProfile() {
      refreshFragment();
   }

   @Override
   public void onNavigate(int controllerId, BaseFragmentActivity activity) {
      Bundle bundle;
      NodeInfoFragment fragment;
      // Nonzero mode and kind ordinal 1 hand the NodeInfoFragment to C_2.c, ordinal 0 hands it to
      // C_2.c0, and any other ordinal opens nothing.
      if(this.mode != 0) {
         bundle = c0_2.k(controllerId, "CONTROLLER_ID");
         fragment = new NodeInfoFragment();
         fragment.setArguments(bundle);
         C_2.c(fragment, activity, android.R.id.content, "ProfileFragment");
      } else {
         int type = BitUtils.ordinal(this.kind);
         if(type != 0) {
            if(type == 1) {
               bundle = c0_2.k(controllerId, "CONTROLLER_ID");
               fragment = new NodeInfoFragment();
               fragment.setArguments(bundle);
               C_2.c(fragment, activity, android.R.id.content, "ProfileFragment");
               return;
            }
         } else {
            bundle = c0_2.k(controllerId, "CONTROLLER_ID");
            fragment = new NodeInfoFragment();
            fragment.setArguments(bundle);
            C_2.c0(fragment, activity, android.R.id.content, "ProfileFragment");
         }
      }

   }
}
