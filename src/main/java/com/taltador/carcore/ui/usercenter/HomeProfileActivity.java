/*
 * Shows the current user's profile home: name and avatar, two menu lists, shortcut links, and a
 * badge with an unread count. initView wires the views and menu entries once. Each onResume
 * refreshes the name and avatar and calls loadData. loadData requests the message count and, until
 * one load succeeds, the full user, which is then stored through SessionManager. afterReceiveMsg
 * from the base class updates the same badge, so both the request and received message counts
 * drive one view.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.data.ui.CommonListView;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.commons.UserMsgReceiverActivity;
import com.taltador.carcore.ui.widget.view.CommonPageListView;
import com.taltador.carcore.util.StringUtil;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.BadgeView;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class HomeProfileActivity extends UserMsgReceiverActivity implements View.OnClickListener {
	private CommonPageListView cmpLiew1, cmpLiew2, cmpLiew3;
	private TextView userName;
	private ImageView logo;
	private TextView ivCount;
	/**
	 * Set true after the first successful loadUser; later resumes then skip reloading the user.
	 */
	private boolean loadFirst = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_profile);
		initView();
	}

	private void initView() {
		cmpLiew1 = (CommonPageListView) findViewById(R.id.lvprofilesMenu1);
		cmpLiew3 = (CommonPageListView) findViewById(R.id.lvprofilesMenu3);
		userName = (TextView) findViewById(R.id.tv_user_name);
		// Badge for the unread count; it stays hidden until a count above zero arrives.
		ivCount = (BadgeView) findViewById(R.id.tv_count);
		ivCount.setVisibility(View.GONE);
		logo = (ImageView) findViewById(R.id.iv_user_logo);
		String[] stringArray = getResources().getStringArray(R.array.profile_menu);
		// Icons for the menus, matched by index to entries of the profile_menu string array.
		int[] imagesArray = { R.drawable.profile_car_manager, R.drawable.profile_car_card, R.drawable.profile_car_broke,
				R.drawable.profile_car_setting };

		ArrayList<CommonListView> data1 = new ArrayList<CommonListView>(), data2 = new ArrayList<CommonListView>(), data3 = new ArrayList<CommonListView>();
		// The first list holds one entry, which opens car management.
		data1.add(new CommonListView(imagesArray[0], stringArray[0], new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.goToProfileCarManageAct();
			}
		}));
		cmpLiew1.loadData(data1);
		// The third list holds one entry, which opens settings; it pairs icon index 3 with string
		// index 4.
		data3.add(new CommonListView(imagesArray[3], stringArray[4], new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.goToProfileMySettingAct();
			}
		}));
		cmpLiew3.loadData(data3);

		// Both menu lists are given MATCH_PARENT height through ViewUtils.
		ViewUtils.setPullLvHeight(cmpLiew1, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewUtils.setPullLvHeight(cmpLiew3, ViewGroup.LayoutParams.MATCH_PARENT);

		// These four views share this activity's onClick, which dispatches on view id.
		findViewById(R.id.linProfileUser).setOnClickListener(this);
		findViewById(R.id.txtProfileMyDiscover).setOnClickListener(this);
		findViewById(R.id.txtProfileMyAction).setOnClickListener(this);
		findViewById(R.id.txtProfileMyMessage).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate, so changes to the user show on return from other
		// screens.
		userName.setText(getCurrentUser().getName());
		loadLogoImage(logo, getCurrentUser().getLogoUrl(), R.drawable.ico_default_logo);

		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linProfileUser:
			Navigator.goToProfileUserCenterAct();
			break;
		case R.id.txtProfileMyDiscover:
			// Opens the discover screen with the "type_s_t_d" type and the current user's id, name
			// and logo URL.
			Navigator.goToUserDiscoverAct("type_s_t_d", getCurrentUser().getUserId(), getCurrentUser().getName(), getCurrentUser().getLogoUrl());
			break;
		case R.id.txtProfileMyMessage:
			Navigator.goToProfileMyMessageAct();
			break;
		case R.id.txtProfileMyAction:
		Navigator.goToProfileMyActionAct();
		break;
		default:
			break;
		}

	}

	private void loadData() {
		// Without a network nothing is requested and only a toast is shown.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			toastNetworkNotAvailable();
		} else {
			final UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);

			// Requests the message count. On a successful response, the imailCount value from the
			// response JSON sets the badge.
			addOperation(userService.loadUserMsg(getCurrentUser().getUserId(), new AsyncCallback() {

				@Override
				public void success(Object result, Object id) {
					HomeProfileActivity.this.closeProgress();
					BaseResponse info = new BaseResponse();
					info.parse(result);
					if (info.isSuccess()) {
						// For example, an imailCount of "3" shows the badge with text 3, while "0"
						// hides it and clears the text.
						int num = Integer.valueOf(info.getStringValue("imailCount", (JSONObject) result));
						if (num > 0) {
							ivCount.setVisibility(View.VISIBLE);
							ivCount.setText(num + "");
						} else {
							ivCount.setVisibility(View.GONE);
							ivCount.setText("");
						}

					}
				}

				@Override
				public void error(Exception ex, Object id) {
					// Both error paths close the progress indicator and show a service-unavailable
					// toast.
					HomeProfileActivity.this.closeProgress();
					toastServiceNotAvailable();
				}
			}));

			// User details load only while loadFirst is false and the current user id is
			// non-empty. After one success, later resumes make only the count request.
			if (!loadFirst && !StringUtil.isEmpty(getCurrentUser().getUserId())) {
				addOperation(userService.loadUser(getCurrentUser().getUserId(),
						new AsyncCallback() {

							@Override
							public void success(Object result, Object id) {
								HomeProfileActivity.this.closeProgress();
								UserInfo info = new UserInfo(result);
								if (info.isSuccess()) {
									// loadFirst is set only on success, so a failed or
									// unsuccessful load is retried on the next resume.
									loadFirst = true;
									Context c = getApplication();
									// Stores the fresh user through the application context.
									SessionManager.getInstance(c).updateUser(
											info, c);
								}
							}

							@Override
							public void error(Exception ex, Object id) {
								HomeProfileActivity.this.closeProgress();
								toastServiceNotAvailable();
							}
						}));
			}

		}

	}

	@Override
	protected void afterReceiveMsg(int syscount, int requestCount, int msgCount, int posCount, int trackCount, int totalCount) {
		// Same badge rule as the count request, driven by totalCount: 5 shows "5", while 0 or less
		// hides the badge and clears it.
		if (totalCount > 0) {
			ivCount.setVisibility(View.VISIBLE);
			ivCount.setText(totalCount + "");
		} else {
			ivCount.setVisibility(View.GONE);
			ivCount.setText("");
		}
	}
}
