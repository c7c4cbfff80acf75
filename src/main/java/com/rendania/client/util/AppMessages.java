/*
 * Builds short on-screen messages as a material Snackbar, a top TSnackbar or a Toast, and turns
 * API errors into message text. Each show* entry point first hands the text to an activity that
 * implements MessageHost. Otherwise it finds an anchor view in the activity or fragment. With no
 * view it falls back to a Toast, and with no context it returns an empty Message2. Message2 wraps
 * whichever widget was built and is returned unshown, so callers can style it or add an action
 * before calling show(). Options-based paths that find a view build TSnackbars, and
 * SwipeDismissCallback lets the user fling or drag those away.
 */
package com.rendania.client.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.AuraActivity;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.Collection;
import java.util.HashMap;

import unnamed.ColorUtils;
import unnamed.ViewUtil;

public class AppMessages {

    /**
     * Maps the app-level duration to the material Snackbar constant, with SHORT taking the default
     * branch; a null duration throws from the enum switch, so callers must always pass a value.
     */
    public static int snackbarDuration(MessageDuration duration) {
        switch (duration) {
            case LONG: {
                return Snackbar.LENGTH_LONG;
            }
            case INDEFINITE: {
                return Snackbar.LENGTH_INDEFINITE;
            }
            default: {
                return Snackbar.LENGTH_SHORT;
            }
        }
    }

    /**
     * Same mapping for TSnackbar constants, used only by createSnackbar through the options'
     * duration.
     */
    public static int tsnackbarDuration(MessageDuration duration) {
        switch (duration) {
            case LONG: {
                return TSnackbar.LENGTH_LONG;
            }
            case INDEFINITE: {
                return TSnackbar.LENGTH_INDEFINITE;
            }
            default: {
                return TSnackbar.LENGTH_SHORT;
            }
        }
    }


    /**
     * Toast has only two lengths, so INDEFINITE is shown as long instead of staying on screen
     * until dismissed.
     */
    public static int toToastDuration(MessageDuration duration) {
        switch (duration) {
            case LONG:
            case INDEFINITE: {
                return Toast.LENGTH_LONG;
            }
            default: {
                return Toast.LENGTH_SHORT;
            }
        }
    }

    /**
     * Delegates to a MessageHost activity if there is one; otherwise anchors a material Snackbar
     * to an AuraActivity's container view or to the window's content view, and returns the message
     * unshown.
     */
    public static Message2 showActivityMessage(String text, Activity activity, MessageDuration duration) {

        if (activity instanceof MessageHost) {
            return ((MessageHost)activity).show(text, new MessageOptions(duration));
        }

        final View v;

        if (activity instanceof AuraActivity) {
            AuraActivity aa = (AuraActivity)activity;
            v = activity.findViewById(aa.getContainerId());
        } else {
            v = activity.findViewById(android.R.id.content);
        }

        // If findViewById found nothing, createMessage receives a null view and builds a Toast
        // instead of a Snackbar.
        return createMessage(text, activity, v, duration);
    }


    /**
     * The lint suppression covers makeText without show(), because the Toast is only shown later
     * through Message2.show().
     */
    @SuppressLint("ShowToast")
    public static Message2 createMessage(String text, Context context, View view, MessageDuration duration) {

        // Without a context no widget can be built, so a placeholder Message2 is returned whose
        // show() only logs a warning.
        if (context == null) {
            return new Message2();
        }

        if (view == null) {
            return new Message2(text, Toast.makeText(context, text, toToastDuration(duration)));
        } else {
            return new Message2(text, Snackbar.make(view, text, snackbarDuration(duration)));
        }
    }

    /**
     * Activities go through the anchor lookup of showActivityMessage; any other context, such as
     * an application context, can only get a Toast.
     */
    public static Message2 showContextMessage(String text, Context context, MessageDuration duration) {
        if (context instanceof Activity) {
            return showActivityMessage(text, (Activity)context, duration);
        }
        return createMessage(text, context, null, duration);
    }

