/*
 * Touch events enter through onTouch and feed two detectors: ScaleDragDetector reports drags,
 * pinches and flings back through onDrag, onScale and onFling, and the platform GestureDetector
 * handles taps, double taps and long presses. Each change goes onto suppMatrix and then through
 * checkAndDisplayMatrix, which clamps the image against the view and draws baseMatrix followed by
 * suppMatrix. A new drawable or a new view size rebuilds baseMatrix and clears suppMatrix.
 */
package com.sydatro.cangmin.sociax.android.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

/**
 * 给 ImageView 加上缩放和拖动。图片先按控件大小居中缩放（基础矩阵），手势的缩放和平移叠加在
 * 另一个矩阵上，两者相乘后交给 ImageView。放大后拖到图片边缘时，把触摸事件还给父控件，
 * 这样在 ViewPager 里能继续翻页。
 */
public class PhotoViewAttacher implements View.OnTouchListener,
		OnGestureListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * 单击图片
	 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Gesture scale limits, where 1 is the fitted size. A pinch may shrink the image to half of
	 * MIN_SCALE, and lifting the finger snaps it back to 1.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;

	/**
	 * Records which horizontal image edge sits on the view's edge; checkMatrixBounds writes it and
	 * onDrag reads it.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private final ImageView imageView;
	/**
	 * baseMatrix fits the drawable into the view, suppMatrix holds the user's zoom and pan, and
	 * drawMatrix is a reused buffer for their product.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;

	private OnViewTapListener viewTapListener;
	private View.OnLongClickListener longClickListener;
	private FlingRunnable currentFling;
	private int scrollEdge = EDGE_BOTH;
	private int lastWidth, lastHeight;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing before adding keeps exactly one registration on the observer the view
				// has once attached.
				ViewTreeObserver observer = v.getViewTreeObserver();
				observer.removeOnGlobalLayoutListener(PhotoViewAttacher.this);
				observer.addOnGlobalLayoutListener(PhotoViewAttacher.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeOnGlobalLayoutListener(
						PhotoViewAttacher.this);
			}
		});

		Context context = imageView.getContext();
		scaleDragDetector = new ScaleDragDetector(context);
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (viewTapListener != null) {
							viewTapListener.onViewTap(PhotoViewAttacher.this.imageView,
									e.getX(), e.getY());
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						// Cycles through the levels: 1 goes to 1.75, 1.75 goes to 3, and 3 goes
						// back to 1. A scale in between, such as 2.5, goes up to 3.
						float target = scale < MID_SCALE ? MID_SCALE
								: scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
						setScale(target, e.getX(), e.getY());
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						if (longClickListener != null) {
							longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
						}
					}
				});
		// If the view has no size yet, baseMatrix stays at identity, and onGlobalLayout fits the
		// image once the size is known.
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * 图片换了：重新居中，缩放还原
	 */
	public void update() {
		updateBaseMatrix(imageView.getDrawable());
	}

	/**
	 * 当前的手势缩放倍数，1 为居中显示时的大小
	 */
	public float getScale() {
		// Only the X scale of suppMatrix is read. Every scaling here uses equal X and Y factors
		// and baseMatrix is left out, so 1 means the fitted size.
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public void setScale(float scale, float focalX, float focalY) {
		// Targets outside 1 to 3 are ignored. The factor is relative: going from 1.75 to 3 uses
		// about 1.714, applied around the focal point.
		if (scale < MIN_SCALE || scale > MAX_SCALE) {
			return;
		}
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focalX, focalY);
		checkAndDisplayMatrix();
	}

	@Override
	public void onGlobalLayout() {
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		// Refits only when the size changed, because update clears the zoom and layout passes
		// happen for many other reasons.
		if (width != lastWidth || height != lastHeight) {
			lastWidth = width;
			lastHeight = height;
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 先由图片处理，拖到边缘时再还给父控件
			if (parent != null) {
				// Stops a parent such as a ViewPager from intercepting the gesture; onDrag
				// releases the gesture again when the image is at the edge in the drag direction.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			cancelFling();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The scale is below 1 only after a pinch shrank the image, and the image then returns
			// to the fitted size around its own centre.
			if (getScale() < MIN_SCALE) {
				setScale(MIN_SCALE, displayCenterX(), displayCenterY());
			}
			break;
		}
		scaleDragDetector.onTouchEvent(ev);
		tapDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// While two fingers pinch, the moving focal point must not also pan the image.
		if (scaleDragDetector.isScaling()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();

		// 已经到了拖动方向的边缘，让 ViewPager 翻页
		ViewParent parent = imageView.getParent();
		if (parent != null) {
			// Example: a zoomed image has its left edge on the view's left, so the state is
			// EDGE_LEFT. A move of dx 5 would pull it further right, so the parent may take over
			// and turn the page, while a move to the left keeps control with the image. An image
			// no wider than the view hands over on any drag.
			if (scrollEdge == EDGE_BOTH
					|| (scrollEdge == EDGE_LEFT && dx >= 1f)
					|| (scrollEdge == EDGE_RIGHT && dx <= -1f)) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX,
			float velocityY) {
		// The velocities arrive already negated by ScaleDragDetector, which matches the scroll
		// coordinates FlingRunnable works in.
		currentFling = new FlingRunnable(imageView.getContext());
		currentFling.fling(imageView.getWidth(), imageView.getHeight(),
				(int) velocityX, (int) velocityY);
		imageView.post(currentFling);
	}

	@Override
	public void onScale(float scaleFactor, float x, float y) {
		float scale = getScale();
		// Growing is allowed only below 3 and shrinking only above 0.5. At scale 3, a factor of
		// 1.1 is ignored but 0.9 is applied.
		if ((scale < MAX_SCALE || scaleFactor < 1f)
				&& (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
			suppMatrix.postScale(scaleFactor, scaleFactor, x, y);
			checkAndDisplayMatrix();
		}
	}

	private void cancelFling() {
		if (currentFling != null) {
			currentFling.cancel();
			currentFling = null;
		}
	}

	private float displayCenterX() {
		RectF rect = getDisplayRect();
		return rect == null ? 0 : rect.centerX();
	}

	private float displayCenterY() {
		RectF rect = getDisplayRect();
		return rect == null ? 0 : rect.centerY();
	}

	private Matrix getDisplayMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/**
	 * 图片当前在控件里的位置，没有图片时为 null
	 */
	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDisplayMatrix().mapRect(displayRect);
		return displayRect;
	}

	private void checkAndDisplayMatrix() {
		checkMatrixBounds();
		imageView.setImageMatrix(getDisplayMatrix());
	}

	/**
	 * 图片比控件小的方向上居中，比控件大的方向上不留空白
	 */
	private void checkMatrixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		float deltaX = 0, deltaY = 0;

		// Vertically, a short image is centred and a tall one is pulled so no gap shows. Example:
		// in a view 1920 high, an image 1000 high at top 100 gets deltaY (1920-1000)/2-100 = 360.
		if (rect.height() <= viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		// Horizontally the same rule applies, and the edge state is also recorded. With view width
		// 1080, an image 2000 wide at left 50 gets deltaX -50 and EDGE_LEFT. At left -1000 its
		// right edge is 1000, so it gets deltaX 80 and EDGE_RIGHT.
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			scrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			deltaX = -rect.left;
			scrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			scrollEdge = EDGE_RIGHT;
		} else {
			scrollEdge = EDGE_NONE;
		}
		suppMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 按控件大小把图片缩放到完整显示并居中，手势的缩放和平移清零
	 */
	private void updateBaseMatrix(Drawable d) {
		// Both matrices are cleared, so any new image or view size drops the user's zoom.
		suppMatrix.reset();
		baseMatrix.reset();
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		// Skips fitting when the view has no size or the drawable reports no intrinsic size.
		// Otherwise, for example, a 400×300 image in a 1080×1920 view scales by min(2.7, 6.4) =
		// 2.7 to 1080×810, leaving 555 above and below.
		if (d != null && viewWidth > 0 && viewHeight > 0
				&& d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(),
					d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	/**
	 * 识别拖动（含快速滑动）和双指缩放
	 */
	private static class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector scaleDetector;
		private final float touchSlop;
		private final float minimumVelocity;
		private OnGestureListener listener;
		private VelocityTracker velocityTracker;
		private boolean isDragging;
		private float lastTouchX, lastTouchY;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			touchSlop = configuration.getScaledTouchSlop();
			minimumVelocity = configuration.getScaledMinimumFlingVelocity();
			scaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							float factor = detector.getScaleFactor();
							if (Float.isNaN(factor) || Float.isInfinite(factor)) {
								return false;
							}
							listener.onScale(factor, detector.getFocusX(),
									detector.getFocusY());
							return true;
						}
					});
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener onGestureListener) {
			listener = onGestureListener;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees each event first, so isScaling is already current when
			// onDrag checks it.
			scaleDetector.onTouchEvent(ev);
			// Positions are the average of all fingers, so adding or lifting a finger moves one
			// centre point instead of making the image jump.
			float x = averageX(ev);
			float y = averageY(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
				lastTouchX = x;
				lastTouchY = y;
				isDragging = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// 手指数变了，从新的中心点继续算
				lastTouchX = x;
				lastTouchY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastTouchX, dy = y - lastTouchY;
				if (!isDragging) {
					// Nothing is dragged until the finger has moved at least touchSlop from the
					// down point. lastTouch stays put meanwhile, so the first onDrag delivers the
					// whole distance.
					isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
				}
				if (isDragging) {
					listener.onDrag(dx, dy);
					lastTouchX = x;
					lastTouchY = y;
					if (velocityTracker != null) {
						velocityTracker.addMovement(ev);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isDragging && velocityTracker != null) {
					velocityTracker.addMovement(ev);
					// A value of 1000 gives pixels per second. The velocities are negated because
					// dragging right lowers the fling's scroll offset.
					velocityTracker.computeCurrentVelocity(1000);
					float vx = velocityTracker.getXVelocity();
					float vy = velocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
						listener.onFling(lastTouchX, lastTouchY, -vx, -vy);
					}
				}
				recycle();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycle();
				break;
			}
			return true;
		}

		private void recycle() {
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}

		private static float averageX(MotionEvent ev) {
			float sum = 0;
			int count = 0;
			// A pointer-up event still includes the lifting finger, so it is left out. Fingers at
			// x 100 and 300, with the second one lifting, average to 100 rather than 200.
			int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev
					.getActionIndex() : -1;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skip) {
					sum += ev.getX(i);
					count++;
				}
			}
			return count == 0 ? ev.getX() : sum / count;
		}

		private static float averageY(MotionEvent ev) {
			float sum = 0;
			int count = 0;
			int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev
					.getActionIndex() : -1;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skip) {
					sum += ev.getY(i);
					count++;
				}
			}
			return count == 0 ? ev.getY() : sum / count;
		}
	}

	/**
	 * 快速滑动后图片继续移动一段，逐帧把 Scroller 的位移加到矩阵上
	 */
	private class FlingRunnable implements Runnable {
		private final OverScroller scroller;
		private int currentX, currentY;

		FlingRunnable(Context context) {
			scroller = new OverScroller(context);
		}

		void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			// Works in scroll coordinates, where 0 puts the image's edge on the view's edge.
			// Example: displayed width 2000, view 1080 and left -300 give a start of 300 and a
			// maxX of 920.
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
			int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
			currentX = startX;
			currentY = startY;
			if (maxX > 0 || maxY > 0) {
				scroller.fling(startX, startY, velocityX, velocityY, 0, maxX,
						0, maxY, 0, 0);
			}
		}

		void cancel() {
			scroller.forceFinished(true);
		}

		@Override
		public void run() {
			if (scroller.isFinished()) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				int newX = scroller.getCurrX();
				int newY = scroller.getCurrY();
				// A larger offset means the image moved left, hence old minus new. Each frame is
				// clamped, and postOnAnimation repeats until the scroller stops.
				suppMatrix.postTranslate(currentX - newX, currentY - newY);
				checkAndDisplayMatrix();
				currentX = newX;
				currentY = newY;
				imageView.postOnAnimation(this);
			}
		}
	}
}
