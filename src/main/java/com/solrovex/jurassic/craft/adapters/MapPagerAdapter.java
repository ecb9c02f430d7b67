/*
 * Supplies the pages of a map screen's ViewPager: a MapFragment at position 0 and a
 * MapGuideFragment at position 1. Titles come from the header list passed in. Every page the pager
 * instantiates is kept in a SparseArray as a weak reference and removed when the page is
 * destroyed. getFragment can then return the fragment currently shown at a position without
 * holding it in memory.
 */
package com.solrovex.jurassic.craft.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solrovex.jurassic.craft.myfragments.MapFragment;
import com.solrovex.jurassic.craft.myfragments.MapGuideFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MapPagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<WeakReference<Fragment>>();
    private ArrayList<String> mTabHeader;

    public MapPagerAdapter(FragmentManager fm, ArrayList<String> tabHeader) {
        super(fm);
        mTabHeader = tabHeader;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MapFragment();
            case 1:
                return new MapGuideFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mTabHeader.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment may come back restored from saved state rather than from getItem, so it is
        // recorded here, after super has resolved either case.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        instantiatedFragments.put(position, new WeakReference<Fragment>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the entry so a destroyed page is no longer reachable through getFragment.
        instantiatedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Nullable
    public Fragment getFragment(int position) {
        // A missing entry and a collected fragment both give null, so callers must check the
        // result.
        final WeakReference<Fragment> wr = instantiatedFragments.get(position);
        if (wr != null) {
            return wr.get();
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabHeader.get(position);
    }
}