    /**
     * A visible fragment with a view anchors the Snackbar to that view, and a visible fragment
     * without one falls back to its activity. A hidden fragment, or one whose view and activity
     * are both null, ends with a null view and so gets a Toast from its context.
     */
    public static Message2 showFragmentMessage(String text, Fragment context, MessageDuration duration) {
        // A host activity takes over even when the fragment is hidden, so the host decides whether
        // the message appears.
        if (context.getActivity() != null && context.getActivity() instanceof MessageHost) {
            return ((MessageHost)context.getActivity()).show(text, new MessageOptions(duration));
        }

        View view = null;


        if (context.isVisible()) {
            if (context.getView() == null) {
                if (context.getActivity() != null) {
                    return showActivityMessage(text, context.getActivity(), duration);
                }
            } else {
                // use current fragment view to show snack bar
                view = context.getView();
            }
        }
        return createMessage(text, context.getContext(), view, duration);
    }

    /**
     * Unlike showActivityMessage, this anchors to the content view from getContentView and builds
     * a styled TSnackbar instead of a material Snackbar.
     */
    public static Message2 showActivityMessageWithOptions(String text, Activity activity, MessageOptions options) {

        if (activity instanceof MessageHost) {
            return ((MessageHost)activity).show(text, options);
        }

        return createSnackbar(text, getContentView(activity), options);
    }

    /**
     * The success flag gives the success background, and otherwise showIcon gives the default
     * background. The error flag adds a left icon whose drawable depends on which of those two
     * branches ran, so with neither success nor showIcon it changes nothing.
     */
    public static Message2 createSnackbar(String text, View view, MessageOptions options) {
        // The view is used below for its context, so callers must pass a non-null view; the
        // fragment path checks this before calling.
        TSnackbar snackbar = TSnackbar.make(view, text, tsnackbarDuration(MessageOptions.getDuration(options)));
        if (MessageOptions.isSuccess(options)) {
            snackbar.getView().setBackground(ColorUtils.getDrawable(view.getContext(),R.drawable.snackbar_background_success));
            if (MessageOptions.isError(options)) {
                snackbar.setIconLeft(R.drawable.ic_alert_alert_error_white, 24);
            }
        } else if (MessageOptions.hasIcon(options)) {
                snackbar.getView().setBackground(ColorUtils.getDrawable(view.getContext(), R.drawable.snackbar_background_default));
                if (MessageOptions.isError(options)) {
                    snackbar.setIconLeft(R.drawable.ic_action_actions_delete_white, 24);
            }
        }
        if (MessageOptions.isDismissible(options)) {
            // The OK action is added only when dismissible() was set; the lambda captures the same
            // snackbar it closes.
            snackbar.setAction(R.string.ok, v -> snackbar.dismiss());
        }
        // The callback attaches its touch listener only once the snackbar reports it is shown, and
        // removes it on dismissal.
        snackbar.setCallback(new SwipeDismissCallback(view.getContext()));
        return new Message2(text, snackbar);
    }


    /**
     * For a resumed fragment the activity's content view is preferred over the fragment's own
     * view. A fragment that is not resumed, or has no view, gets a plain Toast from createMessage,
     * which ignores the success, error, icon and dismissible flags.
     */
    public static Message2 showFragmentMessageWithOptions(String text, Fragment fragment, MessageOptions options) {

        if (fragment.getActivity() != null && fragment.getActivity() instanceof MessageHost) {
            return ((MessageHost)fragment.getActivity()).show(text, options);
        }

        View contentView = null;
        if (fragment.isResumed()) {
            if (fragment.getActivity() != null) {
                contentView = getContentView(fragment.getActivity());
            } else {
                contentView = fragment.getView();
            }
        }
        if (contentView == null) {
            return createMessage(text, fragment.getContext(), null, MessageOptions.getDuration(options));
        }

        return createSnackbar(text, contentView, options);
    }

    /**
     * A missing status code means no response arrived, which maps to the no-connection text, and
     * 503 maps to server-down; anything else, including a null error, keeps the generic text.
     */
    public static int getErrorStringRes(APIClient.APIException error) {
        int defaultMessageStringId = R.string.error_generic;
        if (error == null) {
            defaultMessageStringId = R.string.error_generic;
        } else if (error.getStatusCode() == null) {
            /*
             * No response code from server, assume connection isn't up.
             */
            defaultMessageStringId = R.string.error_no_connection;
        } else if (error.getStatusCode().intValue() == 503) {
            defaultMessageStringId = R.string.error_server_down;
        }
        return defaultMessageStringId;
    }

