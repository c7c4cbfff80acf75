/*
 * Shows a date picker dialog that starts at a given time and hands the chosen date to a target
 * fragment. show puts the start time and title into the arguments and sets the target.
 * onCreateDialog reads those arguments back, and onAttach casts the target to
 * OnDateChosenListener. onDateSet then forwards the picked year, month and day to that target.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment
    extends DialogFragment
    implements DatePickerDialog.OnDateSetListener
{

    private OnDateChosenListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle arguments = getArguments();

        // The default applies only when the key is absent; show always stores a value, using the
        // current time when the start date is null.
        long startDate = arguments.getLong("EXTRA_LONG_START_DATE", System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startDate);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is also what DatePickerDialog
        // expects, so the month is passed on without adjustment.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new DatePickerDialog instance and return it
        DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
        picker.setTitle(arguments.getString("EXTRA_STRING_TITLE"));
        return picker;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The target fragment must implement OnDateChosenListener, or this cast throws
        // ClassCastException.
        listener = (OnDateChosenListener) getTargetFragment();
    }

    public static void show(Fragment targetFragment, Date startDate, String title) {
        Bundle arguments = new Bundle();
        arguments.putLong("EXTRA_LONG_START_DATE", startDate == null ? System.currentTimeMillis() : startDate.getTime());
        arguments.putString("EXTRA_STRING_TITLE", title);

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(arguments);
        FragmentManager fm = targetFragment.getFragmentManager();
        // The title also serves as the fragment tag.
        fragment.show(fm, title);
        // show commits its transaction asynchronously, so setting the target after it still takes
        // effect before onAttach reads it.
        fragment.setTargetFragment(targetFragment, 0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Let the listener know the user has selected a date.
        listener.onDateChosen(year, month, dayOfMonth);
    }

    public interface OnDateChosenListener {
        /**
         * month arrives zero-based, just as DatePickerDialog reports it.
         */
        void onDateChosen(int year, int month, int dayOfMonth);
    }
}
