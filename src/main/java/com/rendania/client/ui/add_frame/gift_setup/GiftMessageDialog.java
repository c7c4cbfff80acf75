/*
 * Edits a gift note in a dialog with a live character counter and an option to fall back to the
 * order note. newInstance puts the note, the order note and an analytics source into the arguments
 * and shows the dialog. onCreateDialog reads them, sizes the scroll area, wires up the text
 * watcher and buttons, and logs an event. Saving reads the field, dismisses, and passes the text
 * to the host activity if it implements NoteSaveListener; the clear button only dismisses.
 * NoteTextWatcher collapses runs of newlines, updates the counter and shows the reset option while
 * the field is empty and an order note exists.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;

import java.util.HashMap;

public class GiftMessageDialog extends DialogFragment {

    private static final String EXTRA_STRING_NOTE = "EXTRA_STRING_NOTE";
    private static final String EXTRA_STRING_ORDER_NOTE = "EXTRA_STRING_ORDER_NOTE";
    private static final String EXTRA_STRING_ANALYTIC_SOURCE = "EXTRA_STRING_ANALYTIC_SOURCE";

    private String note;
    private String orderNote;
    private String analyticSource;
    private NoteSaveListener listener;

    public interface NoteSaveListener {
        void onNoteSaved(String newNoteText);
    }

    public static void newInstance(FragmentManager manager, String noteText, String orderNote) {
        GiftMessageDialog dialog = new GiftMessageDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_STRING_NOTE, noteText);
        args.putString(EXTRA_STRING_ORDER_NOTE, orderNote);
        // Callers can't choose the source; it is always "GiftMessage" here.
        args.putString(EXTRA_STRING_ANALYTIC_SOURCE, "GiftMessage");
        dialog.setArguments(args);
        dialog.show(manager, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        @SuppressLint("InflateParams") View dialogLayout = layoutInflater.inflate(R.layout.dialog_gift_note, null);

        // Scroll area must be one fourth of the screen height
        float scrollHeightDivisor = 4F;
        // Example: a 2000 px tall display gives a 500 px scroll area; the cast drops any fraction.
        int heightPx = (int) (getResources().getDisplayMetrics().heightPixels / scrollHeightDivisor);
        View scrollArea = dialogLayout.findViewById(R.id.scroll_view);
        scrollArea.getLayoutParams().height = heightPx;
        // Passing the changed params back through setLayoutParams makes the view request a layout
        // with the new height.
        scrollArea.setLayoutParams(scrollArea.getLayoutParams());

        // Without arguments the fields keep their current values, which are null on a fresh
        // instance.
        if (getArguments() != null) {
            note = getArguments().getString(EXTRA_STRING_NOTE);
            orderNote = getArguments().getString(EXTRA_STRING_ORDER_NOTE);
            analyticSource = getArguments().getString(EXTRA_STRING_ANALYTIC_SOURCE);
        }

        EditText editText = dialogLayout.findViewById(R.id.edit_text);
        TextView charsLeftText = dialogLayout.findViewById(R.id.chars_left_text);
        TextView resetText = dialogLayout.findViewById(R.id.reset_button);

        // The reset option starts visible only when there is no note to edit but there is an order
        // note to restore.
        if ((note == null || note.isEmpty()) && (orderNote != null && !orderNote.isEmpty())) {
            resetText.setVisibility(View.VISIBLE);
            editText.setHint(R.string.gift_setup_dialog_hint);
        } else {
            resetText.setVisibility(View.GONE);
            editText.setHint(R.string.gift_setup_dialog_hint);
        }
        // Reset replaces the whole field with the order note; the watcher then hides the reset
        // option because the field is no longer empty.
        resetText.setOnClickListener(view -> onResetToOrderNote(editText, view));
        // The current note length sets the starting counter and can raise the character limit.
        NoteTextWatcher textWatcher = new NoteTextWatcher(charsLeftText, resetText, note == null ? 0 : note.length());
        // The filter uses the watcher's limit, which is never below the note's length, so the
        // setText below never truncates an existing note.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textWatcher.maxLength) });
        editText.setText(note);
        // The watcher is attached after the initial text is set, so the starting note is not
        // newline-collapsed; the constructor already wrote the initial counter.
        editText.addTextChangedListener(textWatcher);

        View saveButton = dialogLayout.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(view -> onSaveClicked(editText, view));
        dialogLayout.findViewById(R.id.btn_clear).setOnClickListener(this::onClearClicked);

        Dialog dialog = new AlertDialog.Builder(dialogLayout.getContext(), R.style.Theme_Pushd_GiftBoxDialog)
                .setTitle(R.string.gift_setup_dialog_title)
                .setView(dialogLayout)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_Pushd_GiftBoxAnimation;
        }

        // Logged each time the dialog is built, including when it is re-created.
        ClientAnalytics.getInstance().track("GiftMessage: AddNote", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
        }});
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Only the host context is checked; if it doesn't implement NoteSaveListener, the
            // listener stays null and saving just closes the dialog.
            listener = (NoteSaveListener) context;
        } catch (ClassCastException ignored) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops a detached dialog from calling into its old host.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null)
            getView().setAlpha(1);
    }

    private void onClearClicked(View view) {
        dismiss();
    }

    private void onSaveClicked(EditText editText, View view) {
        saveNote(editText);
    }

    private void saveNote(EditText editText) {
        // The text is read before dismiss, while the field is still live.
        String text = editText.getText().toString();
        dismiss();
        // The host is told only after the dialog is dismissed; with no listener the text is
        // discarded.
        if (listener != null)
            listener.onNoteSaved(text);
        ClientAnalytics.getInstance().track("GiftSetup: NoteUpdated", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
        }});
    }

    private void onResetToOrderNote(EditText editText, View view) {
        // A null order note leaves an empty field; setText also runs the watcher, which updates
        // the counter and reset option.
        editText.setText(orderNote);
    }

    /**
     * Keeps the note field's newline rule, counter and reset option in step; it writes straight to
     * the dialog's views and reads orderNote from the enclosing dialog.
     */
    private class NoteTextWatcher implements TextWatcher {

        private final TextView counterView;
        private final TextView warningView;
        private final int maxLength;
        private boolean collapsing;

        NoteTextWatcher(TextView counterView, TextView warningView, int length) {
            this.counterView = counterView;
            this.warningView = warningView;
            // The limit is at least 380 and is raised to the existing note's length, so a saved
            // 450-character note stays editable with a limit of 450.
            maxLength = Math.max(380, length);
            counterView.setText(getString(R.string.gift_setup_counter_initial, length, maxLength));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Nested calls caused by the replacements below are ignored; the outer pass finishes.
            if (collapsing) {
                return;
            }
            collapsing = true;
            // Walk backwards and collapse consecutive new lines into a single one.
            boolean lastWasBlank = false;
            // Walking from the end means each deletion only shifts characters that were already
            // visited. For example, "a\n\n\nb" becomes "a\nb". Each replace calls this method
            // again; that nested call returns at once.
            for (int i = s.length() - 1; i >= 0; i--) {
                if (s.charAt(i) == '\n') {
                    if (lastWasBlank) {
                        s.replace(i, i + 1, "");
                    } else {
                        lastWasBlank = true;
                    }
                } else {
                    lastWasBlank = false;
                }
            }
            // Cleared before the counter update so the next user edit is processed again.
            collapsing = false;

            // The count shown is the length after collapsing.
            counterView.setText(getString(R.string.gift_setup_counter_updated, s.length(), maxLength));
            if (s.length() == 0) {
                // The user erased the text, so we should let them know about resetting it to the original order note.
                if (orderNote != null && !orderNote.isEmpty()) {
                    warningView.setVisibility(View.VISIBLE);
                } else {
                    warningView.setVisibility(View.GONE);
                }
            } else {
                warningView.setVisibility(View.GONE);
            }
        }
    }
}
