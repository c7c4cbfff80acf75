/*
 * Bottom sheet that lists the supported frame locales as radio buttons and sends the chosen one to
 * the server. newInstance stores the frame id in the arguments. onCreateView looks up the frame,
 * adds one radio per locale with the current one checked, and only then attaches the check
 * listener. A check change calls updateLocale, which locks the sheet through setLoading while the
 * request runs. On success the sheet is dismissed and the local frame manager is updated; on
 * failure the sheet is unlocked, the checked radio goes back to the stored locale and a toast is
 * shown.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to edit frame settings such as frame language.
 */
public class LanguageSettingsDialogFragment extends BottomSheetDialogFragment {

    /**
     * The list order sets the radio order. Any locale outside this list is shown as "en".
     */
    public static final List<String> SUPPORTED_LOCALES = new ArrayList<String>() {{
        add("en");
        add("de");
        add("fr");
    }};

    /**
     * Holds one RadioButton per locale, each tagged with its locale code. It stays null if
     * onCreateView returned early.
     */
    public RadioGroup languageGroup;
    public ProgressBar progressBar;
    /**
     * Read from the arguments in onCreateView. updateLocale, the success callback and
     * restoreCheckedLocale all use it to address the same frame.
     */
    public UUID frameId;

    /**
     * Creates the dialog for the frame with the given {@code UUID} frame id.
     */
    public static LanguageSettingsDialogFragment newInstance(UUID frameId) {
        LanguageSettingsDialogFragment fragment = new LanguageSettingsDialogFragment();

        Bundle bundle = new Bundle();
        // This key must match the one read in onCreateView, which casts the value back to UUID.
        bundle.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Sync up checked language.
     * @param locale
     *   Current locale value.
     *   If the locale value is not supported then "en" is checked.
     */
    public final void selectLocale(String locale) {
        // Default to en
        if (locale == null || locale.isEmpty() || !SUPPORTED_LOCALES.contains(locale)) {
            // For example, a frame locale of "es", "" or null checks the "en" radio.
            locale = "en";
        }

        // Add in our supported options
        for (String supportedLocale : SUPPORTED_LOCALES) {
            // Appends a radio for every supported locale, so a second call would duplicate the
            // list. onCreateView calls it once.
            addLocaleOption(supportedLocale, locale.equals(supportedLocale));
        }
    }

    @Override
    public void dismiss() {
        // Calls made while the fragment is not resumed are ignored. So a success callback that
        // arrives in the background leaves the sheet open.
        if (isResumed()) {
            super.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_language_settings, container, false);

        progressBar = view.findViewById(R.id.frame_loading_progress);
        // Hidden until a request starts; INVISIBLE keeps the bar's layout space.
        progressBar.setVisibility(View.INVISIBLE);

        // Required id argument
        frameId = (UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID");
        // The frame comes from the local manager, not from the server.
        Frame currentFrame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        // With no frame, the screen is popped and the view returned before languageGroup or the
        // listener are set up.
        if (currentFrame == null) {
            AppLog.assertFail("onCreateView frame null");
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            return view;
        }

        languageGroup = view.findViewById(R.id.language_group);
        // Runs before the listener is attached, so checking the current locale does not send an
        // update.
        selectLocale(currentFrame.getLocale());

        // Handle radio presses relative to the radio list
        languageGroup.setOnCheckedChangeListener(this::onLocaleChecked);

        ClientAnalytics.getInstance().track("LanguageSettings: View");

        return view;
    }

    public final void onLocaleChecked(RadioGroup group, int checkedId) {
        View checkedRadio = group.findViewById(checkedId);
        // The tag is the locale code set in addLocaleOption.
        String newLocale = (String) checkedRadio.getTag();

        updateLocale(newLocale);
    }

    public final void addLocaleOption(String locale, boolean checked) {
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        // The radio style is applied through the wrapped context, and the text color is set
        // explicitly from text_primary.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.LanguageRadioButton);
        int tintColor = ColorUtils.getColor(getContext(), R.color.text_primary);

        RadioButton radioButton = new RadioButton(wrapper);
        radioButton.setTextColor(tintColor);

        radioButton.setLayoutParams(layoutParams);
        radioButton.setText(FrameUtil.getLocalizedString(getContext(), locale));
        // The tag ties the button to its locale for onLocaleChecked and for the findViewWithTag
        // lookup in restoreCheckedLocale.
        radioButton.setTag(locale);

        languageGroup.addView(radioButton);

        // Only the current locale's radio is checked; the others stay unchecked.
        if (checked) {
            radioButton.setChecked(true);
        }
    }

    /**
     * Tracks the choice, then posts {"locale": locale} for frameId. For example, picking French
     * sends {"locale":"fr"}.
     */
    public final void updateLocale(String locale) {
        ClientAnalytics.getInstance().track("LanguageSettings: Updated", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_LOCALE, locale);
        }});

