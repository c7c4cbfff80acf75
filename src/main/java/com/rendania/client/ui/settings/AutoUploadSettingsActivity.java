/*
 * Settings screen with a switch that turns smart suggestions on or off for the current user.
 * onCreate sets the switch from the stored user, routes clicks on the cell and on the switch to a
 * SmartSuggestionsController, and registers a SmartSuggestionsReceiver for two local broadcasts.
 * Before disabling, the controller asks for confirmation. It then updates the local user at once,
 * calls updateAccount, and reports progress and results through local broadcasts. The receiver
 * turns those broadcasts into the loading indicator, an error message and the switch state. A
 * failed save rolls the local user back, and a successful disable resets people scanning.
 */
package com.rendania.client.ui.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SupportActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.ImageCell;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.PeopleManager;
import androidx.core.app.ActivityOptionsCompat;

public class AutoUploadSettingsActivity extends AutoUploadSettingsActivityBase {
    /**
     * Handed to the controller in onCreate and used after a successful disable to reset people
     * scanning, so it has to be set by the time onCreate runs.
     */
    public PeopleManager peopleManager;
    /**
     * Kept so that onDestroy can unregister it, and set to null once unregistered.
     */
    public SmartSuggestionsReceiver receiver;

    /**
     * Holds the UI pieces for one switch and runs the save flow. The context is held weakly so
     * that a pending API call does not keep a finished activity alive. The steps that show UI or
     * send broadcasts skip that work once the context is gone.
     */
    public static class SmartSuggestionsController {
        public WeakReference<Context> contextRef;
        public SwitchCompat switchCompat;
        public String source;
        public PeopleManager peopleManager;
        /**
         * True only between a tap on the confirm button and the dismiss that follows it, so
         * onDialogDismissed can tell a confirmed disable from any other way of closing the prompt.
         */
        private boolean disableConfirmed;

        public void onSwitchToggled() {
            // Runs after the switch has already changed state, so isChecked is the new value:
            // unchecked means the user wants smart suggestions off, which goes through the prompt,
            // while checked saves at once.
            ClientAnalytics.getInstance().track("SmartSuggestions: TappedSwitch", new HashMap<String, Object>() {
                {
                    put(ClientAnalytics.KEY_SWITCH_STATE, Boolean.valueOf(SmartSuggestionsController.this.switchCompat.isChecked()));
                }
            });
            if (!this.switchCompat.isChecked()) {
                showDisablePrompt();
            } else {
                saveSetting();
            }
        }

