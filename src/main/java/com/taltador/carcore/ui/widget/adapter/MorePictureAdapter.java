/*
 * Shows a grid of picture thumbnails from a PicturesInfo list and opens PictureCheckAct when one
 * is tapped. The viewer receives the whole list and the tapped index. The row layout depends on
 * the list size: more than one picture uses gv_pictures_item and a single picture uses
 * gv_pictures_item2. The activity given to the constructor both inflates rows and starts the
 * viewer.
 */
package com.taltador.carcore.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.PicturesInfo;
import com.taltador.carcore.ui.pictureutils.ImageASyncTask;
import com.taltador.carcore.ui.pictureutils.PictureCheckAct;
import com.taltador.carcore.ui.widget.view.PressImageView;

import java.util.ArrayList;

public class MorePictureAdapter extends BaseAdapter {
	AppActivity act;
	ArrayList<PicturesInfo> pictures;
	class ViewHolder {
		ImageView logo;
	}
	public MorePictureAdapter(AppActivity act,ArrayList<PicturesInfo> images) {
		
		this.act = act;
		this.pictures = images;
	}
	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is picked only when a row is first inflated; recycled rows keep the
			// layout they were made with.
			if(pictures.size()>1){
			convertView = act.getLayoutInflater().inflate(
					R.layout.gv_pictures_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo_image);
			}else{
				convertView = act.getLayoutInflater().inflate(
						R.layout.gv_pictures_item2, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.logo_image);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copied into a final local so the click listener below captures the position of this
		// binding.
		final int item = position;
		ImageASyncTask.load(pictures.get(position).getSmallLogoUrl(), holder.logo, R.drawable.ico_activitylist_default);
		holder.logo.setOnTouchListener(PressImageView.bgTouchListener);
		// A new listener replaces the old one on each bind, so a recycled view opens the viewer at
		// its current position; the list goes in the bundle as a Serializable under "pictures",
		// with "currentItem" as the start index.
		holder.logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(act, PictureCheckAct.class);
				Bundle b = new Bundle();
				b.putSerializable("pictures", pictures);
				b.putInt("currentItem", item);
				intent.putExtras(b);
				act.startActivity(intent);
			}
		});
		return convertView;
	}
}
