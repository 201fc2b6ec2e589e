/*
 * Shows a refreshable list of recommended apps fetched from SystemService, each row with a logo,
 * name, description and a download button. loadRank runs on every onResume and on each header
 * pull, and a successful reply replaces page and redraws plvLists. The download button passes the
 * app's Android URL to WidgetDialogHelper.goMark. The bar title is the sixth label of
 * txDiscover_Lists.
 */
package com.taltador.carcore.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.WidgetDialogHelper;
import com.taltador.carcore.data.pojo.RecommendAppInfo;
import com.taltador.carcore.data.pojo.RecommendAppList;
import com.taltador.carcore.service.SystemService;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

import java.util.List;

public class RecommendAppAct extends AppActivity {

    private SystemService systemService;
    private AbsPageListView plvLists;
    /**
     * Entry store that the adapter is bound to in initView; updateList changes it before each
     * redraw.
     */
    private Page<RecommendAppInfo> page = new Page<RecommendAppInfo>();
    
    /**
     * The SystemService proxy is created in the constructor, so it is ready before onResume
     * triggers the first load.
     */
    public RecommendAppAct() {
    	systemService = RESTfulClient.getInstance().getClientProxy(SystemService.class);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommend_app);
        initView();
        
        setActionBar();
    }
    
    private void initView() {

    	plvLists = (AbsPageListView)findViewById(R.id.plv_data);
    	
    	// Row binder that reuses convertView when given one and captures entry per row for the
    	// download click.
    	plvLists.setSimpleAdapter(new AbsPageListView.SimpleAdaper<RecommendAppInfo>() {

			@Override
			public View flateView(final RecommendAppInfo entry, View convertView, int position) {
				if (convertView == null) {
					convertView = App.getLayoutInflater().inflate(R.layout.lv_recommend_app, null);
				}
				ImageView ivAppLogo = (ImageView)convertView.findViewById(R.id.iv_app_logo);
		        // An empty logo URL sets ico_default_apps directly; otherwise the URL is loaded
		        // with that drawable passed along.
		        if (!StringUtil.isEmpty(entry.getLogoUrl())) {
		        	loadLogoImage(ivAppLogo, entry.getLogoUrl(),R.drawable.ico_default_apps);
		        }
		        else {
		        	ivAppLogo.setImageResource(R.drawable.ico_default_apps);
		        }
				
		        TextView tvAppName = (TextView)convertView.findViewById(R.id.tv_app_name);
		        tvAppName.setText(entry.getName());
		        
		        TextView tvAppDesc = (TextView)convertView.findViewById(R.id.tv_app_desc);
		        tvAppDesc.setText(entry.getDescription());
		        
		        Button btDown =(Button)convertView.findViewById(R.id.bt_download);
		        btDown.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty Android URL makes the button do nothing.
						if (!StringUtil.isEmpty(entry.getAndroidUrl())) {
							WidgetDialogHelper.goMark(entry.getAndroidUrl());
						}
					}
				});
				return convertView;
			}
		}, page.getEntries());
		

		plvLists.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling the header reruns the same request as onResume.
				loadRank();
			}
		});
    }
    
    private void loadRank() {
    	
    	// Without a network no request is sent, and the list is redrawn with its current entries.
    	if (!HttpAssistant.isNetworkAvailable(this)) {
    		closeProgress();
    		toastNetworkNotAvailable();
    		plvLists.updateChanged(true);
    	}
    	else {
    		addOperation(systemService.getRecommendApp(new AsyncCallback() {
				
				@Override
				public void success(Object result, Object rawData) {
					closeProgress();
					RecommendAppList appList = new RecommendAppList(result);
					// The toast for a zero total comes first, but the list is still replaced, so
					// an empty reply clears the old rows.
					if (appList.getTotalCount() == 0) {
						toast(appList.getRespDesc());
					}
					updateList(true, appList.getRecommendAppInfo());
				}
				
				@Override
				public void error(Exception ex, Object rawData) {
					// Failure closes the progress indicator and shows a toast; the current list
					// stays.
					closeProgress();
					toastServiceNotAvailable();
				}
			}));
    	}
    }
    
	/**
	 * isClear true replaces the entries and false appends them; loadRank always passes true.
	 */
	private void updateList(boolean isClear,List<RecommendAppInfo> list){
		if (isClear) {
			page.setEntries(list);
		}
		else {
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
	   // Reloads on every resume, including the first one after onCreate, so coming back from
	   // another screen refetches the list.
	   loadRank();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void backKeyCallBack() {
		// Runs the base handling first, then closes this screen.
		super.backKeyCallBack();
		finish();
	}
	
	/**
	 * @function 设置Action Bar属性
	 */
	private void setActionBar() {
		// 设置返回按钮的回调事件
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		// Takes the sixth label of txDiscover_Lists, so that array needs at least six strings.
		setBarCenterText(getResources().getStringArray(R.array.txDiscover_Lists)[5]);
	}

	
	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(), RecommendAppAct.class);
		
		return intent;
	}
	
}
