/*
 * Base TabActivity that follows AppActivity's pattern for key handling, logging, progress dialogs,
 * toasts and header-bar helpers, without the version check, lock flag or logo loading. onCreate,
 * onRestart and onResume register this activity, or its parent when it is a child, with App.
 * Requests registered through addOperation are cancelled together on the back key, in onPause and
 * in onDestroy.
 */
package com.taltador.carcore.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.taltador.carcore.R;
import com.talvotra.android.utils.Logger;
import com.talvotra.android.utils.thread.AsyncOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统framework:TabActivity的基类,对基本方法的简单扩充.
 *
 */
public class AppTabActivity extends TabActivity{
	/**
	 * Unlike AppActivity, this is never set to the subclass name, so every subclass logs under
	 * "AppTabActivity".
	 */
	protected String 							_TAG = AppTabActivity.class.getSimpleName();
	protected Dialog 								mProgressDialog;				//进度条对话框
	protected List<AsyncOperation> operations = new ArrayList<AsyncOperation>();

	protected void menuKeyCallBack() {
		return ;
	}
	
	protected void backKeyCallBack() {
		logInfo("[Tab]backKeyCallBack");
	}

	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass result is ignored and every key returns false.
		super.onKeyDown(keyCode, event);

		switch(keyCode){

		// menu键
		case KeyEvent.KEYCODE_MENU:
			logInfo("Press Menu Key");
			menuKeyCallBack();
			break;

		// 返回键
		case KeyEvent.KEYCODE_BACK:
			logInfo("[Tab]Press Back Key");
			// Pending requests are cancelled and the dialog is closed before the subclass hook
			// runs.
			stopAllOperations();
			backKeyCallBack();
			return false;
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.initAppContext(isChild()?this.getParent():this);
		logInfo("onCreate");
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// Context registration is repeated on restart and on resume, so a tab screen that comes
		// back to the front is registered again.
		App.initAppContext(isChild()?this.getParent():this);
		logInfo("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.initAppContext(isChild()?this.getParent():this);
		logInfo("onResume");
	}
	
	@Override
	protected void onPause() {
		logInfo("onPause");
		// Leaving the screen cancels every pending request and closes the progress dialog.
		stopAllOperations();
		super.onPause();
	}

	@Override
	protected void onStop() {
		logInfo("onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		logInfo("onDestroy");
		// Here operations are stopped before super.onDestroy, the reverse of AppActivity's order.
		stopAllOperations();
		super.onDestroy();
	}

	/**
	 * 
	 * 记录verbose级别log消息<br/>
	 * @param mes 消息文本<br/>
	 */
	protected void logVerbose(String mes){
		Logger.v(_TAG, mes);
	}

	/**
	 * 
	 * 记录info级别log消息.<br/>
	 * @param mes 消息文本<br/>
	 */

	protected void logInfo(String mes){
		Logger.i(_TAG, mes);
	}

	/**
	 * 
	 * 记录debug级别log消息.<br/>
	 * @param mes 消息文本<br/>
	 */
	protected void logDebug(String mes){
		Logger.d(_TAG, mes);
	}

	/**
	 * 
	 * 记录warning级别log消息<br/>
	 * @param mes 消息文本<br/>
	 */
	protected void logWarning(String mes){
		Logger.w(_TAG, mes);
	}

	/**
	 * 
	 * 
	 * 记录error级别log消息<br/>
	 * @param mes 消息文本<br/>
	 */
	protected void logError(String mes){
		Logger.e(_TAG, mes);
	}

	/**
	 * 
	 * 显示进度条对话框,消息内容为系统默认信息.<br/>
	 * @param title 标题<br/>
	 */
	protected void showProgress(String title){
		showProgress( title,getString(R.string.system_waiting));
	}

	/**
	 * 
	 * 显示进度条对话框.<br/>
	 * @param title 标题<br/>
	 * @param message 消息内容<br/>
	 */
	protected void showProgress(String title,String message){
		if (mProgressDialog != null) {
			closeProgress();
		}
		// Unlike AppActivity's version, there is no isFinishing check and outside touches are not
		// blocked. The dialog is cancelable, so the back key dismisses it.
		mProgressDialog = ProgressDialog.show(this,title,message,true,true);
	}

	/**
	 * 
	 * 关闭进度条对话框.<br/>
	 */
	protected void closeProgress(){
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 
	 * Toast通知.<br/>
	 */
	protected void toast(String message){
		App.toast(message);
	}

	/**
	 * 
	 * Toast通知,以Toast.LENGTH_SHORT显示.<br/>
	 */
	protected void toastShort(String message){
		App.toast(message,0);
	}
	
	
	protected void addOperation(AsyncOperation op){
		operations.add(op);
	}
	
	/**
	 * Returns true only when at least one operation was pending; the progress dialog is closed
	 * either way.
	 */
	public boolean stopAllOperations(){
		boolean result=false;
		logInfo("Stop all operations");
		closeProgress();
		for(AsyncOperation op:operations){
			op.cancel();
			result=true;
		}
		operations.clear();
		return result;
	}
		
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
	
	protected void hideBarLeft(){
		View btn = this.findViewById(R.id.pageHeader).findViewById(R.id.btnLeft);		
		btn.setVisibility(View.INVISIBLE);
	}
	/**
	 * 隐藏右边
	 */
	protected void hideBarRight(){
		// Hides btnBarHome, while setBarRightText and setBarRightOnClickListener use imgRight.
		View btn = this.findViewById(R.id.pageHeader).findViewById(R.id.btnBarHome);		
		btn.setVisibility(View.INVISIBLE);
	}
	
	protected void setBarRightText(String text){
		// The imgRight view must be a Button or the cast throws.
		Button btn = (Button) this.findViewById(R.id.pageHeader).findViewById(R.id.imgRight);
		btn.setText(text);
	}

}
