/*
 * Wraps a tree node with a display depth and an expanded flag, and expands it into child items one
 * level deeper. Children come from the node's loaded descendants when those are available and from
 * its hierarchy otherwise. Items compare equal by node identity, with the hash taken from the
 * node.
 */
package app.nodeview;

import app.database.PearlUtils;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;

import java.util.ArrayList;

public final class TreeNodeItem
{
    public final PearlTree node;

    public int depth;

    public boolean expanded;


    public TreeNodeItem( final PearlTree node, final int depth )
    {
        this.node = node;
        this.depth = depth;

    }

    public ArrayList< TreeNodeItem > getChildItems( )
    {
        final ArrayList< PearlTree > rawChildren = collectChildNodes( );

        PearlUtils.toLogString( "item", this, "has children", rawChildren );

        // Example: an item at depth 2 yields children at depth 3, whichever source supplied them.
        final int childDepth = depth + 1;
        final ArrayList< TreeNodeItem > out = new ArrayList< >( );

        for( final PearlTree rawChild : rawChildren )
        {
            out.add( new TreeNodeItem( rawChild, childDepth ) );
        }

        return out;
    }


    public ArrayList< PearlTree > collectChildNodes( )
    {
        final ArrayList< PearlTree > rawChildren;
        if( node.isChildrenLoaded( ) )
        {
            PearlUtils.toLogString( "using pearl descendants" );
            rawChildren = new ArrayList< >( );

            // Only descendants that are a PositionedItem contribute, each as the tree it holds;
            // all others are dropped.
            for( final TreeNode item : node.getRootNode( ).getAllDescendants( ) )
            {
                if( item instanceof PositionedItem )
                {
                    rawChildren.add( ( (PositionedItem)item ).getTree( ) );
                }
            }
        }

        else
        {
            PearlUtils.toLogString( "using tree hierarchy node" );
            // Used until the node reports its children as loaded.
            rawChildren = node.getHierarchy( ).getChildNotes( false );
        }

        return rawChildren;
    }

    @Override
    public boolean equals( final Object o )
    {
        if( o == this )
        {
            return true;
        }



            if( ( o != null ) && ( o.getClass( ) == TreeNodeItem.class ) )
            {
                final TreeNodeItem other = (TreeNodeItem)o;
                // Reference comparison: two items wrapping the same node are equal whatever their
                // depth or expanded state, which matches hashCode.
                if( this.node == other.node )
                {
                    return true;
                }
            }

            return false;

    }

    @Override
    public int hashCode( )
    {
        return this.node.hashCode( );
    }

    @Override
    public String toString( )
    {
        return TreeNodeItem.class.getName( );
    }
}
