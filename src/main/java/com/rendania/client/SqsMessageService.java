/*
 * Runs an Android service that listens for messages meant for one frame on two channels at once:
 * an SQS queue polled over the network and a UDP multicast group on the local network.
 * onStartCommand reads the frame id from the intent that startForFrame builds, stops any running
 * receivers and starts an SqsReceiver and a UdpReceiver on daemon threads. Each receiver parses a
 * message body as JSON into a Broadcast and passes it to routeBroadcast, which turns the action
 * field into an intent sent through LocalBroadcastManager. stopThreads runs on a restart for
 * another frame and from onDestroy; it sets each receiver's stop flag, closes its client or socket
 * and interrupts its thread.
 */
package com.rendania.client;


import com.rendania.client.R;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sqs.AmazonSQSAsyncClient;
import com.amazonaws.services.sqs.model.GetQueueUrlRequest;
import com.amazonaws.services.sqs.model.GetQueueUrlResult;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;
import com.rendania.frame.util.NetworkStatus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.LruCache;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Service responsible for communication via SQS queue with frame
 */
public class SqsMessageService extends Service {

    /** Long-polls the frame's SQS client queue until stopped. */
    public class SqsReceiver implements Runnable {
        /**
         * Frame whose client queue is polled; onStartCommand compares it with the id in a new
         * intent to decide whether a restart is needed.
         */
        public String frameId;
        /**
         * Set by stop() from the service's thread; run() checks it before and after each request
         * and after each failure.
         */
        public boolean stopped;
        /**
         * When true, run() first asks ClientAPI.setupSqs to prepare the frame's queue before the
         * first poll.
         */
        public boolean initOnStart;
        public AmazonSQSAsyncClient sqsClient;
        /**
         * Remembers the ids of the last 50 messages handled, so a message that SQS delivers a
         * second time is not routed twice; once an id is evicted, that message would be routed
         * again.
         */
        public LruCache<String, Boolean> seenMessages;
        /**
         * Current async SQS call, volatile so that shutdownClient on another thread sees it and
         * can cancel a blocked get.
         */
        public volatile Future<?> pendingRequest;
        public String queueUrl;

        /**
         * Builds a stopped-false receiver; the SQS client and queue URL are created later, inside
         * run().
         */
        public SqsReceiver(String frameId, boolean initOnStart) {
            this.frameId = frameId;
            this.initOnStart = initOnStart;
            this.stopped = false;
            this.seenMessages = new LruCache<>(50);
        }

        /**
         * Looks up the URL of the frame's client queue.
         */
        public final void findOrCreateQueue(String queueId) {
            // For queueId "abc" the looked-up name is "frame-abc-client".
            final String queueName = "frame-" + queueId + "-client";
            try {
                this.pendingRequest = sqsClient.getQueueUrlAsync(new GetQueueUrlRequest().withQueueName(queueName));
                // Waits up to 125 s for the lookup; on any caught failure the call is cancelled
                // and queueUrl keeps its earlier value, which initClient then checks.
                final GetQueueUrlResult queueUrlResult = (GetQueueUrlResult) this.pendingRequest.get(125, TimeUnit.SECONDS);
                this.queueUrl = queueUrlResult.getQueueUrl();
            } catch (InterruptedException | ExecutionException | TimeoutException | CancellationException ex) {
                if (this.pendingRequest != null) {
                    this.pendingRequest.cancel(true);
                }

                AppLog.warn(logTag, "findOrCreateQueue caught exception: " + ex.getMessage());
            }
        }

