/*
 * Serves as the base for paged list views with refresh headers and footers. Subclasses supply the
 * loading texts, refresh listeners and completion handling. This class turns a per-row view
 * callback into a SimpleListAdapter and ties data refreshes to onLoadComplete. setSimpleAdapter
 * must run before updateChanged, which uses the adapter it stores.
 */
package com.talvotra.android.widget.jar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.talvotra.android.ui.adapter.ListViewCreator;
import com.talvotra.android.ui.adapter.SimpleListAdapter;

import java.util.List;

public abstract class AbsPageListView extends ListView {
	protected SimpleListAdapter<?> simpleListAdapter;

	public AbsPageListView(Context context) {
		super(context);
	}

	public AbsPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsPageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Wraps the callback in a ListViewCreator so that flateView builds each row, and keeps the
	 * adapter for updateChanged.
	 */
	public <T> void setSimpleAdapter(SimpleAdaper<T> simpleAdaper, List<T> data) {
		ListViewCreator<T> listv = new ListViewCreator<T>() {
			@Override
			public View createView(T entry, View convertView, int position) {
				return simpleAdaper.flateView(entry, convertView, position);
			}
		};
		SimpleListAdapter<T> adapter = new SimpleListAdapter<T>(data, listv);
		simpleListAdapter = adapter;
		setAdapter(adapter);
	}

	/**
	 * Refreshes the rows first, then lets the subclass reset its header and footer, passing
	 * footerHide through.
	 */
	public void updateChanged(boolean footerHide) {
		simpleListAdapter.notifyDataSetChanged();
		onLoadComplete(footerHide);
	}

	public abstract void setTextLoading(String textLoading);

	public abstract void setTextHeaderPullTip(String textHeaderPullTip);

	public abstract void setTextHeaderTip(String textHeaderTip);

	public abstract void setTextFooterMore(String textFooterMore);

	public abstract void setHeaderRefreshListener(OnRefreshListener headerFreshListener);

	public abstract void setFooterRefreshListener(OnRefreshListener footerFreshListener);

	public abstract void onLoadComplete(boolean footerHide);

	public abstract void showHeaderLoading();

	public interface OnRefreshListener {
		public void onRefresh();
	}
	public interface SimpleAdaper<T> {
		public View flateView(T t, View convertView, int position);

	}
}
