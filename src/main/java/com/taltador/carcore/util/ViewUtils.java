/*
 * Collects view helpers for sizing a ListView to the summed height of its items, deleting the
 * image cache directory, loading remote images through a file cache, and showing one shared
 * progress dialog. Image loading maps a URL to a file under ServerConfig's root cache directory
 * and decodes that file directly when it exists. Otherwise a LoadImageTask downloads it on a
 * background thread and reports the saved path, or null, to a Handler made by the caller, which
 * then sets the bitmap. The dialog and the last loaded bitmap are static fields shared by every
 * caller, and App's current activity supplies every context.
 */
package com.taltador.carcore.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.ServerConfig;
import com.talvotra.android.utils.restful.HttpAssistant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 页面样式相关工具
 * @category Util
 * @category 页面样式相关工具
 */
public class ViewUtils {
	/**
	 * The single progress dialog managed here; showProgress replaces it, and closeProgress
	 * dismisses and clears it.
	 */
	private static Dialog mProgressDialog;
	 
	/**
	 * 给pullrefresh布局做高度自适应
	 * @param pull
	 * @param limt 显示列表条目数量 < 0 默认展示全部
	 */
	public  static void setPullLvHeight(ListView pull, int limt){
		    // Negative limt means all items, and the loop then measures the first min(limt, count)
		    // item views. For example, 3 items of 50 px with a 2 px divider give 150 + 2 × 2 = 154
		    // px, and limt 0 gives height 0.
		    ListAdapter adapter = pull.getAdapter(); 
		    if(limt < 0)
		    {
		    	limt = adapter.getCount();
		    }
		    int totalHeight = 0;
		    int len;
		    if(adapter.getCount() > limt)
		    	len=limt;
		    else
		    	len=adapter.getCount();
		    for (int i = 0; i < len; i++) { // 自适应一页
		        // Each item view is built fresh from the adapter and measured with unspecified
		        // size specs, so its wrap-content height is what gets summed.
		        View listItem = adapter.getView(i, null, pull);
		        listItem.measure(0, 0); // 计算子项View 的宽高
		        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		    }
		 
		    ViewGroup.LayoutParams params = pull.getLayoutParams();
		    params.height = totalHeight
		            + (pull.getDividerHeight() * Math.max(len - 1, 0));
		    pull.setLayoutParams(params);
	}
	
	/**
	 * 给pullrefresh布局做高度自适应（2行显示到一行）
	 * 
	 * @param pull
	 * @param limt
	 *            显示列表条目数量 < 0 默认展示全部
	 */
	public static void setPullLvDoubleHeight(ListView pull, int limt) {
		ListAdapter adapter = pull.getAdapter();
		if (limt < 0) {
			limt = adapter.getCount();
		}
		int totalHeight = 0;
		int len;
		if (adapter.getCount() > limt)
			len = limt;
		else
			len = adapter.getCount();
		for (int i = 0; i < len; i++) { // 自适应一页
			View listItem = adapter.getView(i, null, pull);
			listItem.measure(0, 0); // 计算子项View 的宽高
			// Adds 42 px per item on top of the measured height, so the same 3 items of 50 px give
			// 3 × 92 + 4 = 280 px.
			totalHeight += listItem.getMeasuredHeight()+42; // 统计所有子项的总高度+margin42
		}

		ViewGroup.LayoutParams params = pull.getLayoutParams();
		params.height = totalHeight + (pull.getDividerHeight() * Math.max(len - 1, 0));
		pull.setLayoutParams(params);
	}
	
	/**
	 * 清空图片缓存文件
	 */
	public static void clearImgCache(){
		// Removes the whole root cache directory, including the directory itself, not just its
		// files.
		String path = ServerConfig.getRootCacheDir(App.getCurrentActivity().getApplicationContext());
		File file = new File(path);
		deleteFile(file);
	}
	
	private static void deleteFile(File file){
		if(file.exists()){
			if(file.isFile()){ 
				file.delete();
			}else if(file.isDirectory()){
				// Children go first because File.delete fails on a directory that still has
				// entries; a null listFiles result is handled like an empty directory.
				File [] childFile = file.listFiles();
				if(childFile==null||childFile.length==0){
					file.delete();
					return ;
				}else{
				for(File f : childFile){
					deleteFile(f);
				}
				file.delete();
				}
			}
		}
	}
	
	/**
	 * Swallows any close failure, so cleanup in finally blocks cannot throw over an earlier
	 * result.
	 */
	public static void closeQuietly(Closeable c){
		if(c != null){
			try {
				c.close();
			} catch(Exception ignored) {
			}
		}
	}
	
