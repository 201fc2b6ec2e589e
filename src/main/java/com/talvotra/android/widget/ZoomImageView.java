/*
 * Shows one bitmap fitted and centered in the view, with pinch zoom from 1x to 2x and one-finger
 * panning while zoomed. setImage and resetSize compute the fit scale into matrix and the centering
 * offsets left and top from the size that onLayout records. onTouchEvent passes every event to the
 * ScaleGestureDetector, whose ScaleListener changes mScaleFactor and the pan, and it handles drags
 * itself. draw combines the offset, pan, zoom and matrix.
 */
package com.talvotra.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.talvotra.android.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class ZoomImageView extends View {
	private static final String TAG = "ZoomImageView";

	private Bitmap currentImage;
	private float mScaleFactor = 1.0F;
	private Matrix matrix;
	// 记录图片放大的时的宽高
	private int scaleWidth, scaleHeight;
	// 记录拖动图片的坐标和上一次事件的坐标
	private float mPosX, mPosY, mLastTouchX, mLastTouchY, dx;
	private Paint paint;
	// 记录图片是否进行了放大
	private boolean isScale = false;
	// 触摸ID
	private int mActivePointerId = INVALID_POINTER_ID;
	/**
	 * Offsets that center the fitted image in the view, set together with the fit; draw adds them
	 * to the pan, and the drag clamp measures against them.
	 */
	private int left = 0, top = 0;
	// 记录图片适配后的宽高
	private int fitWidth, fitHeight;
	private static final float DEFAULT_SCALE_RATIO = 2.0f;
	private static final int INVALID_POINTER_ID = -1;
	private static final int FIRST_POSITION = 0;
	private int width, height;
	int currentPosition;

	private AtomicBoolean sync = new AtomicBoolean(true);
	private OnImageSwitchListener onSwitchListener;
	private ScaleGestureDetector mScaleDector;

	public ZoomImageView(Context context) {
		super(context);
		load(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load(context);
	}

	private void load(Context context) {
		currentPosition = FIRST_POSITION;
		paint = new Paint();
		//为View绑定手势
		mScaleDector = new ScaleGestureDetector(context, new ScaleListener());
		matrix = new Matrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no bitmap the touch is left unhandled; otherwise every action is consumed, so the
		// whole gesture keeps arriving here.
		if (currentImage != null) {
			//将事件加入手势
			mScaleDector.onTouchEvent(event);
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			//鼠标按下操作
			case MotionEvent.ACTION_DOWN: {
				final float x = event.getX();
				final float y = event.getY();
				mLastTouchX = x;
				mLastTouchY = y;
				mActivePointerId = event.getPointerId(0);
				break;
			}
			//鼠标移动
			case MotionEvent.ACTION_MOVE: {
				// Follows the tracked pointer, not index 0, so after one finger lifts the drag
				// continues with the finger chosen in ACTION_POINTER_UP.
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);
				if (!mScaleDector.isInProgress() && isScale) {
					//记录x,y的偏移量
					dx = x - mLastTouchX;
					final float dy = y - mLastTouchY;

					//记录图片真实x,y位置
					mPosX += dx;
					mPosY += dy;

					//防止拖到空白区域
					final float minX = width - left - mScaleFactor * fitWidth;
					final float minY = height - top - mScaleFactor * fitHeight;
					// Clamps the pan so the scaled image covers the view, or stays inside it if it
					// is narrower: a view 1080 wide with fitWidth 1080, left 0 and zoom 2 gives
					// minX -1080 and a pan range of [-1080, 0].
					mPosX = Math.max(Math.min(minX, -left), Math.min(mPosX, Math.max(minX, -left)));
					mPosY = Math.max(Math.min(minY, -top), Math.min(mPosY, Math.max(minY, -top)));

					invalidate();
				}
				// Updated even when no pan happens, so the first drag after a pinch measures from
				// the latest point instead of jumping.
				mLastTouchX = x;
				mLastTouchY = y;
				break;
			}
			//鼠标收起
			case MotionEvent.ACTION_UP: {
				mActivePointerId = INVALID_POINTER_ID;
				break;
			}
			//事件取消
			case MotionEvent.ACTION_CANCEL: {
				mActivePointerId = INVALID_POINTER_ID;
				break;
			}
			//多点触碰操作
			case MotionEvent.ACTION_POINTER_UP: {
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				// If the tracked finger lifted, switch to the other of the first two pointers and
				// restart the deltas from its position.
				if (pointerId == mActivePointerId) {
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mLastTouchX = event.getX(newPointerIndex);
					mLastTouchY = event.getY(newPointerIndex);
					mActivePointerId = event.getPointerId(newPointerIndex);
				}
				break;
			}
			}
			return true;
		}

		return false;
	}

	/**
	 * Moves the origin to the centering offset plus the pan, then scales by mScaleFactor; matrix
	 * already holds the fit scale, so the bitmap shows at fitWidth by fitHeight times mScaleFactor
	 * on a black background.
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.drawRGB(0, 0, 0);
		canvas.translate(mPosX + left, mPosY + top);
		canvas.save();
		canvas.scale(mScaleFactor, mScaleFactor);

		if (currentImage != null && !currentImage.isRecycled()) {
			canvas.drawBitmap(currentImage, matrix, paint);
		}
		canvas.restore();
	}

	/**
	 * Fits by the smaller of the two ratios and centers: a 1080x1920 view and a 540x540 image give
	 * ratios 2.0 and about 3.56, scale 2.0, a fitted size of 1080x1080, left 0 and top 420.
	 * Expects a non-null bitmap; before the first layout width and height are 0, and onLayout
	 * redoes the fit through resetSize.
	 */
	public void setImage(Bitmap image) {
		currentImage = image;
		final int imgWidth = currentImage.getWidth();
		final int imgHeight = currentImage.getHeight();

		if (imgWidth == 0 || imgHeight == 0) {
		} else {
			final double scaleWidth = (double) width / imgWidth;
			final double scaleHeight = (double) height / imgHeight;
			final double scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

			final int resizedWidth = (int) (imgWidth * scale);
			final int resizedHeight = (int) (imgHeight * scale);
			fitWidth = resizedWidth;
			fitHeight = resizedHeight;
			left = (width - resizedWidth) / 2;
			top = (height - resizedHeight) / 2;

			matrix.setScale((float) scale, (float) scale);
		}
		invalidate();
	}

	/**
	 * Repeats the setImage fit for the current bitmap after each layout; zoom and pan stay as they
	 * are.
	 */
	private void resetSize() {
		if (currentImage != null) {
			final int imgWidth = currentImage.getWidth();
			final int imgHeight = currentImage.getHeight();

			Log.d(TAG, "Image size:" + imgWidth + "x" + imgHeight);
			double scale = 1.0;

			if (imgWidth == 0 || imgHeight == 0) {
			} else {
				final double scaleWidth = (double) width / imgWidth;
				final double scaleHeight = (double) height / imgHeight;

				scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

				final int resizedWidth = (int) (imgWidth * scale);
				final int resizedHeight = (int) (imgHeight * scale);
				fitWidth = resizedWidth;
				fitHeight = resizedHeight;
				left = (width - resizedWidth) / 2;
				top = (height - resizedHeight) / 2;

				matrix.setScale((float) scale, (float) scale);
			}

			Log.d(TAG, "Scale: " + scale);
			invalidate();
		}

	}

	/**
	 * The zoomed size is the view size times mScaleFactor; only at exactly 1.0 is panning turned
	 * off and the pan reset, e.g. 1.5 on a 1080-wide view gives 1620 and keeps panning on.
	 */
	private void scale() {
		this.scaleWidth = (int) ((double) mScaleFactor * width);
		this.scaleHeight = (int) ((double) mScaleFactor * height);

		if (width == scaleWidth) {
			isScale = false;
			mPosY = 0;
			mPosX = 0;
		} else {
			isScale = true;
		}

		sync.set(false);
		sync.set(true);

		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = right - left;
		height = bottom - top;
		resetSize();
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			final float oldFactor = mScaleFactor;
			// Clamps to [1, DEFAULT_SCALE_RATIO]; appliedDelta is the step actually taken, e.g.
			// 1.8 times 1.25 is 2.25, clamped to 2.0, so appliedDelta is about 1.11.
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, DEFAULT_SCALE_RATIO));
			final float appliedDelta = mScaleFactor / oldFactor;
			Logger.d(TAG, "delta scale factor:" + detector.getScaleFactor() + "mScaleFactor: " + mScaleFactor);
			scale();
			if (detector.getScaleFactor() < 0) {
				mPosX = mPosX * detector.getScaleFactor();
				mPosY = mPosY * detector.getScaleFactor();
			} else {
				// Zooms about the pinch focus so the point under the fingers stays put: focus 500,
				// pan 0 and appliedDelta 1.5 give a pan of -250.
				mPosX = (detector.getFocusX() - (detector.getFocusX() - mPosX) * appliedDelta);
				mPosY = (detector.getFocusY() - (detector.getFocusY() - mPosY) * appliedDelta);
			}

			// Clamps to the zoomed view size, using the scaleWidth that scale() just set.
			if (mPosX > 0) {
				mPosX = 0;
			}
			if (mPosY > 0) {
				mPosY = 0;
			}
			if (mPosX < width - scaleWidth) {
				mPosX = width - scaleWidth;
			}
			if (mPosY < height - scaleHeight) {
				mPosY = height - scaleHeight;
			}
			return true;
		}
	}

	public boolean isScale() {
		return isScale;
	}

	public void setScale(boolean isScale) {
		this.isScale = isScale;
	}

	public OnImageSwitchListener getOnSwitchListener() {
		return onSwitchListener;
	}

	public void setOnSwitchListener(OnImageSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
	}

	public static interface OnImageSwitchListener {
		public void onImageSwitched(int newPostion);
	}
}
