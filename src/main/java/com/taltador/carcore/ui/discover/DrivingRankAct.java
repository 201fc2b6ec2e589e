/*
 * Shows a driving ranking for the current user's car in a paged list view, with the user's own
 * rank, grade and average fuel in header text views. Every resume and every pull-down refresh call
 * loadRank, which checks the network and then requests the ranking for the current car id through
 * the REST service proxy. A successful reply fills the header texts and replaces the list entries
 * through updateList. The row adapter draws alternating backgrounds and medal icons for the first
 * three rows. The right bar button builds a share message from the header texts and opens a share
 * dialog.
 */
package com.taltador.carcore.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.DriveRankInfo;
import com.taltador.carcore.data.pojo.DriveRankList;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.widget.dialog.ShareDialog;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.List;

/**
 * 司机排行
 */
public class DrivingRankAct extends AppActivity {
	/**
	 * REST proxy for the ranking request; results come back through an AsyncCallback rather than a
	 * return value.
	 */
	private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
	private AbsPageListView plvLists;
	/**
	 * Its entry list is handed to the adapter below, and updateList changes it before asking the
	 * list view to redraw.
	 */
	private Page<DriveRankInfo> page = new Page<DriveRankInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_driving_rank);
		initView();
		setActionBar();
	}
	
	private void initView(){
		plvLists = (AbsPageListView) findViewById(R.id.plv_data);
		plvLists.setSimpleAdapter(new AbsPageListView.SimpleAdaper<DriveRankInfo>() {
			@Override
			public View flateView(DriveRankInfo entry, View convertView, final int position) {
				if (convertView == null) {
					convertView = App.getLayoutInflater().inflate(R.layout.lv_driving_rank, null);
				}
				// Both branches set a color because a recycled row would otherwise keep its old
				// one: even positions (0, 2, …) are grey, odd ones white.
				if (position % 2 == 0) {
					convertView.setBackgroundColor(getResources().getColor(R.color.com_bg_lite_grey));
				}else{
					convertView.setBackgroundColor(getResources().getColor(R.color.white));
				}
				TextView logo = (TextView) convertView.findViewById(R.id.tv_rank_logo);
				// Positions are zero-based, so index 3 shows "4"; indexes 0 to 2 get medal images
				// instead of a number.
				if (position >= 3) {
					logo.setText(String.valueOf(position + 1));
					logo.setBackgroundResource(R.drawable.ico_rank_default);
				}else{
					// Text is cleared because a recycled row may still show a number from a lower
					// rank.
					logo.setText("");
					switch (position) {
						case 0:
							logo.setBackgroundResource(R.drawable.ico_rank1);
							break;
						case 1:
							logo.setBackgroundResource(R.drawable.ico_rank2);
							break;
						case 2:
							logo.setBackgroundResource(R.drawable.ico_rank3);
							break;
						default:
							break;
					}
				}
				TextView name = (TextView) convertView.findViewById(R.id.tv_user_name);
				name.setText(entry.getNickName());
				TextView carInfo = (TextView) convertView.findViewById(R.id.tv_car_info);
				carInfo.setText(entry.getBrandName());
				TextView carScore = (TextView) convertView.findViewById(R.id.tv_car_score);
				carScore.setText(entry.getGrade());
				TextView caFuel = (TextView) convertView.findViewById(R.id.tv_car_fuel);
				caFuel.setText(entry.getAverageFuel());
				return convertView;
			}
		}, page.getEntries());
		//下拉刷新监听
		plvLists.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadRank();
			}
		});
	}
	
	/** 驾驶排行*/
	private void loadRank() {
		// Offline, no request is sent; the list view is still told to update, as after a normal
		// load.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			plvLists.updateChanged(true);
			return;
		}
		// The header lines are built as label, ": ", value and unit. If the reply is not a
		// success, nothing on screen changes.
		addOperation(userService.driveRank(getCurrentUser().getCarId(), new AsyncCallback() {
			@Override
			public void success(Object result, Object id) {
				closeProgress();
				DriveRankList info = new DriveRankList(result);
				if (info.isSuccess()) {
					((TextView)findViewById(R.id.tv_my_num)).setText(getString(R.string.drive_my_num) + ": " + info.getRank());
					((TextView)findViewById(R.id.tv_my_grade)).setText(getString(R.string.drive_list_grade) + ": " 
							+ info.getGrade() + getString(R.string.drive_list_grade_unit));
					((TextView)findViewById(R.id.tv_my_oil)).setText(getString(R.string.drive_list_oil) + ": " 
							+ info.getAverageFuel() + getString(R.string.drive_list_oil_unit));
					// The whole ranking comes in one reply, so the list is replaced rather than
					// appended to.
					updateList(true, info.getInfo());
				}
			}
			@Override
			public void error(Exception ex, Object id) {
				// Unlike the offline path, this path does not call updateChanged on the list view.
				closeProgress();
				toastServiceNotAvailable();
			}
		}));
	}
	
	/**
	 * With isClear true the entries are replaced, and with false they are appended; this class
	 * only passes true.
	 */
	private void updateList(boolean isClear, List<DriveRankInfo> list){
		if (isClear) {
			page.setEntries(list);
		}else{
			page.addAllEntries(list);
		}
		plvLists.updateChanged(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here covers both the first display after onCreate and every return to this
		// screen.
		loadRank();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		this.finish();
	}
	
	/**设置ActionBar*/
	private void setActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		// The title is the item at index 4 (the fifth) of the discover list array.
		setBarCenterText(getResources().getStringArray(R.array.txDiscover_Lists)[4]);
		setBarRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message reads the header text views, so before a successful load it contains
				// whatever text they start with.
				v.post(new Runnable() {
					@Override
					public void run() {
						String content = "小伙伴们," + ((TextView)findViewById(R.id.tv_my_num)).getText() + "," 
								+ ((TextView)findViewById(R.id.tv_my_grade)).getText() + "," 
								+ ((TextView)findViewById(R.id.tv_my_oil)).getText() + ",大家快来试试看啊！" 
								+ getString(R.string.share_suffix);
						new ShareDialog(DrivingRankAct.this, content, getCurrentUser().getName()).show();
					}
				});
			}
		});
	}
	
	/**
	 * Uses the app's current activity as the context, so it needs an activity to be current when
	 * called.
	 */
	public static Intent createIntent() {
		return new Intent(App.getCurrentActivity(), DrivingRankAct.class);
	}
}
