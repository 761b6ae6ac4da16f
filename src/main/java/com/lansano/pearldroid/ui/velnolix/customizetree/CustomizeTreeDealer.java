/*
 * Handles a pick from the tree customization menu. deal first pops the current fragment off the
 * back stack, then maps the item's mode to a switch case. Three cases open the image customization
 * screen, each with a different UploadTarget, and the fourth pushes a
 * CustomizeBackgroundController. Every case uses the treeNode and treeParams held here: treeNode
 * comes from the constructor or from setNode through NodeHolder, and only treeParams is written to
 * a parcel.
 */
package com.lansano.pearldroid.ui.velnolix.customizetree;

import app.activity.BaseFragmentActivity;
import app.avatar.CustomizeBackgroundController;
import app.avatar.DisplayMode;
import app.avatar.UploadTarget;
import app.util.BitUtils;
import app.core.SessionManager;
import app.customize2.CustomizeKind;
import app.customize2.CustomizeSlot;
import app.parcel.TypedParcelCreator;
import app.velnolix.NodeHolder;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.ui.velnolix.StarDealer;

public final class CustomizeTreeDealer extends StarDealer<CustomizeKind> implements NodeHolder {
    public static final Parcelable.Creator<CustomizeTreeDealer> CREATOR = new TypedParcelCreator(9);
    public final DisplayMode treeParams;
    /**
     * Not final: after the one-argument constructor it stays null until setNode is called, and
     * deal passes it on as it is.
     */
    public TreeNode treeNode;

    public CustomizeTreeDealer(DisplayMode treeParams) {
        this.treeParams = treeParams;
    }

    public CustomizeTreeDealer(DisplayMode treeParams, TreeNode treeNode) {
        this(treeParams);
        this.treeNode = treeNode;
    }

    @Override
    public String toString() {
        return CustomizeTreeDealer.class.getName();
    }

    @Override
    public void deal(app.velnolix.TreeNode info, BaseFragmentActivity activity) {
        CustomizeSlot item = (CustomizeSlot) info;
        NavigationDispatcher executor = SessionManager.instance.executor;
        // The pop happens before the switch, so it runs even when the mode matches no case.
        executor.popBackFragment(false);
        // The case number is item.mode less one (BitUtils.ordinal).
        switch (BitUtils.ordinal(item.mode)) {
            case 0:
                executor.showCustomizeImage(activity, this.treeNode, this.treeParams, UploadTarget.TREE_AVATAR_AND_BACKGROUND);
                return;
            case 1:
                executor.showCustomizeImage(activity, this.treeNode, this.treeParams, UploadTarget.TREE_BACKGROUND_AND_AVATAR);
                return;
            case 2:
                executor.showCustomizeImage(activity, this.treeNode, this.treeParams, UploadTarget.TREE_AVATAR_ONLY);
                return;
            case 3:
                executor.pushFragmentController(activity, new CustomizeBackgroundController(this.treeNode));
                return;
            default:
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeSerializable(this.treeParams);
    }

    @Override
    public TreeNode getNode() {
        return this.treeNode;
    }

    @Override
    public void setNode(TreeNode node) {
        this.treeNode = node;
    }
}
