/*
 * A node in a selectable tree. Each node holds a key, a value, span limits (min, max, step), a
 * factory palette pair, an optional type, and child nodes. Static lists hold the palette pairs:
 * nine in allTypes and two in inlineTypes. findChild searches the direct children by key.
 * isComplete recurses through the children, and getSelectedChildren returns the direct children
 * that are complete.
 */
package app.velnolix;

import android.content.Context;

import app.sprite2.ResourcePair;
import app.sprite2.ThemePalettes;
import capture.AddItem;

import java.util.ArrayList;

public class TreeNode {

	public static final ArrayList<ResourcePair> allTypes;
	public static final ArrayList<ResourcePair> inlineTypes;
	public ResourcePair type;
	
	public final ArrayList<TreeNode> children = new ArrayList<TreeNode>();
	public final ArrayList<TreeNode> selected = new ArrayList<TreeNode>();
	public final ResourcePair factory;
	public int depth;
	public final Object key;
	public final Object value;
	public final int minSpan;
	public final int maxSpan;
	public final int spanStep;

	static {
		allTypes = new ArrayList<ResourcePair>();
		inlineTypes = new ArrayList<ResourcePair>();
		inlineTypes.add(ThemePalettes.PRIMARY_PALETTE);
		inlineTypes.add(ThemePalettes.DARK_PALETTE);
		allTypes.add(ThemePalettes.PRIMARY_PALETTE);
		allTypes.add(ThemePalettes.SECONDARY_PALETTE);
		allTypes.add(ThemePalettes.DARK_PALETTE);
		allTypes.add(ThemePalettes.ACCENT_PALETTE);
		allTypes.add(ThemePalettes.LIGHT_PALETTE);
		allTypes.add(ThemePalettes.WARM_PALETTE);
		allTypes.add(ThemePalettes.COOL_PALETTE);
		allTypes.add(ThemePalettes.NEUTRAL_PALETTE);
		allTypes.add(ThemePalettes.MUTED_PALETTE);
	}
	
	public TreeNode(Object key, Object value, int minSpan, int maxSpan, int spanStep, ResourcePair factory) {
		this.key = key;
		this.minSpan = minSpan;
		this.maxSpan = maxSpan;
		this.spanStep = spanStep;
		this.value = value;
		this.factory = factory;
	}
	
	/**
	 * AddItem instances report false here; every other node is expandable.
	 */
	public boolean isExpandable() {
		return !(this instanceof AddItem);
	}

	public final TreeNode findChild(Object key) {
		for (TreeNode node : children) {
			// Calling this with a null key throws. Children whose key is null simply never match,
			// and the first matching child wins if keys repeat.
			if (key.equals(node.key)) {
				return node;
			}
		}
		return null;
	}

	public final ArrayList<TreeNode> getSelectedChildren() {
		// A new list is built on every call, so callers may change it freely.
		ArrayList<TreeNode> result = new ArrayList<TreeNode>();
		for (TreeNode node : children) {
			if (node.isComplete()) {
				result.add(node);
			}
		}
		return result;
	}
	
	/**
	 * A node with no children is complete, an AddItem is never complete, and a node is incomplete
	 * if any descendant is. For example, a parent whose only child is an AddItem is not complete.
	 */
	public boolean isComplete() {
		if (isExpandable()) {
			for (TreeNode child : children) {
				if (!child.isComplete()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public boolean isAvailable(Context context) {
		return true;
	}

	@Override
	public String toString() {
		// Returns only the class name, not the key or value.
		return getClass().getName();
	}
}
