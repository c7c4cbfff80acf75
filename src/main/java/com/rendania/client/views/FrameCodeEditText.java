/*
 * Provides a four-cell numeric code entry that acts as its own text editor. It asks the input
 * method for a numeric keyboard and takes input as key events, with a tappable backspace view as a
 * second way to delete. Every change goes through setText, which keeps only digits, caps the
 * length at the cell count and redraws each cell and its divider. The listener is told when
 * completion flips and, when Enter is released, is sent the current completion state.
 */
package com.rendania.client.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendania.client.R;

import java.util.LinkedList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class FrameCodeEditText extends FrameLayout {
    public List<TextView> digitViews = new LinkedList<>();
    public List<View> dividerViews = new LinkedList<>();

    public String text;
    public FrameCodeListener listener;

    public boolean complete;

    public FrameCodeEditText(Context context) {
        super(context);
        init();
    }

    public FrameCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameCodeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Does nothing on an empty code; otherwise setText drops the last digit and refreshes the
     * cells and completion.
     */
    public final void deleteLast() {
        if (text.length() > 0) {
            setText(text.substring(0, text.length() - 1));
        }
    }

    /**
     * Filtering happens in setText: with four cells, "12" plus "a3" becomes "123", and appending
     * to "1234" changes nothing.
     */
    public void appendDigits(String digits) {
        setText(text.concat(digits));
    }

    /**
     * Focus is requested first because the soft keyboard serves the focused view;
     * setFocusableInTouchMode in init lets this view take focus.
     */
    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        requestFocus();

        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public String getText() {
        return text;
    }

    public final void setupBackspace(View v) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backspace(FrameCodeEditText.this);

                showKeyboardFor(FrameCodeEditText.this);
            }
        });
    }

    /**
     * Call order fixes cell order, and the digit and divider lists stay parallel with equal
     * indices, which setText relies on.
     */
    public final void addDigitCell(View digitCellView) {
        TextView digitView = digitCellView.findViewById(R.id.frame_code_character);

        View dividerView = digitCellView.findViewById(R.id.frame_code_divider);

        digitViews.add(digitView);
        dividerViews.add(dividerView);
    }

    public final void init() {
        text = "";

        complete = false;

        setFocusableInTouchMode(true);

        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.frame_code_edit_text, this, false);

        addView(inflatedView);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Keys act on release only, so each press counts once; returning false leaves the
                // event unconsumed.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        backspace(FrameCodeEditText.this);
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (getListener(FrameCodeEditText.this) != null) {
                            getListener(FrameCodeEditText.this).onSubmit(isComplete(FrameCodeEditText.this));
                        }
                    } else {
                        // setText strips anything outside 0-9, so keys without a digit add
                        // nothing.
                        appendDigits(String.valueOf(event.getNumber()));
                    }
                }
                return false;
            }
        });

        addDigitCell(inflatedView.findViewById(R.id.digit_1));
        addDigitCell(inflatedView.findViewById(R.id.digit_2));
        addDigitCell(inflatedView.findViewById(R.id.digit_3));
        addDigitCell(inflatedView.findViewById(R.id.digit_4));

        setupBackspace(inflatedView.findViewById(R.id.backspace));
    }

    /**
     * Reporting itself as a text editor lets the input method attach through
     * onCreateInputConnection.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * The connection is not a full editor; the editor info asks for a numeric keyboard with a Done
     * action and no custom label.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Setting up 'outAttrs' object
        BaseInputConnection inputConnection = new BaseInputConnection(this, false);

        outAttrs.actionLabel = null;
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;

        return inputConnection;
    }

    /**
     * Always returning true consumes the whole gesture, which lets ACTION_UP arrive and open the
     * keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            showKeyboard();
        }

        return true;
    }

    public void setFrameCodeListener(FrameCodeListener listener) {
        this.listener = listener;
    }

    /**
     * Example with four cells and "1a2": the text becomes "12", and the cells show 1, 2, empty,
     * empty. Only the divider at index 2 (equal to the length) gets the primary color at 2dp,
     * while the rest get the accent color at 1dp. With all four filled, no divider is highlighted.
     */
    public void setText(String s) {
        // Keep digits only
        s = s.replaceAll("[^0-9]", "");

        // For example, "123456" becomes "1234".
        if (s.length() > digitViews.size()) {
            s = s.substring(0, digitViews.size());
        }

        text = s;

        for (int i = 0; i < digitViews.size(); i++) {
            View divider = dividerViews.get(i);
            TextView digit = digitViews.get(i);

            if (text.length() <= i) {
                digit.setText("");
            } else {
                digit.setText(String.valueOf(text.charAt(i)));
            }

            ViewGroup.LayoutParams lp = divider.getLayoutParams();

            // Highlight the divider of the next empty cell with a thicker line
            int newHeight;

            if (text.length() == i) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_primary));
                newHeight = 2;
            } else {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.icon_accent));
                newHeight = 1;
            }

            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newHeight, getResources().getDisplayMetrics());

            divider.setLayoutParams(lp);
        }

        // Update the completion flag and notify the listener when it changes
        boolean old = complete;
        // Going from three digits to four reports true, and deleting back reports false; setting
        // "1234" while already full reports nothing.
        complete = text.length() == digitViews.size();

        if ((complete != old) && listener != null) {
            listener.onCompleteChanged(complete);
        }
    }

    public interface FrameCodeListener {
        void onSubmit(boolean complete);

        void onCompleteChanged(boolean complete);
    }

    // Static accessors used by the anonymous listeners
    public static void backspace(FrameCodeEditText e) {
        e.deleteLast();
    }

    public static void showKeyboardFor(FrameCodeEditText e) {
        e.showKeyboard();
    }

    public static FrameCodeListener getListener(FrameCodeEditText e) {
        return e.listener;
    }

    public static boolean isComplete(FrameCodeEditText e) {
        return e.complete;
    }
}
