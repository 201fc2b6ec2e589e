/*
 * Shows people near the device as numbered map markers and as a paged list; the right bar button
 * switches between them. onCreate builds the map, overlays, location client and list adapter, then
 * starts locating. The first fix updates the my-location overlay, stores currentLatLng, stops the
 * client and calls nearbyFriend. nearbyFriend sends the user id and that position to UserService.
 * On success it drops entries without a car location, redraws the markers and replaces the list
 * page. The friends field is shared state that marker taps index into. Pull-down refresh and a
 * RESULT_OK from a child screen rerun the query with the stored position.
 */
package com.taltador.carcore.ui.discover;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.data.pojo.FriendInfo;
import com.taltador.carcore.data.pojo.NearFriendsInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.thirdparty.baidu.map.MapInit;
import com.taltador.carcore.util.ImageUtils;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.List;

public class FriendsNearByAct extends AppActivity {
	
	/**
	 * A service proxy from RESTfulClient; each call's operation is handed to addOperation.
	 */
	private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
	private AbsPageListView plvLists;
	/**
	 * The last filtered query result, null until the first success; MyOverlay.onTap and the popup
	 * listener index into it.
	 */
	private List<FriendInfo> friends;
	LocationClient mLocClient;
	MyLocationOverlay myLocationOverlay;
	MyOverlay mOverlay;
	/**
	 * Position sent to the server as "lat,lng"; empty until the first fix.
	 */
	private String currentLatLng = "";
	
	private MapView mMapView = null;
	private MapController mMapController = null;
	PopupOverlay popView = null;
	
	/**
	 * Backs the list adapter; updateList replaces or appends its entries.
	 */
	private Page<FriendInfo> page = new Page<FriendInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (MapInit.mBMapManager == null) {
			new MapInit(getApplicationContext(), ServerConfig.BAIDU_KEY);
		}
		
		setContentView(R.layout.act_friend_nearby);
		
		initView();//初始化界面
		
		// 设置标题栏
		setActionBar();
		// Location options were set by initView; the first fix triggers nearbyFriend.
		mLocClient.start();
		showProgress("正在定位当前位置");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any child screen returning RESULT_OK, whatever the requestCode, reruns the query with
		// the stored position.
		if (resultCode == RESULT_OK) {
			nearbyFriend();
		}
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		mMapView = (MapView)findViewById(R.id.bmap_view);
		initMap();
		
		plvLists = (AbsPageListView)findViewById(R.id.plvFriends);
		
		plvLists.setSimpleAdapter(new AbsPageListView.SimpleAdaper<FriendInfo>(){

			@Override
			public View flateView(final FriendInfo entry, View convertView, int position) {
				// Rows are recycled, so every field and icon is set on each bind; otherwise a row
				// would keep the previous entry's logo or icons.
				if (convertView == null) {
					convertView = App.getLayoutInflater().inflate(R.layout.lv_firends_nearby, null);
				}
				
				TextView name = (TextView)convertView.findViewById(R.id.tv_user_name);
				name.setText(entry.getNickName());
				TextView miles = (TextView)convertView.findViewById(R.id.tv_miles);
				miles.setText(entry.getDistance());
				ImageView logo = (ImageView)convertView.findViewById(R.id.iv_friend_logo);
				if (!StringUtil.isEmpty(entry.getLogoUrl())) {
					loadLogoImage(logo, entry.getLogoUrl(), 0);
				} else {
					logo.setImageDrawable(null);
				}
				TextView carName = (TextView)convertView.findViewById(R.id.tv_car_name);
				carName.setText(entry.getCarbrand());
				// An empty gender hides both icons, "male" shows the male icon, and any other
				// non-empty value shows the female icon.
				if (StringUtil.isEmpty(entry.getGender())) {
					convertView.findViewById(R.id.iv_male).setVisibility(View.GONE);
					convertView.findViewById(R.id.iv_female).setVisibility(View.GONE);
				} else {
					if ("male".equals(entry.getGender())) {
						convertView.findViewById(R.id.iv_male).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.iv_female).setVisibility(View.GONE);
					} else {
						convertView.findViewById(R.id.iv_female).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.iv_male).setVisibility(View.GONE);
					}
				}
				
				if (entry.isMyFriend()) {
					convertView.findViewById(R.id.iv_is_friend).setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.iv_is_friend).setVisibility(View.GONE);
				}
				
