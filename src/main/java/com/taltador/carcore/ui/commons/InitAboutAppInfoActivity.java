/*
 * Opens the first "about" link whose name contains "联系" in a URL screen, fetching the about data
 * from the system service first when the shared AboutAppInfo holds no links. Callers start with
 * initAboutAppInfo, which either goes straight to doAfterLoadAboutAppData or goes through
 * getAppAbout, whose success callback ends in that same method.
 */
package com.taltador.carcore.ui.commons;

import android.text.TextUtils;

import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.AboutAppEntity;
import com.taltador.carcore.data.pojo.AboutAppInfo;
import com.taltador.carcore.service.SystemService;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

public class InitAboutAppInfoActivity extends AppActivity {
	/**
	 * Shared singleton, so links loaded by one instance let later instances skip the request.
	 */
	public AboutAppInfo aboutAppInfo = AboutAppInfo.getInstance();
	
	/**
	 * 初始化关于APP页数据
	 */
	public void initAboutAppInfo()
	{
		 
		if (aboutAppInfo.getUrlList()!=null&&aboutAppInfo.getUrlList().size()>0) {
			doAfterLoadAboutAppData();
		}else {
			getAppAbout();
		}
	}
	/**
	 * 加载APP数据后需要做的操作
	 */
	public void doAfterLoadAboutAppData()
	{
		// 查找名称含“联系”的链接并打开
		for (int i = 0; i < aboutAppInfo.getUrlList().size(); i++)
		{
			// Entries are cast to AboutAppEntity. The loop stops at the first entry whose label is
			// non-empty and contains the text and whose link is non-empty. If no entry qualifies,
			// nothing opens.
			String label = ((AboutAppEntity) aboutAppInfo.getUrlList().get(i)).getName();
			String link = ((AboutAppEntity) aboutAppInfo.getUrlList().get(i)).getUrl();
			if (!TextUtils.isEmpty(label)&&label.contains("联系")){
				if (!TextUtils.isEmpty(link)){
					Navigator.goToUrlActivity(label, link);
					break;
				}
				
			}
		}
	}
	/**
	 * 获取关于页面信息
	 */
	private void getAppAbout()
	{
		if (!HttpAssistant.isNetworkAvailable(this))
		{
			closeProgress();
			toastNetworkNotAvailable();
		}
		else
		{
			showWaitingProgress();
			addOperation(RESTfulClient.getInstance().getClientProxy(SystemService.class)
					.getAppAbout("android", new AsyncCallback()
					{
						@Override
						public void error(Exception ex, Object id)
						{
							closeProgress();
							toastServiceNotAvailable();
						}

						@Override
						public void success(Object result, Object id)
						{
							closeProgress();
							// The response is parsed into the shared singleton, so a success here
							// also fills the cache that initAboutAppInfo checks.
							aboutAppInfo.parseResult(result);
							if (aboutAppInfo.isSuccess())
							{
								doAfterLoadAboutAppData();
							}
							else
							{
								// On a failed response no page opens; only the server's
								// description is shown.
								toastShort(aboutAppInfo.getRespDesc());
							}
						}
					}));
		}
	}
}
