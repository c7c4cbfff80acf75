/*
 * Modal dialog that collects a single text value. Its title, content description, input type,
 * preset text and length limit are all passed as arguments by the static show helper. The OK
 * button is rewired after the dialog is shown, so a tap runs submitInput instead of closing the
 * dialog. The callback validates the text, and the dialog closes only when validation returns null
 * or an empty message; otherwise the error is shown on the input layout.
 */
package com.rendania.client.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;

import com.rendania.client.R;

public class TextInputDialog extends DialogFragment {
    public EditText editText;
    public TextInputLayout inputLayout;
    /**
     * The callback is held only in this field, not in the arguments. When it is null, submitInput
     * only closes the dialog.
     */
    public TextInputCallback callback;

    /**
     * title and contentDescription are string resource ids; an inputType of -1 keeps the layout's
     * own input type.
     */
    public static void show(FragmentManager fm, int title, int contentDescription, int inputType, String defaultText, TextInputCallback listener, int maxLength) {
        TextInputDialog dialog = new TextInputDialog();
        dialog.callback = listener;
        Bundle args = new Bundle();
        args.putInt("EXTRA_INT_STRING_RES_TITLE", title);
        args.putInt("EXTRA_INT_STRING_RES_CD", contentDescription);
        args.putInt("EXTRA_INT_INPUT_TYPE", inputType);
        args.putString("EXTRA_STRING_DEFAULT_TEXT", defaultText);
        args.putInt("EXTRA_INT_MAX_LENGTH", maxLength);
        dialog.setArguments(args);
        dialog.show(fm, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments fall back to the app name for title and description, no input type
        // change, and a 1024-character limit.
        int title = getArguments().getInt("EXTRA_INT_STRING_RES_TITLE", R.string.app_name);
        int contentDescription = getArguments().getInt("EXTRA_INT_STRING_RES_CD", R.string.app_name);
        int inputType = getArguments().getInt("EXTRA_INT_INPUT_TYPE", -1);
        String defaultText = getArguments().getString("EXTRA_STRING_DEFAULT_TEXT", null);

        LayoutInflater factory = LayoutInflater.from(getContext());
        final View dialogView = factory.inflate(R.layout.dialog_text_input, null);
        inputLayout = dialogView.findViewById(R.id.textInputLayout);
        editText = dialogView.findViewById(R.id.editText);
        editText.setContentDescription(getString(contentDescription));
        int maxLengthCharacters = getArguments().getInt("EXTRA_INT_MAX_LENGTH", 1024);
        InputFilter[] maxLengthFilter = new InputFilter[1];
        // The length filter cuts off text beyond the limit; for example, with maxLength 20 a 21st
        // typed character is dropped.
        maxLengthFilter[0] = new InputFilter.LengthFilter(maxLengthCharacters);
        editText.setFilters(maxLengthFilter);

        if (inputType != -1) {
            editText.setInputType(inputType);
        }

        if (defaultText != null) {
            editText.setText(defaultText);
        }

        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.SpringUiDialogTheme)
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.BasicDialogAnimation;
        }

        // Replacing the positive button's click listener after show stops AlertDialog from
        // dismissing on each tap, so a failed validation keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitInput();
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //show the keyboard together with the dialog
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void submitInput() {
        // editText stays null until onCreateDialog has run.
        if (editText == null) {
            return;
        }
        if (callback == null) {
            dismiss();
            return;
        }

        String errorMessage = callback.validate(editText.getText().toString());
        // A null or empty message means the text is valid; the text is read from the field again
        // for onSubmit.
        if (errorMessage == null || errorMessage.isEmpty()) {
            callback.onSubmit(editText.getText().toString());
            dismiss();
        } else {
            // The dialog stays open and the message is shown on the input layout.
            inputLayout.setError(errorMessage);
        }
    }

    /**
     * On each OK tap, validate runs first, and onSubmit receives only text that validate accepted.
     */
    public interface TextInputCallback {
        void onSubmit(String text);

        String validate(String text);
    }
}
