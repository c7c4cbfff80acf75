/*
 * Drives the welcome screen under Robolectric at a fixed phone size. One test fills the email
 * field and reads back the intents that both buttons start. The other checks where views sit in
 * the window before and after a keyboard inset is dispatched, using the window-coordinate helpers
 * at the bottom.
 */
package com.rendania.client.ui.user_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import com.rendania.client.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The logged-out landing: sign-up waits for a valid email, then both buttons open user entry with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WelcomeActivityTest {

    @Test
    public void validEmailOpensSignUpAndSignIn() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.email_input);
        activity.findViewById(R.id.email_hint).performClick();
        // An address with nothing after the at sign must keep sign-up disabled, and the full
        // address then enables it, so the button follows each text change.
        email.setText("ann@");
        assertFalse(activity.findViewById(R.id.sign_up_button).isEnabled());
        email.setText("ann@example.com");
        assertTrue(activity.findViewById(R.id.sign_up_button).isEnabled());

        activity.findViewById(R.id.sign_up_button).performClick();
        // getNextStartedActivity removes the oldest recorded intent, so the sign-up intent is read
        // before the sign-in click records another.
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserEntryActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("ACTION_SIGN_UP", signUp.getAction());
        assertEquals("ann@example.com", signUp.getStringExtra("EXTRA_STRING_EMAIL"));

        // Sign-in is clicked with the same email still in the field and must carry it under its
        // own action.
        activity.findViewById(R.id.login_button).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals("ACTION_SIGN_IN", signIn.getAction());
        assertEquals("ann@example.com", signIn.getStringExtra("EXTRA_STRING_EMAIL"));
    }

    /** At phone size the tagline and the form show whole; the keyboard pushes the form up above it. */
    @Test
    public void formShowsAtPhoneSizeAndRisesWithTheKeyboard() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling the main looper for a second lets posted layout passes run before any position is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        int[] shown = {R.id.pushu_text, R.id.email_hint, R.id.email_register_checkbox_us, R.id.sign_up_button, R.id.login_button};
        for (int id : shown) {
            assertTrue(activity.getResources().getResourceEntryName(id), fullyShownAbove(activity.findViewById(id), decor.getHeight()));
        }
        assertTrue(bottomOf(activity.findViewById(R.id.pushu_text)) <= topOf(activity.findViewById(R.id.email_hint)));

        // The window resizes for the keyboard (adjustResize): its height arrives as a system window inset.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        activity.findViewById(R.id.email_hint).performClick();
        // Integer division: a decor 1782 px tall gives a 594 px keyboard and a bound of 1188 px
        // for the checks below.
        int keyboard = decor.getHeight() / 3;
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 0, 0, keyboard)).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the email field and the two buttons must clear the keyboard; the tagline and the
        // checkbox are not checked here.
        for (int id : new int[] {R.id.email_input, R.id.sign_up_button, R.id.login_button}) {
            assertTrue(activity.getResources().getResourceEntryName(id),
                    fullyShownAbove(activity.findViewById(id), decor.getHeight() - keyboard));
        }
    }

    /**
     * Passes only if the view is shown, has height, has a visible rectangle as tall as the view so
     * nothing clips it vertically, and has its bottom in window coordinates at or above bottom.
     */
    private static boolean fullyShownAbove(View view, int bottom) {
        Rect visible = new Rect();
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(visible)
                && visible.height() == view.getHeight() && bottomOf(view) <= bottom;
    }

    private static int topOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int bottomOf(View view) {
        return topOf(view) + view.getHeight();
    }
}
