/*
 * Shows a system date dialog preset to the current date and reports the picked date to the host
 * activity. newInstance wraps an EditText in an EditTextPojo and stores it in the new fragment's
 * arguments. onAttach casts the host activity to the listener, and onCreateDialog reads the holder
 * back. onDateSet then builds a year-month-day string and passes it, the holder and the holder's
 * fragment index to the listener. Both onAttach and onCreateDialog must therefore run before
 * onDateSet.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pelletia.jxhd.application.schoolnotice.pojo.EditTextPojo;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {
	DatePickerFragment$DatePickerListener mListener;
	
	/**
	 * Placeholders until onDateSet stores the picked year, one-based month and day.
	 */
	int _year = 1970, _month =0, _day = 0;
	
	EditTextPojo ePojo;

	public DatePickerFragment newInstance(EditText ev){
		DatePickerFragment datePickerFragment = new DatePickerFragment();
		
		EditTextPojo et = new EditTextPojo();
		et.setEt(ev);
		
        Bundle arguments = new Bundle();
        // The "KEY" entry is read back in onCreateDialog, so the two keys must match.
        arguments.putSerializable("KEY", et);
        
        datePickerFragment.setArguments(arguments);
		return datePickerFragment;
	}
	
	
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        try {
	            // The host activity must implement the listener; otherwise attaching fails with a
	            // ClassCastException that names the activity.
	            mListener = (DatePickerFragment$DatePickerListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString() + " must implement DatePickerListener");
	        }
	    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);	
		
		ePojo = (EditTextPojo) getArguments().getSerializable("KEY");

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		this._year = year;
		// DatePicker months are zero-based, so monthOfYear 2 becomes month 3; the string has no
		// zero padding, so day 5 of that month ends in "-3-5".
		this._month = monthOfYear+1;
		this._day = dayOfMonth;
		
		Log.i("a", "year="+year+",monthOfYear="+monthOfYear+",dayOfMonth="+dayOfMonth);
		
		String d = _year+"-"+_month+"-"+_day;
		mListener.onDialogPositiveClick(ePojo,d,ePojo.getFragmentIndex());
	}
	
}
