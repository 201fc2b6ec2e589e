/*
 * Base activity that the app's screens extend, adding shared lifecycle handling and helpers.
 * onCreate and onResume register this activity, or its parent when it is embedded as a child, with
 * App. onResume also runs a once-per-day version check through SystemService unless
 * abortCheckVersion is set. Requests registered with addOperation are cancelled together by
 * stopAllOperations on the back key, onPause and onDestroy. The class also offers progress, toast
 * and dialog helpers, header-bar helpers that look inside R.id.pageHeader, and logo loading that
 * caches downloads through LoadImageTask.
 */
package com.taltador.carcore.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.data.Profile;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.data.pojo.VersionVO;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.service.SystemService;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.util.DateUtil;
import com.taltador.carcore.util.StringUtil;
import com.taltador.carcore.util.ViewUtils;
import com.talvotra.android.utils.Logger;
import com.talvotra.android.utils.SystemUtils;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.utils.thread.AsyncOperation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 系统framework:Activity的基类,对基本方法的简单扩充.
 */
public abstract  class AppActivity extends Activity {
	
	/**
	 * Replaced in onCreate with the runtime subclass's simple name, so the log helpers tag
	 * messages with the concrete screen; before onCreate it reads "AppActivity".
	 */
	protected String _TAG = AppActivity.class.getSimpleName();
	protected static final String PREF_OPERATION_ALERT = "operation_alert";
	protected static final int REQUEST_CODE_SHARE_EMAIL = 11001;
	protected boolean 	isExit = false;					//退出标准
	protected Dialog 	mProgressDialog ;		        //进度条对话框
	/**
	 * Changed only through lock() and unlock() and read through isLock(); nothing else in this
	 * class checks it.
	 */
	protected AtomicBoolean	isLock = new AtomicBoolean(false);
	/**
	 * Handles of requests started through addOperation; stopAllOperations cancels each one and
	 * then empties the list.
	 */
	protected List<AsyncOperation> operations = new ArrayList<AsyncOperation>();
	/**
	 * When a subclass sets this to true, onResume skips checkVersion.
	 */
	protected boolean abortCheckVersion = false;

	/**
	 * The three service proxies come from the RESTfulClient singleton and are fetched when the
	 * activity object is constructed, before onCreate.
	 */
	private SystemService systemService = RESTfulClient.getInstance().getClientProxy(SystemService.class);
	protected UserService myUserService = RESTfulClient.getInstance().getClientProxy(UserService.class);
	protected MyCarService myCarService = RESTfulClient.getInstance().getClientProxy(MyCarService.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_TAG = this.getClass().getSimpleName();
		// When this activity is hosted as a child (for example inside a tab host), the parent is
		// registered as the app context instead of the child.
		App.initAppContext(isChild()?this.getParent():this);
		// The activity itself is passed here whether or not it is a child.
		App.initChildActivity(this);
	}

	/** 屏蔽back键*/

	@Override
	public void onBackPressed() {
	};

	protected void showAlert() {
		
	}

