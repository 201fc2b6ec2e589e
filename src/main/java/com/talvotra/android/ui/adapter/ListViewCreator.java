/*
 * Builds or rebinds the row view for one entry at a position.
 */
package com.talvotra.android.ui.adapter;

import android.view.View;

/**
 * 为列表的一项生成View，可复用 convertView
 */
public interface ListViewCreator<T> {

	View createView(T entry, View convertView, int position);
}
