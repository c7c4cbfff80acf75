// Stand-in for the TopSnackbar library (com.androidadvance:topsnackbar), which no registry here
// serves: a message bar shown at the top of the screen, with an optional action and icon, that
// hides itself after its duration and reports showing and dismissal to a callback.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    public abstract static class Callback {
        public static final int DISMISS_EVENT_SWIPE = 0;
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_MANUAL = 3;

        public void onDismissed(TSnackbar snackbar, int event) {
        }

        public void onShown(TSnackbar snackbar) {
        }
    }

    /** The bar itself: a message and an action button side by side. */
    public static class SnackbarLayout extends LinearLayout {
        final TextView messageView;
        final TextView actionView;

        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0xFF323232);
            int pad = dp(context, 16);
            setPadding(pad, pad, pad, pad);
            messageView = new TextView(context);
            messageView.setId(idNamed(context, "snackbar_text"));
            messageView.setTextColor(0xFFFFFFFF);
            addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            actionView = new TextView(context);
            actionView.setId(idNamed(context, "snackbar_action"));
            actionView.setVisibility(GONE);
            addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final int duration;
    private Callback callback;
    private boolean shown;
    private final Runnable timeout = () -> dispatchDismiss(Callback.DISMISS_EVENT_TIMEOUT);

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        this.view = new SnackbarLayout(parent.getContext());
        this.view.messageView.setText(text);
    }

    /** Shows over the nearest frame-like ancestor of the view (the window content at the latest). */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new TSnackbar(parent, text, duration);
    }

    public static TSnackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /**
     * Looks only for FrameLayouts and skips the CoordinatorLayout check that the library makes
     * before them.
     */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public View getView() {
        return view;
    }

    public TSnackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public TSnackbar setText(CharSequence text) {
        view.messageView.setText(text);
        return this;
    }

    public TSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        TextView action = view.actionView;
        action.setText(text);
        action.setVisibility(text == null || listener == null ? View.GONE : View.VISIBLE);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dispatchDismiss(Callback.DISMISS_EVENT_ACTION);
        });
        return this;
    }

    public TSnackbar setAction(int resId, View.OnClickListener listener) {
        return setAction(view.getResources().getText(resId), listener);
    }

    public TSnackbar setActionTextColor(int color) {
        view.actionView.setTextColor(color);
        return this;
    }

    /** Puts the drawable left of the message, sized to sizeDp. */
    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        Drawable icon = view.getContext().getDrawable(drawableRes);
        if (icon != null) {
            int size = dp(view.getContext(), sizeDp);
            icon.setBounds(0, 0, size, size);
            view.messageView.setCompoundDrawables(icon, null, null, null);
            view.messageView.setCompoundDrawablePadding(dp(view.getContext(), 8));
        }
        return this;
    }

    /**
     * Adds the bar at once, with no slide-in animation and no manager queue, so several bars can
     * be on screen together. The library shows one at a time and animates it in before onShown.
     */
    public void show() {
        if (shown) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        parent.addView(view, lp);
        shown = true;
        if (callback != null) {
            callback.onShown(this);
        }
        if (duration != LENGTH_INDEFINITE) {
            HANDLER.postDelayed(timeout, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    public void dismiss() {
        dispatchDismiss(Callback.DISMISS_EVENT_MANUAL);
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Removes the bar straight away with no slide-out animation. Nothing here ever sends
     * DISMISS_EVENT_SWIPE, because this stub has no swipe-to-dismiss as the library does.
     */
    private void dispatchDismiss(int event) {
        if (!shown) {
            return;
        }
        HANDLER.removeCallbacks(timeout);
        parent.removeView(view);
        shown = false;
        if (callback != null) {
            callback.onDismissed(this, event);
        }
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static int idNamed(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}
