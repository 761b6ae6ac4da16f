/*
 * Places a vertical shadow sprite in a grid row of pearls to mark a drop position.
 * updateSeparator(true, target) builds the sprite, or rebuilds it when the pearl size changed,
 * attaches it to the graph layer and positions it after the target's preceding pearl. Calling it
 * with false, or for a row with no pearls, hides any existing sprite. hide also detaches the
 * sprite.
 */
package app.drag;

import app.gesture.InteractionManager;
import app.graph.VisualGraph;
import app.graphics.Entity;
import app.pearl.layout.PearlDropTarget;
import app.pearl.layout.PearlLayout;
import app.pearl.layout.PearlRow;
import app.sprite.SpriteUtils;
import app.sprite2.BitmapSprite;
import scene.section.ControllerNode;
import ui.FragmentHost;

public final class SectionSeparatorController
{
    public InteractionManager host;
    public int sectionIndex;
    public PearlRow sectionData;
    public ControllerNode section;
	public boolean visible;
	public BitmapSprite separatorView;

	public final void hide()
	{
		updateSeparator( false, null);
		final Entity view = separatorView;
		if( view != null )
		{
			view.detachSelf( true );
		}
	}

	public final void updateSeparator( boolean visible, PearlDropTarget target )
	{
		final VisualGraph owner = host.context;
		if( this.visible != visible )
		{
			this.visible = visible;
		}

		final Entity view;
		// target is read only when visible is true, which lets hide pass null.
		if( visible && target.row.rowPearls.size() != 0 )
		{
			final PearlLayout treeLayout = owner.treeLayout;
			final float viewHeight = owner.view.getScale().y;
			final int viewWidth = treeLayout.viewWidth();
			final float pearlHeightFor = treeLayout.pearlHeightFor( viewWidth );
			final int columnCountFor = PearlLayout.columnCountFor( viewWidth, pearlHeightFor );
			// Each grid cell is the pearl height plus 13 %, and the sprite is shifted back by half
			// of that gap; a pearl height of 100 gives a cell of 113 and a halfGap of 6.5.
			final float cellSize = pearlHeightFor * 1.13f;
			final float halfGap = pearlHeightFor * 0.13f * 0.5f;
			// rebuild the separator sprite when the pearl size has changed
			if( separatorView == null || (int)separatorView.getScale().x != (int)( 2.0f * SpriteUtils.shadowRadius + pearlHeightFor) )
			{
				if( separatorView != null )
				{
					separatorView.detachSelf( true );
				}
				separatorView = null;
				separatorView = BitmapSprite.createFromBitmap( SpriteUtils.createShadowBitmap( pearlHeightFor ), "section_separator_vertical" + pearlHeightFor );
				owner.view.graphLayer.attachChild( separatorView, 4 );
			}
			final FragmentHost gridPosition = treeLayout.gridPositionOf( target.precedingIndex );
			final int column = gridPosition.column;
			// When the preceding pearl is in the last column and the head pearl is not the next
			// pearl, the separator moves to the start of the next row. Example: with 4 columns and
			// the preceding pearl at column 3, row 1, x is sideMargin - halfGap and y uses row 2.
			if( target.headPearl != target.nextPearl && column + 1 == columnCountFor )
			{
				// y is measured down from the view height: the height minus half a pearl, the
				// row's cell offset and the row's topOffset.
				separatorView.setPosition( treeLayout.sideMargin() - halfGap, viewHeight - (pearlHeightFor * 0.5f + ((gridPosition.row + 1) * cellSize + target.row.topOffset)) );
			}
			else
			{
				separatorView.setPosition( (column + 1) * cellSize + treeLayout.sideMargin() - halfGap, viewHeight - (pearlHeightFor * 0.5f + (gridPosition.row * cellSize + target.row.topOffset)) );
			}
			// The sprite is turned 90° and both of its matrices are marked dirty after these
			// direct field writes.
			separatorView.rotation = 90.0f;
			separatorView.localMatrixDirty = true;
			separatorView.glMatrixDirty = true;
			view = separatorView;
		}
		else
		{
			view = separatorView;
			if( view == null )
				return;
		}
		// The view is shown only when it was positioned above, otherwise it is hidden.
		view.setVisible( visible && target.row.rowPearls.size() != 0 );
	}
}
