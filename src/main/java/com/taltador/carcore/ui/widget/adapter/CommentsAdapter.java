/*
 * Renders each comment as one text line of the form nickname, space, colon, space, content. The
 * nickname part is coloured title blue and the rest a dark alpha colour. Before the colour spans
 * are laid over the text, it passes through two StringUtil transforms. The comment list comes from
 * setComments and is read by getCount and getView, and rows are recycled through a tagged holder.
 */
package com.taltador.carcore.ui.widget.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.data.pojo.CommentsInfo;
import com.taltador.carcore.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends BaseAdapter {
	private Context context;
	private List<CommentsInfo> comments = new ArrayList<CommentsInfo>();

	public CommentsAdapter(Context context) {
		this.context = context;
	}

	public void setComments(List<CommentsInfo> comments) {
		this.comments = comments;

	}

	public List<CommentsInfo> getComments() {

		return comments;
	}

	class ViewHolder {

		TextView content;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the comment; getItemId is always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup pant) {

		// Separator between name and content; its length also feeds the span boundary below.
		String mid = ":";
		String content = comments.get(position).getNickName() + " " + mid + " "
				+ comments.get(position).getContent();
		// For nickname "abc" and content "ok" the raw text is "abc : ok"; the two StringUtil
		// passes may then rewrite it before display.
		String contentStr = StringUtil.setTextComposition(content);
		contentStr = StringUtil.StringFilter(contentStr);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_comments, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.comments_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpannableStringBuilder style = new SpannableStringBuilder(contentStr);
		// The blue span covers the nickname, the colon and both spaces: for "abc" that is 3 + 1 +
		// 2 = 6 characters, "abc : ". The count comes from the raw nickname while allLength comes
		// from the filtered string, so the split assumes the filters keep the head's length; if
		// the filtered text is shorter than headLength, setSpan rejects the range.
		int headLength = comments.get(position).getNickName().length()
				+ mid.length() + 2;
		int allLength = contentStr.length();
		ForegroundColorSpan spanBlue = new ForegroundColorSpan(context
				.getResources().getColor(R.color.common_title_blue));
		ForegroundColorSpan spanGray = new ForegroundColorSpan(context
				.getResources().getColor(R.color.alpha_dark));
		style.setSpan(spanBlue, 0, headLength,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(spanGray, headLength, allLength,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.content.setText(style);
		return convertView;
	}
}
