/*
 * Runs app start-up in two phases. On a background thread it opens the local database, works out
 * review-prompt eligibility from preferences and resolves the signed-in user from the account
 * repository. Back on the main thread, a found user starts several requests: current user,
 * contributor-token frame, gift order, QR order item, notification and frame list. Each reports
 * into a shared InitState, which calls the listener's onInitComplete once all six loaded flags are
 * set; with no user the task logs out and calls onLoggedOut instead. release() nulls state and
 * listener, which every handler checks before touching InitState, and cancels the queued HTTP
 * calls; InitState.navigate then picks the next screen from the gathered results.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.accounttransfer.AccountTransfer;
import com.google.android.gms.auth.api.accounttransfer.AccountTransferClient;
import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.app.ClientApplication;
import com.rendania.client.authentication.AccountExportReceiver;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.Installation;
import com.rendania.client.model.Notification;
import com.rendania.client.model.Store;
import com.rendania.client.model.results.GetFramesResult;
import com.rendania.client.model.results.RetrieveFrameResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.LaunchActivity;
import com.rendania.client.ui.OfflineActivity;
import com.rendania.client.ui.UnsafeDeeplinkActivity;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.client.ui.add_frame.gift_setup.GiftSetupActivity;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.join_frame.JoinFrameActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.ui.user_entry.UserEntryActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Order;
import com.rendania.frame.model.OrderItem;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.NetworkStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * The User result is null when nobody is signed in, which onPostExecute turns into a logout; it is
 * also null when the listener or its context was already gone, which onPostExecute then ignores.
 */
public class InitTask extends AsyncTask<Void, Void, User> {

  public final String tag = getClass().getSimpleName();

  /**
   * Set to null by release(); doInBackground, onPostExecute and onUserReady stop early when it is
   * null.
   */
  public InitCallback listener;
  /**
   * Created in the constructor and handed to the listener through onInitComplete; handlers treat
   * null as "task released" and drop their results.
   */
  public InitState state;
  public final SharedPreferences prefs;
  /**
   * When true, onUserReady also registers a new installation with the server.
   */
  public boolean isRestoring;

  /**
   * HTTP calls started by onUserReady and the handlers, including frame retries; release() cancels
   * every non-null entry.
   */
  public List<Call> pendingCalls;

  /**
   * AsyncTask calls this instead of onPostExecute when release() cancelled the task before
   * doInBackground returned, so no start-up requests are made.
   */
  @Override
  public void onCancelled() {
    AppLog.info(tag, "auth token cancelled");
  }

  /**
   * The preferences are read once here and shared with InitState, which also keeps the listener as
   * its completion callback.
   */
  public InitTask(Context context, InitCallback listener, boolean isRestoring) {
    this.listener = listener;
    this.isRestoring = isRestoring;
    prefs = AppPrefs.getPrefs(context);
    state = new InitState(listener, prefs, context.getResources());
    pendingCalls = new ArrayList<>();
  }

  /**
   * Checks in order: with no stored account it tries to restore one moved over by account transfer
   * and reports that outcome; with an account it accepts a current user that carries an auth
   * token; otherwise it loads the user from the account. It returns false only when no account
   * exists and none was restored, or the account yields no user.
   */
  public static boolean isAuthenticated(Context context) {
    if (UserAccountRepo.Companion.getAccount() == null) {
      AccountTransferClient client = AccountTransfer.getAccountTransferClient(context);
      if (AccountExportReceiver.restoreTransferredAccount(context, client)) {
        return true;
      }
      AppLog.info("InitAuth", "no account");
      return false;
    }
    // A set user without an auth token falls through to reloading the user from the account.
    if (UserAccountRepo.Companion.isUserSet()) {
      User currentUser = UserAccountRepo.Companion.getCurrentUser();
      if (currentUser != null && currentUser.getAuthToken() != null) {
        return true;
      }
    }
    User userFromAccount = UserAccountRepo.Companion.getUserFromAccount();
    if (userFromAccount != null) {
      // The loaded user is installed only when none is set, so a set user that lacks a token is
      // left in place while the method still returns true.
      if (!UserAccountRepo.Companion.isUserSet()) {
        UserAccountRepo.Companion.setUser(userFromAccount);
      }
      return true;
    }
    return false;
  }

