/*
 * Supplies the pages of an addon screen's ViewPager: an AddonFragment at position 0 and an
 * AddonGuideFragment at position 1. Tab titles come from the header list given to the constructor.
 * Each page the pager instantiates is recorded in a SparseArray of weak references and dropped in
 * destroyItem. This lets getFragment reach the live fragment at a position without keeping it from
 * being garbage-collected.
 */
package com.solrovex.jurassic.craft.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solrovex.jurassic.craft.myfragments.AddonFragment;
import com.solrovex.jurassic.craft.myfragments.AddonGuideFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AddonPagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<WeakReference<Fragment>>();
    private ArrayList<String> mTabHeader;

    public AddonPagerAdapter(FragmentManager fm, ArrayList<String> tabHeader) {
        super(fm);
        mTabHeader = tabHeader;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AddonFragment();
            case 1:
                return new AddonGuideFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mTabHeader.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem may return a fragment restored from saved state without calling
        // getItem, so the reference is recorded here, where both cases pass.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        instantiatedFragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clears the entry so getFragment stops returning a page the pager has released.
        instantiatedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Nullable
    public Fragment getFragment(int position) {
        // Returns null both when no page is recorded at this position and when the weakly held
        // fragment has been collected.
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