				// The listener is replaced on each bind, so a click opens the entry currently
				// shown in the row.
				convertView.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Navigator.goToFriendsDetails(entry.getFriendId());						
					}
				});
				
				return convertView;
			}
			
		}, page.getEntries());
		
		plvLists.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				nearbyFriend();
			}
		});
	}
	
	/**
	 * 初始化地图
	 */
	private void initMap(){
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(15);
		mMapView.setDoubleClickZooming(true);
		
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new LocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("detail");
		option.setProdName("com.taltador.carcore");
		mLocClient.setLocOption(option);
		
		// The location overlay is added before the marker overlay, so the markers come later in
		// the overlay list.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		mOverlay = new MyOverlay(mMapView);
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.getOverlays().add(mOverlay);
		
		PopupClickListener popListener = new PopupClickListener(){

			@Override
			public void onClickedPopup(int index) {
				if (friends != null) {
					FriendInfo info = friends.get(index);
					if (info != null) {
						toast("查看好友详情：" + info.getFriendId());
					}
				}
			}
		    
		};
		popView = new PopupOverlay(mMapView, popListener);
	}
	
	private void nearbyFriend() {
		// When offline it still notifies the list, without changing its entries.
		if (!HttpAssistant.isNetworkAvailable(FriendsNearByAct.this)) {
			closeProgress();
			toastNetworkNotAvailable();
			plvLists.updateChanged(true);
		} else {
			showProgress(getString(R.string.toast_loc_friend));
			String userId = getCurrentUser().getUserId();
			// success and error both close the progress shown just before.
			addOperation(userService.nearbyFriend(userId, currentLatLng, new AsyncCallback() {

				@Override
				public void success(Object result, Object id) {
					closeProgress();
					NearFriendsInfo info = new NearFriendsInfo(result);
					friends = info.getFriends();
					// Removing at i shifts the next element into slot i, so --i rechecks that
					// slot; for [A no location, B has location], A is removed, i becomes -1 and
					// then 0, and B is checked.
					for (int i = 0; i < friends.size(); i++) {
						if (!friends.get(i).hasCarLocal()) {
							friends.remove(i);
							--i;
						}
					}
					
					// Branches on the server's total count, not on the filtered size; a non-zero
					// total with every entry filtered out sends an empty list to initOverlay,
					// which only clears markers.
					if (info.getTotalCount() == 0) {
						toast(getString(R.string.toast_no_friend));
						mOverlay.removeAll();
						mMapView.refresh();
					} else {
						initOverlay(friends);
					}

					// The list always shows the same filtered entries as the map.
					updateList(true, friends);

				}

				@Override
				public void error(Exception ex, Object id) {
					// On failure the previous markers and list entries are left as they were.
					closeProgress();
					toastServiceNotAvailable();
					plvLists.updateChanged(true);
				}
				
			}));
		}
	}
	
	/**
	 * 更新附近好友列表
	 * @param isClear
	 * @param list
	 */
	private void updateList(boolean isClear, List<FriendInfo> list) {
		// True replaces the page entries and false appends; nearbyFriend always passes true.
		if (isClear) {
			page.setEntries(list);
		} else {
			page.addAllEntries(list);
		}
		plvLists.updateChanged(true);
	}
	
	public void initOverlay(List<FriendInfo> list){
		
		// Old markers are cleared first; each marker is labelled i+1 by its position in the list,
		// so the third entry shows "3", and the friend id is the item title.
		mOverlay.removeAll();
		for(int i = 0; i < list.size(); i++){
			FriendInfo info = list.get(i);
			if (info.hasCarLocal()) {
				// Degrees to microdegrees; 39.5 becomes 39500000.
				GeoPoint gps = new GeoPoint((int) (info.getDoubleLat() * 1E6),(int) (info.getDoubleLng() * 1E6));
				OverlayItem item = new OverlayItem(gps, info.getFriendId(), "");
				item.setMarker(ImageUtils.addMapText(String.valueOf(i + 1), this));
				mOverlay.addItem(item);
			}
		}
		mMapView.refresh();
	}
	
	/**
	 * 图标
	 */
	private class MyOverlay extends ItemizedOverlay{

		/**
		 * ico_map_pop is the default marker; initOverlay gives each item its own numbered marker.
		 */
		public MyOverlay(MapView mapView) {
			this(getResources().getDrawable(R.drawable.ico_map_pop), mapView);
		}

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(final int index) {
			// The item index doubles as an index into friends; nearbyFriend has already dropped
			// entries without a car location and initOverlay adds items in list order, so the two
			// line up.
			OverlayItem item = getItem(index);
			
			if (friends != null && index < friends.size()) {
				final FriendInfo info = friends.get(index);
				if (info != null) {
					View view = App.getLayoutInflater().inflate(R.layout.view_map_pop, null);
					ImageView carLogo = (ImageView)view.findViewById(R.id.iv_pop_car_logo);
					TextView nickName = (TextView)view.findViewById(R.id.tv_pop_user_name);
					nickName.setText(info.getNickName());
					// The plate line is hidden when there is no plate.
					if (StringUtil.isEmpty(info.getCarPlate())) {
						((TextView)view.findViewById(R.id.tv_pop_car_num)).setVisibility(View.GONE);
					} else {
						((TextView)view.findViewById(R.id.tv_pop_car_num)).setText(info.getCarPlate());
					}
					// Icons are shown only for an exact "male" or "female"; any other value shows
					// neither.
					if ("male".equals(info.getGender())) {
						view.findViewById(R.id.iv_pop_male).setVisibility(View.VISIBLE);
					}
					if ("female".equals(info.getGender())) {
						view.findViewById(R.id.iv_pop_female).setVisibility(View.VISIBLE);
					}
					if (info.isMyFriend()) {
						view.findViewById(R.id.iv_pop_is_friend).setVisibility(View.VISIBLE);
					}
					
					loadLogoImage(carLogo, info.getLogoUrl(), R.drawable.ico_default_logo);
					
					// The popup is anchored at the tapped marker's point with an offset of 10.
					popView.showPopup(view, item.getPoint(), 10);	
					
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Navigator.goToFriendsDetails(info.getFriendId());							
						}
					});
				}
			}
			// Returning true marks the tap as handled.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// A tap on the map itself hides any open popup; false leaves the tap to other
			// handlers.
			if (popView != null) {
				popView.hidePop();
			}	
			return false;
		}
	}
	
	public class LocationListenner implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return ;
				// The overlay's existing LocationData is reused; it is null on the first fix, so a
				// new one is made.
				LocationData locData = FriendsNearByAct.this.myLocationOverlay
						.getMyLocation();
				// 首次定位
				if (locData == null)
					locData = new LocationData();
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				
				GeoPoint gps = new GeoPoint((int) (locData.latitude * 1E6),
						(int) (locData.longitude * 1E6));
				// Joins the two doubles with a comma, for example "39.5,116.25", which is the form
				// nearbyFriend sends.
				currentLatLng = locData.latitude + "," + locData.longitude;

				FriendsNearByAct.this.myLocationOverlay.setData(locData);				
				mMapView.refresh();				
				mMapController.animateTo(gps);
				// One fix per opening of the screen; later queries reuse currentLatLng.
				mLocClient.stop();
				nearbyFriend();
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}
		
	}
	
	
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops locating in case the activity is destroyed before a fix arrived.
		mLocClient.stop();
		mMapView.removeAllViews();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}
	
	private void setActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		
		// The title is the third entry of the discover list array.
		setBarCenterText(getResources().getStringArray(R.array.txDiscover_Lists)[2]); 
		setBarRightText(getString(R.string.friend_title_list));
		setBarRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current right text decides the mode: the list label switches to the list and
				// relabels the button as map, and any other text switches back.
				String list = getString(R.string.friend_title_list);
				String text =  getBarRightText();
				if (list.equals(text)) {
					setBarRightText(getString(R.string.friend_title_map));
					FriendsNearByAct.this.mMapView.setVisibility(View.GONE);
					FriendsNearByAct.this.plvLists.setVisibility(View.VISIBLE);
				} else {
					FriendsNearByAct.this.mMapView.setVisibility(View.VISIBLE);
					FriendsNearByAct.this.plvLists.setVisibility(View.GONE);
					setBarRightText(list);
				}
			}
		});
	}

	/**
	 * 创建该页面的Intent
	 */
	public static Intent createIntent() {
		// No extras are needed; the position comes from a fresh fix in onCreate.
		Intent intent = new Intent(App.getCurrentActivity(),
				FriendsNearByAct.class);

		return intent;
	}

}
