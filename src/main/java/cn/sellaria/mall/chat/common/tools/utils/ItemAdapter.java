/*
 * Generic list adapter that keeps its own copy of the items, inflates one layout per row and
 * leaves all binding to a ViewBinder, which receives the whole list and the row position.
 */
package cn.sellaria.mall.chat.common.tools.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<T> extends BaseAdapter {
	private List<T> items = new ArrayList<T>();
	private int layoutRes;
	private LayoutInflater inflater;
	private ViewBinder<T> binder;

	public ItemAdapter(Context context, List<T> items, int layoutRes,
			ViewBinder<T> binder) {
		this.binder = binder;
		if (items != null && items.size() > 0) {
			// The elements are copied, so later changes to the caller's list do not show until
			// setItems is called.
			this.items.addAll(items);
		}
		this.layoutRes = layoutRes;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置适配器的数据
	 * */
	public void setItems(List<T> items) {
		// Replaces the contents; null or empty input leaves the adapter empty.
		if (this.items != null && this.items.size() > 0) {
			this.items.clear();
		}
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the copied list.
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root layout params of layoutRes are not applied.
			// AutoUtils.auto runs only on new rows.
			convertView = inflater.inflate(layoutRes, null);
			AutoUtils.auto(convertView);
		}
		// Without a binder, rows show the inflated layout unchanged.
		if (binder != null) {
			binder.bindView(convertView, items, position);
		}

		return convertView;
	}

	public interface ViewBinder<T> {
		public void bindView(View root, List<T> items, int position);
	}

}
