/*
 * Feeds a list widget with comment rows, each showing an avatar, a nickname, a display time and
 * the text from one CommentsInfo entry. setComments supplies the list, and getCount and getView
 * both read that same list, so replacing it changes what the widget gets on its next query. Rows
 * are recycled through a holder kept in the view's tag, so each child view is looked up once per
 * inflated row.
 */
package com.taltador.carcore.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.data.pojo.CommentsInfo;
import com.taltador.carcore.ui.pictureutils.ImageASyncTask;

import java.util.ArrayList;
import java.util.List;

public class CommentLogoAdapter extends BaseAdapter {
	public Context context;
	public List<CommentsInfo> comments = new ArrayList<CommentsInfo>();

	public CommentLogoAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show up
	 * in the rows; a null list makes getCount throw.
	 */
	public void setComments(List<CommentsInfo> comments) {
		this.comments = comments;

	}

	public List<CommentsInfo> getComments() {

		return comments;
	}

	class ViewHolder {
		ImageView img;
		TextView user;
		TextView time;
		TextView content;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// four child views are cached in the tag; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_discovery_comment_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.comment_iv_logo);
			holder.user = (TextView) convertView
					.findViewById(R.id.comment_tv_nickname);
			holder.time = (TextView) convertView
					.findViewById(R.id.comment_tv_dispalytime);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, recycled rows included, so nothing from a row's
		// previous position stays on screen; the default logo drawable is handed to the loader for
		// the avatar.
		ImageASyncTask.load(comments.get(position).getLogoUrl(), holder.img, R.drawable.ico_default_logo);
		holder.user.setText(comments.get(position).getNickName());
		holder.time.setText(comments.get(position).getDisplayTime());
		holder.content.setText(comments.get(position).getContent());
		return convertView;
	}

	public int getCount() {

		return comments.size();
	}

	/**
	 * Returns null, and getItemId returns 0, for every position, so the comment data is reached
	 * through getComments instead.
	 */
	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

}
