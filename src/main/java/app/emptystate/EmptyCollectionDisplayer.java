/*
 * Decides which empty state, if any, the current page shows, and keeps a panel for it in the graph
 * layer. onEvent only marks the displayer dirty. refreshEmptyType derives the type from the page,
 * hasContent and emptyReason, then calls update. update applies the result only when dirty. It
 * attaches or detaches at once when the type has just changed, and otherwise defers through a
 * DisplayTask on the animation queue. The attached flag and the panel field change together in
 * addToBelraVo and removeFromBelraVo.
 */
package app.emptystate;

import actions.ActionQueue;
import animation.FadeOut;
import app.assertions.Assertions;
import app.util.BitUtils;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.geometry.Size;
import app.graph.VisualGraph;
import app.tree.PearlTree;
import app.belravo.VisualGraphView;
import events.Event;
import events.Listener;

public final class EmptyCollectionDisplayer implements Listener{

    public boolean hasContent;
    /**
     * A bit field read through BitUtils.ordinal. The results 3 to 7 select the specific network
     * types.
     */
    public int emptyReason;
    public PearlTree page;
    /**
     * size is the viewport, which is also handed to the panel. Its height must exceed 100 for a
     * panel to be shown.
     */
    public Size size, lastSize;
    public Point2 position;
    /**
     * The next attach consumes this flag and fades the new panel in from zero opacity.
     */
    public boolean pendingFadeIn;

    public final VisualGraph context;
	public EmptyType emptyType;
	public EmptyCollectionPanel panel;	
	public boolean attached;
	/**
	 * Set by onEvent and cleared by update, so each batch of tree changes is applied once.
	 */
	public boolean dirty;

    public EmptyCollectionDisplayer(VisualGraph context) {
        this.context = context;
    }

	public void addToBelraVo(){
		// Skips when already attached or when no type applies. The assertions rely on
		// removeFromBelraVo having cleared panel.
		if(attached || emptyType == null) return;
		Assertions.check(!attached);
		Assertions.check(panel == null);
		PearlUtils.toLogString("addToBelraVo");
		this.attached = true;
		// The panel is built with the current type and viewport, placed at position, and attached
		// to the graph layer at index 4.
		this.panel = new EmptyCollectionPanel(this, context, emptyType, size);
		panel.setPosition(position);
		VisualGraphView graphView = context.graphView;
		graphView.graphLayer.attachChild(panel, 4);
		if(pendingFadeIn){
			PearlUtils.toLogString("fadeIn");
			panel.setOpacity(0);
			// The fade goes to 255 over 0.40 and is registered on the panel. The flag is then
			// cleared, so later attaches show the panel at once.
			FadeOut fadeIn = new FadeOut(255, 0.40f);
			panel.registerTouchArea(fadeIn);
			pendingFadeIn = false;
		}
	}

	public void removeFromBelraVo(){
		if(!attached)return;
		PearlUtils.toLogString("removeViewFromBelravo", panel);
		panel.detachSelf(true);
		// The panel is detached and then ended before the reference is dropped.
		panel.end();
		// Cleared so the next addToBelraVo builds a fresh panel.
		panel = null;
		attached = false;
	}

	public void refreshEmptyType() {
		EmptyType last = this.emptyType;
		// The type is cleared first, so when no branch below matches, or page is null, update sees
		// null and hides the panel.
		this.emptyType = null;
		if(page != null){
			// The branches are checked in order, and the first match wins. A childless page with
			// content gets a network type: the default is EMPTY_NETWORK, and the reasons 3 to 7
			// refine it. For example, a reason of 4 gives EMPTY_NETWORK_COMMENTS, and 2 stays
			// EMPTY_NETWORK. After that come invisible, then deleted (a single page), then mine or
			// foreign for other childless pages.
			if(hasContent && page.isChildless()){
				int firstEmptyReason = BitUtils.ordinal(emptyReason);
				this.emptyType = EmptyType.EMPTY_NETWORK;				
				switch (firstEmptyReason) {
					case 3:
						this.emptyType = EmptyType.EMPTY_NETWORK_ADDS;
						break;
		
					case 4:
						this.emptyType = EmptyType.EMPTY_NETWORK_COMMENTS;
						break;
						
					case 5:
						this.emptyType = EmptyType.EMPTY_NETWORK_MSG;
						break;
						
					case 6:
						this.emptyType = EmptyType.EMPTY_NETWORK_SHARE;
						break;
		
					case 7:
						this.emptyType = EmptyType.EMPTY_NETWORK_OTHER;
						break;
				}
			}
			else if(page.isForeignPrivateInvisible()){
				this.emptyType = EmptyType.EMPTY_INVISIBLE;
			}
			else  if(page.isSingle()){
				emptyType = EmptyType.EMPTY_DELETED;
			}
			else if(page.isChildless()){
                if (page.isAuthor()) {
                    emptyType = EmptyType.EMPTY_MINE;
                }
                else {
                    emptyType = EmptyType.EMPTY_FOREIGN;
                }
			}
		}	
		// A changed type forces an immediate attach or detach. An unchanged type goes through the
		// queue.
		update(last != this.emptyType);
	}
	
	public void update(boolean forceUpdate){
		// With no event since the last update, nothing happens, even when forced.
		if(!dirty) return;
		dirty = false;
		PearlUtils.toLogString("update", emptyType);
		
		// For example, a type with a viewport height of 80 takes the hide path.
		if(emptyType != null && size.y > 100){
			if(forceUpdate){
				addToBelraVo();
			}else{
				SessionManager app = SessionManager.instance;
				ActionQueue queue = app.mediaManager.animations;
				new DisplayTask(this, queue, 0).requestAction("EmptyCollectionDisplayer");
			}	
		}else{
			if(forceUpdate){
				removeFromBelraVo();
			}else{
				SessionManager app = SessionManager.instance;
				ActionQueue queue = app.mediaManager.animations;
				new DisplayTask(this, queue, 1).requestAction("EmptyCollectionDisplayer");
			}
		}
	}

	@Override
	public void onEvent(Event event) {
		PearlUtils.logTagged(event, "onTreeChanges");
		dirty = true;
	}
	
		

}
