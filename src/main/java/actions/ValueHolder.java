/*
 * Animation callback that, when an animation ends, removes its counts object from the owner's map;
 * the no-argument form starts with a fresh SparseIntArray and DefaultOwner.instance.
 */
package actions;

import android.util.SparseIntArray;

import app.animation2.AnimationCallback;

import owners.DefaultOwner;

import holders.OwnerHolder;

public final class ValueHolder implements AnimationCallback {
	public final Object counts;
	public final Object owner;

	public ValueHolder() {
		counts = new SparseIntArray();
		owner = DefaultOwner.instance;
	}

	@Override
	public final void onAnimationEnd() {
		((OwnerHolder)owner).map.remove(counts);
	}

	public ValueHolder(OwnerHolder owner, Object counts) {
		this.owner = owner;
		this.counts = counts;
	}
}
