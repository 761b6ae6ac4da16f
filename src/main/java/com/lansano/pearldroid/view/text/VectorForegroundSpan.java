/*
 * Foreground colour span that also carries a path string in the public vectorPath field.
 */
package com.lansano.pearldroid.view.text;

import android.text.style.ForegroundColorSpan;

public class VectorForegroundSpan  extends ForegroundColorSpan {


	public String vectorPath;
	  public VectorForegroundSpan(int color, String path)
	  {
	    super(color);
	    this.vectorPath = path;
	  }
}
