/*
 * Shows one trip on a Baidu map together with its distance, fuel, average fuel and duration,
 * fetched from the service by track id. onCreate makes sure the map manager exists before
 * inflating the layout, then sets up the action bar, map, location client and overlays, binds the
 * text views and calls loadData. When the request succeeds, updateView fills the views and stores
 * the trip in mTrackInfo. It then posts addRout to draw the path from the trip's coordinate
 * string. The share button and the switch icon only act once mTrackInfo is set, and the map view's
 * lifecycle is forwarded through the activity callbacks.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.data.pojo.TrackInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.thirdparty.baidu.map.MapInit;
import com.taltador.carcore.ui.widget.dialog.ShareTripDialog;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

public class MyCarTripMapDetailAct extends AppActivity {

	/**
	 * Service proxy built by RESTfulClient for MyCarService calls.
	 */
	private MyCarService service = RESTfulClient.getInstance()
			.getClientProxy(MyCarService.class);

	/**
	 * Created as a field, so it posts to the thread that builds the activity; updateView uses it
	 * to draw the route on a later pass of the message loop.
	 */
	private Handler h = new Handler();
	LocationClient mLocClient;
	MyLocationOverlay myLocationOverlay;
	RouteOverlay routeOverlay;
	private MapView mMapView = null;
	private MapController mMapController = null;
	PopupOverlay popView = null;
	private String trackId;

	private TextView tvDistance;
	private TextView tvOil;
	private TextView tvAvgOil;
	private TextView tvDuration;

	private ImageView ivSwitch;
	
	private TrackInfo mTrackInfo;

	/**
	 * Defaults to true, so intents built by the one-argument createIntent show the share button.
	 */
	private boolean showShareBtn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager is created once through a static field and must exist before
		// setContentView inflates the layout holding the MapView.
		if (MapInit.mBMapManager == null) {
			new MapInit(getApplicationContext(), ServerConfig.BAIDU_KEY);
		}
		setContentView(R.layout.act_mycar_trip_map_detail);
		// Read before initActionBar, which decides from it whether the right button is hidden or
		// wired to sharing.
		showShareBtn = getIntent().getBooleanExtra("showShareBtn", true);
		initActionBar();
		initMap();
		initView();
		loadData();
	}

	private void initMap() {

		mMapView = (MapView) findViewById(R.id.bmap_view);
		mMapController = mMapView.getController();
		// Map clicks are turned off and the view starts at zoom 15. addRout later sets zoom 13
		// once a route is drawn.
		mMapController.enableClick(false);
		mMapController.setZoom(15);
		mMapView.setDoubleClickZooming(true);// 启用双击缩放
		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Locations are requested in bd09ll coordinates with a 1000 ms scan interval and detailed
		// address data.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("detail");
		option.setProdName("com.taltador.carcore");
		mLocClient.setLocOption(option);

		myLocationOverlay = new MyLocationOverlay(mMapView);
		routeOverlay = new RouteOverlay(this, mMapView);
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.getOverlays().add(routeOverlay);
		// The popup click listener does nothing, so taps on popups have no effect.
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		popView = new PopupOverlay(mMapView, popListener);
	}

	private void loadData() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}

		showWaitingProgress();
		// The track id is read only when a request is actually made; the offline branch returns
		// before this.
		trackId = getIntent().getStringExtra("trackId");
		addOperation(service.getMyCarTripInfo(trackId,
				new AsyncCallback() {

					@Override
					public void success(Object result, Object arg1) {
						closeProgress();
						final TrackInfo tackinfo = new TrackInfo();
						tackinfo.parse(result);
						if (tackinfo.isSuccess()) {
							updateView(tackinfo);
						} else {
							toast(tackinfo.getRespDesc());
						}
					}

					@Override
					public void error(Exception arg0, Object arg1) {
						closeProgress();
						toastServiceNotAvailable();
					}

				}));
	}

	/**
	 * Stores the trip first, so sharing and the detail switch work as soon as the views are
	 * filled.
	 */
	private void updateView(final TrackInfo tackinfo) {
		mTrackInfo = tackinfo;
		// Distance, fuel and average fuel are passed to StringUtil along with their unit labels;
		// duration is set as plain text.
		tvDistance.setText(StringUtil.getHtmlStringByInclude(tackinfo
				.getMileage(), "km"));
		tvOil.setText(StringUtil.getHtmlStringByInclude(tackinfo.getFuel(), "L"));
		tvAvgOil.setText(StringUtil.getHtmlStringByInclude(tackinfo
				.getAvgFuel(), "L/100km"));
		tvDuration.setText(tackinfo.getDuration());
		setBarCenterText(tackinfo.getTitle());

		// Drawing the route is posted rather than run inline, so it happens after this callback
		// returns.
		h.post(new Runnable() {

			@Override
			public void run() {
				addRout(tackinfo.getLatlngs());
			}
		});
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});
		if (!showShareBtn) {
			setBarRightGone();
		} else {
			setBarRightOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sharing does nothing until a trip has loaded.
					if (mTrackInfo == null) {
						return;
					}
					ShareTripDialog dlg = new ShareTripDialog(
							MyCarTripMapDetailAct.this, 
							mTrackInfo,
							getCurrentUser().getName());
					dlg.show();
				}

			});
		}
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	private void initView() {
		tvDistance = (TextView) findViewById(R.id.tv_trip_map_detail_distance);
		tvOil = (TextView) findViewById(R.id.tv_trip_map_detail_oil);
		tvAvgOil = (TextView) findViewById(R.id.tv_trip_map_detail_avg_oil);
		tvDuration = (TextView) findViewById(R.id.tv_trip_map_detail_duration);
		ivSwitch = (ImageView) findViewById(R.id.iv_switch);
		ivSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the loaded trip to the data detail screen, which reads it back from its
				// own intent, so no second request is made.
				if(mTrackInfo != null) {
					Navigator.goToMyCarTripDataDetailAct(mTrackInfo);
				}
			}
		});
	}

	/**
	 * Leaves out showShareBtn, so the share button shows by default.
	 */
	public static Intent createIntent(String trackId) {
		Intent intent = new Intent(App.getCurrentActivity(),
				MyCarTripMapDetailAct.class);
		intent.putExtra("trackId", trackId);
		return intent;
	}

	public static Intent createIntent(String trackId, boolean showShareBtn) {
		Intent intent = new Intent(App.getCurrentActivity(),
				MyCarTripMapDetailAct.class);
		intent.putExtra("trackId", trackId);
		intent.putExtra("showShareBtn", showShareBtn);
		return intent;
	}
	
	/**
	 * Draws the trip path from a string of "a,b" pairs separated by ";". Each number is scaled by
	 * 1e6 and truncated to int, for example "30.5,120.25" becomes GeoPoint(30500000, 120250000),
	 * with the first number of each pair as the first argument. An empty string draws nothing.
	 */
	private void addRout(String latlngs) {
		if (!StringUtil.isEmpty(latlngs)) {
			String[] lalg = latlngs.split(";");
			if (lalg != null && lalg.length > 0) {
				GeoPoint gp[] = new GeoPoint[lalg.length];
				for (int i = 0; i < lalg.length; i++) {
					String[] ll = lalg[i].split(",");
					gp[i] = new GeoPoint((int) (Double.valueOf(ll[0]) * 1e6),
							(int) (Double.valueOf(ll[1]) * 1e6));
				}

				MKRoute route = new MKRoute();
				// The route runs from the first parsed point to the last and passes through every
				// point in order.
				route.customizeRoute(gp[0], gp[lalg.length - 1], gp);
				routeOverlay.setData(route);
				// After setting the route data, the map zooms to 13, redraws, and then animates to
				// the start point.
				mMapView.getController().setZoom(13);
				mMapView.refresh();
				mMapView.getController().animateTo(gp[0]);
			}
		}
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity's own pause and resumed before its own resume.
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
		// The map's child views are removed and the map destroyed before the activity finishes its
		// own teardown.
		mMapView.removeAllViews();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map saves and restores its state in the same Bundle as the activity, after the
		// activity has done so.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
}
