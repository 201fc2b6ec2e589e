/*
 * Finds the device's position once and then either plans a driving route from there to a
 * destination passed in the launch intent, or just centres the map on that position. onCreate
 * ensures the map manager exists, builds the map, location client and route search in initMap,
 * reads the destination, then starts locating. LocationListenner stops the client after the first
 * fix and either calls drivingSearch or centres the map. The search listener's
 * onGetDrivingRouteResult draws the route. Both of these end paths close the progress shown in
 * onCreate.
 */
package com.taltador.carcore.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.thirdparty.baidu.map.MapInit;
import com.taltador.carcore.util.StringUtil;

public class FriendsMapFindAct extends AppActivity {
	
	LocationClient mLocClient;
	MyLocationOverlay myLocationOverlay;
	/**
	 * Destination as "lat,lng" text from the "LatLng" extra; empty means no route is searched and
	 * the map is only centred.
	 */
	private String endLatLng = "";
	
	private MapView mMapView = null;
	private MapController mMapController = null;
	MKMapTouchListener mapTouchListener = null;
	PopupOverlay popView = null;
	MKSearch mSearch = null;
	RouteOverlay routeOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created only while the shared manager field is null, because initMap passes that field
		// to MKSearch.init.
		if (MapInit.mBMapManager == null) {
			new MapInit(getApplicationContext(), ServerConfig.BAIDU_KEY);
		}
		
		setContentView(R.layout.act_friend_nearby);
		initView();//初始化界面
		// Read before mLocClient.start so the listener sees the destination on the first fix.
		endLatLng = getIntent().getStringExtra("LatLng");
		setActionBar();
		// The progress message stays up until the route result arrives or the map is centred.
		mLocClient.start();
		showProgress("正在定位当前位置");
	}
	
	private void initView(){
		mMapView = (MapView)findViewById(R.id.bmap_view);
		initMap();
	}

	private void initMap(){
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(15);
		mMapView.setDoubleClickZooming(true);
		
		mLocClient = new LocationClient(this.getApplicationContext());
		mLocClient.registerLocationListener(new LocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes come in bd09ll degrees, which the listener scales into GeoPoint microdegrees.
		option.setCoorType("bd09ll");
		// A 1000 ms scan span would give repeated fixes, but the listener stops the client after
		// the first.
		option.setScanSpan(1000);
		option.setAddrType("detail");
		option.setProdName("com.taltador.carcore");
		mLocClient.setLocOption(option);
		
		mSearch = new MKSearch();
		mSearch.init(MapInit.mBMapManager, new MKSearchListener() {
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {	
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {	
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {	
			}
			
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {	
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {				
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// Success means error code 0 and a non-null result; only the first plan's first
				// route is drawn.
				if (error == 0 && res != null) {
					if (popView != null) {
						popView.hidePop();
					}
					routeOverlay = new RouteOverlay(FriendsMapFindAct.this, mMapView);
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					// Clearing first leaves the new route as the only overlay, so a previous route
					// is removed.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(routeOverlay);
					// Fits the route's latitude and longitude extents, given in microdegrees, on
					// screen, then centres on the route start.
					mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),
							routeOverlay.getLonSpanE6());
					mMapView.getController().animateTo(res.getStart().pt);
					mMapView.refresh();
					closeProgress();	
				} else {
					// Any non-zero error or null result ends the progress and shows the navigation
					// error toast.
					closeProgress();
					toast(getString(R.string.toast_error_nav));
				}
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			}
		});
		
		PopupClickListener popListener = new PopupClickListener(){

			@Override
			public void onClickedPopup(int arg0) {
			}
		    
		};
		popView = new PopupOverlay(mMapView, popListener);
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
		// Stops locating in case the activity is destroyed before the first fix arrived.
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
		// Both the back key and the left bar button end up here and close the screen.
		finish();
	}
	
	public class LocationListenner implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			// Degrees times 1E6, truncated to int, gives microdegrees; for example, 39.5 becomes
			// 39500000.
			GeoPoint gps = new GeoPoint((int) (location.getLatitude() * 1E6),(int) (location.getLongitude() * 1E6));
			mMapView.refresh();
			// Stopping after one fix means only one route search runs per opening of the screen.
			mLocClient.stop();
			if (!StringUtil.isEmpty(endLatLng)) {
				// Latitude comes first; "39.5,116.25" gives endLat 39.5 and endLng 116.25, so the
				// end point is GeoPoint(39500000, 116250000).
				String[] data = endLatLng.split(",");
				double endLat = Double.valueOf(data[0]);
				double endLng = Double.valueOf(data[1]);
				MKPlanNode stNode = new MKPlanNode();
				stNode.pt = gps;
				MKPlanNode enNode = new MKPlanNode();
				GeoPoint point = new GeoPoint((int) (endLat * 1E6), (int) (endLng * 1E6));
				enNode.pt = point;
				// The answer arrives in onGetDrivingRouteResult, and progress stays shown until
				// then.
				mSearch.drivingSearch("开始", stNode, "结束", enNode);
			} else{
				closeProgress();
				mMapController.animateTo(gps);
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}
		
	}
	
	private void setActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backKeyCallBack();
			}
		});

		setBarCenterText(getString(R.string.friend_title_findhe)); // 中间标题
		hideBarRight();
	}

	/**
	 * 创建该页面的Intent
	 */
	public static Intent createIntent(String latlng) {
		// The current activity is the context; the coordinates go under "LatLng", the key onCreate
		// reads.
		Intent intent = new Intent(App.getCurrentActivity(),
				FriendsMapFindAct.class);
		intent.putExtra("LatLng", latlng);
		return intent;
	}

}
