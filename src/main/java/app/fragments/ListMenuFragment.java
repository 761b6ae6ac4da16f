/*
 * Menu fragment listing the places a tree can belong to: a default entry, one entry for each space
 * of the current user, then the ownership entries. Each ListEntry carries a flag that marks the
 * tree's present placement. The list is shown with an ActionDispatcher of kind 25, which receives
 * the choice. Animations act on the same inner view id as in the other controlled fragments.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import actions.ActionList;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch4.ActionDispatcher;
import app.newtree.ItemType;
import app.newtree.ListEntry;
import app.newtree.NodeItem;
import app.newtree.VariantItemType;
import app.space.model.SpaceMember;
import app.state.UserSpaces;
import app.tree.PearlTree;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.List;

public final class ListMenuFragment extends ControlledFragment<ChangeSpaceController> {
   @Override
   public final View createView(LayoutInflater inf, ViewGroup cont, Bundle instate) {
      View view = AppUtils.inflateLayout(inf, cont, 2131427502, null);
      AppUtils.setClickListeners(view, new FragmentClickListener(this, 0));
      view.findViewById(2131230861).setOnClickListener(new FragmentClickListener(this, 0));
      AutoResizeTextView mTitle = (AutoResizeTextView)view.findViewById(2131231183);
      mTitle.setText(2131624164);
      mTitle.setVisibility(View.VISIBLE);
      UserSpaces userSpaces = SessionManager.instance.currentUser;
      ArrayList items = new ArrayList();
      // A null tree would throw on the next line, so the controller's node must hold one; every
      // marker below depends on it.
      PearlTree tree = this.controller.node.getTree();
      // The four placements are exclusive and together cover every tree: open edit comes first,
      // then shared, then no team (organization), else team.
      boolean isOpenEdit = tree.isEditableInPlace();
      boolean isShared = tree.isShared() && !isOpenEdit;
      boolean isOrganizationTree = tree.getTeamId() == null && !isShared && !isOpenEdit;
      boolean isTeamTree = tree.getTeamId() != null && !isShared && !isOpenEdit;
      boolean isMyCurrentTree = tree.isCurrentTeamTree();
      // The default entry's second flag is true only when the user has no current space id; every
      // other entry passes true.
      boolean activeUserHasSpace = !userSpaces.hasCurrentSpaceId();
      items.add(new ListEntry(this.getString(2131624022), activeUserHasSpace, ItemType.DEFAULT, isOrganizationTree));

      // A space entry is marked only for a team tree whose team matches that member's space.
      for(SpaceMember member : (List<SpaceMember>)userSpaces.spaces) {
         String spaceName = member.space.getName();
         items.add(new ListEntry(spaceName, true, new NodeItem(member.space), isTeamTree && member.getSpace().equals(tree.getTeamId())));
      }

      VariantItemType privateType = ItemType.OWNED;
      // The current team tree gets two entries: the owned one, marked when shared, and the public
      // one, marked when open edit. Any other tree gets a single owned entry.
      if(isMyCurrentTree) {
         String privateName = this.getString(2131624018);
         String publicName = this.getString(2131624020);
         items.add(new ListEntry(privateName, true, privateType, isShared));
         items.add(new ListEntry(publicName, true, ItemType.PUBLIC, isOpenEdit));
      } else {
         String ownedTreeName = this.getString(2131624021);
         items.add(new ListEntry(ownedTreeName, true, privateType, isShared));
      }

      ListView listView = (ListView)view.findViewById(2131231717);
      android.support.v4.media.session.a_2.showEntries(this.getActivity(), listView, items, new ActionDispatcher(this, 25));
      return view;
   }

   @Override
   public final void playAppearAnimation(View view, ActionList animationParams) {
      super.playAppearAnimation(view.findViewById(2131231186), animationParams);
   }

   @Override
   public final void playOpeningAnimation(View view) {
      super.playOpeningAnimation(view.findViewById(2131231186));
   }

   @Override
   public final void performAnimation(ActionList animParams, AnimationEndListener animationEndListener) {
      // A null ActionList falls back to defaults after the controller tag is logged.
      if(animParams == null) {
         PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
         animParams = ActionList.defaults();
      }

      // The removal animation runs at most once per ActionList; a repeat call reports the end at
      // once with null.
      if(animParams.performed) {
         this.setAnimating(true);
         PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
         animationEndListener.onAnimationEnd(null);
      } else {
         this.setAnimating(true);
         animParams.performed = true;
         View animatedView = this.mView.findViewById(2131231186);
         C_2.U(this.getActivity(), animatedView, animParams, animationEndListener);
      }
   }

   public final app.activity.BaseFragmentActivity getBaseActivity() {
      return m();
   }

   /** The activity, which must be attached, as the context for strings. */
   public final android.content.Context requireContext() {
      return S();
   }
}
