/*
 * Drives the home map tab: a Baidu MapView shows the user's own position, the car's reported
 * position, nearby friends and an optional driving route, under a header with weather, mileage,
 * fuel and a driving score. Each start of the LocationClient produces one fix in
 * LocationListenner. That fix is stored in currentPerLatLng, may trigger a reverse geocode whose
 * city name feeds getWeather, and redraws the car and person markers. Server data arrives through
 * AsyncCallback handlers on the userService and systemService proxies, which write the shared
 * position strings and overlays that the map click handlers read. A long press offers a route from
 * the current position to the pressed point, and those endpoints later decide what the navigation
 * button does.
 */
package com.taltador.carcore.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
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
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.OnTabActivityResultListener;
import com.taltador.carcore.app.ServerConfig;
import com.taltador.carcore.data.Profile;
import com.taltador.carcore.data.pojo.CarLocateInfo;
import com.taltador.carcore.data.pojo.FriendInfo;
import com.taltador.carcore.data.pojo.NearFriendsInfo;
import com.taltador.carcore.data.pojo.WeatherInfo;
import com.taltador.carcore.data.pojo.WelcomeInfo;
import com.taltador.carcore.service.SystemService;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.thirdparty.baidu.map.MapInit;
import com.taltador.carcore.ui.commons.UserMsgReceiverActivity;
import com.taltador.carcore.ui.widget.PageContainer;
import com.taltador.carcore.ui.widget.view.DashboardView;
import com.taltador.carcore.util.AnimationHelp;
import com.taltador.carcore.util.ImageUtils;
import com.taltador.carcore.util.StringFormat;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.BadgeView;

import java.util.List;

/**
 * 首页系统 定位地图
 *
 */
public class HomeMapActivity extends UserMsgReceiverActivity implements OnTabActivityResultListener {

    /**
     * Package name passed to openApp when the navigation button is pressed before any route
     * endpoints exist.
     */
    private static final String PACKAGENAME_BAIDUMAP = "com.baidu.BaiduMap";

    /**
     * Client proxies for the server's system and user calls; each call takes an AsyncCallback, and
     * its return value is handed to addOperation.
     */
    private SystemService systemService = RESTfulClient.getInstance().getClientProxy(SystemService.class);
    private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
    private MapView mMapView = null;
    private MapController mMapController = null;

    // 管理类,地图搜索类
    MKSearch mSearch = null;
    // 地图Touch侦听
    MKMapTouchListener mapTouchListener = null;
    // 弹出泡泡图层
    PopupOverlay popView = null;
    /**
     * Holds at most two markers, the car and the person, and is rebuilt from scratch by
     * addCarAndPersion on every call.
     */
    ItemizedOverlay<OverlayItem> PerAndCarOverlay = null;

    // 定位相关
    LocationClient mLocClient;
    /**
     * Shows the user's own fix; LocationListenner reuses its LocationData when one is already set.
     */
    MyLocationOverlay myLocationOverlay;
    /**
     * Holds the numbered friend markers from initOverlay; their item indexes match positions in
     * friends, which onTap relies on.
     */
    MyOverlay mOverlay;
    /**
     * Created once in initView but attached to the map only while a route is requested; a long
     * press clears and detaches it again.
     */
    RouteOverlay routeOverlay;

    // 控件
    private CheckBox cbShare; // GPS分享
    /**
     * Its checked state tracks which target the next click locates: unchecked after a click means
     * the car, checked means the user. changeLocalCar unchecks it and changeLocalBody checks it,
     * so clicks alternate between the two.
     */
    private CheckBox cbLocate; // 定位车辆
    /**
     * Checked shows friend markers fetched from the server; unchecked clears them.
     */
    private CheckBox cbFriend; // 附近朋友
    private CheckBox traffic; // 路况

    private View llTitleHead;
    private View llDetail;
    private TextView tvUserName; // 用户名称
    private TextView tvWeather; // 天气
    private TextView tvAllmile; // 历程
    private TextView tvAvgFuel; // 油耗
    private DashboardView turnView;// 驾驶评分
    private ImageView wearthImage;// 天气logo
    private View ll_carinfo;
    private Button btnRealNav; // 实时导航
    private Button btnMsg; // 消息

    // 地图起止点
    private GeoPoint startPoint;
    /**
     * Both are set together when a route popup is clicked, before the search result arrives; while
     * both are non-null, the navigation button starts Baidu navigation instead of just opening the
     * map app.
     */
    private GeoPoint endPoint;

