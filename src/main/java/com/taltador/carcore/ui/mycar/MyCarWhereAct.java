/*
 * Shows the user's car and the user on a Baidu map and, on request, plans a driving route from the
 * user to the car. Two asynchronous sources feed shared fields: the server call in loadData fills
 * curCarLatLng and sets carAnswered, while LocationListenner fills curPerLatLng from a location
 * fix and then stops the client. Each fix reads whatever car position is known at that moment, so
 * the later of the two arrivals decides what is drawn: both markers, a route when clickNav is set,
 * or only the user's marker. The go-find button sets clickNav and restarts the client, so the next
 * fix starts route planning.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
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
import com.taltador.carcore.data.pojo.LatlngInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.thirdparty.baidu.map.MapInit;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

/**
 * 车辆位置
 * 
 */
public class MyCarWhereAct extends AppActivity implements View.OnClickListener {
	private Button btnGoFindCar;
	private MapView mMapView = null;

	/**
	 * Held as "lat,lng" text, either from the server's answer or rebuilt by changeLocalCar; while
	 * it is empty, a fix draws only the user's marker.
	 */
	private String curCarLatLng;// 车的位置信息
	/**
	 * Written by each location fix in the same "lat,lng" form; loadData checks it for null to
	 * learn whether a fix arrived before the server's answer.
	 */
	private String curPerLatLng;// 用户的位置信息
	/**
	 * Never reset, so once the button is pressed every later fix plans a route instead of drawing
	 * markers.
	 */
	private boolean clickNav = false;// 是否已经点击了导航
	/**
	 * Lets the listener tell "server has not answered yet" apart from "server answered without a
	 * position" before it shows the failure toast.
	 */
	private boolean carAnswered = false;// 服务器是否已答复车的位置

	private MyCarService service = RESTfulClient.getInstance().getClientProxy(
			MyCarService.class);

	private MapController mMapController = null;
	MKMapTouchListener mapTouchListener = null;
	PopupOverlay popView = null;

	LocationClient mLocClient;
	MyLocationOverlay myLocationOverlay;
	RouteOverlay routeOverlay;

	MKSearch mSearch = null;

