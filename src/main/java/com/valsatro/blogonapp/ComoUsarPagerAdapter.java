/*
 * Feeds a ViewPager from a list of fragments passed in at construction. The pager asks getCount
 * for the number of pages and getItem for the fragment at each index.
 */
package com.valsatro.blogonapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the intro, one per fragment of the given list, in list order.
 */
public class ComoUsarPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> _fragments;

	public ComoUsarPagerAdapter(FragmentManager fm, List<Fragment> pFragments) {
		super(fm);
		_fragments = pFragments;
	}

	@Override
	public Fragment getItem(int position) {
		// position runs from 0 to getCount() - 1, so it always falls inside the list.
		return _fragments.get(position);
	}

	@Override
	public int getCount() {
		return _fragments.size();
	}
}
