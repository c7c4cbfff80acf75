/*
 * Runs the add-frame flow end to end against a backend, a message queue and a simulated frame that
 * answers over Bluetooth. Before each test, Bluetooth permissions are granted, the adapter is on,
 * and a new frame is powered on with serial 4100777, code 4827 and one known network; after each
 * test it is powered off. The helpers chain: chooseFrame taps through to the frame whose code is
 * shown, and sendWifi goes on to send a password and waits until the frame has it. The tests then
 * follow the frame's state, the app's broadcasts and the screens started. Waits poll the main
 * looper, since requests finish on other threads.
 */
package com.rendania.client.ui.add_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.rendania.client.R;
import com.rendania.client.SqsMessageService;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.add_frame.complete.CompleteSetupActivity;
import com.rendania.client.ui.framesetup.views.EditableSpinner;
import com.rendania.client.views.FrameCodeEditText;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.FrameStandIn;
import com.rendania.standin.SqsStandIn;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import unnamed.FrameWifiEntryFragment;
import unnamed.MemberInviteFragment;
import unnamed.WifiFailureFragment;

/**
 * Adding a frame as a new user: power on, the phone finds the frame over Bluetooth, the user picks
 * a network and sends its password. A wrong password ends on the failure sheet once the frame is
 * read again; trying again with the right one brings the frame online, it is registered and setup
 * goes on to naming it. A frame that goes quiet on Bluetooth is seen online through its message
 * queue. A frame registered to another account is reset first.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class AddFrameActivityTest {
    /**
     * Started once for the class; each test signs in its own user on it.
     */
    private static BackendStandIn backend;
    private static SqsStandIn sqs;
    /**
     * One frame per test, powered on in powerOn and off in powerOff; the other-account test swaps
     * it for a second one.
     */
    private FrameStandIn frame;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
        sqs = SqsStandIn.start();
        // Set before any test, next to the API base URL, so both are in place when the app starts.
        System.setProperty(com.rendania.frame.util.Config.SQS_ENDPOINT_PROPERTY, sqs.endpoint());
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
        // Cleared before the queue stops, the reverse of start-up.
        System.clearProperty(com.rendania.frame.util.Config.SQS_ENDPOINT_PROPERTY);
        sqs.stop();
    }

    @Before
    public void powerOn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Scanning and connecting each need their runtime permission, so both are granted before
        // the frame is looked for.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // Uses a random frame id per test so frames from earlier tests do not clash on the
        // backend; the map lists the one network the frame knows and its password.
        frame = new FrameStandIn(UUID.randomUUID(), "4100777", "4827", Map.of("HomeNet", "s3cret"));
        frame.powerOn();
    }

    @After
    public void powerOff() {
        frame.powerOff();
    }

    @Test
    public void aNewUserAddsAFrameAfterAWrongPasswordAndNamesIt() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        // A user without frames is routed to the add-frame start, which is built from that intent.
        StartAddFrameActivity start = Robolectric.buildActivity(StartAddFrameActivity.class, SignedInUser.launch()).setup().get();
        // Recording starts before any frame is added, so the list holds only what setup announces.
        List<String> told = SignedInUser.frameBroadcasts();
        tap(start, row(start, 0));
        Intent addFrame = SignedInUser.nextStarted(start);

        // Sends a wrong password; the frame rejects it and sits in AUTH_FAILED.
        AddFrameActivity first = sendWifi(addFrame, "guess");
        assertEquals("AUTH_FAILED", frame.state());
        // The frame is read again over Bluetooth and says it could not join.
        Fragment entry = shown(first);
        // The failure sheet is a child of the shown fragment, tagged connectionError; it appears
        // only after the frame is read again, which can take seconds.
        waitLong(() -> entry.getChildFragmentManager().findFragmentByTag("connectionError") != null);
        WifiFailureFragment failure = (WifiFailureFragment) entry.getChildFragmentManager().findFragmentByTag("connectionError");
        assertNotNull("the failure sheet", failure);
        assertEquals(first.getString(R.string.wifi_error_tap_to_retry), ((TextView) failure.views.primaryButton).getText().toString());
        tap(first, failure.views.primaryButton);

        // Trying again starts setup over; the right password brings the frame online.
        Intent again = SignedInUser.nextStarted(first);
        // Retry starts a new add-frame screen and finishes the old one, so the second attempt runs
        // in a fresh activity.
        assertTrue(first.isFinishing());
        AddFrameActivity second = sendWifi(again, "s3cret");
        assertEquals("ONLINE", frame.state());
        Intent[] next = new Intent[1];
        // Registration runs in the background; the next screen is started once it is done.
        waitLong(() -> (next[0] = shadowOf(second).getNextStartedActivity()) != null);
        assertEquals(CompleteSetupActivity.class.getName(), next[0].getComponent().getClassName());
        // The frame id handed on is the simulated frame's own id, so the backend record checked
        // next is this frame.
        assertEquals(frame.frameId, next[0].getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID"));
        // The registered frame is announced to the app as changed, not as removed.
        assertEquals(List.of(start.getString(R.string.local_broadcast_frame_changed)), told);
        assertEquals("4100777", ann.get("/v5/frames/" + frame.frameId + ".json").getAsJsonObject("frame").get("hw_serial").getAsString());

        // Not a gift; photos later; then the frame gets its name.
        CompleteSetupActivity setup = Robolectric.buildActivity(CompleteSetupActivity.class, next[0]).setup().get();
        // Row 2 is the option for a frame that is not a gift; its title is checked before the tap.
        View notAGift = row(setup, 2);
        assertEquals(setup.getString(R.string.gift_later_option_3_title),
                ((TextView) notAGift.findViewById(R.id.option_title)).getText().toString());
        tap(setup, notAGift);
        // Each step's view appears only after the previous tap's work has run, so every tap waits
        // for its target to show.
        SignedInUser.waitFor(() -> isShown(setup, R.id.no_thanks_wrapper));
        tap(setup, setup.findViewById(R.id.no_thanks_wrapper));
        SignedInUser.waitFor(() -> isShown(setup, R.id.name_input));
        ((EditText) setup.findViewById(R.id.name_input)).setText("Hallway");
        tap(setup, setup.findViewById(R.id.save_button));
        // Saving the name moves setup on to inviting members, the fragment then on top.
        SignedInUser.waitFor(() -> top(setup) instanceof MemberInviteFragment);
        assertEquals(MemberInviteFragment.class, top(setup).getClass());
        // The backend now holds the name typed, read back with the user's token.
        assertEquals("Hallway", ann.get("/v5/frames/" + frame.frameId + ".json").getAsJsonObject("frame").get("name").getAsString());
    }

    @Test
    public void theFrameOnlineMessageReachesTheAppThroughItsQueue() throws Exception {
        new SignedInUser(backend);
        // Sends the right password from a fresh add-frame screen.
        AddFrameActivity activity = sendWifi(AddFrameActivity.createAddFrameIntent(ApplicationProvider.getApplicationContext()), "s3cret");
        // Once on its network the frame goes quiet on Bluetooth and posts its online message.
        frame.powerOff();
        assertEquals("ONLINE", frame.state());
        AmazonSQSClient frameSide = new AmazonSQSClient(new BasicAWSCredentials("frame", "frame"));
        frameSide.setEndpoint(sqs.endpoint());
        // The test posts on the queue named from the frame id with the suffix -client.
        String queue = "frame-" + frame.frameId + "-client";
        frameSide.sendMessage(sqs.queueUrl(queue), frame.onlineMessage());

        // Android runs the message service the app starts while it waits.
        Intent started = waitForService(activity);
        // Robolectric does not run started services, so the test builds the service from the
        // intent the screen started and gives it one start command.
        ServiceController<SqsMessageService> service = Robolectric.buildService(SqsMessageService.class, started).create().startCommand(0, 1);
        try {
            Intent[] next = new Intent[1];
            waitLong(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertNotNull("the screen navigated", next[0]);
            assertEquals(CompleteSetupActivity.class.getName(), next[0].getComponent().getClassName());
            // The message has been taken off the queue, leaving it empty.
            assertEquals(0, sqs.size(queue));
            assertEquals("4100777", ClientData.getInstance().getFrameManager().getFrame(frame.frameId).getSerial());
        } finally {
            // Destroyed even when an assertion fails, so the service does not outlive the test.
            service.destroy();
        }
    }

    @Test
    public void aFrameOfAnotherAccountIsResetOnceTheUserConfirms() throws Exception {
        // Another user registers a frame on the backend; the simulated frame is rebuilt with that
        // id and serial, so it belongs to that account.
        Frame theirs = new SignedInUser(backend).addFrame("Den");
        frame.powerOff();
        frame = new FrameStandIn(theirs.getId(), theirs.getSerial(), "4827", Map.of("HomeNet", "s3cret"));
        frame.powerOn();
        // A second user signs in and tries to add that frame.
        new SignedInUser(backend);
        chooseFrame(AddFrameActivity.createAddFrameIntent(ApplicationProvider.getApplicationContext()));

        // The app asks before a reset; the positive button confirms.
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Up to three 20 s waits for the frame to receive a command, allowing for a slow machine.
        for (int i = 0; i < 3 && frame.command == null; i++) {
            SignedInUser.waitFor(() -> frame.command != null);
        }
        assertEquals("reset", frame.command);
    }

    @Test
    public void withBluetoothOffItsStepShowsAloneBelowTheTitle() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Turns the adapter off after powerOn has turned it on.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        new SignedInUser(backend);
        AddFrameActivity activity = Robolectric.buildActivity(AddFrameActivity.class, AddFrameActivity.createAddFrameIntent(app)).setup().get();
        SignedInUser.waitFor(() -> isShown(activity, R.id.continue_button));
        tap(activity, activity.findViewById(R.id.continue_button));
        // Lets 50 ms of main looper time pass so the Bluetooth step is laid out before positions
        // are read.
        layOut(activity);

        View step = (View) activity.findViewById(R.id.enable_bluetooth_button).getParent();
        View bar = activity.findViewById(R.id.add_frame_toolbar);
        int[] stepAt = new int[2], barAt = new int[2];
        step.getLocationInWindow(stepAt);
        bar.getLocationInWindow(barAt);
        // The step's top must lie at or below the toolbar's bottom edge.
        assertTrue("below the title", stepAt[1] >= barAt[1] + bar.getHeight());
        assertNotNull("covers the power step", step.getBackground());
    }

    /** Runs setup from the power screen to the frame chosen by the code it shows. */
    private AddFrameActivity chooseFrame(Intent intent) throws Exception {
        AddFrameActivity activity = Robolectric.buildActivity(AddFrameActivity.class, intent).setup().get();
        SignedInUser.waitFor(() -> isShown(activity, R.id.continue_button));
        tap(activity, activity.findViewById(R.id.continue_button));
        // Waits until the code field exists and shows 4827, this frame's code, so submitting picks
        // this frame.
        SignedInUser.waitFor(() -> activity.findViewById(R.id.frame_code) != null
                && "4827".equals(((FrameCodeEditText) activity.findViewById(R.id.frame_code)).getText()));
        tap(activity, activity.findViewById(R.id.submit_button));
        return activity;
    }

    /** Runs setup from the power screen to the password sent to the frame. */
    private AddFrameActivity sendWifi(Intent intent, String password) throws Exception {
        AddFrameActivity activity = chooseFrame(intent);
        SignedInUser.waitFor(() -> shown(activity) instanceof FrameWifiEntryFragment && shown(activity).getView() != null);
        // Cleared before connecting, so the wait below sees only the password sent now.
        frame.wifi = null;
        ((EditableSpinner) activity.findViewById(R.id.ssid_selector)).setSelection("HomeNet");
        ((EditText) activity.findViewById(R.id.mac_address_field)).setText(password);
        tap(activity, activity.findViewById(R.id.connect_button));
        // Returns once the frame has received a network, whether or not it joined.
        waitLong(() -> frame.wifi != null);
        return activity;
    }

    /** A tap as the user makes it: the view is laid out, shown and sized. */
    private static void tap(Activity activity, View view) {
        // Unlike Taps.tap, this clicks the view directly rather than sending touches at its
        // position; it first lets layout run.
        layOut(activity);
        assertTrue("shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(Activity activity) {
        // Advances the main looper clock by 50 ms, running the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row of the options question on top of the activity. */
    private static View row(FragmentActivity activity, int index) {
        layOut(activity);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        RecyclerView options = null;
        for (Fragment f : fragments) {
            // The last options fragment with a view is used, so when several are stacked the
            // question on top wins.
            if (f instanceof AddFrameOptionsFragment && f.getView() != null) {
                options = f.getView().findViewById(R.id.options_rv);
            }
        }
        assertNotNull("an options question is shown", options);
        // getChildAt counts laid-out rows, so the index is a position among the rows shown.
        return options.getChildAt(index);
    }

    private static boolean isShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The fragment added last is taken as the top one; null when there are none.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private static Fragment shown(AddFrameActivity activity) {
        // Looks up the fragment shown in the activity's container by its pinned resource number.
        return activity.getSupportFragmentManager().findFragmentById(2131362305);
    }

    /** The frame is read again over Bluetooth within seconds; allows for a slow machine. */
    private static void waitLong(BooleanSupplier condition) throws InterruptedException {
        boolean[] met = new boolean[1];
        // Up to six 20 s waits; met keeps the last result, so the loop ends as soon as one wait
        // succeeds. It returns without failing, and callers assert afterwards.
        for (int i = 0; i < 6 && !met[0]; i++) {
            SignedInUser.waitFor(() -> met[0] = condition.getAsBoolean());
        }
    }

    private static Intent waitForService(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitLong(() -> {
            // Drains every started service, keeping only the SqsMessageService start; other
            // services' intents are dropped.
            for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                if (SqsMessageService.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        assertNotNull("the message service was started", started[0]);
        return started[0];
    }
}
