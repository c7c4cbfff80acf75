/*
 * Receives Firebase Cloud Messaging data messages and turns them into system notifications, or,
 * while the app is in the foreground, mostly into local broadcasts and data refreshes. The "pushd"
 * entry is parsed as JSON, and its "type" picks a builder method that fills a NotificationContent
 * with the notification id, channel, tap intent, actions and optional image. showPushNotification
 * then creates the base notification with buildNotificationBuilder and lets the content apply
 * itself on top. Invite notifications carry an accept action run by
 * NotificationActionIntentService, which posts its result under the same id. onNewToken sends a
 * refreshed token to the server for signed-in, authorized users.
 */
package com.rendania.client.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.app.ClientApplication;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.LaunchActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.rendania.client.R;

import unnamed.AssetQuery;
import unnamed.ColorUtils;
import unnamed.AssetCacheKey;
import unnamed.DeviceIdUtil;
import unnamed.ImageItem;
import unnamed.InitTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import unnamed.MainActivityHelper;
import androidx.core.app.NotificationCompat;
import unnamed.RectCropTransformation;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import unnamed.UrlFormatter;
import unnamed.UserAccountRepo;

public class ReceiveNotificationService extends FirebaseMessagingService {
    public final String logTag = getClass().getSimpleName();

    /**
     * Mutable result of the builder methods; applyTo skips fields left null, and channelId starts
     * as the default channel unless buildUrlNotification changes it.
     */
    public static class NotificationContent {
        public final String logTag = getClass().getSimpleName();
        public PendingIntent contentIntent;
        public String assetFileName = null;
        public String channelId = "default_notification_channel";
        public int notificationId;
        public String assetId = null;
        public String imageUrl = null;
        public String text = null;
        public List<NotificationCompat.Action> actions;

        public NotificationContent() {
        }

        /**
         * Static entry point used by showPushNotification; it only forwards to applyTo.
         */
        public static void apply(NotificationContent notificationContent, NotificationCompat.Builder builder, Context context) {
            notificationContent.applyTo(builder, context);
        }

        public final void applyTo(NotificationCompat.Builder builder, Context context) {
            List<NotificationCompat.Action> list = this.actions;
            // Actions are set only by buildInviteNotification, so other notification types get no
            // buttons.
            if (list != null && !list.isEmpty()) {
                for (NotificationCompat.Action action : this.actions) {
                    builder.addAction(action);
                }
            }
            // An image is loaded only with some image key and a text; buildImageNotification sets
            // all of these together, and only when the push has a file name.
            if ((this.assetId != null || this.assetFileName != null) && this.text != null) {
                try {
                    // Glide's get() blocks the calling thread until the bitmap is loaded or fails.
                    Bitmap largeIcon = loadLargeIcon(this.assetId, this.assetFileName, this.imageUrl, context);
                    // The big-picture style replaces the big-text style set in
                    // buildNotificationBuilder, and the text moves into the summary line.
                    builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(this.text).bigPicture(largeIcon).bigLargeIcon(largeIcon));
                    builder.setLargeIcon(largeIcon);
                } catch (InterruptedException | ExecutionException e) {
                    // On failure the notification keeps the big-text style and is still posted,
                    // only without the image.
                    AppLog.warn(this.logTag, "error downloading image: " + e.toString());
                }
            }
            PendingIntent pendingIntent = this.contentIntent;
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
        }

