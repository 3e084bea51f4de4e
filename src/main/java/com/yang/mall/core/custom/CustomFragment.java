/*
 * Fragment base that keeps a typed reference to its host activity and remembers the last
 * visibility hint.
 */
package com.yang.mall.core.custom;

import android.os.Bundle;

import org.kymjs.kjframe.ui.KJFragment;

public abstract class CustomFragment extends KJFragment
{
	protected CustomActivity activity;

	protected boolean isVisibleToUser;
	
	@Override  
    public void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState); 
        
        // The cast fails unless the host activity is a CustomActivity.
        activity = (CustomActivity)getActivity();
    } 
	/**
	 * 用户是否可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
	}
}
