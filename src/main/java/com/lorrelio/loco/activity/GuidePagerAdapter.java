/*
 * Serves guide fragments from a fixed list to a ViewPager, one page per list element.
 */
package com.lorrelio.loco.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class GuidePagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;
	final GuideActivity activity;

	public GuidePagerAdapter(GuideActivity activity, FragmentManager fm,
			List<Fragment> fragments) {
		super(fm);
		this.activity = activity;
		this.fragments = fragments;
	}

	// fragment shown at the given page
	@Override
	public Fragment getItem(int position) {
		// A null list or a position past the end yields null instead of throwing.
		return (fragments != null && position < fragments.size()) ? fragments
				.get(position) : null;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero pages.
		return (fragments != null && fragments.size() > 0) ? fragments.size()
				: 0;
	}

}