    /**
     * True means the next location fix should send a reverse geocode for weather. It is set false
     * once the geocode is sent, and set back to true on every failure path so a later fix retries.
     */
    private boolean initWeather = false; // 是否是第一次初始化查询天气
    /**
     * Friends that have a car location, in the same order as the markers in mOverlay.
     */
    private List<FriendInfo> friends; // 好友列表
    /**
     * Both positions are kept as "lat,lng" decimal strings that stay empty until known; readers
     * split on the comma and parse each half.
     */
    private String currentCarLatLng = ""; // 当前车经纬度
    private String currentPerLatLng = ""; // 当前人经纬度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared map manager is created only when MapInit has not set it yet. This happens
        // before setContentView, so it exists for the layout's MapView and for MKSearch.init in
        // initView.
        if (null == MapInit.mBMapManager) {
            new MapInit(getApplicationContext(),
                    ServerConfig.BAIDU_KEY);
        }

        setContentView(R.layout.act_home_map);
        // Asks for weather on the first location fix that arrives.
        initWeather = true;
        initView();
    }

    // 开启百度地图导航
    private void startNavi(View v) {
        // 构建 导航参数
        NaviPara para = new NaviPara();
        // Start and end come from the last long-press route request; the names are fixed short
        // labels passed through to the navigation call.
        para.startPoint = startPoint; // 起点
        para.startName = "st"; // 起点名称
        para.endPoint = endPoint; // 终点
        para.endName = "ed"; // 终点名称

        // If the Baidu Map app cannot handle navigation, the SDK throws and the user gets a toast
        // instead.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            toastShort("您尚未安装百度地图app或app版本过低!");
        }
    }

    /**
     * Launches the given package by explicit component: the package must be installed, and the
     * first launcher activity it declares is started.
     */
    private void openApp(final String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leads to the toast below.
            PackageInfo pi = getPackageManager().getPackageInfo(packageName,
                    0);
            Intent resolverIntent = new Intent(Intent.ACTION_MAIN, null);
            resolverIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolverIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolverIntent,
                    0);

            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String m_packageName = ri.activityInfo.packageName;
                String m_className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(m_packageName, m_className);
                intent.setComponent(cn);
                startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            toastShort("您尚未安装百度地图app或app版本过低!");
        }
    }

    /**
     * Binds views and listeners, then builds the map, location client, overlays, search listener,
     * popup and touch handling. The order matters: changeLocalBody needs mLocClient and cbLocate,
     * and createMapPoPo and mapTouchInit need mMapView and its controller.
     */
    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmap_view);
        cbShare = (CheckBox) findViewById(R.id.cb_share);
        cbLocate = (CheckBox) findViewById(R.id.cb_locate);
        cbFriend = (CheckBox) findViewById(R.id.cb_friend);
        traffic = (CheckBox) findViewById(R.id.bt_traffic);

        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvWeather = (TextView) findViewById(R.id.tv_weather);
        tvAllmile = (TextView) findViewById(R.id.tv_all_mile);
        tvAvgFuel = (TextView) findViewById(R.id.tv_avg_fuel);
        llDetail = findViewById(R.id.llTitleDetail);

        btnRealNav = (Button) findViewById(R.id.btn_map_left_nav);
        // Both endpoints are non-null only after a route popup has been clicked; otherwise the
        // button just launches the Baidu Map app.
        btnRealNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启导航
                if (null != startPoint && null != endPoint) {
                    startNavi(v);
                } else {
                    openApp(PACKAGENAME_BAIDUMAP);
                }
            }
        });
        btnMsg = (Button) findViewById(R.id.btn_map_right_msg);
        // The badge on the message button is handed to PageContainer, which later sets its count
        // from loadInitData and afterReceiveMsg.
        PageContainer.setMsgBadge(new BadgeView(this, btnMsg));
        btnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.goToProfileMyMessageAct();
            }
        });

        turnView = (DashboardView) findViewById(R.id.turnplate);
        wearthImage = (ImageView) findViewById(R.id.iv_Weather);

        // Shows the user's name now; onResume sets it again so later changes appear.
        tvUserName.setText(getCurrentUser().getName());

        // Passes the latest own position string, which is empty before the first location fix.
        cbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.goToGpsShareActivity(currentPerLatLng);
            }
        });

        // The click has already toggled the box, so setRequestLocClick reads the new state.
        cbLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestLocClick();
            }
        });

        cbFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearbyFriend();
            }
        });

        traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTraffic();
            }
        });

        findViewById(R.id.ll_carinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.llTitleHead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 地图初始化
        mMapController = mMapView.getController();
        mMapController.enableClick(true);
        mMapController.setZoom(15);
        mMapView.setDoubleClickZooming(true);

        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(new LocationListenner());

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // bd09ll is Baidu's own latitude/longitude system, the same one the MapView draws in, so
        // fixes are used without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but LocationListenner stops the client after the first
        // one, so each start yields a single update.
        option.setScanSpan(1000);
        option.setAddrType("detail");
        option.setProdName("com.taltador.carcore"); // 设置产品线名称
        mLocClient.setLocOption(option);
        myLocationOverlay = new MyLocationOverlay(mMapView);
        mOverlay = new MyOverlay(mMapView);
        PerAndCarOverlay = new ItemizedOverlay<OverlayItem>(null, mMapView);
        routeOverlay = new RouteOverlay(this, mMapView);
        /**
         * 将定位数据设置到透视图层
         */
        mMapView.getOverlays().add(myLocationOverlay);
        mMapView.getOverlays().add(mOverlay);
        mMapView.getOverlays().add(PerAndCarOverlay);
        // Sends the first location request and marks cbLocate checked.
        changeLocalBody();

        mSearch = new MKSearch();
        // Only the reverse-geocode and driving-route results are handled; the other callbacks are
        // left empty.
        mSearch.init(MapInit.mBMapManager,
                new MKSearchListener() {
                    @Override
                    public void onGetPoiDetailSearchResult(int type, int iError) {

                    }

                    @Override
                    public void onGetAddrResult(MKAddrInfo result, int error) {
                        // Any error or missing result re-arms initWeather, so the next location
                        // fix tries again.
                        if (error != 0 || result == null) {
                            initWeather = true;
                            return;
                        }
                        MKGeocoderAddressComponent addressComponent = result.addressComponents;
                        String cityName = addressComponent.city;
                        if (!StringUtil.isEmpty(cityName)) {
                            // Every occurrence of the city suffix character is removed before the
                            // name is used as both the weather query and the cache key.
                            cityName = cityName.replace("市", "");
                            getWeather(cityName);
                        } else {
                            initWeather = true;
                        }
                    }

                    @Override
                    public void onGetDrivingRouteResult(MKDrivingRouteResult res,
                                                        int error) {
                        // 错误号可参考MKEvent中的定义
                        if (error != 0 || res == null) {
                            // Progress was shown by showWaitingProgress in the popup click, so it
                            // is closed on both the error and success paths.
                            closeProgress();
                            toast(getString(R.string.toast_error_nav));
                            return;
                        }
                        closeProgress();
                        // Clears the old route before showing the first route of the first plan,
                        // then hides the popup that started the search.
                        routeOverlay.mRoute.clear();
                        routeOverlay.setData(res.getPlan(0).getRoute(0));
                        if (null != popView) {
                            popView.hidePop();
                        }

                        mMapView.refresh();
                    }

                    @Override
                    public void onGetPoiResult(MKPoiResult result, int type,
                                               int error) {
                    }

                    @Override
                    public void onGetTransitRouteResult(
                            MKTransitRouteResult result, int iError) {

                    }

                    @Override
                    public void onGetWalkingRouteResult(
                            MKWalkingRouteResult result, int iError) {

                    }

                    @Override
                    public void onGetBusDetailResult(MKBusLineResult result,
                                                     int iError) {

                    }

                    @Override
                    public void onGetSuggestionResult(MKSuggestionResult result,
                                                      int iError) {

                    }

                    @Override
                    public void onGetShareUrlResult(MKShareUrlResult result,
                                                    int type, int error) {
                    }
                });

        createMapPoPo();
        mapTouchInit();
        mMapView.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state alongside the activity's.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The map is hidden while the activity is stopped and shown again in onResume.
        mMapView.setVisibility(View.INVISIBLE);
        super.onStop();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        mMapView.setVisibility(View.VISIBLE);

        // Welcome data (car position, mileage, fuel, score and mail count) is reloaded on every
        // resume.
        loadInitData();
        if (tvUserName != null) {
            tvUserName.setText(getCurrentUser().getName());
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the location client before destroying the map that its listener draws on.
        mLocClient.stop();
        mMapView.removeAllViews();
        mMapView.destroy();
        super.onDestroy();
    }

    /**
     * Sets traffic display from the CheckBox passed in as view; the caller must pass a CheckBox,
     * or the cast fails.
     */
    public void setTraffic(View view) {
        mMapView.setTraffic(((CheckBox) view).isChecked());
    }

    /**
     * Reads cbLocate after the click has toggled it: unchecked asks the server for the car
     * position, and checked starts one more own-location fix.
     */
    private void setRequestLocClick() {
        if (!cbLocate.isChecked()) {

            if (!HttpAssistant.isNetworkAvailable(this)) {
                closeProgress();
                toastNetworkNotAvailable();
                return;
            }

            showProgress(getString(R.string.toast_loc_car));
            String carId = getCurrentUser().getCarId();
            // With no car bound, the progress just shown is closed and nothing is requested.
            if (!StringUtil.isEmpty(carId)) {
                addOperation(userService.carLocate(carId,
                        new AsyncCallback() {
                            @Override
                            public void success(Object result, Object id) {
                                closeProgress();

                                CarLocateInfo info = new CarLocateInfo(result);
                                // A failed call, or a response without coordinates, unchecks the
                                // box and tells the user.
                                if (!info.isSuccess() || !info.hasCarLocal()) {
                                    cbLocate.setChecked(false);
                                    toast(getString(R.string.toast_loc_car_fail));
                                    return;
                                }

                                changeLocalCar(info.getDoubleLat(),
                                        info.getDoubleLng());
                            }

                            @Override
                            public void error(Exception ex, Object id) {
                                closeProgress();
                                toastServiceNotAvailable();
                            }
                        }));
            } else {
                closeProgress();
            }
        } else {
            changeLocalBody();
            toast(getString(R.string.toast_loc_current));
        }
    }

    /**
     * Stores the car position, redraws both markers using the last own position, and pans to the
     * car. For example, a latitude of 31.2 becomes 31200000 microdegrees in the GeoPoint, and the
     * int cast drops anything beyond six decimals.
     */
    private void changeLocalCar(double lat, double lng) {
        currentCarLatLng = lat + "," + lng;
        GeoPoint gps = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
        addCarAndPersion(currentCarLatLng, currentPerLatLng);
        mMapView.refresh();
        mMapController.animateTo(gps);
        // Leaves cbLocate unchecked, so the next click locates the user.
        cbLocate.setChecked(false);
    }

    /**
     * Each call starts the client for one fix, and LocationListenner stops it again.
     */
    private void changeLocalBody() {
        // 开启定位图层
        mLocClient.start();

        cbLocate.setChecked(true);
    }

    /**
     * Checked hides the detail header with an animation and hides the parent's navigation;
     * unchecked shows both again. The parent activity must be a HomeActivity, or the cast throws.
     */
    public void setZoom(View view) {
        boolean ischeck = ((CheckBox) view).isChecked();

        if (ischeck) {
            llDetail.startAnimation(AnimationHelp.getTopToHide());
            llDetail.setVisibility(View.GONE);
            ((HomeActivity) getParent()).hideNav();
        } else {
            llDetail.startAnimation(AnimationHelp.getTopToShow());
            llDetail.setVisibility(View.VISIBLE);
            ((HomeActivity) getParent()).showNav();
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    // 业务处理

    private void loadInitData() {

        // Without network, the user is told and nothing is requested; onResume calls this every
        // time.
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
            return;
        }

        String carId = getCurrentUser().getCarId();
        // Nothing is loaded when the user has no car id.
        if (!StringUtil.isEmpty(carId)) {
            addOperation(userService.welcomeData(carId, new AsyncCallback() {
                @Override
                public void success(Object result, Object id) {
                    closeProgress();

                    WelcomeInfo info = new WelcomeInfo(result);
                    // The car marker is updated only when the response carries coordinates; the
                    // stats fields are set either way.
                    if (info.isSuccess() && info.hasCarLocal()) {
                        currentCarLatLng = info.getDoubleLat() + ","
                                + info.getDoubleLng();
                        addCarAndPersion(currentCarLatLng, currentPerLatLng);
                    }
                    tvAllmile.setText(info.getTotalMileage());
                    tvAvgFuel.setText(info.getAverageFuel());
                    turnView.onStart(info.getGrade()); // 驾驶评分

                    // The mail count sets the message badge through PageContainer.
                    PageContainer.setMsgBadgeCount(info.getImailCount());
                }

                @Override
                public void error(Exception ex, Object id) {
                    closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }
    }

    /**
     * Looks up a city code cached under the city name. With a code, the request uses type "code"
     * and the code as key; otherwise it uses type "name" with the name itself.
     */
    private void getWeather(final String cityName) {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
            return;
        }

        String cityId = Profile.getInstance(this).getValue(cityName);

        String key = cityName;
        String type = "name";
        if (!StringUtil.isEmpty(cityId)) {
            type = "code";
            key = cityId;
        }

        addOperation(systemService.getWeather(type, key, new AsyncCallback() {
            @Override
            public void success(Object result, Object id) {
                closeProgress();

                WeatherInfo weather = new WeatherInfo(result);
                if (weather.isSuccess()) {
                    // Caching the returned id under the name makes the next query for the same
                    // city go out by code instead of by name.
                    Profile.getInstance(HomeMapActivity.this).setValue(cityName, weather.getCityId());
                    String wea = StringFormat.formatWeather(weather.getTemp());
                    // The header text is the formatted temperature, a hyphen, then the suggestion.
                    tvWeather.setText(wea + "-" + weather.getSuggest());
                    loadLogoImage(wearthImage, weather.getPicture(), 0);
                } else {
                    // An unsuccessful answer re-arms initWeather, so the next location fix reverse
                    // geocodes again.
                    initWeather = true;
                }
            }

            @Override
            public void error(Exception ex, Object id) {
                closeProgress();
                initWeather = true;
                toastServiceNotAvailable();
            }
        }));
    }

    /**
     * Reads cbFriend after the click has toggled it. Checked needs network and a known own
     * position, then asks the server for friends near currentPerLatLng; unchecked removes the
     * friend markers and their popup.
     */
    private void nearbyFriend() {
        if (cbFriend.isChecked()) {

            if (!HttpAssistant.isNetworkAvailable(this)) {
                closeProgress();
                toastNetworkNotAvailable();
                return;
            }

            if (StringUtil.isEmpty(currentPerLatLng)) {
                toast(getString(R.string.toast_no_latlng));
                return;
            }

            showProgress(getString(R.string.toast_loc_friend));
            String userId = getCurrentUser().getUserId();
            addOperation(userService.nearbyFriend(userId, currentPerLatLng,
                    new AsyncCallback() {
                        @Override
                        public void success(Object result, Object id) {
                            closeProgress();
                            NearFriendsInfo info = new NearFriendsInfo(result);
                            // Zero friends gives a toast and leaves the map unchanged.
                            if (info.getTotalCount() == 0) {
                                toast(getString(R.string.toast_no_friend));
                                return;
                            }
                            initOverlay(info.getFriends());
                        }

                        @Override
                        public void error(Exception ex, Object id) {
                            // Errors here only close the progress; no toast is shown.
                            closeProgress();
                        }
                    }));
        } else {
            mOverlay.removeAll();
            if (null != popView) {
                popView.hidePop();
            }

            mMapView.refresh();
        }
    }

    /**
     * Turns traffic display on or off to match the traffic box.
     */
    private void setTraffic() {
        if (traffic.isChecked()) {
            mMapView.setTraffic(true);
        } else {
            mMapView.setTraffic(false);
        }
    }



    /**
     * Builds the single popup overlay used for both friend details and the route prompt. Clicks on
     * its content are handled by each shown view's own listener, not by the index callback.
     */
    private void createMapPoPo() {
        // 创建 弹出泡泡图层
        PopupClickListener popListener = new PopupClickListener() {
            @Override
            public void onClickedPopup(int index) {

            }
        };
        popView = new PopupOverlay(mMapView, popListener);
    }

    /**
     * Only the long press is handled: it shows a prompt at the pressed point that, when clicked,
     * requests a driving route from the own position to that point.
     */
    private void mapTouchInit() {
        mapTouchListener = new MKMapTouchListener() {
            @Override
            public void onMapDoubleClick(GeoPoint point) {
            }

            @Override
            public void onMapClick(GeoPoint point) {
            }

            @Override
            public void onMapLongClick(GeoPoint point) {
                // Only one popup is shown at a time, so the previous one is hidden first.
                if (popView != null) {
                    popView.hidePop();
                }

                View view = App.getLayoutInflater().inflate(
                        R.layout.view_map_pop_nav, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The route overlay goes back on the map before the search, so the result
                        // has a layer to draw into.
                        mMapView.getOverlays().add(routeOverlay);
                        mMapView.refresh();

                        // Nothing is searched until an own position is known; the start is the
                        // last own fix and the end is the pressed point.
                        if (!StringUtil.isEmpty(currentPerLatLng)) {
                            String lat = currentPerLatLng.split(",")[0];
                            String lng = currentPerLatLng.split(",")[1];
                            GeoPoint gps = new GeoPoint(
                                    (int) (Double.parseDouble(lat) * 1E6),
                                    (int) (Double.parseDouble(lng) * 1E6));

                            MKPlanNode stNode = new MKPlanNode();
                            stNode.pt = gps;
                            MKPlanNode enNode = new MKPlanNode();
                            enNode.pt = point;
                            // Stored here, before the result arrives, so the navigation button
                            // uses these same endpoints.
                            startPoint = gps;
                            endPoint = point;
                            mSearch.drivingSearch("start", stNode, "end",
                                    enNode);
                            showWaitingProgress();
                        }
                    }
                });
                popView.showPopup(view, point, 32);

                // Any earlier route is cleared and its overlay detached right after the prompt
                // appears, so each long press starts from a map without a route.
                routeOverlay.mRoute.clear();
                mMapView.getOverlays().remove(routeOverlay);
                mMapView.refresh();
            }
        };

        mMapView.regMapTouchListner(mapTouchListener);
    }

    // 百度地图OverView
    public class MyOverlay extends ItemizedOverlay {
        /**
         * Friend markers get ico_map_pop as the default drawable, though initOverlay gives each
         * item its own numbered marker.
         */
        public MyOverlay(MapView mapView) {
            this(getResources().getDrawable(R.drawable.ico_map_pop), mapView);
        }

        public MyOverlay(Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }

        /**
         * Fills the shared popup with the tapped friend's details, found at the same index in
         * friends, and opens that friend's details page when the popup is clicked. It returns
         * true, so the tap counts as handled even when friends is null.
         */
        @Override
        public boolean onTap(int index) {
            OverlayItem item = getItem(index);

            if (friends != null) {
                final FriendInfo info = friends.get(index);
                if (null != info) {
                    View view = App.getLayoutInflater().inflate(
                            R.layout.view_map_pop, null);
                    ImageView carLogo = (ImageView) view
                            .findViewById(R.id.iv_pop_car_logo);
                    ((TextView) view.findViewById(R.id.tv_pop_user_name))
                            .setText(info.getNickName());
                    // A missing plate hides its text view; the gender and friend icons appear only
                    // for exact "male" or "female" values and when isMyFriend is true.
                    if (StringUtil.isEmpty(info.getCarPlate())) {
                        ((TextView) view.findViewById(R.id.tv_pop_car_num))
                                .setVisibility(View.GONE);
                    } else {
                        ((TextView) view.findViewById(R.id.tv_pop_car_num))
                                .setText(info.getCarPlate());
                    }

                    if ("male".equals(info.getGender())) {
                        view.findViewById(R.id.iv_pop_male).setVisibility(
                                View.VISIBLE);
                    }

                    if ("female".equals(info.getGender())) {
                        view.findViewById(R.id.iv_pop_female).setVisibility(
                                View.VISIBLE);
                    }

                    if (info.isMyFriend()) {
                        view.findViewById(R.id.iv_pop_is_friend)
                                .setVisibility(View.VISIBLE);
                    }

                    loadLogoImage(carLogo, info.getLogoUrl(),
                            R.drawable.ico_default_logo);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.goToFriendsDetails(info.getFriendId());
                        }
                    });
                    popView.showPopup(view, item.getPoint(), 10);
                }
            }
            return true;
        }

        /**
         * A tap elsewhere on the map hides the popup and returns false, so the map keeps handling
         * the event.
         */
        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
            if (popView != null) {
                popView.hidePop();
            }
            return false;
        }
    }

    // 百度地图 重写定位回调函数
    public class LocationListenner implements BDLocationListener {
        /**
         * Handles one fix: converts it to microdegrees, sends a reverse geocode if weather is
         * pending, updates the own-location layer, stores currentPerLatLng and pans there. It then
         * stops the client and redraws the car and person markers.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            GeoPoint gps = new GeoPoint((int) (location.getLatitude() * 1E6),
                    (int) (location.getLongitude() * 1E6));
            // Clearing the flag right after sending allows one geocode per pending request; the
            // failure paths set it again.
            if (initWeather) {
                mSearch.reverseGeocode(gps);
                initWeather = false;
            }

            // Reuses the overlay's current data object when one exists.
            LocationData locData = myLocationOverlay.getMyLocation();
            if (null == locData)
                locData = new LocationData();

            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            locData.accuracy = location.getRadius();
            locData.direction = location.getDerect();

            // 存储经纬度
            currentPerLatLng = locData.latitude + "," + locData.longitude;

            // 设置定位数据并更新图层
            myLocationOverlay.setData(locData);

            mMapView.refresh();
            mMapController.animateTo(gps);

            // Stopping here makes every mLocClient.start() produce a single fix despite the 1000
            // ms scan span.
            mLocClient.stop();
            addCarAndPersion(currentCarLatLng, currentPerLatLng);
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Pans to the own position, removes friends without car coordinates from the list in place,
     * keeps the filtered list in friends, and adds one marker per remaining friend.
     * currentPerLatLng must hold a "lat,lng" pair here; nearbyFriend checks that it is non-empty
     * first.
     */
    public void initOverlay(List<FriendInfo> list) {
        String[] LatLng = currentPerLatLng.split(",");
        Double lat = Double.parseDouble(LatLng[0]);
        Double lng = Double.parseDouble(LatLng[1]);
        GeoPoint center = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
        mMapController.animateTo(center);

        int i = 0;
        // Stepping i back after a removal stops the next element from being skipped. For example,
        // with [A without location, B with], A is removed at i 0, i goes to -1 and then 0, and B
        // is checked at 0 and kept.
        while (i < list.size()) {
            if (!list.get(i).hasCarLocal()) {
                list.remove(i);
                i--;
            }
            i++;
        }

        friends = list;
        FriendInfo info;
        for (i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (info.hasCarLocal()) {
                GeoPoint gps = new GeoPoint(
                        (int) (info.getDoubleLat() * 1E6),
                        (int) (info.getDoubleLng() * 1E6));
                OverlayItem item = new OverlayItem(gps, info.getFriendId(), "");
                // Markers are labelled from 1, so the friend at index 0 shows "1".
                item.setMarker(ImageUtils.addMapText(i + 1 + "", this));
                mOverlay.addItem(item);
            }
        }
        mMapView.refresh();
    }

    // 图层
    private void addCarAndPersion(String latlngCar, String latlngPersion) {
        // Clears both markers and rebuilds them from the given strings; an empty string leaves
        // that marker out, so passing the current car and person strings redraws the full set.
        PerAndCarOverlay.removeAll();
        if (!StringUtil.isEmpty(latlngCar)) {
            String lat = latlngCar.split(",")[0];
            String lng = latlngCar.split(",")[1];
            GeoPoint gps = new GeoPoint((int) (Double.parseDouble(lat) * 1E6),
                    (int) (Double.parseDouble(lng) * 1E6));
            OverlayItem item = new OverlayItem(gps, "", "");
            item.setMarker(getResources().getDrawable(R.drawable.ico_lca_car));
            PerAndCarOverlay.addItem(item);
        }

        if (!StringUtil.isEmpty(latlngPersion)) {
            String lat = latlngPersion.split(",")[0];
            String lng = latlngPersion.split(",")[1];
            GeoPoint gps = new GeoPoint((int) (Double.parseDouble(lat) * 1E6),
                    (int) (Double.parseDouble(lng) * 1E6));
            OverlayItem item = new OverlayItem(gps, "", "");
            item.setMarker(getResources().getDrawable(
                    R.drawable.ico_lca_person));
            PerAndCarOverlay.addItem(item);
        }

        mMapView.refresh();
    }

    @Override
    protected void afterReceiveMsg(int syscount, int requestCount,
                                   int msgCount, int posCount, int trackCount, int totalCount) {
        // Only the total count is shown on the message badge.
        PageContainer.setMsgBadgeCount(totalCount);
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK, the friend markers and popup are cleared and nearbyFriend runs again; it fetches
        // again only if cbFriend is still checked.
        if (resultCode == RESULT_OK) {
            mOverlay.removeAll();
            if (null != popView) {
                popView.hidePop();
            }

            mMapView.refresh();
            nearbyFriend();
        }
    }
}
