/*
 * Adapts a caller-owned list to a ListView and hands row creation to a ListViewCreator.
 */
package com.talvotra.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 直接显示调用者的列表（保留引用，列表改动后 notifyDataSetChanged 即可）
 */
public class SimpleListAdapter<T> extends BaseAdapter {

	private final List<T> data;
	private final ListViewCreator<T> creator;

	public SimpleListAdapter(List<T> data, ListViewCreator<T> creator) {
		this.data = data;
		this.creator = creator;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when the list is reordered or items are removed;
		// hasStableIds keeps BaseAdapter's default of false.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return creator.createView(data.get(position), convertView, position);
	}
}
