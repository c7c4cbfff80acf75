/*
 * Acts as a root-level overlay that shows a ReactionChooserView over its content and animates the
 * picked reaction into the host bar. showChooser adds the chooser and a transition animation view
 * as children and fades the chooser in. While the chooser is visible, every touch is intercepted
 * and handed to the chooser's touch handler. The chooser reports back through onSelected: a pick
 * runs startTransition, which flies the transition view from the picked item to the listener's
 * animation view, while a plain dismissal fades out and tears everything down. The listener is
 * replaced on each showChooser call.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.rendania.client.model.Reaction;
import com.rendania.frame.util.AppLog;

public class ReactionChooserLayout extends FrameLayout implements ReactionChooserView.OnReactionListener {

    public ReactionChooserView chooserView;
    public LottieAnimationView transitionView;
    public ReactionChooserListener listener;

    public ReactionChooserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both children are created once, attached only in showChooser, and removed again after
        // each session.
        chooserView = new ReactionChooserView(context);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chooserView.setLayoutParams(layoutParams);
        chooserView.setVisibility(GONE);

        transitionView = new LottieAnimationView(getContext());
        transitionView.setVisibility(INVISIBLE);
    }

    @Override
    public void onSelected(boolean isShowing, boolean isDismissed, ReactionChooserView.ReactionItem selectedItem) {
        // A pick with an item starts the flight. Showing or dismissed states without an item do
        // nothing. If neither flag is set, the chooser fades out and everything is torn down.
        if (isShowing || isDismissed) {
            if (isShowing && selectedItem != null) {
                startTransition(selectedItem);
            }
        } else {
            chooserView.animate().alpha(0).withEndAction(() -> hideChooser());
        }
    }

    public final void startTransition(ReactionChooserView.ReactionItem selectedItem) {
        if (listener == null) {
            AppLog.assertFail("displayListener == null");
            // Without a listener there is no landing target, so the overlay is dropped and the
            // chooser is left as it is.
            removeView(transitionView);
            return;
        }

        transitionView.setVisibility(VISIBLE);

        transitionView.setAnimation(selectedItem.type.anim);

        // Starts from the item's current frame and scale and hides the item, so the overlay
        // appears to take its place.
        transitionView.setMinFrame(selectedItem.animation.getFrame());
        transitionView.playAnimation();

        transitionView.setScaleX(selectedItem.animation.getScaleX());
        transitionView.setScaleY(selectedItem.animation.getScaleY());
        selectedItem.animation.setAlpha(0);

        final int[] fromSourceLoc = new int[2];
        selectedItem.animation.getLocationInWindow(fromSourceLoc);

        final int[] toSourceLoc = new int[2];
        transitionView.getLocationInWindow(toSourceLoc);
        // Adds the window-position gap to the translation; for example, an item at (200, 800) with
        // the overlay at (0, 0) shifts the overlay by 200 and 800.
        transitionView.setTranslationX(transitionView.getTranslationX() + ((float) (fromSourceLoc[0] - toSourceLoc[0])));
        transitionView.setTranslationY(transitionView.getTranslationY() + ((float) (fromSourceLoc[1] - toSourceLoc[1])));

        LottieAnimationView hostReactionView = listener.getTransitionView();

        int[] hostReactionViewLoc = new int[2];
        hostReactionView.getLocationInWindow(hostReactionViewLoc);

        // A uniform scale that makes the overlay as wide as the host view.
        float newScaleX = ((float) hostReactionView.getWidth()) / transitionView.getWidth();
        float newScaleY = newScaleX;

        transitionView.getLocationInWindow(toSourceLoc);
        // Offsets the current position by half the size change, so the translation lands the
        // scaled view on the host's window position. For example, a width of 100 going from scale
        // 1.5 to 0.5 adds 50.
        float ox = toSourceLoc[0] + transitionView.getWidth() * (transitionView.getScaleX() - newScaleX) / 2f;
        float oy = toSourceLoc[1] + transitionView.getHeight() * (transitionView.getScaleY() - newScaleY) / 2f;

        hostReactionView.setAlpha(0f);
        // The host stays hidden, holding the same animation, until finishTransition shows it at
        // the overlay's frame.
        hostReactionView.setAnimation(selectedItem.type.anim);

        transitionView.animate()
                .scaleX(newScaleX)
                .scaleY(newScaleY)
                .translationXBy(hostReactionViewLoc[0] - ox)
                .translationYBy(hostReactionViewLoc[1] - oy)
                .withEndAction(() -> finishTransition(hostReactionView));
        chooserView.animate().alpha(0).withEndAction(() -> hideChooserView());
        if (listener != null) {
            // Both callbacks fire at once, before the flight ends: the bar's alpha comes back and
            // the reaction is sent.
            listener.onDismiss();
            listener.onReactionSelected(selectedItem.type);
        }
    }

    /**
     * Unlike hideChooser, this keeps the overlay attached, because it may still be flying.
     */
    public final void hideChooserView() {
        chooserView.setVisibility(GONE);
        removeView(chooserView);
    }

    public final void hideChooser() {
        chooserView.setVisibility(GONE);
        removeView(chooserView);
        removeView(transitionView);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Continues the host animation from the overlay's frame so the hand-off has no jump, then
     * drops the overlay.
     */
    public final void finishTransition(LottieAnimationView hostReactionView) {
        hostReactionView.setMinFrame(transitionView.getFrame());
        hostReactionView.playAnimation();
        hostReactionView.setAlpha(1f);
        transitionView.cancelAnimation();
        removeView(transitionView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the chooser is shown, all touches are taken from the children beneath and sent to
        // onTouchEvent.
        return chooserView.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return chooserView.touchHandler.onTouch(this, event);
    }

    public interface ReactionChooserListener {
        LottieAnimationView getTransitionView();
        void onReactionSelected(Reaction.ReactionType reactionType);
        void onDismiss();
    }

    public void showChooser(float offsetY, int parentHeight, float reactionButtonXOffset, ReactionChooserListener listener) {

        // If the overlay is still the last child, an earlier session's flight has not finished, so
        // a new session is refused.
        if (getChildCount() > 0 && getChildAt(getChildCount() - 1).equals(transitionView)) {
            AppLog.assertFail("getChildAt(getChildCount() - 1).equals(transitionView)") ;
            return;
        }

        chooserView.setupIfNeeded(this);

        MarginLayoutParams layoutParams = new MarginLayoutParams((int) chooserView.getReactionViewSize(), (int) chooserView.getReactionViewSize());
        transitionView.setLayoutParams(layoutParams);

        this.listener = listener;

        chooserView.showAt(offsetY, parentHeight, reactionButtonXOffset);
        // Added after the chooser, so the overlay draws on top of it.
        addView(chooserView);
        addView(transitionView);
        transitionView.setVisibility(INVISIBLE);
        chooserView.setAlpha(0f);
        chooserView.setVisibility(VISIBLE);
        chooserView.animate().alpha(1f);
    }
}