        // Loads the image from the local asset if present, else from the image url, else by file name
        public final Bitmap loadLargeIcon(String assetId, String fileName, String imageUrl, Context context) throws InterruptedException, ExecutionException {
            // The edge is the screen width capped at 450dp. Example: a 1080 px
            // screen at density 2 has a 900 px cap, giving 900. At density 3 the cap is 1350,
            // giving 1080.
            float width = Resources.getSystem().getDisplayMetrics().widthPixels;
            // The cap is computed with the context's display metrics, while the screen width comes
            // from the system resources.
            float maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450.0f, context.getResources().getDisplayMetrics());
            if (width > maxWidth) {
                width = maxWidth;
            }
            int displayWidth = (int) width;
            if (assetId != null) {
                LocalAsset localAsset = null;
                // The asset id is looked up as a one-element list, and at most the first matching
                // local asset is used.
                Map<String, LocalAsset> mapByFileName = AssetQuery.mapByFileName(new ArrayList<String>() {
                    {
                        add(assetId);
                    }
                }, Store.getInstance(context));
                if (!mapByFileName.isEmpty())
                    localAsset = mapByFileName.values().iterator().next();
                // With no matching local asset, loading falls through to the URL, then to the
                // file-name item.
                if (localAsset != null) {
                    AssetCacheKey assetCacheKey = new AssetCacheKey(localAsset, null);
                    RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap().load(assetCacheKey);
                    RequestOptions options = new RequestOptions();
                    // The crop transformation is given the same cache key used to load the asset.
                    request = request.apply(options.transform(new RectCropTransformation(null, assetCacheKey)));
                    return request
                            .submit(displayWidth, displayWidth).get();
                }
            }
            if (imageUrl != null) {
                // The URL is rewritten for a square of the display width, the same size the
                // request asks for.
                return com.bumptech.glide.Glide.with(context).asBitmap().load(Uri.parse(UrlFormatter.sizedUrl(imageUrl, displayWidth, displayWidth)))
                        .submit(displayWidth, displayWidth).get();
            }
            // assetId may be null here when only a file name was given.
            return com.bumptech.glide.Glide.with(context).asBitmap().load(new ImageItem(assetId, fileName))
                    .submit(displayWidth, displayWidth).get();
        }
    }

    /**
     * String.hashCode depends only on the characters, so the same text yields the same id on every
     * run. Example: two pushes with the body "Hi" share one id, and the second replaces the first.
     */
    public static int stableHash(String text) {
        return text.hashCode();
    }
    
    /**
     * A null token maps to one fixed id. Otherwise the "addContributor" prefix keeps the id apart
     * from the hash of the token alone, and the same token always yields the same id.
     */
    public static int notificationIdFor(String inviteToken) {
        if (inviteToken == null) {
            return -1274113670;
        }
        // This id is also put into the accept intent, so NotificationActionIntentService posts its
        // result over the same invite notification.
        return ("addContributor" + inviteToken).hashCode();
    }

    /**
     * A null title becomes the app name. BigTextStyle lets long text expand, and auto-cancel
     * removes the notification when it is tapped.
     */
    public static NotificationCompat.Builder buildNotificationBuilder(Context context, String title, String text, String channelId) {
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setColor(ColorUtils.getColor(context, R.color.text_primary));
    }

    /**
     * Shared by most types: it builds a tap intent to the launch screen, or to a frame when
     * frameId is given, and chooses the notification id.
     */
    public final NotificationContent buildLaunchNotification(JSONObject pushdJson, String type, String text, String frameId, long sentTime, Bundle bundle) {
        String url = PushdModel.optString(pushdJson, "url");
        if (url != null) {
            // A "url" in the payload takes precedence: frameId, bundle and type are ignored and a
            // browser-style notification is built instead.
            return buildUrlNotification(url, pushdJson);
        }
        NotificationContent notificationContent = new NotificationContent();
        Intent launchIntent = frameId == null ? LaunchActivity.createLaunchIntent(this) : LaunchActivity.createFrameIntent(this, frameId);
        String notificationId = PushdModel.optString(pushdJson, "notification_id");
        if (notificationId != null) {
            LaunchActivity.putNotificationId(launchIntent, notificationId);
        }
        // The bundle's entries are copied onto the launch intent; only the "inviteContributorNag"
        // case fills it.
        launchIntent.putExtras(bundle);
        // The id comes from the text when present; showPushNotification never posts without text,
        // so the JSON object's hash is only a fallback.
        if (text == null) {
            notificationContent.notificationId = pushdJson.hashCode();
        } else {
            notificationContent.notificationId = stableHash(text);
        }
        // Using the notification id as request code keeps tap intents of different notifications
        // apart, while a repeat of the same id updates the extras of the existing one.
        notificationContent.contentIntent = PendingIntent.getActivity(this, notificationContent.notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return notificationContent;
    }

    public final NotificationContent buildInviteNotification(JSONObject pushdJson) {
        NotificationContent notificationContent = new NotificationContent();
        String inviteToken = PushdModel.optString(pushdJson.optJSONObject("extras"), "invite_token");
        notificationContent.notificationId = notificationIdFor(inviteToken);
        String notificationId = PushdModel.optString(pushdJson, "notification_id");
        // Without a token the tap just opens the launch screen, there is no accept button, and the
        // id is the fixed value from notificationIdFor.
        Intent launchIntent = LaunchActivity.createLaunchIntent(this);
        if (inviteToken != null) {
            launchIntent = LaunchActivity.createContributorTokenIntent(this, inviteToken);
            Intent acceptInviteIntent = NotificationActionIntentService.createAcceptInviteIntent(this, inviteToken, notificationContent.notificationId, notificationId);
            // The accept button starts NotificationActionIntentService directly, with the
            // notification id as request code, so each invite keeps its own pending intent.
            PendingIntent acceptPendingIntent = PendingIntent.getService(this, notificationContent.notificationId, acceptInviteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ic_check_black_24dp, getString(R.string.invite_accept_action), acceptPendingIntent);
            notificationContent.actions = new ArrayList<>();
            notificationContent.actions.add(action);
        }
        // The pushd notification id and the "addContributor" type are attached to whichever launch
        // intent was chosen.
        AuraActivity.putNotificationExtras(launchIntent, notificationId, "addContributor");
        notificationContent.contentIntent = PendingIntent.getActivity(this, notificationContent.notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return notificationContent;
    }

    public final NotificationContent buildUrlNotification(String url, JSONObject pushdJson) {
        NotificationContent notificationContent = new NotificationContent();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        notificationContent.notificationId = url.hashCode();
        // Request code 0 with FLAG_IMMUTABLE; the VIEW intent opens the URL in whatever app
        // handles it.
        notificationContent.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        String channel = PushdModel.optString(pushdJson, "channel");
        // Only "marketing" and "help" pick another channel; any other or missing value keeps the
        // default channel.
        if (channel != null && channel.equals("marketing")) {
            notificationContent.channelId = "marketing_notification_channel";
        } else if (channel != null && channel.equals("help")) {
            notificationContent.channelId = "help_notification_channel";
        }
        return notificationContent;
    }

    public final NotificationContent buildFrameLaunchNotification(JSONObject pushdJson, String type, String text, long sentTime) {
        // The frame id comes from the extras, and an empty bundle means no extra intent data.
        return buildLaunchNotification(pushdJson, type, text, PushdModel.optString(pushdJson.optJSONObject("extras"), "frame_id"), sentTime, new Bundle());
    }

    public final NotificationContent buildGiftNotification(JSONObject pushdJson, String text, long sentTime) {
        JSONObject extras = pushdJson.optJSONObject("extras");
        String frameId = null;
        if (extras != null) {
            JSONArray frameIds = extras.optJSONArray("frame_ids");
            // Only the first frame id is used; a missing array, an empty array or a JSONException
            // leaves frameId null, so the tap opens the plain launch screen.
            if (frameIds != null && frameIds.length() > 0) {
                try {
                    frameId = frameIds.getString(0);
                } catch (JSONException e) {
                }
            }
        }
        // The type passed on is always "acceptFrameGift", whatever the caller received.
        return buildLaunchNotification(pushdJson, "acceptFrameGift", text, frameId, sentTime, new Bundle());
    }

    public final NotificationContent buildImageNotification(JSONObject pushdJson, String type, String text, long sentTime) {
        JSONObject extras = pushdJson.optJSONObject("extras");
        String frameId = PushdModel.optString(extras, "frame_id");
        String fileName = PushdModel.optString(extras, "file_name");
        String localIdentifier = DeviceIdUtil.stripDeviceId(PushdModel.optString(extras, "asset_local_identifier"), true);
        String imageUrl = PushdModel.optString(extras, "image_url");
        NotificationContent notificationContent = buildLaunchNotification(pushdJson, type, text, frameId, sentTime, new Bundle());
        // Without a file name, none of the image fields are set, and the notification stays
        // text-only even if an image URL was sent.
        if (fileName != null) {
            notificationContent.assetId = localIdentifier;
            notificationContent.assetFileName = fileName;
            notificationContent.imageUrl = imageUrl;
            notificationContent.text = text;
        }
        return notificationContent;
    }

    public final NotificationContent buildFrameNotification(JSONObject pushdJson, String type, String text, long sentTime, Bundle bundle) {
        JSONObject extras = pushdJson.optJSONObject("extras");
        String frameId = PushdModel.optString(extras, "frame_id");
        if (frameId == null) {
            // Without a frame id this is the same as a plain launch notification.
            return buildLaunchNotification(pushdJson, type, text, null, sentTime, bundle);
        }
        Intent frameIntent = LaunchActivity.createFrameIntent(this, frameId);
        // Only the notification id of this content is kept; its tap intent is replaced below.
        NotificationContent notificationContent = buildLaunchNotification(pushdJson, type, text, frameId, sentTime, bundle);
        Intent gotoFrameIntent = MainActivityHelper.gotoFrameIntent(FrameActivity.createIntent(this), UUID.fromString(frameId));
        PendingIntent successPendingIntent = PendingIntent.getActivity(this, gotoFrameIntent.hashCode(), gotoFrameIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The pending intent that opens the frame screen is stored in the frame launch intent, for
        // the launch activity to use.
        LaunchActivity.putSuccessPendingIntent(frameIntent, successPendingIntent);
        notificationContent.contentIntent = PendingIntent.getActivity(this, notificationContent.notificationId, frameIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return notificationContent;
    }

    public final void handleFrameGift(JSONObject pushdJson) {
        String giftFrameId = PushdModel.optString(pushdJson, "gift_frame_id");
        if (giftFrameId != null) {
            // The declined gift frame is removed from the local frame manager.
            ClientData.getInstance().getFrameManager().removeFrame(UUID.fromString(giftFrameId));
        }
    }

    public final void broadcastMessage(Map<String, String> map) {
        String message = map.get("message");
        // Pushes without a "message" entry send no broadcast and trigger no refresh.
        if (message != null) {
            // Both the broadcast action and the extra key come from string resources, so receivers
            // must register with the same resources.
            Intent intent = new Intent(getString(R.string.push_random_cat_facts));
            intent.putExtra(getString(R.string.push_message_text), message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            ClientData.getInstance().refreshUnviewedNotifications(new ClientData.RequestOptions(this));
        }
    }

    public final void broadcastInviteToken(JSONObject pushdJson) {
        String inviteToken = PushdModel.optString(pushdJson.optJSONObject("extras"), "invite_token");
        if (inviteToken != null) {
            Intent intent = new Intent(getString(R.string.intent_invite_token));
            intent.putExtra(getString(R.string.intent_param_invite_token), inviteToken);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    public final void trackPushReceived(final String type, final String notificationId, final boolean isForeground) {
        // Type and notification id may be null when the push had no usable pushd JSON.
        ClientAnalytics.getInstance().track(ClientAnalytics.PUSH_RECIEVED, new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_NOTIFICATION_ID, notificationId);
                put(ClientAnalytics.KEY_NOTIFICATION_TYPE, type);
                put(ClientAnalytics.KEY_IS_FOREGROUND, Boolean.valueOf(isForeground));
            }
        });
    }

    public final void refreshInviteFrame(JSONObject pushdJson) {
        String frameId = PushdModel.optString(pushdJson.optJSONObject("extras"), "frame_id");
        if (frameId != null) {
            ClientData.getInstance().refreshFrame(UUID.fromString(frameId), new ClientData.RequestOptions(this));
        }
    }

    /**
     * Builds and posts the notification for one push. The body is taken from "body", falling back
     * to "message", and posting needs both a body and a recognized pushd type.
     */
    public final void showPushNotification(Map<String, String> map, long sentTime) {
        NotificationContent notificationContent;
        String title = map.get("title");
        String text = map.get("body");
        if (text == null) {
            text = map.get("message");
        }
        String pushd = map.get("pushd");
        try {
            JSONObject pushdJson = null;
            String type = null;
            String notificationId = null;
            // An empty pushd string counts as missing: nothing is parsed, the type stays null and
            // no notification is built.
            if (pushd != null && !pushd.isEmpty()) {
                pushdJson = new JSONObject(pushd);
                type = PushdModel.optString(pushdJson, "type");
                notificationId = PushdModel.optString(pushdJson, "notification_id");
            }
            // Tracking happens before any building, so it is recorded even when nothing is posted
            // later.
            trackPushReceived(type, notificationId, false);
            Bundle bundle = new Bundle();
            if (type != null) {
                switch (type) {
                    case "addContributor":
                        notificationContent = buildInviteNotification(pushdJson);
                        break;
                    case "acceptInvite":
                    // Invite and Wi-Fi events open the frame named in the extras.
                    case "forcedWifiConnected":
                        notificationContent = buildFrameLaunchNotification(pushdJson, type, text, sentTime);
                        break;
                    case "declineInvite":
                    case "declineFrameGift":
                        notificationContent = buildLaunchNotification(pushdJson, type, text, null, sentTime, bundle);
                        break;
                    case "acceptFrameGift":
                        notificationContent = buildGiftNotification(pushdJson, text, sentTime);
                        break;
                    // These types may show a picture; see buildImageNotification.
                    case "contributorManualSelected":
                    case "ownerSawSelected":
                    case "thanks":
                    case "comment":
                        notificationContent = buildImageNotification(pushdJson, type, text, sentTime);
                        break;
                    case "inviteContributorNag":
                        // The frame id and email go in the bundle, while frameId stays null, so
                        // the tap opens the launch screen with these extras.
                        JSONObject extras = pushdJson.optJSONObject("extras");
                        bundle.putString("BUNDLE_EXTRA_STRING_FRAME_ID", PushdModel.optString(extras, "frame_id"));
                        bundle.putString("BUNDLE_EXTRA_STRING_EMAIL", PushdModel.optString(extras, "email"));
                        notificationContent = buildLaunchNotification(pushdJson, type, text, null, sentTime, bundle);
                        break;
                    case "nextPrints":
                        notificationContent = buildFrameNotification(pushdJson, type, text, sentTime, bundle);
                        break;
                    default:
                        notificationContent = buildLaunchNotification(pushdJson, type, text, null, sentTime, bundle);
                        break;
                }
            } else {
                // A push without a type builds no content and shows no notification.
                notificationContent = null;
            }
        } catch (JSONException e) {
            AppLog.warn(this.logTag, "Error parsing push notification JSON");
            // Malformed JSON also means no notification; if parsing failed at the constructor,
            // tracking has not run.
            notificationContent = null;
        }
        // Only the presence of "sound" counts; its value is ignored.
        Uri defaultUri = map.containsKey("sound") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;
        // Without text nothing is posted, even when content was built.
        if (text == null) {
            return;
        }
        if (notificationContent != null) {
            // The channel comes from the content, so URL pushes may go to the marketing or help
            // channel.
            NotificationCompat.Builder builder = buildNotificationBuilder(this, title, text, notificationContent.channelId);
            if (defaultUri != null) {
                // Default sound, vibration and lights.
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            }
            // Applied after the defaults, so an image style or content intent overrides what
            // buildNotificationBuilder set.
            NotificationContent.apply(notificationContent, builder, this);
            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationContent.notificationId, builder.build());
        }
    }

    /**
     * Handles a push while the app is visible. broadcastMessage always runs first, then known
     * types refresh data or broadcast instead of posting a notification. Unknown types fall back
     * to showPushNotification.
     */
    public final void handleForegroundPush(Map<String, String> map, long sentTime) {
        broadcastMessage(map);
        String pushd = map.get("pushd");
        if (pushd != null && !pushd.isEmpty()) {
            try {
                JSONObject pushdJson = new JSONObject(pushd);
                String type = PushdModel.optString(pushdJson, "type");
                if (type != null) {
                    switch (type) {
                        // An invite is broadcast with its token, and no system notification is
                        // shown.
                        case "addContributor":
                            broadcastInviteToken(pushdJson);
                            break;
                        case "acceptInvite":
                        case "declineInvite":
                            refreshInviteFrame(pushdJson);
                            break;
                        case "acceptFrameGift":
                        case "forcedWifiConnected":
                            ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(this));
                            break;
                        case "declineFrameGift":
                            handleFrameGift(pushdJson);
                            break;
                        // "nextPrints" does nothing here beyond the tracking and fetching below.
                        case "nextPrints":
                            break;
                        default:
                            // Returning skips the foreground tracking and the fetch below;
                            // showPushNotification tracks the push with isForeground false
                            // instead.
                            showPushNotification(map, sentTime);
                            return;
                    }
                }
                // A null type skips the switch and is still tracked as a foreground push.
                trackPushReceived(type, PushdModel.optString(pushdJson, "notification_id"), true);
            } catch (JSONException e) {
                AppLog.warn(this.logTag, "Error parsing push notification JSON");
            }
            // The fetch also runs after a JSON error, but never when pushd is missing or empty.
            ClientData.getInstance().fetchNotifications(false, true, new ClientData.RequestOptions(this));
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData() != null) {
            long sentTime = remoteMessage.getSentTime();
            // A zero sent time is replaced by the current time before any handling.
            if (sentTime == 0) {
                AppLog.warn(this.logTag, "sent time of 0");
                sentTime = System.currentTimeMillis();
            }
            // In the foreground the app refreshes its data instead of always posting a notification
            if (ClientApplication.Companion.getAppLifecycle().isInForeground()) {
                handleForegroundPush(remoteMessage.getData(), sentTime);
            } else {
                showPushNotification(remoteMessage.getData(), sentTime);
            }
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String token) {
        super.onNewToken(token);
        UserAccountRepo.Companion companion = UserAccountRepo.Companion;
        // These are the same login and auth checks as in NotificationActionIntentService;
        // otherwise the token is not sent from here.
        if (companion.isLoggedIn() && (companion.hasAuthToken() || InitTask.isAuthenticated(this))) {
            ClientAPI.getInstance().sendInstallation(this, token, null);
        }
    }
}
