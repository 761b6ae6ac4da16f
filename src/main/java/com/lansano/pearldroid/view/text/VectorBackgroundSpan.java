/*
 * Background colour span that also carries a path string in the public vectorPath field.
 */
package com.lansano.pearldroid.view.text;

import android.text.style.BackgroundColorSpan;

public class VectorBackgroundSpan  extends BackgroundColorSpan {


	public String vectorPath;
	  public VectorBackgroundSpan(int color, String path)
	  {
	    super(color);
	    this.vectorPath = path;
	  }
}