	private Handler h = new Handler();
	/**
	 * Holds the car and person markers; addCarAndPersion empties and refills it on every draw.
	 */
	ItemizedOverlay<OverlayItem> PerAndCarOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared map manager is created only when no earlier screen created it, and before
		// setContentView inflates the MapView and initSearch hands it to MKSearch.init.
		if (MapInit.mBMapManager == null) {
			new MapInit(getApplicationContext(), ServerConfig.BAIDU_KEY);
		}
		setContentView(R.layout.act_mycar_where);
		initActionBar();
		initView();
		// initMap starts the location client before loadData sends the server request, so either
		// the fix or the server answer can arrive first.
		initMap();
		loadData();
	}

	private void initView() {
		btnGoFindCar = (Button) findViewById(R.id.btnCarWheregoFind);
		btnGoFindCar.setOnClickListener(this);
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmap_view);
		// 地图控制器
		mMapController = mMapView.getController();
		// 设置MapView上的控件是否可响应点击事件
		mMapController.enableClick(true);
		// 缩放级别(地图显示的缩放级别 3-19)
		mMapController.setZoom(15);
		mMapView.setDoubleClickZooming(true);

		// 开始定位
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new LocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);// 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
		option.setAddrType("detail");
		option.setProdName("com.taltador.carcore");
		mLocClient.setLocOption(option);
		// The listener stops the client after each fix, so with the 1000 ms scan span each start
		// yields a single fix.
		mLocClient.start();

		// 创建并添加图层
		PerAndCarOverlay = new ItemizedOverlay<OverlayItem>(null, mMapView);

		// Both this overlay and myLocationOverlay are dropped from the map when a driving route is
		// shown.
		mMapView.getOverlays().add(PerAndCarOverlay);

		myLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(myLocationOverlay);

		// 实例化搜索类
		initSearch();

		// 弹出框
		PopupClickListener popListener = new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {

			}
		};
		// The popup's click handler is empty; the popup is only hidden when a route arrives.
		popView = new PopupOverlay(mMapView, popListener);
	}

	private void initSearch() {
		mSearch = new MKSearch();
		mSearch.init(MapInit.mBMapManager,
				new MKSearchListener() {

					@Override
					public void onGetPoiDetailSearchResult(int arg0, int arg1) {

					}

					@Override
					public void onGetPoiResult(MKPoiResult arg0, int arg1,
							int arg2) {

					}

					@Override
					public void onGetDrivingRouteResult(
							MKDrivingRouteResult res, int error) {
						// A non-zero error code or a missing result ends the progress dialog and
						// leaves the map as it was.
						if (error != 0 || res == null) {
							toast(getString(R.string.toast_error_nav));// 路线规划失败
							closeProgress();
							return;
						}
						if (popView != null) {
							popView.hidePop();
						}
						routeOverlay = new RouteOverlay(MyCarWhereAct.this,
								mMapView);
						// Only the first route of the first plan is drawn.
						routeOverlay.setData(res.getPlan(0).getRoute(0));
						// Clearing removes the marker overlay and the location overlay, so only
						// the route remains on the map.
						mMapView.getOverlays().clear();
						mMapView.getOverlays().add(routeOverlay);
						// The zoom fits the route's latitude and longitude extent, then the view
						// centres on the route's start, which is the user's fix.
						mMapView.getController().zoomToSpan(
								routeOverlay.getLatSpanE6(),
								routeOverlay.getLonSpanE6());
						mMapView.getController().animateTo(res.getStart().pt);
						mMapView.refresh();
						closeProgress();
					}

					@Override
					public void onGetTransitRouteResult(
							MKTransitRouteResult arg0, int arg1) {

					}

					@Override
					public void onGetWalkingRouteResult(
							MKWalkingRouteResult arg0, int arg1) {

					}

					@Override
					public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

					}

					@Override
					public void onGetBusDetailResult(MKBusLineResult arg0,
							int arg1) {

					}

					@Override
					public void onGetSuggestionResult(
							MKSuggestionResult suggestionResult, int iError) {
					}

					@Override
					public void onGetShareUrlResult(MKShareUrlResult arg0,
							int arg1, int arg2) {

					}
				});
	}

	/**
	 * 移动爱车位置
	 */
	private void changeLocalCar(double jingdu, double weidu) {
		// Reuses the overlay's current location data when there is any, else makes a fresh object;
		// only its latitude and longitude fields are then overwritten with the arguments.
		LocationData locData = myLocationOverlay.getMyLocation();
		if (locData == null) {
			locData = new LocationData();
		}

		locData.latitude = jingdu;
		locData.longitude = weidu;
		// Rebuilds the car string from the doubles, e.g. 40.5 and 116.25 give "40.5,116.25", the
		// form that addCarAndPersion parses.
		curCarLatLng = locData.latitude + "," + locData.longitude;
		// Converts to microdegrees as GeoPoint expects: 40.5 * 1e6 = 40500000, with any fraction
		// truncated by the int cast.
		GeoPoint gps = new GeoPoint((int) (locData.latitude * 1e6),
				(int) (locData.longitude * 1e6));

		// Redraws both markers using the user position that the calling fix has just stored.
		addCarAndPersion(curCarLatLng, curPerLatLng);

		mMapView.refresh();
		// Centres the map on the car after the markers are redrawn.
		mMapController.animateTo(gps);

	}

	/**
	 * 画面标注,轿车和用户的位置
	 */
	private void addCarAndPersion(String car, String persion) {
		// Starts from an empty overlay, so markers never pile up across fixes.
		PerAndCarOverlay.removeAll();

		// Each non-empty string must hold two comma-separated numbers: the first becomes the
		// GeoPoint's latitude and the second its longitude, e.g. "40.5,116.25" gives
		// GeoPoint(40500000, 116250000).
		if (!StringUtil.isEmpty(car)) {
			String strCarJingdu = car.split(",")[0];
			String strCarWeidu = car.split(",")[1];

			GeoPoint gps = new GeoPoint((int) (Double
					.parseDouble(strCarJingdu) * 1e6), (int) (Double
					.parseDouble(strCarWeidu) * 1e6));

			OverlayItem item = new OverlayItem(gps, "", "");
			item.setMarker(getResources().getDrawable(R.drawable.ico_lca_car));
			PerAndCarOverlay.addItem(item);
		}

		// The person marker is parsed the same way but uses its own icon; when this string is
		// empty the car is drawn alone.
		if (!StringUtil.isEmpty(persion)) {
			String strperjingdu = persion.split(",")[0];
			String strperweidu = persion.split(",")[1];

			GeoPoint gps2 = new GeoPoint((int) (Double.parseDouble(strperjingdu) * 1e6),
					(int) (Double.parseDouble(strperweidu) * 1e6));
			OverlayItem item2 = new OverlayItem(gps2, "", "");
			item2.setMarker(getResources().getDrawable(
					R.drawable.ico_lca_person));
			PerAndCarOverlay.addItem(item2);
		}

		mMapView.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCarWheregoFind:
			clickNav = true;
			// Restarting asks for a new fix; the listener then reads clickNav and sends a driving
			// search if the car position is known.
			mLocClient.start();
			showProgress("正在定位当前位置");
			break;
		}
	}

	private void loadData() {
		// Without a network no request is sent, so carAnswered stays false and later fixes draw
		// only the user's marker with no failure toast.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress();
			String carId = getCurrentUser().getCarId();
			// Success stores the car position; the fix that reads it draws the markers or the route.
			// When the fix came first, the client is started again for a fix that reads it.
			addOperation(service.getCarLatlng(carId, new AsyncCallback() {

				@Override
				public void error(Exception e, Object caller) {
					closeProgress();
					toastServiceNotAvailable();
				}

				@Override
				public void success(Object result, Object caller) {
					closeProgress();
					LatlngInfo latlng = new LatlngInfo();
					latlng.parseAll(result);
					// On an unsuccessful answer curCarLatLng keeps its earlier value, yet
					// carAnswered is still set so the next fix without a car position shows the
					// failure toast.
					if (latlng.isSuccess()) {
						curCarLatLng = latlng.getLatlng();
					}
					carAnswered = true;
					if (curPerLatLng != null) {
						mLocClient.start();
					}
				}
			}));
		}
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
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
		// Location updates are stopped before the map view they refresh is destroyed.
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
		finish();
	}

	public class LocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, leaving any progress dialog open and the client running.
			if (location != null) {
				closeProgress();
				GeoPoint gps = new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));

				curPerLatLng = location.getLatitude() + ","
						+ location.getLongitude();

				mMapView.refresh();
				// Stopping after each fix turns the periodic scan into a one-shot request; the
				// button and loadData start it again.
				mLocClient.stop();
				if (!StringUtil.isEmpty(curCarLatLng)) {
					String cars[] = curCarLatLng.split(",");
					double endJINGDU = Double.valueOf(cars[0]);
					double endWEIDU = Double.valueOf(cars[1]);
					if (!clickNav) {
						// 从进入页面会就定位
						changeLocalCar(endJINGDU, endWEIDU);
					} else {

						// 点击导航
						MKPlanNode stNode = new MKPlanNode();
						stNode.pt = gps;

						MKPlanNode enNode = new MKPlanNode();
						GeoPoint point = new GeoPoint((int) (endJINGDU * 1e6),
								(int) (endWEIDU * 1e6));
						enNode.pt = point;

						// Plans a driving route from the user's fix to the car; the result arrives
						// in onGetDrivingRouteResult, which draws it.
						mSearch.drivingSearch("开始", stNode, "结束", enNode);
					}
				} else {
					// 爱车的位置没有定位到的情况下
					mMapController.animateTo(gps);
					// curCarLatLng is empty here, so only the user's marker is drawn. Before the
					// server's answer the failure is not yet known.
					addCarAndPersion(curCarLatLng, curPerLatLng);
					if (carAnswered) {
						toast(getString(R.string.toast_loc_car_fail));
					}
				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	public static Intent createIntent() {
		// Uses the current activity as the Intent's context and adds no extras, because loadData
		// reads the car id from the current user.
		Intent intent = new Intent(App.getCurrentActivity(),
				MyCarWhereAct.class);
		return intent;
	}

}