    /**
     * Unlike getErrorStringRes, the no-connection text here needs both a missing status code and
     * isOffline().
     */
    public static String getErrorMessage(Resources resources, APIClient.APIException error) {
        int defaultMessageStringId = R.string.error_generic;
        if (error == null) {
            return resources.getString(R.string.error_generic);
        } else if (error.getStatusCode() == null && error.isOffline()) {
            /*
             * No response code from server, assume connection isn't up.
             */
            defaultMessageStringId = R.string.error_no_connection;
        } else if (error.getStatusCode() != null && error.getStatusCode().intValue() == 503) {
            defaultMessageStringId = R.string.error_server_down;
        }
        // Any message carried by the exception wins over the chosen resource, even for 503 or
        // offline; the resource is used only when this is null.
        String msg = error.getErrorMessage();
        if (msg != null) {
            return msg;
        } else {
            return resources.getString(defaultMessageStringId);
        }
    }

    /**
     * Resolves the default resource to text and defers to getErrorMessageOrDefault.
     */
    public static String getErrorMessageOrRes(Resources resources, APIClient.APIException error, int defaultResourceId) {
        return getErrorMessageOrDefault(resources, error, resources.getString(defaultResourceId));
    }

    /**
     * The order is reversed compared to getErrorMessage: a missing status code or a 503 returns
     * the fixed text before the exception's own message is read. For example, a 503 carrying a
     * server message still shows server-down here.
     */
    public static String getErrorMessageOrDefault(Resources resources, APIClient.APIException error, String defaultMessage) {
        if (error == null) {
            return defaultMessage;
        }

        if (error.getStatusCode() == null) {
            /*
             * No response code from server, assume connection isn't up.
             */
            return resources.getString(R.string.error_no_connection);
        }

        if (error.getStatusCode().intValue() == 503) {
            return  resources.getString(R.string.error_server_down);
        }

        String message = error.getErrorMessage();
        if (message != null) {
            return message;
        }

        // Reached only for a non-503 status whose exception carries no message.
        return defaultMessage;
    }

    /**
     * Return the error text of the given exceptions:
     * no_connection if none of the exceptions has a response code,
     * server_down if every response code is 503 server down,
     * or the default message otherwise.
     */
    public static String getCombinedErrorMessage(Resources resources, Collection<APIClient.APIException> exceptions, String defaultMessage) {
        if (exceptions == null) {
            return defaultMessage;
        }

        // Both flags start true and are cleared by evidence: a 503 rules out no-connection, and
        // any other status rules out both and stops the scan. Null exceptions and ones without a
        // status code leave the flags alone. Example: {no status, 503} ends with serverDown true
        // and noConnection false, while an empty collection keeps both true.
        boolean serverDown = true;
        boolean noConnection = true;

        for (APIClient.APIException e : exceptions) {
            if (e != null && e.getStatusCode() != null) {
                if (e.getStatusCode().intValue() == 503) {
                    noConnection = false;
                } else {
                    serverDown = false;
                    noConnection = false;
                    break;
                }
            }
        }

        // Checked first, so when no exception had a status code the result is no-connection, even
        // though serverDown is also still true.
        if (noConnection) {
            return resources.getString(R.string.error_no_connection);
        }

        if (serverDown) {
            return resources.getString(R.string.error_server_down);
        }

        return defaultMessage;
    }

    /**
     * This uses getContentViewId while showActivityMessage uses getContainerId, so the two paths
     * can anchor to different views of an AuraActivity.
     */
    public static View getContentView(Activity activity) {
        if (activity instanceof AuraActivity) {
            AuraActivity aa = (AuraActivity)activity;
            return activity.findViewById(aa.getContentViewId());
        } else {
            return activity.findViewById(android.R.id.content);
        }
    }

    /**
     * Activities that implement this take over every show* call and receive the text and options
     * instead of a built widget.
     */
    public interface MessageHost {
        public Message2 show(String text, MessageOptions options);
    }

    public static MessageOptions shortOptions() {
        return new MessageOptions(MessageDuration.SHORT);
    }

    public static MessageOptions longOptions() {
        return new MessageOptions(MessageDuration.LONG);
    }

