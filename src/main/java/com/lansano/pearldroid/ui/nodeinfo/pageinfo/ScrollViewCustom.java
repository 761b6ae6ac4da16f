/*
 * A ScrollView that blocks focus for all of its descendants, so no child can take focus and move
 * the scroll position.
 */
package com.lansano.pearldroid.ui.nodeinfo.pageinfo;

import android.view.ViewGroup;
import android.widget.ScrollView;

public final class ScrollViewCustom extends ScrollView{
	   
	public ScrollViewCustom(android.content.Context context, android.util.AttributeSet attrs){
        super(context, attrs);        
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
