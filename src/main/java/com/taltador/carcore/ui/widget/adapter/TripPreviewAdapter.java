/*
 * Binds one TripPreviewInfo per row for the paged list widget. Each row shows the trip time, start
 * address, date, fuel figures, distance, duration and a map image, and a tap opens the trip map
 * detail screen. Empty text values are replaced by dash placeholders through checkValue. The first
 * row hides an icon overlay and the last row shows an end block. The last row is found by
 * comparing the position with the length given to setLength, so callers must update that length
 * whenever the list size changes.
 */
package com.taltador.carcore.ui.widget.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.TripPreviewInfo;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.widget.jar.AbsPageListView;

public class TripPreviewAdapter implements AbsPageListView.SimpleAdaper<TripPreviewInfo> {

	static class ViewHolder {
		View vIconOverlay;
		TextView tvTime;
		TextView tvLocation;
		TextView tvDate;
		TextView tvAvgOil;
		TextView tvOil;
		TextView tvOilPrice;
		TextView tvDistance;
		TextView tvDuration;
		ImageView ivTripMap;
		LinearLayout ll_end;
	}
	/**
	 * Entry count used only to find the last position; until setLength is called it is 0, so
	 * length - 1 is -1 and no row shows the end block.
	 */
	private int length;
	public void setLength(int length) {
		this.length = length;
	}
	@Override
	public View flateView(final TripPreviewInfo entry, View convertView, int position) {
		ViewHolder holder;

		// 视图的复用以及优化
		if (convertView == null) {
			convertView = App.getLayoutInflater().inflate(R.layout.adapter_trip_item, null);
			holder = new ViewHolder();
			// 初始化
			holder.vIconOverlay = convertView.findViewById(R.id.v_trip_icon_overlay);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_trip_time);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_trip_location);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_trip_date);
			holder.tvAvgOil = (TextView) convertView.findViewById(R.id.tv_trip_avg_oil_value);
			holder.tvOil = (TextView) convertView.findViewById(R.id.tv_trip_oil_value);
			holder.tvOilPrice = (TextView) convertView.findViewById(R.id.tv_trip_oil_unit);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_trip_distance);
			holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_trip_duration);
			holder.ivTripMap = (ImageView) convertView.findViewById(R.id.iv_trip_map);
			holder.ll_end = (LinearLayout) convertView.findViewById(R.id.ll_end);

			// 绑定对象
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both visibilities are set on every bind because rows are recycled: with length 5,
		// position 0 hides the overlay, position 4 shows ll_end, and positions 1 to 3 show the
		// overlay and hide ll_end.
		holder.vIconOverlay.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
		holder.ll_end.setVisibility((position == length - 1) ? View.VISIBLE : View.GONE);

		holder.tvTime.setText(checkValue(entry.getStartTime(), "--:--"));
		holder.tvLocation.setText(checkValue(entry.getStartAddress()));
		holder.tvDate.setText(checkValue(entry.getDisplayDate(), "----年--月--日"));
		holder.tvAvgOil.setText(checkValue(entry.getAvgFuel()));
		holder.tvOil.setText(checkValue(entry.getFuel()));
		// The price falls back to an empty string, so a missing price still shows the L prefix
		// alone.
		holder.tvOilPrice.setText("L" + checkValue(entry.getFuelPrice(), ""));
		holder.tvDistance.setText(checkValue(entry.getMileage()));
		holder.tvDuration.setText(checkValue(entry.getDuration(), "--:--:--"));

		// 加载图片
		ViewUtils.loadLogoImage(holder.ivTripMap, entry.getMapUrl(), R.drawable.ico_trip_default_map);

		// The entry is captured per bind, so a recycled row navigates with the track id of its
		// current entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.goToMyCarTripMapDetailAct(entry.getTrackId());
			}
		});

		return convertView;
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as missing, and either gives the placeholder, here
	 * two dashes.
	 */
	static String checkValue(String val) {
		return checkValue(val, "--");
	}

	static String checkValue(String val, String def) {
		return !TextUtils.isEmpty(val) ? val : def;
	}

}
