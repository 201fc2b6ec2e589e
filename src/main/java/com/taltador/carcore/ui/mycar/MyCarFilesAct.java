/*
 * Shows one car's record across three swipeable tabs: a basic-info view, then two lists built from
 * the loaded record. onCreate builds the views, wires the back button and then requests the record
 * for the current user's car. On success the record is kept in mFilesInfo and updateView fills the
 * first tab and rebuilds the entries of page2 and page3. Those two entry lists are bound to their
 * list views once in initView, so later loads must clear and refill the same lists rather than
 * replace them. Tapping a row hands the record and the tapped entry to the edit screen, and a
 * RESULT_OK coming back triggers a fresh load.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.FilesInfo;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.widget.view.SlitherTabView;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;
import com.talvotra.utils.StringTools;

import java.util.ArrayList;

/**
 * 我的车档案信息
 * 
 */
public class MyCarFilesAct extends AppActivity {

    /**
     * Entries shown in the second tab (mileage items); page3 holds the third tab's entries
     * (insurance items).
     */
    private Page<FilesInfo> page2 = new Page<FilesInfo>();
    private Page<FilesInfo> page3 = new Page<FilesInfo>();

    private SlitherTabView mSlitherView;
    private TextView tvEmpty;
    private AbsPageListView lvFile2, lvFile3;
    /**
     * Last record whose response reported success; null until the first successful load, and
     * passed whole to the edit screen when a row is tapped.
     */
    private MyCarFilesInfo mFilesInfo;
    private MyCarArchivesView homePage;
    private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycar_files);
        initView();
        initActionBar();
        loadData();
    }

    /**
     * Rebuilds both lists from a freshly loaded record. Titles come from indices 15 to 23 of the
     * files_menus array, so that array needs at least 24 items. Mileage values are cast to int,
     * which drops the fraction: 5000.7 shows as "5000" plus the tvAllMileTip suffix. The third
     * constructor argument is the record field name the edit screen writes back to by reflection.
     * The two phone-number entries pass true for both trailing flags, which the row renderer reads
     * through isLink and isPhone.
     */
    private void updateView(MyCarFilesInfo filesInfo) {
    	homePage.updateView(filesInfo);
    	
        // Clearing first keeps a reload after an edit from appending a second copy of every row.
        page2.getEntries().clear();
        page3.getEntries().clear();
        String[] titleData = getResources().getStringArray(R.array.files_menus);
        page2.getEntries().add(
                new FilesInfo(titleData[15], (int) filesInfo.getMaintenanceCycle() + getString(R.string.tvAllMileTip), "maintenanceCycle", false,
                        false));
        page2.getEntries().add(
                new FilesInfo(titleData[16], (int) filesInfo.getCurrentMileage() + getString(R.string.tvAllMileTip), "currentMileage", false,
                        false));
        page2.getEntries().add(
                new FilesInfo(titleData[17], (int) filesInfo.getPrevMaintenanceMileage() + getString(R.string.tvAllMileTip),
                        "prevMaintenanceMileage", false, false));
        page3.getEntries().add(
                new FilesInfo(titleData[18], filesInfo.getInsuranceCompany(), "insuranceCompany", false, false));
        page3.getEntries().add(
                new FilesInfo(titleData[19], filesInfo.getCustServicePhone(), "custServicePhone", true,true));
        page3.getEntries().add(
                new FilesInfo(titleData[20], filesInfo.getPolicyEffectDate(), "policyEffectDate", false, false));
        page3.getEntries().add(
                new FilesInfo(titleData[21], filesInfo.getPolicyExpireDate(), "policyExpireDate", false, false));
        page3.getEntries().add(new FilesInfo(titleData[22], filesInfo.getAdjusterName(), "adjusterName", false, false));
        page3.getEntries().add(new FilesInfo(titleData[23], filesInfo.getAdjusterPhone(), "adjusterPhone", true,true));
        // Both lists are bound to these same entry lists, so they only need to be told the data
        // changed.
        refreshCompleted(true);
    }

    /**
     * Passes the same flag to both lists; the null checks cover a call made before initView has
     * found them.
     */
    private void refreshCompleted(final boolean isHasMoreData) {
        if (null != lvFile2) {
            lvFile2.updateChanged(isHasMoreData);
        }
        if (null != lvFile3) {
            lvFile3.updateChanged(isHasMoreData);
        }
    }

    /**
     * Page order is fixed: index 0 is the basic-info view, 1 the mileage list and 2 the insurance
     * list. The tab titles passed to SlitherTabView must stay in this order.
     */
    private void initView() {
        LayoutInflater mInflater = getLayoutInflater();
        ArrayList<View> listViews = new ArrayList<View>();
        
        //基本信息
        homePage = new MyCarArchivesView(this);
        listViews.add(homePage);
        
        // Both list pages inflate the same layout, so each holds its own lsvData view. The lookups
        // below search inside each inflated page for that reason.
        listViews.add(mInflater.inflate(R.layout.layout_tab_listview, null));
        listViews.add(mInflater.inflate(R.layout.layout_tab_listview, null));

        // The page-change listener is empty, so switching tabs triggers no loading or other work.
        mSlitherView = new SlitherTabView(this, listViews, new String[] { getString(R.string.mycar_tab_basic_info),
                getString(R.string.mycar_tab_keep_info), getString(R.string.mycar_tab_polic_info) }, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        lvFile2 = (AbsPageListView) listViews.get(1).findViewById(R.id.lsvData);
        lvFile3 = (AbsPageListView) listViews.get(2).findViewById(R.id.lsvData);

        // Pull-to-refresh only ends the refresh state and does not fetch anything; new data
        // arrives only through loadData.
        lvFile2.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshCompleted(true);
            }
        });
        lvFile3.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshCompleted(true);
            }
        });

        // The adapters keep a reference to page2's and page3's entry lists, which is why
        // updateView mutates those lists in place.
        lvFile2.setSimpleAdapter(new AbsPageListView.SimpleAdaper<FilesInfo>() {

            @Override
            public View flateView(FilesInfo entry, View convertView, int position) {
                return adaptergetView(entry, convertView);
            }
        }, page2.getEntries());
        lvFile3.setSimpleAdapter(new AbsPageListView.SimpleAdaper<FilesInfo>() {

            @Override
            public View flateView(FilesInfo entry, View convertView, int position) {
                return adaptergetView(entry, convertView);
            }
        }, page3.getEntries());
    }

    /**
     * Fills a row, reusing convertView when the list supplies one. Every branch sets the content
     * text, arrow visibility and text colour, so a recycled row never keeps the previous entry's
     * state. Empty data shows the mycar_file_noset text when the entry's link flag is set, and
     * otherwise a blank. The arrow is hidden only for the plateNumber field. Phone entries are
     * drawn in blue and all others in grey.
     */
    private View adaptergetView(final FilesInfo entry, View convertView) {
        if (convertView == null) {
            convertView = App.getLayoutInflater().inflate(R.layout.adapter_files_item, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.txtFilesTitle);
        title.setText(entry.getTitle());
        TextView content = (TextView) convertView.findViewById(R.id.txtFilesContent);
        if (!StringTools.isEmpty(entry.getData())) {
            content.setText(entry.getData());
        }
        else {
            if (entry.isLink()) {
                content.setText(R.string.mycar_file_noset);
            } else {
                content.setText("");
            }
        }
        ImageView imvFilesRight = (ImageView) convertView.findViewById(R.id.imvFilesRight);
        if(entry.getClassName().equals("plateNumber"))
        	imvFilesRight.setVisibility(View.GONE);
        else
        	imvFilesRight.setVisibility(View.VISIBLE);
        if(entry.isPhone())
        	content.setTextColor(getResources().getColor(R.color.common_title_blue));
        else
        	content.setTextColor(getResources().getColor(R.color.grey));	
        // Opens the edit screen for any row except those titled with the car-number, brand or
        // car-type strings, which stay read-only here.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!getString(R.string.mycar_file_carnumber).equals(entry.getTitle()) &&
                		!getString(R.string.mycar_file_brand).equals(entry.getTitle()) &&
                		!getString(R.string.mycar_file_cartype).equals(entry.getTitle()) )
                	Navigator.goToMyCarFilesEditAct(mFilesInfo, entry);
            }
        });
        return convertView;
    }

    /**
     * With no network it closes any progress and shows a toast without sending a request.
     * Otherwise it fetches the record for the current user's car. A success response replaces
     * mFilesInfo and redraws. A failure response only shows its description and keeps what is on
     * screen. A transport error shows the service-unavailable toast.
     */
    private void loadData(){
    	if (!HttpAssistant.isNetworkAvailable(this)) {
    		closeProgress();
            toastNetworkNotAvailable();
    	} else {
    		showWaitingProgress();
    		String carId = getCurrentUser().getCarId();
    		addOperation(service.getMyCarFilesInfo(carId,new AsyncCallback() {
    			@Override
    			public void success(Object result, Object arg1) {
    				closeProgress();
    				MyCarFilesInfo filesInfo = new MyCarFilesInfo();
    				filesInfo.parse(result);
    				if (filesInfo.isSuccess()) {
    					mFilesInfo = filesInfo;
    					updateView(mFilesInfo);
    				} else {
    					toast(filesInfo.getRespDesc());
    				}
    			}
    			
    			@Override
    			public void error(Exception exception, Object arg1) {
    				closeProgress();
                    toastServiceNotAvailable();
    			}
    		}));
    	}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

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
     * The intent uses the activity currently on screen as its context.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(), MyCarFilesAct.class);
        return intent;

    }
    
    /**
     * RESULT_OK is what the edit screen sets after a successful save, so any other result leaves
     * the shown data as it is.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
			loadData();
	}
}
