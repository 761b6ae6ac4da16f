package ui.pager;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.q_2;

import com.lansano.view.PTViewPager;

/**
 * Base class providing the adapter to populate pages inside of
 * a PTViewPager.
 */
public abstract class PagerAdapter {
    /**
     * Final and created with the adapter, so observers registered on it stay attached for the
     * adapter's whole life.
     */
    public final DataSetObservable observable = new DataSetObservable();

    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    /**
     * Return true if the given view belongs to the given page object.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Called with the containing PTViewPager when the shown pages are updated.
     *
     * @param container The containing View in which the page will be shown.
     */
    public abstract void startUpdate(PTViewPager container);

    /**
     * Create the page for the given position.
     */
    public abstract q_2 instantiateItem(PTViewPager container, int position);

    /**
     * Remove the page at the given position.
     */
    public abstract void destroyItem(int position, Object view);

    /**
     * Abstract like the rest of this class; subclasses supply every method except getItemPosition.
     */
    public abstract void finishUpdate(Object container);

    public abstract void notifyDataSetChanged();

    /**
     * Return a Parcelable representing the current state of the adapter.  This
     * will be restored later by a call to {@link #restoreState(Parcelable, ClassLoader)}.
     */
    public abstract Parcelable saveState();

    /**
     * Restore a previously saved state.  The state you receive must be one you
     * previously returned from {@link #saveState()}, and the loader can be used to
     * instantiate any classes referenced in the state.
     *
     * @param state  The state being restored.
     * @param loader The class loader that should be used to instantiate any
     *               custom classes contained in the saved state.
     * @see #saveState()
     */
    public abstract void restoreState(Parcelable state, ClassLoader loader);

    /**
     * The only method with a body. By default every object, null included, gets -1, so pages look
     * alike unless a subclass overrides it.
     */
    public int getItemPosition(Object object) {
        return -1;
    }
}
