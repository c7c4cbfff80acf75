/*
 * Links a Google account as a photo source for a subclass activity. startTokenFetch begins the
 * flow: with no stored account it opens the account picker, whose result fills the shared account
 * field, and SignInTask then fetches an OAuth token off the main thread and sends it to the server
 * through ClientAPI. Failures that can be recovered open a consent screen or a Play services
 * dialog, and an OK result from either restarts the fetch in onActivityResult; other failures end
 * in showError. After a successful link, SourceRefresher polls the source store until a Google
 * Photos source appears, and the subclass receives the linked source through onAccountLinked.
 */
package com.rendania.client.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.AppMessages;
import com.rendania.frame.model.Source;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GoogleApiAvailability;

import unnamed.AddGooglePhotosFragment;
import okhttp3.Call;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MainThreadUtils;

public abstract class GoogleAuthActivity extends AuraActivity {

    /**
     * Set only from the picker result; once it is non-null, startTokenFetch skips the picker and
     * reuses this account.
     */
    public Account account;

    /**
     * Request codes that onActivityResult uses to tell which launched screen returned a result.
     */
    private static final int CHOOSE_GOOGLE_ACCOUNT = 1001;
    private static final int AUTHORIZATION_DIALOG = 1002;
    private static final int GOOGLE_PLAY_SERVICES_ERROR = 1003;

    /**
     * Fetches the token in doInBackground and hands it to the server in onPostExecute; an
     * exception from the fetch is kept in failure because doInBackground can only return a null
     * token.
     */
    public final class SignInTask extends AsyncTask<Void, Void, String> {
        public Exception failure;

