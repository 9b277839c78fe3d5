/*
 * Callback through which the date picker hands a formatted date, its target holder and an index to
 * the host activity.
 */
package com.pelletia.jxhd.application.homework.activity;

import com.pelletia.jxhd.application.schoolnotice.pojo.EditTextPojo;

public interface DatePickerFragment$DatePickerListener
{
    void onDialogPositiveClick(EditTextPojo e, String text, int choosedItem);
}
