/*
 * Drives the vehicle-violation screens against the test server. It covers the query form with its
 * type and region pickers, the per-plate list on three tabs, the detail screen, the other-car form
 * with its plate editor, and the refusals shown as toasts. Each test signs up a fresh user, opens
 * ProfileOtherPeccancyAct, starts the target screen through a Navigator call and takes it with
 * follow(). A child screen is opened from its started intent, and its result is handed back to the
 * parent by hand with receiveResult.
 */
package com.taltador.carcore.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.ui.widget.view.SlitherTabView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PeccancyJobsTest extends ServerTest {

	/** Signs a new user in as SignInActivity does, then opens the screen the navigator call starts. */
	private static Activity newUserOpens(Runnable go) {
		// A new account is made on every call, so no test sees another test's data.
		signIn(signUp("查违章", "440100"));
		open(new Intent(RuntimeEnvironment.getApplication(), ProfileOtherPeccancyAct.class));
		go.run();
		return follow();
	}

	/** The query form with its vehicle types loaded. */
	private static Activity form() {
		Activity form = newUserOpens(Navigator::goToProfileMyPeccancyAct);
		// The type label stays empty until the vehicle types have loaded, so the form is only
		// returned once it has text.
		assertTrue(idleUntil(() -> text(form, R.id.tv_peccancy_cartype).length() > 0));
		return form;
	}

	/** Clicks the region and answers as SelectPlateAct does when 粤A is picked. */
	private static void region(Activity form) {
		form.findViewById(R.id.tv_carnum).performClick();
		// This answers whatever intent the click started, with "粤A" as the plate extra.
		shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("plate", "粤A"));
	}

	private static Activity list(String frame) {
		// The plate and the type "02" are fixed; only the frame number varies between callers.
		return newUserOpens(() -> Navigator.goToProfilePeccancyListAct("粤A12345", frame, "02"));
	}

	/** Row i of the tab's list as its adapter makes it, or null past the end. */
	private static ViewGroup row(Activity a, int tab, int i) {
		// The tab's ListView is reached through the pager adapter's mListViews, indexed by tab.
		ListView lv = ((SlitherTabView.MyPagerAdapter) ((ViewPager) a.findViewById(R.id.vPager)).getAdapter()).mListViews.get(tab).findViewById(R.id.activity_lv_list);
		// The adapter counts two rows besides the data, one ahead of it. Data row i sits at
		// position i + 1 and exists only while i < count - 2. With a count of 3, row 0 is position
		// 1 and row 1 is null.
		return i < lv.getAdapter().getCount() - 2 ? (ViewGroup) lv.getAdapter().getView(i + 1, null, lv) : null;
	}

	/** The texts of the tab's first row joined by "|", or null when the tab shows none. */
	private static String first(Activity a, int tab) {
		ViewGroup r = row(a, tab, 0);
		if (r == null)
			return null;
		StringBuilder b = new StringBuilder();
		for (int c = 0; c < r.getChildCount(); c++)
			b.append(c > 0 ? "|" : "").append(((TextView) r.getChildAt(c)).getText());
		return b.toString();
	}

	@Test
	public void theFormQueriesThePlateWithItsFrameAndTheTypePicked() {
		Activity form = form();
		assertEquals("大型汽车", text(form, R.id.tv_peccancy_cartype));
		form.findViewById(R.id.tv_peccancy_cartype).performClick();
		Intent asked = nextStarted();
		Activity types = open(asked);
		ListView lv = types.findViewById(R.id.lv_single_choose);
		shadowOf(lv).populateItems();
		// The second entry is picked; its label is expected to replace the default type.
		lv.getChildAt(1).performClick();
		types.findViewById(R.id.imgRight).performClick();
		// The picker's result code and intent are handed back to the form as its activity result.
		shadowOf(form).receiveResult(asked, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("小型汽车", text(form, R.id.tv_peccancy_cartype));
		region(form);
		((EditText) form.findViewById(R.id.et_carnum)).setText("12345");
		((EditText) form.findViewById(R.id.et_chassis_num)).setText("123456");
		form.findViewById(R.id.btnQuery).performClick();
		Intent list = nextStarted();
		assertEquals(ProfilePeccancyListAct.class.getName(), list.getComponent().getClassName());
		// The region and the typed digits join into the plate: "粤A" + "12345".
		assertEquals("粤A12345", list.getStringExtra("carNum"));
		assertEquals("123456", list.getStringExtra("chassisNum"));
		// "02" is the code the form sends for the type picked above.
		assertEquals("02", list.getStringExtra("carType"));
	}

	@Test
	public void theListShowsThePlatesViolationsOnTheirTabs() {
		Activity list = list("lsvaa4182e2123456");
		assertEquals("粤A12345", text(list, R.id.tvCenterTitle));
		// Each tab loads only when it is shown, so each one is polled for its first row after its
		// title is clicked.
		assertTrue(idleUntil(() -> first(list, 0) != null));
		assertEquals("驾驶机动车违反道路交通信号灯通行|2025-02-11|广州大道中与天河路交叉口", first(list, 0));
		assertNull(row(list, 0, 1));
		list.findViewById(R.id.txtWidgetSlitherTitle2).performClick();
		assertTrue(idleUntil(() -> first(list, 1) != null));
		assertEquals("机动车违反规定停放|2025-01-20|环市东路", first(list, 1));
		list.findViewById(R.id.txtWidgetSlitherTitle3).performClick();
		assertTrue(idleUntil(() -> first(list, 2) != null));
		assertEquals("已缴款|200元|已处理已缴款", first(list, 2));
		ViewGroup fined = row(list, 2, 0);
		// The third cell of a paid fine is drawn in the green color resource.
		assertEquals(list.getResources().getColor(R.color.green), ((TextView) fined.getChildAt(2)).getCurrentTextColor());
		fined.performClick();
		Intent detail = nextStarted();
		assertEquals(ProfilePeccancyResultAct.class.getName(), detail.getComponent().getClassName());
		// Opening the row passes its violation id along with the full frame number.
		assertEquals("V1003", detail.getStringExtra("vioid"));
		assertEquals("lsvaa4182e2123456", detail.getStringExtra("chassisNum"));
	}

	@Test
	public void theDetailShowsTheViolationTheServerKeeps() {
		Activity detail = newUserOpens(() -> Navigator.goToProfilePeccancyResultAct("粤A12345", "2123456", "02", "V1002"));
		assertTrue(idleUntil(() -> text(detail, R.id.tv_peccancy_result_info).length() > 0));
		int[] ids = { R.id.tv_peccancy_result_date, R.id.tv_peccancy_result_num, R.id.tv_peccancy_result_location, R.id.tv_peccancy_result_code,
				R.id.tv_peccancy_result_info, R.id.tv_peccancy_result_fine, R.id.tv_peccancy_result_point, R.id.tv_peccancy_result_manage_state,
				R.id.tv_peccancy_result_manage_org, R.id.tv_peccancy_result_manage_date, R.id.tv_peccancy_result_fine_tag, R.id.tv_peccancy_result_data_src };
		StringBuilder b = new StringBuilder();
		// The texts join in the order of ids, each followed by "|", which is why the expected
		// string ends in "|".
		for (int id : ids)
			b.append(text(detail, id)).append('|');
		assertEquals("2025-01-20 17:05|V1002|环市东路|1039|机动车违反规定停放|150|0|已处理未缴款|广州市公安局交通警察支队越秀大队|2025-01-25 10:00|未缴款|现场执法|", b.toString());
		assertEquals("粤A12345", text(detail, R.id.tvCenterTitle));
	}

	@Test
	public void theOtherCarFormTakesThePlateBackFromThePlateEditor() {
		Activity other = newUserOpens(Navigator::goToProfileOtherPeccancyAct);
		((EditText) other.findViewById(R.id.et_chassis_num)).setText("123456");
		other.findViewById(R.id.ll_car_type).performClick();
		other.findViewById(R.id.btnQuery).performClick();
		// With no plate entered, the query starts no screen.
		assertNull(nextStarted());
		other.findViewById(R.id.ll_car_num).performClick();
		Intent edit = nextStarted();
		Activity editor = open(edit);
		assertEquals(ProfileEditPlateNumAct.class, editor.getClass());
		region(editor);
		((EditText) editor.findViewById(R.id.et_carnum)).setText("b12345");
		editor.findViewById(R.id.imgRight).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(other).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// The region "粤A" and the typed "b12345" come back as "粤A B12345", upper-cased and split
		// by a space.
		assertEquals("粤A B12345", text(other, R.id.tv_car_number));
	}

	@Test
	public void aPlateWithoutRegionOrWithAShortNumberIsRefusedOnTheForm() {
		Activity form = form();
		// The checks run in order: a missing region, then an empty number, then a three-digit
		// number, and each one refuses with its own toast.
		form.findViewById(R.id.btnQuery).performClick();
		assertEquals("请选择车牌照", ShadowToast.getTextOfLatestToast());
		region(form);
		form.findViewById(R.id.btnQuery).performClick();
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_carnum)).setText("123");
		form.findViewById(R.id.btnQuery).performClick();
		assertEquals("车牌号有误，请修改", ShadowToast.getTextOfLatestToast());
		// None of the refused queries started the list screen.
		assertNull(nextStarted());
	}

	@Test
	public void theServerRefusesAMissingOrForeignFrameAndAnUnknownViolation() {
		// An empty frame, a frame that does not match the plate, and an unknown violation id are
		// each refused by the server with a toast, and the lists stay empty.
		Activity empty = list("");
		assertTrue(idleUntil(() -> "请输入车架号".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(first(empty, 0));
		Activity foreign = list("3654321");
		assertTrue(idleUntil(() -> "车架号与车牌不匹配".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(first(foreign, 0));
		newUserOpens(() -> Navigator.goToProfilePeccancyResultAct("粤A12345", "2123456", "02", "V2001"));
		assertTrue(idleUntil(() -> "该违章记录不存在".equals(ShadowToast.getTextOfLatestToast())));
	}
}
