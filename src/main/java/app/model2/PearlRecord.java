/*
 * An event that carries, beside its type string, one tree node and two pearl trees.
 */
package app.model2;

import events.SimpleEvent;

import app.tree.PearlTree;
import app.tree.TreeNode;

public final class PearlRecord extends SimpleEvent
{
	public TreeNode primary;
	public PearlTree secondary;
	public PearlTree tertiary;

	public PearlRecord(String type)
	{
		super(type);
	}
}