        /**
         * Builds a new SQS client and finds the queue URL, returning when the credentials expire,
         * or null on failure so that run() waits 20 s and tries again.
         */
        public final Date initClient(final String frameId) {
            final CognitoCachingCredentialsProvider cognitoProvider;
            // An endpoint named by the setting (a local one in tests) takes plain credentials and
            // asks for no Cognito identity.
            final String endpointSetting = Config.getSqsEndpointSetting();

            try {

                // A Cognito provider is made only when no endpoint setting is present; a null
                // provider later selects the plain credentials and the never-expiring date.
                cognitoProvider = endpointSetting != null ? null
                        : new CognitoCachingCredentialsProvider(getApplicationContext(), "YOUR_COGNITO_IDENTITY_POOL_ID", region);

                // Credentials are fetched once here; the provider below always returns this fixed
                // set and its refresh does nothing, so new credentials come only from run()
                // rebuilding the whole client before they expire.
                final AWSCredentials providerCreds = cognitoProvider == null
                        ? new BasicAWSCredentials("local", "local") : cognitoProvider.getCredentials();

                final ClientConfiguration clientConfig = new ClientConfiguration();
                // Both connection and socket timeouts are 60 s.
                clientConfig.setConnectionTimeout((int) TimeUnit.SECONDS.toMillis(60));
                clientConfig.setSocketTimeout((int) TimeUnit.SECONDS.toMillis(60));

                AWSCredentialsProvider provider = new AWSCredentialsProvider() {

                    public AWSCredentials getCredentials() {
                        return providerCreds;
                    }

                    public void refresh() {
                    }
                };

                String endpoint = endpointSetting != null ? endpointSetting
                        : String.format("https://sqs.%s.amazonaws.com", region.getName());
                this.sqsClient = new AmazonSQSAsyncClient(provider, clientConfig);
                this.sqsClient.setEndpoint(endpoint);
            } catch (AmazonClientException e) {
                if (e.getCause() != null && e.getCause() instanceof java.net.UnknownHostException) {
                    AppLog.debug(logTag, "Unknown host exception from AWS");
                } else {
                    AppLog.warnThrowable(logTag, "Other SQS init error", e);
                }

                // Releases the client that may have been partly built before returning null.
                shutdownClient();
                return null;
            }

            try {
                findOrCreateQueue(frameId);
            } catch (AmazonClientException e) {
                if (e.getCause() != null && e.getCause() instanceof java.net.UnknownHostException) {
                    AppLog.debug(logTag, "Unknown host exception from AWS");
                } else {
                    AppLog.warnThrowable(logTag, "Other SQS init error", e);
                }

                return null;
            }

            // A null URL here means the lookup timed out or failed inside findOrCreateQueue, which
            // logs but does not rethrow.
            if (this.queueUrl != null) {
                // Plain credentials do not expire.
                Date expires = cognitoProvider == null ? new Date(Long.MAX_VALUE) : cognitoProvider.getSessionCredentialsExpiration();
                AppLog.debug(logTag, "Queue url found - " + this.queueUrl + " credentials expire " + expires);
                return expires;
            } else {
                AppLog.warn(logTag, "Queue url not found after findOrCreateQueue success");
                return null;
            }
        }

        /**
         * Routes each new message in a received batch and then deletes every message that was
         * marked as seen, including ones whose JSON could not be parsed, so malformed messages are
         * not received again.
         */
        public final void handleMessages(ReceiveMessageResult messageResult, String frameId) {
            if (messageResult == null) {
                return;
            }

            List<Message> messages = messageResult.getMessages();
            List<String> receiptHandles = new ArrayList<>();
            List<SqsMessageService.Broadcast> messageBroadcasts = new ArrayList<>();

            for (Message sqsMessage : messages) {
                // Messages whose id is already in the cache are neither routed nor deleted.
                if (seenMessages.get(sqsMessage.getMessageId()) != null) {
                    // duplicate delivery, already handled
                } else {
                    seenMessages.put(sqsMessage.getMessageId(), true);

                    // The receipt handle is kept before parsing, so a body that fails to parse is
                    // still deleted below.
                    receiptHandles.add(sqsMessage.getReceiptHandle());


                    try {
                        messageBroadcasts.add(new SqsMessageService.Broadcast(sqsMessage));
                    } catch (JSONException ex) {
                        AppLog.errorThrowable(logTag, "Error parsing inbound message: " + ex.getMessage() + " discarding: "+ sqsMessage.getBody(), ex);
                        // we eat the bad messages
                    }


                }
            }

            // Orders the batch by the SentTimestamp field, oldest first, e.g. 1700 before 1800; if
            // either payload lacks the field the pair counts as equal.
            Collections.sort(messageBroadcasts, new Comparator<SqsMessageService.Broadcast>() {
                @Override
                public int compare(SqsMessageService.Broadcast broadcast1, SqsMessageService.Broadcast broadcast2) {
                    try {
                        long t1 = broadcast1.payload.getLong("SentTimestamp");
                        long t2 = broadcast2.payload.getLong("SentTimestamp");
                        if (t1 < t2) {
                            return -1;
                        } else if (t1 == t2) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } catch (JSONException ex) {
                    }
                    return 0;
                }
            });


            // Deletion comes only after every broadcast in the batch has been routed, so a message
            // is removed from the queue only once it has been handed on.
            for (SqsMessageService.Broadcast broadcast : messageBroadcasts) {
                routeBroadcast(getApplicationContext(), broadcast, frameId);
            }

            for (String receiptHandle : receiptHandles) {
                // Each delete is a separate blocking call on the shared client, one per kept
                // receipt handle.
                sqsClient.deleteMessage(queueUrl, receiptHandle);
            }
        }

