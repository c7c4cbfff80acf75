/*
 * Shows a reaction button and a comments entry for one activity and keeps them in step with the
 * current user's reaction. Binding picks either an unselected state (static icon, neutral label
 * color) or a selected state (Lottie animation, active label color), and a null currentReaction
 * marks the unselected one. A tap with no reaction, or a long press, opens the chooser hosted by
 * an ancestor ReactionChooserLayout, whose ChooserDelegate callbacks feed sendReaction.
 * sendReaction toggles the reaction on the local model and updates the view and stores at once,
 * then calls the API, keeping the newest call in pendingRequest so stale responses are ignored.
 * initialize must run before any update call.
 */
package com.rendania.client.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.Notification;
import com.rendania.client.model.Reaction;
import com.rendania.client.ui.CommentsDetailActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import unnamed.ColorBlendUtils.ColorValue;
import unnamed.ColorUtils;

public class ReactionBarView extends FrameLayout {

    public static final String TAG = ReactionBarView.class.getSimpleName();

    public View reactionButton;
    public ViewGroup reactionContainer;
    public ImageView iconView;
    public LottieAnimationView lottieView;
    public TextView labelView;
    public User currentUser;
    public String analyticsSource;
    public ActivityModel activity;
    public Notification notification;
    /**
     * Taken from the first bound activity and never refreshed; it is only read by the initialize
     * check.
     */
    public String defaultReaction;
    public ValueAnimator colorAnimator;
    /**
     * Null while the unselected state is shown; otherwise it holds the selected reaction type.
     */
    public Reaction.ReactionType currentReaction;
    /**
     * The newest API call; callbacks compare against it to tell whether they are still current.
     */
    public Call pendingRequest;
    public ColorValue colorNeutral;
    public ColorValue colorActive;
    /**
     * The last color targeted by displayReaction or selectReaction, so repeated calls for the same
     * state do not restart the color change.
     */
    public ColorValue appliedColor;
    public boolean supportsComments = true;

    public ReactionBarView(Context context) {
        super(context);
        initViews();
    }

    public ReactionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReactionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initialize(User currentUser, String analyticsSource) {
        this.currentUser = currentUser;
        this.analyticsSource = analyticsSource;
    }

    public void setSupportsComments(boolean supportsComments) {
        this.supportsComments = supportsComments;
        // Takes effect immediately, because initViews already ran in the constructor.
        reactionContainer.setVisibility(supportsComments ? VISIBLE : GONE);
    }

    public void updateWithActivityModel(ActivityModel activity) {
        updateWithActivityModelAndNotification(activity, null);
    }

    public void updateWithActivityModelAndNotification(ActivityModel activity, Notification notification) {
        if (defaultReaction == null) {
            defaultReaction = activity.defaultReactionType();
        }
        // If the user is null or no default reaction type is known, binding stops after the
        // assertion.
        if (currentUser == null || defaultReaction == null) {
            AppLog.assertFail("updateWithActivityModel must call initialize first");
            return;
        }
        // When the activity differs by equals (for example, a recycled row), the faded button is
        // restored and the old call is forgotten, so that call's callbacks neither clear
        // pendingRequest nor retry.
        if (!activity.equals(this.activity)) {
            reactionButton.setAlpha(1f);
            reactionContainer.setAlpha(1f);
            pendingRequest = null;
        }
        // The view keeps a new ActivityModel built from the argument, and later toggles are
        // applied to that object.
        this.activity = new ActivityModel(activity);
        this.notification = notification;

        String performedReactionType = activity.getUserPerformedReaction(currentUser);
        if (performedReactionType != null) {
            // With isReaction false, the animation is loaded without playing and the color is set
            // directly.
            selectReaction(Reaction.ReactionType.fromString(performedReactionType), false, true);
        } else {
            displayReaction(Reaction.ReactionType.fromString(activity.defaultReactionType()), false);
        }
    }

    public final void initViews() {
        setHapticFeedbackEnabled(true);
        LayoutInflater.from(getContext()).inflate(R.layout.v_reaction_bar, this, true);

        iconView = (ImageView) findViewById(R.id.reaction_img);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_reaction_image);
        labelView = (TextView) findViewById(R.id.reaction_txt);
        reactionContainer = (ViewGroup) findViewById(R.id.rv_comments);
        reactionButton = findViewById(R.id.ll_reactions);
        // Hidden at first, so the static icon shows until a reaction is selected.
        lottieView.setAlpha(0f);

        colorNeutral = new ColorValue(ColorUtils.getColor(getContext(), R.color.reactionBarNeutral));
        colorActive = new ColorValue(ColorUtils.getColor(getContext(), R.color.reactionBarActive));

