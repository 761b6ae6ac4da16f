/*
 * Builds the two-item tree customization menu, whose items and root label depend on the
 * CustomizeKind given to the constructor. For CUSTOMIZE_BACKGROUND it offers a background slot (4)
 * and a tree slot (2); for any other kind it offers an avatar slot (3) and a tree slot (1).
 * CustomizeTreeDealer turns each of these modes into a different screen. getItems rebuilds the
 * list on every call, and treeNode is held for NodeHolder callers but not written to a parcel.
 */
package com.lansano.pearldroid.ui.velnolix.customizetree;

import app.customize2.CustomizeKind;
import app.customize2.CustomizeSlot;
import icons.ItemIcon;
import app.parcel.TypedParcelCreator;
import app.velnolix.NodeHolder;
import app.tree.TreeNode;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import java.util.ArrayList;
import java.util.List;

public final class CustomizeTreeModel extends StarModelBase<CustomizeKind> implements NodeHolder {
    public static final Parcelable.Creator<CustomizeTreeModel> CREATOR = new TypedParcelCreator(10);
    public final CustomizeKind customizeType;
    /**
     * Filled by addItems in the constructor, then cleared and refilled by getItems, so callers
     * always receive this same list instance.
     */
    public final ArrayList items = new ArrayList();
    public TreeNode treeNode;

    public CustomizeTreeModel(CustomizeKind customizeType) {
        this.customizeType = customizeType;
        addItems();
    }

    public CustomizeTreeModel(CustomizeKind customizeType, TreeNode treeNode) {
        this(customizeType);
        this.treeNode = treeNode;
    }

    /**
     * Appends without clearing, so calling it twice on its own would double the entries; getItems
     * clears the list first for that reason.
     */
    public final void addItems() {
        if (this.customizeType == CustomizeKind.CUSTOMIZE_BACKGROUND) {
            this.items.add(new CustomizeSlot(4, this.customizeType, 2131625225, ItemIcon.CUSTOMIZE_BACKGROUND));
            this.items.add(new CustomizeSlot(2, this.customizeType, 2131625224, ItemIcon.CUSTOMIZE_TREE));
            return;
        }
        this.items.add(new CustomizeSlot(3, this.customizeType, 2131625227, ItemIcon.CUSTOMIZE_AVATAR));
        // Both branches give the tree slot the same label value; only its mode (1 or 2) tells the
        // dealer which order of avatar and background to use.
        this.items.add(new CustomizeSlot(1, this.customizeType, 2131625224, ItemIcon.CUSTOMIZE_TREE));
    }

    @Override
    public String toString() {
        return CustomizeTreeModel.class.getName();
    }

    @Override
    public boolean accepts(app.velnolix.TreeNode node) {
        return true;
    }

    @Override
    public List getItems() {
        // Clearing before addItems keeps the list at exactly two entries, however often getItems
        // is called.
        this.items.clear();
        addItems();
        return this.items;
    }

    @Override
    public app.velnolix.TreeNode createRoot() {
        // The same kind test as in addItems picks the root label, so the root and its items always
        // match.
        if (this.customizeType == CustomizeKind.CUSTOMIZE_BACKGROUND) {
            return new app.velnolix.TreeNode(this.customizeType, null, 2131625226, -1, 2131625226, null);
        }
        return new app.velnolix.TreeNode(this.customizeType, null, 2131625228, -1, 2131625228, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeSerializable(this.customizeType);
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
