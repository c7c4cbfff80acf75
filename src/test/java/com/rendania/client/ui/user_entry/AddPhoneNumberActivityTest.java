package com.rendania.client.ui.user_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.ui.gift.ComposeTaps;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a phone number: the typed number reaches the backend, the texted code verifies it, the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class AddPhoneNumberActivityTest {
    /**
     * Shared by both tests and the static helpers; it lives from startBackend to stopBackend.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        backend.stop();
    }

    @Test
    public void numberIsSentAndVerified() throws Exception {
        AddPhoneNumberActivity activity = openAs("eve@example.com");
        // The screen's callbacks: the number field and the continue button.
        AddPhoneNumberViewModel viewModel = new ViewModelProvider(activity).get(AddPhoneNumberViewModel.class);
        // The assertion below requires this formatted input to go out as +14155550134, with the
        // punctuation gone and the +1 country code added.
        viewModel.updatePhoneNumber("(415) 555-0134");
        viewModel.submitPhoneNumber();
        UserEntryActivityTest.waitFor(() -> viewModel.getCurrentScreen().getValue() == AddPhoneNumberViewModel.Screen.VerifyPhoneNumber);

        // The last outbox entry is the text just sent, shaped "sms:<number>:<code>"; for
        // "sms:+14155550134:123456" the substring after the final colon gives "123456".
        String sms = backend.outbox.get(backend.outbox.size() - 1);
        assertTrue(sms, sms.startsWith("sms:+14155550134:"));
        viewModel.updateVerificationCode(sms.substring(sms.lastIndexOf(':') + 1));
        viewModel.submitVerificationCode();
        // Finishing is polled because verification answers off the main thread; RESULT_OK then
        // shows the screen reported success to its caller.
        UserEntryActivityTest.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void numberFilledInByTheScreenShowsInTheField() throws Exception {
        AddPhoneNumberActivity activity = openAs("fay@example.com");
        // The screen fills an empty field this way with the account's known number.
        new ViewModelProvider(activity).get(AddPhoneNumberViewModel.class).updatePhoneNumber("4155550134");
        // List.of with one element also requires exactly one editable text field on the screen.
        assertEquals(List.of("4155550134"), fieldTexts(activity));
    }

    /** Signs up a new account with this email and opens the add-phone-number screen for it. */
    private static AddPhoneNumberActivity openAs(String email) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        UserEntryActivityTest.pointAt(backend);
        UserEntryActivityTest.signUp(backend, email);
        // The two false arguments are passed to createIntentFor as they stand; the activity is
        // started and resumed by setup().
        return Robolectric.buildActivity(AddPhoneNumberActivity.class,
                AddPhoneNumberActivity.createIntentFor(app, false, false)).setup().get();
    }

    /** The texts of the text fields on the screen. */
    private static List<String> fieldTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Walks every semantics node under the window's decor view; only nodes that carry
        // EditableText are text fields, so labels and buttons are skipped.
        for (SemanticsNode node : ComposeTaps.INSTANCE.nodes(activity.getWindow().getDecorView())) {
            SemanticsConfiguration config = node.getConfig();
            if (config.contains(SemanticsProperties.INSTANCE.getEditableText())) {
                texts.add(config.get(SemanticsProperties.INSTANCE.getEditableText()).getText());
            }
        }
        return texts;
    }
}
