/*
 * Shows text that is cut to five lines, with a tappable toggle line under it, when the full text
 * needs more lines. setContentText resets to the collapsed state and sets lineCountPending. The
 * next onMeasure lays out the full text, reads its line count, and only then applies the limit and
 * shows the toggle. toggle afterwards just switches the max lines and the label, since the toggle
 * is only visible once that check has found overflow.
 */
package com.pelletia.jxhd.view.collapsible;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可收起的文字：超过 MAX_LINES 行时只显示前几行，并在下面显示“全文”，点击展开后变为“收起”。
 */
public class CollapsibleTextView extends LinearLayout {

	private static final int MAX_LINES = 5;

	private final TextView contentView;
	private final TextView toggleView;
	// 新文字还没测量过行数
	private boolean lineCountPending;
	private boolean expanded;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentView = new TextView(context);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		toggleView = new TextView(context);
		toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		toggleView.setTextColor(Color.rgb(0x57, 0x6B, 0x95));
		toggleView.setVisibility(GONE);
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置文字。每次都从收起状态开始（列表行会被复用），行数在下一次测量时判断。
	 */
	public void setContentText(String text, TextView.BufferType type) {
		// Lifting the limit first lets the coming measure count all lines of the new text, not the
		// limit left by a previous text in a reused row.
		contentView.setMaxLines(Integer.MAX_VALUE);
		contentView.setText(text, type);
		toggleView.setVisibility(GONE);
		expanded = false;
		// The flag plus requestLayout defers the line check to onMeasure, where the width, and so
		// the wrapping, is known.
		lineCountPending = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (lineCountPending) {
			// Cleared before the check so later measures, including those after toggling, do not
			// reapply the collapse.
			lineCountPending = false;
			// The full text has just been laid out, so its line count is known here.
			if (contentView.getLineCount() > MAX_LINES) {
				contentView.setMaxLines(MAX_LINES);
				toggleView.setText("全文");
				toggleView.setVisibility(VISIBLE);
				// Measuring again after limiting the lines and showing the toggle makes this
				// view's size the cut text plus the toggle row, not the full height measured just
				// before.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	// 全文 / 收起 切换
	private void toggle() {
		expanded = !expanded;
		if (expanded) {
			contentView.setMaxLines(Integer.MAX_VALUE);
			toggleView.setText("收起");
		} else {
			contentView.setMaxLines(MAX_LINES);
			toggleView.setText("全文");
		}
	}
}
