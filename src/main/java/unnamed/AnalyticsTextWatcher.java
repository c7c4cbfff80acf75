/*
 * Turns a TextInputLayout's end icon into a password visibility toggle and handles its clicks
 * itself. The constructor sets the icon mode and installs this object as the icon's click
 * listener. Each click flips the EditText between masked and plain text, then reports which way it
 * went.
 */
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;

/**
 * Gives a password field its show/hide toggle and reports each use of it.
 */
public final class AnalyticsTextWatcher implements View.OnClickListener {
    private final TextInputLayout passwordLayout;
    private final ClientAnalytics analytics;

    public AnalyticsTextWatcher(TextInputLayout passwordLayout, ClientAnalytics analytics) {
        this.passwordLayout = passwordLayout;
        this.analytics = analytics;
        passwordLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        passwordLayout.setEndIconOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EditText input = passwordLayout.getEditText();
        // A layout without an EditText has nothing to toggle, so the click is ignored and nothing
        // is tracked.
        if (input == null) {
            return;
        }
        // The field counts as hidden when its transformation is a PasswordTransformationMethod. In
        // that case the transformation is set to null, so a masked field becomes readable and
        // ShowPassword is tracked.
        boolean hidden = input.getTransformationMethod() instanceof PasswordTransformationMethod;
        input.setTransformationMethod(hidden ? null : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the transformation is swapped.
        input.setSelection(input.length());
        analytics.track(hidden ? AEvent.Welcome.ShowPassword.INSTANCE : AEvent.Welcome.HidePassword.INSTANCE);
    }
}
