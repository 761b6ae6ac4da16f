/*
 * Feeds five SlideshowPageFragment pages to a PTViewPager by queuing fragment operations in one
 * BackStackRecord, created on first need. Each page is tagged from the pager id and its position,
 * so an existing fragment is found and re-attached rather than rebuilt. finishUpdate moves the
 * primary flags to the newly shown fragment. notifyDataSetChanged runs the pending record at once
 * and then drops it, so the next update starts a fresh one.
 */
package app.welcome;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.pager.PagerAdapter;

import com.lansano.view.PTViewPager;

import java.util.Collections;
import java.util.HashMap;

public final class SlideshowPagerAdapter extends PagerAdapter {
    public final FragmentManager fragmentManager;
    /**
     * Pending record shared by instantiateItem, destroyItem and notifyDataSetChanged; null means
     * nothing is queued.
     */
    public BackStackRecord curTransaction = null;
    public Fragment currentPrimary = null;

    public SlideshowPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        // Must equal the size of SlideshowPageFragment.slides, which that class's static block
        // checks to be five.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).I == view;
    }

    @Override
    public Fragment instantiateItem(PTViewPager container, int position) {
        if (curTransaction == null) {
            curTransaction = new BackStackRecord(fragmentManager);
        }

        long itemId = position;

        // For pager id 42 and position 3 the tag is android:switcher:42:3.
        final String tag = "android:switcher:" + container.getId() + ":" + itemId;
        Fragment fragment = fragmentManager.y(tag);
        if (fragment != null) {
            BackStackRecord current = curTransaction;
            // re-attach the fragment that already exists for this page
            current.addOp(new FragmentTransaction.Op(7, fragment));
        } else {
            fragment = new SlideshowPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("SLIDE_INDEX", position);
            // The position reaches the fragment as SLIDE_INDEX, which its onCreateView uses to
            // pick the slide.
            fragment.W(bundle);
            curTransaction.doAddOp(container.getId(),
                    fragment,
                    "android:switcher:" + container.getId() + ":" + itemId, 1);
        }
        // New or re-attached pages start with false for both X and Y; only finishUpdate sets them
        // to true.
        if (fragment != currentPrimary) {
            fragment.X(false);
            fragment.Y(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (curTransaction == null) {
            curTransaction = new BackStackRecord(fragmentManager);
        }
        curTransaction.e((Fragment) object);
        // Clearing currentPrimary keeps finishUpdate from calling X and Y on a removed fragment.
        if (fragment.equals(currentPrimary)) {
            currentPrimary = null;
        }
    }

    @Override
    public void startUpdate(PTViewPager container) {
        // The page tags embed the pager id, so a pager whose id is -1 is rejected here.
        if (container.getId() == -1) {
            throw new IllegalStateException(
                    "ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void finishUpdate(Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.X(false);
                currentPrimary.Y(false);
            }
            fragment.X(true);
            fragment.Y(true);
            currentPrimary = fragment;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        BackStackRecord t = curTransaction;
        if (t != null) {
            // Guards against re-entry while a commit runs; the finally below resets it even when a
            // step throws.
            if (!updating) {
                try {
                    updating = true;
                    if (t.mAddToBackStack) {
                        throw new IllegalStateException(
                                "This transaction is already being added to the back stack");
                    }
                    t.mAllowAddToBackStack = false;
                    // commit the pending transaction right away, allowing state loss
                    FragmentManager manager = t.mManager;
                    // When n is null or A is true none of these steps run, yet curTransaction is
                    // still cleared below, so the queued operations are discarded.
                    if (manager.n != null && !manager.A) {
                        manager.t(true);
                        t.generateOps(manager.C, manager.D);
                        manager.b = true;
                        try {
                            manager.O(manager.C, manager.D);
                        } finally {
                            manager.d();
                        }
                        manager.Y();
                        manager.p();
                        ((HashMap) manager.c.third).values().removeAll(Collections.singleton(null));
                    }
                } finally {
                    updating = false;
                }
            }
            curTransaction = null;
        }
    }

    public boolean updating;
}
