/*
 * Robolectric tests of the car health check reached from the car tab's dashboard. They check fault
 * counts, checked systems, a single reading, fault codes, live OBD readings and care tips against
 * what the stub server holds for each seeded user. row() is public and static so that the car file
 * tests reuse it.
 */
package com.taltador.carcore.ui.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CarHealthJobsTest extends ServerTest {

	/** Row i of a list as its adapter draws it, headers skipped. */
	public static View row(Activity a, int list, int i) {
		ListView lv = a.findViewById(list);
		// The adapter counts header views, so i is shifted past them and row 0 is the first real
		// row; the view is built fresh, without a recycled one.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Signs the seeded user in, taps the dashboard of the car tab and waits for the check. */
	private static Activity check(String phone) {
		signIn(phone);
		Activity car = open(new Intent(RuntimeEnvironment.getApplication(), HomeMyCarActivity.class));
		car.findViewById(R.id.turnplate).performClick();
		Activity check = follow();
		// The check has loaded once its summary message is non-empty.
		assertTrue(idleUntil(() -> text(check, R.id.txtCondionMessage).length() > 0));
		return check;
	}

	private static Activity listed(Activity a, int list) {
		ListView l = a.findViewById(list);
		// Waits until the list holds more than its headers and footers, that is, at least one real
		// row. It returns the same activity so the call can wrap follow().
		assertTrue(idleUntil(() -> l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount()));
		return a;
	}

	@Test
	public void healthCheckShowsFaultsAndTheCheckedSystems() {
		// user 2's device OBD0003: one chassis fault code, every reading in range
		Activity check = check("13800000002");
		assertEquals("发现1个故障码，0项参数异常", text(check, R.id.txtCondionMessage));
		assertEquals("发现故障：1", text(check, R.id.txtMyCarConditionInfo));
		// Row 2 of the fault groups is the chassis system, holding the device's one code; row 0
		// has none and reads 正常 (normal).
		View chassis = row(check, R.id.lsvMenu1, 2);
		assertEquals("底盘系统", text(chassis, R.id.txtFilesTitle));
		assertEquals("1", text(chassis, R.id.txtCount));
		assertEquals("正常", text(row(check, R.id.lsvMenu1, 0), R.id.txtCount2));
		assertEquals("冷却液温度", text(row(check, R.id.lsvMenu2, 0), R.id.txtFilesTitle));
		assertEquals("人工检测", text(row(check, R.id.lsvMenu3, 0), R.id.txtFilesTitle));
	}

	@Test
	public void aCheckedItemShowsValueRangeMeaningAndState() {
		// user 1's device OBD0002: coolant at 112 of 75~105
		Activity check = check("13800000001");
		row(check, R.id.lsvMenu2, 0).performClick();
		Activity item = follow();
		assertEquals("冷却液温度", text(item, R.id.txtHitchTitle));
		assertEquals("异常", text(item, R.id.txtHitchState));
		// A reading of 112 against the range 75~105 is shown with the state 异常 (abnormal).
		assertEquals("112℃", text(item, R.id.txtMyCarConditionTest));
		assertEquals("75~105℃", text(item, R.id.txtMyCarConditionScope));
		assertEquals("发动机冷却液的温度，过高说明散热不良", text(item, R.id.txtMyCarConditionBackdrop));
	}

	@Test
	public void aFaultGroupListsItsCodesAndOneCodesMeaning() {
		Activity check = check("13800000002");
		row(check, R.id.lsvMenu1, 0).performClick();
		assertNull("a group without codes opens nothing", nextStarted());
		// A group with codes opens a code list; its row 0 gives the code's description, and
		// tapping that row opens the code's detail.
		row(check, R.id.lsvMenu1, 2).performClick();
		Activity codes = listed(follow(), R.id.lsvMenu1);
		assertEquals("左前轮速传感器电路故障", text(row(codes, R.id.lsvMenu1, 0), R.id.txtContent));
		row(codes, R.id.lsvMenu1, 0).performClick();
		Activity code = follow();
		assertEquals("C0035", text(code, R.id.txtHitchTitle));
		assertEquals("ABS可能失效，请尽快检查左前轮速传感器及线束", text(code, R.id.txtHitchInfo));
	}

	@Test
	public void liveObdReadings() {
		Activity check = check("13800000001");
		check.findViewById(R.id.imgRight).performClick();
		Activity obd = listed(follow(), R.id.lsvMyCarObd);
		View first = row(obd, R.id.lsvMyCarObd, 0);
		assertEquals("1", text(first, R.id.txtobdNumber));
		assertEquals("冷却液温度", text(first, R.id.txtobdProject));
		assertEquals("112℃", text(first, R.id.txtobdCurr));
	}

	@Test
	public void careTipsByCategory() {
		Activity check = check("13800000001");
		row(check, R.id.lsvMenu3, 0).performClick();
		Activity tips = listed(follow(), R.id.lsvMenu1);
		// Rows 0 and 2 start categories and show a heading; row 1's heading is hidden, which
		// leaves it under 每日检查.
		View first = row(tips, R.id.lsvMenu1, 0), second = row(tips, R.id.lsvMenu1, 1), third = row(tips, R.id.lsvMenu1, 2);
		assertEquals("每日检查", text(first, R.id.txtTitle));
		assertEquals(View.GONE, second.findViewById(R.id.txtTitle).getVisibility());
		assertEquals("每月检查", text(third, R.id.txtTitle));
		assertEquals("检查机油液位，应在标尺上下刻度之间", text(third, R.id.txtContent));
	}
}
