// Stand-in for androidx.fragment.app.FragmentPagerAdapter (obfuscated name): each page is a
// fragment from k(position), added to the pager under "android:switcher:<pager id>:<position>",
// detached when its page goes and attached again when it comes back. As in the app's other pager
// adapter, finishUpdate sets the primary page and notifyDataSetChanged commits the update.
package androidx.fragment.app;

import android.os.Parcelable;
import android.view.View;

import com.lansano.view.PTViewPager;

import ui.pager.PagerAdapter;

public abstract class L_2 extends PagerAdapter {
	private final FragmentManager manager;
	private BackStackRecord transaction;
	private q_2 primary;

	public L_2(FragmentManager manager) {
		this.manager = manager;
	}

	/** getCount */
	public abstract int c();

	/** getItem */
	public abstract Fragment k(int position);

	/** getItemPosition */
	public int d(Object object) {
		return -1;
	}

	@Override
	public final int getCount() {
		return c();
	}

	@Override
	public final int getItemPosition(Object object) {
		return d(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((q_2) object).I == view;
	}

	@Override
	public void startUpdate(PTViewPager container) {
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	/** instantiateItem */
	public Fragment e(PTViewPager container, int position) {
		if (transaction == null) {
			transaction = new BackStackRecord(manager);
		}
		String tag = "android:switcher:" + container.getId() + ":" + position;
		q_2 fragment = manager.<q_2>y(tag);
		if (fragment != null) {
			transaction.addOp(new FragmentTransaction.Op(FragmentTransaction.OP_ATTACH, fragment));
		} else {
			fragment = k(position);
			transaction.doAddOp(container.getId(), fragment, tag, FragmentTransaction.OP_ADD);
		}
		if (fragment != primary) {
			fragment.X(false);
			fragment.Y(false);
		}
		return (Fragment) fragment;
	}

	@Override
	public final q_2 instantiateItem(PTViewPager container, int position) {
		return e(container, position);
	}

	@Override
	public void destroyItem(int position, Object object) {
		if (transaction == null) {
			transaction = new BackStackRecord(manager);
		}
		transaction.e((q_2) object);
		if (object == primary) {
			primary = null;
		}
	}

	/** setPrimaryItem: the given page becomes the one with its menu and user hint shown. */
	@Override
	public void finishUpdate(Object object) {
		q_2 fragment = (q_2) object;
		if (fragment != null && fragment != primary) {
			if (primary != null) {
				primary.X(false);
				primary.Y(false);
			}
			fragment.X(true);
			fragment.Y(true);
			primary = fragment;
		}
	}

	/** The end of an update, as the pager calls it: the pending transaction runs now. */
	@Override
	public void notifyDataSetChanged() {
		if (transaction != null) {
			BackStackRecord pending = transaction;
			transaction = null;
			pending.mAllowAddToBackStack = false;
			pending.d(true);
			manager.executePendingTransactions();
		}
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