	/**
	 * Shared by every loadImage call, and written again by download handlers that run after their
	 * call has returned.
	 */
	static Bitmap bmp = null;
	public static Bitmap loadImage(String logoUrl, final int defaultLogo){
		try {
		if (!StringUtil.isEmpty(logoUrl)){
			// The cache file name is the text between the last "/" and the last ".", with no
			// extension, so "a/b/logo.png" maps to "logo" under the cache root. URLs with the same
			// base name in different folders share one file, and a URL with no "." after its last
			// "/" throws, which the catch below absorbs.
			String imageUrl = ServerConfig.getRootCacheDir(App.getCurrentActivity().getApplicationContext()) + logoUrl.substring(logoUrl.lastIndexOf("/") + 1, logoUrl.lastIndexOf("."));
			File image = new File(imageUrl);
			if (image.exists()){
				SoftReference<Bitmap> logoBit = new SoftReference<Bitmap>(BitmapFactory.decodeFile(imageUrl));
				bmp = logoBit.get();
			} else{
				// The download below ends after this returns, so the default stands in until then.
				if(defaultLogo != 0){
					bmp = BitmapFactory.decodeResource(App.getCurrentActivity().getResources(), defaultLogo);
				}
				LoadImageTask task = new LoadImageTask(ServerConfig.getRootCacheDir(App.getCurrentActivity().getApplicationContext()));
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one, such as the main thread, and handleMessage runs there after the
				// download.
				task.execute(logoUrl, new Handler(){
					@Override
					public void handleMessage(Message msg)
					{
						if (msg.obj != null){
							String imageUrl = (String) msg.obj;
							bmp = BitmapFactory.decodeFile(imageUrl);
						} else{
							if (defaultLogo != 0){
								bmp = BitmapFactory.decodeResource(App.getCurrentActivity().getResources(), defaultLogo);
							}
						}
					}
				});
			}
		} else{
			if (defaultLogo != 0){
				bmp = BitmapFactory.decodeResource(App.getCurrentActivity().getResources(), defaultLogo);
			}
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	/**
	 * 获取图片的本地缓存路径
	 * @param logoUrl
	 * @return
	 */
	public static String getImagePath(String logoUrl){
		String imageUrl = null;
		if (!StringUtil.isEmpty(logoUrl)){
			// Same name mapping as loadImage but with no catch, so a malformed URL throws to the
			// caller; an empty URL gives null.
			imageUrl = ServerConfig.getRootCacheDir(App.getCurrentActivity().getApplicationContext()) + logoUrl.substring(logoUrl.lastIndexOf("/") + 1, logoUrl.lastIndexOf("."));
		}
		return imageUrl;
	}
	
	
	public static void loadLogoImageProgress(final ImageView logo, String logoUrl, final int defaultLogo){
		try {
		// Unlike loadLogoImage, nothing is set when the file is missing and there is no network,
		// and an exception leaves the view unchanged.
		if (!StringUtil.isEmpty(logoUrl))
		{
			String imageUrl = ServerConfig.getRootCacheDir(App.getCurrentActivity().getApplicationContext()) + logoUrl.substring(logoUrl.lastIndexOf("/") + 1, logoUrl.lastIndexOf("."));
			File image = new File(imageUrl);
			if (image.exists())
			{
				SoftReference<Bitmap> logoBit = new SoftReference<Bitmap>(BitmapFactory.decodeFile(imageUrl));
				logo.setImageBitmap(logoBit.get());
			} else if (HttpAssistant.isNetworkAvailable(App.getCurrentActivity()))
			{
				// The dialog appears only when a download starts, and the handler closes it
				// whether the download succeeded or failed.
				showProgress("加载中。。。");
				LoadImageTask task = new LoadImageTask(ServerConfig.getRootCacheDir(App.getCurrentActivity().getApplicationContext()));
				task.execute(logoUrl, new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						closeProgress();
						if (msg.obj != null){
							String imageUrl = (String) msg.obj;
							logo.setImageBitmap(BitmapFactory.decodeFile(imageUrl));
						} else{
							if (defaultLogo != 0){
								logo.setImageResource(defaultLogo);
							}
						}
					}
				});
			}
		} else{
			if (defaultLogo != 0){
				logo.setImageResource(defaultLogo);
			}
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads one URL into the cache directory given at construction. execute must receive the
	 * URL string first and a Handler second, and exactly one message goes to that Handler,
	 * carrying the saved path on success or null on failure.
	 */
	static class LoadImageTask extends AsyncTask<Object, Integer, String>{
		
		private String cacheUrl = "";
		
		private LoadImageTask(String cacheUrl){
			this.cacheUrl = cacheUrl;
		}
		
		protected void onPreExecute(){
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params){
			String logoUrl = (String) params[0];
			String fileName = logoUrl.substring(logoUrl.lastIndexOf("/") + 1, logoUrl.lastIndexOf("."));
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
                // Copies in 4 KB chunks until read signals the end of the stream.
                byte[] buffer = new byte[4*1024]; // 每次读4KB
                int len = 0;
                while((len=bis.read(buffer))>0)
                {
                    bos.write(buffer,0,len);
                }
                bos.flush();
                bos.close();
                fos.close();
                bis.close();
				
				// The message is sent only after the file is fully written and closed, so the
				// handler can decode it at once.
				Handler handler = (Handler) params[1];
				Message msg = handler.obtainMessage();
				msg.obj = cacheUrl + fileName;
				msg.sendToTarget();
				return cacheUrl + fileName;
				
			} catch (Exception e) {
				Handler handler = (Handler) params[1];
				Message msg = handler.obtainMessage();
				msg.obj = null;
				msg.sendToTarget();
				// 删除下载失败留下的不完整文件
				File file = new File(cacheUrl + fileName);
				if(file.exists()){
					file.delete();
				}
				return null;
			} finally {
				// Closes whatever streams an exception left open; on success they were already
				// closed above.
				closeQuietly(bos);
				closeQuietly(fos);
				closeQuietly(bis);
				if(conn != null){
					conn.disconnect();
				}
			}

		}
	}

	public static void loadLogoImage(final ImageView logo, String logoUrl, final int defaultLogo)
	{
		try {
		if (!StringUtil.isEmpty(logoUrl))
		{
			String imageUrl = ServerConfig.getRootCacheDir(App.getCurrentActivity().getApplicationContext()) + logoUrl.substring(logoUrl.lastIndexOf("/") + 1, logoUrl.lastIndexOf("."));
			File image = new File(imageUrl);
			if (image.exists())
			{
				SoftReference<Bitmap> logoBit = new SoftReference<Bitmap>(BitmapFactory.decodeFile(imageUrl));
				logo.setImageBitmap(logoBit.get());
			} else if (HttpAssistant.isNetworkAvailable(App.getCurrentActivity()))
			{
				LoadImageTask task = new LoadImageTask(ServerConfig.getRootCacheDir(App.getCurrentActivity().getApplicationContext()));
				task.execute(logoUrl, new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						if (msg.obj != null)
						{
							String imageUrl = (String) msg.obj;
							logo.setImageBitmap(BitmapFactory.decodeFile(imageUrl));
						} else
						{
							if (defaultLogo != 0)
							{
								logo.setImageResource(defaultLogo);
							}
						}
					}
				});
			} else if (defaultLogo != 0)
			{
				// With no network the default image is shown at once, and no download is
				// attempted.
				logo.setImageResource(defaultLogo);
			}
		} else
		{
			if (defaultLogo != 0)
			{
				logo.setImageResource(defaultLogo);
			}
		}
		} catch(Exception e) {
			e.printStackTrace();
			// Any exception, such as one from a malformed URL, falls back to the default image
			// when one is given.
			if (defaultLogo != 0)
			{
				logo.setImageResource(defaultLogo);
			}
		}
	}
	
	public static void showProgress(Dialog dialog){
        showProgress(dialog, "正在请求数据");
	}
	
	public static void showProgress(Dialog dialog, String title){
		// The dialog is shown only if the given dialog is currently showing; otherwise the call
		// does nothing.
		if(dialog.isShowing()) 
		{
			showProgress(title);
		}
    }
	
	private static void showProgress(String title) {
        if(mProgressDialog != null) {
        	closeProgress();
        }
        // Indeterminate and cancelable with the back button, though the next line stops touches
        // outside from cancelling it.
        mProgressDialog = ProgressDialog.show(App.getCurrentActivity(), title, App.getCurrentActivity().getString(R.string.system_waiting), true, true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }
	
    public static void closeProgress() {
        if(mProgressDialog != null) {
        	mProgressDialog.dismiss();
        	// Clearing the field lets the next showProgress create a new dialog instead of closing
        	// one that is already gone.
        	mProgressDialog = null;
        }
    }
    
}
