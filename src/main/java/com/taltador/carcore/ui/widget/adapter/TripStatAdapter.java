/*
 * Binds monthly trip statistics from MyTripStatInfo into rows of the paged list widget. Each row
 * shows the month, trip count, average and total fuel, the fuel price unit, distance and duration.
 * Empty values fall back to dash placeholders, or to 0 for the count. The first row hides the icon
 * overlay, and the last row shows the end block. The last row is found by comparing the position
 * with the length given to setLength.
 */
package com.taltador.carcore.ui.widget.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.MyTripStatInfo;
import com.talvotra.android.widget.jar.AbsPageListView;

public class TripStatAdapter implements AbsPageListView.SimpleAdaper<MyTripStatInfo> {

	static class ViewHolder {
		View vIconOverlay;
		TextView tvDate;
		TextView tvCount;
		TextView tvAvgOil;
		TextView tvOil;
		TextView tvOilPrice;
		TextView tvDistance;
		TextView tvDuration;
		LinearLayout ll_end;
	}
	/**
	 * Entry count for the last-row check; until setLength is called it stays 0, so no position
	 * equals length - 1.
	 */
	private int length;
	public void setLength(int length) {
		this.length = length;
	}
	@Override
	public View flateView(final MyTripStatInfo entry, View convertView, final int position) {
		ViewHolder holder;

		// 视图的复用以及优化
		if (convertView == null) {
			convertView = App.getLayoutInflater().inflate(R.layout.adapter_trip_stat_item, null);

			holder = new ViewHolder();
			// 初始化
			holder.vIconOverlay = convertView.findViewById(R.id.v_trip_icon_overlay);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_trip_stat_date);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_trip_stat_count);
			holder.tvAvgOil = (TextView) convertView.findViewById(R.id.tv_trip_stat_avg_oil_value);
			holder.tvOil = (TextView) convertView.findViewById(R.id.tv_trip_stat_oil_value);
			holder.tvOilPrice = (TextView) convertView.findViewById(R.id.tv_trip_stat_oil_unit);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_trip_stat_distance);
			holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_trip_stat_duration);
			holder.ll_end = (LinearLayout) convertView.findViewById(R.id.ll_end);

			// 绑定对象
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With length 3, position 0 hides the overlay and position 2 shows ll_end; both flags are
		// reset here on every bind because rows are recycled.
		holder.vIconOverlay.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
		holder.ll_end.setVisibility((position == length - 1) ? View.VISIBLE : View.GONE);
		holder.tvDate.setText(checkValue(entry.getDisplayDate(), "----年--月"));
		// A missing count becomes 0, giving 出行次数：0次.
		holder.tvCount.setText("出行次数：" + checkValue(entry.getDriveCount(), "0") + "次");
		holder.tvAvgOil.setText(checkValue(entry.getAvgFuel()));
		holder.tvOil.setText(checkValue(entry.getFuel()));
		holder.tvOilPrice.setText("L" + checkValue(entry.getFuelPrice(), ""));
		holder.tvDistance.setText(checkValue(entry.getMileage()));
		holder.tvDuration.setText(checkValue(entry.getDuration(), "--:--:--"));

		// The listener's onClick is empty, so a tap on a row triggers no action.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	static String checkValue(String val) {
		return checkValue(val, "--");
	}

	/**
	 * Null and empty strings both map to def.
	 */
	static String checkValue(String val, String def) {
		return !TextUtils.isEmpty(val) ? val : def;
	}

}
