/*
 * Checks the path from a frame's SQS queue into the app: a refresh message makes the app fetch the
 * frame again, a repeated delivery is broadcast once, and a message with an unreadable asset id
 * still leaves the queue. One backend and one SQS endpoint are started per class and shared by all
 * three tests. The first test follows the start chain from FrameRefreshedSQSListenerService to
 * SqsMessageService. The other two build an SqsReceiver directly and hand it messages.
 */
package com.rendania.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.rendania.client.R;
import com.rendania.client.SqsMessageService;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.SqsStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * A frame's "refresh" message on its SQS queue reaches the app and the current frame is fetched again.
 * The SQS endpoint setting points the app's queue client at an SQS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRefreshedSQSListenerServiceTest {
    private static BackendStandIn backend;
    private static SqsStandIn sqs;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
        sqs = SqsStandIn.start();
        // The endpoint is set before any test builds a queue client, so clients built during the
        // tests are pointed at it.
        System.setProperty(Config.SQS_ENDPOINT_PROPERTY, sqs.endpoint());
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
        // Cleared so the endpoint does not carry into other test classes run in the same JVM.
        System.clearProperty(Config.SQS_ENDPOINT_PROPERTY);
        sqs.stop();
    }

    @Test
    public void refreshMessageRefetchesFrame() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        Frame kitchen = ann.addFrame("Kitchen");
        // The frame is saved locally first; the refetch later overwrites this record, and the
        // assertions read the name from it.
        ClientData.getInstance().getFrameManager().saveFrame(kitchen, false);
        Context context = ApplicationProvider.getApplicationContext();

        // Robolectric records started services without running them, so each intent is popped and
        // its service is built and started by hand.
        FrameRefreshedSQSListenerService.start(context, kitchen.getId());
        Intent listen = shadowOf((android.app.Application) context).getNextStartedService();
        Robolectric.buildService(FrameRefreshedSQSListenerService.class, listen).create().startCommand(0, 1);
        Intent poll = shadowOf((android.app.Application) context).getNextStartedService();
        assertEquals(SqsMessageService.class.getName(), poll.getComponent().getClassName());
        assertEquals(kitchen.getId().toString(), poll.getStringExtra("EXTRA_STRING_FRAME_ID"));
        ServiceController<SqsMessageService> service = Robolectric.buildService(SqsMessageService.class, poll).create().startCommand(0, 1);

        // The finally block destroys the polling service even when an assertion fails.
        try {
            // The frame posts to its queue after its name changed.
            ann.send("PUT", "/v5/frames/" + kitchen.getId() + ".json", "{\"frame\":{\"name\":\"Kitchen wall\"}}");
            // A second client plays the frame's side and posts to the queue the app polls, which
            // is named from the frame id.
            AmazonSQSClient frameSide = new AmazonSQSClient(new BasicAWSCredentials("frame", "frame"));
            frameSide.setEndpoint(sqs.endpoint());
            String queue = "frame-" + kitchen.getId() + "-client";
            frameSide.sendMessage(sqs.queueUrl(queue), "{\"action\":\"refresh\",\"impressionId\":\"i1\"}");
            // Up to three waits, stopping once the local name matches, so one slow poll cycle does
            // not fail the test.
            for (int i = 0; i < 3 && !"Kitchen wall".equals(ClientData.getInstance().getFrameManager().getFrame(kitchen.getId()).getName()); i++) {
                SignedInUser.waitFor(() -> "Kitchen wall".equals(ClientData.getInstance().getFrameManager().getFrame(kitchen.getId()).getName()));
            }
            assertEquals("Kitchen wall", ClientData.getInstance().getFrameManager().getFrame(kitchen.getId()).getName());
            // An empty queue shows the app deleted the message after handling it.
            assertEquals(0, sqs.size(queue));
        } finally {
            service.destroy();
        }
    }

    /** A message SQS delivers twice is passed on once. */
    @Test
    public void repeatedDeliveryIsBroadcastOnce() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // A one-element array lets the anonymous receiver bump a counter captured from the method.
        int[] refreshes = new int[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter(context.getString(R.string.intent_polling_refresh)));
        SqsMessageService service = Robolectric.buildService(SqsMessageService.class).create().get();
        SqsMessageService.SqsReceiver receiver = service.new SqsReceiver("f1", false);
        // initClient must return non-null before sqsClient and queueUrl are used below.
        assertNotNull(receiver.initClient("f1"));
        receiver.sqsClient.sendMessage(receiver.queueUrl, "{\"action\":\"refresh\"}");
        // One receive, handled twice below, stands for SQS delivering the same message again.
        ReceiveMessageResult delivered = receiver.sqsClient.receiveMessage(new ReceiveMessageRequest(receiver.queueUrl));

        receiver.handleMessages(delivered, "f1");
        receiver.handleMessages(delivered, "f1");
        // LocalBroadcastManager delivers through the main looper, so the looper is idled before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes[0]);
    }

    /** A "displayed" message naming an asset id that is not a UUID is still taken off the queue. */
    @Test
    public void displayedMessageWithUnreadableAssetIdLeavesTheQueue() throws Exception {
        SqsMessageService service = Robolectric.buildService(SqsMessageService.class).create().get();
        SqsMessageService.SqsReceiver receiver = service.new SqsReceiver("f2", false);
        assertNotNull(receiver.initClient("f2"));
        receiver.sqsClient.sendMessage(receiver.queueUrl, "{\"action\":\"displayed\",\"assetIds\":[\"beach.jpg\"]}");

        receiver.handleMessages(receiver.sqsClient.receiveMessage(new ReceiveMessageRequest(receiver.queueUrl)), "f2");
        // The queue is named frame-<id>-client; size zero means the message was deleted even
        // though its asset id is not a UUID.
        assertEquals(0, sqs.size("frame-f2-client"));
    }
}
