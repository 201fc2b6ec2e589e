/*
 * Holds the loaded entries and the current page number and size for a paged list; callers move the
 * page number, fetch, then replace or append entries.
 */
package com.talvotra.android.ui.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页：页码从1开始；getEntries 始终是同一个列表，setEntries 就地替换其内容
 */
public class Page<T> {

	private final List<T> entries = new ArrayList<T>();
	private int pageNo = 1;
	private int pageSize = 15;

	public List<T> getEntries() {
		return entries;
	}

	public void setEntries(List<T> list) {
		entries.clear();
		addAllEntries(list);
	}

	public void addAllEntries(List<T> list) {
		if (list != null) {
			entries.addAll(list);
		}
	}

	public boolean remove(T entry) {
		return entries.remove(entry);
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void firstPage() {
		pageNo = 1;
	}

	public void nextPage() {
		pageNo++;
	}

	/**
	 * No bounds are applied, so previousPage on page 1 gives 0.
	 */
	public void previousPage() {
		pageNo--;
	}
}
