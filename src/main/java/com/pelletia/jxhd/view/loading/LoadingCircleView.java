/*
 * Draws a circular progress indicator. A full light-grey ring sits under a coloured arc whose
 * sweep is progress percent of 360 degrees, measured from twelve o'clock. The percentage is
 * written in the middle. setProgress stores the value and invalidates, so onDraw redraws with it.
 */
package com.pelletia.jxhd.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形下载进度：灰色圆环上画出已完成的弧，中间写百分比。
 */
public class LoadingCircleView extends View {

	private int progress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public LoadingCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * density);
		ringPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		arcPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 *            0到100
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the oval, so insetting by half the stroke width keeps the whole
		// ring inside the centred square.
		float inset = ringPaint.getStrokeWidth() / 2f;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// 从12点方向顺时针
		canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
		// Shifting the baseline by half of ascent plus descent centres the text vertically.
		float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
		canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
	}
}
