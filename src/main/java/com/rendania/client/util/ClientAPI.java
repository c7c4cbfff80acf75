/*
 * Wraps the server's v5 REST endpoints in one shared client, and also sends frame commands as UDP
 * multicast datagrams on the local network. Almost every endpoint method follows the same path:
 * take or create RequestOptions, usually turn on sendAuthHeaders, turn an endpoint path into a URL
 * with the inherited buildUrl, and pack the arguments into a parameter map, sometimes with nested
 * JSONObject or JSONArray values. It then picks an APIClient request class that matches the
 * response shape and executes it. Methods that return a Call hand their result to a callback and
 * give back the Call, or null when the URL cannot be built; a few methods block instead, returning
 * the result or throwing APIException. BaseCallback and its subclasses sit on the callback side
 * and turn logout responses into a logout of the current screen, while frame asset loading chains
 * page requests and carries the merged result forward until no cursor remains.
 */
package com.rendania.client.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.api.model.FilterParam;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.CurrentUser;
import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.Folder;
import com.rendania.client.model.GoogleAccessToken;
import com.rendania.client.model.Installation;
import com.rendania.client.model.InviteSuggestion;
import com.rendania.client.model.Notification;
import com.rendania.client.model.Person;
import com.rendania.client.model.results.AddContributorResult;
import com.rendania.client.model.results.ApplyGiftResult;
import com.rendania.client.model.results.AssetSyncResult;
import com.rendania.client.model.results.CommentsResult;
import com.rendania.client.model.results.CountResult;
import com.rendania.client.model.results.CursorAssetAndSettingListsResult;
import com.rendania.client.model.results.DetectedFacesResult;
import com.rendania.client.model.results.FetchSourceAssetsResult;
import com.rendania.client.model.results.FrameActivitiesResult;
import com.rendania.client.model.results.FrameRegistrationResult;
import com.rendania.client.model.results.GetAllPersonAssetsResult;
import com.rendania.client.model.results.GetFramesResult;
import com.rendania.client.model.results.GetNotificationAssetsResult;
import com.rendania.client.model.results.GetNumUnviewedNotificationsResult;
import com.rendania.client.model.results.GetPersonAssetsResult;
import com.rendania.client.model.results.HelpArticlesResult;
import com.rendania.client.model.results.LogoutResult;
import com.rendania.client.model.results.PlaylistDetailsResult;
import com.rendania.client.model.results.PlaylistExcludedDetailsResult;
import com.rendania.client.model.results.PostFrameResult;
import com.rendania.client.model.results.RetrieveFrameResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.Comment;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.EmptyModel;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.model.Order;
import com.rendania.frame.model.OrderItem;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.SmartAdd;
import com.rendania.frame.model.Source;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;
import com.rendania.frame.util.NetworkStatus;
import com.rendania.frame.util.NetworkStatus.RequestOptions;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import okhttp3.Call;
import unnamed.BleFrameConstants;
import unnamed.PlaylistUtilsKt;
import unnamed.AppPrefs;

/**
 * Extends APIClient so every method can use its request classes, buildUrl and the inherited prefs.
 * A MalformedURLException from buildUrl is caught and logged under logTag in every method here
 * except syncAssets, which turns it into an APIException.
 */
public class ClientAPI extends APIClient {
    /**
     * Created eagerly when the class loads and shared through getInstance.
     */
    public static ClientAPI instance = new ClientAPI();
    
    /**
     * A single worker thread, so queued UDP broadcasts go out one at a time, in the order
     * sendCommand submitted them. The field is typed as ThreadPoolExecutor, so callers only see
     * the plain execute and shutdown methods.
     */
    public static final ThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    /**
     * A shared callback that drops both list results and errors. It is stateless, so one instance
     * can be passed to any number of PushdModel list requests whose outcome does not matter.
     */
    public static final ListCallback<PushdModel> NO_OP_CALLBACK = new ListCallback<PushdModel>() {
        @Override
        public void handle(Frame frame, List<PushdModel> objects) {
        }

        @Override
        public void handleError(APIException error) {
        }
    };

    /**
     * The tag for every log line from this client. getSimpleName resolves against the runtime
     * class, so a subclass instance would log under the subclass name.
     */
    public final String logTag = getClass().getSimpleName();

    /**
     * Creates the command id on the caller's thread and returns it at once, before the datagram is
     * sent, so the caller holds the id while sending happens later on the executor thread. If the
     * executor has been shut down, the id is still returned but nothing is queued or sent.
     * Example: sendCommand(frameId, "next", null) returns a fresh random UUID string and queues
     * one broadcast that carries that same id.
     */
    public static String sendCommand(final String frameId, final String action, final Map<String, Object> payload) {
        final String commandId = UUID.randomUUID().toString();
        if (!executor.isShutdown()) {
            executor.execute(() -> broadcastCommand(commandId, frameId, action, payload));
        }
        return commandId;
    }
    
    /**
     * Builds one flat JSON object: five fixed keys first, then every payload entry written over
     * them, so a payload key such as "action" replaces the fixed value.
     * realtimeImpressionsForMillis is always one minute, 60000 ms. JSON and socket failures are
     * logged and swallowed here, so a call on the executor thread never throws.
     */
    public static void broadcastCommand(final String commandId, final String frameId, final String action, final Map payload) {
        try {
            final JSONObject command = new JSONObject();
            command.put("commandId", commandId);
            command.put("SentTimestamp", System.currentTimeMillis());
            command.put("realtimeImpressionsForMillis", TimeUnit.MINUTES.toMillis(1L));
            command.put("frameId", frameId);
            command.put("action", action);
            if (payload != null) {
                // The raw Map parameter is cast to String-keyed entries, so payload keys must be
                // Strings. With org.json, a null payload value removes the key instead of writing
                // a JSON null.
                for (final Map.Entry<String, Object> stringStringEntry : ((Set<Map.Entry<String, Object>>)payload.entrySet())) {
                    command.put(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }
            // The whole command is serialised once and sent as a single datagram, so it must fit
            // within one UDP packet.
            sendUdpBroadcast(command.toString());
        }
        catch (JSONException e) {
            AppLog.warnThrowable("Command", "JSON Error: ", e);
        }
        catch (IOException e) {
            AppLog.errorThrowable("Command", "IO Error: ", e);
        }
    }
    
    /**
     * Opens a new socket for each message, bound to the same port it sends to. It joins the
     * multicast group, sends one UTF-8 datagram and closes the socket in the finally block, so
     * nothing stays open between commands. An IOException from resolving the group, opening the
     * socket or sending goes to the caller; broadcastCommand logs it.
     */
    public static void sendUdpBroadcast(final String json) throws IOException {
        final InetAddress group = InetAddress.getByName("224.7.7.23");
        final MulticastSocket socket = new MulticastSocket(7723);
        try {
        // Per the MulticastSocket API, true asks that local loopback be disabled, so this device
        // should not receive its own datagram.
        socket.setLoopbackMode(true);
        socket.joinGroup(group);
        // A time-to-live of 3 lets the datagram cross at most three router hops, which keeps it
        // near the local network.
        socket.setTimeToLive(3);
        socket.setBroadcast(true);
        socket.setReuseAddress(true);
        socket.setTrafficClass(16);
        AppLog.debug("Command", "Sending local UDP command: " + json);
        final byte[] data = json.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, group, 7723));
        } finally {
            // Runs even when joinGroup or send throws, so a failed send does not leave the port
            // bound.
            socket.close();
        }
    }
    
    /**
     * Returns whatever the public, non-final instance field holds at the moment of the call, so a
     * reassignment of that field is seen by every later caller.
     */
    public static ClientAPI getInstance() {
        return ClientAPI.instance;
    }

    /**
     * Generic callback that handles the logout case. On receiving
     * an error that is a logout response, it logs the user out;
     * any other error goes to onFailure.
     */
    public static abstract class BaseCallback implements ErrorCallback {
        /**
         * Weak references let a pending request finish without keeping a destroyed screen or
         * context alive. The Context constructor sets at most one of the two references.
         */
        public WeakReference<Context> contextRef;
        /**
         * Left null when the Fragment or Context constructor finds no AuraActivity. handleError
         * checks both the reference and its referent for null before using them.
         */
        public WeakReference<AuraActivity> activityRef;

        /**
         * contextRef is cleared, so a logout response either goes through this activity or, once
         * the activity has been collected, ends in onFinished(false).
         */
        public BaseCallback(AuraActivity activity) {
            activityRef = new WeakReference<>(activity);
            contextRef = null;
        }

        /**
         * The activity is read when the callback is built, not when the error arrives. A fragment
         * not yet attached, or one hosted by a different Activity type, leaves both references
         * null, so a later logout response only reaches onFinished(false).
         */
        public BaseCallback(Fragment fragment) {
            if (fragment.getActivity() != null && fragment.getActivity() instanceof AuraActivity) {
                activityRef = new WeakReference<>((AuraActivity)fragment.getActivity());
            }
            contextRef = null;
        }

        /**
         * Picks the more useful reference. An AuraActivity goes to activityRef so that
         * logoutAndClose can run; any other context, such as an application context, goes to
         * contextRef for the static AuraActivity.logout. A null context leaves both references
         * null.
         */
        public BaseCallback(Context context) {
            if (context == null) {
                contextRef = null;
            } else if (context instanceof AuraActivity) {
                activityRef = new WeakReference<>((AuraActivity)context);
                contextRef = null;
            } else {
                activityRef = null;
                contextRef = new WeakReference<>(context);
            }
        }

        /**
         * Receives every error that is not a logout response. handleError does not log these
         * errors, so each subclass must report or handle them itself.
         */
        public abstract void onFailure(APIException exception);

        /**
         * Hook called after a logout response. It gets true when a logout was started through the
         * activity or the context, and false when both references were gone. The default does
         * nothing.
         */
        public void onFinished(boolean onLogout) {

        }

