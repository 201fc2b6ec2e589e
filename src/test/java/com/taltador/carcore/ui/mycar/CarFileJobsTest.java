package com.taltador.carcore.ui.mycar;

import static com.taltador.carcore.ui.mycar.CarHealthJobsTest.row;
import static com.taltador.carcore.ui.mycar.CarHealthJobsTest.signIn;
import static com.taltador.carcore.ui.mycar.CarHealthJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.service.SystemService;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.usercenter.HomeProfileActivity;
import com.taltador.carcore.ui.widget.regionwheel.RegionEntity;
import com.talvotra.android.utils.restful.RESTfulClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CarFileJobsTest extends ServerTest {
	private static int phones;

	/** A new user, signed up through the app's services, with an empty car. */
	static UserInfo newUser() {
		Context ctx = RuntimeEnvironment.getApplication();
		String phone = "1370000" + (System.nanoTime() % 10000 + 10000 * (++phones % 10));
		phone = phone.substring(0, 11);
		Reply code = new Reply(), up = new Reply();
		RESTfulClient.getInstance().getClientProxy(SystemService.class).getPhoneMsgCode(phone, code);
		await(code);
		RESTfulClient.getInstance().getClientProxy(UserService.class).signUp(phone, server.smsCode(phone, "regist"), "MTIzNDU2", "小明", "", up);
		UserInfo user = new UserInfo(await(up));
		assertTrue(user.getRespDesc(), user.isSuccess());
		SessionManager.getInstance(ctx).init(user, ctx);
		return user;
	}

	/** The car file as the server keeps it now. */
	static MyCarFilesInfo stored() {
		Context ctx = RuntimeEnvironment.getApplication();
		Reply r = new Reply();
		RESTfulClient.getInstance().getClientProxy(MyCarService.class).getMyCarFilesInfo(SessionManager.getInstance(ctx).getUser(ctx).getCarId(), r);
		return new MyCarFilesInfo().parse(await(r));
	}

	/** The car file, opened from the car tab's header. */
	static Activity carFile() {
		Activity car = open(new Intent(RuntimeEnvironment.getApplication(), HomeMyCarActivity.class));
		car.findViewById(R.id.iv_car_file).performClick();
		Activity files = follow();
		assertTrue(idleUntil(() -> text(files, R.id.tv_mycar_archives_num) != null && rows(files, R.id.lv_mycar_archives_carinfo).size() > 0));
		return files;
	}

	/** "title=content" of every row of the lists with this id under the screen. */
	static List<String> rows(Activity a, int id) {
		List<String> l = new ArrayList<>();
		collect(a.getWindow().getDecorView(), id, l);
		return l;
	}

	private static void collect(View v, int id, List<String> l) {
		if (v.getId() == id && v instanceof ListView) {
			ListView lv = (ListView) v;
			for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
				View r = lv.getAdapter().getView(i, null, lv);
				int t = r.findViewById(R.id.txtFilesTitle) != null ? R.id.txtFilesTitle : R.id.tv_common_item_title;
				int c = t == R.id.txtFilesTitle ? R.id.txtFilesContent : R.id.tv_common_item_content;
				l.add(text(r, t) + "=" + text(r, c));
			}
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, l);
	}

	/** Hands the screen that asked for it the result the finished screen set. */
	static void answer(Activity caller, Intent asked, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void theCarManagementMenuOpensTheCarFileInItsThreeTabs() {
		signIn("13800000001");
		Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), HomeProfileActivity.class));
		row(profile, R.id.lvprofilesMenu1, 0).performClick();
		Activity manage = follow();
		row(manage, R.id.lv_discover_1, 1).performClick();
		Activity files = follow();
		assertTrue(idleUntil(() -> rows(files, R.id.lv_mycar_archives_carinfo).size() > 0));
		assertEquals("粤A88888", text(files, R.id.tv_mycar_archives_num));
		List<String> car = rows(files, R.id.lv_mycar_archives_carinfo);
		assertEquals("品牌=丰田", car.get(0));
		assertEquals("车型=卡罗拉 1.2T 精英版", car.get(2));
		files.findViewById(R.id.txtWidgetSlitherTitle3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> tabs = rows(files, R.id.lsvData);
		assertTrue(tabs.toString(), tabs.contains("保养周期=0公里"));
		assertTrue(tabs.toString(), tabs.contains("客服电话=未设置"));
	}

	@Test
	public void thePlateIsEditedWithARegionPickedAndANumberTyped() {
		newUser();
		Activity files = carFile();
		files.findViewById(R.id.ll_mycar_archives_logoandnum).performClick();
		Intent asked = nextStarted();
		Activity plate = open(asked);
		plate.findViewById(R.id.tv_carnum).performClick();
		Intent askedRegion = nextStarted();
		Activity regions = open(askedRegion);
		ExpandableListView elv = regions.findViewById(R.id.elv_select_plate);
		int g = 0;
		while (!"广东省".equals(((RegionEntity) elv.getExpandableListAdapter().getGroup(g)).regionName))
			g++;
		elv.setSelectedGroup(g);
		elv.expandGroup(g);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		final int group = g;
		assertTrue(idleUntil(() -> elv.getExpandableListAdapter().getChildrenCount(group) > 0));
		elv.getExpandableListAdapter().getChildView(g, 1, false, null, elv).performClick();
		regions.findViewById(R.id.imgRight).performClick();
		answer(plate, askedRegion, regions);
		((EditText) plate.findViewById(R.id.et_carnum)).setText("c1234");
		plate.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(plate::isFinishing));
		assertEquals("粤B C1234", stored().getPlateNumber());
		answer(files, asked, plate);
		assertTrue(idleUntil(() -> "粤B C1234".equals(text(files, R.id.tv_mycar_archives_num))));
	}
}
