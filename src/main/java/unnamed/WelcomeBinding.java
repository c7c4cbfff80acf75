/*
 * Holds direct references to the views of the welcome layout. inflate creates the layout without a
 * parent, and the private constructor looks up each view by id once. Callers then reach the views
 * through the public fields and the root through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rendania.client.R;

/**
 * The views of the logged-out welcome screen (layout welcome).
 */
public final class WelcomeBinding {
    /**
     * inflate casts the inflated view to FrameLayout, so the layout's root element must be one or
     * a ClassCastException is thrown.
     */
    private final FrameLayout rootView;
    public final View contentContainer;
    public final View bottomContainer;
    public final TextView emailHint;
    public final TextInputLayout emailInputLayout;
    public final EditText emailInput;
    public final View enterEmailErrorBorder;
    public final CheckBox emailRegisterCheckboxUs;
    public final CheckBox emailRegisterCheckboxGdpr;
    public final Button signUpButton;
    public final View disabledClickableView;
    public final Button loginButton;

    private WelcomeBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id absent from the layout, so such a field would stay
        // null instead of failing here.
        this.contentContainer = rootView.findViewById(R.id.content_container);
        this.bottomContainer = rootView.findViewById(R.id.bottom_container);
        this.emailHint = rootView.findViewById(R.id.email_hint);
        this.emailInputLayout = rootView.findViewById(R.id.email_input_layout);
        this.emailInput = rootView.findViewById(R.id.email_input);
        this.enterEmailErrorBorder = rootView.findViewById(R.id.enter_email_error_border);
        this.emailRegisterCheckboxUs = rootView.findViewById(R.id.email_register_checkbox_us);
        this.emailRegisterCheckboxGdpr = rootView.findViewById(R.id.email_register_checkbox_gdpr);
        this.signUpButton = rootView.findViewById(R.id.sign_up_button);
        this.disabledClickableView = rootView.findViewById(R.id.disabled_clickable_view);
        this.loginButton = rootView.findViewById(R.id.login_button);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static WelcomeBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must place getRoot() in a
        // hierarchy itself, and the root element's layout params are not applied.
        return new WelcomeBinding((FrameLayout) inflater.inflate(R.layout.welcome, null, false));
    }
}