        /**
         * Checks the activity first, so when both references could be live, logoutAndClose wins
         * over the context path. onFailure is never called for logout responses, so a subclass
         * that only overrides onFailure sees nothing for them.
         */
        @Override
        public void handleError(APIException exception) {
            if (NetworkStatus.isLogoutResponse(exception)) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().logoutAndClose();
                    onFinished(true);
                } else if (contextRef != null && contextRef.get() != null) {
                    AuraActivity.logout(contextRef.get());
                    onFinished(true);
                } else {
                    onFinished(false);
                }
            } else {
                onFailure(exception);
            }
        }
    }

    /**
     * Lets one object serve both list requests and paged requests while keeping the logout-aware
     * error handling inherited from BaseCallback.
     */
    public static abstract class ApiCallback<T> extends BaseCallback implements ListCallback<T>, PageCallback<T> {

        public ApiCallback(final AuraActivity activity) {
            super(activity);
        }

        public ApiCallback(final Fragment fragment) {
            super(fragment);
        }

        public ApiCallback(final Context context) {
            super(context);
        }

        @Override
        public abstract void handle(Frame frame, List<T> list);

        @Override
        public void onPage(Frame frame, List<T> list, boolean hasMore, String nextPageCursor) {
            this.handle(frame, list);
        }
    }

    /**
     * The single-object counterpart of ApiCallback: it adds ObjectCallback's success method on top
     * of the same logout-aware handleError.
     */
    public static abstract class ApiCallback2<T> extends BaseCallback implements ObjectCallback<T> {

        public ApiCallback2(final AuraActivity activity) {
            super(activity);
        }

        public ApiCallback2(final Fragment fragment) {
            super(fragment);
        }

        public ApiCallback2(final Context context) {
            super(context);
        }
    }

    /**
     * Passes null options, which cancelFrameContributor replaces with a fresh RequestOptions. The
     * caller gets no Call back.
     */
    public void cancelFrameContributorAsync(final UUID frameId, final String email, final String phoneNumber, final ListCallback<Frame> callback) {
        this.cancelFrameContributor(frameId, email, phoneNumber, callback, null);
    }
    
    /**
     * Always sends the all=1 query flag for the given playlist, whose id is inserted into the path
     * as passed. Returns the Call so the fetch can be cancelled, or null when the URL cannot be
     * built.
     */
    public Call getPlaylistAssets(final String playlistId, final ListCallback<Asset> callback, final RequestOptions options) {
        RequestOptions requestOptions;
        if (options == null) {
            requestOptions = this.newRequestOptions();
        } else {
            requestOptions = options;
        }
        // The flag is set on the caller's own options object when one is passed in, so options
        // reused across calls come back with sendAuthHeaders turned on.
        requestOptions.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/playlists/%s/assets.json?all=1", playlistId));
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new FrameRequest<>(Asset.class, "assets", callback, requestOptions).execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    /**
     * Names the invitee by email when one is given, otherwise by phone number; with both null,
     * only frame_id is sent. A null callback is replaced by one that discards everything, so the
     * request can run fire-and-forget. Nothing is returned, so the caller cannot cancel it.
     */
    public void cancelFrameContributor(final UUID frameId, final String email, final String phoneNumber, ListCallback<Frame> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        if (callback == null) {
            callback = new ListCallback<Frame>() {
                @Override
                public void handle(final Frame frame, final List<Frame> objects) {
                }
                
                @Override
                public void handleError(final APIException error) {
                }
            };
        }
        try {
            final URL url = this.buildUrl("/v5/frame_contributors/cancel.json");
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("frame_id", frameId.toString());
            if (email != null) {
                parameters.put("email", email);
            }
            else if (phoneNumber != null) {
                parameters.put("phone_number", phoneNumber);
            }
            final ListRequest request = new ListRequest<>(null, parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    
    /**
     * Chooses the lookup in order of precedence. A server id wins; otherwise a local identifier is
     * sent together with the current source; otherwise assertFail is reported and the bare
     * endpoint is used. The cursor is joined with "&" because both lookup branches already start a
     * query. Example: id set and cursor "p2" give "/v5/playlists/details.json?id=<id>&cursor=p2";
     * isLocal with localId "L1" and no cursor gives "?local_identifier=L1&source_id=current".
     */
    public Call getPlaylistDetails(final String localId, final UUID id, boolean isLocal, final String cursor, final ObjectCallback<PlaylistDetailsResult> callback, RequestOptions options) {
        RequestOptions requestOptions;
        if (options == null) {
            requestOptions = this.newRequestOptions();
        } else {
            requestOptions = options;
        }
        requestOptions.sendAuthHeaders = true;
        try {
            final String endpoint = "/v5/playlists/details.json";
            final String withId;
            if (id != null) {
                withId = endpoint + String.format("?id=%s", id.toString());
            } else if (isLocal) {
                // source_id is the literal "current", not a UUID. postPlaylistAction (for
                // folders), getExcludedPlaylistDetails, addPlaylistToFrame and
                // removePlaylistFromFrame send the same value for local playlists.
                withId = endpoint + String.format("?local_identifier=%s&source_id=%s", localId, "current");
            } else {
                AppLog.assertFail("cannot get playlist details, id is null and is not local");
                withId = endpoint;
            }
            final URL url = this.buildUrl((cursor != null) ? (withId + "&cursor=" + cursor) : withId);
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new SingleObjectRequest<>(PlaylistDetailsResult.class, (String)null, callback, requestOptions).execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }

    
    /**
     * The counterpart of reconfigureFrame: the same kind of default logging callback and the same
     * empty POST body, but aimed at cancel_reconfigure. frameId must not be null, because toString
     * is called on it. Nothing is returned.
     */
    public void cancelReconfigureFrame(final UUID frameId, ObjectCallback<Frame> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        if (callback == null) {
            callback = new ObjectCallback<Frame>() {
                @Override
                public void onSuccess(final Frame frame) {
                    AppLog.warn(ClientAPI.this.logTag, "reconfigureFrame success");
                }
                
                @Override
                public void handleError(final APIException error) {
                    AppLog.warnThrowable(ClientAPI.this.logTag, "reconfigureFrame handleError", (Throwable)error);
                }
            };
        }
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s/cancel_reconfigure.json", frameId.toString()));
            final ObjectPostRequest<Frame> request = new ObjectPostRequest<Frame>(Frame.class, (Map<String, Object>)new HashMap(), null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    
    /**
     * Returns the Call for cancellation, or null when the URL cannot be built. With no source id,
     * the plain playlists list is requested.
     */
    public Call getPlaylists(final String sourceId, final ListCallback<Playlist> callback, RequestOptions options) {
        RequestOptions requestOptions;
        if (options == null) {
            requestOptions = this.newRequestOptions();
        } else {
            requestOptions = options;
        }
        requestOptions.sendAuthHeaders = true;
        try {
            final StringBuilder endpoint = new StringBuilder("/v5/playlists.json");
            endpoint.append("?");
            if (sourceId != null) {
                endpoint.append("source_id=").append(sourceId).append("&");
            }
            // Removes the last character: the trailing "&" when a source id was added, or the lone
            // "?" when it was not. Example: sourceId "s1" gives "/v5/playlists.json?source_id=s1";
            // null gives "/v5/playlists.json".
            endpoint.deleteCharAt(endpoint.length() - 1);
            final URL url = this.buildUrl(endpoint.toString());
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new FrameRequest<>(Playlist.class, "playlists", callback, requestOptions).execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    /**
     * Methods that receive null options call this, so each such request gets its own options
     * object instead of sharing one with other requests.
     */
    public final RequestOptions newRequestOptions() {
        return new RequestOptions();
    }

    /**
     * A plain GET with auth headers and no parameters. The articles reach the callback as one
     * HelpArticlesResult, and null is returned only when the URL cannot be built.
     */
    public Call getPopularHelpArticles(final ObjectCallback<HelpArticlesResult> callback, RequestOptions options) {
        RequestOptions requestOptions;
        if (options == null) {
            requestOptions = this.newRequestOptions();
        } else {
            requestOptions = options;
        }
        requestOptions.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl("/v5/support/popular_articles.json");
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new SingleObjectRequest<>(HelpArticlesResult.class, (String)null, callback, requestOptions).execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }

    /**
     * PROTOCOL: Sends a command to the frame telling the frame which asset to show
     * and in which direction to show the asset.
     * @param selectAsset Whether the asset should also be selected.
     */
    public Call goToAsset(final UUID frameId, final String assetId, final UUID impressionId, final String commandId, final boolean selectAsset, final ReplaceMode replaceMode, final ListCallback<Asset> callback) {
        // Delegates with redeliverGift false and null options, so impressionId must not be null
        // here: the delegate calls toString on it when no gift redelivery is asked for.
        return this.goToAssetWithOptions(frameId, assetId, impressionId, commandId, selectAsset, false, replaceMode, callback, null);
    }

    /**
     * PROTOCOL: Sends a command to the frame telling the frame which asset to show
     * and in which direction to show the asset.
     * @param selectAsset Whether the asset should also be selected.
     * @param redeliverGift Whether to ask for the gift to be redelivered instead of sending an impression id.
     */
    public Call goToAssetWithOptions(final UUID frameId, final String assetId, final UUID impressionId, final String commandId, final boolean selectAsset, final boolean redeliverGift, final ReplaceMode replaceMode, ListCallback<Asset> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        // A null callback becomes one that ignores both outcomes. The returned Call is then the
        // caller's only handle on the request.
        if (callback == null) {
            callback = new ListCallback<Asset>() {
                @Override
                public void handle(final Frame frame, final List<Asset> objects) {
                }
                
                @Override
                public void handleError(final APIException error) {
                }
            };
        }
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s/goto.json", frameId.toString()));
            // The POST body always holds asset_id, frame_id, goto_time set to the current time,
            // and swipe_direction. redeliver_gift replaces impression_id rather than being added
            // beside it, so impressionId may be null only when redeliverGift is true. Example:
            // FORWARD with selectAsset true and commandId "c1" sends swipe_direction 1,
            // select_asset true and command_id "c1".
            final Map<String, Object> action = new HashMap<>();
            action.put("asset_id", assetId);
            if (redeliverGift) {
                // Sent as the string "true", while select_asset below is sent as a Boolean.
                action.put("redeliver_gift", "true");
            }
            else {
                action.put("impression_id", impressionId.toString());
            }
            action.put("frame_id", frameId.toString());
            action.put("goto_time", PushdModel.formatDateForJSON(new Date()));
            // replaceMode must not be null, because ReplaceMode.getValue reads its field directly.
            // BACK sends -1, REPLACE 0, FORWARD 1 and UNKNOWN 2.
            action.put("swipe_direction", ReplaceMode.getValue(replaceMode));
            if (commandId != null) {
                action.put("command_id", commandId);
            }
            if (selectAsset) {
                action.put("select_asset", Boolean.valueOf(true));
            }
            final ListRequest request = new ListRequest<>(null, action, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    /**
     * An asynchronous wrapper with null options. confirmFrameContributorSync sends the same
     * request but blocks and returns the frames.
     */
    public void confirmFrameContributor(final String token, final ListCallback<Frame> callback) {
        this.confirmFrameContributorToken(token, callback, null);
    }
    
    /**
     * Posts only the token. Nothing is returned; any frames reach listCallback.
     */
    public void confirmFrameContributorToken(final String token, final ListCallback<Frame> listCallback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl("/v5/frame_contributors/confirm.json");
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("token", token);
            // Unlike cancelFrameContributor, a Frame type and the "frame" key are passed here, so
            // the callback's list is typed as Frame.
            final ListRequest<Frame> request = new ListRequest<>(Frame.class, parameters, "frame", listCallback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }
    
    /**
     * The action string is inserted as a path segment without any check. Example: action "pause"
     * posts to /v5/frames/<id>/pause.json with only command_id in the body. Returns the Call, or
     * null when the URL cannot be built.
     */
    public Call sendFrameCommand(final UUID frameId, final String action, final String commandId, final ObjectCallback<PushdModel> objectCallback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s/%s.json", frameId.toString(), action));
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("command_id", commandId);
            final ObjectPostRequest<PushdModel> request = new ObjectPostRequest<>(PushdModel.class, parameters, null, objectCallback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    /**
     * Sends the same POST as confirmFrameContributorToken, but fetchList returns the frames
     * directly, so the calling thread waits for the response and this belongs on a background
     * thread. An APIException from the request reaches the caller; a bad URL returns null.
     */
    public List<Frame> confirmFrameContributorSync(final String token, RequestOptions options) throws APIException {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl("/v5/frame_contributors/confirm.json");
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("token", token);
            final ListRequest<Frame> request = new ListRequest<>(Frame.class, parameters, "frame", null, options);
            request.setHttpMethod("POST");
            return request.fetchList(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }

    /**
     * Shared by createReaction and removeReaction: the action picks the endpoint segment and type
     * carries the reaction. Example: createReaction("a1", "heart", cb, null) posts type=heart to
     * /v5/activities/a1/create_reaction.json.
     */
    public final Call sendActivityAction(String activityId,
                                 String type,
                                 String action,
                                 ObjectCallback<ActivityModel> callback,
                                 RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/activities/%s/%s.json",
                    activityId, action));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("type", type);
            ObjectPostRequest<ActivityModel> request = new ObjectPostRequest<>(
                    ActivityModel.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Copies the entries one by one. With org.json, putting a null value removes the key, so
     * null-valued entries are left out of the result. JSONException is thrown for values
     * JSONObject rejects, such as NaN or infinite doubles.
     */
    public final JSONObject toJsonObject(Map<String, Object> hashMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String key : hashMap.keySet()) {
            jsonObject.put(key, hashMap.get(key));
        }
        return jsonObject;
    }

    /**
     * Shared by blockPlaylist and unblockPlaylist. A playlist with a server id is named by
     * playlist_id alone. One without is named by its local identifier plus a source, where a
     * Folder always uses "current" and any other playlist uses its own source id. playlist must
     * not be null.
     */
    public final Call postPlaylistAction(String action,
                                       Playlist playlist,
                                       ObjectCallback<Playlist> callback,
                                       RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/playlists/%s.json", action));
            Map<String, Object> parameters = new HashMap<>();
            if (playlist.getId() == null) {
                parameters.put("album_local_identifier", playlist.getLocalIdentifier());
                if (playlist instanceof Folder) {
                    parameters.put("source_id", "current");
                } else {
                    parameters.put("source_id", playlist.getSourceId());
                }
            } else {
                parameters.put("playlist_id", playlist.getId().toString());
            }
            ObjectPostRequest<Playlist> request = new ObjectPostRequest<>(
                    Playlist.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * The target frame travels in the query string, and the POST body is an empty map. Nothing is
     * returned to the caller; the callback gets an EmptyModel on success.
     */
    public void copyActivity(UUID activityId,
                             UUID targetFrameId,
                             ObjectCallback<EmptyModel> callback,
                             RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/activities/%s/copy.json?frame_id=%s",
                    activityId, targetFrameId));
            Map<String, Object> parameters = new HashMap<>();
            ObjectPostRequest<EmptyModel> request = new ObjectPostRequest<>(
                    EmptyModel.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * Synchronously asks the server to set up SQS for the frame.
     */
    public void setupSqs(final String frameId) throws APIException {
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s/setup_sqs.json", frameId));
            final Map<String, Object> parameters = new HashMap<>();
            // Null type, key, callback and options. The list from fetchList is discarded, so only
            // an APIException thrown to the caller signals failure, while a bad URL is only
            // logged.
            final ListRequest<Object> request = new ListRequest<>(null, parameters, null, null, null);
            request.setHttpMethod("POST");
            request.fetchList(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * Posts the text as content. The created Comment goes to the callback, and the Call is
     * returned, or null for a bad URL.
     */
    public Call createComment(String activityId,
                                 String content,
                                 ObjectCallback<Comment> callback,
                                 RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/activities/%s/create_comment.json", activityId));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("content", content);
            ObjectPostRequest<Comment> request = new ObjectPostRequest<>(
                    Comment.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * A network that is still connecting counts as available. Returns false when there is no
     * active network. context must not be null.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Sends analytics_type as a top-level parameter, with no frame or order reference.
     * createFrameGiftWithAnalytics nests the same key inside a frame_gift object together with a
     * frame id.
     */
    public void createFrameGift(String giftType,
                                ObjectCallback<Frame> objectCallback,
                                RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/frame_gifts.json");
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("analytics_type", giftType);
            ObjectPostRequest<Frame> request = new ObjectPostRequest<>(
                    Frame.class, parameters, null, objectCallback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * frameId must not be null, because toString is called on it. A JSONException while building
     * the nested object is logged and no request is sent.
     */
    public void createFrameGiftWithAnalytics(UUID frameId,
                                             String analyticsType,
                                             ObjectCallback<Frame> callback,
                                             RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/frame_gifts.json");
            Map<String, Object> parameters = new HashMap<>();
            JSONObject frameGiftJson = new JSONObject();
            frameGiftJson.put("analytics_type", analyticsType);
            frameGiftJson.put("frame_id", frameId.toString());
            parameters.put("frame_gift", frameGiftJson);
            ObjectPostRequest<Frame> request = new ObjectPostRequest<>(
                    Frame.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        } catch (JSONException e) {
            AppLog.errorThrowable(this.logTag, "Error with JSON", e);
        }
    }

	/**
	 * Unlike most calls here, the fresh options are used without setting sendAuthHeaders. The
	 * request goes out as DELETE through ObjectPostRequest, with a body naming the app package and
	 * two device ids. The LogoutResult goes to the callback; null is returned only for a bad URL.
	 */
	public Call logout(Context context, 
	                      ObjectCallback<LogoutResult> callback) {
        RequestOptions options = this.newRequestOptions();
        try {
            URL url = this.buildUrl("/v5/logout.json");
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("app_identifier", context.getPackageName());
            parameters.put("identifier_for_vendor", Config.getInstance().getClientDeviceId());
            // Resolved by ClientData from the app preferences. sendInstallation sends the value
            // from the same call, so logout and installation name the same device.
            parameters.put("client_device_id",
                    ClientData.getInstance().resolveDeviceId(AppPrefs.getPrefs(context)));
            ObjectPostRequest<LogoutResult> request = new ObjectPostRequest<>(
                    LogoutResult.class, parameters, null, callback, options);
            request.setHttpMethod("DELETE");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

	/**
	 * Builds frame_gift from the order item and adds gift_message only when it is non-null. The
	 * selected asset's local identifier goes beside frame_gift, not inside it, and is also left
	 * out when null. orderItemId must not be null.
	 */
	public void createFrameGiftWithMessage(UUID orderItemId,
                                               String giftMessage,
                                               String selectedAssetLocalIdentifier,
                                               String analyticsType,
                                               ObjectCallback<Frame> objectCallback,
                                               RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/frame_gifts.json");
            Map<String, Object> parameters = new HashMap<>();
            JSONObject frameGiftObject = new JSONObject();
            frameGiftObject.put("analytics_type", analyticsType);
            frameGiftObject.put("order_item_id", orderItemId.toString());
            if (giftMessage != null) {
                frameGiftObject.put("gift_message", giftMessage);
            }
            parameters.put("frame_gift", frameGiftObject);
            if (selectedAssetLocalIdentifier != null) {
                parameters.put("selected_asset_local_identifier", selectedAssetLocalIdentifier);
            }
            ObjectPostRequest<Frame> request = new ObjectPostRequest<>(
                    Frame.class, parameters, null, objectCallback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        } catch (JSONException e) {
            AppLog.errorThrowable(this.logTag, "Error with JSON", e);
        }
    }

    /**
     * Sends the current time as as_of_date and exclude_activity as Boolean true. The count comes
     * back as a CountResult, and the Call is returned, or null for a bad URL.
     */
    public Call markAllNotificationsAsViewed(ObjectCallback<CountResult> callback,
                                                RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/notifications/mark_all_as_viewed.json");
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("as_of_date", PushdModel.formatDateForJSON(new Date()));
            parameters.put("exclude_activity", true);
            ObjectPostRequest<CountResult> request = new ObjectPostRequest<>(
                    CountResult.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Fetches the Firebase messaging token first, then calls sendInstallation from the completion
     * listener. The application context is captured, so the listener does not hold an Activity
     * while it waits. On failure, or when the token is null, the installation is still sent, just
     * without device_token.
     */
    public void registerInstallation(Context context, ObjectCallback<Installation> callback) {
        Context finalcontext = context.getApplicationContext();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    AppLog.warn(ClientAPI.this.logTag,
                            "failure getting firebase instance token: " + task.getException());
                    ClientAPI.this.sendInstallation(finalcontext, null, callback);
                } else {
                    String token = task.getResult();
                    if (token == null) {
                        AppLog.assertFail("failure getting firebase instance token: null result");
                        ClientAPI.this.sendInstallation(finalcontext, null, callback);
                    } else {
                        ClientAPI.this.sendInstallation(finalcontext, token, callback);
                    }
                }
            }
        });
    }

    /**
     * Same shape as markAllNotificationsAsViewed, but scoped to one frame. frameId is put into the
     * map as a UUID object, not as a string.
     */
    public Call markFrameActivityNotificationsAsViewed(UUID frameId,
                                                          ObjectCallback<CountResult> callback,
                                                          RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/notifications/mark_all_frame_activity_notifications_as_viewed.json");
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("as_of_date", PushdModel.formatDateForJSON(new Date()));
            parameters.put("frame_id", frameId);
            ObjectPostRequest<CountResult> request = new ObjectPostRequest<>(
                    CountResult.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Prefers the Bluetooth adapter's name. It falls back to Build fields when there is no
     * adapter, no name, or no Bluetooth permission.
     */
    public final String getDeviceName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                if (adapter.getName() != null) {
                    return adapter.getName();
                }
            } catch (SecurityException ex) {
                // We lack the BLUETOOTH permission, which is okay.
            }
        }
        // Example: manufacturer "Acme" with model "Acme X1" gives "Acme X1", while model "X1"
        // gives "Acme X1". The prefix test is case-sensitive, so "acme X1" would become "Acme acme
        // X1".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * Builds one installation object from package info, Build fields, the time zone, notification
     * settings and the locale, and sends it with PUT to installations/create. Nothing is returned;
     * the result reaches the callback.
     */
    public void sendInstallation(Context context,
                                 String pushNotificationToken,
                                 ObjectCallback<Installation> callback) {
        final ObjectCallback<Installation> finalCallback;
        // A null callback becomes one that does nothing, so callers such as registerInstallation
        // can pass null straight through.
        if (callback == null) {
            finalCallback = new ObjectCallback<Installation>() {
                @Override
                public void onSuccess(Installation object) {
                    // Do nothing
                }

                @Override
                public void handleError(APIException error) {
                    // Do nothing
                }
            };
        } else {
            finalCallback = callback;
        }

        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;

        // Stays null when the package lookup fails; the app_version line below checks for that
        // case.
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        try {
            JSONObject installationJson = new JSONObject();
            // Example: versionName "3.1" and versionCode 310 give "3.1 (310)". A failed lookup
            // gives "unknown".
            installationJson.put("app_version",
                    pInfo == null ? "unknown" : pInfo.versionName + " (" + pInfo.versionCode + ")");
            installationJson.put("app_identifier", context.getPackageName());
            installationJson.put("device_type", "android");
            installationJson.put("device_model", Build.PRODUCT);
            // Left out when no push token could be obtained; see registerInstallation.
            if (pushNotificationToken != null) {
                installationJson.put("device_token", pushNotificationToken);
            }
            installationJson.put("device_name", this.getDeviceName());
            installationJson.put("android_version", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            installationJson.put("time_zone", TimeZone.getDefault().getID());
            installationJson.put("last_app_open", PushdModel.formatDateForJSON(new Date()));
            
            installationJson.put("identifier_for_vendor",
                    com.rendania.frame.util.Config.getInstance().getClientDeviceId());
            installationJson.put("client_device_id",
                    ClientData.getInstance().resolveDeviceId(AppPrefs.getPrefs(context)));

            // Reports whether notifications are currently allowed for this app, independently of
            // whether a push token exists.
            installationJson.put("enabled_push_notifications",
                    NotificationManagerCompat.from(context).areNotificationsEnabled());

            // Only the first, preferred locale is sent, as a BCP 47 tag such as "en-US". The key
            // is skipped when the list is empty.
            LocaleListCompat localeList = ConfigurationCompat.getLocales(context.getResources().getConfiguration());
            if (localeList != null && !localeList.isEmpty())
                 installationJson.put("locale", localeList.get(0).toLanguageTag());

            Map<String, Object> parameters = new HashMap<>();
            parameters.put("installation", installationJson);
            URL url = this.buildUrl("/v5/installations/create.json");
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            ObjectPostRequest<Installation> request = new ObjectPostRequest<>(
                    Installation.class, parameters, null, finalCallback, options);
            request.setHttpMethod("PUT");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        } catch (JSONException e) {
            AppLog.errorThrowable(this.logTag, "Error building installation: ", e);
        }
    }

    /**
     * Accepts null options and a null callback. Null options are replaced with fresh ones, and a
     * null callback with one that only logs errors. exclude_frame is sent as Boolean true.
     */
    public Call markNotificationAsOpened(final String id,
                                            final ObjectCallback<Notification> callback,
                                            final RequestOptions options) {
        RequestOptions realOptions;
        if (options == null) {
            realOptions = this.newRequestOptions();
        } else {
            realOptions = options;
        }

        final ObjectCallback<Notification> finalCallback;
        if (callback == null) {
            finalCallback = new ObjectCallback<Notification>() {
                @Override
                public void onSuccess(Notification object) {
                    // Do nothing
                }

                @Override
                public void handleError(APIException error) {
                    AppLog.warnThrowable(ClientAPI.this.logTag, "markNotificationAsOpened handleError", error);
                }
            };
        } else {
            finalCallback = callback;
        }

        realOptions.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/notifications/%s/mark_as_opened.json", id));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("exclude_frame", true);
            ObjectPostRequest<Notification> request = new ObjectPostRequest<>(Notification.class, parameters, null, finalCallback, realOptions);
            request.setHttpMethod("POST");
            return request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }

    /**
     * Fills the nested frame object only with the fields that are present. A null or empty title
     * or description is left out, and so is a representative asset without a server id; with none
     * of them set, an empty frame object is posted. Nothing is returned.
     */
    public void createSharedAlbum(String title, String description, DisplayableAsset destinationRepresentativeAsset, ObjectCallback<PostFrameResult> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/frames/create_shared_album.json");
            Map<String, Object> parameters = new HashMap<>();
            JSONObject sharedAlbumObject = new JSONObject();
            if (title != null && !title.isEmpty()) {
                sharedAlbumObject.put("name", title);
            }
            if (description != null && !description.isEmpty()) {
                sharedAlbumObject.put("description", description);
            }
            if (destinationRepresentativeAsset != null && destinationRepresentativeAsset.getAssetId() != null) {
                sharedAlbumObject.put("representative_asset_id", destinationRepresentativeAsset.getAssetId());
            }
            parameters.put("frame", sharedAlbumObject);
            ObjectPostRequest<PostFrameResult> request = new ObjectPostRequest<>(
                    PostFrameResult.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        } catch (JSONException e) {
            AppLog.errorThrowable(this.logTag, "Error formatting shared album frame for registration: ", e);
        }
    }

    /**
     * Fire-and-forget: an empty body, a callback that ignores both success and error, and no Call
     * returned, so the caller never sees the outcome.
     */
    public void neverPromptForAppReview() {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/account/never_prompt_for_app_review.json");
            ObjectCallback<EmptyModel> emptyCallback = new ObjectCallback<EmptyModel>() {
                @Override
                public void onSuccess(EmptyModel object) {
                }

                @Override
                public void handleError(APIException error) {
                }
            };
            ObjectPostRequest<EmptyModel> request =
                    new ObjectPostRequest<>(EmptyModel.class,
                            new HashMap<>(), null, emptyCallback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * Does not set sendAuthHeaders, so the options are used as given or as newRequestOptions
     * creates them. removeSource behaves the same way.
     */
    public void deactivateSource(UUID sourceId, 
                                 ListCallback<Source> callback, 
                                 RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            final URL url = this.buildUrl(String.format("/v5/sources/%s/deactivate.json", sourceId));
            final ListRequest<Source> request = new ListRequest<>(Source.class, new HashMap<>(), null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * Empty POST body. A null callback becomes one that logs success and failure under the tag
     * returned by getLogTag. frameId must not be null.
     */
    public void reconfigureFrame(UUID frameId, ObjectCallback<Frame> objectCallback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        ObjectCallback<Frame> callback;
        if (objectCallback == null) {
            callback = new ObjectCallback<Frame>() {
                @Override
                public void onSuccess(final Frame frame) {
                    AppLog.warn(getLogTag(ClientAPI.this), "reconfigureFrame success");
                }
                
                @Override
                public void handleError(final APIException error) {
                    AppLog.warnThrowable(getLogTag(ClientAPI.this), "reconfigureFrame handleError", (Throwable)error);
                }
            };
        } else {
            callback = objectCallback;
        }
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s/reconfigure.json", frameId.toString()));
            final ObjectPostRequest<Frame> request = new ObjectPostRequest<Frame>(Frame.class, (Map)new HashMap(), null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * Fresh options with auth, and only the token in the body. Unlike cancelFrameContributor, the
     * callback is passed on as given, with no default put in its place.
     */
    public void cancelContributorToken(String token, ListCallback<Frame> callback) {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/frame_contributors/cancel_token.json");
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("token", token);
            ListRequest<Frame> request = new ListRequest<>(
                    null, parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * PROTOCOL: Adds the given email to the Mailchimp list.
     */
    public void addEmailToMailchimp(final String email, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        // Always this internal callback, so the caller gets no result back; errors are only
        // logged.
        final ObjectCallback<EmptyModel> callback = new ObjectCallback<EmptyModel>() {
            @Override
            public void onSuccess(final EmptyModel result) {
            }
            
            @Override
            public void handleError(final APIException error) {
                AppLog.warn(ClientAPI.this.logTag, "error adding email to mailchimp: " + error);
            }
        };
        try {
            final URL url = this.buildUrl("/v5/account/add_email_to_mailchimp.json");
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("email", email);
            final ObjectPostRequest<EmptyModel> request = new ObjectPostRequest<EmptyModel>(EmptyModel.class, (Map)parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * DELETE with an empty map as the body. The path has no .json suffix, the same as in
     * deleteFrameGift.
     */
    public void deleteActivity(UUID activityId, ObjectCallback<EmptyModel> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/activities/%s", activityId));
            final ObjectPostRequest<EmptyModel> request = new ObjectPostRequest<EmptyModel>(EmptyModel.class, (Map)new HashMap(), null, callback, options);
            request.setHttpMethod("DELETE");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }

    }
    
    /**
     * Splits the fields between a nested frame object and the top level. Id, serial, name, Wi-Fi
     * network, orientation and colours go into frame, while forced_wifi, skip_gift_delivery,
     * apply_frame_gift_id and apply_rma go beside it. apply_rma is always sent; forced_wifi is
     * sent only when a network is named.
     */
    public void registerFrame(final BleFrameConstants.FrameInfo frameInfo, final String wifiNetwork, final boolean forcedWifi, final boolean registeringRma, final boolean skipGiftDelivery, final UUID applyFrameGiftId, ObjectCallback<PostFrameResult> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl("/v5/frames.json");
            final Map<String, Object> parameters = new HashMap<>();
            final JSONObject frameJson = new JSONObject();
            frameJson.put("id", frameInfo.frameId.toString());
            if (frameInfo.frameSerial != null) {
                frameJson.put("hw_serial", frameInfo.frameSerial);
            }
            if (frameInfo.frameName != null) {
                frameJson.put("name", frameInfo.frameName);
            }
            if (wifiNetwork != null) {
                frameJson.put("wifi_network", wifiNetwork);
                parameters.put("forced_wifi", forcedWifi);
            }
            if (skipGiftDelivery) {
                parameters.put("skip_gift_delivery", true);
            }
            if (applyFrameGiftId != null) {
                // Put as a UUID object, not as a string.
                parameters.put("apply_frame_gift_id", applyFrameGiftId);
            }
            // Maps the nullable Boolean to three codes: portrait true gives 2, false gives 0, and
            // null gives -1.
            frameJson.put("orientation", (frameInfo.portrait != null) ? (frameInfo.portrait ? 2 : 0) : -1);
            frameJson.put("matting_color", frameInfo.mattingColor);
            frameJson.put("trim_color", frameInfo.trimColor);
            parameters.put("frame", frameJson);
            parameters.put("apply_rma", registeringRma);
            final ObjectPostRequest<PostFrameResult> request = new ObjectPostRequest<PostFrameResult>(PostFrameResult.class, (Map)parameters, null, callback, options);
            request.setHttpMethod("POST");
            
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
        catch (JSONException e) {
            AppLog.errorThrowable(this.logTag, "Error formatting frame for registration: ", (Throwable)e);
        }
    }

    /**
     * DELETE with an empty map. The callback gets an EmptyModel on success, and nothing is
     * returned.
     */
    public void deleteFrameGift(String frameGiftId, ObjectCallback<EmptyModel> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/frame_gifts/%s", frameGiftId));
            final ObjectPostRequest<EmptyModel> request = new ObjectPostRequest<EmptyModel>(EmptyModel.class, (Map)new HashMap(), null, callback, options);
            request.setHttpMethod("DELETE");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }

    }
    
    /**
     * No Wi-Fi network, no gift skipping, no applied gift and null options; only the RMA flag
     * varies.
     */
    public void registerFrameWithDefaults(final BleFrameConstants.FrameInfo frameInfo, final boolean registeringRma, final ObjectCallback<PostFrameResult> callback) {
        this.registerFrame(frameInfo, null, false, registeringRma, false, null, callback, null);
    }
    
    /**
     * A frame already held by this account (the user is a member) needs no registration: its
     * current record is read back as the result of the setup.
     */
    public void connectExistingFrame(final UUID frameId, final ObjectCallback<PostFrameResult> callback) {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s.json", frameId.toString()));
            // No HTTP method is set and no parameters are sent. The frame record is parsed as a
            // PostFrameResult, the same type that registerFrame's callback receives, so one
            // callback can serve both paths.
            final SingleObjectRequest<PostFrameResult> request = new SingleObjectRequest<PostFrameResult>(PostFrameResult.class, (String)null, callback, options);
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * Empty POST body. The reply is parsed as a PostFrameResult, matching registerFrame.
     */
    public void deliverGift(final UUID frameId, final ObjectCallback<PostFrameResult> callback) {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s/deliver_gift.json", frameId.toString()));
            final Map<String, Object> parameters = new HashMap<>();
            AppLog.error(this.logTag, "Posting: " + url.toString());
            final ObjectPostRequest<PostFrameResult> request = new ObjectPostRequest<PostFrameResult>(PostFrameResult.class, (Map)parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * Removes an asset from the frame. Setting hidePlaylists to true also hides it from its playlist.
     */
    public void removeAssetFromFrame(DisplayableAsset asset,
                                     String frameId,
                                     boolean hidePlaylists,
                                     ListCallback<String> callback,
                                     RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/frames/" + frameId + "/remove_asset.json");
            // The identifying keys from assetToParams sit at the top level here, while
            // removeAssetsFromFrame sends them as an assets array. hide_from_playlist is the
            // string "true", and it is left out, not sent as false, when hidePlaylists is off.
            Map<String, Object> parameters = assetToParams(asset);
            if (hidePlaylists) {
                parameters.put("hide_from_playlist", "true");
            }
            ListRequest<String> request = new ListRequest<>(
                null, parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }
    
    /**
     * Has the same body shape as selectSharedAlbum, with shared_album_id only, but aims at the
     * remove endpoint. Nothing is returned.
     */
    public void removeSharedAlbum(final String frameId, final String shareAlbumId, final ListCallback<EmptyModel> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s/remove_shared_album.json", frameId));
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("shared_album_id", shareAlbumId);
            final ListRequest<EmptyModel> request = new ListRequest<EmptyModel>(null, (Map)parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }
    
    /**
     * Turns each asset into one JSON object via assetToParams and toJsonObject and collects them
     * in an assets array; an empty collection sends an empty array. Returns null when either the
     * URL or the JSON conversion fails.
     */
    public Call removeAssetsFromFrame(final Collection<DisplayableAsset> assets, final String frameId, final boolean hidePlaylists, final ListCallback<String> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl("/v5/frames/" + frameId + "/remove_asset.json");
            final Map<String, Object> parameters = new HashMap<>();
            final JSONArray paramAssets = new JSONArray();
            for (final DisplayableAsset asset : assets) {
                final Map<String, Object> dAsset = assetToParams(asset);
                paramAssets.put(toJsonObject(dAsset));
            }
            parameters.put("assets", paramAssets);
            if (hidePlaylists) {
                parameters.put("hide_from_playlist", "true");
            }
            final ListRequest<Object> request = new ListRequest<Object>(null, (Map)parameters, null, (ListCallback)callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
        catch (JSONException e) {
            AppLog.errorThrowable(this.logTag, "Error making JSON", (Throwable)e);
        }
        return null;
    }
    
    /**
     * Synchronous: returns the parsed page or throws APIException, and returns null only for a bad
     * URL. Does not set sendAuthHeaders.
     */
    public FetchSourceAssetsResult getSourceAssets(final String sourceId, final String cursor, RequestOptions options, final String... fields) throws APIException {
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            final StringBuilder eb = new StringBuilder();
            eb.append(String.format("/v5/sources/%s/assets.json", sourceId));
            if (cursor != null) {
                eb.append("?cursor=");
                eb.append(cursor);
            }
            // Each field adds a "fields[]=" pair followed by "&", and the final "&" is then
            // removed. Example: cursor "c9" with fields "id" and "url" gives
            // "?cursor=c9&fields[]=id&fields[]=url"; with no cursor and no fields, the bare path
            // is used.
            if (fields != null && fields.length > 0) {
                if (cursor == null) {
                    eb.append("?");
                }
                else {
                    eb.append("&");
                }
                for (final String field : fields) {
                    eb.append("fields[]=");
                    eb.append(field);
                    eb.append("&");
                }
                eb.deleteCharAt(eb.length() - 1);
            }
            final URL url = this.buildUrl(eb.toString());
            return new SingleObjectRequest<>(FetchSourceAssetsResult.class, (String)null, null, options).fetch(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    /**
     * Posts the comment id to the activity's remove_comment endpoint. The callback receives an
     * ActivityModel, and null is returned only for a bad URL.
     */
    public Call removeComment(final String activityId, final String commentId, final ObjectCallback<ActivityModel> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/activities/%s/remove_comment.json", activityId));
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("comment_id", commentId);
            final ObjectPostRequest<ActivityModel> request = new ObjectPostRequest<ActivityModel>(ActivityModel.class, (Map)parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    /**
     * A GET with no auth flag set. The list reaches the callback typed as Source.
     */
    public Call getSources(ListCallback<Source> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            final URL url = this.buildUrl("/v5/sources.json");
            return new FrameRequest<>(Source.class, "sources", callback, options).execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    /**
     * Both ids must be non-null, because toString is called on each. The callback gets a Frame,
     * and nothing is returned.
     */
    public void removeFrameContributor(final UUID userId, final UUID frameId, final ObjectCallback<Frame> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl("/v5/frame_contributors/remove.json");
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("user_id", userId.toString());
            parameters.put("frame_id", frameId.toString());
            final ObjectPostRequest<Frame> request = new ObjectPostRequest<Frame>(Frame.class, (Map)parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * Requests a password reset email for the given email
     */
    public Call requestPasswordReset(final String email, final ApiCallback<String> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl("/v5/account/password_reset.json");
            final Map<String, Object> authData = new HashMap<>();
            authData.put("email", email);
            // The callback parameter is typed as ApiCallback, so a logout response is routed
            // through BaseCallback.handleError.
            final ListRequest<String> request = new ListRequest<>(null, authData, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }

    /**
     * Makes the same three-way choice as addPlaylistToFrame. A server id is used first; otherwise
     * a user-managed or Google Photos playlist is named by its local identifier with source
     * "current"; otherwise assertFail is reported and only keep_assets is sent. keep_assets is the
     * string "true" or "false".
     */
    public Call removePlaylistFromFrame(UUID frameId,
                                           Playlist playlist,
                                           boolean keepAssets,
                                           ObjectCallback<EmptyModel> callback,
                                           RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frames/%s/remove_playlist.json", frameId));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("keep_assets", Boolean.toString(keepAssets));
            if (playlist.getId() != null) {
                parameters.put("playlist_id", playlist.getId().toString());
            } else if (PlaylistUtilsKt.isManagedByUser(playlist) || PlaylistUtilsKt.isGooglePhotos(playlist)) {
                parameters.put("album_local_identifier", playlist.getLocalIdentifier());
                parameters.put("source_id", "current");
            } else {
                AppLog.assertFail("cannot remove playlist, id is null and is not local");
            }
            ObjectPostRequest<EmptyModel> request = new ObjectPostRequest<>(
                    EmptyModel.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * When present, the cursor is the only query parameter, so the first page is requested with no
     * query at all. activityId must not be null.
     */
    public Call getComments(UUID activityId,
                               String cursor,
                               ObjectCallback<CommentsResult> callback,
                               RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final String commentsUrl = String.format("/v5/activities/%s/comments.json", activityId.toString());
            URL url = this.buildUrl((cursor != null) ? (commentsUrl + "?cursor=" + cursor) : commentsUrl);
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new SingleObjectRequest<>(CommentsResult.class, (String) null, callback, options).execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

	/**
	 * Sends the reaction as type to the remove_reaction endpoint through sendActivityAction.
	 */
	public Call removeReaction(String activityId,
                                  String reaction,
                                  ObjectCallback<ActivityModel> callback,
                                  RequestOptions options) {
        return this.sendActivityAction(activityId, reaction, "remove_reaction", callback, options);
    }

    
    /**
     * No auth flag is set. When present, the cursor is the only query parameter.
     */
    public Call getAllPersonAssets(String cursor, ObjectCallback<GetAllPersonAssetsResult> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }

        try {
            URL url = this.buildUrl((cursor != null) ? ("/v5/people/all_assets.json?cursor=" + cursor) : "/v5/people/all_assets.json");
            SingleObjectRequest<GetAllPersonAssetsResult> request = new SingleObjectRequest<>(
                    GetAllPersonAssetsResult.class, (String) null, callback, options);
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * The same pattern as deactivateSource, but on the remove endpoint. The callback receives
     * Source items, and nothing is returned.
     */
    public void removeSource(final UUID sourceId, final ListCallback<Source> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            final URL url = this.buildUrl(String.format("/v5/sources/%s/remove.json", sourceId));
            final ListRequest<Source> request = new ListRequest<Source>(Source.class, (Map)new HashMap(), null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }
    
    /**
     * FrameRequest is given a null key, unlike the other list fetches here. The local identifier
     * goes into the query as passed.
     */
    public Call getAssetForLocalIdentifier(String localIdentifier, ListCallback<Asset> callback) {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/assets/asset_for_local_identifier.json?local_identifier=%s", localIdentifier));
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new FrameRequest<>(Asset.class, null, callback, options).execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    /**
     * Always asks for sound by sending with_sound "true". The callback ignores the outcome, so the
     * returned Call is the caller's only handle on the request.
     */
    public Call replayFrameVideo(UUID frameId, String commandId) {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        ObjectCallback<PushdModel> callback = new ObjectCallback<PushdModel>() {
            @Override
            public void onSuccess(final PushdModel result) {
            }
            
            @Override
            public void handleError(final APIException error) {
            }
        };
        try {
            URL url = this.buildUrl(String.format("/v5/frames/%s/replay_video.json", frameId.toString()));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("command_id", commandId);
            parameters.put("with_sound", "true");
            ObjectPostRequest<PushdModel> request = new ObjectPostRequest<>(
                    PushdModel.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }
    
    /**
     * Blocks and returns the matched assets. The identifiers travel as a list in the POST body,
     * while the URL keeps an empty "?". A bad URL returns null; request failures throw
     * APIException.
     */
    public List<Asset> getAssetsForLocalIdentifiers(List<String> localIdentifiers) throws APIException {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/assets/assets_for_local_identifiers.json?");
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("local_identifiers", localIdentifiers);
            ListRequest<Asset> request = new ListRequest<>(Asset.class, parameters, "assets", null, options);
            request.setHttpMethod("POST");
            return request.fetchList(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }
    
    public void resendEmailVerification(final ObjectCallback<User> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        ObjectCallback<User> ocallback;
        // A null callback becomes one that only logs errors, so the request still runs without a
        // caller-side handler.
        if (callback == null) {
            ocallback = new ObjectCallback<User>() {
                @Override
                public void onSuccess(final User result) {
                }
                
                @Override
                public void handleError(final APIException exception) {
                    AppLog.warn(ClientAPI.this.logTag, "resendEmailVerification handleError: " + exception);
                }
            };
        } else {
            ocallback = callback;
        }
        try {
            final URL url = this.buildUrl("/v5/account/resend_verification_email.json");
            final ObjectPostRequest<User> request = new ObjectPostRequest<User>(User.class, (Map)new HashMap(), null, ocallback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * No auth flag is set. personId must not be null, because toString is called on it.
     */
    public Call getPersonAssets(UUID personId,
                                   ObjectCallback<GetPersonAssetsResult> callback,
                                   RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            URL url = this.buildUrl(String.format("/v5/people/%s/assets.json", personId.toString()));
            SingleObjectRequest<GetPersonAssetsResult> request = new SingleObjectRequest<>(
                    GetPersonAssetsResult.class, (String) null, callback, options);
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * DELETE to the frame path with no auth flag set. The results are typed as Frame, and nothing
     * is returned.
     */
    public void deleteFrame(final String frameId, final ListCallback<Frame> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s.json", frameId));
            final ListRequest<Frame> request = new ListRequest<Frame>(Frame.class, (Map)new HashMap(), null, callback, options);
            request.setHttpMethod("DELETE");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * Nothing is returned, so the caller cannot cancel this fetch.
     */
    public void getBlockedPlaylists(ListCallback<Playlist> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/playlists/blocked.json");
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            FrameRequest<Playlist> request = new FrameRequest<>(Playlist.class, "playlists", callback, options);
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }
    
    /**
     * The contributor token rides in the query string as given. The frame comes back as a
     * RetrieveFrameResult.
     */
    public Call retrieveFrame(String contributorToken, ObjectCallback<RetrieveFrameResult> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final String endPoint = ("/v5/frame_contributors/retrieve_frame.json" + "?token=" + contributorToken);
            final URL url = this.buildUrl(endPoint);
            final SingleObjectRequest<RetrieveFrameResult> request = new SingleObjectRequest<RetrieveFrameResult>(RetrieveFrameResult.class, (String)null, callback, options);
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    public void getCurrentUser(final ObjectCallback<User> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl("/v5/account/current.json");
            // The request parses a CurrentUser under the "result" key, while the caller supplies
            // an ObjectCallback<User>. The raw cast bridges the two type parameters, so the
            // callback is handed whatever that request produces.
            final SingleObjectRequest<CurrentUser> request = new SingleObjectRequest<CurrentUser>(CurrentUser.class, "result", (ObjectCallback)callback, options);
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * A null date is sent as JSONObject.NULL, so the key is present with a JSON null instead of
     * being dropped. A non-null Date is put in as the Date object itself, not through
     * formatDateForJSON as the other dates here are.
     */
    public Call scheduleClaimCodeEmail(UUID giftId, Date claimCodeEmailDate, ObjectCallback<EmptyModel> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frame_gifts/%s/schedule_claim_code_email.json", giftId.toString()));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("send_claim_code_reminder_after", claimCodeEmailDate == null ? JSONObject.NULL : claimCodeEmailDate);
            ObjectPostRequest<EmptyModel> request = new ObjectPostRequest<>(
                    EmptyModel.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Builds the keys that the frame endpoints use to name one asset. A server asset id wins;
     * otherwise the local identifier is sent. Example: a local asset with no owner and a prefs
     * user "u7" gives {asset_local_identifier: <identifier>, user_id: "u7"}, while an asset with
     * id "a1" and an owner gives {user_id: <owner>, asset_id: "a1"}.
     */
    public final Map<String, Object> assetToParams(DisplayableAsset dAsset) {
        Map<String, Object> asset = new HashMap<>();
        if (dAsset.getOwnerId() != null) {
            asset.put("user_id", dAsset.getOwnerId().toString());
        }
        if (dAsset.getAssetId() != null) {
            asset.put("asset_id", dAsset.getAssetId());
        } else {
            asset.put("asset_local_identifier", dAsset.getIdentifier());
            // The prefs fallback applies only to local assets, so an asset with a server id and no
            // owner gets no user_id.
            if (!asset.containsKey("user_id") && prefs.getUserId() != null) {
                asset.put("user_id", prefs.getUserId());
            }
        }
        return asset;
    }

    /**
     * Selects a variety of assets for the frame
     */
    public Call selectAssets(Collection<DisplayableAsset> assets,
                                String frameId,
                                ListCallback<String> callback,
                                RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/frames/" + frameId + "/select_asset.json");
            Map<String, Object> parameters = new HashMap<>();
            // Uses the same encoding as removeAssetsFromFrame: one JSON object per asset in an
            // assets array. Returns null when either the URL or the JSON conversion fails.
            JSONArray jsonAssets = new JSONArray();
            for (DisplayableAsset asset : assets) {
                Map<String, Object> paramAsset = assetToParams(asset);
                jsonAssets.put(toJsonObject(paramAsset));
            }
            parameters.put("assets", jsonAssets);
            ListRequest<String> request = new ListRequest<>(
                null, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        } catch (JSONException e) {
            AppLog.errorThrowable(this.logTag, "Error making JSON", e);
        }
        return null;
    }

    /**
     * Posts shared_album_id to the frame's select endpoint. Nothing is returned.
     */
    public void selectSharedAlbum(final String frameId, final String sharedAlbumId, final ListCallback<EmptyModel> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s/select_shared_album.json", frameId));
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("shared_album_id", sharedAlbumId);
            final ListRequest<EmptyModel> request = new ListRequest<EmptyModel>(null, (Map)parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }
    
    public Call getExcludedPlaylistDetails(final String idOrModifierIdentifier, final boolean isLocal, final ObjectCallback<PlaylistExcludedDetailsResult> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            // The endpoint already ends in "?", so each branch appends a bare parameter list.
            // Example: isLocal with "L1" gives
            // "/v5/playlists/excluded.json?local_identifier=L1&source_id=current"; otherwise the
            // result is "/v5/playlists/excluded.json?id=<value>".
            final String endpoint = "/v5/playlists/excluded.json?";
            String fullEndPoint;
            if (isLocal) {
                fullEndPoint = ( endpoint + String.format("local_identifier=%s&source_id=%s", idOrModifierIdentifier, "current"));
            } else {
                fullEndPoint = endpoint + String.format("id=%s", idOrModifierIdentifier);
            }
            final URL url = this.buildUrl(fullEndPoint);
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new SingleObjectRequest<PlaylistExcludedDetailsResult>(PlaylistExcludedDetailsResult.class, (String)null, callback, options).execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }

    /**
     * Sends the reaction as type to the create_reaction endpoint through sendActivityAction.
     */
    public Call createReaction(String activityId,
                                  String reaction,
                                  ObjectCallback<ActivityModel> callback,
                                  RequestOptions options) {
        return this.sendActivityAction(activityId, reaction, "create_reaction", callback, options);
    }

    
    public Call getFrameActivities(final UUID frameId, final String cursor, final ObjectCallback<FrameActivitiesResult> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            // Asks for ten activities per page, with the same eligible_promo value that getFrames
            // sends. A cursor is appended after "&" to request the following page.
            final String endpoint = String.format("/v5/frames/%s/activities.json?eligible_promo=%s&limit=10", frameId.toString(), "2022-12-14");
            final URL url = this.buildUrl((cursor != null) ? (endpoint + "&cursor=" + cursor) : endpoint);
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new SingleObjectRequest<FrameActivitiesResult>(FrameActivitiesResult.class, (String)null, callback, options).execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }
    
    /**
     * Although only one Call is returned, this loads every page through getAllFrameAssets, with no
     * user filter.
     */
    public Call getCursorAssets(UUID frameId, ObjectCallback<CursorAssetAndSettingListsResult> callback, RequestOptions options) {
        return this.getAllFrameAssets(frameId, null, callback, options);
    }
    
    /**
     * Posts to the unblock endpoint through postPlaylistAction.
     */
    public Call unblockPlaylist(Playlist playlist, ObjectCallback<Playlist> callback, RequestOptions options) {
        return this.postPlaylistAction("unblock", playlist, callback, options);
    }

    /**
     * Prefer the use of getAllFrameAssets to get all assets. This will return
     * a single page.
     */
    public Call getFrameAssetsPage(UUID frameId, String filterUserId, FilterParam filterParam, String cursor, ObjectCallback<CursorAssetAndSettingListsResult> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            String endpoint = String.format("/v5/frames/%s/assets.json", frameId.toString());

            String url;
            // Long cursors are sent in a POST body instead of the query string
            if (cursor != null && cursor.length() > 500) {
                // Beyond 500 characters the cursor goes into the POST body, together with any user
                // filter, and no limit is sent. Example: a 501-character cursor with user "u1"
                // posts {cursor, user_id: "u1"} to the bare assets path.
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("cursor", cursor);
                if (filterUserId != null && !filterUserId.isEmpty()) {
                    parameters.put("user_id", filterUserId);
                }
                URL apiUrl = this.buildUrl(endpoint);
                AppLog.error(this.logTag, "Fetching: " + apiUrl.toString());
                ObjectPostRequest<CursorAssetAndSettingListsResult> request = new ObjectPostRequest<>(
                        CursorAssetAndSettingListsResult.class, parameters, null, callback, options);
                request.setHttpMethod("POST");
                return request.execute(apiUrl);
            }

            // An empty cursor counts as no cursor. The first page asks for limit=100, while later
            // pages send only the cursor. Example: a null cursor with filter "u1" gives
            // "?limit=100&user_id=u1", and cursor "abc" gives "?cursor=abc&user_id=u1".
            if ((cursor != null) && !cursor.isEmpty()) {
                url = endpoint + String.format("?cursor=%s", cursor);
            } else {
                url = endpoint + "?limit=100";
            }
            if (filterUserId != null && !filterUserId.isEmpty()) {
                url += String.format("&user_id=%s", filterUserId);
            }
            URL apiUrl = this.buildUrl(url);
            AppLog.error(this.logTag, "Fetching: " + apiUrl.toString());
            return new SingleObjectRequest<>(CursorAssetAndSettingListsResult.class, (String)null, callback, options).execute(apiUrl);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * A PUT of delivered_at as JSON null on the gift record. JSONObject.NULL keeps the key in the
     * body, where a plain null would drop it.
     */
    public void markGiftUndelivered(String frameGiftId, ObjectCallback<Frame> objectCallback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frame_gifts/%s.json", frameGiftId));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("delivered_at", JSONObject.NULL);

            ObjectPostRequest<Frame> request = new ObjectPostRequest<>(
                    Frame.class, parameters, null, objectCallback, options);
            request.setHttpMethod("PUT");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * Lets the error handler of fetchAllFrameAssets reach the pages loaded before the failure. The
     * underlying error is passed to the APIException constructor.
     */
    public static class FrameAssetsAPIException extends APIException {
        /**
         * Null when the very first page fails, because the chain starts with no previous result.
         */
        public CursorAssetAndSettingListsResult partialResult;

        public FrameAssetsAPIException(APIException prior, CursorAssetAndSettingListsResult partialResult) {
            super(prior);
            this.partialResult = partialResult;
        }

        public CursorAssetAndSettingListsResult getPartialResult() {
            return this.partialResult;
        }
    }

    /**
     * Starts the chain with no previous result, so the first page is requested without a cursor.
     */
    public Call getAllFrameAssets(UUID frameId, String filterUserId, ObjectCallback<CursorAssetAndSettingListsResult> callback, RequestOptions options) {
        return this.fetchAllFrameAssets(frameId, filterUserId, null, callback, options);
    }

    /**
     * Names the asset by its server id, or else by local identifier plus source id. taken_at is
     * left out when the date's time is 0, the epoch, so a zero date sends at most the granularity.
     * takenAtDate must not be null.
     */
    public Call updateTakenAtDate(DisplayableAsset dAsset,
                                     Date takenAtDate,
                                     Asset.TakenAtGranularity granularity,
                                     ObjectCallback<Asset> objectCallback,
                                     RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/assets/update_taken_at_date.json");
            Map<String, Object> parameters = new HashMap<>();
            if (dAsset.getAssetId() != null) {
                parameters.put("id", dAsset.getAssetId());
            } else {
                parameters.put("local_identifier", dAsset.getIdentifier());
                parameters.put("source_id", dAsset.getSourceId());
            }
            if (takenAtDate.getTime() != 0) {
                parameters.put("taken_at", PushdModel.formatDateForJSON(takenAtDate));
            }
            if (granularity != null) {
                parameters.put("taken_at_granularity", granularity.toString());
            }

            ObjectPostRequest<Asset> request = new ObjectPostRequest<>(
                    Asset.class, parameters, null, objectCallback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Fetches every page of frame assets, prepending earlier pages, and reports
     * the combined result once the last page is loaded.
     */
    public Call fetchAllFrameAssets(UUID frameId, String filterUserId, CursorAssetAndSettingListsResult previousResult, ObjectCallback<CursorAssetAndSettingListsResult> callback, RequestOptions options) {
        // Records the start time and a fresh page counter here. The private overload carries both
        // through every page, so the final analytics event covers the whole chain.
        return this.fetchAllFrameAssets(frameId, filterUserId, previousResult, callback, options, System.currentTimeMillis(), new AtomicInteger(0));
    }

    /**
     * Each call requests the page after previousResult's cursor, with the filter fixed to
     * FilterParam.all. The next page is requested only from the previous page's success, so pages
     * load strictly one after another.
     */
    private Call fetchAllFrameAssets(UUID frameId, String filterUserId, CursorAssetAndSettingListsResult previousResult, ObjectCallback<CursorAssetAndSettingListsResult> callback, RequestOptions options, final long startTime, final AtomicInteger count) {
        String cursor = null;
        if (previousResult != null) {
            cursor = previousResult.getNextPageCursor();
        }
        return this.getFrameAssetsPage(frameId, filterUserId, FilterParam.all, cursor, (ObjectCallback<CursorAssetAndSettingListsResult>)new ObjectCallback<CursorAssetAndSettingListsResult>() {
            @Override
            public void onSuccess(final CursorAssetAndSettingListsResult result) {
                // compiledResult is the same object as result. prepend changes it to hold the
                // earlier pages in front, so result.getAssetList below also counts every page.
                // Example: pages of 100, 100 and 40 assets end as one result of 240 with a page
                // count of 3.
                final CursorAssetAndSettingListsResult compiledResult = result;
                if (previousResult != null) {
                    compiledResult.prepend(previousResult);
                }
                count.addAndGet(1);
                // A null or empty next cursor ends the chain. Only then are analytics sent and the
                // callback called, exactly once per chain.
                if (compiledResult.getNextPageCursor() != null && !compiledResult.getNextPageCursor().isEmpty()) {
                    // Only the first page's Call is returned to the caller. Later pages run on
                    // calls that are not handed back.
                    ClientAPI.this.fetchAllFrameAssets(frameId, filterUserId, compiledResult, callback, options, startTime, count);
                }
                else {
                    // An anonymous HashMap subclass with an instance initializer fills the event
                    // properties; it keeps a reference to this enclosing callback.
                    ClientAnalytics.getInstance().track(ClientAnalytics.FRAME_ASSET_LOAD_TIME, new HashMap<String, Object>() {
                        {
                            this.put(ClientAnalytics.KEY_STRING_FRAME_ID, frameId);
                            this.put(ClientAnalytics.KEY_INT_ASSET_COUNT, result.getAssetList().size());
                            this.put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS, System.currentTimeMillis() - startTime);
                            this.put(ClientAnalytics.KEY_PAGE_COUNT, count.get());
                        }
                    });
                    callback.onSuccess(compiledResult);
                }
            }
            
            @Override
            public void handleError(final APIException error) {
                // A failure on any page ends the chain. The error carries previousResult, which
                // holds the pages merged so far and excludes the failed page.
                callback.handleError(new FrameAssetsAPIException(error, previousResult));
            }
        }, options);
    }

    /**
     * A PUT of a batch to assets/batch_update, with a null callback replaced by one that logs.
     * Returns null for a bad URL. syncAssets sends to the same endpoint but blocks and returns an
     * AssetSyncResult.
     */
    public Call updateAssets(JSONArray assets,
                                ListCallback<String> callback,
                                RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        if (callback == null) {
            callback = new ListCallback<String>() {
                @Override
                public void handle(Frame frame, List<String> objects) {
                    AppLog.debug(ClientAPI.this.logTag, "updateAssets success");
                }

                @Override
                public void handleError(APIException error) {
                    AppLog.warn(ClientAPI.this.logTag, "updateAssets failure - " + error);
                }
            };
        }
        try {
            URL url = this.buildUrl("/v5/assets/batch_update.json");
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("assets", assets);
            ListRequest<String> request = new ListRequest<>(
                null, parameters, "ids", callback, options);
            request.setHttpMethod("PUT");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
        return null;
    }

    /**
     * A GET of the frame's gift and RMA status, with the hardware serial in the query. frameId
     * must not be null. Nothing is returned.
     */
    public void getRegistrationStatus(UUID frameId, String hwSerial, ObjectCallback<FrameRegistrationResult> objectCallback)
    {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frames/%s/registration_gift_and_rma_status.json?hw_serial=%s", frameId.toString(), hwSerial));
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            SingleObjectRequest<FrameRegistrationResult> request = new SingleObjectRequest<>(
                    FrameRegistrationResult.class, (String) null, objectCallback, options);
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * The blocking variant of updateAssets. A bad URL is first turned into an APIException; the
     * outer catch of Throwable then rethrows everything through sneakyThrow, so any exception,
     * checked or not, leaves unchanged.
     */
    public AssetSyncResult syncAssets(JSONArray assets, RequestOptions options) throws APIException {
        try {
            if (options == null) {
                options = this.newRequestOptions();
            }
            options.sendAuthHeaders = true;
            try {
                URL url = this.buildUrl("/v5/assets/batch_update.json");
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("assets", assets);
                SyncPostRequest<AssetSyncResult> request = new SyncPostRequest<>(
                        AssetSyncResult.class, parameters, options);
                request.setHttpMethod("PUT");
                return request.executeSync(url);
            } catch (MalformedURLException e) {
                throw new APIException("Error with API URL", e);
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself throws, so this throw statement is never reached; it only
            // satisfies the compiler's flow analysis.
            throw sneakyThrow(thrown);
        }
    }

    public Call getFrames(ObjectCallback<GetFramesResult> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        // Asks for the current print set, recent assets and shared albums of each frame, plus the
        // same eligible_promo value that getFrameActivities sends.
        final String endpointsAppend = "?include_current_print_set=true&include_recent_assets=true&include_shared_albums=true&eligible_promo=" + "2022-12-14";
        try {
            URL url = this.buildUrl("/v5/frames.json" + endpointsAppend);
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            SingleObjectRequest<GetFramesResult> request = new SingleObjectRequest<>(
                    GetFramesResult.class, (String) null, callback, options);
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Blocks until the server answers and discards the reply. An APIException reaches the caller,
     * while a bad URL is only logged. The albums array is sent together with the resolved device
     * id, the scan time and verified "true".
     */
    public void replaceAlbums(JSONArray albums,
                              SharedPreferences preferences,
                              RequestOptions options) throws APIException {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/albums/replace.json");
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("albums", albums);
            parameters.put("device_id", ClientData.getInstance().resolveDeviceId(preferences));
            parameters.put("scanned_at", PushdModel.formatDateForJSON(new Date()));
            parameters.put("verified", "true");
            ListRequest<Object> request = new ListRequest<>(
                    null, parameters, null, null, options);
            request.setHttpMethod("POST");
            request.fetchList(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * An empty POST that does not set the auth flag. The token arrives as a GoogleAccessToken.
     */
    public Call getGoogleAccessToken(final ObjectCallback<GoogleAccessToken> callback, RequestOptions options) {
    
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            final URL url = this.buildUrl("/v5/sources/google_access_token.json");
            final Map<String, Object> parameters = new HashMap<>();
            final ObjectPostRequest<GoogleAccessToken> request = new ObjectPostRequest<GoogleAccessToken>(GoogleAccessToken.class, (Map)parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }

    /**
     * Sends the new forced Wi-Fi state, and adds the network name only when it is non-null. The
     * reply is a PostFrameResult, and nothing is returned.
     */
    public void updateForcedWifi(UUID frameId,
                                 final String forcedWifiState,
                                 final String wifiNetwork,
                                 ObjectCallback<PostFrameResult> callback) {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frames/%s/update_forced_wifi_state.json", frameId.toString()));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("forced_wifi_state", forcedWifiState);
            if (wifiNetwork != null) {
                parameters.put("wifi_network", wifiNetwork);
            }
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            ObjectPostRequest<PostFrameResult> request = new ObjectPostRequest<>(
                    PostFrameResult.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * Sends all six gift fields on every PUT, with a null message written as JSON null. The
     * callback receives a Frame.
     */
    public void updateFrameGift(FrameGift frameGift, ObjectCallback<Frame> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frame_gifts/%s.json", frameGift.getId()));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("gift_message", frameGift.getGiftMessage() == null ? JSONObject.NULL : frameGift.getGiftMessage());
            parameters.put("skipped_message", frameGift.isSkippedMessage());
            parameters.put("skipped_invites", frameGift.isSkippedInvites());
            parameters.put("skipped_photos", frameGift.isSkippedPhotos());
            parameters.put("skipped_wifi", frameGift.getSkippedWifi());
            parameters.put("recipient_name", frameGift.getRecipientName());
            ObjectPostRequest<Frame> request = new ObjectPostRequest<>(
                    Frame.class, parameters, null, callback, options);
            request.setHttpMethod("PUT");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * Changes only the given fields of the frame (PUT of {"frame": changes}); the callback gets the
     * updated frame.
     */
    public Call updateFrame(UUID frameId, JSONObject changes, ListCallback<Frame> callback) {
        return patchFrame(frameId, changes, callback);
    }

    /**
     * Email takes precedence: with both given, only email is sent, and with neither, only frame_id
     * and the optional name are sent.
     */
    public Call addFrameContributor(UUID frameId,
                                       String email,
                                       String phone,
                                       String name,
                                       ObjectCallback<AddContributorResult> callback,
                                       RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/frame_contributors/add.json");
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("frame_id", frameId.toString());
            if (email != null) {
                parameters.put("email", email);
            } else if (phone != null) {
                parameters.put("phone_number", phone);
            }
            if (name != null) {
                parameters.put("name", name);
            }
            ObjectPostRequest<AddContributorResult> request = new ObjectPostRequest<>(
                    AddContributorResult.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * A GET of the frame's suggestions, typed as InviteSuggestion. Returns null only for a bad
     * URL.
     */
    public Call getInviteSuggestions(UUID frameId,
                                        ListCallback<InviteSuggestion> callback,
                                        RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frames/%s/invite_suggestions.json",
                    frameId.toString()));
            return new FrameRequest<>(InviteSuggestion.class, "invite_suggestions", callback, options).execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Both fields are always sent, and a null argument becomes JSON null rather than being left
     * out, unlike createFrameGiftWithMessage, which omits null values.
     */
    public void updateFrameGiftMessage(String frameGiftId,
                                       String giftMessage,
                                       String selectedAssetLocalIdentifier,
                                       ObjectCallback<Frame> callback,
                                       RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frame_gifts/%s.json", frameGiftId));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("gift_message", giftMessage == null ? JSONObject.NULL : giftMessage);
            parameters.put("selected_asset_local_identifier", selectedAssetLocalIdentifier == null ? JSONObject.NULL : selectedAssetLocalIdentifier);
            ObjectPostRequest<Frame> request = new ObjectPostRequest<>(
                    Frame.class, parameters, null, callback, options);
            request.setHttpMethod("PUT");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * Makes the same id-or-local choice as removePlaylistFromFrame, but the local branch also
     * sends album_name. When neither branch applies, assertFail is reported and an empty body is
     * posted.
     */
    public Call addPlaylistToFrame(UUID frameId,
                                      Playlist playlist,
                                      ObjectCallback<EmptyModel> callback,
                                      RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frames/%s/add_playlist.json", frameId));
            Map<String, Object> parameters = new HashMap<>();
            if (playlist.getId() != null) {
                parameters.put("playlist_id", playlist.getId().toString());
            } else if (PlaylistUtilsKt.isManagedByUser(playlist) || PlaylistUtilsKt.isGooglePhotos(playlist)) {
                parameters.put("album_local_identifier", playlist.getLocalIdentifier());
                parameters.put("album_name", playlist.getName());
                parameters.put("source_id", "current");
            } else {
                AppLog.assertFail("cannot add playlist, id is null and is not local");
            }
            ObjectPostRequest<EmptyModel> request = new ObjectPostRequest<>(
                    EmptyModel.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    public Call getNotificationAssets(String notificationId,
                                         String frameId,
                                         ObjectCallback<GetNotificationAssetsResult> callback,
                                         RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final String notificationsUrl = String.format("/v5/notifications/%s/assets.json", notificationId);
            // When a frame id is given, it becomes the only query parameter; otherwise the bare
            // path is used.
            URL url = this.buildUrl((frameId != null) ? (notificationsUrl + "?frame_id=" + frameId) : notificationsUrl);
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new SingleObjectRequest<>(GetNotificationAssetsResult.class, (String) null, callback, options).execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * A PUT with only the non-null fields, so a null argument leaves that field out. With all
     * three null, an empty body is sent.
     */
    public Call updatePerson(UUID personId, String name, String thumbFileName, Date publishedAt, ObjectCallback<Person> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/people/%s.json", personId.toString()));
            Map<String, Object> parameters = new HashMap<>();
            if (name != null) {
                parameters.put("name", name);
            }
            if (thumbFileName != null) {
                parameters.put("thumb_file_name", thumbFileName);
            }
            if (publishedAt != null) {
                parameters.put("published_at", PushdModel.formatDateForJSON(publishedAt));
            }
            ObjectPostRequest<Person> request = new ObjectPostRequest<>(
                    Person.class, parameters, null, callback, options);
            request.setHttpMethod("PUT");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * rules is sent as the text of the rules JSON, not as a nested object. A JSONException is
     * logged with the same message as a bad URL, and null is returned.
     */
    public Call setSmartAdd(SmartAdd smartAdd, ObjectCallback<SmartAdd> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl("/v5/smart_adds/set_for_frame.json");
            final Map<String, Object> parameters = (Map<String, Object>)new HashMap();
            parameters.put("rules", smartAdd.getRulesJson().toString());
            parameters.put("frame_id", smartAdd.getFrameId());
            parameters.put("auto_add", smartAdd.isAutoAdd());
            parameters.put("rules_version", smartAdd.getRulesVersion());
            final ObjectPostRequest<SmartAdd> request = new ObjectPostRequest<SmartAdd>(SmartAdd.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        }
        catch (MalformedURLException | JSONException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
    }

    public void getNotifications(boolean markAsViewed, String cursor, PageCallback<Notification> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            // The query always ends with exclude_frame and exclude_activity, and the optional
            // parts come before them. Example: cursor "c1" with markAsViewed gives
            // "?cursor=c1&mark_as_viewed=true&exclude_frame=true&exclude_activity=true".
            StringBuilder endpoint = new StringBuilder("/v5/notifications.json");
            endpoint.append("?");
            if (cursor != null) {
                endpoint.append(String.format("cursor=%s", cursor));
                endpoint.append("&");
            }
            if (markAsViewed) {
                endpoint.append("mark_as_viewed=").append("true").append("&");
            }
            endpoint.append("exclude_frame=").append("true").append("&exclude_activity=").append("true");

            final URL url = this.buildUrl(endpoint.toString());
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            // FramePageRequest hands each page to a PageCallback. Nothing is returned, so the
            // caller cannot cancel the request.
            new FramePageRequest<Notification>(Notification.class, "notifications", callback, options).execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }
    
    /**
     * Posts the sort mode as mode to the frame's resort endpoint. Nothing is returned.
     */
    public void resortFrame(final String frameId, final String resortMode, final ObjectCallback<EmptyModel> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            final URL url = this.buildUrl(String.format("/v5/frames/%s/resort.json", frameId));
            final Map<String, Object> parameters = new HashMap<>();
            parameters.put("mode", resortMode);
            final ObjectPostRequest<EmptyModel> request = new ObjectPostRequest<EmptyModel>(EmptyModel.class, (Map)parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
        }
    }

    /**
     * The caller picks the single body key as well as its value, so the gift is named by whichever
     * parameter the caller passes.
     */
    public void applyGift(UUID frameId,
                          final String giftParamKey,
                          final String giftParamValue,
                          ObjectCallback<ApplyGiftResult> callback) {
        RequestOptions options = this.newRequestOptions();
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/frames/%s/apply_gift.json", frameId.toString()));
            Map<String, Object> parameters = new HashMap<>();
            parameters.put(giftParamKey, giftParamValue);
            AppLog.error(this.logTag, "Posting: " + url.toString());
            ObjectPostRequest<ApplyGiftResult> request = new ObjectPostRequest<>(
                    ApplyGiftResult.class, parameters, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * A GET with auth headers. The count reaches the callback, and nothing is returned.
     */
    public void getNumUnviewedNotifications(ObjectCallback<GetNumUnviewedNotificationsResult> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/notifications/num_unviewed.json");
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            SingleObjectRequest<GetNumUnviewedNotificationsResult> request = new SingleObjectRequest<>(
                    GetNumUnviewedNotificationsResult.class, (String) null, callback, options);
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * Delegates with null options to updateAccount.
     */
    public Call updateUser(JSONObject user,
                              ListCallback<User> callback) {
        return this.updateAccount(user, callback, null);
    }

    /**
     * Exchanges an authorization code for a source. google_photos_client is always true, and the
     * auth flag is not set.
     */
    public void authorizeGoogleSource(String authorizationCode, ObjectCallback<Source> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            URL url = this.buildUrl("/v5/sources/authorize_google.json");
            Map<String, Object> authData = new HashMap<>();
            authData.put("authorization_code", authorizationCode);
            authData.put("google_photos_client", true);
            ObjectPostRequest<Source> request = new ObjectPostRequest<>(Source.class, authData, null, callback, options);
            request.setHttpMethod("POST");
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
        }
    }

    /**
     * The order token rides in the query string as given. Returns null only for a bad URL.
     */
    public Call lookupOrderByToken(String token,
                                      ObjectCallback<Order> callback,
                                      RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/orders/lookup_by_token.json?token=%s", token));
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new SingleObjectRequest<>(Order.class, (String) null, callback, options).execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Nests the given user object under "user" and passes "current_user" as the list key, so the
     * callback's list is typed as User.
     */
    public Call updateAccount(JSONObject user,
                                 ListCallback<User> callback,
                                 RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl("/v5/account/update.json");
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("user", user);
            ListRequest<User> request = new ListRequest<>(
                    User.class, parameters, "current_user", callback, options);
            request.setHttpMethod("POST");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Blocks and returns the parsed result. A bad URL or a JSON failure is logged and returns
     * null, while request failures throw APIException.
     */
    public DetectedFacesResult detectFaces(List<FaceTableItem> faces,
                                           String modelVersion,
                                           RequestOptions options) throws APIException {
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            final URL url = this.buildUrl("/v5/detected_faces/batch_update.json");
            final Map<String, Object> parameters = new HashMap<>();
            final JSONArray detectedFaces = new JSONArray();
            final JSONObject scoresObject = new JSONObject();
            // Each face adds its own JSON to detected_faces and its scores, keyed by face id, to
            // face_features. Example: faces "a" and "b" give face_features {"a": [...], "b":
            // [...]}. If two faces share an id, both stay in detected_faces, but the later score
            // array replaces the earlier one.
            for (FaceTableItem f : faces) {
                detectedFaces.put(f.detectedFaceJson());
                JSONArray scores = new JSONArray();
                float[] scoresArray = f.getScores();
                for (float score : scoresArray) {
                    scores.put(score);
                }
                scoresObject.put(f.getFaceId(), scores);
            }
            JSONObject classification = new JSONObject();
            // The model id is a fixed string, while modelVersion comes from the caller.
            classification.put("model_id", "mobile_feb2021");
            classification.put("model_version", modelVersion);
            classification.put("face_features", scoresObject);
            parameters.put("detected_faces", detectedFaces);
            parameters.put("classification", classification);
            final SyncPostRequest<DetectedFacesResult> request = new SyncPostRequest<DetectedFacesResult>(DetectedFacesResult.class, parameters, options);
            request.setHttpMethod("POST");
            return request.executeSync(url);
        }
        catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", (Throwable)e);
            return null;
        }
        catch (JSONException e) {
            AppLog.errorThrowable(this.logTag, "Error with json", (Throwable)e);
            return null;
        }
    }

    /**
     * The QR token rides in the query string as given. Returns null only for a bad URL.
     */
    public Call lookupOrderItemByQrToken(String token,
                                            ObjectCallback<OrderItem> callback,
                                            RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        options.sendAuthHeaders = true;
        try {
            URL url = this.buildUrl(String.format("/v5/orders/lookup_item_by_qr_token.json?qr_token=%s", token));
            AppLog.error(this.logTag, "Fetching: " + url.toString());
            return new SingleObjectRequest<>(OrderItem.class, (String) null, callback, options).execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * Posts to the block endpoint through postPlaylistAction.
     */
    public Call blockPlaylist(Playlist playlist, ObjectCallback<Playlist> callback, RequestOptions options) {
        return this.postPlaylistAction("block", playlist, callback, options);
    }

    /**
     * A GET with no auth flag set. The list is typed as Person.
     */
    public Call getPeople(ListCallback<Person> callback, RequestOptions options) {
        if (options == null) {
            options = this.newRequestOptions();
        }
        try {
            URL url = this.buildUrl("/v5/people.json");
            FrameRequest<Person> request = new FrameRequest<>(Person.class, "people", callback, options);
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(this.logTag, "Error with API URL", e);
            return null;
        }
    }

    /**
     * A static accessor used by the default callbacks in reconfigureFrame. It returns the same tag
     * as the instance's logTag.
     */
    public static String getLogTag(ClientAPI clientAPI) {
        return clientAPI.logTag;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no checked exception needs to be
        // declared. Generics are erased at runtime, so the cast does nothing and the original
        // Throwable is thrown as is; the RuntimeException return type lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
    
    /**
     * Swipe direction codes, sent by goToAssetWithOptions as swipe_direction.
     */
    public enum ReplaceMode
    {
        BACK(-1), 
        REPLACE(0), 
        FORWARD(1), 
        UNKNOWN(2);
        
        /**
         * Public and not final, so the code sent for a constant can be changed at runtime.
         */
        public int value;
        
        private ReplaceMode(final int value) {
            this.value = value;
        }
        
        /**
         * values() returns a new array on every call, so callers may change the result without
         * affecting the enum.
         */
        public static ReplaceMode[] all() {
            return values();
        }
        
        /**
         * Throws NullPointerException for a null mode, since it reads the field directly.
         */
        public static int getValue(final ReplaceMode replaceMode) {
            return replaceMode.value;
        }
    }
}
