/*
 * Shows the full breakdown of one recorded trip that arrives in the intent as a serialized
 * TrackInfo. onCreate inflates the layout, wires the back button, then has initView bind every
 * widget and pass the extra to updateView. updateView copies the trip's scores, start and stop
 * times, totals and split drive-time durations into the text views. createIntent writes the extra
 * under the same "trackInfo" key that initView reads back, so the two keys must stay equal.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.TrackInfo;

public class MyCarTripDataDetailAct extends AppActivity {

	private TextView tvDriveScore;
	private RatingBar ratingBar;
	private TextView tvOilScore;
	private TextView tvSafeScore;
	
	private TextView tvStartEndTime;
	private TextView tvDistance;
	private TextView tvDuration;
	private TextView tvOil;
	private TextView tvCo2;
	private TextView tvMaxSpeed;
	private TextView tvMaxRev;
	private TextView tvAvgSpeed;
	private TextView tvAvgOil;
	private TextView tvEcoDriveDuration;
	private TextView tvHighSpeedDuration;
	private TextView tvIdleDuration;
	private TextView tvHighSpeedDurationUnit;
	private TextView tvEcoDriveDurationUnit;
	private TextView tvIdleDurationUnit;
	private TextView tvSpeedupCount;
	private TextView tvBrakeCount;
	private TextView tvSwerveCount;
	
	/**
	 * Trip read from the intent in initView; it is set once and not reloaded.
	 */
	private TrackInfo mTrackInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initActionBar and initView, because both rely on views
		// that only exist after inflation.
		setContentView(R.layout.act_mycar_trip_data_detail);
		initActionBar();
		initView();
	}
	
	private void initView() {
		tvDriveScore = (TextView)findViewById(R.id.tv_car_drive_score);
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		tvOilScore = (TextView)findViewById(R.id.tv_oil_score);
		tvSafeScore = (TextView)findViewById(R.id.tv_safe_score);
		
		tvStartEndTime = (TextView)findViewById(R.id.tv_trip_data_start_end_time);
		tvDistance = (TextView)findViewById(R.id.tv_trip_data_distance);
		tvDuration = (TextView)findViewById(R.id.tv_trip_data_duration);
		tvOil = (TextView)findViewById(R.id.tv_trip_data_oil);
		tvCo2 = (TextView)findViewById(R.id.tv_trip_data_co2);
		tvMaxSpeed = (TextView)findViewById(R.id.tv_trip_data_max_speed);
		tvMaxRev = (TextView)findViewById(R.id.tv_trip_data_max_rev);
		tvAvgSpeed = (TextView)findViewById(R.id.tv_trip_data_avg_speed);
		tvAvgOil = (TextView)findViewById(R.id.tv_trip_data_avg_oil);
		tvHighSpeedDuration = (TextView)findViewById(R.id.tv_trip_data_highspeed_duration);
		tvEcoDriveDuration = (TextView)findViewById(R.id.tv_trip_data_eco_drive_duration);
		tvIdleDuration = (TextView)findViewById(R.id.tv_trip_data_idle_duration);
		tvHighSpeedDurationUnit = (TextView)findViewById(R.id.tv_trip_data_highspeed_duration_unit);
		tvEcoDriveDurationUnit = (TextView)findViewById(R.id.tv_trip_data_eco_drive_duration_unit);
		tvIdleDurationUnit = (TextView)findViewById(R.id.tv_trip_data_idle_duration_unit);
		tvSpeedupCount = (TextView)findViewById(R.id.tv_trip_data_speedup_count);
		tvBrakeCount = (TextView)findViewById(R.id.tv_trip_data_brake_count);
		tvSwerveCount = (TextView)findViewById(R.id.tv_trip_data_swerve_count);
		
		// The "trackInfo" key must match the one written in createIntent.
		mTrackInfo = (TrackInfo)getIntent().getSerializableExtra("trackInfo");
		updateView(mTrackInfo);
	}
	
	/**
	 * Fills every bound view from one TrackInfo and sets the bar title. The views must already be
	 * bound, so this only runs at the end of initView.
	 */
	private void updateView(TrackInfo tackinfo) {
		setBarCenterText(tackinfo.getTitle());
		int driveScore = 0;
		// A driving score that cannot be parsed (non-numeric or null) leaves driveScore at 0, so
		// the rating shows no stars while the text view still shows the raw string.
		try {
			driveScore = Integer.parseInt(tackinfo.getDriveScore());
		} catch (Exception e) {
		}
		tvDriveScore.setText(tackinfo.getDriveScore());
		// Maps a 0–100 score onto 5 stars, for example 82 gives 5*82 = 410, then 410/100f = 4.1
		// stars; the float divisor keeps the fraction.
		ratingBar.setRating(5*driveScore / 100f);
		tvOilScore.setText(tackinfo.getFuelScore() + "分");
		tvSafeScore.setText(tackinfo.getSaveScore() + "分");
		
		// Start and stop times are joined with a dash into one label.
		tvStartEndTime.setText(tackinfo.getStartTime() + "-" + tackinfo.getStopTime());
		tvDistance.setText(tackinfo.getMileage());
		tvDuration.setText(tackinfo.getDuration());
		tvOil.setText(tackinfo.getFuel());
		tvCo2.setText(tackinfo.getCo2());
		tvAvgOil.setText(tackinfo.getAvgFuel());
		tvAvgSpeed.setText(tackinfo.getAvgSpeed());
		tvMaxSpeed.setText(tackinfo.getMaxSpeed());
		tvMaxRev.setText(tackinfo.getHighSpeed());
		
		// Each drive-time string is read as "value,unit", for example "12,min" puts "12" in the
		// value view and "min" in the unit view. Without a comma only the value is set, and the
		// unit view keeps its layout text.
		String[] highDriveTime = tackinfo.getHighDriveTime().split(",");
		tvHighSpeedDuration.setText(highDriveTime[0]);
		if(highDriveTime.length>1) {
			tvHighSpeedDurationUnit.setText(highDriveTime[1]);
		}
		
		String[] normalDriveTime = tackinfo.getNormalDriveTime().split(",");
		tvEcoDriveDuration.setText(normalDriveTime[0]);
		if(normalDriveTime.length>1) {
			tvEcoDriveDurationUnit.setText(normalDriveTime[1]);
		}
		
		String[] zeroDriveTime = tackinfo.getZeroDriveTime().split(",");
		tvIdleDuration.setText(zeroDriveTime[0]);
		if(zeroDriveTime.length>1) {
			tvIdleDurationUnit.setText(zeroDriveTime[1]);
		}
		
		tvSpeedupCount.setText(tackinfo.getHeavyAccelTimes());
		tvBrakeCount.setText(tackinfo.getBrakesTimes());
		tvSwerveCount.setText(tackinfo.getSharpTurnTimes());
	}

	/**
	 * The bar's left button routes through backKeyCallBack, so it behaves the same as the back key
	 * and finishes the activity.
	 */
	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});
	}
	@Override
	protected void backKeyCallBack() {
		finish();
	}
	
	/**
	 * Uses the app's current activity as the intent context, so it needs an activity in the
	 * foreground.
	 */
	public static Intent createIntent(TrackInfo trackInfo) {
		Intent intent = new Intent(App.getCurrentActivity(), MyCarTripDataDetailAct.class);
		intent.putExtra("trackInfo", trackInfo);
		return intent;
	}
}
