package com.taltador.carcore.ui.pictureutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.discover.FriendsCircleAct;
import com.taltador.carcore.ui.discover.FriendsCirclePublishAct;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.utils.Base64;
import com.taltador.carcore.util.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class PictureJobsTest extends ServerTest {

	/** The phone's media store as the gallery keeps it: one row a picture. */
	public static class Media extends ContentProvider {
		private SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table images(_id integer primary key, _data, bucket_display_name, date_modified)");
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
			return db.query("images", p, s, a, null, null, order);
		}

		public Uri insert(Uri uri, ContentValues v) {
			return ContentUris.withAppendedId(uri, db.insert("images", null, v));
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Writes a picture file and enters it in the media store under its folder. */
	static String place(String folder, int n) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder + n + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
		v.put(MediaStore.Images.Media.DATE_MODIFIED, n);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f.getPath();
	}

	static void click(GridView g, int i) {
		shadowOf(g).populateItems();
		g.performItemClick(g.getChildAt(i), i, i);
	}

	/** Signs a seeded user in as SignInActivity does. */
	static UserInfo signIn(String phone) throws Exception {
		Reply r = new Reply();
		RESTfulClient.getInstance().getClientProxy(UserService.class).login(phone, Base64.encodeBytes("123456".getBytes("utf-8")), "", "android", r);
		UserInfo user = new UserInfo(await(r));
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(user, RuntimeEnvironment.getApplication());
		return user;
	}

	@Test
	public void pickAtMostSixFromTheAlbumThenRemoveOne() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		for (int i = 0; i < 7; i++)
			place("Camera", i);
		place("Screenshots", -1);
		signIn("13800000001");
		Activity circle = open(new Intent(RuntimeEnvironment.getApplication(), FriendsCircleAct.class));
		circle.findViewById(R.id.imgRight).performClick();
		ActivityController<FriendsCirclePublishAct> pc = Robolectric.buildActivity(FriendsCirclePublishAct.class, nextStarted()).setup();
		Activity publish = pc.get();
		GridView grid = (GridView) publish.findViewById(R.id.noScrollgridview);
		assertEquals(1, grid.getAdapter().getCount());
		click(grid, 0);
		// the dialog: 从相册选择
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.findViewById(R.id.publishfun_btn_photo).performClick();
		Activity album = follow();
		GridView folders = (GridView) album.findViewById(R.id.gridview);
		assertEquals(2, folders.getAdapter().getCount());
		click(folders, 0);
		Intent toMore = nextStarted();
		Activity more = open(toMore);
		GridView pics = (GridView) more.findViewById(R.id.gridview);
		for (int i = 0; i < 7; i++)
			click(pics, i);
		assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.bt).performClick();
		assertEquals(Const.FINISH, shadowOf(more).getResultCode());
		shadowOf(album).receiveResult(toMore, Const.FINISH, null);
		assertTrue(album.isFinishing());
		pc.pause().resume();
		assertEquals(6, grid.getAdapter().getCount());
		click(grid, 2);
		Activity del = follow();
		del.findViewById(R.id.photo_bt_del).performClick();
		del.findViewById(R.id.photo_bt_enter).performClick();
		assertTrue(del.isFinishing());
		pc.pause().resume();
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(5, PictureUtils.bitmaps.size());
	}
}