  /**
   * Registers this device installation asynchronously; only a success writes anything, and a
   * failure is just logged, so InitState never waits on it.
   */
  public final void createInstallation(Context context) {
    APIClient.ObjectCallback<Installation> callback =
        new APIClient.ObjectCallback<Installation>() {
          @Override
          public void onSuccess(Installation installation) {
            // String concatenation turns the returned id into text before storing it, so an id of
            // 42 is saved as "42".
            String id = "" + installation.mId;
            // Persist installation id
            AppPrefs.getPrefs(context).edit().putString("PREFERENCE_INSTALLATION_ID", id)
                .apply();
          }

          @Override
          public void handleError(APIClient.APIException exception) {
            AppLog.errorThrowable(tag, "error creating installation", exception);
          }
        };

    ClientAPI.getInstance().registerInstallation(context, callback);
  }

  @Override
  public User doInBackground(Void... voids) {
    if (listener == null) {
      return null;
    }
    Context context = listener.getContext();
    if (context == null) {
      return null;
    }
    Store store = Store.getInstance(context);
    // Trigger database creation
    store.getWritableDatabase();
    if (state != null) {
      boolean neverShowAgain =
          prefs.getBoolean("PREFERENCE_BOOLEAN_NEVER_SHOW_REVIEW_AGAIN", false);
      long reviewDate = prefs.getLong("PREFERENCE_LONG_REVIEW_AVAILABLE_TIME", 0);
      // Eligible when the user never chose "never again" and the stored time has passed; with both
      // keys unset, false and 0, any current time passes, so the result is true.
      state.setReviewEligible(!neverShowAgain && reviewDate <= System.currentTimeMillis());
    }
    if (isAuthenticated(context)) {
      User user = UserAccountRepo.Companion.getCurrentUser();
      if (user == null) {
        // should never happen - failing without even trying to re-auth
        AppLog.assertFail("this is very unexpected, null user right after authentication");
        return null;
      }
      ClientAnalytics.getInstance().trackUser(user, context);

      // The restored-account flag is consumed once a user is authenticated, so it is not seen on a
      // later start.
      if (prefs.getBoolean("PREFERENCE_BOOLEAN_IS_RESTORED_ACCOUNT", false)) {
        prefs.edit().remove("PREFERENCE_BOOLEAN_IS_RESTORED_ACCOUNT").apply();
      }

      return user;
    }
    return null;
  }

  @Override
  public void onPostExecute(User user) {
    if (listener == null || listener.getContext() == null) {
      return;
    }
    if (user != null) {
      if (listener instanceof InitUiCallback &&
          UnsafeDeeplinkActivity.hasUnsafeDeeplink(AppPrefs.getPrefs(listener.getContext()))) {
        ((InitUiCallback) listener).showUnsafeDeeplink();
      } else {
        onUserReady(user);
      }
    } else {
      // Clears the account state before the listener reacts to the logout.
      UserAccountRepo.Companion.logout();
      listener.onLoggedOut();
    }
  }

