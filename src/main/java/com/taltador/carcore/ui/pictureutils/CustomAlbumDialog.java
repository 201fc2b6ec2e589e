/*
 * A full-screen translucent dialog offering camera, album and cancel buttons. Camera sends
 * ACTION_IMAGE_CAPTURE through startActivityForResult on the context, so the result reaches that
 * Activity with request code PHOTO_GRAPH. Album calls the registered listener's init and dismisses
 * the dialog. Cancel, or a tap on layout_other, only dismisses it. The context must be an
 * Activity, and a listener must be set before the album button is pressed.
 */
package com.taltador.carcore.ui.pictureutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taltador.carcore.R;

public class CustomAlbumDialog extends Dialog {
	/**
	 * Request code the hosting Activity receives in onActivityResult for a camera capture.
	 */
	private static final int PHOTO_GRAPH = 1;
	private Button mBtnCamera;
	private Button mBtnPhoto;
	private Button mBtnCancel;
	private RelativeLayout other;
	public CustomAlbumDialog(Context context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_customalbum);
		// initView must run first, because btnListener uses the buttons that it looks up.
		initView();
		btnListener();
	}
	
	/**
	 * Shared by all three buttons: a press shows white text on blue, and lifting or cancelling
	 * restores blue text on white. Returning false leaves the event unconsumed, so the click
	 * listeners still fire.
	 */
	public View.OnTouchListener lyTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v,MotionEvent event){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				((Button)v).setTextColor(context.getResources().getColor(R.color.white));
				((Button)v).setBackgroundColor(context.getResources().getColor(R.color.common_title_blue));
				break;
			case MotionEvent.ACTION_MOVE:
				
				break;
			case MotionEvent.ACTION_UP:
				((Button)v).setTextColor(context.getResources().getColor(R.color.common_title_blue));
				((Button)v).setBackgroundColor(context.getResources().getColor(R.color.white));
				break;
			case MotionEvent.ACTION_CANCEL:
				((Button)v).setTextColor(context.getResources().getColor(R.color.common_title_blue));
				((Button)v).setBackgroundColor(context.getResources().getColor(R.color.white));
				break;
			}
			return false;
		}
	};
	
	private void initView(){
		mBtnCamera = (Button) findViewById(R.id.publishfun_btn_camera);
		mBtnPhoto = (Button)findViewById(R.id.publishfun_btn_photo);
		mBtnCancel = (Button)findViewById(R.id.publishfun_btn_cancel);
		mBtnCamera.setOnTouchListener(lyTouchListener);
		mBtnPhoto.setOnTouchListener(lyTouchListener);
		mBtnCancel.setOnTouchListener(lyTouchListener);
		other = (RelativeLayout) findViewById(R.id.layout_other);
		other.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View arg0) {
	                dismiss();
	            }
	        });
	}
	
	private void btnListener(){
		mBtnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCamera();
			}
		});
		mBtnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCustomAlbumLsitener.init();
				dismiss();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	Context context;
	public interface OnCustomAlbumListener{
	    void init();
	}

	OnCustomAlbumListener onCustomAlbumLsitener = null;

	/**
	 * The listener runs only for the album button; the caller decides what init does.
	 */
	public void setOnCustomAlbumLsitener(OnCustomAlbumListener l){
	    onCustomAlbumLsitener=l;
	}
	
	/**
	 * Does not dismiss the dialog, unlike the album and cancel buttons.
	 */
	public void loadCamera() {
		  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		  ((Activity) context).startActivityForResult(intent, PHOTO_GRAPH);
	 }
}