        /**
         * Called when the server rejects the link. The token goes to GoogleAuthUtil.clearToken on
         * the thread pool, off the main thread, and any failure there is only printed.
         */
        public final void storeToken(String token) {
            java.util.concurrent.CompletableFuture.runAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        GoogleAuthUtil.clearToken(getApplicationContext(), token);
                    } catch (GoogleAuthException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }, AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                Bundle extras = new Bundle();
                extras.putBoolean("suppressProgressScreen", true);
                // Blocking call, which is why it runs on the task's background thread; the extras
                // bundle carries the suppressProgressScreen flag to the token request.
                return GoogleAuthUtil.getToken(getApplicationContext(), account, getAuthParams(), extras);
            } catch (IOException | GoogleAuthException | IllegalArgumentException e) {
                failure = e;
                return null;
            }
        }

        @Override
        public void onPostExecute(final String token) {
            if (token != null) {
                final ClientAPI api = ClientAPI.getInstance();
                api.authorizeGoogleSource(token,
                        new APIClient.ObjectCallback<Source>() {
                            @Override
                            public void onSuccess(Source result) {
                                // The server callback can arrive after the activity is gone, so
                                // nothing touches the activity then.
                                if (isDestroyed()) {
                                    return;
                                }
                                ClientAnalytics.getInstance().track("GoogleSignIn: Succeeded");
                                // The refresher is created before the foreground check, so source
                                // polling is set up even when no UI update follows; it registers
                                // itself with the lifecycle in its constructor.
                                new SourceRefresher();

                                if (!isInForeground()) {
                                    return;
                                }
                                FragmentManager fm = getSupportFragmentManager();
                                Fragment f = fm.findFragmentByTag("FRAGMENT_TAG_ADD_GOOGLE_PHOTOS");
                                if (f instanceof AddGooglePhotosFragment) {
                                    ((AddGooglePhotosFragment)f).onLinkSucceeded();
                                }
                                onAccountLinked(account, result);
                                hideLoadingDialog();
                            }

                            @Override
                            public void handleError(APIClient.APIException ex) {
                                // Runs before the destroyed check, so the rejected token is
                                // cleared even when the activity no longer exists.
                                SignInTask.this.storeToken(token);

                                if (isDestroyed()) {
                                    return;
                                }
                                showError(ERROR_OTHER);
                                hideLoadingDialog();
                            }
                        }, null);
            } else {
                // A null token always means doInBackground stored an exception, so the recovery
                // choice is made from that exception.
                handleAuthException(failure);
                hideLoadingDialog();
            }
        }

        @Override
        public void onPreExecute() {
            showLoading(getString(R.string.loading_default), false);
        }
    }

    /**
     * Internal codes passed to showError. ERROR_USER_RECOVERABLE has no case of its own in the
     * switch, so it shows the default message.
     */
    private static final int ERROR_GOOGLE_PLAY = 16;
    private static final int ERROR_ACCOUNT_FAILED = 17;
    private static final int ERROR_CANCELED = 1; // account picker closed without a selection
    private static final int ERROR_USER_RECOVERABLE = 256;
    private static final int ERROR_OTHER = 257;

    /**
     * Tells the Google Photos fragment, if present, that linking failed, then logs the chosen
     * message text to analytics and shows it as a long message.
     */
    public final void showError(int code) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("FRAGMENT_TAG_ADD_GOOGLE_PHOTOS");
        if (f instanceof AddGooglePhotosFragment) {
            ((AddGooglePhotosFragment)f).onLinkFailed();
        }
        final int resId;
        switch (code) {
            case ERROR_GOOGLE_PLAY:
                resId = R.string.google_sign_in_error_play_services;
                break;
            case ERROR_ACCOUNT_FAILED:
                resId = R.string.google_sign_in_error_account;
                break;
            case ERROR_CANCELED:
                resId = R.string.google_sign_in_error_canceled;
                break;
            case ERROR_OTHER:
                resId = R.string.google_sign_in_error_other;
                break;
            default:
                resId = R.string.google_sign_in_error_default;
                break;
        }
        ClientAnalytics.getInstance().track("GoogleSignIn: Failed",
            new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_ERROR, getString(resId));
            }});
        AppMessages.showActivityMessageWithOptions(getString(resId), this, AppMessages.longOptions()).show();
    }

    /**
     * Chooses recovery by exception type: a Play services problem shows the library's error
     * dialog, and a user-recoverable auth error launches its intent. The results of both come back
     * to onActivityResult under their request codes. A null or any other exception shows the
     * default message, and only the other exceptions are also logged.
     */
    public final void handleAuthException(final Exception exception) {
        if (exception == null) {
            showError(ERROR_USER_RECOVERABLE);
        } else if (exception instanceof GooglePlayServicesAvailabilityException) {
            GooglePlayServicesAvailabilityException e = (GooglePlayServicesAvailabilityException) exception;
            int statusCode = e.getConnectionStatusCode();
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, statusCode, GOOGLE_PLAY_SERVICES_ERROR);
            dialog.show();
        } else if (exception instanceof UserRecoverableAuthException) {
            final Intent intent = ((UserRecoverableAuthException) exception).getIntent();
            startActivityForResult(intent, AUTHORIZATION_DIALOG);
        } else {
            AppLog.errorThrowable(logTag, "GetTokenTask exception: " +
                    exception.toString(), exception);
            showError(ERROR_USER_RECOVERABLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Any response other than OK or canceled from the picker is ignored, leaving the flow
        // stopped.
        if (requestCode == CHOOSE_GOOGLE_ACCOUNT) {
            if (responseCode == RESULT_OK) {
                String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                // Only the name comes back from the picker; the account type matches the single
                // type the picker was limited to.
                account = new Account(accountName, "com.google");
                startTokenFetch();
            } else if (responseCode == RESULT_CANCELED) {
                // The account picker dialog closed without selecting an account.
                showError(ERROR_CANCELED);
            }
        } else if ((requestCode == AUTHORIZATION_DIALOG
                || requestCode == GOOGLE_PLAY_SERVICES_ERROR)
                && responseCode == RESULT_OK) {
            startTokenFetch();
        }
    }

    public final void startTokenFetch() {
        if (account == null) {
            pickAccount();
        } else {
            // Runs on the thread pool executor rather than the default serial executor, so a fetch
            // is not queued behind other AsyncTasks.
            new SignInTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Limits the picker to Google accounts. If no activity can handle the intent, it reports a
     * Play services error instead of starting it.
     */
    public void pickAccount() {
        Intent intent = AccountPicker.newChooseAccountIntent(null,
                null, new String[] { "com.google" },
                true, null, null, null, null);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CHOOSE_GOOGLE_ACCOUNT);
        } else {
            showError(ERROR_GOOGLE_PLAY);
        }
    }

    /**
     * Builds the scope string that getToken expects by joining the parts with colons, giving
     * oauth2:server:client_id:<id>:api_scope:<scope>. A current user with new Google Photo access
     * gets the read-only photos library scope. With no signed-in user, or without that access, the
     * other scope is used.
     */
    public final String getAuthParams() {
        boolean usingNewGooglePhoto = false;
        User self = ClientData.getInstance().getAccountManager().getCurrentUser();
        if (self != null) {
            usingNewGooglePhoto = self.hasNewGooglePhotoAccess();
        }
        String picasaApiScope = usingNewGooglePhoto
                ? "https://www.googleapis.com/auth/photoslibrary.readonly"
                : "https://picasaweb.google.com/data/";
        final String[] params =
                new String[] {
                        "oauth2", "server",
                        "client_id", "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com",
                        "api_scope", picasaApiScope
                };
        return TextUtils.join(":", params);
    }

    /**
     * Polls the source list after a link until a Google Photos source shows up. run starts a
     * refresh, onComplete checks the result and reschedules itself, and stopped cancels both the
     * timer and any request in flight.
     */
    public class SourceRefresher implements LifecycleObserver, Runnable,
            ClientData.CompletionListener {
        public final Handler handler;
        public Call pendingCall;
        public int retries;

        public SourceRefresher() {
            Lifecycle lifecycle = getLifecycle();
            lifecycle.addObserver(this);
            this.handler = new Handler();
            this.retries = 0;
            // The first refresh is scheduled only if the activity is already started, 3 seconds
            // after construction.
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(3));
            }
        }

        @Override
        public void onComplete() {
            // Refreshes that finish after the activity stopped are ignored, so no further retry is
            // scheduled.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            List<Source> sourcesList = ClientData.getInstance().getSourceStore().getSources();
            if (sourcesList == null) {
                AppLog.assertFail("there should not be null sources after successful google photos " +
                        "linking and source refresh");
                return;
            }
            for(Source source : sourcesList) {
                if (source.isGooglePhotos()) {
                    // reloadSources is posted to the main thread, and no further polling is
                    // scheduled once the source is found.
                    MainThreadUtils.post(() -> { reloadSources();});
                    return;
                }
            }
            // Each miss lengthens the wait by 2 seconds. Trace: the first refresh at 3s misses, so
            // retries becomes 1 and the next waits 2s. A miss there makes retries 2 and the wait
            // 4s, then retries 3 and the wait 6s. The fourth miss makes retries 4 and stops
            // polling, which gives four refreshes in all, as the warning says.
            retries += 1;
            if (retries >= 4) {
                AppLog.warn(logTag, "refreshed sources 4 times w/o GP");
                return;
            }
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(retries * 2));
        }

        public final void reloadSources() {
            ClientData.RequestOptions options = new ClientData.RequestOptions(GoogleAuthActivity.this);
            ClientData.getInstance().fetchGoogleAccessToken(options);
        }

        @Override
        public void run() {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            ClientData.RequestOptions options = new ClientData.RequestOptions(GoogleAuthActivity.this)
                    .setCompletionListener(this);
            // Kept so that stopped can cancel the refresh if the activity stops before onComplete
            // runs.
            pendingCall = ClientData.getInstance().refreshSources(options);
        }

        /**
         * Called when the activity stops. It removes any delayed run not yet started and cancels
         * the pending call, which is read into a local variable first.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void stopped() {
            handler.removeCallbacks(this);
            Call pendingCall = this.pendingCall;
            if (pendingCall != null) {
                pendingCall.cancel();
            }
        }
    }

    /**
     * Called only after a successful server link while the activity is in the foreground, with the
     * account that was used and the source returned by the server.
     */
    public abstract void onAccountLinked(Account account, Source result);
}
