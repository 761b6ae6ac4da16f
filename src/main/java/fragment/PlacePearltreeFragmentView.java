/*
 * Screen where the user picks the tree that will hold the new pearltree. createView sets the title
 * from the option, wires the close button, and builds a filtered TreeElementsController.
 * onRefreshView turns the controller's isLoading and isReady flags into a progress dialog or a
 * call to the option's onTreeCreated. Back goes to the option's closePlaceScreen.
 */
package fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.media.session.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import actions.ActionList;
import app.database.PearlUtils;
import app.fragments.ChangePrivacyCallback;
import app.move.MoveFragment;
import app.newtree.ItemType;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.view2.TreeElementsController;
import app.util2.AppUtils;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import java.util.EnumSet;

public final class PlacePearltreeFragmentView extends ControlledFragment<PlacePearltreeFragment> {
    public View closeButton;
    public TextView titleView;
    public ProgressDialog progressDialog;

    public static void showOptionsMenu(View view, LayoutInflater layoutInflater, a_2 option, PickerHost listener, ItemType itemType, PearlTree pearlTree) {
        // Every listing starts without drop zones or the new-tree entry.
        EnumSet of = EnumSet.of(TeamFilter.NO_DROPZONE, TeamFilter.NO_NEW_TREE);
        // Moving an item adds the restrictions MoveFragment reports for it.
        if (option instanceof PearltreeItemOption) {
            // Moving an item adds the restrictions from MoveFragment.getRestrictions with argument
            // 1.
            of.addAll(MoveFragment.getRestrictions(1, ((PearltreeItemOption) option).item));
        }
        if ((option instanceof PearltreeFolderOption) && !(((PearltreeFolderOption) option).item instanceof EditablePage)) {
            of.add(TeamFilter.NO_TEAMS);
        }
        // A special item type also hides public teams.
        if (itemType.isSpecial()) {
            of.add(TeamFilter.NO_PUBLIC_TEAMS);
        }
        // An item type with a node hides teams from public spaces. NO_SPACE is given the type's id
        // before it is added, so that filter targets that space.
        if (itemType.getNode() != null) {
            of.add(TeamFilter.NO_TEAMS_FROM_PUBLIC_SPACE);
            TeamFilter treeFilter = TeamFilter.NO_SPACE;
            treeFilter.spaceId = itemType.getId();
            of.add(treeFilter);
        }
        // The listing is built over userRootTree, with the option's excluded tree and the parent
        // tree highlighted. The excluded tree is null for every option shown except
        // PearltreeItemOption with a SpaceProvider item.
        TreeElementsController treeElementsController = new TreeElementsController(layoutInflater, view, listener);
        treeElementsController.panel = a_2.userRootTree();
        treeElementsController.excludedTree = option.excludedTree();
        treeElementsController.highlightedTree = pearlTree;
        treeElementsController.setFilters(of);
        treeElementsController.show();
    }

    @Override
    public final void onDestroy() {
        // Dismisses a dialog that is still open so it does not outlive the fragment.
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflateLayout = AppUtils.inflateLayout(layoutInflater, viewGroup, 2131427492, this);
        TextView textView = (TextView) inflateLayout.findViewById(2131231183);
        this.titleView = textView;
        textView.setVisibility(View.VISIBLE);
        a_2 option = this.controller.parent;
        this.titleView.setText(option.placeTitleId());
        View findViewById = inflateLayout.findViewById(2131230861);
        this.closeButton = findViewById;
        findViewById.setOnClickListener(new FragmentClickListener(this, 0));
        ((TextView) inflateLayout.findViewById(2131231458)).setText(TreeElementsController.getButtonResId(false, !a_2.userRootTree().equals(a_2.userRootTree())));
        // Trees picked from the listing go to a ChangePrivacyCallback with code 2 that is bound to
        // this view.
        showOptionsMenu(inflateLayout, layoutInflater, option, new ChangePrivacyCallback(this, 2), this.controller.space, this.controller.parentTree);
        return inflateLayout;
    }

    @Override
    public final void popBackStack() {
        // Back hands the option the stored parent tree through closePlaceScreen.
        this.controller.parent.closePlaceScreen(m(), this.controller.parentTree);
    }

    @Override
    public final void playAppearAnimation(View view, ActionList actionList) {
        // The appear and opening animations run on the same inner view that performAnimation uses,
        // not on the root.
        super.playAppearAnimation(view.findViewById(2131231186), actionList);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(2131231186));
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener animationEndListener) {
        // A null list is replaced with an empty one, so the rest of the method runs as usual.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }
        // A list that was already performed skips the animation and ends at once with null.
        // performed is set before the animation runs, so a repeat call also skips.
        if (actionList.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        actionList.performed = true;
        C_2.U(m(), this.I.findViewById(2131231186), actionList, animationEndListener);
    }

    @Override
    public final void onRefreshView(View view) {
        if (this.controller.isLoading) {
            // Only one progress dialog is shown; a dialog that is already showing is reused.
            if (this.progressDialog == null || !this.progressDialog.isShowing()) {
                this.progressDialog = ProgressDialog.show(m(), null, u(2131624030));
            }
            return;
        }
        // The field is not cleared after dismiss, which is why the loading branch checks isShowing
        // before creating a new dialog.
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        PlacePearltreeFragment placePearltreeFragment = this.controller;
        // Every refresh where isReady is true and loading is false passes result.tree to the
        // option's onTreeCreated.
        if (placePearltreeFragment.isReady) {
            placePearltreeFragment.parent.onTreeCreated(m(), this.controller.result.tree);
        }
    }
}
