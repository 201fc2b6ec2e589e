/*
 * Builds the post screen's image grid from the shared selected-image list. It shows every selected
 * bitmap and then one trailing "add" cell while fewer than PictureUtils.MAX are chosen.
 */
package com.taltador.carcore.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltador.carcore.R;
import com.taltador.carcore.ui.pictureutils.PictureUtils;

/**
 * 发布界面的图片格：已选图片，后面一格"添加"，选满6张时不再显示。
 */
public class FriendsCirclePublicAdapter extends BaseAdapter {
	private final LayoutInflater inflater;

	public FriendsCirclePublicAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int size = PictureUtils.bitmaps.size();
		// With 3 images the grid has 4 cells; with 6 it has exactly 6 and no add cell.
		return size < PictureUtils.MAX ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item and returns null.
		return position < PictureUtils.bitmaps.size() ? PictureUtils.bitmaps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_album_published_grida, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		// Only the position just past the last image is the add cell, and that position exists
		// only while under the limit.
		if (position == PictureUtils.bitmaps.size()) {
			image.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			image.setImageBitmap(PictureUtils.bitmaps.get(position));
		}
		return convertView;
	}
}
