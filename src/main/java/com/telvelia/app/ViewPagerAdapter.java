package com.telvelia.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import java.util.List;

/**
 * The three pages of SingleViewActivity's pager; the centre one holds the stream.
 */
class ViewPagerAdapter extends FragmentPagerAdapter {
	private final SingleViewActivity activity;
	private final List<Fragment> fragments;

	ViewPagerAdapter(SingleViewActivity activity, FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		this.activity = activity;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
