/*
 * Shows a friend's shared position or a recorded track on a map, with the friend's logo, name and
 * time taken from the launching intent. onCreate makes sure the map manager exists, inflates the
 * layout, then initMap sets up the controller, location client, route search and overlays and
 * picks the mode from the "type" extra. In "pos" mode the friend's point is marked and the find
 * button starts a location fix. LocationListenner then asks for a driving route from the user to
 * the friend, and the search listener draws it. In "track" mode addRout draws the stored point
 * list as a custom route instead.
 */
package com.taltador.carcore.ui.commons;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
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
import com.baidu.mapapi.search.MKRoute;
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

/**
 * 
 * 好友位置分享页面
 */
public class ShareMapDetailsAct extends AppActivity
{
	/**
	 * "lat,lng" in "pos" mode or "lat,lng;lat,lng;..." in "track" mode, latitude first in both.
	 */
	private String endLatLng = "";
	private String type = "";
	private MapView mMapView = null;
	private MapController mMapController = null;
	MKMapTouchListener mapTouchListener = null;
	PopupOverlay popView = null;
	MKSearch mSearch = null;
	LocationClient mLocClient;
	MyLocationOverlay myLocationOverlay;
	RouteOverlay routeOverlay;
	Button btnFriendWheregoFind;
	View ll_find;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The map manager is created only when the static field is still null; it must exist
		// before the MapView is inflated and before MKSearch.init receives it.
		if (MapInit.mBMapManager == null)
			new MapInit(getApplicationContext(), ServerConfig.BAIDU_KEY);
		setContentView(R.layout.act_friend_map_share);
		initView();
		setActionBar();
		 
	}

	/**
	 * 初始化View
	 */
	private void initView()
	{
		ll_find = findViewById(R.id.ll_find);
		btnFriendWheregoFind =(Button)findViewById(R.id.btnFriendWheregoFind);
		// Read before initMap, which branches on type and parses endLatLng.
		endLatLng = getIntent().getStringExtra("LatLng");
		type = getIntent().getStringExtra("type");
		String logoUrl = getIntent().getStringExtra("logoUrl");
		ImageView ivLogo = (ImageView) findViewById(R.id.iv_common_logo);
		loadLogoImage(ivLogo, logoUrl,R.drawable.ico_default_logo);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getIntent().getStringExtra("name"));
		TextView tv_time= (TextView) findViewById(R.id.tv_time);
		tv_time.setText( getIntent().getStringExtra("time"));

		mMapView = (MapView) findViewById(R.id.bmap_view);
		initMap();

	}

	/**
	 * 初始化Map
	 */
	private void initMap()
	{
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(15);
		mMapView.setDoubleClickZooming(true);


		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new LocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span is requested, but the listener stops the client after its first
		// non-null fix, so each button press yields a single fix.
		option.setScanSpan(1000);
		option.setAddrType("detail");
		option.setProdName("com.taltador.carcore");
		mLocClient.setLocOption(option);

		 //初始化Search
		mSearch = new MKSearch();
		mSearch.init(MapInit.mBMapManager, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int iError) {
				 
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
				 
			}
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
				 
			}
			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {

			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// Only an error code of 0 with a non-null result draws a route; it uses the first
				// route of the first plan.
				if(error==0&&res!=null){
					if( popView!=null){
						popView.hidePop();
					}
					routeOverlay = new RouteOverlay(ShareMapDetailsAct.this, mMapView);
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					// Clearing removes every overlay, including the location overlay with the
					// friend's marker, so only the driving route remains.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(routeOverlay);
					// Zooms to fit the route's extent, then centres on the route's start, which is
					// the user's own position.
					mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
					mMapView.getController().animateTo(res.getStart().pt);
					mMapView.refresh();
					closeProgress();
					 
				}else{
					toast(getString(R.string.toast_error_nav));
					closeProgress();
				} 
			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
				 
			}
			@Override
			public void onGetAddrResult(MKAddrInfo result, int type) { 
			}
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}
			
		});

		// Both overlays are created here so changeGps and addRout can fill them later.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		routeOverlay = new RouteOverlay(ShareMapDetailsAct.this, mMapView);
		 
		mMapView.getOverlays().add(myLocationOverlay);
		
		mMapView.getOverlays().add(routeOverlay);
		
		// "track" draws the stored track and hides the find bar. "pos" with a non-empty coordinate
		// marks the friend and shows the bar. Any other case leaves a plain map with no marker.
		if ("track".equals(type)) {
			// 展示路线信息
			addRout(endLatLng);
			ll_find.setVisibility(View.GONE);
		}else if ("pos".equals(type)&&!StringUtil.isEmpty(endLatLng)) {
			// For "31.2,121.5" the marker goes to latitude 31.2, longitude 121.5.
			String[] ll =endLatLng.split(",");
			changeGps(Double.valueOf(ll[0]) , Double.valueOf(ll[1]) );
			ll_find.setVisibility(View.VISIBLE);
			btnFriendWheregoFind.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Each click starts the client again; onReceiveLocation stops it after the
					// next non-null fix.
					mLocClient.start();
				}
			});
		}
		// 弹出层点击监听
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		// Kept in a field so onGetDrivingRouteResult can hide the popup before drawing a route.
		popView = new PopupOverlay(mMapView, popListener);

	}

	/**
	 * 定位SDK监听函数
	 */
	public class LocationListenner implements BDLocationListener
	{

		/**
		 * 监听函数 Receive Location
		 * 
		 * @param location
		 */
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Null fixes are ignored, and the client keeps running until a real one arrives.
			if (location == null)
				return;
			closeProgress();
			// Degrees become microdegrees by multiplying by 1e6 and truncating: 31.2 gives
			// 31200000.
			GeoPoint gps =new GeoPoint((int) (location.getLatitude() * 1e6),
					(int) (location.getLongitude() * 1e6));
			mMapView.refresh();
			mLocClient.stop();
            // Without a destination the map only centres on the user. Otherwise a driving search
            // starts, whose result arrives in onGetDrivingRouteResult.
            if (StringUtil.isEmpty(endLatLng)) {
         	   mMapController.animateTo(gps);
			}else{
				String[] data=endLatLng.split(",");
				double endLat =Double.valueOf(data[0]);
				double endLng =Double.valueOf(data[1]);
				 
				// 获取导航路线
				MKPlanNode stNode = new MKPlanNode();
				stNode.pt = gps;
				MKPlanNode enNode = new MKPlanNode();
				GeoPoint point = new GeoPoint((int)(endLat*1E6),(int)(endLng*1E6));
				enNode.pt = point;
				mSearch.drivingSearch("开始", stNode, "结束", enNode);
			}
			
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	/**
	 * 移动红标
	 * 
	 * @param lat
	 * @param lon
	 */
	private void changeGps(double lat, double lon)
	{

		// Reuses the overlay's existing LocationData when there is one and builds a new one
		// otherwise.
		LocationData locData = myLocationOverlay.getMyLocation();
		if (locData == null)
		{
			locData = new LocationData();
		}
		locData.latitude = lat;
		locData.longitude = lon;
		GeoPoint gps = new GeoPoint ((int)(lat * 1E6), (int)(lon * 1E6) );
		Drawable people = getResources().getDrawable(R.drawable.ico_lca_person);
		// The person icon replaces the default marker before the data is set and the view
		// refreshed.
		myLocationOverlay.setMarker(people);
		myLocationOverlay.setData(locData);
		mMapView.refresh();
		mMapController.animateTo(gps);
	}

	@Override
	protected void onPause()
	{
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The location client is stopped before the map view is destroyed, since its listener
		// refreshes mMapView.
		mLocClient.stop();
		mMapView.removeAllViews();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void backKeyCallBack()
	{
		super.backKeyCallBack();
		finish();
	}

	/**
	 * 设置ActionBar
	 */
	private void setActionBar()
	{
		setBarLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backKeyCallBack();
			}
		});
	}

	/**
	 * 获取跳转Intent
	 * 
	 * @param latlng
	 * @param logoUrl
	 * @param name
	 * @param time
	 * @param type
	 * @return
	 */
	public static Intent createIntent(String latlng, String logoUrl, String name, String time, String type)
	{
		// The format of latlng must match type: a single "lat,lng" for "pos" or
		// semicolon-separated pairs for "track".
		Intent intent = new Intent(App.getCurrentActivity(), ShareMapDetailsAct.class);
		intent.putExtra("LatLng", latlng);
		intent.putExtra("logoUrl", logoUrl);
		intent.putExtra("name", name);
		intent.putExtra("time", time);
		intent.putExtra("type", type);
		return intent;
	}
	
	
	/**
	 * 添加路线
	 * @param latlngs
	 */
	private void addRout(String latlngs){
    	
   	 // For "30.1,120.2;30.3,120.4" two GeoPoints are built and the route runs from the first to
   	 // the last through all of them. A single pair makes the start and end the same point.
   	 if(!StringUtil.isEmpty(latlngs)){
   		 String[] lalg=latlngs.split(";");
   		 if(lalg!=null&&lalg.length>0){
   			 GeoPoint [] gp=new GeoPoint[lalg.length];
   			 for(int i=0;i<lalg.length;i++){
   				 String[] ll=lalg[i].split(",");
   				 gp[i]=new GeoPoint((int)(Double.valueOf(ll[0])*1E6),(int)(Double.valueOf(ll[1])*1E6));
   			 }
   			MKRoute route = new MKRoute();
   			route.customizeRoute(gp[0], gp[lalg.length-1], gp);
   			routeOverlay.setData(route); 
   			// Zoom is fixed at 13 and centred on the first point instead of fitted to the track's
   			// extent.
   			mMapView.getController().setZoom(13);
   			mMapView.refresh();
   			mMapView.getController().animateTo(gp[0]);
   		 }
   	 }
    }


	 
}
