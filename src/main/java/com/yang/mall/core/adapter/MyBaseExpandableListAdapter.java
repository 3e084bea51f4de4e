/*
 * Generic expandable-list adapter holding groups and, at the same index, each group's list of
 * children. Incoming groups are matched to stored ones with isSameGroup: a match merges the new
 * children into that group, otherwise the group and its children are inserted. changeList picks
 * the mode: CREATE clears then appends, UPDATE prepends, ADD appends. Subclasses build views with
 * the inflater from the application context.
 */
package com.yang.mall.core.adapter;

import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import com.yang.mall.core.custom.CustomApplication;
import com.yang.mall.core.entity.list.GroupItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseExpandableListAdapter<P extends GroupItem,K> extends BaseExpandableListAdapter
{
	
	public static final int CHANGE_STATE_CREATE = 0x1;
	public static final int CHANGE_STATE_UPDATE = 0x2; 
	public static final int CHANGE_STATE_ADD = 0x3;
	
	protected List<P> groupEntities;
	/**
	 * Kept parallel to groupEntities: entry i holds the children of group i, so both lists must
	 * change together.
	 */
	protected List<List<K>> childLists;
	protected LayoutInflater inflater;
	
	
	
	public MyBaseExpandableListAdapter()
	{
		this.groupEntities = new ArrayList<P>();
		this.childLists = new ArrayList<List<K>>();
		this.inflater = LayoutInflater.from(CustomApplication.context);
	}
	

	/**
	 * Returns the index of the first stored group that isSameGroup reports as equal to the
	 * argument, or -1.
	 */
	private int findGroupIndex(P groupEntity)
	{
		int result = -1;
		
		for(int index = 0; index < groupEntities.size(); index ++)
		{
			P groupItem = groupEntities.get(index);
			
			if(groupItem.isSameGroup(groupEntity))
			{
				result = index;
				break;
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * 将一系列数据添加进列表,并更新显示
	 * @param groupEntityList
	 * @param childEntityList
	 */
	public void addList(List<P> groupEntityList,List<List<K>> childEntityList)
	{
		// Counts input groups handled, merged or new; the view is redrawn only when at least one
		// was.
		int changeCount = 0;
		
		if(groupEntityList != null)
		{
			// childEntityList must hold at least as many entries as groupEntityList, matched by
			// index.
			for(int index = 0; index < groupEntityList.size(); index ++)
			{
				P p = groupEntityList.get(index);

				int groupIndex = findGroupIndex(p);
				
				if(groupIndex > -1)
				{
					childLists.get(groupIndex).addAll(childEntityList.get(index));
				}
				else
				{
					this.groupEntities.add(groupEntityList.get(index));
					// The caller's child list object itself is stored, so a later merge into this
					// group appends to that same list.
					this.childLists.add(childEntityList.get(index));
				}
				changeCount ++;
				
			}
			
		}
		
		
		if(changeCount > 0)
		{
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示新数据在前面
	 * @param groupEntityList
	 * @param childEntityList
	 */
	public void addListFirstIndex(List<P> groupEntityList,List<List<K>> childEntityList)
	{
		int changeCount = 0;
		
		if(groupEntityList != null)
		{
			// Walks the input backwards while inserting at index 0, so input order survives:
			// groups [A, B] give [A, B, old groups...].
			for(int i = groupEntityList.size()-1; i >= 0; i --)
			{
				P p = groupEntityList.get(i);

				int j = findGroupIndex(p);
				
				if(j > -1)
				{
					// Merged children also go in front of the group's existing children.
					childLists.get(j).addAll(0,childEntityList.get(i));
				}
				else
				{
					this.groupEntities.add(0,groupEntityList.get(i));
					this.childLists.add(0,childEntityList.get(i));
				}
				changeCount ++;
				
			}
			
		}
		
		
		if(changeCount > 0)
		{
			notifyDataSetChanged();
		}
	}
	
	public void changeList(List<P> groupEntityList,List<List<K>> childEntityList,int changeState)
	{
		switch (changeState) {
		case CHANGE_STATE_CREATE:
			createList(groupEntityList,childEntityList);
			break;
		// UPDATE keeps current data and puts new groups first, unlike MyBaseAdapter where UPDATE
		// replaces.
		case CHANGE_STATE_UPDATE:
			addListFirstIndex(groupEntityList,childEntityList);
			break;
		case CHANGE_STATE_ADD:
			addList(groupEntityList,childEntityList);
			break;
		default:
			break;
		}
	}
	
	public void clearList() {
		// Clears both lists without a redraw; createList's following addList redraws only if it
		// handles at least one group.
		this.groupEntities.clear();
		this.childLists.clear();
	}
	
	public void createList(List<P> groupEntityList,List<List<K>> childEntityList){
		clearList();
		addList(groupEntityList, childEntityList);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childLists.get(groupPosition).get(childPosition);
	}
	
	public K getChildEntity(int groupPosition,int childPosition){
		return (K)getChild(groupPosition, childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	public List<List<K>> getChildList()
	{
		return childLists;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return childLists.get(groupPosition).size();
	}
	public K getFirstChildEntity()
	{
		// Null when there are no groups or the first group has no children; later groups are not
		// searched.
		return getGroupCount() > 0 ?
				getFirstChildEntity(0) : null;
	}
	public K getFirstChildEntity(int groupPosition)
	{

		return getChildrenCount(groupPosition) > 0 ?
				getChildEntity(groupPosition, 0) : null;
	}
	/**
	 * 获取容器的首个实体模型 null
	 * @return
	 */
	public P getFirstGroupEntity() {
		return getGroupCount() > 0 ? 
				getGroupEntity(0) : null;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return groupEntities.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return groupEntities.size();
	}
	public P getGroupEntity(int groupPosition){
		return (P)getGroup(groupPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	public List<P> getGroupList()
	{
		return groupEntities;
	}
	public K getLastChildEntity()
	{
		// Looks only at the last group; null if there are no groups or that group is empty.
		return getGroupCount() > 0 ?
				getLastChildEntity(getGroupCount()-1) : null;
	}
	public K getLastChildEntity(int groupPosition)
	{
		return getChildrenCount(groupPosition) > 0 ?
				getChildEntity(groupPosition, getChildrenCount(groupPosition)-1) : null;
	}
	/**
	 * 获取容器的最后一个实体模型 null
	 * @return
	 */
	public P getLastGroupEntity() {
		return getGroupCount() > 0 ? 
				getGroupEntity(getGroupCount()-1) : null;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	


	
	

	
	public boolean groupContains(List<P> groupList,P p)
	{
		// Same isSameGroup test as findGroupIndex but over any given list, reporting only whether
		// a match exists.
		boolean isContain = false;
		
		for(int i = 0; i < groupList.size(); i ++)
		{
			if(groupList.get(i).isSameGroup(p))
			{
				isContain = true;
				break;
			}
		}
		
		return isContain;
	}

}
