/*
 * Lists trips in a paged list so the user can pick one for TripRoadAct. Each row shows the date, a
 * start-to-stop time span, a from-to route and the trip map. A tap packs the trip's id, date,
 * addresses and map URL into a TrackInfo. That TrackInfo goes back to the hosting activity as its
 * result, with code 77 and the "trackInfo" extra, and the activity then finishes. The result is
 * set on the activity passed to the constructor.
 */
package com.taltador.carcore.ui.widget.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.TrackInfo;
import com.taltador.carcore.data.pojo.TripPreviewInfo;
import com.taltador.carcore.ui.discover.TripRoadAct;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.widget.jar.AbsPageListView;

public class TripRoadAdapter implements AbsPageListView.SimpleAdaper<TripPreviewInfo> {

	static class ViewHolder {
		TextView tvDate;
		TextView tvDuration;
		TextView tvRoute;
		ImageView ivTripMap;
	}

	private TripRoadAct context;

	public TripRoadAdapter(TripRoadAct context) {
		this.context = context;
	}

	@Override
	public View flateView(final TripPreviewInfo entry, View convertView, int position) {
		ViewHolder holder;

		// 视图的复用以及优化
		if (convertView == null) {
			convertView = App.getLayoutInflater().inflate(R.layout.adapter_trip_road, null);
			holder = new ViewHolder();
			// 初始化
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_trip_road_date);
			holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_trip_road_duration);
			holder.tvRoute = (TextView) convertView.findViewById(R.id.tv_trip_road_route);
			holder.ivTripMap = (ImageView) convertView.findViewById(R.id.iv_trip_road_map);

			// 绑定对象
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvDate.setText(checkValue(entry.getDisplayDate(), "----年--月--日"));
		// Unlike the date, the times and addresses get no checkValue fallback, so a null value is
		// joined in as the text null.
		holder.tvDuration.setText(entry.getStartTime() + "-" + entry.getStopTime());
		holder.tvRoute.setText("从" + entry.getStartAddress() + "到" + entry.getStopAddress());

		// 加载图片
		ViewUtils.loadLogoImage(holder.ivTripMap, entry.getMapUrl(), R.drawable.ico_trip_default_map);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The TrackInfo is built at tap time from the entry captured for this bind;
				// setResult comes before finish so the result travels back to the activity that
				// started this screen.
				Intent it = new Intent();
				TrackInfo info = new TrackInfo();
				info.setTrackId(entry.getTrackId());
				info.setDisplayData(entry.getDisplayDate());
				info.setStartAddress(entry.getStartAddress());
				info.setStopAddress(entry.getStopAddress());
				info.setMapUrl(entry.getMapUrl());
				it.putExtra("trackInfo", info);
				context.setResult(77, it);
				context.finish();
			}
		});

		return convertView;
	}

	static String checkValue(String val) {
		return checkValue(val, "--");
	}

	/**
	 * Returns def when val is null or empty; the one-argument form above uses two dashes.
	 */
	static String checkValue(String val, String def) {
		return !TextUtils.isEmpty(val) ? val : def;
	}

}
