/*
 * Shows the trips of the current user's car for one day in a refreshable list under a date header.
 * On start, getMyCar loads the trips, keeps only those with the first trip's display date and sets
 * the header to that date. After that first request ends, date changes from the header call
 * getTripByDate and replace the list. Pulling the list header calls refreshDate, so reloads also
 * pass through the date listener. Both requests use the inherited myCarService and replace
 * mMycarTripInfo on success, and updateView copies its tracks into page.
 */
package com.taltador.carcore.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.MyCarTripInfo;
import com.taltador.carcore.data.pojo.TripPreviewInfo;
import com.taltador.carcore.ui.widget.adapter.TripRoadAdapter;
import com.taltador.carcore.ui.widget.bar.DateHeaderBar;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.Date;
import java.util.List;

/**
 * 功能描述：行程列表
 */
public class TripRoadAct extends AppActivity{
    /**
     * Latest successful trip response; updateView reads its tracks, and it stays null until one
     * request succeeds.
     */
    private MyCarTripInfo mMycarTripInfo;

    private DateHeaderBar dateHeaderBar;
    private AbsPageListView lvTripRoad;
    private TripRoadAdapter adapter;
    
    /**
     * Entry store that the adapter is bound to in initAdapter; updateView replaces it.
     */
    private Page<TripPreviewInfo> page  = new Page<TripPreviewInfo>();
    
    /**
     * Stays true until the first getMyCar request finishes or cannot be sent. While it is set, date
     * changes from the header do not call getTripByDate.
     */
    private boolean firstLoad;

    public TripRoadAct(){
        // Set in the constructor so the gate is closed before onCreate sends the first request.
        firstLoad = true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_trip_road);
        initView();
    }

    private void initView() {
        lvTripRoad = (AbsPageListView)findViewById(R.id.lsvTripRoad);
        dateHeaderBar=(DateHeaderBar)findViewById(R.id.dateHeader);

        // The first request is sent before the date listener is registered; without a network
        // initFirstData clears firstLoad at once, so date changes after this point go to initData.
        initFirstData();

        dateHeaderBar.setBarLeftOnCickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backKeyCallBack();
            }
        });

        dateHeaderBar.setOnDateChangedListener(new DateHeaderBar.OnDateChangedListener() {
            @Override
            public void onDateChanged(Date date, String date_en, String date_chn) {
                // Date changes that arrive before the first load finishes are ignored, so only
                // getMyCar fills the list at startup.
                if(!firstLoad){
                    initData(date_en);
                }
            }
        });
        // A date change fired here while getMyCar is still pending is dropped by the firstLoad
        // gate.
        dateHeaderBar.refreshDate();
        
        
        initAdapter();
    }

    private void updateView(){
        // Replaces the whole page with the tracks of the latest response; an empty result shows a
        // short toast before the redraw.
        page.setEntries(mMycarTripInfo.getTracks());

        if (page.getEntries().size() <= 0) {
            toastShort("当天无行程记录");
        }
        
        lvTripRoad.updateChanged(true);
    }

    private void initAdapter(){
        adapter=new TripRoadAdapter(this);
        // The adapter is bound to page.getEntries(), so later setEntries calls on page are what
        // the list draws.
        lvTripRoad.setSimpleAdapter(adapter, page.getEntries());
        
		lvTripRoad.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh asks the header to reread its date, so the reload goes through
				// onDateChanged and initData.
				dateHeaderBar.refreshDate();
			}
		});
    }

    private void initFirstData() {
        if (!HttpAssistant.isNetworkAvailable(this)) {
            // Clearing the gate here lets later date changes load data even though the first
            // request was never sent.
            firstLoad = false;
            closeProgress();
            toastNetworkNotAvailable();
        } else {
            showWaitingProgress();
            addOperation(myCarService.getMyCar(getCurrentUser().getCarId(), new AsyncCallback() {
                @Override
                public void success(Object result, Object rawData) {
                    closeProgress();

                    MyCarTripInfo carInfo=new MyCarTripInfo();

                    carInfo.parseCarInfo(result);

                    if (carInfo.isSuccess()) {
                        // firstLoad is cleared on success, on server failure and on error, so the
                        // header opens in every outcome.
                        firstLoad =false;

                        mMycarTripInfo =carInfo;

                        List<TripPreviewInfo> tracks = mMycarTripInfo.getTracks();
                        // Keeps only tracks whose display date equals the first one; with dates A,
                        // A, B, A, index 2 is removed and i steps back, so the last A is checked
                        // next and the list becomes A, A, A.
                        if (tracks!=null && tracks.size()>0){
                            String firstDate = tracks.get(0).getDisplayDate();
                            if (TextUtils.isEmpty(firstDate)){
                                // An empty first date returns early: mMycarTripInfo is set, but
                                // the header and the list are left unchanged.
                                return;
                            }

                            for (int i = 1; i < tracks.size(); i++) {
                                String date_new = tracks.get(i).getDisplayDate();

                                if (!firstDate.equals(date_new)){
                                    tracks.remove(i);
                                    i--;
                                }
                            }

                            // Moves the header to the date of the kept tracks.
                            dateHeaderBar.setTitleDate(firstDate);
                            mMycarTripInfo.setTracks(tracks);
                        }

                        updateView();
                    } else {
                    	
                    	// Failure leaves mMycarTripInfo unset. The list is only
                    	// redrawn with its current entries.
                    	firstLoad = false;
                    	lvTripRoad.updateChanged(true);
                    	
                        toast(carInfo.getRespDesc());
                    }
                }

                @Override
                public void error(Exception ex, Object rawData) {
                    firstLoad = false;
                    closeProgress();

                    toastServiceNotAvailable();
                    
                    lvTripRoad.updateChanged(true);
                }
            }));
        }
    }

    private void initData(String date_en){
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();

            toastNetworkNotAvailable();
            // adapter is set in initAdapter, which runs right after the listener is registered;
            // the list is redrawn only once the adapter exists.
            if (adapter != null) {
                lvTripRoad.updateChanged(true);
            }
        } else {
            showWaitingProgress();

            addOperation(myCarService.getTripByDate(getCurrentUser().getCarId(), date_en, new AsyncCallback() {
                @Override
                public void success(Object result, Object rawData) {
                    closeProgress();

                    MyCarTripInfo carInfo=new MyCarTripInfo();

                    carInfo.parseCarInfo(result);

                    if (carInfo.isSuccess()) {
                        // A successful reply replaces the previous day's data wholesale through
                        // updateView.
                        mMycarTripInfo=carInfo;
                        updateView();
                    } else {
                        toastShort(carInfo.getRespDesc());
                        
                        // On a server failure the previous day's entries stay in the list.
                        lvTripRoad.updateChanged(true);
                    }
                }

                @Override
                public void error(Exception ex, Object rawData) {
                    closeProgress();

                    toastServiceNotAvailable();
                    
                    // On a request error the list keeps its current entries and is only redrawn.
                    lvTripRoad.updateChanged(true);
                }
            }));
        }
    }

    @Override
	protected void backKeyCallBack() {
		// Runs the base handling first, then closes this screen.
		super.backKeyCallBack();
		
		finish();
	}

    public static Intent createIntent() {
        // Uses the current activity as the Intent context.
        Intent intent = new Intent(App.getCurrentActivity(),TripRoadAct.class);

        return intent;
    }
}
