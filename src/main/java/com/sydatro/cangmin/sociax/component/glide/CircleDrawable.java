/*
 * Centres and scales the bitmap once per bounds change by moving the shader rather than the
 * canvas. Each draw then only paints a filled circle with that shader, so no scaled copy of the
 * bitmap is made.
 */
package com.sydatro.cangmin.sociax.component.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap as a circle: the bitmap is scaled to cover the bounds (centre crop) and clipped to
 * the largest circle that fits, inset by margin pixels on every side.
 */
public class CircleDrawable extends Drawable {

	private final Bitmap bitmap;
	private final int margin;
	private final Paint paint;
	private final BitmapShader shader;
	private final Matrix shaderMatrix = new Matrix();

	public CircleDrawable(Bitmap bitmap) {
		this(bitmap, 0);
	}

	public CircleDrawable(Bitmap bitmap, int margin) {
		this.bitmap = bitmap;
		this.margin = margin;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// The larger of the two ratios makes the image cover both sides: a 100 by 50 bitmap in 80
		// by 80 bounds gets scale 1.6 and becomes 160 by 80.
		float scale = Math.max((float) bounds.width() / bitmap.getWidth(),
				(float) bounds.height() / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// Centres the scaled image: in that example the x shift is (80 - 160) / 2 = -40, cropping
		// 40 px on each side.
		shaderMatrix.postTranslate(
				bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f,
				bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(shaderMatrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// With 80 by 80 bounds and a margin of 4 the radius is 36. A margin of half the shorter
		// side or more makes the radius zero or negative.
		float radius = Math.min(bounds.width(), bounds.height()) / 2f - margin;
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius,
				paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the circle stay transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
