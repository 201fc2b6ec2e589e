/*
 * Covers binding a device to a new user's car: typing the code and plate, and scanning the code
 * from a QR image fed to the camera preview. It also covers the refusals for a missing code, a
 * short plate, an unknown device and a device bound elsewhere. Each test reaches the binding
 * screen as a user does, from the profile tab through the car-management menu. Outcomes are
 * checked in the session user, the stored car and the server's car data.
 */
package com.taltador.carcore.ui.commons;

import static com.taltador.carcore.ui.mycar.CarFileJobsTest.answer;
import static com.taltador.carcore.ui.mycar.CarFileJobsTest.stored;
import static com.taltador.carcore.ui.mycar.CarHealthJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.mycar.HomeMyCarActivity;
import com.taltador.carcore.ui.usercenter.HomeProfileActivity;
import com.talvotra.android.utils.restful.RESTfulClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BindDeviceJobsTest extends ServerTest {

	/** A new user's binding screen, opened from the car-management menu of the profile tab. */
	private static Activity bindScreen() {
		// A newly signed-up user is used, so no device is bound yet. The first row of each menu
		// leads one screen further.
		signIn(signUp("小明", ""));
		Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), HomeProfileActivity.class));
		row(profile, R.id.lvprofilesMenu1, 0).performClick();
		Activity manage = follow();
		row(manage, R.id.lv_discover_1, 0).performClick();
		return follow();
	}

	/** Types the device code and the plate, its region answered as SelectPlateAct answers, and submits. */
	private static void bind(Activity bind, String device, String number) {
		((EditText) bind.findViewById(R.id.et_device_number)).setText(device);
		// Clicking the plate field starts the region picker. Its result, carrying the region, is
		// delivered straight to the binding screen without the picker being opened.
		bind.findViewById(R.id.tv_carnum).performClick();
		shadowOf(bind).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("plate", "粤A"));
		((EditText) bind.findViewById(R.id.et_carnum)).setText(number);
		// imgRight submits. Errors appear as toasts, and a successful bind finishes the screen.
		bind.findViewById(R.id.imgRight).performClick();
	}

	@Test
	public void aTypedDeviceIsBoundAndTheCarShowsItsData() {
		Context ctx = RuntimeEnvironment.getApplication();
		Activity bind = bindScreen();
		bind(bind, "OBD0001", "12345");
		assertTrue(idleUntil(bind::isFinishing));
		assertEquals("OBD0001", SessionManager.getInstance(ctx).getUser(ctx).getObdId());
		// The stored plate is the region, a space, then the typed number.
		assertEquals("粤A 12345", stored().getPlateNumber());

		Reply mine = new Reply();
		// Once bound, the car's total mileage on the server must be nonzero, and the car tab must
		// show the same string.
		RESTfulClient.getInstance().getClientProxy(MyCarService.class).getMyCar(SessionManager.getInstance(ctx).getUser(ctx).getCarId(), mine);
		String mileage = await(mine).getAsString("totalMileage");
		assertFalse(mileage.isEmpty() || Double.parseDouble(mileage) == 0);
		Activity car = open(new Intent(ctx, HomeMyCarActivity.class));
		assertTrue(idleUntil(() -> mileage.equals(text(car, R.id.tv_total_distance_value))));
	}

	@Test
	public void aScannedQrCodeFillsTheDeviceCode() throws Exception {
		Activity bind = bindScreen();
		bind.findViewById(R.id.btn_scan).performClick();
		Intent asked = nextStarted();
		Activity capture = open(asked);
		// Calling surfaceCreated on each registered callback lets the capture screen start its
		// camera, which is then read from its private camera field.
		SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
		for (SurfaceHolder.Callback c : shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR image matches the preview size. The frame uses the YUV 4:2:0 size
		// width*height*3/2, so 640x480 would give 460800 bytes. Only the luma plane is filled, 0
		// for dark modules and 255 elsewhere, and the chroma bytes stay zero.
		BitMatrix qr = new QRCodeWriter().encode("OBD0007", BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
		// Delivering the frame to the preview callback lets the screen decode it. answer() is then
		// given the binding screen, its request and the capture screen.
		shadowOf(camera).invokePreviewCallback(frame);
		answer(bind, asked, capture);
		assertEquals("OBD0007", text(bind, R.id.et_device_number));
	}

	@Test
	public void bindingRefusesAMissingCodeAShortPlateAndAnUnknownOrTakenDevice() {
		Context ctx = RuntimeEnvironment.getApplication();
		Activity bind = bindScreen();
		// One screen takes all four attempts. The first two fail at once; the last two fail only
		// after a server reply, hence the waits.
		bind(bind, "", "12345");
		assertEquals("请输入设备号", ShadowToast.getTextOfLatestToast());
		bind(bind, "OBD0001", "123");
		assertEquals("车牌号有误，请修改", ShadowToast.getTextOfLatestToast());
		bind(bind, "OBD9999", "12345");
		assertTrue(idleUntil(() -> "设备号不存在，请核对后重试".equals(ShadowToast.getTextOfLatestToast())));
		bind(bind, "OBD0002", "12345");
		assertTrue(idleUntil(() -> "该设备已被其他车辆绑定".equals(ShadowToast.getTextOfLatestToast())));
		// No attempt succeeded, so the screen stays open and the session user still has an empty
		// device id.
		assertFalse(bind.isFinishing());
		assertEquals("", SessionManager.getInstance(ctx).getUser(ctx).getObdId());
	}
}
