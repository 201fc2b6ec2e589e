/*
 * Lists the device's images grouped by folder. MediaStore is read once in onCreate, and each
 * folder becomes an album with its images and a count. The grid shows the folder name, count and
 * first image as cover. Tapping a folder opens the multi-select screen with that folder's image
 * list. When that screen ends with Const.FINISH, this screen closes as well.
 */
package com.taltador.carcore.ui.pictureutils;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.util.Const;
import com.talvotra.android.ui.adapter.ListViewCreator;
import com.talvotra.android.ui.adapter.SimpleListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：按文件夹列出手机里的图片，点开文件夹进入多选；多选完成后一起关闭。
 */
public class PictureAlbumAct extends AppActivity {
	/**
	 * Filled once by loadAlbums before the adapter is attached; the grid position is the index
	 * into this list.
	 */
	private final List<PictureAlbumItem> albums = new ArrayList<PictureAlbumItem>();

	public static Intent createIntent() {
		return new Intent(App.getCurrentActivity(), PictureAlbumAct.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picture_bucket);
		loadAlbums();
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(new SimpleListAdapter<PictureAlbumItem>(albums, new ListViewCreator<PictureAlbumItem>() {
			public View createView(PictureAlbumItem item, View convertView, int position) {
				if (convertView == null) {
					convertView = App.getLayoutInflater().inflate(R.layout.gv_album_bucket, null);
				}
				((TextView) convertView.findViewById(R.id.name)).setText(item.bucketName);
				((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(item.count));
				// The first image serves as the cover; every album holds at least one image,
				// because an album is only created when its first image is read.
				ImageASyncTask.load("file://" + item.imageList.get(0).imagePath,
						(ImageView) convertView.findViewById(R.id.image), R.drawable.ico_activitylist_default);
				return convertView;
			}
		}));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The request code lets onActivityResult recognise results that come back from the
				// multi-select screen.
				Navigator.goToPictureMoreAct(albums.get(position).imageList, Const.IMAGEALBUM_LOAD);
			}
		});
	}

	/** 从MediaStore读出图片，按所在文件夹分组 */
	private void loadAlbums() {
		// A LinkedHashMap keeps albums in order of first appearance. Because rows come
		// newest-modified first, the album with the most recent image is listed first.
		Map<String, PictureAlbumItem> map = new LinkedHashMap<String, PictureAlbumItem>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the album list empty, so the grid shows nothing.
		if (cursor == null) return;
		while (cursor.moveToNext()) {
			// Column indexes follow the projection order: 0 is the file path, 1 is the folder
			// display name.
			String bucket = cursor.getString(1);
			PictureAlbumItem album = map.get(bucket);
			if (album == null) {
				album = new PictureAlbumItem();
				album.bucketName = bucket;
				album.imageList = new ArrayList<PictureImageItem>();
				map.put(bucket, album);
			}
			PictureImageItem image = new PictureImageItem();
			image.imagePath = cursor.getString(0);
			album.imageList.add(image);
			// The count grows in step with imageList, so it always equals the list size.
			album.count++;
		}
		cursor.close();
		albums.addAll(map.values());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Const.FINISH is the result the multi-select screen sets after adding images, so the
		// album list closes behind it; other results leave it open.
		if (requestCode == Const.IMAGEALBUM_LOAD && resultCode == Const.FINISH) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
