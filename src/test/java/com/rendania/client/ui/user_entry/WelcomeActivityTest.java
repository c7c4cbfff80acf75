package com.rendania.client.ui.user_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.rendania.client.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The logged-out landing: sign-up waits for a valid email, then both buttons open user entry with it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void validEmailOpensSignUpAndSignIn() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.email_input);
        activity.findViewById(R.id.email_hint).performClick();
        email.setText("ann@");
        assertFalse(activity.findViewById(R.id.sign_up_button).isEnabled());
        email.setText("ann@example.com");
        assertTrue(activity.findViewById(R.id.sign_up_button).isEnabled());

        activity.findViewById(R.id.sign_up_button).performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserEntryActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("ACTION_SIGN_UP", signUp.getAction());
        assertEquals("ann@example.com", signUp.getStringExtra("EXTRA_STRING_EMAIL"));

        activity.findViewById(R.id.login_button).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals("ACTION_SIGN_IN", signIn.getAction());
        assertEquals("ann@example.com", signIn.getStringExtra("EXTRA_STRING_EMAIL"));
    }
}
