/*
 * Shows a TimePickerDialog seeded from a Calendar in its arguments and reports the chosen hour and
 * minute, with a caller-chosen picker id, to its target fragment. showPicker must be used to open
 * it, because it supplies the arguments and sets the target that onAttach casts to
 * TimeSelectionListener.
 */
package com.rendania.client.ui.settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimeSelectionListener {
        /**
         * The pickerId lets one listener tell apart several pickers it has opened.
         */
        void onTimeSelected(int hoursSelected, int minutesSelected, int pickerId);
    };

    public int pickerId;

    private static final String KEY_INITIAL_CALENDAR = "INITIAL_CALENDAR";
    private static final String KEY_TITLE = "TITLE_STRING";
    private static final String KEY_PICKER_ID = "PICKER_ID_INT";

    public TimeSelectionListener callback;

    public static void showPicker(FrameDisplaySettingsSheet fragmentContext, Calendar initialCalendar, String tag, int pickerId) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_INITIAL_CALENDAR, initialCalendar);
        args.putString(KEY_TITLE, tag);
        args.putInt(KEY_PICKER_ID, pickerId);

        TimePickerFragment picker = new TimePickerFragment();
        picker.setArguments(args);
        picker.show(fragmentContext.getFragmentManager(), tag);
        picker.setTargetFragment(fragmentContext, 0); // In case of rotation, we will automatically reattach to our target
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        final Bundle args = getArguments();

        // Use the initial calendar as the default values for the picker
        final Calendar c = (Calendar) args.getSerializable(KEY_INITIAL_CALENDAR);
        // HOUR_OF_DAY is 0–23, so a calendar at 14:30 seeds the dialog with 14 and 30.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        Dialog picker = new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
        picker.setTitle(args.getString(KEY_TITLE));
        // Read here, so onTimeSet relies on onCreateDialog having run first.
        pickerId = args.getInt(KEY_PICKER_ID);
        return picker;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the target does not implement TimeSelectionListener, and is
        // null if no target was set.
        callback = (TimeSelectionListener) getTargetFragment();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        callback.onTimeSelected(hourOfDay, minute, pickerId);
    }

}