  /**
   * Starts every source InitState waits for. Each of the six sources either gets a request whose
   * handler reports to state, or is marked loaded at once with a null result so checkAllLoaded is
   * not held up. The frame list is requested every time.
   */
  public final void onUserReady(User user) {
    if (listener == null || state == null) {
      return;
    }
    // The locally known user is stored now; UserUpdateHandler later replaces it with the server
    // copy, or keeps it on failure.
    state.setUser(user);
    if (state.isReviewEligible()) {
      // wait for the user update before completing
      state.setUserLoadedFlag(false);
    }
    Context context = listener.getContext();
    ClientAPI.getInstance().getCurrentUser(new UserUpdateHandler(context), null);
    // The empty default means "no token", the same value resolveFrameSelection writes to clear it.
    String contributorToken = prefs.getString("contributor_token", "");
    if (!contributorToken.isEmpty()) {
      pendingCalls.add(
          ClientAPI.getInstance().retrieveFrame(contributorToken, new FrameRetrieveHandler(context), null));
    } else {
      state.onFrameRetrieved(null, null);
    }
    String orderToken = prefs.getString("setup_gift_order_token", null);
    if (orderToken != null) {
      // The token is removed before the lookup, so it is used at most once even if the lookup
      // fails.
      prefs.edit().remove("setup_gift_order_token").apply();
      pendingCalls.add(ClientAPI.getInstance().lookupOrderByToken(orderToken, new OrderHandler(context), null));
    } else {
      state.onOrderLoaded(null, null);
    }
    String qrToken = prefs.getString("setup_gift_qr_token", null);
    if (qrToken != null) {
      // Both lookups still run when both tokens exist; navigate then prefers the order over the
      // order item.
      if (orderToken != null) {
        AppLog.assertFail("found both qr and order token");
      }
      prefs.edit().remove("setup_gift_qr_token").apply();
      pendingCalls.add(ClientAPI.getInstance().lookupOrderItemByQrToken(qrToken, new OrderItemHandler(context), null));
    } else {
      state.onOrderItemLoaded(null, null);
    }
    String notificationIdToNavigateTo =
        prefs.getString("PREFERENCE_NOTIFICATION_ID_TO_NAVIGATE_TO", null);
    if (notificationIdToNavigateTo != null) {
      // Like the gift tokens, the navigation target is consumed before the request; its result
      // feeds InitState.
      prefs.edit().remove("PREFERENCE_NOTIFICATION_ID_TO_NAVIGATE_TO").apply();
      ClientAPI.getInstance().markNotificationAsOpened(notificationIdToNavigateTo,
          new NotificationHandler(context), null);
    } else {
      state.onNotificationLoaded(null, null);
      // Only when there is nothing to navigate to, a previously stored opened id is sent again in
      // the background; InitState does not wait for it.
      String openedNotificationId =
          prefs.getString("PREFERENCE_STRING_OPENED_NOTIFICATION_ID", null);
      if (openedNotificationId != null && !openedNotificationId.isEmpty()) {
        ClientAPI.getInstance().markNotificationAsOpened(openedNotificationId,
            new NotificationOpenedHandler(context), null);
      }
    }
    NetworkStatus.RequestOptions options = new NetworkStatus.RequestOptions();
    // 30 seconds gives a read timeout of 30000 milliseconds.
    options.readTimeoutMillis = (int) TimeUnit.SECONDS.toMillis(30);
    pendingCalls.add(ClientAPI.getInstance().getFrames(new FramesHandler(context), options));
    if (isRestoring && context != null) {
      createInstallation(context);
    }

    // Help articles are fetched ahead of use; completion does not wait for them.
    ClientData.getInstance().getHelpArticles(null);
  }

  /**
   * Clearing the state callback keeps a late checkAllLoaded from calling onInitComplete, nulling
   * state and listener makes the handlers drop their results, and cancel(true) stops the
   * AsyncTask; then each pending HTTP call is cancelled.
   */
  public void release() {
    if (state != null) {
      state.clearCallback();
    }
    state = null;
    listener = null;
    cancel(true);

    for (Call call : pendingCalls) {
      if (call == null) {
        // should be OK edge case
        continue;
      }
      call.cancel();
    }

  }

  public interface InitCallback {
    /**
     * May return null once the host is gone; the task checks for that before each use.
     */
    Context getContext();

    /**
     * Called from checkAllLoaded when every source has reported, with the state to navigate from.
     */
    void onInitComplete(InitState state);

    void onLoggedOut();
  }

  /**
   * Only listeners of this type can take the unsafe-deeplink detour in onPostExecute.
   */
  public interface InitUiCallback extends InitCallback {
    void showUnsafeDeeplink();
  }

