/*
 * FragmentPagerAdapter over a replaceable array of fragments and optional titles. Replacing the
 * array removes each old fragment not reused at the same index, and getItemPosition makes the
 * pager rebuild every page on the following notify.
 */
package com.yang.mall.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	protected Fragment[] fragments;
	protected String[] titles;

	FragmentManager fragmentManager;

	public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
	}

	public void setFragmentsAndTitles(Fragment[] newFragments, String[] newTitles) {
		// On the first call there is nothing to remove; later, newFragments must be at least as
		// long as the old array, since it is read at each old index.
		if (fragments != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				if (fragments[i] != newFragments[i]) {
					ft.remove(fragments[i]);
				}
			}
			ft.commitAllowingStateLoss();
			// Runs the removals now, before the new fragments are attached.
			fragmentManager.executePendingTransactions();
		}

		fragments = newFragments;
		// Null titles keep the previous ones.
		if (newTitles != null)
			titles = newTitles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles == null || titles.length <= position) {
			return "";
		} else {
			return titles[position];
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

}
