/*
 * Shows a time picker dialog and reports the chosen time to the host activity through its
 * XEventListener. The initial hour and minute and an optional title resource come from the
 * arguments; if either time value is missing, the picker starts at the current local time. On
 * attach it sends EVENT_ATTACH carrying itself. onTimeSet sends EVENT_TIME_SELECTED only while a
 * dialog button click is being handled, which isButtonClickState tracks.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.util.Calendar;

public class RenteraTimePicker extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {
		
	/**
	 * Default passed to getInt so a missing argument can be detected; a real hour or minute is
	 * never -1.
	 */
	public static final int DEFAULT_ERROR_VALUE = -1;
	public static final String EVENTDATA_DIALOG_TITLE_RES = "title";
	public static final String EVENTDATA_ATTACH_FRAGMENT = "fragment";
	public static final String EVENTDATA_TIME_SELECTED_HOUR = "hour";
	public static final String EVENTDATA_TIME_SELECTED_MINUTE = "minute";
	public static final int EVENT_ATTACH = 0x301;
	public static final int EVENT_TIME_SELECTED = 0x302;

	private XEventListener listener;
	/**
	 * True only while the inner dialog's onClick runs, so onTimeSet calls made at other times are
	 * ignored.
	 */
	private boolean isButtonClickState;
	
	@Override
	public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = this.getArguments();
		final int titleRes = args.getInt(EVENTDATA_DIALOG_TITLE_RES, DEFAULT_ERROR_VALUE);
		int hour = args.getInt(EVENTDATA_TIME_SELECTED_HOUR, DEFAULT_ERROR_VALUE);
		int minute = args.getInt(EVENTDATA_TIME_SELECTED_MINUTE, DEFAULT_ERROR_VALUE);
		// If either value is missing, both come from the clock: an hour of 9 given without a
		// minute still starts at the current time.
		if (hour == DEFAULT_ERROR_VALUE || minute == DEFAULT_ERROR_VALUE) {
			final Calendar c = Calendar.getInstance();
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}
		return new Dialog(hour, minute, titleRes);
	}

	private class Dialog extends TimePickerDialog {
		public Dialog(int hour, int minute, int titleRes) {
			// 24-hour mode follows the device's time format setting.
			super(RenteraTimePicker.this.getActivity(), RenteraTimePicker.this, hour, minute, DateFormat.is24HourFormat(RenteraTimePicker.this.getActivity()));
			if (titleRes != DEFAULT_ERROR_VALUE) {
				setTitle(titleRes);
			}
		}
		
    	@Override
	    public void onClick(DialogInterface dialog, int which) {
			// Set around super.onClick, which calls onTimeSet for the positive button, and cleared
			// afterwards so later calls are ignored.
			isButtonClickState = true;
        	super.onClick(dialog, which);
			isButtonClickState = false;
	    }
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a RenteraFragmentActivity, otherwise this cast throws.
		this.listener = (RenteraFragmentActivity)activity;
		listener.onEvent(this, EVENT_ATTACH, new XDict(EVENTDATA_ATTACH_FRAGMENT, this));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if(isButtonClickState) {
			listener.onEvent(this, EVENT_TIME_SELECTED,
					new XDict(EVENTDATA_TIME_SELECTED_HOUR, hourOfDay, EVENTDATA_TIME_SELECTED_MINUTE, minute));
		}
	}
}
