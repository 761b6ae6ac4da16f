/*
 * Fragment describing which workspace a tree lives in. A title, an icon and a subtitle are each
 * chosen from the tree's edit, sharing, team and ownership state, and the team's name, when
 * cached, fills the format argument of the title and of the subtitle. The close control is wired
 * to an ActionClickListener of kind 10 and the extra button is hidden. The tree comes from the
 * WorkspaceLauncher controller.
 */
package app.fragments;

import actions.ActionList;
import prompt.ActionClickListener;
import app.tree.PearlTree;
import app.space.model.SpaceCacheEntry;
import app.space.model.SpaceType;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.C_2;

import app.database.PearlUtils;

public class WorkspaceFragment extends ControlledFragment<WorkspaceLauncher> {
   @Override
   public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = AppUtils.inflateLayout(inflater, container, 2131427500, this);
      TextView mTitle = (TextView)view.findViewById(2131231183);
      Resources res = this.getActivity().getResources();
      PearlTree tree = this.controller.tree;
      int titleRes = 2131625209;
      // Title priority: editable in place first, then shared, then having a team, else the default
      // string.
      if(tree.isEditableInPlace()) {
         titleRes = 2131625207;
      } else if(tree.isShared()) {
         titleRes = 2131625208;
      } else if(tree.getTeamId() != null) {
         titleRes = 2131625210;
      } else {
         titleRes = 2131625209;
      }

      // With no team id, or with no cached team entry, the argument stays null, which
      // String.format prints as "null" wherever the string places it.
      Object[] args = new Object[1];
      String spaceName = null;
      if(tree.getTeamId() != null) {
         SpaceCacheEntry space = tree.getTeam();
         if(space != null) {
            spaceName = space.getName();
         }
      }

      args[0] = spaceName;
      String title = res.getString(titleRes, args);
      mTitle.setText(title);
      mTitle.setVisibility(View.VISIBLE);
      view.findViewById(2131230861).setOnClickListener(new ActionClickListener(this, 10));
      ImageView icon = (ImageView)view.findViewById(2131231643);
      int iconRes = 2131165509;
      // The icon checks sharing before team and ignores editable in place. A team tree's icon
      // depends on whether the cached team has the EDUCATION type, and an uncached team gets the
      // other team icon.
      if(tree.isShared()) {
         iconRes = 2131165508;
      } else if(tree.getTeamId() != null) {
         SpaceCacheEntry team = tree.getTeam();
         if(team != null && team.getType() == SpaceType.EDUCATION) {
            iconRes = 2131165490;
         } else {
            iconRes = 2131165491;
         }
      } else {
         iconRes = 2131165509;
      }

      icon.setImageResource(iconRes);
      TextView subtitleView = (TextView)view.findViewById(2131231644);
      int subtitleStringRes = 2131625196;
      // For unshared trees, a team id whose team entry is not cached falls through to the no-team
      // branch. Each branch then splits on ownership by the active user and, for owned trees, on
      // being the current team tree.
      if(!tree.isShared()) {
         if(tree.getTeamId() != null && tree.getTeam() != null) {
            if(tree.isOwnedByActiveUser()) {
               if(tree.isCurrentTeamTree()) {
                  subtitleStringRes = 2131625206;
               } else {
                  subtitleStringRes = 2131625197;
               }
            } else {
               subtitleStringRes = 2131625205;
            }
         } else if(tree.isOwnedByActiveUser()) {
            if(tree.isCurrentTeamTree()) {
               subtitleStringRes = 2131625204;
            } else {
               subtitleStringRes = 2131625196;
            }
         } else {
            subtitleStringRes = 2131625203;
         }
      } else if(!tree.isOwnedByActiveUser()) {
         // A shared tree the user does not own gets its string only by whether the user is the
         // author.
         if(tree.isAuthor()) {
            subtitleStringRes = 2131625198;
         } else {
            subtitleStringRes = 2131625201;
         }
      } else if(tree.isCurrentTeamTree()) {
         // For an owned, shared current team tree, an inactive owner account takes priority over
         // authorship.
         if(!tree.getOwnerAccount().isActive()) {
            subtitleStringRes = 2131625200;
         } else if(tree.isAuthor()) {
            subtitleStringRes = 2131625199;
         } else {
            subtitleStringRes = 2131625202;
         }
      } else if(tree.isEditableInPlace()) {
         // Owned shared trees outside the current team split only on being editable in place.
         subtitleStringRes = 2131625194;
      } else {
         subtitleStringRes = 2131625195;
      }

      Object[] subtitleArgs = new Object[1];
      String teamName = null;
      if(tree.getTeamId() != null) {
         SpaceCacheEntry subtitleTeam = tree.getTeam();
         if(subtitleTeam != null) {
            teamName = subtitleTeam.getName();
         }
      }

      subtitleArgs[0] = teamName;
      String subtitle = res.getString(subtitleStringRes, subtitleArgs);
      subtitleView.setText(subtitle);
      ((Button)view.findViewById(2131231649)).setVisibility(View.GONE);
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
      // A null ActionList is replaced by logged defaults, and performed keeps the removal
      // animation to one run per ActionList.
      if(animParams == null) {
         PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
         animParams = ActionList.defaults();
      }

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
}
