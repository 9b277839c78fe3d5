/*
 * Draws a pie whose slice sweeps are the degree values given to setAngles. Each slice is filled
 * from a fixed colour table and labelled with the string at the same index from setGrades, when
 * there is one. Both setters store the array and invalidate, so the next onDraw uses it; nothing
 * is drawn until angles is set. Slices start at twelve o'clock and follow one another clockwise,
 * so angles summing to less than 360 leave a gap and angles summing to more overlap.
 */
package com.pelletia.jxhd.view.PieChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼图：每块的角度由 setAngles 给出（合计360度），块上写 setGrades 给出的名称。
 */
public class PieChart extends View {

	// 每块一种颜色，块数超过颜色数时循环使用
	private static final int[] COLORS = { Color.rgb(0x4C, 0xAF, 0x50),
			Color.rgb(0x21, 0x96, 0xF3), Color.rgb(0xFF, 0xC1, 0x07),
			Color.rgb(0xFF, 0x57, 0x22), Color.rgb(0x9C, 0x27, 0xB0),
			Color.rgb(0x00, 0x96, 0x88), Color.rgb(0x79, 0x55, 0x48),
			Color.rgb(0x60, 0x7D, 0x8B) };

	private float[] angles;
	private String[] grades;
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		slicePaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 各块所占的角度，单位为度
	 */
	public void setAngles(float[] angles) {
		this.angles = angles;
		invalidate();
	}

	/**
	 * 各块的名称，与 setAngles 的下标一一对应
	 */
	public void setGrades(String[] grades) {
		this.grades = grades;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (angles == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The pie fits the smaller padded side; for example, a 300 by 200 content area gives
		// radius 100, centred in the padded area.
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		// 从12点方向开始顺时针画
		float start = -90f;
		// drawArc measures angles clockwise from three o'clock, hence the -90 start; start then
		// accumulates each sweep.
		for (int i = 0; i < angles.length; i++) {
			float sweep = angles[i];
			// Colours repeat by index modulo 8, so slice 8 reuses slice 0's colour.
			slicePaint.setColor(COLORS[i % COLORS.length]);
			// useCenter true joins the arc to the centre, forming a filled wedge.
			canvas.drawArc(oval, start, sweep, true, slicePaint);
			// Slices with zero or negative sweep, and indexes without a name, get no label.
			if (sweep > 0 && grades != null && i < grades.length
					&& grades[i] != null) {
				// 名称写在块的中线上、半径的六成处
				double middle = Math.toRadians(start + sweep / 2f);
				float x = cx + (float) (Math.cos(middle) * radius * 0.6);
				// drawText takes a baseline, so subtracting half of ascent plus descent centres
				// the text vertically on the point.
				float y = cy + (float) (Math.sin(middle) * radius * 0.6)
						- (textPaint.ascent() + textPaint.descent()) / 2f;
				canvas.drawText(grades[i], x, y, textPaint);
			}
			start += sweep;
		}
	}
}