  /**
   * Reports the contributor-token frame lookup into InitState; on failure it also tracks an
   * analytics event with the HTTP status code, or null when no exception was passed, even after
   * release.
   */
  public class FrameRetrieveHandler extends ClientAPI.ApiCallback2<RetrieveFrameResult> {

    public FrameRetrieveHandler(Context context) {
      super(context);
    }

    @Override
    public void onSuccess(RetrieveFrameResult retrieveFrameResult) {
      if (state != null) {
        state.onFrameRetrieved(retrieveFrameResult, null);
      }
    }

    @Override
    public void onFailure(APIClient.APIException errorInfo) {
      if (state != null) {
        state.onFrameRetrieved(null, errorInfo);
      }
      Map<String, Object> props = new HashMap<>();
      props.put(ClientAnalytics.KEY_INT_ERROR_CODE,
          errorInfo != null ? errorInfo.getStatusCode() : null);
      ClientAnalytics.getInstance()
          .track(ClientAnalytics.CONTRIBUTOR_TOKEN_RETRIEVE_FRAME_ERROR, props, true);
    }
  }

  /**
   * On success the server copy replaces the user and supplies the review flag; on failure the
   * local user is kept and the review prompt is turned off, so start-up still completes.
   */
  public class UserUpdateHandler extends ClientAPI.ApiCallback2<User> {

    public UserUpdateHandler(Context context) {
      super(context);
    }

    @Override
    public void onSuccess(User user) {
      if (listener == null) {
        return;
      }

      if (state != null) {
        state.onUserLoaded(user, user.isEligibleForReviewPrompt());
      }
    }

    @Override
    public void onFailure(APIClient.APIException errorInfo) {
      AppLog.warn(tag, "UpdateCurrentUser handleOtherError " + errorInfo);
      if (state != null) {
        state.onUserLoaded(state.getUser(), false);
      }
    }
  }

  /**
   * A failure is kept as orderError, which navigate turns into a start message on the next screen.
   */
  public class OrderHandler extends ClientAPI.ApiCallback2<Order> {

    public OrderHandler(Context context) {
      super(context);
    }

    @Override
    public void onSuccess(Order order) {
      if (state != null) {
        state.onOrderLoaded(order, null);
      }
    }

    @Override
    public void onFailure(APIClient.APIException errorInfo) {
      AppLog.warn(tag, "GetOrderHandler handleOtherError " + errorInfo);
      if (state != null) {
        state.onOrderLoaded(null, errorInfo);
      }
    }
  }

  /**
   * A failure is kept as orderItemError, which navigate shows as a start message when no order
   * error exists.
   */
  public class OrderItemHandler extends ClientAPI.ApiCallback2<OrderItem> {

    public OrderItemHandler(Context context) {
      super(context);
    }

    @Override
    public void onSuccess(OrderItem orderItem) {
      if (state != null) {
        state.onOrderItemLoaded(orderItem, null);
      }
    }

    @Override
    public void onFailure(APIClient.APIException errorInfo) {
      AppLog.warn(tag, "GetQrTokenHandler handleOtherError " + errorInfo);
      if (state != null) {
        state.onOrderItemLoaded(null, errorInfo);
      }
    }
  }

  /**
   * Handles marking the to-navigate notification as opened; the returned notification later picks
   * the selected frame and the target screen.
   */
  public class NotificationHandler extends ClientAPI.ApiCallback2<Notification> {

    public NotificationHandler(Context context) {
      super(context);
    }

    @Override
    public void onSuccess(Notification notification) {
      if (state != null) {
        state.onNotificationLoaded(notification, null);
      }
    }

    @Override
    public void onFailure(APIClient.APIException exceptionInfo) {
      if (state != null) {
        state.onNotificationLoaded(null, exceptionInfo);
      }
    }
  }

  /**
   * Not tied to InitState: it only decides whether the stored opened-notification id can be
   * forgotten; other failures keep the id so it is sent again on the next start.
   */
  public class NotificationOpenedHandler extends ClientAPI.ApiCallback2<Notification> {
    public NotificationOpenedHandler(Context context) {
      super(context);
    }