    /**
     * Each builder method sets one flag and returns the same instance so calls chain, e.g.
     * longOptions().withSuccess().dismissible(); flags can only be turned on.
     */
    public static class MessageOptions {
        private boolean success;
        private boolean error;
        private boolean showIcon;
        private boolean dismissible;
        private MessageDuration duration;

        public MessageOptions(MessageDuration duration) {
            this.duration = duration;
        }
        /**
         * These static getters read the passed instance and throw on null options, so every
         * options-taking path needs a non-null argument.
         */
        public static MessageDuration getDuration(MessageOptions options) {
            return options.duration;
        }
        public static boolean isSuccess(MessageOptions options) {
            return options.success;
        }
        public static boolean isError(MessageOptions options) {
            return options.error;
        }
        public static boolean hasIcon(MessageOptions options) {
            return options.showIcon;
        }
        public static boolean isDismissible(MessageOptions options) {
            return options.dismissible;
        }
        /** The message carries an OK action that closes it. */
        public MessageOptions dismissible() {
            dismissible = true;
            return this;
        }
        public MessageOptions withIcon() {
            showIcon = true;
            return this;
        }
        public MessageOptions withError() {
            error = true;
            return this;
        }
        public MessageOptions withSuccess() {
            success = true;
            return this;
        }
    }

    public enum MessageDuration {
        SHORT,
        LONG,
        INDEFINITE
    }

    /**
     * Holds the text plus at most one built widget, and which field is non-null decides how
     * show(), dismiss(), setAction() and the text-view lookup behave. The material Snackbar is
     * checked first in each of them.
     */
    public static final class Message2 {

        private final String text;

        private TSnackbar snackbar;
        private Snackbar materialSnackbar;
        private Toast toast;

        public static String getText(Message2 message) {
            return message.text;
        }

        /**
         * The field must be assigned before setTextColor, because getTextView finds the text view
         * through it; both snackbar constructors force white text.
         */
        private Message2(String text, TSnackbar snackbar) {
            this.text = text;
            this.snackbar = snackbar;
            setTextColor(Color.WHITE);
        }

        private Message2(String text, Snackbar snackbar) {
            this.text = text;
            this.materialSnackbar = snackbar;
            setTextColor(Color.WHITE);
        }

        private Message2(String text, Toast toast) {
            this.text = text;
            this.toast = toast;
        }

        /**
         * All widget fields stay null, so dismiss, setAction and the styling calls do nothing, and
         * show() only logs.
         */
        private Message2() {
            this.text = "no context to show with";
        }


        /**
         * Toasts are not dismissed here; a snackbar is dismissed only if it is currently shown.
         */
        public void dismiss() {
            if (materialSnackbar != null) {
                if (materialSnackbar.isShown()) {
                    materialSnackbar.dismiss();
                }
            } else if (snackbar != null) {
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
            }
        }

