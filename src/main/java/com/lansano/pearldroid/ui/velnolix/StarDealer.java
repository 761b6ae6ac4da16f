package com.lansano.pearldroid.ui.velnolix;

import app.velnolix.TreeNode;

import app.activity.BaseFragmentActivity;

import controller.Controllable;

import android.os.Parcelable;

/**
 * Acts on a selected node. Unless overridden, it is never ready, and reset and release do nothing.
 */
public abstract class StarDealer<T> implements Parcelable, Controllable {

	public abstract void deal(TreeNode dealt, BaseFragmentActivity host);

	/** Acts on the node picked in the star displayer, as deal. */
	public final void handle(TreeNode picked, BaseFragmentActivity host) {
		deal(picked, host);
	}

	@Override
	public boolean isReady() {
		return false;
	}
	
	public void reset() {}

	public void release() {
	}

}
