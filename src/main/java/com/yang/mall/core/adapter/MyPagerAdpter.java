/*
 * PagerAdapter over a list of prebuilt views, adding each to the ViewPager when its page is
 * created and removing it when destroyed.
 */
package com.yang.mall.core.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class MyPagerAdpter extends PagerAdapter
{
	
	ArrayList<View> views = new ArrayList<View>();
	
	public MyPagerAdpter(ArrayList<View> newViews)
	{
		super();
		views = newViews;
	}
	
	@Override  
    public void destroyItem(View v, int arg1, Object arg2) {  
        ((ViewPager) v).removeView(views.get(arg1));  
    }
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View v, int arg1) {
		((ViewPager)v).addView(views.get(arg1));
		// The view itself is the page key, which is why isViewFromObject compares by identity.
		return views.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