        try {
            // Locks the sheet before the request goes out, so no second choice can be made while
            // this one is pending.
            setLoading(true);

            JSONObject json = new JSONObject();
            json.put("locale", locale);

            final String newLocale = locale;
            ClientAPI.getInstance().updateFrame(frameId, json, new ClientAPI.ApiCallback<Frame>(getContext()) {
                @Override
                public void onFailure(APIClient.APIException e) {
                    // setLoading checks getDialog() itself, so calling it after the dialog is gone only
                    // logs a warning.
                    LanguageSettingsDialogFragment.this.setLoading(false);
                    // The radio the user picked is still checked, so the check is moved back to
                    // the locale the manager still holds.
                    LanguageSettingsDialogFragment.this.restoreCheckedLocale();

                    AppLog.warnThrowable("LanguageSettingsDialogFragment", "Error updating frame language: "
                            + e.getMessage(), e);

                    // The fragment may have detached while the request ran, so the toast is shown
                    // only if a context is still available.
                    if (LanguageSettingsDialogFragment.this.getContext() != null) {
                        Toast.makeText(LanguageSettingsDialogFragment.this.getContext(), R.string.frame_settings_update_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void handle(Frame frame, List<Frame> frames) {
                    LanguageSettingsDialogFragment.this.setLoading(false);

                    // The dismiss and the manager update happen only while the fragment is
                    // attached. Otherwise the server change is not reflected in the local manager
                    // here.
                    if (LanguageSettingsDialogFragment.this.isAdded()) {
                        // Close
                        LanguageSettingsDialogFragment.this.dismiss();

                        // Make update in manager
                        ClientData.getInstance().getFrameManager().setFrameLocale(LanguageSettingsDialogFragment.this.frameId, newLocale);
                    }
                }
            });
        } catch (JSONException e) {
            // Failed to send correct request
            setLoading(false);

            // Reached only if building the JSON body fails, which is before any request is sent.
            AppLog.errorThrowable("LanguageSettingsDialogFragment", "Error formatting update for frame", e);
            Toast.makeText(getContext(), R.string.frame_settings_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Update UI for loading api state.
     */
    private void setLoading(boolean isLoading) {
        // When getDialog() is null, no view changes and only a warning is logged.
        if (getDialog() == null) {
            AppLog.warn("LanguageSettingsDialogFragment", "cannot setLoading, dialog is null [loading: " + isLoading + "]");
            return;
        }

        if (isLoading) {
            // Disable interaction
            progressBar.setVisibility(View.VISIBLE);
            // Stops an outside tap from closing the sheet while the request is pending.
            getDialog().setCanceledOnTouchOutside(false);
            languageGroup.setClickable(false);
        } else {
            // Restore interaction
            progressBar.setVisibility(View.INVISIBLE);
            getDialog().setCanceledOnTouchOutside(true);
            languageGroup.setClickable(true);
        }
        // Each radio is also enabled or disabled, so none can be checked while loading.
        for (int i = 0; i < languageGroup.getChildCount(); i++) {
            languageGroup.getChildAt(i).setEnabled(!isLoading);
        }
    }

    /**
     * Re-check the radio matching the frame's stored locale without sending an update.
     */
    private void restoreCheckedLocale() {
        // The manager's locale changes only in the success path, so it still holds the value from
        // before the failed request.
        Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        String locale = frame == null ? null : frame.getLocale();
        if (locale == null || !SUPPORTED_LOCALES.contains(locale)) {
            locale = "en";
        }
        View radio = languageGroup.findViewWithTag(locale);
        if (radio instanceof RadioButton) {
            // The listener is detached around setChecked, so restoring the radio does not call
            // onLocaleChecked and send another update.
            languageGroup.setOnCheckedChangeListener(null);
            ((RadioButton) radio).setChecked(true);
            languageGroup.setOnCheckedChangeListener(this::onLocaleChecked);
        }
    }
}