        /**
         * Sends the save state that SmartSuggestionsReceiver displays. isLoading drives the cell's
         * loading indicator, and a non-null error produces an error message once loading is false.
         */
        public final void broadcastSaveState(Context context, boolean isLoading, APIClient.APIException error) {
            Intent intent = new Intent(context.getString(R.string.smart_suggestions_save_state_action));
            intent.putExtra(context.getString(R.string.smart_suggestions_extra_loading), isLoading);
            intent.putExtra(context.getString(R.string.smart_suggestions_extra_error), error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public final void showDisablePrompt() {
            // If the context is gone, no prompt appears and nothing is saved, so the switch stays
            // unchecked.
            Context context = this.contextRef.get();
            if (context != null) {
                ClientAnalytics.getInstance().track("SmartSuggestions: DisablePrePrompt", new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, SmartSuggestionsController.this.source);
                    }
                });
                // Confirm saves the disable. Cancel, back or tapping outside all end with the
                // switch checked again, because the dismiss listener restores it unless confirm
                // has set disableConfirmed.
                AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog).setTitle(R.string.smart_suggestions_disable_title).setMessage(R.string.smart_suggestions_disable_message).setPositiveButton(R.string.smart_suggestions_disable_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        SmartSuggestionsController.this.onDisableConfirmed(dialogInterface, i);
                    }
                }).setNegativeButton(R.string.smart_suggestions_disable_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        SmartSuggestionsController.this.onDisableCancelled(dialogInterface, i);
                    }
                }).setOnDismissListener(dialogInterface -> SmartSuggestionsController.this.onDialogDismissed(dialogInterface)).create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().getAttributes().windowAnimations = R.style.SettingsDialogAnimation;
                }
                // AlertDialog creates its buttons only when it is shown, which is why the tint is
                // applied from the show listener rather than here.
                final int color = ColorUtils.getColor(context, R.color.logout_positive);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public final void onShow(DialogInterface dialogInterface) {
                        colorPositiveButton(dialog, color, dialogInterface);
                    }
                });
                dialog.show();
            }
        }

        public final void onDisableConfirmed(DialogInterface dialogInterface, int i) {
            // Set before saving so that the dismiss following this click does not check the switch
            // again.
            this.disableConfirmed = true;
            saveSetting();
        }

        public final void onDisableCancelled(DialogInterface dialogInterface, int i) {
            this.switchCompat.setChecked(true);
        }

        public final void onDialogDismissed(DialogInterface dialogInterface) {
            // Cancel and plain dismissal both check the switch again. The flag is then cleared so
            // the next prompt starts unconfirmed.
            if (!this.disableConfirmed) {
                this.switchCompat.setChecked(true);
            }
            this.disableConfirmed = false;
        }

        // Tints the positive button once the dialog is shown
        public static void colorPositiveButton(AlertDialog dialog, int color, DialogInterface dialogInterface) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        }

        public final void saveSetting() {
            final Context context = this.contextRef.get();
            if (context != null) {
                // The server field is the inverse of the switch, and it is sent as the string
                // "true" or "false" rather than a JSON boolean.
                final boolean disable = !this.switchCompat.isChecked();
                try {
                    JSONObject body = new JSONObject();
                    body.put("smart_suggestions_off", String.valueOf(disable));
                    if (disable) {
                        ClientAnalytics.getInstance().track("SmartSuggestions: Disable", new HashMap<String, Object>() {
                            {
                                put(ClientAnalytics.KEY_STRING_SOURCE, SmartSuggestionsController.this.source);
                            }
                        });
                    } else {
                        ClientAnalytics.getInstance().track("SmartSuggestions: Enable", new HashMap<String, Object>() {
                            {
                                put(ClientAnalytics.KEY_STRING_SOURCE, SmartSuggestionsController.this.source);
                            }
                        });
                    }
                    // Optimistic update: the local user and the switch take the new value before
                    // the server answers, and handleError restores the previous value if the call
                    // fails.
                    User currentUser = ClientData.getInstance().getAccountManager().getCurrentUser();
                    if (currentUser != null) {
                        currentUser.setSmartSuggestionsOff(disable);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(context.getString(R.string.refresh_user_broadcast_action)));
                    }
                    // Starts the loading state. Each callback below ends it with another
                    // broadcast, provided the context still exists.
                    broadcastSaveState(context, true, null);
                    ClientAPI.getInstance().updateAccount(body, new APIClient.ListCallback<User>() {
                        public final void syncPeopleManager() {
                            SmartSuggestionsController.this.peopleManager.resetScanning();
                        }

                        @Override
                        public void handleError(APIClient.APIException apiException) {
                            ClientAnalytics.getInstance().track("SmartSuggestions: SaveError", new HashMap<String, Object>() {
                                {
                                    put(ClientAnalytics.KEY_STRING_SOURCE, SmartSuggestionsController.this.source);
                                }
                            });
                            // Rolls the user back to !disable, the value before this save, then
                            // refreshes the switch and reports the error.
                            User user = ClientData.getInstance().getAccountManager().getCurrentUser();
                            if (user != null) {
                                user.setSmartSuggestionsOff(!disable);
                            }
                            Context currentContext = SmartSuggestionsController.this.contextRef.get();
                            if (currentContext != null) {
                                LocalBroadcastManager.getInstance(currentContext).sendBroadcast(new Intent(currentContext.getString(R.string.refresh_user_broadcast_action)));
                                SmartSuggestionsController.this.broadcastSaveState(currentContext, false, apiException);
                            }
                        }

                        @Override
                        public void handle(Frame frame, List<User> list) {
                            Context currentContext = SmartSuggestionsController.this.contextRef.get();
                            // The first user in the response is saved through the account manager.
                            // This runs even when the context has already been collected.
                            ClientData.getInstance().getAccountManager().saveUser(list.get(0), currentContext);
                            if (currentContext != null) {
                                LocalBroadcastManager.getInstance(currentContext).sendBroadcast(new Intent(currentContext.getString(R.string.refresh_user_broadcast_action)));
                                // The loading state is cleared only while the context exists;
                                // without one there is no screen left to update.
                                SmartSuggestionsController.this.broadcastSaveState(currentContext, false, null);
                                if (disable) {
                                    // People data is cleared only after disabling, on a new
                                    // single-thread executor so the callback is not blocked.
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    executor.execute(() -> syncPeopleManager());
                                    executor.shutdown();
                                }
                            }
                        }
                    }, null);
                } catch (JSONException e) {
                    // A failed JSON build skips the request and ends in the error state. The local
                    // user is still unchanged at this point, because only body.put can throw here.
                    broadcastSaveState(context, false, new APIClient.APIException("error creating post json object for user update smart suggestions", e));
                }
            }
        }

        public SmartSuggestionsController(Context context, SwitchCompat switchCompat, String source, PeopleManager peopleManager) {
            this.contextRef = new WeakReference<>(context);
            this.switchCompat = switchCompat;
            this.source = source;
            this.peopleManager = peopleManager;
        }
    }

    /**
     * Receives both local broadcasts while the activity is registered, and holds the switch and
     * cell directly. onDestroy unregisters it.
     */
    public static class SmartSuggestionsReceiver extends BroadcastReceiver {
        public final SwitchCompat switchCompat;
        public final ImageCell imageCell;

        public SmartSuggestionsReceiver(SwitchCompat switchCompat, ImageCell imageCell) {
            this.switchCompat = switchCompat;
            this.imageCell = imageCell;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared against string resources, so the sender, the filter and this
            // check must all use the same resource values.
            if (context.getString(R.string.smart_suggestions_save_state_action).equals(intent.getAction())) {
                boolean booleanExtra = intent.getBooleanExtra(context.getString(R.string.smart_suggestions_extra_loading), false);
                this.imageCell.setLoading(booleanExtra);
                // An error is shown only after loading has ended, and it uses a generic message
                // rather than the exception text.
                if (!booleanExtra && ((APIClient.APIException) intent.getSerializableExtra(context.getString(R.string.smart_suggestions_extra_error))) != null) {
                    AppMessages.showContextMessage(AppMessages.getErrorMessage(context.getResources(), null), context, AppMessages.MessageDuration.LONG).show();
                }
            } else if (context.getString(R.string.refresh_user_broadcast_action).equals(intent.getAction())) {
                User currentUser = ClientData.getInstance().getAccountManager().getCurrentUser();
                if (currentUser != null) {
                    // The switch follows the stored user, so both the optimistic update and the
                    // rollback reach the UI through this branch.
                    this.switchCompat.setChecked(!currentUser.areSmartSuggestionsOff());
                }
            }
        }
    }

    /**
     * A tap on the switch has already toggled it, so only the controller needs to run.
     */
    public static void trackSwitchClick(SmartSuggestionsController smartSuggestionsController, View view) {
        smartSuggestionsController.onSwitchToggled();
    }

    public static void toggleSwitchAndTrack(SwitchCompat switchCompat, SmartSuggestionsController smartSuggestionsController, View view) {
        // A tap on the surrounding cell toggles the switch by hand first, so onSwitchToggled sees
        // the same new state as after a direct tap on the switch.
        switchCompat.toggle();
        smartSuggestionsController.onSwitchToggled();
    }

    public static void start(Activity activity) {
        // Opens the screen with a custom enter animation pair, and finish plays its own exit pair.
        activity.startActivity(new Intent(activity, AutoUploadSettingsActivity.class), ActivityOptionsCompat.makeCustomAnimation(activity, 2130772017, 2130772012).toBundle());
    }

    public final void onPrivacyClick(View view) {
        ClientAnalytics.getInstance().track("SmartSuggestions: TapPrivacy");
        SupportActivity.startWithSearch(this, "privacy");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130772012, 2130772022);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auto_upload_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.auto_upload_toolbar));
        setHomeEnabledWithTitle(true, getString(R.string.auto_upload_settings_title));
        final SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.smart_suggestions_switch);
        User currentUser = ClientData.getInstance().getAccountManager().getCurrentUser();
        // With no current user the switch starts unchecked.
        boolean checked = false;
        if (currentUser != null && !currentUser.areSmartSuggestionsOff()) {
            checked = true;
        }
        switchCompat.setChecked(checked);
        // Both click paths share one controller, so they also share its disableConfirmed state.
        SmartSuggestionsController smartSuggestionsController = new SmartSuggestionsController(this, switchCompat, "SmartSuggestions", this.peopleManager);
        final ImageCell imageCell = (ImageCell) findViewById(R.id.auto_upload_toggle_cell);
        imageCell.setOnClickListener(view -> toggleSwitchAndTrack(switchCompat, smartSuggestionsController, view));
        switchCompat.setOnClickListener(view -> trackSwitchClick(smartSuggestionsController, view));
        TextView textView = (TextView) findViewById(R.id.auto_upload_disclaimer_view);
        textView.setText(Html.fromHtml(getString(R.string.auto_upload_disclaimer)));
        textView.setOnClickListener(view -> onPrivacyClick(view));
        this.receiver = new SmartSuggestionsReceiver(switchCompat, imageCell);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.refresh_user_broadcast_action));
        intentFilter.addAction(getString(R.string.smart_suggestions_save_state_action));
        // The receiver is registered for both actions that the controller sends.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
        ClientAnalytics.getInstance().track("SmartSuggestions: View", new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_SWITCH_STATE, Boolean.valueOf(switchCompat.isChecked()));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after unregistering, so a repeated call does nothing.
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }
}
