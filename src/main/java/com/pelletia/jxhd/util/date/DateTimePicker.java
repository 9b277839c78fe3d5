/*
 * Shows a dialog with a DatePicker above a 24-hour TimePicker, both starting at the time parsed
 * from initDateTime. When OK is pressed, the chosen minute-precision text is written into the
 * given EditText. The object listens to both pickers, and every change is routed through
 * onDateChanged. onDateChanged reads both pickers, rebuilds dateTime and mirrors it into the
 * dialog title. show must run before any listener callback, because onDateChanged reads the picker
 * fields that show creates.
 */
package com.pelletia.jxhd.util.date;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择器<br>
 * 弹出日期+时间选择对话框，确定后把选中的时间按 yyyy-MM-dd HH:mm 写入输入框。
 */
public class DateTimePicker implements OnDateChangedListener,
		OnTimeChangedListener {

	private Context context;

	// 初始时间（yyyy-MM-dd HH:mm），无法解析时为当前时间
	private String initDateTime;

	// 当前选中的时间
	private String dateTime;

	private DatePicker datePicker;

	private TimePicker timePicker;

	private AlertDialog dialog;

	public DateTimePicker(Context context, String initDateTime) {
		this.context = context;
		this.initDateTime = initDateTime;
	}

	/**
	 * 弹出选择对话框
	 * @param inputDate 确定后写入选中时间的输入框
	 */
	public void show(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		try {
			// parseTime accepts millisecond numbers or date text; on null or unparseable text the
			// calendar keeps the current time.
			calendar.setTimeInMillis(DateUtils2.parseTime(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		layout.addView(datePicker);
		layout.addView(timePicker);

		// Passing this registers the date-change listener as part of init.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
		// Computes dateTime once before the dialog is built, so the title starts with the initial
		// time.
		onDateChanged(null, 0, 0, 0);

		dialog = new AlertDialog.Builder(context)
				.setTitle(dateTime)
				.setView(layout)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// dateTime is read at click time, so it holds the last picker
								// change, not the initial value.
								inputDate.setText(dateTime);
							}
						})
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * 弹出选择对话框（同show）
	 * @param inputDate 确定后写入选中时间的输入框
	 */
	public void showPicker(EditText inputDate) {
		show(inputDate);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The arguments are ignored, because onDateChanged reads both pickers directly.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// DatePicker months are 0-based like Calendar's, so getMonth passes through unchanged.
		// Seconds keep the current clock value, but MINUTE_PATTERN drops them from the text.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
		dateTime = new SimpleDateFormat(DateUtils2.MINUTE_PATTERN)
				.format(calendar.getTime());
		// dialog is still null during the first call from show, before the builder has returned.
		if (dialog != null) {
			dialog.setTitle(dateTime);
		}
	}
}