        reactionButton.setOnClickListener(v-> onReactionClick(v));
        reactionContainer.setOnClickListener(v-> onCommentsClick(v));
        reactionContainer.setVisibility(supportsComments ? VISIBLE : GONE);
        reactionButton.setOnLongClickListener(v-> onReactionLongClick(v));
    }

    public final void onReactionClick(View view) {
        // Ignored until an activity is bound.
        if (activity == null) { return; }
        performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
        // With no reaction yet, the chooser opens. Otherwise the default type is sent, and
        // toggleReaction decides from the model whether that adds or removes it.
        if (activity.getUserPerformedReaction(currentUser) == null) {
            handleLongPress();
        } else {
            sendReaction(activity, Reaction.ReactionType.fromString(activity.defaultReactionType()), false, true);
        }
    }

    public final boolean onReactionLongClick(View view) {
        handleLongPress();
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }

    public final void onCommentsClick(View view) {
        if (activity != null) {
            CommentsDetailActivity.start(getContext(), activity);
        }
    }

    /**
     * Switches to the unselected state. When leaving a selection, the icon and animation swap,
     * with a fade only for a user-triggered change (isReaction).
     */
    public final void displayReaction(Reaction.ReactionType reactionType, boolean isReaction) {
        if (currentReaction != null) {
            if (isReaction) {
                iconView.animate().alpha(1);
                lottieView.animate().alpha(0);
            } else {
                iconView.setAlpha(1);
                lottieView.setAlpha(0);
            }
        }

        // WELCOME gets its own icon; every other type shares the comment icon.
        if (Reaction.ReactionType.WELCOME.equals(reactionType)) {
            iconView.setImageResource(R.drawable.ic_new_flash_notification);
        } else {
            iconView.setImageResource(R.drawable.ic_new_comment_notification);
        }

        if (!colorNeutral.equals(appliedColor)) {
            appliedColor = colorNeutral;
            if (colorAnimator != null) {
                colorAnimator.cancel();
                colorAnimator = null;
            }
            // Both color helpers compute the same colorActive.interpolate(colorNeutral, fraction);
            // only the animator direction differs, running 0 to 1 here and 1 to 0 in
            // selectReaction.
            if (isReaction) {
                //fade out color
                colorAnimator = ValueAnimator.ofFloat(0f, 1f);
                colorAnimator.addUpdateListener(animation -> applyActiveColorFraction(animation));
                colorAnimator.setDuration(300);
                colorAnimator.start();
            } else {
                labelView.setTextColor(colorNeutral.toColorInt());
            }
        }
        labelView.setText(reactionType.textRes);
        // Marks the unselected state for the next selectReaction or displayReaction call.
        currentReaction = null;
    }

    /**
     * Switches to the selected state. Coming from the unselected state, the icon and animation
     * swap without fading.
     */
    public final void selectReaction(Reaction.ReactionType reactionType, boolean isReaction, boolean triggerAnimation) {
        if (currentReaction == null) {
            iconView.setAlpha(0);
            lottieView.setAlpha(1);
        }

        // A new animation is loaded only when the type changes. It plays from the hover-on marker
        // to the selected marker only for a user-triggered change.
        if (triggerAnimation && !reactionType.equals(currentReaction)) {
            lottieView.setAnimation(reactionType.anim);
            if (isReaction) {
                lottieView.setMinAndMaxFrame("hover-on", "selected", true);
                lottieView.playAnimation();
            }
        }

        if (!colorActive.equals(appliedColor)) {
            appliedColor = colorActive;
            if (colorAnimator != null) {
                colorAnimator.cancel();
                colorAnimator = null;
            }
            if (isReaction) {
                colorAnimator = ValueAnimator.ofFloat(1f, 0f);
                colorAnimator.addUpdateListener(animation -> applyInactiveColorFraction(animation));
                colorAnimator.setDuration(300);
                colorAnimator.start();
            } else {
                labelView.setTextColor(colorActive.toColorInt());
            }
        }
        labelView.setText(reactionType.selectedTextRes);
        currentReaction = reactionType;
    }

    public final void applyActiveColorFraction(ValueAnimator a) {
        float fraction = (float) a.getAnimatedValue();
        int endColor = colorActive.interpolate(colorNeutral, fraction).toColorInt();
        labelView.setTextColor(endColor);
    }

    public final void applyInactiveColorFraction(ValueAnimator a) {
        float fraction = (float) a.getAnimatedValue();
        int endColor = colorActive.interpolate(colorNeutral, fraction).toColorInt();
        labelView.setTextColor(endColor);
    }

    /**
     * Applies the toggle before the network call, so the view and stores reflect it immediately.
     * With canRetry false, no request is sent at all.
     */
    public final void sendReaction(ActivityModel activity, Reaction.ReactionType reactionType, boolean isReaction, boolean canRetry) {
        if (activity == null) { return; }

        // Captured so the callbacks update the notification that was bound when the reaction was
        // sent, even if the view is rebound in the meantime.
        Notification notification = this.notification;

        // Only the newest call may change state, so any earlier call is cancelled first.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        // toggleReaction result: 1 and 3 leave a reaction set, anything else removes it
        int updateAction = activity.toggleReaction(reactionType.reactionType, currentUser, isReaction);
        // Result 1 plays the select animation; 3 selects silently without reloading the animation;
        // any other result returns to the unselected state with a fade.
        if (updateAction == 1) {
            selectReaction(reactionType, true, true);
        } else if (updateAction == 3) {
            selectReaction(reactionType, false, false);
        } else {
            displayReaction(Reaction.ReactionType.fromString(activity.defaultReactionType()), true);
        }
        if (notification != null) {
            notification.setActivityModel(activity);
            notification.setOpened(true);
            ClientData.getInstance().getNotificationStore().update(notification);
        }
        ClientData.getInstance().getActivityStore().putActivity(activity);

        if (canRetry) {
            // A one-slot array lets the callback, which is built before the call exists, later see
            // the Call it belongs to.
            final Call[] requestHolder = new Call[1];
            APIClient.ObjectCallback<ActivityModel> reactionResponseCallback = new APIClient.ObjectCallback<ActivityModel>() {
                @Override
                public void onSuccess(ActivityModel object) {
                    // The response object is unused; the locally toggled model is saved again.
                    if (pendingRequest == requestHolder[0]) {
                        pendingRequest = null;
                    }
                    if (notification != null) {
                        ClientData.getInstance().getNotificationStore().update(notification);
                    }
                    ClientData.getInstance().getActivityStore().putActivity(activity);
                }

                @Override
                public void handleError(APIClient.APIException e) {
                    AppLog.errorThrowable(TAG, "handleReactionClicked handleError [updateAction: " + updateAction + "]" , e);
                    // A superseded or forgotten call does not retry.
                    if (pendingRequest != requestHolder[0]) { return; }
                    pendingRequest = null;
                    // The second attempt passes canRetry false, so it repeats the local toggle,
                    // view update and store writes but sends no request.
                    sendReaction(activity, reactionType, isReaction, false);
                }
            };

            Map<String, Object> props = new HashMap<>();
            props.put("reactionType", reactionType.reactionType);
            props.put("reactionUserId", Config.getInstance().getUserId());
            props.put(ClientAnalytics.KEY_STRING_SOURCE, analyticsSource);
            // Added last, so activity keys override the entries above on a name clash.
            props.putAll(activity.analyticProps());

            // Uses the same updateAction as the view step, so a set reaction maps to
            // createReaction and a removal maps to removeReaction.
            if (updateAction == 1 || updateAction == 3) {
                ClientAnalytics.getInstance().track("Activity: AddReaction", props);
                pendingRequest = requestHolder[0] = ClientAPI.getInstance().createReaction(activity.getId().toString(), reactionType.reactionType, reactionResponseCallback, null);
            } else {
                ClientAnalytics.getInstance().track("Activity: RemoveReaction", props);
                pendingRequest = requestHolder[0] = ClientAPI.getInstance().removeReaction(activity.getId().toString(), reactionType.reactionType, reactionResponseCallback, null);
            }
        }
    }

    /**
     * Opens the chooser of the nearest ReactionChooserLayout ancestor, passing this view's
     * vertical position inside it.
     */
    public final void handleLongPress() {
        if (activity == null) { return; }
        ViewParent deepParent = getParent();
        // Sums the tops of this view and of each ancestor below the chooser layout. For example, a
        // bar at top 40 in a row at 300 in a list at 56 gives 396; the chooser layout's own top is
        // not added.
        float parentLayoutOffsetY = getTop();

        ReactionChooserLayout reactionChooserLayout = null;

        ViewParent current = deepParent;
        while (current != null && current instanceof View) {
            if (current instanceof ReactionChooserLayout) {
                reactionChooserLayout = (ReactionChooserLayout) current;
                break;
            }
            parentLayoutOffsetY += ((View) current).getTop();
            current = current.getParent();
        }

        if (reactionChooserLayout == null) {
            AppLog.assertFail("handleLongPress but reactionChooserLayout not found. please make ReactionChooserLayout a parent of this view (preferably the hosting activity's root layout)");
            return;
        }

        // Faded while the chooser is open; ChooserDelegate.onDismiss or binding a different
        // activity restores them.
        reactionButton.animate().alpha(0);
        reactionContainer.animate().alpha(0);

        // 12dp converted to pixels, passed as the reaction button's x offset.
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        reactionChooserLayout.showChooser(parentLayoutOffsetY, getHeight(), offset, new ChooserDelegate());
    }


    /**
     * Connects one chooser session back to this bar; a new instance is created for each chooser
     * opening.
     */
    public class ChooserDelegate implements ReactionChooserLayout.ReactionChooserListener{
        @Override
        public LottieAnimationView getTransitionView() {
            // The chooser flies its animation into lottieView, so the static icon is hidden for
            // the landing.
            iconView.setAlpha(0f);
            return lottieView;
        }

        @Override
        public void onReactionSelected(Reaction.ReactionType reactionType) {
            if (activity == null) { return; }
            // Setting currentReaction before sendReaction means selectReaction neither swaps views
            // nor reloads the animation, which leaves lottieView to the chooser's transition.
            // Picking the same type again sends nothing.
            if (reactionType.equals(currentReaction)) { return; }
            currentReaction = reactionType;
            sendReaction(activity, reactionType, true, true);
        }

        @Override
        public void onDismiss() {
            // Restores the alpha faded in handleLongPress.
            reactionButton.animate().alpha(1f);
            reactionContainer.animate().alpha(1f);
        }
    }
}