        /**
         * Shuts the client down and cancels any pending call; run() calls it before each rebuild,
         * and stop() calls it so that a poll blocked in get ends at once.
         */
        public final void shutdownClient() {
            if (sqsClient != null) {
                try {
                    sqsClient.shutdown();
                } catch (AmazonClientException ex) {
                    AppLog.warnThrowable(logTag, "Failed to shutdown on SQS error", ex);
                }
            }

            if (this.pendingRequest != null) {
                this.pendingRequest.cancel(true);
            }

        }

        /**
         * Sets the flag before shutting down, so the failure that the cancelled call raises in
         * run() is seen as a stop and the thread returns.
         */
        public void stop() {
            this.stopped = true;
            shutdownClient();
        }

        @Override
        public void run() {
            // A logout response ends the thread; any other API error is logged, and polling starts
            // anyway.
            if (initOnStart) {
                try {
                    ClientAPI.getInstance().setupSqs(this.frameId);
                } catch (APIClient.APIException e) {
                    if (NetworkStatus.isLogoutResponse(e)) {
                        AuraActivity.logout(getApplicationContext());
                        AppLog.error(logTag, "API logged out");
                        return;
                    } else {
                        AppLog.warnThrowable(logTag, "API initSQS error", e);
                    }
                }
            }
            // long poll loop
            ReceiveMessageRequest receiveMessageRequest = null;
            // Expiry time of the current client's credentials, as returned by initClient.
            Date clientDiedAt = null;
            while (!this.stopped) {
                try {
                    // make sure all the connections are still ok
                    if (receiveMessageRequest == null) {
                        shutdownClient();
                        // Retries initClient every 20 s until it succeeds or the receiver is
                        // stopped.
                        while (true) {
                            clientDiedAt = initClient(this.frameId);
                            if (clientDiedAt != null) {
                                break;
                            }

                            if (this.stopped) {
                                return;
                            }
                            Thread.sleep(TimeUnit.SECONDS.toMillis(20));
                        }

                        receiveMessageRequest = new ReceiveMessageRequest();
                        receiveMessageRequest.setQueueUrl(this.queueUrl);
                        // Up to 10 messages per call, with a 20 s long-poll wait on the queue
                        // side.
                        receiveMessageRequest.setMaxNumberOfMessages(10);
                        receiveMessageRequest.setWaitTimeSeconds(20);
                    }


                    // receive up to 10 messages from queue, 20 second long poll
                    try {
                        if (this.stopped) {
                            return;
                        }

                        // The flag is checked on both sides of the call so that a stop arriving
                        // while the request is sent ends the thread before it blocks.
                        this.pendingRequest = sqsClient.receiveMessageAsync(receiveMessageRequest);

                        if (this.stopped) {
                            return;
                        }

                        // The 85 s limit leaves room for the 20 s long-poll wait plus the 60 s
                        // socket timeout set in initClient.
                        ReceiveMessageResult messageResult = (ReceiveMessageResult) this.pendingRequest.get(85, TimeUnit.SECONDS);
                        handleMessages(messageResult, this.frameId);


                        // Credentials expiring in 4 minutes give delta 240000 ms, below the 300000
                        // ms limit, so the client is rebuilt on the next pass; with plain
                        // credentials delta stays huge and no rebuild happens.
                        long delta = clientDiedAt.getTime() - System.currentTimeMillis();
                        if (delta < TimeUnit.MINUTES.toMillis(5)) {
                            AppLog.debug(logTag, "Refreshing credentials");

                            receiveMessageRequest = null;
                        }


                    } catch (AmazonClientException | ExecutionException | TimeoutException | CancellationException ex) {
                        AppLog.warnThrowable(logTag, "SQS request error: " + ex.getMessage(), ex);
                        // we'll wait for messages again

                        if (this.stopped) {
                            return;
                        }

                        // Forces a full rebuild of the client and queue URL on the next pass,
                        // after a 20 s pause.
                        receiveMessageRequest = null;

                        if (this.pendingRequest != null) {
                            this.pendingRequest.cancel(true);
                        }

                        Thread.sleep(TimeUnit.SECONDS.toMillis(20));
                    }
                    // Short pause between successful polls.
                    Thread.sleep(250);

                } catch (InterruptedException ex) {
                    // An interrupt from stopThreads only ends a sleep; the loop then exits through
                    // the stopped checks.
                    AppLog.error(logTag, "interrupted");
                }

            }
        }
    }