	/**
	 * Stores currVersion under the concrete class's fully qualified name, so each subclass keeps
	 * its own entry in the given preferences; commit writes synchronously.
	 */
	protected void saveAlert(SharedPreferences pref, int currVersion) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(getClass().getName(), currVersion);
		editor.commit();
	}


	/**
	 * Hook run when the menu key goes down; the default does nothing.
	 */
	protected void menuKeyCallBack() {
		return ;
	}
	
	/**
	 * Hook run on the back key after pending operations have been cancelled; the default only
	 * logs.
	 */
	protected void backKeyCallBack() {
		logDebug("backKeyCallBack");
	}

	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass result is discarded; this method returns false for every key, including
		// menu and back.
		super.onKeyDown(keyCode, event);
		switch(keyCode){
		// menu键
		case KeyEvent.KEYCODE_MENU:
			menuKeyCallBack();
			break;

		// 返回键
		case KeyEvent.KEYCODE_BACK:
			// Operations are cancelled and the progress dialog closed before the subclass hook
			// runs, so the hook never sees a pending request.
			stopAllOperations();
			backKeyCallBack();
			return false;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		// This is repeated on every resume, not only in onCreate, so returning to this screen
		// registers it (or its parent) again.
		App.initAppContext(isChild()?this.getParent():this);
		super.onResume();
		// Paired with App.runInBackground in onPause.
		App.runOutBackground();
		if (!abortCheckVersion) checkVersion();
	}

	private void checkVersion() {
		// The stored time is written only when the server reports no new version, or when the
		// listener passed to showAbortUpgradeDialog runs. Until then, every resume repeats the
		// check. Example: a check stored at 23:50 yesterday is not today, so the first resume
		// today checks again.
		long latestUpdateTime = Profile.getInstance(this).getLatestUpdateTime();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(latestUpdateTime);
		if (!DateUtil.isToday(cal)) {

			logDebug("Version hasn't been checked today.");

			// With no network the check is skipped and no time is stored, so the next resume tries
			// again.
			if(!HttpAssistant.isNetworkAvailable(this)){
				closeProgress();
			} else {
				// The request is added to operations, so onPause or the back key cancels it if the
				// user leaves before the reply arrives.
				addOperation(systemService.checkUpVersion(SystemUtils.getAppVersionName(this), "android", new AsyncCallback() {
					@Override
					public void success(Object result, Object id) {
						VersionVO version = new VersionVO(result);
						if (version.isSuccess()) {
							// A required upgrade navigates away without storing the time, so the
							// check and the upgrade screen repeat on each later resume.
							if (version.isNeedUpdateToLatestVersion()) {
								Navigator.goToUpgradeActivity(version.getMsg(), version.getUpgradeUrl());
							} else if (version.isHasNewVersion()) {
								// For an optional upgrade, the time is recorded only from this
								// listener; if the dialog is left any other way, the check repeats
								// on the next resume.
								WidgetDialogHelper.showAbortUpgradeDialog(version.getMsg(), version.getUpgradeUrl(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Profile.getInstance(AppActivity.this).setLatestUpdateTime(System.currentTimeMillis());
										Profile.getInstance(AppActivity.this).save();
									}
								});
							} else {
								// No new version: today's time is stored, so resumes later today
								// skip the network call.
								Profile.getInstance(AppActivity.this).setLatestUpdateTime(System.currentTimeMillis());
								Profile.getInstance(AppActivity.this).save();
							}
						}
					}
					// Failures are ignored and leave the stored time untouched, so the check is
					// retried on the next resume.
					@Override
					public void error(Exception ex, Object id) {
					}
				}));
			}
		} else {
			logDebug("Version has been checked today.");
		}
	}

	@Override
	protected void onPause() {
		logDebug("onPause");
		// This also closes any progress dialog, because stopAllOperations calls closeProgress.
		stopAllOperations();
		super.onPause();
		// Counterpart of App.runOutBackground in onResume.
		App.runInBackground();
	}
	
	@Override
	protected void onStart() {
		logDebug("onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		logDebug("onStart");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		logDebug("onDestroy");
		super.onDestroy();
		// Runs after super.onDestroy, so requests still pending are cancelled and the list is
		// emptied as the activity goes away.
		stopAllOperations();
		System.gc();
	}

	protected void logVerbose(String mes){
		Logger.v(_TAG, mes);
	}
	/** 记录info级别log消息*/
	protected void logInfo(String mes){
		Logger.i(_TAG, mes);
	}
	/** 记录debug级别log消息*/
	protected void logDebug(String mes){
		Logger.d(_TAG, mes);
	}
	/** 记录warning级别log消息*/
	protected void logWarning(String mes){
		Logger.w(_TAG, mes);
	}
	/** 记录error级别log消息*/
	protected void logError(String mes){
		Logger.e(_TAG, mes);
	}
	
	protected void showProgress(String title){
		showProgress( title,getString(R.string.system_waiting));
	}
	/**
	 * Uses the system_waiting string as the title, and showProgress(String) uses the same string
	 * as the message.
	 */
	protected void showWaitingProgress(){
		showProgress(getString(R.string.system_waiting));
	}
    protected void showProgress(String title,String message){
        // A finishing activity gets no dialog, because its window may already be going away.
        if(isFinishing())return;
        // Any earlier dialog is dismissed first, so only one progress dialog is shown and
        // referenced at a time.
        if (mProgressDialog != null) {
            closeProgress();
        }

        // The dialog is indeterminate and cancelable, so the back key can dismiss it; the next
        // line stops taps outside it from dismissing it.
        mProgressDialog = ProgressDialog.show(this,title,message,true,true);
        mProgressDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Safe to call repeatedly: after the first dismiss the field is null and later calls do
	 * nothing.
	 */
	protected void closeProgress(){
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	protected void toast(String message){
		App.toast(message);
	}
	
	protected void toastShort(String message){
		// The ints 0 and 1 passed here and in toastLong match the values of Toast.LENGTH_SHORT and
		// Toast.LENGTH_LONG.
		App.toast(message,0);
	}
	
	protected void toastLong(String message){
		App.toast(message,1);
	}
	
	protected void toastNetworkNotAvailable(){
		// The string is read from App.getCurrentActivity() rather than this activity;
		// toastServiceNotAvailable does the same.
		App.toast(App.getCurrentActivity().getString(R.string.network_error));
	}
	
	protected void toastServiceNotAvailable(){
		App.toast(App.getCurrentActivity().getString(R.string.service_error));
	}
	
	protected void dialog(String title,String message,DialogInterface.OnClickListener okListener){
		// Uses fixed English button labels "Yes" and "No".
		dialog(title,message,"Yes","No",okListener);
	}
	
	protected void dialog(String title,String message,String ok,String cancel,DialogInterface.OnClickListener okListener){
		App.buildDialog()
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(ok, okListener)
			.setNegativeButton(cancel, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which){}})
			.show();
	}
	
	protected void addOperation(AsyncOperation op){
		operations.add(op);
	}
	
	/**
	 * Returns true only if at least one operation was pending. The progress dialog is closed even
	 * when the list is empty.
	 */
	public boolean stopAllOperations(){
		boolean result=false;
		closeProgress();
		for(AsyncOperation op:operations){
			op.cancel();
			result=true;
		}
		operations.clear();
		return result;
	}
	
	protected void detectGPSProvider(){
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
		// The prompt appears only when both the GPS and network location providers are disabled;
		// if either one is on, nothing is shown.
		if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) 
				&&
			 !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )
				
		){
			App.buildDialog().setTitle("My Location Source").setMessage("Please enable a My Location source in system settings.").
				setPositiveButton("Enable", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).
				 setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).
				 show();
				 
		}		
	}
	
	/**
	 * The keyboard is hidden using the focused view's window token; with no input service or no
	 * focused view, nothing happens.
	 */
	protected void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			View v = getCurrentFocus();
			if(v!=null){
				imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}								
		}
	}

	
	protected void unlock(){
		isLock.set(false);
	}
	
	protected void lock(){
		isLock.set(true);
	}
	
	protected boolean isLock(){
		return isLock.get();
	}
	
	/**
	 * These header helpers require the content view to contain R.id.pageHeader with the named
	 * child inside it; otherwise findViewById returns null and the call throws a
	 * NullPointerException.
	 */
	protected void setBarLeftOnClickListener(View.OnClickListener listener){
		this.findViewById(R.id.pageHeader)
		.findViewById(R.id.btnLeft)
		.setOnClickListener(listener);
		;
	}
	
	protected void setBarRightOnClickListener(View.OnClickListener listener){
		this.findViewById(R.id.pageHeader)
		.findViewById(R.id.imgRight)
		.setOnClickListener(listener);
		;
	}


    /**
     * 隐藏左边
     */

    protected void hideBarLeft(){
        this.findViewById(R.id.pageHeader)
                .findViewById(R.id.btnLeft)
                .setVisibility(View.INVISIBLE);
        ;
    }
    
    /**
   	 * 隐藏右边
   	 */
    
    protected void hideBarRight(){
    	// This hides btnBarHome, while the other right-side helpers work on imgRight.
    	this.findViewById(R.id.pageHeader)
                .findViewById(R.id.btnBarHome)
                .setVisibility(View.INVISIBLE);
     ;
    }
	
	protected void setBarRightText(String text){
		// The imgRight view must be a Button here or the cast throws; setBarRightGone and
		// getBarRightText make the same cast.
		Button btn = (Button) this.findViewById(R.id.pageHeader).findViewById(R.id.imgRight);
		btn.setText(text);
	}

	protected void setBarRightGone() {
		Button btn = (Button) this.findViewById(R.id.pageHeader).findViewById(R.id.imgRight);
		btn.setVisibility(View.GONE);
	}
	
	//获取按钮的文字
	protected String getBarRightText(){
		Button btn = (Button) this.findViewById(R.id.pageHeader).findViewById(R.id.imgRight);
		String str = btn.getText().toString();
		return str;
	}
	
	protected void setBarCenterText(String text){
		TextView tv = (TextView) this.findViewById(R.id.pageHeader).findViewById(R.id.tvCenterTitle);
		tv.setText(text);
	}
	protected UserInfo getCurrentUser(){
		// The user is looked up through the SessionManager singleton using the application
		// context.
		return SessionManager.getInstance(this.getApplicationContext()).getUser(this.getApplicationContext());
	}
	
	
	/**
	 * Returns true when the current user is a demo account, after showing a sign-up prompt;
	 * callers go on with the feature only when this returns false.
	 */
	public boolean checkExperience(){
		boolean result = false;
		if(getCurrentUser().isDemo()){
			//跳出询问框
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("游客帐号不能体验此功能，注册一个属于自己的帐号吧！")
			.setPositiveButton("马上注册", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Navigator.goToSignUpActivity();
				}
			})
			.setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {		
				}
			})
			.show();
			result = true;
		}
		return result;
	}
	
	public void exitApp(){							//退出系统
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("确定要退出酷车宝?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					
				// This finishes App.getCurrentActivity(), which need not be the activity that
				// showed the dialog.
				App.getCurrentActivity().finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
			}
		})
		.show();
	}
	public void exitAppDialog(){
		// The dialog is attached to App's current activity, and confirming calls
		// App.finishAllActivity instead of finishing a single screen.
		new AlertDialog.Builder((Context) App.getCurrentActivity()).setTitle("提示").setMessage("确定要退出酷车宝?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				App.finishAllActivity();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}

	/**
	 * 显示logo并保存本地
	 * 
	 * @param logo
	 * @param logoUrl
	 * @param defaultLogo
	 *            默认
	 */
	public void loadLogoImage(final ImageView logo,
			String logoUrl,final int defaultLogo) {
		// There are three paths. A cached file is decoded at once on the calling thread. A cache
		// miss with network starts LoadImageTask, whose Handler later sets the image. With no
		// network, or an empty URL, the default is shown. A defaultLogo of 0 means no fallback
		// image, so the view is left unchanged.
		try {
			if (!StringUtil.isEmpty(logoUrl)) {
				// The cache name is the last path segment without its extension, e.g.
				// ".../img/logo.png" gives "logo". Two URLs with the same base name share one
				// file. A URL with no '.' after its last '/' makes substring throw; the catch
				// below then shows the default, if one was given.
				String imageUrl = ServerConfig.getRootCacheDir(getApplicationContext())+ logoUrl.substring(logoUrl.lastIndexOf("/")+1,logoUrl.lastIndexOf("."));
				File image = new File(imageUrl);
				if(image.exists()){
					// The SoftReference is read right away, so the ImageView ends up holding the
					// bitmap directly.
					SoftReference<Bitmap> logoBit = new SoftReference<Bitmap>(BitmapFactory.decodeFile(imageUrl));
					logo.setImageBitmap(logoBit.get());
				}else if (HttpAssistant.isNetworkAvailable(AppActivity.this)) {
					LoadImageTask task = new LoadImageTask(ServerConfig.getRootCacheDir(getApplicationContext())); 
					// new Handler() binds to the calling thread's Looper, so loadLogoImage must
					// run on a thread that has one (such as the UI thread). The task's message
					// then sets the image on that thread: a path on success, or null so the
					// default is shown.
					task.execute(logoUrl, new Handler() {
								public void handleMessage(Message msg) {
									if (msg.obj != null) {
										String imageUrl = (String) msg.obj;
										logo.setImageBitmap(BitmapFactory.decodeFile(imageUrl));
									} else {
										if (defaultLogo != 0)
											logo.setImageResource(defaultLogo);
									}
								};
							});
				} else if (defaultLogo != 0) {
					logo.setImageResource(defaultLogo);
				}
			} else if(defaultLogo != 0){				
				logo.setImageResource(defaultLogo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (defaultLogo != 0)
				logo.setImageResource(defaultLogo);
		} 
	}

	/**
	 * 
	 * 下载logo图片并保存到本地
	 * 
	 */
	class LoadImageTask extends AsyncTask<Object, Integer, String> {

		/**
		 * Directory prefix that is joined to the file name with no separator added, the same way
		 * loadLogoImage builds its lookup path, so both refer to the same file.
		 */
		private String cacheUrl = "";

		private LoadImageTask(String cacheUrl) {
			this.cacheUrl = cacheUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			// params[0] is the URL string and params[1] is the Handler that receives the result.
			String logoUrl = (String) params[0];
			String fileName = logoUrl.substring(logoUrl.lastIndexOf("/")+1,logoUrl.lastIndexOf("."));
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				URL url = new URL(logoUrl);
				conn = (HttpURLConnection) url.openConnection();
				bis = new BufferedInputStream(conn.getInputStream());
				fos = new FileOutputStream(cacheUrl + fileName);
				bos = new BufferedOutputStream(fos);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = bis.read(buffer)) > 0) {
					bos.write(buffer, 0, len);
				}
				bos.flush();
				bos.close();
				fos.close();
				bis.close();
				// The result is reported through the Handler, not onPostExecute, which is not
				// overridden; the returned path is not read by the shown code.
				Handler handler = (Handler) params[1];
				Message msg = handler.obtainMessage();
				msg.obj = cacheUrl + fileName;
				msg.sendToTarget();
				return cacheUrl + fileName;
			} catch (Exception e) {
				// On any failure the Handler receives a null obj, which makes loadLogoImage show
				// the default logo.
				Handler handler = (Handler) params[1]; 
				Message msg = handler.obtainMessage();
				msg.obj = null;
				msg.sendToTarget();
				// 删除下载失败留下的不完整文件
				File file = new File(cacheUrl + fileName);
				// Without this delete, the next loadLogoImage call would find the partial file,
				// treat it as cached and decode a truncated image.
				if (file.exists())
					file.delete();
				return null;
			} finally {
				// The streams were already closed on the success path; closing them again here is
				// quiet and also covers the failure path.
				ViewUtils.closeQuietly(bos);
				ViewUtils.closeQuietly(fos);
				ViewUtils.closeQuietly(bis);
				if (conn != null)
					conn.disconnect();
			}
		}

	}
	
}
