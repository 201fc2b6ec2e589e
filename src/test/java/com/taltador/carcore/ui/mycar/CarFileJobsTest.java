/*
 * Robolectric tests that walk the car file screens as a user would and check each edit twice: once
 * in the record the server now holds, read back through stored(), and once in the refreshed row of
 * the car file. Each editor is opened from the intent captured by nextStarted(). When the editor
 * finishes, answer() hands its result back to the screen that started it, as the framework would
 * deliver it. rows() and collect() flatten list rows into "title=content" strings, so assertions
 * and click() can pick rows by their shown text.
 */
package com.taltador.carcore.ui.mycar;

import static com.taltador.carcore.ui.mycar.CarHealthJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.usercenter.HomeProfileActivity;
import com.taltador.carcore.ui.widget.regionwheel.RegionEntity;
import com.talvotra.android.utils.restful.RESTfulClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CarFileJobsTest extends ServerTest {
	/**
	 * Intent that started the editor most recently opened by edit() or by the mileage test. It is
	 * static so that edit() can record it for the test to pass to answer(), and each test sets it
	 * before reading it.
	 */
	private static Intent asked;

	/** The car file as the server keeps it now. */
	public static MyCarFilesInfo stored() {
		Context ctx = RuntimeEnvironment.getApplication();
		Reply r = new Reply();
		// Asks the server for the signed-in user's car, with Reply as the callback; await blocks
		// on it, so assertions see what was saved rather than what a screen shows.
		RESTfulClient.getInstance().getClientProxy(MyCarService.class).getMyCarFilesInfo(SessionManager.getInstance(ctx).getUser(ctx).getCarId(), r);
		return new MyCarFilesInfo().parse(await(r));
	}

	/** The car file, opened from the car tab's header. */
	static Activity carFile() {
		Activity car = open(new Intent(RuntimeEnvironment.getApplication(), HomeMyCarActivity.class));
		// Tapping the header's car-file icon starts the car file; the wait below holds until its
		// car info list has rows, meaning the first load has been shown.
		car.findViewById(R.id.iv_car_file).performClick();
		Activity files = follow();
		assertTrue(idleUntil(() -> rows(files, R.id.lv_mycar_archives_carinfo).size() > 0));
		return files;
	}

	/** "title=content" of every row of the lists with this id under the screen. */
	static List<String> rows(Activity a, int id) {
		List<String> l = new ArrayList<>();
		// The walk starts at the decor view, so lists inside tab pages are found however deep they
		// sit.
		collect(a.getWindow().getDecorView(), id, l);
		return l;
	}

	/** The row of a list with this id whose text is "title=content", clicked. */
	static void click(Activity a, int id, String row) {
		List<View> l = new ArrayList<>();
		// Views and labels come out of one walk in the same order, so a label's index in rows() is
		// the index of its view. An absent label gives -1 and get throws; a repeated label
		// resolves to its first row.
		collect(a.getWindow().getDecorView(), id, new ArrayList<>(), l);
		l.get(rows(a, id).indexOf(row)).performClick();
	}

	private static void collect(View v, int id, List<String> l) {
		collect(v, id, l, new ArrayList<>());
	}

	private static void collect(View v, int id, List<String> l, List<View> views) {
		// A list matches only by id, type and a set adapter, and a matching list's own children
		// are not searched. Any other ViewGroup, including a ListView with no adapter, is walked
		// child by child.
		if (v.getId() == id && v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListView lv = (ListView) v;
			// The adapter of a list with headers or footers counts them too, so positions run from
			// the header count up to the count less the footers. For example, with one header, one
			// footer and five positions, rows 1 to 3 are read.
			for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
				// Each row is built fresh with no recycled view, so rows scrolled off screen are
				// read as well.
				View r = lv.getAdapter().getView(i, null, lv);
				views.add(r);
				// Two row layouts are handled: txtFilesTitle/txtFilesContent, and otherwise the
				// common item's tv_common_item_title/content.
				int t = r.findViewById(R.id.txtFilesTitle) != null ? R.id.txtFilesTitle : R.id.tv_common_item_title;
				int c = t == R.id.txtFilesTitle ? R.id.txtFilesContent : R.id.tv_common_item_content;
				l.add(text(r, t) + "=" + text(r, c));
			}
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, l, views);
	}

	/** Hands the screen that asked for it the result the finished screen set. */
	public static void answer(Activity caller, Intent asked, Activity done) {
		// Fails unless the editor is already finishing. The caller then receives the result code
		// and data the editor set, through Robolectric's receiveResult.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void theCarManagementMenuOpensTheCarFileInItsThreeTabs() {
		signIn("13800000001");
		Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), HomeProfileActivity.class));
		// Row 0 of the profile's first menu opens car management, and row 1 of that screen's list
		// opens the car file, for a seeded user whose car is already filled in.
		row(profile, R.id.lvprofilesMenu1, 0).performClick();
		Activity manage = follow();
		row(manage, R.id.lv_discover_1, 1).performClick();
		Activity files = follow();
		assertTrue(idleUntil(() -> rows(files, R.id.lv_mycar_archives_carinfo).size() > 0));
		assertEquals("粤A 88888", text(files, R.id.tv_mycar_archives_num));
		List<String> car = rows(files, R.id.lv_mycar_archives_carinfo);
		assertEquals("品牌=丰田", car.get(0));
		assertEquals("车型=卡罗拉 1.2T 精英版", car.get(2));
		// The third tab's list is filled on the main looper, so the looper is idled before its
		// rows are read.
		files.findViewById(R.id.txtWidgetSlitherTitle3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> tabs = rows(files, R.id.lsvData);
		assertTrue(tabs.toString(), tabs.contains("保养周期=0公里"));
		assertTrue(tabs.toString(), tabs.contains("客服电话=未设置"));
	}

	@Test
	public void thePlateIsEditedWithARegionPickedAndANumberTyped() {
		signIn(signUp("小明", ""));
		Activity files = carFile();
		// Tapping the logo-and-plate header starts the plate editor; its intent is kept so the
		// result can be answered to the car file later.
		files.findViewById(R.id.ll_mycar_archives_logoandnum).performClick();
		Intent asked = nextStarted();
		Activity plate = open(asked);
		plate.findViewById(R.id.tv_carnum).performClick();
		Intent askedRegion = nextStarted();
		Activity regions = open(askedRegion);
		ExpandableListView elv = regions.findViewById(R.id.elv_select_plate);
		// Scans groups from 0 until it reaches the one named 广东省.
		int g = 0;
		while (!"广东省".equals(((RegionEntity) elv.getExpandableListAdapter().getGroup(g)).regionName))
			g++;
		elv.setSelectedGroup(g);
		elv.expandGroup(g);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		final int group = g;
		// Children appear after expansion, so this waits until the picked group has any.
		assertTrue(idleUntil(() -> elv.getExpandableListAdapter().getChildrenCount(group) > 0));
		// Child 1 of the province is picked. Together with the typed c1234 this gives the stored
		// 粤B C1234: the typed letters upper-cased after the region part and a space.
		elv.getExpandableListAdapter().getChildView(g, 1, false, null, elv).performClick();
		regions.findViewById(R.id.imgRight).performClick();
		// The region goes back to the plate editor before the number is typed and saved.
		answer(plate, askedRegion, regions);
		((EditText) plate.findViewById(R.id.et_carnum)).setText("c1234");
		plate.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(plate::isFinishing));
		// Checked on the server before the car file is answered, then in the car file's header
		// after.
		assertEquals("粤B C1234", stored().getPlateNumber());
		answer(files, asked, plate);
		assertTrue(idleUntil(() -> "粤B C1234".equals(text(files, R.id.tv_mycar_archives_num))));
	}

	@Test
	public void brandThenSeriesThenModelAreSavedToTheCarFile() {
		signIn(signUp("小明", ""));
		Activity files = carFile();
		// Row 0 of the car info list is the brand row; it is built without a parent and clicked
		// directly.
		View brandRow = ((ListView) files.findViewById(R.id.lv_mycar_archives_carinfo)).getAdapter().getView(0, null, null);
		brandRow.performClick();
		Intent asked = nextStarted();
		Activity brands = open(asked);
		assertTrue(idleUntil(() -> ((ListView) brands.findViewById(R.id.lsvMyCarBrand)).getAdapter().getCount() > 2));
		row(brands, R.id.lsvMyCarBrand, 1).performClick();
		Intent askedSet = nextStarted();
		Activity sets = open(askedSet);
		assertTrue(idleUntil(() -> ((ListView) sets.findViewById(R.id.lsvMyCarBrand)).getAdapter().getCount() > 2));
		// Series are grouped by initial: row 0 is the K header and row 2 the 凯美瑞 entry, whose
		// content area takes the click.
		View header = row(sets, R.id.lsvMyCarBrand, 0), camry = row(sets, R.id.lsvMyCarBrand, 2);
		assertEquals("K", text(header, R.id.tv_group_key));
		assertEquals("凯美瑞", text(camry, R.id.tv_carset_name));
		camry.findViewById(R.id.ll_group_content).performClick();
		Intent askedModel = nextStarted();
		Activity models = open(askedModel);
		assertTrue(idleUntil(() -> ((ListView) models.findViewById(R.id.lsvMyCarBrand)).getAdapter().getCount() > 2));
		row(models, R.id.lsvMyCarBrand, 0).performClick();
		assertTrue(idleUntil(models::isFinishing));
		// Results travel back one screen at a time, innermost first, each with the intent that
		// started that screen. Each picker must already be finishing when its own result is passed
		// on, as answer() demands.
		answer(sets, askedModel, models);
		answer(brands, askedSet, sets);
		answer(files, asked, brands);
		assertTrue(idleUntil(() -> rows(files, R.id.lv_mycar_archives_carinfo).contains("车型=凯美瑞 2.0L 豪华版")));
		List<String> car = rows(files, R.id.lv_mycar_archives_carinfo);
		assertEquals("品牌=丰田", car.get(0));
		// Positions 6 and 7 hold fuel and tyre, filled from the picked model rather than typed.
		assertEquals("燃油类型=92#", car.get(6));
		assertEquals("轮胎规格=215/55R17", car.get(7));
	}

	@Test
	public void fuelAndTyreTypeArePickedFromTheModelsOptions() {
		signIn("13800000001");
		Activity files = carFile();
		ListView car = files.findViewById(R.id.lv_mycar_archives_carinfo);
		// Position 6 is the fuel row; it opens a single-choice list titled 选择燃油类型 (choose fuel
		// type).
		car.getAdapter().getView(6, null, null).performClick();
		Intent asked = nextStarted();
		Activity fuel = open(asked);
		ListView options = fuel.findViewById(R.id.lv_single_choose);
		assertEquals("选择燃油类型", text(fuel, R.id.tvCenterTitle));
		// Option 1 is the choice that is saved as 95#.
		options.getAdapter().getView(1, null, options).performClick();
		fuel.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(fuel::isFinishing));
		assertEquals("95#", stored().getFuelType());
		answer(files, asked, fuel);
		assertTrue(idleUntil(() -> rows(files, R.id.lv_mycar_archives_carinfo).contains("燃油类型=95#")));

		car.getAdapter().getView(7, null, null).performClick();
		Activity tyre = open(nextStarted());
		// Saving an unchanged tyre type closes the editor at once, with no idling, and toasts
		// 轮胎类型未变化 (tyre type unchanged).
		tyre.findViewById(R.id.imgRight).performClick();
		assertTrue(tyre.isFinishing());
		assertEquals("轮胎类型未变化", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the editor of user-info row i of the basic tab. */
	private static Activity edit(Activity files, int i) {
		((ListView) files.findViewById(R.id.lv_mycar_archives_userinfo)).getAdapter().getView(i, null, null).performClick();
		// The intent is recorded in the shared field so the test can pass it to answer().
		return open(asked = nextStarted());
	}

	@Test
	public void aTextFieldAndADateFieldAreEditedSavedAndShown() {
		signIn(signUp("小明", ""));
		Activity files = carFile();
		Activity name = edit(files, 0);
		assertEquals("车主姓名", text(name, R.id.txtFilesTitle));
		((EditText) name.findViewById(R.id.etFilesData)).setText("王小明");
		name.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(name::isFinishing));
		assertEquals("王小明", stored().getOwnerName());
		answer(files, asked, name);
		assertTrue(idleUntil(() -> rows(files, R.id.lv_mycar_archives_userinfo).contains("车主姓名=王小明")));

		// Row 2 is the registration date, which is edited through a date picker rather than typed.
		Activity date = edit(files, 2);
		date.findViewById(R.id.etFilesData).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May. The field shows 2020-5-6 unpadded, the
		// server stores 2020-05-06, and the reopened picker reports month 4 again.
		picker.updateDate(2020, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2020-5-6", text(date, R.id.etFilesData));
		date.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(date::isFinishing));
		assertEquals("2020-05-06", stored().getRegistDate());
		answer(files, asked, date);
		assertTrue(idleUntil(() -> rows(files, R.id.lv_mycar_archives_userinfo).contains("注册日期=2020-05-06")));
		// The editor is reopened without answering; only the picker's starting date is checked.
		edit(files, 2).findViewById(R.id.etFilesData).performClick();
		DatePicker again = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		assertEquals("the picker opens at the stored date", "2020-4-6", again.getYear() + "-" + again.getMonth() + "-" + again.getDayOfMonth());
	}

	@Test
	public void aBlankMileageOrOneWithTwoDotsIsRefusedAndANumberIsSaved() {
		signIn(signUp("小明", ""));
		Activity files = carFile();
		files.findViewById(R.id.txtWidgetSlitherTitle2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The mileage row is found by its shown text on the second tab, which needs that tab
		// tapped and the looper idled first.
		click(files, R.id.lsvData, "当前里程=0公里");
		Activity mileage = open(asked = nextStarted());
		assertEquals("0", text(mileage, R.id.etFilesData));
		((EditText) mileage.findViewById(R.id.etFilesData)).setText("1.2.3");
		mileage.findViewById(R.id.imgRight).performClick();
		assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
		assertFalse(mileage.isFinishing());
		// Cleared so that the next check sees a new toast, not the one just shown.
		ShadowToast.reset();
		((EditText) mileage.findViewById(R.id.etFilesData)).setText("");
		mileage.findViewById(R.id.imgRight).performClick();
		assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
		((EditText) mileage.findViewById(R.id.etFilesData)).setText("5000.5");
		mileage.findViewById(R.id.imgRight).performClick();
		assertTrue(idleUntil(mileage::isFinishing));
		assertEquals(5000.5, stored().getCurrentMileage(), 0);
		answer(files, asked, mileage);
		// The server keeps 5000.5, but the row shows whole kilometres: 5000.
		assertTrue(idleUntil(() -> rows(files, R.id.lsvData).contains("当前里程=5000公里")));
	}
}
