/*
 * Bottom sheet that edits a frame's display schedule: whether the display follows wake and sleep
 * times, the two times, and a time zone. newInstance packs the frame id, the initial mode and both
 * times into arguments, and onCreateView unpacks them and fills the views. The time rows open
 * TimePickerFragment, whose results come back through onTimeSelected and overwrite the shared
 * onTime and offTime calendars in place. The radio group keeps the scheduled field in step through
 * setControlsEnabled. saveSettings sends a JSON patch, then updates the local frame, dismisses the
 * sheet and notifies the listener.
 */
package com.rendania.client.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FrameDisplaySettingsSheet extends BottomSheetDialogFragment implements TimePickerFragment.TimeSelectionListener {
    public static final String TAG = "d";

    /**
     * Request codes passed to TimePickerFragment; onTimeSelected uses them to decide which
     * calendar and label a picked time belongs to.
     */
    private static final int TIME_PICKER_ON_RESULT_CODE = 1001;
    private static final int TIME_PICKER_OFF_RESULT_CODE = 1002;

    //UI, input
    public View rootView;
    /**
     * Shown while a save request is in flight; it starts invisible and is switched only by
     * setLoading.
     */
    public ProgressBar loadingBar;
    public FrameScheduleListener listener;

    //data , logic
    public DateFormat timeFormat;
    /**
     * True from the start of a save until an error path or a callback clears it; saveSettings
     * returns early while it is set, so repeated taps on save send one request.
     */
    public boolean loading;

    //screen and launch info
    public UUID frameId;
    /**
     * Set from the arguments, then rewritten by setControlsEnabled on each radio change, so
     * saveSettings sends the mode that is currently checked.
     */
    public boolean scheduled;
    /**
     * Both calendars are changed in place by onTimeSelected, and these same objects are passed to
     * the listener after a save.
     */
    public Calendar onTime;
    public Calendar offTime;

    /**
     * Either calendar may be null; onCreateView then falls back to 07:00 for on and 20:00 for off.
     */
    public static FrameDisplaySettingsSheet newInstance(UUID frameId, boolean initialToggleState, Calendar onAtTime, Calendar offAtTime) {
        FrameDisplaySettingsSheet settingsView = new FrameDisplaySettingsSheet();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        bundle.putBoolean("EXTRA_BOOLEAN_DISPLAY_SCHEDULED", initialToggleState);
        bundle.putSerializable("EXTRA_CALENDAR_ON_AT", onAtTime);
        bundle.putSerializable("EXTRA_CALENDAR_OFF_AT", offAtTime);
        settingsView.setArguments(bundle);
        return settingsView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC")); //treating time as is, no tz translation

        rootView = inflater.inflate(R.layout.dialog_frame_display_settings, container, false);
        loadingBar = rootView.findViewById(R.id.loadingBar);
        loadingBar.setVisibility(View.INVISIBLE);

        //screen and launch info
        frameId = (UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID");
        scheduled = getArguments().getBoolean("EXTRA_BOOLEAN_DISPLAY_SCHEDULED");
        onTime = (Calendar) getArguments().getSerializable("EXTRA_CALENDAR_ON_AT");
        offTime = (Calendar) getArguments().getSerializable("EXTRA_CALENDAR_OFF_AT");
        // Missing times get the fixed January 1, 1970 date that createUtcTime uses, so they
        // compare by hour and minute.
        if (onTime == null) {
            onTime = createUtcTime(7, 0);
        }
        if (offTime == null) {
            offTime = createUtcTime(20, 0);
        }

        // The spinner starts on the frame's stored time zone, or on the device zone when the frame
        // is not in the local store or has no zone.
        Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        String selectedTimeZoneId;
        if (frame == null || frame.getTimeZone() == null) {
            selectedTimeZoneId = TimeZone.getDefault().getID();
        } else {
            selectedTimeZoneId = frame.getTimeZone().getID();
        }


        //current wake and sleep times
        TextView wakeTextView = rootView.findViewById(R.id.wakeTimeTextView);
        // The UTC-zoned timeFormat shows the stored hour unchanged; for example, a calendar from
        // createUtcTime(7, 0) reads as 7:00 whatever the device zone is.
        wakeTextView.setText(timeFormat.format(onTime.getTime()));
        TextView sleepTextView = rootView.findViewById(R.id.sleepTimeTextView);
        sleepTextView.setText(timeFormat.format(offTime.getTime()));

        //button for wake and sleep times
        View.OnClickListener timeButtonListener = v -> showTimePicker(v.getId() == R.id.wakeTimeContainer);
        rootView.findViewById(R.id.wakeTimeContainer).setOnClickListener(timeButtonListener);
        rootView.findViewById(R.id.sleepTimeContainer).setOnClickListener(timeButtonListener);

        //time zone selection
        Spinner timeZoneSpinner = rootView.findViewById(R.id.timeZoneSpinner);
        ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.support_simple_spinner_dropdown_item, R.id.timeZoneItemText, TimeZone.getAvailableIDs());
        timeZoneSpinner.setAdapter(timeZoneAdapter);
        timeZoneSpinner.setSelection(timeZoneAdapter.getPosition(selectedTimeZoneId));
        // The auto-adjust icon moves the spinner back to the device's current time zone.
        rootView.findViewById(R.id.ic_clock_auto_adjust).setOnClickListener(v -> selectDefaultTimeZone(timeZoneSpinner, timeZoneAdapter, v));

        //toggle button
        ((RadioButton) rootView.findViewById(scheduled ? R.id.panelManagement : R.id.appManagement)).setChecked(true);
        ((RadioGroup) rootView.findViewById(R.id.toggleRadioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports -1 when the check is cleared; that case raises an assertion
                // failure and leaves the mode unchanged.
                if (checkedId == -1) {
                    AppLog.assertFail("bad check id" + checkedId);
                } else {
                    setControlsEnabled(checkedId == R.id.panelManagement);
                }
            }
        });
        setControlsEnabled(scheduled);

        //analytics tracking
        ClientAnalytics.getInstance().track("FrameDisplaySettings: View");

        //bottom sheet look
        getDialog().setCanceledOnTouchOutside(true);

        //save
        rootView.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        return rootView;
    }

    public static void selectDefaultTimeZone(Spinner timeZoneSpinner, ArrayAdapter<String> timeZoneAdapter, View view) {
        timeZoneSpinner.setSelection(timeZoneAdapter.getPosition(TimeZone.getDefault().getID()));
    }

    /**
     * Validates the input, builds the PATCH body and sends it. The sheet stays open until the
     * server answers, and on success the local frame store is updated before the sheet is
     * dismissed.
     */
    public final void saveSettings() {
        if (loading) {
            return;
        }

        // Equal on and off instants, such as both at 07:00, are rejected only in scheduled mode;
        // in the other mode the times are not sent, so they are not checked.
        if (scheduled && onTime.compareTo(offTime) == 0) {
            Toast.makeText(getContext(), R.string.error_frame_on_off_same, Toast.LENGTH_SHORT).show();
            return;
        }
        // Tracked before the request is sent, so the event also counts saves that later fail.
        ClientAnalytics.getInstance().track("FrameDisplaySettings: Updated", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_TYPE, scheduled ? ClientAnalytics.VALUE_SCHEDULED : ClientAnalytics.VALUE_AUTO);
        }});
        try {

            // Each exit below (JSON error, request failure, success) calls setLoading(false)
            // again.
            setLoading(true);

            Spinner timeZoneSpinner = rootView.findViewById(R.id.timeZoneSpinner);
            // When the selection is not a String, or nothing is selected, the value is null and
            // the time zone key is left out.
            String timeZone = (timeZoneSpinner.getSelectedItem() instanceof String) ? (String) timeZoneSpinner.getSelectedItem() : null;

            JSONObject json = new JSONObject();
            // When not scheduled, only the mode flag is sent; the times and zone are added only in
            // the scheduled case.
            json.put("scheduled_display_sleep", scheduled);
            if (scheduled) {
                json.put("scheduled_display_on_at", PushdModel.formatDateForJSON(onTime.getTime()));
                json.put("scheduled_display_off_at", PushdModel.formatDateForJSON(offTime.getTime()));

                if (timeZone != null) {
                    json.put("user_set_time_zone", timeZone);
                }
            }
        ClientAPI.getInstance().patchFrame(frameId, json, new ClientAPI.ApiCallback<Frame>(getContext()) {
            @Override
            public void onFailure(APIClient.APIException error) {
                setLoading(false);
                AppLog.errorThrowable(TAG, "Error updating frame slideshow: " + error.getMessage(), error);
                // The sheet may have been detached while the request ran, so the toast is shown
                // only when a context is still available.
                if (FrameDisplaySettingsSheet.this.getContext() != null) {
                    Toast.makeText(FrameDisplaySettingsSheet.this.getContext(), R.string.error_frame_play_sleep, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void handle(Frame frame, List<Frame> idempotentOmit) {
                setLoading(false);
                // The local frame store is updated even if the sheet is no longer started.
                ClientData.getInstance().getFrameManager().updateFrame(frame);
                // Dismissing and notifying happen only while the sheet is at least STARTED; if it
                // was stopped in the meantime, the listener is not called.
                if (FrameDisplaySettingsSheet.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    FrameDisplaySettingsSheet.this.dismiss();
                    if (listener != null) {
                        listener.onSettingsChanged(scheduled, onTime, offTime);
                    }
                }
            }
        });

        } catch (JSONException e) {
            setLoading(false);
            AppLog.errorThrowable(TAG, "Error formatting update for frame", e);
            Toast.makeText(getContext(), R.string.error_frame_play_sleep, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enables the wake, sleep and time-zone controls, or dims them to alpha 0.5, and stores the
     * same flag as the scheduled mode, so a save follows the checked radio button.
     */
    public final void setControlsEnabled(boolean enabled) {
        View toggleButton = rootView.findViewById(R.id.wakeTimeContainer);
        toggleButton.setClickable(enabled);
        toggleButton.setFocusable(enabled);
        toggleButton.setAlpha(enabled ? 1.0f : 0.5f);
        View sleepTimeContainer = FrameDisplaySettingsSheet.this.rootView.findViewById(R.id.sleepTimeContainer);
        sleepTimeContainer.setClickable(enabled);
        sleepTimeContainer.setFocusable(enabled);
        sleepTimeContainer.setAlpha(enabled ? 1.0f : 0.5f);
        View timeZoneContainer = FrameDisplaySettingsSheet.this.rootView.findViewById(R.id.timeZoneContainer);
        timeZoneContainer.setClickable(enabled);
        timeZoneContainer.setFocusable(enabled);
        timeZoneContainer.setAlpha(enabled ? 1.0f : 0.5f);
        Spinner timeZoneSpinner = FrameDisplaySettingsSheet.this.rootView.findViewById(R.id.timeZoneSpinner);
        timeZoneSpinner.setEnabled(enabled);
        scheduled = enabled;
    }

    /**
     * The picker is seeded with the current calendar and tagged with a request code so that
     * onTimeSelected can route the result.
     */
    public final void showTimePicker(boolean isOnTime) {
        if (isOnTime) {
            TimePickerFragment.showPicker(this, onTime, getString(R.string.set_time_wake_title), TIME_PICKER_ON_RESULT_CODE);
        } else {
            TimePickerFragment.showPicker(this, offTime, getString(R.string.set_time_sleep_title), TIME_PICKER_OFF_RESULT_CODE);
        }
    }

    public void setListener(FrameScheduleListener listener) {
        this.listener = listener;
    }

    /**
     * Creates Calendars set at a stable date (Jan 1, 1970) with a given 24 hour time.
     * Note that these dates are treated as an override to time zone, so 10:00 AM will be
     * treated as 10AM everywhere and the intended timezone will be sent to the frame.
     */
    public final Calendar createUtcTime(int hour24, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, 1970);
        // Year 1970 and day 1 fix the date to January 1, so two such calendars compare by time of
        // day alone; for example, 07:00 sorts before 20:00.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour24);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so calendars built with the same hour and minute
        // compare equal in saveSettings.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    public void onTimeSelected(int hourOfDay, int minute, int requestCode) {
        //set the calendar
        Calendar calendarToSet;
        TextView textViewToUpdate;
        // Any request code other than the on code updates the off time and the sleep label.
        if (requestCode == TIME_PICKER_ON_RESULT_CODE) {
            calendarToSet = onTime;
            textViewToUpdate = rootView.findViewById(R.id.wakeTimeTextView);
        } else {
            calendarToSet = offTime;
            textViewToUpdate = rootView.findViewById(R.id.sleepTimeTextView);
        }
        // Only the hour and minute change; the existing date and zone of the calendar are kept.
        calendarToSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendarToSet.set(Calendar.MINUTE, minute);
        //update the button text
        textViewToUpdate.setText(timeFormat.format(calendarToSet.getTime()));
    }

    private void setLoading(boolean loading) {
        // Repeated calls with the same value are ignored, so the views are not touched twice.
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;

        // Without a dialog only the flag changes, and the views keep their current state.
        if (getDialog() == null) {
            AppLog.warn(TAG, "cannot setLoading, dialog is null [loading: " + loading + "]");
            return;
        }

        if (loading) {
            loadingBar.setVisibility(View.VISIBLE);
            // While loading, outside taps no longer close the sheet.
            getDialog().setCanceledOnTouchOutside(false);
            rootView.setClickable(false);
        } else {
            loadingBar.setVisibility(View.INVISIBLE);
            getDialog().setCanceledOnTouchOutside(true);
            rootView.setClickable(true);
        }
    }

    /**
     * Receives the saved mode and the same calendar instances that the sheet holds; it is called
     * only after a successful save while the sheet is started.
     */
    public interface FrameScheduleListener {
        void onSettingsChanged(boolean scheduled, Calendar onAt, Calendar offAt);
    }
}
