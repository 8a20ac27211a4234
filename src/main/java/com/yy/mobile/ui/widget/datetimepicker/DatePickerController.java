/*
 * Contract that the month list and the year list call back into: they read the selected day, the
 * year range and the week start, and they report picks and taps.
 */
package com.yy.mobile.ui.widget.datetimepicker;

interface DatePickerController {
	void onYearSelected(int year);

	void onDaySelected(int year, int month, int day);

	MonthAdapter.CalendarDate getSelectedDay();

	int getMinYear();

	int getMaxYear();

	int getFirstDayOfWeek();

	void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

	void onUserInteraction();
}
