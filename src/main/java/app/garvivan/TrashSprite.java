/*
 * Trash button that opens the trash screen at its centre when tapped and shows an empty or full
 * can. setTrashEmpty rebuilds the frames only when the state really changes. getFrameResId picks
 * among eight drawables by layout mode, fill state and excitement.
 */
package app.garvivan;

import com.lansano.pearldroid.R;

import app.callbacks.DeckView;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.activity.BaseFragmentActivity;
import app.ui.ViewUtils;

import com.lansano.pearldroid.ui.velnolix.trash.TrashDealer;
import com.lansano.pearldroid.ui.velnolix.trash.TrashModel;

public final class TrashSprite extends BaseStarSprite 
{
	/**
	 * The field starts false, so a new sprite picks the full-can drawables until told otherwise.
	 */
	public boolean trashEmpty;
	
	public TrashSprite(DeckView manager) 
	{
		super(manager);
	}

	@Override
	public final boolean isTouchable() 
	{
		return true;
	}

	@Override
	public final void onTapped() 
	{
		performTrashTap();
	}

	private void performTrashTap() {
		SessionManager manager = SessionManager.instance;
		BaseFragmentActivity activity = manager.currentActivity;
		manager.executor.showVelnoLix(
			activity,

			new TrashModel(),

			new TrashDealer(),
			
			convertLocalToScreenCoordinates(this.getCenter()),
			false
		);
	}

	@Override
	public final String getFrameName() 
	{
		return "Trash";
	}

	@Override
	public final int getFrameResId(boolean isExcited) 
	{	    
		// useScaledOffset switches to the trash_ set of drawables; otherwise the trashcan set is
		// used.
		if(ViewUtils.useScaledOffset) {
			return (trashEmpty) 
					?(isExcited ? R.drawable.trash_empty_excite :R.drawable.trash_empty)
					:(isExcited ? R.drawable.trash_full_excite :R.drawable.trash_full);
	    }
	
		return (trashEmpty) 
			? (isExcited ?R.drawable.trashcan_empty_excite :R.drawable.trashcan) 
			: (isExcited ? R.drawable.trashcan_full_excite :R.drawable.trashcan_full);
	}
	
	public final void setTrashEmpty(boolean isEmpty) 
	{
		// An unchanged value returns early, which avoids a needless frame rebuild.
		if (trashEmpty != isEmpty) 
		{
			PearlUtils.toLogString("setting isTrashEmpty :", isEmpty);
			this.trashEmpty = isEmpty;
			initFrames();
		}
	}
}
