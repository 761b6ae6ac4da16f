/*
 * Runnable posted for a MoveSectionInteractor; taskId picks the action. Id 0 removes the selected
 * node through the tree controller when it has content. Any other id hides and detaches the host
 * section's separator, activates the hover state, clears the tail section's excited flag and fades
 * the active section over 0.15 s through the owner's animation queue.
 */
package app.drag;

import app.anim.AnimationQueue;

import app.database.PearlUtils;
import app.graphics.Entity;
import app.render.alpha.OpacityNode;
import app.animation2.NodeAnimator;
import animation.FadeOut;
import scene.section.FollowerSection;
import scene.section.SectionNode;

public final class DragTimerTask implements Runnable
{
    public final int taskId;

    public final MoveSectionInteractor owner;

	public DragTimerTask( MoveSectionInteractor owner, int taskId )
	{
		this.taskId = taskId;
        this.owner = owner;

	}

	@Override
    public void run()
    {
        switch( this.taskId )
        {
			case 0:
				// Content is checked when the task runs, so a selection already emptied by then is
				// left in place.
				if( owner.selection.content != null )
				{
					PearlUtils.toLogString( "deleting section after pearls (with warning)", owner.selection );
					owner.treeController.removeNode( owner.selection, true, true );
				}
                break;

        	default:
        		final AnimationQueue animator = owner.animationQueue;

			    final SectionNode selection = owner.selection;
			    // The host's separatorSection is set to null so later checks see no separator.
			    if( selection != null && selection.getHostSection() != null )
                {
                    final FollowerSection hostSection = owner.selection.getHostSection();
                    final Entity separatorSection = hostSection.separatorSection;
                    if( separatorSection != null )
                    {
                        separatorSection.visible = false;
                        separatorSection.detachSelf( true );
                        hostSection.separatorSection = null;
                    }
                }

	            // The hover state is activated whether or not the selection had a host section.
	            owner.hoverState.active = ( true );


                SectionNode section = owner.selection;
                if( (section.getHostSection() != null ? section.getHostSection().tailSection : null) != null )
                {
	                SectionNode section2 = owner.selection;
	                (section2.getHostSection() != null ? section2.getHostSection().tailSection : null).setExcited(false);
                }

		        if( owner.selection.getHostSection() != null )
		        {
			        final OpacityNode fadeTarget = owner.selection.getHostSection().activeSection;
			        if( fadeTarget != null )
			        {
				        final NodeAnimator nodeAnimator = new NodeAnimator( fadeTarget, 0.15f, null );
				        nodeAnimator.addAction( new FadeOut( 255, 0.15f ), fadeTarget );
				        animator.add( nodeAnimator, fadeTarget );
				        animator.start();
			        }
		        }
		        break;
        }

    }
}
