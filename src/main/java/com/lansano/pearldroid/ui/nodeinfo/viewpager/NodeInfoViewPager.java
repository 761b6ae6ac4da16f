/*
 * A PTViewPager that survives state it cannot restore and records horizontal touch positions:
 * startX at the first move of a drag and releaseX when the finger lifts. The value -1 in lastX
 * marks that no drag is being tracked.
 */
package com.lansano.pearldroid.ui.nodeinfo.viewpager;

import app.database.PearlUtils;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lansano.view.PTViewPager;

public final class NodeInfoViewPager extends PTViewPager{
	
	public float startX = -1;
	public float lastX = -1;
	public float releaseX;

	public NodeInfoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
    public final void onRestoreInstanceState(Parcelable state) 
    {
        try{
            super.onRestoreInstanceState(state);
        }catch(IllegalStateException e){
        	PearlUtils.toLogString("unable to restore view pager state, an element must have been moved");  
        }
    }
	@Override
	public final boolean onTouchEvent(final MotionEvent ev){
		int action=ev.getAction();
		if (action==MotionEvent.ACTION_MOVE){
			// Only the first move after a reset records a position; lastX is not updated
			// afterwards, so it works only as a "drag started" marker.
			if (lastX == -1){
				lastX =  ev.getX();
				startX = lastX;
			}
		}
		else if (action==MotionEvent.ACTION_UP){
			releaseX = ev.getX();
			// Reset on up or cancel so the next drag records a fresh startX; startX itself keeps
			// its old value.
			lastX = -1;
		}
		else if (action==MotionEvent.ACTION_CANCEL){
			lastX = -1;
		}
		return super.onTouchEvent(ev);	
	}
	
	public void setScrollEnabled(boolean enabled)
	{
	}
}
