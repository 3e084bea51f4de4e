/*
 * List adapter over button entities in which no row is selectable; subclasses handle presses in
 * buttonClickCallBack, and entities can be relabelled or removed by id.
 */
package com.yang.mall.core.adapter;

import com.yang.mall.core.entity.button.ButtonEntity;

import java.util.List;

public abstract class ButtonViewAdpter extends MyBaseAdapter<ButtonEntity>
{
	
	public  static final int POSTION_KEY = 0;
	
	public ButtonViewAdpter(){
		
	}
	
	public ButtonViewAdpter(List<ButtonEntity> entityList){
		super(entityList);
	}
	
	public abstract void buttonClickCallBack(ButtonEntity t);
	
	public void refListMarker(int id,String str)
	{
		// Sets the marker on every entity with that id, not just the first.
		for(ButtonEntity t:entityList)
		{
			if(t.getId() == id){
				
				
				
				t.setMarker(str);
			}
			
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	
	public void removeButton(int buttonViewId)
	{
		
		int removePostion = -1;
		
		// Scans all rows, so with repeated ids the last match is removed; an unknown id changes
		// nothing.
		for(int index = 0; index < getCount(); index ++)
		{
			ButtonEntity t = getEntity(index);
			
			if(t.getId() == buttonViewId)
			{
				removePostion = index;
			}
		}
		
		if(removePostion > -1)
		{
			entityList.remove(removePostion);
		}
	}
	
	

}
