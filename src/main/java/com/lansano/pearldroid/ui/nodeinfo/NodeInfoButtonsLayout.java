/*
 * Lays out the node info buttons in a row, and when their natural widths do not fit, it lets the
 * source and author buttons share the leftover width and cut off their text. onMeasure first
 * measures every visible child with no limit and adds its horizontal margins. It compares that sum
 * with the width left after padding, and only then runs the normal LinearLayout measurement, with
 * the button params possibly changed.
 */
package com.lansano.pearldroid.ui.nodeinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.util.log.Logger;

public final class NodeInfoButtonsLayout extends LinearLayout {

	public NodeInfoButtonsLayout(Context context) {
		super(context);
	}

	public NodeInfoButtonsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * LinearLayout's three-argument constructor exists only from Honeycomb on, hence the TargetApi
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public NodeInfoButtonsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// cap button width to parent width
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int childCount = getChildCount();
		int nodeWidth = 0;
		// UNSPECIFIED lets each child report its full natural width, ignoring the width its layout
		// params ask for.
		int childMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(childMeasureSpec, childMeasureSpec);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				nodeWidth += childWidth;
			}
		}
		// Example: 300 px available and children of 120, 100 and 140 px (margins included) sum to
		// 360, so both buttons get capped.
		boolean capButtonsWidth = nodeWidth > availableWidth;
		if(capButtonsWidth){
			Logger.debug("trying to cap source and author button size");
			capButtonWidth((Button)findViewById(R.id.node_info_source));
			capButtonWidth((Button)findViewById(R.id.node_info_author_button));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Width 0 with weight 1 makes LinearLayout split the remaining space between the two buttons,
	 * and END ellipsizing trims their text. The params are not restored here, so the cap stays for
	 * later passes.
	 */
	private static void capButtonWidth(Button v){
		if (v.getVisibility() != View.GONE) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
			params.width = 0;
			params.weight = 1;
			v.setLayoutParams(params);
			v.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
}
