/*
 * Full-screen translucent dialog that offers camera, gallery or cancel. Each choice launches a
 * system activity through the Context, so that Context must be an Activity. Results reach that
 * Activity under request code 1 for the camera, 2 for the gallery and 3 for cropping. Temp files
 * go in the external cache directory when SystemUtils returns one, else in the internal cache. The
 * camera and crop URIs are built on first use and then reused, and the public path fields stay
 * null until the matching URI getter has run.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taltador.carcore.R;
import com.talvotra.android.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class PhotoAlbumDialog extends Dialog {
	private Context context;
	private Button mbtn_1; // 相机
	private Button mbtn_2; // 相册
	private Button mbtn_3; // 取消
	private RelativeLayout other;
	/**
	 * Absolute path of the camera output file, set when getTempCarmeraUri first builds its file.
	 */
	public String carmeraPath;
	/**
	 * Absolute path of the crop output file, set when getTempCropUri first builds its file.
	 */
	public String cropPath;

	public PhotoAlbumDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_customalbum);
		initView();
		btnListener();
	}

	protected void initView() {
		mbtn_1 = (Button) findViewById(R.id.publishfun_btn_camera);
		mbtn_2 = (Button) findViewById(R.id.publishfun_btn_photo);
		mbtn_3 = (Button) findViewById(R.id.publishfun_btn_cancel);
		mbtn_1.setOnTouchListener(lyTouchListener);
		mbtn_2.setOnTouchListener(lyTouchListener);
		mbtn_3.setOnTouchListener(lyTouchListener);
		// Tapping the area around the buttons closes the dialog without a choice.
		other = (RelativeLayout) findViewById(R.id.layout_other);
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();

			}
		});
	}

	/**
	 * Gives touch feedback by swapping colours: pressed shows white text on title blue, and
	 * release or cancel restores blue text on white. Returning false leaves the event unconsumed,
	 * so the click listeners set in btnListener still fire.
	 */
	protected View.OnTouchListener lyTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((Button) v).setTextColor(context.getResources().getColor(
						R.color.white));
				((Button) v).setBackgroundColor(context.getResources()
						.getColor(R.color.common_title_blue));
				break;
			case MotionEvent.ACTION_UP:
				((Button) v).setTextColor(context.getResources().getColor(
						R.color.common_title_blue));
				((Button) v).setBackgroundColor(context.getResources().getColor(
						R.color.white));
				break;
			case MotionEvent.ACTION_CANCEL:
				((Button) v).setTextColor(context.getResources().getColor(
						R.color.common_title_blue));
				((Button) v).setBackgroundColor(context.getResources().getColor(
						R.color.white));
				break;
			}
			return false;
		}
	};

	protected void btnListener() {
		mbtn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fromCamera();
			}
		});

		mbtn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromPhotos();
			}
		});

		mbtn_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * @Title: fromPhotos
	 * @Description: 从相册获取图片
	 */
	protected void fromPhotos() {
		// ACTION_PICK over the external images collection lets the user choose an existing
		// picture, whose URI comes back in the result Intent.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		((Activity) context).startActivityForResult(intent, 2);
	}

	/**
	 * @Title: fromCamera
	 * @Description: 从相机获取图片
	 */
	protected void fromCamera() {
		// With EXTRA_OUTPUT set, the camera writes the full image to the cached temp URI, so the
		// caller reads it from carmeraPath when code 1 returns.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定开启系统相机的Action
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempCarmeraUri());
		((Activity) context).startActivityForResult(intent, 1);
	}
	
	Uri tempCarmeraUri;
	
	/**
	 * Built once per dialog. The file name is fixed, so each capture overwrites the same file.
	 */
	public Uri getTempCarmeraUri(){
		if (tempCarmeraUri == null) {
			tempCarmeraUri = Uri.fromFile(getTempCarmeraFile());
		}
		return tempCarmeraUri;
	}
	
	private File getTempCarmeraFile() {
		String cacheFoler = null;
		File externalCacheDir = SystemUtils.getExternalCacheDir(context);
		if (externalCacheDir != null) {
			cacheFoler = externalCacheDir.getAbsolutePath();
		} else {
			cacheFoler = context.getCacheDir().getAbsolutePath();
		}
		carmeraPath = cacheFoler + File.separator+"/t2.jpg";
		File temp = new File(carmeraPath);
		try {
			temp.createNewFile();
		} catch (IOException e) {
			
		}
		return temp;
	}
	
	Uri tempCropUri;
	
	/**
	 * The name is a random UUID, but the Uri is cached, so every crop from one dialog instance
	 * writes to the same file.
	 */
	public Uri getTempCropUri(){
		if (tempCropUri == null) {
			tempCropUri = Uri.fromFile(getTempCropFile());
		}
		return tempCropUri;
	}
	
	private File getTempCropFile() {
		String cacheFoler = null;
		File externalCacheDir = SystemUtils.getExternalCacheDir(context);
		if (externalCacheDir != null) {
			cacheFoler = externalCacheDir.getAbsolutePath();
		} else {
			cacheFoler = context.getCacheDir().getAbsolutePath();
		}
		cropPath = cacheFoler + File.separator+"/"+UUID.randomUUID().toString()+".jpg";
		File temp = new File(cropPath);
		try {
			temp.createNewFile();
		} catch (IOException e) {
			
		}
		return temp;
	}
	
	/**
	 * Asks a crop activity for a square (1:1) region scaled to ox by oy pixels. The result is
	 * written to the crop temp file rather than returned in the Intent, because return-data is
	 * false.
	 */
	public void startPhotoZoom(Uri uri, int ox, int oy) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", ox);
		intent.putExtra("outputY", oy);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempCropUri());
	
		((Activity)context).startActivityForResult(intent, 3);
	}

	String pgUrl;

	/**
	 * Built on first call as carcore/temp.jpg under the cache directory, then reused.
	 * TextUtils.isEmpty treats null and "" alike. Nothing here creates the file or its folder.
	 */
	public String getPhotoGraphUrl() {
		if (TextUtils.isEmpty(pgUrl)) {
			pgUrl = getCacheDir() + File.separator
					+ "carcore/temp.jpg";
		}

		return pgUrl;
	}

	String pcUrl;

	/**
	 * A fixed file under the external storage root, computed once and not created here.
	 */
	public String getPhotoCropUrl() {
		if (TextUtils.isEmpty(pcUrl)) {
			pcUrl = Environment.getExternalStorageDirectory() + "/ttt.jpg";
		}
		System.out.println("=====================5===================" + pcUrl);
		System.out
				.println("=====================7===================" + Environment.getExternalStorageDirectory()
								+ "/tempcrop.jpg");
		return pcUrl;
	}
	/**
	 * Same folder choice as the temp-file builders: external cache when available, otherwise the
	 * internal cache.
	 */
	private String getCacheDir() {
		String cacheFoler = null;
		File externalCacheDir = SystemUtils.getExternalCacheDir(context);
		if (externalCacheDir != null) {
			cacheFoler = externalCacheDir.getAbsolutePath();
		} else {
			cacheFoler = context.getCacheDir().getAbsolutePath();
		}
		return cacheFoler;
	}
}
