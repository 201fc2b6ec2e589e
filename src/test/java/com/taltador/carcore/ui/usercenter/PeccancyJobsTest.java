package com.taltador.carcore.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.SystemService;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.widget.view.SlitherTabView;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.utils.Base64;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PeccancyJobsTest extends ServerTest {

	private static int seq;

	/** A new user signed up and signed in as SignInActivity does. */
	private static void signUp() {
		UserService users = RESTfulClient.getInstance().getClientProxy(UserService.class);
		String phone = "1571700" + (1000 + ++seq), pwd = Base64.encodeBytes("123456".getBytes());
		Reply code = new Reply(), reg = new Reply();
		RESTfulClient.getInstance().getClientProxy(SystemService.class).getPhoneMsgCode(phone, code);
		await(code);
		users.signUp(phone, server.smsCode(phone, "regist"), pwd, "查违章", "440100", reg);
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(new UserInfo(await(reg)), RuntimeEnvironment.getApplication());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the screen the last click asked a result of, lets the test act on it, then hands its result back. */
	private static void answer(Activity caller, java.util.function.Consumer<Activity> act) {
		Intent asked = nextStarted();
		Activity a = open(asked);
		act.accept(a);
		shadowOf(caller).receiveResult(asked, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/** The query form reached through the navigator, its vehicle types loaded. */
	private static Activity form() {
		signUp();
		open(new Intent(RuntimeEnvironment.getApplication(), ProfileOtherPeccancyAct.class));
		Navigator.goToProfileMyPeccancyAct();
		Activity form = follow();
		assertTrue(idleUntil(() -> text(form, R.id.tv_peccancy_cartype).length() > 0));
		return form;
	}

	@Test
	public void theFormQueriesThePlateWithItsFrameAndTheTypePicked() {
		Activity form = form();
		assertEquals("大型汽车", text(form, R.id.tv_peccancy_cartype));
		form.findViewById(R.id.tv_peccancy_cartype).performClick();
		answer(form, types -> {
			ListView lv = types.findViewById(R.id.lv_single_choose);
			shadowOf(lv).populateItems();
			lv.getChildAt(1).performClick();
			types.findViewById(R.id.imgRight).performClick();
		});
		assertEquals("小型汽车", text(form, R.id.tv_peccancy_cartype));
		form.findViewById(R.id.tv_carnum).performClick();
		answer(form, regions -> {
			ExpandableListView elv = regions.findViewById(R.id.elv_select_plate);
			elv.getExpandableListAdapter().getGroupView(18, true, null, elv);
			assertTrue(idleUntil(() -> elv.getExpandableListAdapter().getChildrenCount(18) > 0));
			elv.getExpandableListAdapter().getChildView(18, 0, false, null, elv).performClick();
			regions.findViewById(R.id.imgRight).performClick();
		});
		((EditText) form.findViewById(R.id.et_carnum)).setText("12345");
		((EditText) form.findViewById(R.id.et_chassis_num)).setText("123456");
		form.findViewById(R.id.btnQuery).performClick();
		Intent list = nextStarted();
		assertEquals(ProfilePeccancyListAct.class.getName(), list.getComponent().getClassName());
		assertEquals("粤A12345", list.getStringExtra("carNum"));
		assertEquals("123456", list.getStringExtra("chassisNum"));
		assertEquals("02", list.getStringExtra("carType"));
	}

	/** Row i of the tab's list as its adapter makes it. */
	private static android.view.ViewGroup row(Activity a, int tab, int i) {
		ListView lv = ((SlitherTabView.MyPagerAdapter) ((ViewPager) a.findViewById(R.id.vPager)).getAdapter()).mListViews.get(tab).findViewById(R.id.activity_lv_list);
		return i < lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount()
				? (android.view.ViewGroup) lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv) : null;
	}

	/** The texts of the tab's first row joined by "|", or null when the tab shows none. */
	private static String first(Activity a, int tab) {
		android.view.ViewGroup r = row(a, tab, 0);
		if (r == null)
			return null;
		StringBuilder b = new StringBuilder();
		for (int c = 0; c < r.getChildCount(); c++)
			b.append(c > 0 ? "|" : "").append(((TextView) r.getChildAt(c)).getText());
		return b.toString();
	}

	/** The list of the seeded car's violations, opened through the navigator. */
	private static Activity list(String frame) {
		signUp();
		open(new Intent(RuntimeEnvironment.getApplication(), ProfileOtherPeccancyAct.class));
		Navigator.goToProfilePeccancyListAct("粤A12345", frame, "02");
		return follow();
	}

	@Test
	public void theListShowsThePlatesViolationsOnTheirTabs() {
		Activity list = list("lsvaa4182e2123456");
		assertEquals("粤A12345", text(list, R.id.tvCenterTitle));
		assertTrue(idleUntil(() -> first(list, 0) != null));
		assertEquals("驾驶机动车违反道路交通信号灯通行|2025-02-11|广州大道中与天河路交叉口", first(list, 0));
		assertNull(row(list, 0, 1));
		list.findViewById(R.id.txtWidgetSlitherTitle2).performClick();
		assertTrue(idleUntil(() -> first(list, 1) != null));
		assertEquals("机动车违反规定停放|2025-01-20|环市东路", first(list, 1));
		list.findViewById(R.id.txtWidgetSlitherTitle3).performClick();
		assertTrue(idleUntil(() -> first(list, 2) != null));
		assertEquals("已缴款|200元|已处理已缴款", first(list, 2));
		android.view.ViewGroup fined = row(list, 2, 0);
		assertEquals(list.getResources().getColor(R.color.green), ((TextView) fined.getChildAt(2)).getCurrentTextColor());
		fined.performClick();
		Intent detail = nextStarted();
		assertEquals(ProfilePeccancyResultAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("V1003", detail.getStringExtra("vioid"));
		assertEquals("lsvaa4182e2123456", detail.getStringExtra("chassisNum"));
	}

	@Test
	public void theDetailShowsTheViolationTheServerKeeps() {
		list("2123456");
		Navigator.goToProfilePeccancyResultAct("粤A12345", "2123456", "02", "V1002");
		Activity detail = follow();
		assertTrue(idleUntil(() -> text(detail, R.id.tv_peccancy_result_info).length() > 0));
		int[] ids = { R.id.tv_peccancy_result_date, R.id.tv_peccancy_result_num, R.id.tv_peccancy_result_location, R.id.tv_peccancy_result_code,
				R.id.tv_peccancy_result_info, R.id.tv_peccancy_result_fine, R.id.tv_peccancy_result_point, R.id.tv_peccancy_result_manage_state,
				R.id.tv_peccancy_result_manage_org, R.id.tv_peccancy_result_manage_date, R.id.tv_peccancy_result_fine_tag, R.id.tv_peccancy_result_data_src };
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(text(detail, id)).append('|');
		assertEquals("2025-01-20 17:05|V1002|环市东路|1039|机动车违反规定停放|150|0|已处理未缴款|广州市公安局交通警察支队越秀大队|2025-01-25 10:00|未缴款|现场执法|", b.toString());
		assertEquals("粤A12345", text(detail, R.id.tvCenterTitle));
	}
}
