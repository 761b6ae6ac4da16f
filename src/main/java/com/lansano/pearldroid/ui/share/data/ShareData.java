/*
 * Parcelable share payload whose createController yields the value the share activities display.
 */
package com.lansano.pearldroid.ui.share.data;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.media.session.a_2;

@SuppressLint("ParcelCreator")
public interface ShareData extends Parcelable {
	a_2 createController();
}