    @Override
    public void onSuccess(Notification notification) {
      clearOpenedNotificationId();
    }

    /**
     * Clears the stored id on a 304 response as well as on success.
     */
    @Override
    public void onFailure(APIClient.APIException errorInfo) {
      // The null checks avoid unboxing a missing status code when it is compared with 304.
      if (errorInfo != null && errorInfo.getStatusCode() != null && errorInfo.getStatusCode() == 304) {
        clearOpenedNotificationId();
      } else {
        AppLog.warn(tag, "MarkNotificationOpenedHandler handleOtherError " + errorInfo);
      }
    }

    private void clearOpenedNotificationId() {
      // After release the id is left stored, so it is sent again next time.
      if (listener == null) {
        return;
      }
      prefs.edit().remove("PREFERENCE_STRING_OPENED_NOTIFICATION_ID").apply();
    }
  }

  /**
   * Fetches the frame list with at most three attempts; retries reuse this same handler, so
   * retryCount adds up across them.
   */
  public class FramesHandler extends ClientAPI.ApiCallback2<GetFramesResult> {

    public FramesHandler(Context context) {
      super(context);
    }

    /**
     * Counts failures: the first two each schedule a retry after 500 ms, and the third reports
     * onFramesLoaded with the error.
     */
    public int retryCount = 0;

    @Override
    public void onSuccess(final GetFramesResult result) {
      if (listener == null || state == null) {
        return;
      }

      List<Frame> frames = result.getFrameList();
      List<String> contributorTokens = result.getContributorTokens();
      // The frame manager gets the list before InitState completes, so the resolved selection
      // applies to loaded frames.
      ClientData.getInstance().getFrameManager().loadFrames(frames);
      ClientData.getInstance().getFrameManager().setPromo(result.getPromo());

      // A user with no frames but with contributor tokens from the server, and no token stored
      // yet, gets the first token saved and that frame fetched.
      if (frames.isEmpty() && contributorTokens != null && !contributorTokens.isEmpty() &&
          prefs.getString("contributor_token", "").isEmpty()) {
        prefs.edit()
            .putString("contributor_token", contributorTokens.get(0))
            .apply();

        // Reopening the frame-retrieve source before onFramesLoaded below keeps checkAllLoaded
        // waiting until the new lookup reports.
        state.clearFrameRetrieveState();
        pendingCalls.add(
            ClientAPI.getInstance().retrieveFrame(contributorTokens.get(0), new FrameRetrieveHandler(
                listener.getContext()), null));
      }

      if (listener.getContext() != null) {
        AssetQuery.prioritizeFrameFoldersAsync(listener.getContext(), frames);
      }

      state.onFramesLoaded(frames, null);
    }

    /**
     * Created with the constructor in onUserReady, which runs from onPostExecute, so it posts
     * retries to the main looper.
     */
    public final Handler retryHandler = new Handler();

