/*
 * Drives the app's picture flows end to end under Robolectric against the server that ServerTest
 * provides. The flows are: uploading a post's pictures and paging through them full screen,
 * shooting or picking a picture and cropping it into a cover or avatar, and filling the publish
 * screen's picture list from the camera and the album. The helpers stand in for the phone's own
 * apps. Media is an in-memory media store, picture and place write JPEG files and register them,
 * and answer plays the camera or crop by writing a file where the intent asks. Publish tests read
 * the static PictureUtils.bitmaps list to count the pictures the publish screen holds.
 */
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.PicturesInfo;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.discover.FriendsCircleAct;
import com.taltador.carcore.ui.discover.FriendsCirclePublishAct;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.taltador.carcore.ui.usercenter.ProfileUserCenterAct;
import com.taltador.carcore.ui.widget.view.PictureGridView;
import com.taltador.carcore.util.ViewUtils;
import com.taltador.carcore.util.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class PictureJobsTest extends ServerTest {

	/** The phone's media store as the gallery keeps it: one row a picture. */
	public static class Media extends ContentProvider {
		private SQLiteDatabase db;

		public boolean onCreate() {
			// A null path gives an in-memory database, so the rows last only as long as this
			// provider instance.
			db = SQLiteDatabase.create(null);
			// Only the columns that place writes are declared. Because _id is an integer primary
			// key, the row id that insert returns is the id appended to the Uri.
			db.execSQL("create table images(_id integer primary key, _data, bucket_display_name, date_modified)");
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
			// The Uri is ignored: every query reads the single images table, with the caller's
			// projection, selection, arguments and sort order passed straight to SQL.
			return db.query("images", p, s, a, null, null, order);
		}

		public Uri insert(Uri uri, ContentValues v) {
			// db.insert returns the new row id, or -1 on failure. The first insert on
			// EXTERNAL_CONTENT_URI yields that Uri with /1 appended, which place hands back as the
			// picture's Uri.
			return ContentUris.withAppendedId(uri, db.insert("images", null, v));
		}

		public String getType(Uri uri) {
			// picture only ever writes JPEG, so one type fits every row.
			return "image/jpeg";
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A 40x30 picture file, as a camera would leave it. */
	static File picture(String name) throws Exception {
		// The file lands in the app's cache directory as name + ".jpg"; calling again with the
		// same name overwrites it.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		// The bitmap is blank. Its width of 40 is what later assertions check after a decode, to
		// tell this file apart from the 48-, 60- or 100-wide ones that answer writes.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Writes a picture file and enters it in the media store under its folder. */
	static Uri place(String folder, int n) throws Exception {
		// The file name joins folder and n, so place("Camera", 1) writes Camera1.jpg.
		File f = picture(folder + n);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
		// Using n as the timestamp gives each row a distinct, ordered date; the Screenshots row
		// placed at -1 is the oldest.
		v.put(MediaStore.Images.Media.DATE_MODIFIED, n);
		// This only reaches Media after Robolectric.setupContentProvider has registered it under
		// the "media" authority, which is why the tests call that first.
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	static void click(GridView g, int i) {
		// Under Robolectric an adapter view makes no children until populateItems builds them, so
		// without this getChildAt(i) would be null.
		shadowOf(g).populateItems();
		g.performItemClick(g.getChildAt(i), i, i);
	}

	/** The picture grid of the feed's first post that has pictures, laid out. */
	static PictureGridView pictures(Activity circle) {
		ListView list = (ListView) circle.findViewById(R.id.friendscircle_lv);
		shadowOf(list).populateItems();
		// Only populated children are scanned. A null result means no post with pictures is on
		// screen yet, which callers poll for with idleUntil.
		for (int i = 0; i < list.getChildCount(); i++) {
			View g = list.getChildAt(i).findViewById(R.id.gv_pictures);
			if (g != null && ((GridView) g).getAdapter().getCount() > 0)
				return (PictureGridView) g;
		}
		return null;
	}

	@Test
	public void swipeThroughAPostsPicturesFullScreen() throws Exception {
		UserInfo me = signIn("13800000002");
		DiscoverService discover = RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
		StringBuilder names = new StringBuilder();
		// Each upload is awaited before the next one. Its logoName is added to a comma-separated
		// list with a trailing comma, e.g. "a,b,c,".
		for (int i = 0; i < 3; i++) {
			Reply up = new Reply();
			discover.photoUpload(picture("p" + i), up);
			names.append(await(up).getAsString("logoName")).append(',');
		}
		Reply post = new Reply();
		discover.sendWeiBos(me.getUserId(), "三张图", names.toString(), "", "", post);
		// A respCode of "0" is the server's success answer to the post.
		assertEquals("0", await(post).getAsString("respCode"));
		Activity circle = open(new Intent(RuntimeEnvironment.getApplication(), FriendsCircleAct.class));
		assertTrue(idleUntil(() -> pictures(circle) != null));
		GridView grid = pictures(circle);
		// Tapping the second thumbnail, index 1, must open the viewer on page 1.
		grid.getChildAt(1).findViewById(R.id.logo_image).performClick();
		Activity check = follow();
		ViewPager pager = (ViewPager) check.findViewById(R.id.adv_pager);
		assertEquals(1, pager.getCurrentItem());
		// After moving to the last page, the third of the three dots must be white and the
		// previous one gray.
		pager.setCurrentItem(2);
		ViewGroup dots = (ViewGroup) check.findViewById(R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.ico_circle_white, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ico_circle_gray, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		ImageView shown = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
		// A width of 40 is what picture wrote, so the bitmap shown is the uploaded file coming
		// back from the server.
		assertTrue(idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40));
	}

	/** Answers the camera or the crop started for a result: writes a w-wide picture where the intent asks; the camera hands back no data. */
	static void answer(Activity act, int w) throws Exception {
		// getNextStartedActivityForResult removes the request it returns, so successive calls
		// answer pending requests in the order they were started.
		Intent asked = shadowOf(act).getNextStartedActivityForResult().intent;
		// The intent must carry EXTRA_OUTPUT, because the picture is written at that Uri's path.
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream f = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		f.close();
		// A capture that was given EXTRA_OUTPUT returns no data, so the app has to read the file
		// it named. A crop answer carries the output Uri as its data.
		boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction());
		shadowOf(act).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(out));
	}

	@Test
	public void takeACoverPhotoCropItAndUploadIt() throws Exception {
		UserInfo me = signIn("13800000003");
		Activity circle = open(new Intent(RuntimeEnvironment.getApplication(), FriendsCircleAct.class));
		circle.findViewById(R.id.friendscircle_user_bg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.publishfun_btn_camera).performClick();
		// The 60-wide shot is answered first; the app must then start a crop on it.
		answer(circle, 60);
		// peek leaves the crop request queued, so the next answer call consumes it.
		Intent crop = shadowOf(circle).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath().endsWith("t2.jpg"));
		// The crop writes 48 wide, unlike the 60-wide shot. The stored background decoding to
		// width 48 therefore shows that the cropped file, not the raw shot, was uploaded.
		answer(circle, 48);
		assertTrue(idleUntil(() -> "背景存储成功".equals(ShadowToast.getTextOfLatestToast())));
		Reply feed = new Reply();
		RESTfulClient.getInstance().getClientProxy(DiscoverService.class).getFriendsCircle(me.getUserId(), 1, 15, feed);
		InputStream cover = new URL(await(feed).getAsString("background")).openStream();
		assertEquals(48, BitmapFactory.decodeStream(cover).getWidth());
	}

	@Test
	public void chooseAnAvatarFromTheAlbumCropAndUploadIt() throws Exception {
		// The provider is registered before place inserts, or the row would have nowhere to go.
		Robolectric.setupContentProvider(Media.class, "media");
		Uri picked = place("Camera", 1);
		UserInfo me = signIn("13800000001");
		Activity center = open(new Intent(RuntimeEnvironment.getApplication(), ProfileUserCenterAct.class));
		center.findViewById(R.id.linProfileIcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.publishfun_btn_photo).performClick();
		Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The album pick is answered with the media store Uri of the placed row.
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(center).peekNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		// With outputX 100, answer writes a 100-wide square, matching the width the icon is
		// expected to show.
		assertEquals(100, crop.getIntExtra("outputX", 0));
		answer(center, 100);
		ImageView icon = (ImageView) center.findViewById(R.id.imvUserIcon);
		assertTrue(idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 100));
		Reply user = new Reply();
		RESTfulClient.getInstance().getClientProxy(UserService.class).loadUser(me.getUserId(), user);
		String url = await(user).getAsString("logoUrl");
		// ViewUtils.getImagePath maps the uploaded logo's URL to a local file; its existence shows
		// the upload left a cached copy.
		assertTrue(new File(ViewUtils.getImagePath(url)).exists());
		// the cached logo shows at once, with no request
		ImageView again = new ImageView(center);
		((AppActivity) center).loadLogoImage(again, url, 0);
		// This is checked without idleUntil, so loadLogoImage must set the drawable before it
		// returns.
		assertEquals(100, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void publishTakesCameraShotsUpToSixAndKeepsThemWhenRemovingIsCancelled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn("13800000002");
		Activity circle = open(new Intent(RuntimeEnvironment.getApplication(), FriendsCircleAct.class));
		circle.findViewById(R.id.imgRight).performClick();
		Activity publish = follow();
		GridView grid = (GridView) publish.findViewById(R.id.noScrollgridview);
		// No EXTRA_OUTPUT is answered here; the shot travels back as a Bitmap in the "data" extra.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 7; i++) {
			// While fewer than six pictures are held, the add cell sits right after the last
			// picture, at position bitmaps.size().
			click(grid, PictureUtils.bitmaps.size());
			ShadowDialog.getLatestDialog().findViewById(R.id.publishfun_btn_camera).performClick();
			Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// Round 0 is cancelled and adds nothing, so after round i the list holds i pictures.
			// The seventh round, i = 6, clicks position 5 and adds the sixth picture.
			shadowOf(publish).receiveResult(camera, i == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shot);
			assertEquals(i, PictureUtils.bitmaps.size());
		}
		// six taken: the add cell is gone
		assertEquals(6, grid.getAdapter().getCount());
		// Position 0 is a picture, so this opens the delete screen for it.
		click(grid, 0);
		Activity del = follow();
		del.findViewById(R.id.photo_bt_del).performClick();
		// Deleting and then leaving through exit without confirming finishes the screen and keeps
		// all six pictures.
		del.findViewById(R.id.photo_bt_exit).performClick();
		assertTrue(del.isFinishing());
		assertEquals(6, PictureUtils.bitmaps.size());
	}

	@Test
	public void aPictureTheServerLacksShowsThePlaceholderFullScreen() {
		// logoUrl points at a file the test server does not hold, and smallLogoUrl is empty.
		String gone = "{\"logoUrl\":\"http://127.0.0.1:" + server.port() + "/files/gone.jpg\",\"smallLogoUrl\":\"\"}";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureCheckAct.class)
				.putExtra(PictureCheckAct.PICTURES, new PicturesInfo().panserPictures("[" + gone + "]"));
		Activity check = open(intent);
		ImageView shown = (ImageView) check.findViewById(R.id.image);
		// The test waits until both the placeholder drawable is set and the loading bar is hidden.
		assertTrue(idleUntil(() -> shown.getDrawable() != null
				&& shadowOf(shown.getDrawable()).getCreatedFromResId() == R.drawable.ico_activitylist_default
				&& check.findViewById(R.id.loadimagebar).getVisibility() == View.GONE));
	}

	@Test
	public void pickAtMostSixFromTheAlbumThenRemoveOne() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		// Seven Camera rows plus one Screenshots row must show as exactly two folders in the
		// album.
		for (int i = 0; i < 7; i++)
			place("Camera", i);
		place("Screenshots", -1);
		signIn("13800000001");
		Activity circle = open(new Intent(RuntimeEnvironment.getApplication(), FriendsCircleAct.class));
		circle.findViewById(R.id.imgRight).performClick();
		Intent toPublish = nextStarted();
		// The publish screen gets its own ActivityController so the test can drive
		// pause().resume(), which is when the grid reflects changes made on child screens.
		ActivityController<FriendsCirclePublishAct> pc = Robolectric.buildActivity(FriendsCirclePublishAct.class, toPublish).setup();
		Activity publish = pc.get();
		GridView grid = (GridView) publish.findViewById(R.id.noScrollgridview);
		// With no pictures, only the add cell shows.
		assertEquals(1, grid.getAdapter().getCount());
		click(grid, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.publishfun_btn_photo).performClick();
		Activity album = follow();
		GridView folders = (GridView) album.findViewById(R.id.gridview);
		assertEquals(2, folders.getAdapter().getCount());
		click(folders, 0);
		Intent toMore = nextStarted();
		Activity more = open(toMore);
		GridView pics = (GridView) more.findViewById(R.id.gridview);
		// Clicking all seven pictures must hit the limit of six, and the refusal is shown as a
		// toast.
		for (int i = 0; i < 7; i++)
			click(pics, i);
		assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.bt).performClick();
		assertEquals(Const.FINISH, shadowOf(more).getResultCode());
		// Passing the FINISH result back to the album screen makes it finish as well.
		shadowOf(album).receiveResult(toMore, Const.FINISH, null);
		assertTrue(album.isFinishing());
		pc.pause().resume();
		assertEquals(6, grid.getAdapter().getCount());
		// A reference to the third picture is kept so its removal can be checked by contains.
		Bitmap third = PictureUtils.bitmaps.get(2);
		click(grid, 2);
		Activity del = follow();
		del.findViewById(R.id.photo_bt_del).performClick();
		del.findViewById(R.id.photo_bt_enter).performClick();
		assertTrue(del.isFinishing() && !PictureUtils.bitmaps.contains(third));
		pc.pause().resume();
		// The count stays 6 after the removal because five pictures plus the returning add cell
		// make six cells.
		assertEquals(6, grid.getAdapter().getCount());
		((EditText) publish.findViewById(R.id.publishfun_editText_something)).setText("周末自驾");
		publish.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(publish::isFinishing));
		// Result code 11 is handed back to the feed, after which the new post must show its five
		// pictures.
		shadowOf(circle).receiveResult(toPublish, 11, null);
		assertTrue(idleUntil(() -> pictures(circle) != null));
		assertEquals(5, pictures(circle).getAdapter().getCount());
	}
}
