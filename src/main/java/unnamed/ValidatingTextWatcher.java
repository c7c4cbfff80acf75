package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Follows a text field and turns a view on while the text is valid: enabled, or shown when
 * hideWhenInvalid is set.
 */
public abstract class ValidatingTextWatcher implements TextWatcher {
    private final View target;
    private final boolean hideWhenInvalid;

    public ValidatingTextWatcher(View target, boolean hideWhenInvalid) {
        this.target = target;
        this.hideWhenInvalid = hideWhenInvalid;
    }

    public abstract boolean isValid(String contents);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean valid = isValid(editable.toString());
        if (target == null) {
            return;
        }
        if (hideWhenInvalid) {
            target.setVisibility(valid ? View.VISIBLE : View.GONE);
        } else {
            target.setEnabled(valid);
        }
    }

    /** Turns the view on while the field holds any text besides blanks. */
    public static class EnablingWatcher extends ValidatingTextWatcher {
        public EnablingWatcher(View target, boolean hideWhenInvalid) {
            super(target, hideWhenInvalid);
        }

        @Override
        public boolean isValid(String contents) {
            return !contents.trim().isEmpty();
        }
    }
}
