/*
 * Generic BaseAdapter that keeps its rows in one list and lets callers replace, append or prepend
 * rows, each of these redrawing the list. A stored refresh state chooses what changeList(list)
 * does: CREATE and UPDATE replace the rows, ADD appends. Subclasses supply the views and use the
 * inflater, taken from the given Activity or else the application's static context.
 */
package com.yang.mall.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.yang.mall.core.custom.CustomApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter
{
	
	public static final int CHANGE_STATE_CREATE = 0x1;
	public static final int CHANGE_STATE_UPDATE = 0x2; 
	public static final int CHANGE_STATE_ADD = 0x3;
	protected LayoutInflater inflater;
	protected List<T> entityList = new ArrayList<T>();
	/**
	 * Starts as CREATE, so changeList(list) replaces rows until another state is set.
	 */
	private int state = CHANGE_STATE_CREATE;
	
	public MyBaseAdapter(){
		super();
		this.inflater = LayoutInflater.from(CustomApplication.context);
	}
	
	public MyBaseAdapter(Activity activity)
	{
		super();
		// A null activity falls back to the application context, which must already be set by the
		// application's onCreate.
		if(activity != null)
		{
			this.inflater = LayoutInflater.from(activity);
		}
		else
		{
			this.inflater = LayoutInflater.from(CustomApplication.context);
		}
	}
	
	public MyBaseAdapter(List<T> entityList){
		this();
		addList(entityList);
	}
	/**
	 * 获取当前刷新的状态增加，刷新，创建
	 * @return
	 */
	public int getState()
	{
		return state;
	}
	/**
	 * 
	 * @param state 设置刷新的状态
	 */
	public void setState(int state)
	{
		this.state = state;
	}
	/**
	 * 添加列表
	 * @param indexEntityList
	 */
	public void addList(List<T> indexEntityList) {
		
		// Null input adds nothing, but the list is still redrawn.
		if(indexEntityList != null){
			this.entityList.addAll(indexEntityList);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 添加列表
	 * @param indexEntityList
	 */
	public void addListFirstIndex(List<T> indexEntityList) {
		
		if(indexEntityList != null){
			// Inserted as one block at index 0, so the new rows keep their own order ahead of the
			// old ones.
			this.entityList.addAll(0,indexEntityList);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 按当前状态改变列表
	 * @param entityList
	 */
	public void changeList(List<T> entityList){
		changeList(entityList, state);
	}
	/**
	 * 根据状态改变列表
	 * @param entityList
	 * @param changeState
	 */
	public void changeList(List<T> entityList,int changeState){
		// Values other than the three states are ignored.
		switch (changeState) {
		case CHANGE_STATE_CREATE:
			createList(entityList);
			break;
		case CHANGE_STATE_UPDATE:   
			createList(entityList);
			break;
		case CHANGE_STATE_ADD:
			addList(entityList);
			break;
		default:
			break;
		}
	}
	/**
	 * 清空列表
	 */
	public void clearList() {
		// Does not notify the view; createList relies on the following addList to redraw.
		this.entityList.clear();
	}
	/**
	 * 创建新列表
	 * @param indexEntityList
	 */
	public void createList(List<T> indexEntityList) {
		this.entityList.clear();
		addList(indexEntityList);
	}
	
	@Override
	public int getCount() {
		return entityList.size();
	}
	
	/**
	 * 获取实体模型
	 * @param position
	 * @return
	 */
	public T getEntity(int position) {
		return (T)getItem(position);
	}
	/**
	 * 获取第一个实体模型
	 * @return
	 */
	public T getFirstEntity() {
		return getCount() > 0 ? 
				(T)getItem(0) : null;
	}
	
	@Override
	public Object getItem(int position) {
		// Throws if position is outside 0..getCount()-1; the first and last getters check the
		// count and return null on an empty list.
		return entityList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 获取最后一个实体模型
	 * @return
	 */
	public T getLastEntity() {
		return getCount() > 0 ? 
				(T)getItem(getCount()-1) : null;
	}
	public List<T> getList(){
		return entityList;
	}
	

	

	
}
