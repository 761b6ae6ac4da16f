/*
 * A RelativeLayout with no behavior of its own beyond the inflation constructor.
 */
package com.lansano.pearldroid.ui.note;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PublishButton extends RelativeLayout {

	public PublishButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