    @Override
    public void onFailure(final APIClient.APIException errorInfo) {
      // After release no further retry is scheduled.
      if (state == null) {
        return;
      }

      AppLog.debug(tag, String.format("Error fetching frames (%s: %s), retrying in 500ms",
          errorInfo, errorInfo.getStatusCode()));
      retryCount++;
      if (retryCount == 3) {
        state.onFramesLoaded(null, errorInfo);
      } else {
        retryHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            NetworkStatus.RequestOptions options = new NetworkStatus.RequestOptions();
            options.readTimeoutMillis = (int) TimeUnit.SECONDS.toMillis(30);
            pendingCalls.add(ClientAPI.getInstance().getFrames(FramesHandler.this, options));
          }
        }, 500);
      }
    }
  }

  /**
   * Collects the results of the six start-up sources. Each on...Loaded method sets its flag,
   * stores the result and error, then calls checkAllLoaded, so completion fires from whichever
   * source reports last.
   */
  public static class InitState {

    public User user;
    /**
     * Comes from local preferences in doInBackground; showReview comes from the server user, and
     * navigate needs both.
     */
    public boolean reviewEligible;
    public boolean userLoaded;
    public boolean showReview;
    public boolean frameRetrieved;
    /**
     * Set to null by resolveFrameSelection when the frame is already in the list, so navigate
     * skips the join screen.
     */
    public RetrieveFrameResult frameResult;
    public APIClient.APIException frameError;
    public boolean framesLoaded;
    public List<Frame> frames;
    public APIClient.APIException framesError;
    public boolean orderLoaded;
    public Order order;
    public APIClient.APIException orderError;
    public boolean orderItemLoaded;
    public OrderItem orderItem;
    public APIClient.APIException orderItemError;
    public boolean notificationLoaded;
    public Notification notification;
    public APIClient.APIException notificationError;
    public final Resources resources;
    public final SharedPreferences prefs;
    /**
     * Cleared by release(), which stops checkAllLoaded from calling onInitComplete.
     */
    public InitCallback callback;

    public InitState(InitCallback cb, SharedPreferences prefs, Resources res) {
      callback = cb;
      this.prefs = prefs;
      this.resources = res;
    }

    /**
     * showReview is false when the server update failed.
     */
    public final void onUserLoaded(User user, boolean showReview) {
      userLoaded = true;
      this.user = user;
      this.showReview = showReview;
      checkAllLoaded();
    }

    public final void onFrameRetrieved(RetrieveFrameResult res,
        APIClient.APIException errorInfo) {
      frameRetrieved = true;
      frameResult = res;
      frameError = errorInfo;
      checkAllLoaded();
    }

    public final void onNotificationLoaded(Notification notification,
        APIClient.APIException errorInfo) {
      notificationLoaded = true;
      this.notification = notification;
      notificationError = errorInfo;
      checkAllLoaded();
    }

    /**
     * Only the flag is reset; the old result and error stay until the new lookup overwrites them.
     */
    public final void clearFrameRetrieveState() {
      frameRetrieved = false;
    }

    public final void onOrderLoaded(Order order, APIClient.APIException errorInfo) {
      orderLoaded = true;
      this.order = order;
      orderError = errorInfo;
      checkAllLoaded();
    }

    public final void onOrderItemLoaded(OrderItem orderItem,
        APIClient.APIException errorInfo) {
      orderItemLoaded = true;
      this.orderItem = orderItem;
      orderItemError = errorInfo;
      checkAllLoaded();
    }

    public final void onFramesLoaded(List<Frame> frames, APIClient.APIException errorInfo) {
      // Runs before the flag is set and gets null when the fetch failed.
      LowBatteryFrames.resetDismissedFrames(
              AppPrefs.getPrefs(ClientApplication.Companion.getContext()), frames);
      framesLoaded = true;
      this.frames = frames;
      framesError = errorInfo;
      checkAllLoaded();
    }

    /**
     * The six checks can run in any order; all must pass. Completion then resolves the frame
     * selection and, only if a callback with a context remains, initializes ClientData with the
     * user and calls onInitComplete.
     */
    public final void checkAllLoaded() {
      if (!framesLoaded) {
        return;
      }
      if (!frameRetrieved) {
        return;
      }
      if (!userLoaded) {
        return;
      }
      if (!orderLoaded) {
        return;
      }
      if (!orderItemLoaded) {
        return;
      }
      if (!notificationLoaded) {
        return;
      }
      resolveFrameSelection();
      if (callback != null) {
        if (callback.getContext() != null) {
          if (user == null) {
            // Only logged; initialization still goes on with a null user.
            AppLog.assertFail("current user null after a seemingly successful initialization");
          }
          ClientData.getInstance().initialize(callback.getContext(), user);
          callback.onInitComplete(this);
        } else {
          AppLog.assertFail("context null after init complete");
        }
      }
    }

    public RetrieveFrameResult getFrameResult() {
      return frameResult;
    }

    public List<Frame> getFrames() {
      return frames;
    }

    public APIClient.APIException getFrameError() {
      return frameError;
    }

    /**
     * A later match wins: frames A then B, with frame_id A and notification frame B, first picks
     * A, then B at the second frame. The loop stops at the first frame matching the retrieved
     * frame or the notification, so those win over frame_id whenever they are in the list.
     */
    public final void resolveFrameSelection() {
      if (callback == null || frames == null) {
        return;
      }

      Frame resolvedFrame = null;
      String frameIdToSelect = prefs.getString("frame_id", null);
      if (frameIdToSelect != null) {
        // Writing null removes the key, so the stored frame id is used once.
        prefs.edit().putString("frame_id", null).apply();
      }

      for (Frame f: frames) {
        if (frameIdToSelect != null && frameIdToSelect.equals(f.getId().toString())) {
          resolvedFrame = f;
        }
        if (frameResult != null && f.getId().equals(frameResult.getFrame().getId())) {
          // clear contributor token
          prefs.edit().putString("contributor_token", "").apply();
          // already present in frames
          frameResult = null;
          frameError = null;
          resolvedFrame = f;
          break;
        } else if (notification != null && f.getId().equals(notification.getFrameId())) {
          resolvedFrame = f;
          break;
        }
      }

      if (resolvedFrame != null) {
        ClientData.getInstance().getFrameManager().setSelectedFrame(resolvedFrame);
      }
    }

    public void navigate(Activity activity) {
      navigateWithIntent(activity, null);
    }

    /**
     * Chooses the next screen in a fixed priority: a fatal frames error opens the offline screen
     * and stops; then an order, an order item, a join result, no frames; otherwise FrameActivity
     * with extras. A stored requestContent notification type replaces starting the chosen intent
     * with the photo picker.
     */
    public void navigateWithIntent(Activity activity, PendingIntent pendingIntent) {
      Intent intent = null;
      if (hasFatalError()) {
        activity.startActivity(OfflineActivity
            .createBadConnectionIntent(activity, framesError.getStatusCode(),
                framesError.getErrorMessage()));
        return;
      }
      // True when the contributor-token lookup was refused with 403; it adds a dialog to either
      // the add-frame or the main screen.
      boolean forbidden = getFrameError() != null && getFrameError().getStatusCode() != null &&
          getFrameError().getStatusCode() == 403;
      boolean showGiftSetupDialog = AppPrefs.getPrefs(activity)
          .getBoolean("PREFERENCE_BOOLEAN_SHOW_GIFT_SETUP_DIALOG", false);
      if (order != null) {
        intent = GiftSetupActivity.createIntentForOrder(activity, order, isLaunchOrEntry(activity));
      } else if (orderItem != null) {
        intent = GiftSetupActivity.createIntentForOrderItem(
            activity, orderItem, isLaunchOrEntry(activity));
      } else if (getFrameResult() != null) {
        intent = JoinFrameActivity.createIntent(activity, getFrameResult(), null,
            isLaunchOrEntry(activity));
      } else if (!hasFrames()) {
        intent = StartAddFrameActivity.buildStartIntentWithDialog(activity,
            isLaunchOrEntry(activity), forbidden);
      } else if (activity instanceof FrameActivity || sendPendingIntent(pendingIntent)) {
        // main activity is in front or the pending intent was sent
      } else {
        // Reached only when frames exist, the activity is not FrameActivity and no pending intent
        // was sent; the pending intent is not even tried when the activity is FrameActivity.
        if (notification != null) {
          if (notification.getActivityModel() != null) {
            // The activity model is stored first so the main screen can open it by id.
            ClientData.getInstance().getActivityStore().putActivity(notification
                .getActivityModel());
            intent = MainActivityHelper.gotoActivityIntent(
                FrameActivity.createIntent(activity),
                notification.getActivityModel().getId());
          } else {
            ClientData.getInstance().getNotificationStore().prepend(notification);
            intent = MainActivityHelper.gotoNotificationIntent(
                FrameActivity.createIntent(activity),
                notification.getId());
          }
        } else {
          if (isReviewEligible() && showReview) {
            intent = MainActivityHelper.showReviewPromptIntent(FrameActivity.createIntent(activity));
          } else {
            intent = MainActivityHelper.defaultIntent(FrameActivity.createIntent(activity));
          }
        }
        // This preference is only read here, not cleared.
        if (showGiftSetupDialog) {
          MainActivityHelper.putGiftSetupInfoExtra(intent);
        }
        if (forbidden) {
          MainActivityHelper.putContributorTokenDialogExtra(intent);
        }
      }

      // At most one message, chosen in the order order, order item, notification; it is attached
      // only when an intent was built.
      String msg = null;
      if (orderError != null) {
        msg = resources.getString(R.string.retrieve_order_error);
      } else if (orderItemError != null) {
        msg = resources.getString(R.string.retrieve_order_item_error);
      } else if (notificationError != null) {
        msg = AppMessages.getErrorMessage(activity.getResources(), notificationError);
      }
      if (intent != null && msg != null) {
        AppLog.debug("InitTask", "adding message - " + msg);
        AuraActivity.putStartMessage(intent, msg);
      }

      SharedPreferences prefs = AppPrefs.getPrefs(activity);
      String notificationType =
          prefs.getString("PREFERENCE_NOTIFICATION_TYPE_TO_NAVIGATE_TO", null);
      // The type is consumed and the picker started instead of any built intent; the activity must
      // then be a FragmentActivity.
      if ("requestContent".equals(notificationType)) {
        ClientAnalytics.getInstance().track(
            new AEvent.PhotoRequest.NotificationTapped("email"));
        prefs.edit()
            .remove("PREFERENCE_NOTIFICATION_TYPE_TO_NAVIGATE_TO").apply();
        AddPhotosActivity.startPicker((FragmentActivity) activity,
            ClientAnalytics.KEY_NOTIFICATION_TYPE);
      } else if (intent != null) {
        // A start failure is logged with the intent and its extras, then rethrown.
        try {
          activity.startActivity(intent);
        } catch (RuntimeException rte) {
          AppLog.assertFail("InitTask. error starting activity [intent: " + intent
              + "][extras: " + intent.getExtras() + "]");
          throw rte;
        }
      }
    }

    public boolean hasFrames() {
      return getFrames() != null && !getFrames().isEmpty();
    }

    /**
     * A frames failure is fatal when there is no status code, or when it is a client error, a bad
     * gateway or a retriable code.
     */
    public boolean hasFatalError() {
      return framesError != null &&
          (framesError.getStatusCode() == null || NetworkStatus.isClientError(framesError) ||
              NetworkStatus.isBadGateway(framesError) ||
              NetworkStatus.isRetriableCode(framesError.getStatusCode()));
    }

    public boolean isReviewEligible() { return reviewEligible; }

    public boolean setReviewEligible(boolean reviewEligible) {
      this.reviewEligible = reviewEligible;
      return reviewEligible;
    }

    public User getUser() {
      return user;
    }

    public User setUser(User user) {
      this.user = user;
      return user;
    }

    /**
     * Returns the flag it was given, like the other setters here.
     */
    public boolean setUserLoadedFlag(boolean userLoadedFlag) {
      this.userLoaded = userLoadedFlag;
      return userLoadedFlag;
    }

    public final void clearCallback() {
      callback = null;
    }

    /**
     * Passed on to the target screens, which get different flags when started from launch or user
     * entry.
     */
    public final boolean isLaunchOrEntry(Activity activity) {
      return activity instanceof LaunchActivity || activity instanceof UserEntryActivity;
    }

    /**
     * Returns true only when the intent was sent; a null or cancelled intent returns false, so
     * navigate builds its own intent.
     */
    public final boolean sendPendingIntent(PendingIntent pendingIntent) {
      if (pendingIntent == null) {
        return false;
      }
      try {
        pendingIntent.send();
        return true;
      } catch (PendingIntent.CanceledException e) {
        return false;
      }
    }
  }

}