    /** Listens for frame messages multicast on the local network. */
    public class UdpReceiver implements Runnable {
        /**
         * Multicast group address and port that frames send to on the local network.
         */
        final static String UDP_SQS_MULTICAST_GROUP = "224.7.7.23";
        final static int UDP_SQS_MULTICAST_PORT = 7723;
        public final String frameId;
        /**
         * Set by stop(); the receive loop checks it after each datagram or receive error.
         */
        public boolean stopped;

        public UdpReceiver(String frameId) {
            this.frameId = frameId;
        }

        /**
         * Volatile so that stop() on another thread sees the socket that run() created and can
         * close it.
         */
        private volatile MulticastSocket socket;

        /**
         * Closing the socket makes the blocking receive throw; that error is ignored, and the loop
         * then sees the flag and ends.
         */
        public void stop() {
            this.stopped = true;
            MulticastSocket s = socket;
            if (s != null) {
                s.close();
            }
        }

        @Override
        public void run() {
            WifiManager.MulticastLock multicastLock = null;


            try {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Android Wi-Fi drops multicast packets unless a MulticastLock is held, so the
                // lock is taken before joining the group and released in the finally block.
                multicastLock = wifi.createMulticastLock("LocalFrameConnector");

                multicastLock.acquire();

                InetAddress group = InetAddress.getByName(UDP_SQS_MULTICAST_GROUP);
                socket = new MulticastSocket(UDP_SQS_MULTICAST_PORT);
                // A timeout of 0 makes receive block until a datagram arrives or the socket is
                // closed.
                socket.setSoTimeout(0);
                socket.setTimeToLive(3);  // access beyond subnet
                // Passing true asks the socket to disable local loopback of multicast packets.
                socket.setLoopbackMode(true);
                socket.setReuseAddress(true);
                socket.setReceiveBufferSize(1024);
                socket.joinGroup(group);

                // Datagrams longer than 1024 bytes are cut to the buffer size, and the cut text
                // then usually fails to parse as JSON.
                byte[] buf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);

                AppLog.warn(logTag, "Waiting for inbound UDP");
                while (!stopped) {
                    try {
                        socket.receive(packet);
                        if (packet.getLength() > 0) {
                            String messageString = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                            AppLog.verbose(logTag, "UDP inbound received: " + messageString);
                            Broadcast message = new Broadcast(messageString);
                            // Only messages that carry a frameId equal to this receiver's frame
                            // are routed; the rest are dropped without logging.
                            if (message.payload != null && message.payload.has("frameId")) {
                                String frameId = message.payload.optString("frameId");
                                if (this.frameId.equals(frameId)) {
                                    routeBroadcast(getApplicationContext(), message, this.frameId);
                                }
                            }
                        }
                    } catch (IOException ioe) {
                        // ignore
                    } catch (JSONException ex) {
                        AppLog.errorThrowable(logTag, "JSON Decode Error: ", ex);
                    }
                }
            } catch (IOException | SecurityException | IllegalArgumentException | IllegalStateException e) {
                AppLog.errorThrowable(logTag, "UDP Error: ", e);
            } finally {
                if (socket != null) {
                    socket.close();
                }
                if (multicastLock != null) {
                    if (multicastLock.isHeld()) {
                        multicastLock.release();
                    }
                }
            }
        }
    }


    /**
     * A parsed inbound message: its action is required, and a body without one throws
     * JSONException, which each receiver catches and logs; objectId is optional and defaults to an
     * empty string; payload keeps the whole JSON object for the notify methods.
     */
    public static class Broadcast {

        public final String logTag =  getClass().getSimpleName();

        public String action;
        public String objectId;
        public JSONObject payload;

        public Broadcast(final Message message) throws JSONException {
            this(message.getBody());
        }

        public Broadcast(String messageBody) throws JSONException {
            final JSONObject json = new JSONObject(messageBody);
            AppLog.verbose(logTag, String.format("Broadcast Payload: %s", json.toString()));
            this.action = json.getString("action");
            this.objectId = json.optString("objectId");
            this.payload = json;
        }
    }

    public final String logTag =  getClass().getSimpleName();

    public SqsReceiver sqsReceiver;
    public Thread sqsThread;
    public UdpReceiver udpReceiver;
    public Thread udpThread;

    /**
     * Region used for the Cognito provider and for the default SQS endpoint.
     */
    public static final Regions region = Regions.US_EAST_1;

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    /**
     * Stopping the receivers here ends their threads when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug(logTag, "shutting down SQS service");
        stopThreads();

    }


    /**
     * A null intent or one without the start action leaves frameId null, so no receivers start and
     * the running ones keep going.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug(logTag, "starting SQS service");

        String frameId = null;
        boolean initOnStart = false;

        if ((intent != null) && ACTION_START_SERVICE_WITH_FRAME_ID.equals(intent.getAction())) {
            frameId = intent.getStringExtra(EXTRA_STRING_FRAME_ID);

            try {
                ClientData data = ClientData.getInstance();
                // A malformed frame id makes UUID.fromString throw IllegalArgumentException, which
                // is logged, and start-up continues with that id.
                Frame frame = frameId == null ? null : data.getFrameManager().getFrame(UUID.fromString(frameId));
                // Shared-album frames and frames with no serial get no message service, and the
                // system is told not to restart it for this intent.
                if (frame != null && (frame.isSharedAlbum() || frame.getSerial() == null)) {
                    return Service.START_NOT_STICKY;
                }


            } catch (IllegalArgumentException e) {
                AppLog.errorThrowable(logTag, "error getting frame", e);
                // fall through
            }

            initOnStart = intent.getBooleanExtra(EXTRA_BOOLEAN_CREATE_QUEUE, false);

            // A live thread for the same frame, or an intent without an id, keeps the current
            // receivers; a different id stops them before new ones start.
            if (sqsThread != null && sqsThread.isAlive()) {
                String currentFrameId = sqsReceiver.frameId;

                if (frameId == null || frameId.equals(currentFrameId)) {
                    AppLog.debug(logTag, "SQS thread already running, no need to restart.");
                    return Service.START_REDELIVER_INTENT;
                } else {
                    stopThreads();
                }
            } else if (frameId == null) {
                AppLog.info(logTag, "Can't start message service without frame id");
                return Service.START_REDELIVER_INTENT;
            }
        }

        if (frameId != null) {
            // Also clears receivers whose thread has already died, e.g. after an uncaught
            // exception.
            stopThreads();
            try {
                sqsReceiver = new SqsReceiver(frameId, initOnStart);
                sqsThread = new Thread(sqsReceiver, "SQSReceiver");
                sqsThread.setDaemon(true);
                // Clearing the field lets the next start see that no thread is alive.
                sqsThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread th, Throwable ex) {
                        AppLog.errorThrowable(logTag, "Background SQS thread halting: " + ex.getMessage(), ex);
                        sqsThread = null;
                    }
                });
                sqsThread.start();
            } catch (Exception ex) {
                AppLog.warnThrowable(logTag, "Error starting inbound sqs thread: " + ex.getMessage(), ex);
            }

            try {
                udpReceiver = new UdpReceiver(frameId);
                udpThread = new Thread(udpReceiver, "UDPReceiver");
                udpThread.setDaemon(true);
                udpThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread th, Throwable ex) {
                        AppLog.errorThrowable(logTag, "Background UDP thread halting: " + ex.getMessage(), ex);
                        udpThread = null;
                    }
                });
                udpThread.start();
            } catch (Exception ex) {
                AppLog.warnThrowable(logTag, "Error starting inbound UDP thread: " + ex.getMessage(), ex);
            }
        }


        // START_REDELIVER_INTENT makes the system deliver the last intent again if it kills and
        // later restarts the service.
        return Service.START_REDELIVER_INTENT;
    }

    private static final String ACTION_START_SERVICE_WITH_FRAME_ID = "ACTION_START_SERVICE_WITH_FRAME_ID";
    private static final String EXTRA_STRING_FRAME_ID = "EXTRA_STRING_FRAME_ID";
    private static final String EXTRA_BOOLEAN_CREATE_QUEUE = "EXTRA_BOOLEAN_CREATE_QUEUE";

    /**
     * Builds the start intent that onStartCommand expects; createQueue becomes the receiver's
     * initOnStart flag.
     */
    public static void startForFrame(final Context context, final String frameId, boolean createQueue) {
        final Intent serviceIntent = new Intent(context, SqsMessageService.class);
        serviceIntent.setAction(ACTION_START_SERVICE_WITH_FRAME_ID);
        serviceIntent.putExtra(EXTRA_STRING_FRAME_ID, frameId);
        serviceIntent.putExtra(EXTRA_BOOLEAN_CREATE_QUEUE, createQueue);
        context.startService(serviceIntent);

    }

    /**
     * Stop flags and socket or client closing come first, then interrupts wake any thread asleep
     * between retries or polls.
     */
    public final void stopThreads() {
        if (sqsReceiver != null) {
            sqsReceiver.stop();
        }

        if (udpReceiver != null) {
            udpReceiver.stop();
        }

        if (sqsThread != null) {
            sqsThread.interrupt();
        }
        if (udpThread != null) {
            udpThread.interrupt();
        }
    }

    /**
     * Stopping the service leads to onDestroy, which stops both receivers.
     */
    public static void stopSqsService(final Context context) {
        context.stopService(new Intent(context, SqsMessageService.class));
    }

    /**
     * Maps a message's action to one local broadcast; any other action is ignored.
     */
    public final void routeBroadcast(Context context,  SqsMessageService.Broadcast message, String frameId) {
        AppLog.verbose(logTag, "broadcastAction: " + message.action);

        switch (message.action) {
            case "displayed":
                notifyDisplayed(context, message, frameId);
                break;

            case "refresh":
                notifyRefresh(context, message, frameId);
                break;

            case "online":
                notifyOnline(context, message);
                break;

            case "face_playlist_created":
                notifyFacePlaylistCreated(context);
                break;

            case "updated_frame":
                notifyUpdatedFrame(context, message);
                break;
        }
    }

    /**
     * Sends a broadcast with no extras, as the message carries no data for it.
     */
    public final void notifyFacePlaylistCreated(Context context) {
        final String facePlaylistCreatedBroadcastName = getString(R.string.intent_polling_face_playlist_created);
        final Intent facePlaylistCreatedBroadcast = new Intent(facePlaylistCreatedBroadcastName);

        LocalBroadcastManager.getInstance(context).sendBroadcast(facePlaylistCreatedBroadcast);
    }

    /**
     * Sends the frame id, the SentTimestamp, and the asset ids when the payload has an assetIds
     * array.
     */
    public final void notifyDisplayed(Context context, SqsMessageService.Broadcast message, String frameId) {
        final String displayedBroadcastName = context.getString(R.string.intent_polling_displayed);
        final Intent displayedBroadcast = new Intent(displayedBroadcastName);

        displayedBroadcast.putExtra(context.getString(R.string.intent_param_frame_id), frameId);

        try {
            List<UUID> assetIds = new ArrayList<>();
            JSONArray assetIdArray = message.payload.optJSONArray("assetIds");

            // A malformed id anywhere in the array skips the whole asset list, but the broadcast
            // is still sent without it.
            if (assetIdArray != null) {
                for (int i = 0; i < assetIdArray.length(); i++) {
                    assetIds.add(UUID.fromString(assetIdArray.getString(i)));
                }

                displayedBroadcast.putExtra(context.getString(R.string.intent_param_asset_ids), new ArrayList<>(assetIds));
            }
        } catch (JSONException | IllegalArgumentException e) {
            AppLog.warnThrowable(logTag, "Error parsing message json", e);
        }

        // optLong gives 0 when SentTimestamp is missing or not a number; the other notify methods
        // do the same.
        displayedBroadcast.putExtra(context.getString(R.string.intent_param_action_timestamp), message.payload.optLong("SentTimestamp"));

        LocalBroadcastManager.getInstance(context).sendBroadcast(displayedBroadcast);
    }

    /**
     * Sends the message's SentTimestamp and connectionId; no frame id is added.
     */
    public final void notifyOnline(Context context, SqsMessageService.Broadcast message) {
        final String onlineBroadcastName = context.getString(R.string.intent_polling_online);
        final Intent onlineBroadcast = new Intent(onlineBroadcastName);

        onlineBroadcast.putExtra(context.getString(R.string.intent_param_action_timestamp), message.payload.optLong("SentTimestamp"));
        onlineBroadcast.putExtra(getString(R.string.intent_param_connection_id), PushdModel.optString(message.payload, "connectionId"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(onlineBroadcast);
    }

    /**
     * Sends the frame id, the impressionId (empty string when absent) and the SentTimestamp.
     */
    public final void notifyRefresh(Context context, SqsMessageService.Broadcast message, String frameId) {
        final String refreshBroadcastName = context.getString(R.string.intent_polling_refresh);
        final Intent refreshBroadcast = new Intent(refreshBroadcastName);

        refreshBroadcast.putExtra(context.getString(R.string.intent_param_frame_id), frameId);
        refreshBroadcast.putExtra(context.getString(R.string.intent_param_impression_id), message.payload.optString("impressionId"));
        refreshBroadcast.putExtra(context.getString(R.string.intent_param_action_timestamp), message.payload.optLong("SentTimestamp"));

        LocalBroadcastManager.getInstance(context).sendBroadcast(refreshBroadcast);
    }


    /**
     * Sends the SentTimestamp and the frame's wifi_network value, an empty string when absent.
     */
    public final void notifyUpdatedFrame(Context context, SqsMessageService.Broadcast message) {
        final String updatedFrameName = context.getString(R.string.intent_polling_updated_frame);
        final Intent updateFrameBroadcast = new Intent(updatedFrameName);

        updateFrameBroadcast.putExtra(context.getString(R.string.intent_param_action_timestamp), message.payload.optLong("SentTimestamp"));
        updateFrameBroadcast.putExtra(context.getString(R.string.intent_param_wifi_network), message.payload.optString("wifi_network"));

        LocalBroadcastManager.getInstance(context).sendBroadcast(updateFrameBroadcast);
    }
}
