/*
 * Adapts a fixed list of fragments to a pager: c returns the list size, and k casts the element at
 * the given position to Fragment.
 */
package app.help;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.L_2;

import java.util.ArrayList;

public final class HelpPagerAdapter extends L_2 {
    public final ArrayList fragments;

    public HelpPagerAdapter(FragmentManager fragmentManager, ArrayList arrayList) {
        super(fragmentManager);
        // The list is stored by reference, not copied.
        this.fragments = arrayList;
    }

    @Override
    public final int c() {
        return this.fragments.size();
    }

    @Override
    public final Fragment k(int i) {
        return (Fragment) this.fragments.get(i);
    }
}
