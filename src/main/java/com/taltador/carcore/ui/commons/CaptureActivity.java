/*
 * Scans a barcode or QR code from the camera preview. The camera is opened and started once the
 * preview surface exists. It asks for one preview frame at a time. Each frame goes through a
 * shared MultiFormatReader. A failed decode re-arms for the next frame. A success beeps, returns
 * the text as RESULT_OK under the extra key "2448" and closes the screen. Destroying the surface
 * stops and releases the camera.
 */
package com.taltador.carcore.ui.commons;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;

/**
 * 扫描二维码/条形码：相机预览帧逐帧解码，成功后以 RESULT_OK 返回，文字放在名为"2448"的extra里。
 */
public class CaptureActivity extends AppActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();

	public static Intent createIntent() {
		return new Intent(App.getCurrentActivity(), CaptureActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_capture_san);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If no back camera exists, Camera.open returns null and the next call throws, which
			// lands in the catch below and closes the screen.
			camera = Camera.open();
			// Rotates the preview by 90 degrees so it appears upright in portrait layout.
			camera.setDisplayOrientation(90);
			Camera.Parameters params = camera.getParameters();
			if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers exactly one frame; onPreviewFrame asks again after each
			// failed decode, so decoding never runs on two frames at once.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			toast("无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is null when opening failed, or when the surface was already torn down once.
		if (camera != null) {
			// The pending frame callback is cleared before release so no frame arrives for a
			// released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 解不出就等下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			// The luminance source covers the whole preview frame, from offset 0,0 across the full
			// preview width and height, without mirroring.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false))));
			// MediaPlayer.create returns null when the sound cannot be prepared; the scan result
			// is still returned without the beep.
			MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
			if (beep != null) {
				beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// Each beep player frees itself when playback completes.
						mp.release();
					}
				});
				beep.start();
			}
			setResult(RESULT_OK, new Intent().putExtra(String.valueOf(2448), result.getText()));
			finish();
		} catch (ReaderException e) {
			// No code was found in this frame, so the camera is asked for the next one.
			cam.setOneShotPreviewCallback(this);
		} finally {
			// The reader is reset after every attempt, successful or not, so no state carries from
			// one frame to the next.
			reader.reset();
		}
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