        /**
         * Toasts expose no text view here, so styling calls are skipped for them.
         */
        private TextView getTextView() {
            if (materialSnackbar != null) {
                return  (TextView) materialSnackbar.getView().findViewById(R.id.snackbar_text);
            }
            if (toast != null) {
                return null;
            }
            if (snackbar != null) {
                return  (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            }
            return null;
        }

        /**
         * The action label is a string resource id; Toasts and the placeholder ignore the call.
         */
        public void setAction(int text, View.OnClickListener listener) {
            if (materialSnackbar != null) {
                materialSnackbar.setActionTextColor(Color.WHITE);
                materialSnackbar.setAction(text, listener);

            } else if (snackbar != null) {
                snackbar.setActionTextColor(Color.WHITE);
                snackbar.setAction(text, listener);
            }
        }

        /**
         * Replaces the text with title and value on two lines, each coloured by a span. Example:
         * title "Saved" and value "OK" give "Saved\nOK", with the title span covering 0–5 and the
         * value span 6–8, so the newline stays uncoloured.
         */
        public void setTwoColorText(String title, String value, int colorTitle, int colorValue) {
            TextView textView = getTextView();
            if (textView != null) {
                String fullText = title + "\n" + value;
                SpannableString ss = new SpannableString(fullText);
                ss.setSpan(new ForegroundColorSpan(colorTitle), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(colorValue), fullText.length() - value.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setLineSpacing(textView.getResources().getDimension(R.dimen.app_spacing_x1_5), 1.0f);
                textView.setText(ss);
            }
        }

        public void setTextColor(int color) {
            TextView textView = getTextView();
            if (textView != null) {
                textView.setTextColor(color);
            }
        }

        /**
         * Every call is tracked in analytics with the message text before anything is shown,
         * including for the placeholder that only logs.
         */
        public void show() {
            ClientAnalytics.getInstance().track("Toast: Show", new HashMap(){{
                put("message", Message2.getText(Message2.this));
            }});
            if (materialSnackbar != null) {
                materialSnackbar.show();
            } else if (toast != null) {
                toast.show();
            } else if (snackbar != null) {
                snackbar.show();
            } else {
                AppLog.warn("AppMessage", "Unshowable message " + text);
            }
        }
    }

    /**
     * Makes a shown TSnackbar follow horizontal drags and leave on a fast fling or on a drag past
     * half its width. The snackbar field is set only between onShown and onDismissed, the same
     * span in which the touch listener is installed.
     */
    public static class SwipeDismissCallback extends TSnackbar.Callback implements GestureDetector.OnGestureListener, View.OnTouchListener {

        private final GestureDetector gestureDetector;
        private TSnackbar snackbar;

        public SwipeDismissCallback(Context context) {
            gestureDetector = new GestureDetector(context, this);
        }

        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            // The argument, not the field, is used to remove the listener, since the field has
            // just been cleared.
            this.snackbar = null;
            snackbar.getView().setOnTouchListener(null);
        }

        @Override
        public void onShown(TSnackbar snackbar) {
            this.snackbar = snackbar;
            snackbar.getView().setOnTouchListener(this);
        }

        private void dismissRight() {
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }

        private void dismissLeft() {
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }

        /**
         * Returning true on down is what makes GestureDetector deliver the later scroll and fling
         * events of the gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * The view moves by the total raw finger travel since the gesture began, not by the
         * per-event distance, so its own movement does not feed back into the offset.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 != null && e2 != null) {
                float delta = e2.getRawX() - e1.getRawX();
                this.snackbar.getView().setTranslationX(delta);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        /**
         * The fling speed is divided by the distance left to the edge in that direction, giving
         * how many times per second the remaining gap would be covered. Above 4, the view animates
         * off and then dismisses. Example: width 1000, dragged +200, and a rightward fling of 4000
         * px/s give 4000/800 = 5, so it flies out.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            View snackbar = this.snackbar.getView();
            float absoluteVelocity;
            if (velocityX > 0) {
                absoluteVelocity = Math.abs(velocityX / (snackbar.getWidth() - snackbar.getTranslationX()));
                if (absoluteVelocity > 4) {
                    long duration = (long) ViewUtil.lineValueAt(2, 500, 10, 50, absoluteVelocity, true);
                    snackbar.animate().translationX(snackbar.getWidth()).setDuration(duration).withEndAction(this::dismissRight);
                    return true;
                }
            } else if (velocityX < 0) {
                absoluteVelocity = Math.abs(velocityX / (snackbar.getWidth() + snackbar.getTranslationX()));
                if (absoluteVelocity > 4) {
                    long duration = (long) ViewUtil.lineValueAt(2, 500, 10, 50, absoluteVelocity, true);
                    snackbar.animate().translationX(-snackbar.getWidth()).setDuration(duration).withEndAction(this::dismissLeft);
                    return true;
                }
            }
            // Slower flings return false, so onTouch treats the release like the end of a plain
            // drag.
            return false;
        }

        /**
         * Events are ignored once the snackbar is gone. When the detector does not consume a
         * release, the view dismisses if dragged more than half its width, or else springs back to
         * 0. Example: at width 800, release at -500 dismisses and release at 300 returns.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (this.snackbar == null) {
                return false;
            }
            boolean result = gestureDetector.onTouchEvent(motionEvent);
            if (!result && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (Math.abs(this.snackbar.getView().getTranslationX()) > this.snackbar.getView().getWidth() / 2f) {
                    this.snackbar.dismiss();
                } else {
                    this.snackbar.getView().animate().translationX(0);
                }
                result = true;
            }
            return result;
        }
    }
}
