/*
 * List adapter that works out the next page number to request from how many rows it already holds.
 */
package com.yang.mall.core.adapter;

import android.app.Activity;

import com.yang.mall.core.entity.list.PageInfo;

public abstract class PagingAdapter<T> extends MyBaseAdapter<T>
{
	
	public PagingAdapter(Activity activity)
	{
		super(activity);
	}
	
	
	
	public void updatePageInfo(PageInfo pageInfo)
	{
		updatePageInfoForState(pageInfo, getState());
	}
	
	/**
	 * 根据刷新的状态更新分页信息
	 * @param pageInfo 分页信息
	 * @param state 刷新的状态
	 */
	public void updatePageInfoForState(PageInfo pageInfo,int state)
	{
		switch (state) {
		case CHANGE_STATE_ADD:
			// With page size 10: 20 rows is 2 full pages, so page 3 is next; 25 rows is 2
			// remainder 5, so page 4.
			int pagesForData = getCount() / pageInfo.getPageSize();
			if(getCount() % pageInfo.getPageSize() == 0){
				pageInfo.setPageNumber(pagesForData+1);
			}else
			{
				pageInfo.setPageNumber(pagesForData+2);
			}
		// ADD falls through to here, so it also records the state.
		case CHANGE_STATE_CREATE:
		case CHANGE_STATE_UPDATE:
			setState(state);
			break;
		default:
			break;
		}
	}
	
	
}
