/*
 * Static helpers for Android views: walking up the parent chain, hiding the soft keyboard,
 * measuring margins and screen positions, highlighting or styling spans of text, linear
 * interpolation, tinting drawables and padding a view down to the display bottom. Two nested types
 * keep small pieces of state. ActionBarIcons remembers the last active state, so the home
 * indicator is swapped and animated only when that state changes. ScrollInfo captures a list's
 * first visible item and its top offset so the scroll position can be parceled and restored later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rendania.client.R;
import com.rendania.frame.util.AppLog;

/**
 * misc helpful methods for android views
 *
 */
public class ViewUtil {

    /**
     * @param viewType the view type such as ViewGroup
     * @param currentView view in question
     * @return the parent view cast as type viewType, or null if none found
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findParentOfClass(Class<T> viewType, View currentView) {
        // The walk starts at the immediate parent, so currentView itself is never matched. The
        // class test is exact equality, so a subclass of viewType does not match.
        ViewParent parent = currentView.getParent();
        while (parent != null) {
            if (parent.getClass().equals(viewType)) {
                return (T) parent;
            }
            // A parent that is not a View, such as the root of the hierarchy, ends the walk, and
            // the method returns null.
            if (parent instanceof View) {
                parent = parent.getParent();
            }
            else {
                parent = null;
            }
        }

        return null;
    }

    public static void hideKeyboard(Activity activity) {
        if (null == activity) {
            AppLog.error("ViewUtil", "cannot hide keyboard - activity null");
            return;
        }

        InputMethodManager imm =
            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding needs the focused view's window token. If any condition fails, nothing is hidden
        // and an error is logged instead.
        if ((null != imm) && imm.isAcceptingText() && (null != activity.getCurrentFocus())) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        else {
            AppLog.error("ViewUtil",
                         "cannot hide keyboard - imm either null, " +
                         "not accepting text, or activity has no focus");
        }
    }

    /** add the top and bottom margins to the height **/
    public static float getOuterHeight(View view) {
        return view.getHeight() + getVerticalMargins(view);
    }

    public static float getVerticalMargins(View view) {
        // Only margin-aware layout params carry margins; any other params count as zero margin.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin +
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }

        return 0;
    }

    public static float getDistanceFromRightEdge(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);

        // Uses the system display width, so the result is the gap from the view's left screen x to
        // the display's right edge; for example, width 1080 and x 300 give 780.
        return Resources.getSystem().getDisplayMetrics().widthPixels - xy[0];
    }

    public static float getScreenRight(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        // Horizontal scale is applied to the width; for example, x 100, width 200 and scaleX 1.5
        // give 400.
        return xy[0] + view.getWidth() * view.getScaleX();
    }

    /**
     * highlights the sub string portion of textView that matches the string with a color
     */
    public static void highlightText(TextView textView, String matching, int contrastColor) {
        if (null == textView)
            return;
        // matching must not be null, because its length is read before any check.
        if (textView.getText().length() < matching.length())
            return;

        String currentText = textView.getText().toString();
        Spannable WordtoSpan = new SpannableString(currentText);
        // Only the first occurrence is matched, ignoring case; for example, "Hello World" and
        // "world" give start 6 and end 11. The range check below is needed because lowercasing can
        // change a string's length for some characters, so indices from the lowered text may not
        // fit the original text.
        int start = currentText.toLowerCase().indexOf(matching.toLowerCase());
        int end = start + matching.length();

        if (start < 0 || end > currentText.length()) {
            AppLog.warn("ViewUtil", "highlightText invalid [start: " + start + "][end: " +
                        end + "][currentText: " + currentText + "][highlightText: " +
                        matching + "]");

            return;
        }

        // Exclusive on both ends, so text later inserted at either edge is not colored.
        WordtoSpan.setSpan(new ForegroundColorSpan(contrastColor),
                           start,
                           end,
                           Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns the y value at x on the line through (x1,y1) and (x2,y2). For example, with points
     * (0,10) and (10,20), x 5 gives 15, and with clamping x 15 gives 20 instead of 25. x1 must
     * differ from x2 for the slope to be finite.
     */
    public static float lineValueAt(float x1, float y1, float x2, float y2, float x, boolean clampToRange) {

//     (x1 m + b = y1) && (x2 m + b = y2)
//
//     Step 1: subtract the two original expressions to acquire m
//
//     (x1 m + b) - (x2 m + b) = y1 - y2
//
//     m = (y1 - y2) / (x1 - x2)
//
//     Step 2: solve for b in the first original expression:
//
//     b = y1 - x1 m
//
//     So, now that we have m and b, given "x", the valueAt expression is:
//
//     valueAt(x) = m x + b

        double m = (y2 - y1) / (x2 - x1);
        double b = y1 - x1 * m;

        double result = m * x + b;

        if (clampToRange) {

            // Clamps between whichever of y1 and y2 is lower and higher, so falling lines work
            // too; for example, with y1 20 and y2 10, a result of 5 becomes 10.
            if (y1 < y2) {

                if (result < y1) {
                    result = y1;
                }
                else if (result > y2) {
                    result = y2;
                }

            }

            else {

                if (result < y2) {
                    result = y2;
                }
                else if (result > y1) {
                    result = y1;
                }

            }

        }

        return (float) result;

    }

    /** sets a medium typeface from each colon up to the end of its line **/
    public static void setMediumTypefaceAfterColons(String text, TextView textView) {

        SpannableString spannable = new SpannableString(text);

        int lineEnd = 0;
        int colon = 0;

        // Each pass finds the first colon on the current line and the newline ending it, and spans
        // from the colon to that newline; the pass that finds no newline spans to the end and stops
        // the loop.
        while (lineEnd != -1) {

            // lineEnd starts at 0 and is incremented before the first search, so searches begin at
            // index 1 and a character at index 0 is never examined.
            lineEnd++;

            colon = text.indexOf(':', lineEnd);
            lineEnd = text.indexOf('\n', lineEnd);

            int end = lineEnd >= 0 ? lineEnd : text.length();

            // A colon past this line's newline belongs to a later line and is found again on that
            // line's pass. For example, "a: b\nc: d" spans 1 to 4 on the first pass and 6 to 9 on
            // the second.
            if (colon >= 0 && colon <= end) {
                spannable.setSpan(new TypefaceSpan("sans-serif-medium"), colon, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        textView.setText(spannable);

    }

    /**
     * Holds four icons, all tinted alike, for the action bar's home indicator and chooses among
     * them by active state. The primary and secondary icons act as alternates when present.
     */
    public static class ActionBarIcons {

        /** assigned on construction, possibly null **/
        public final Drawable primaryIcon;

        /** assigned on construction, possibly null **/
        public final Drawable secondaryIcon;

        /** assigned on construction **/
        public final Drawable activeIcon;

        /** assigned on construction **/
        public Drawable inactiveIcon;

        /** if true, alternate icons are never picked **/
        public boolean disableAlt;

        /** assigned on setIcon **/
        public Boolean previousState;

        /**
         * An active state returns primaryIcon when alternates are allowed and it exists, otherwise
         * activeIcon. An inactive state does the same with secondaryIcon and inactiveIcon.
         */
        public final Drawable pickIcon(boolean isActive, boolean alternateIfAvailable) {

            if (disableAlt) {
                alternateIfAvailable = false;
            }

            if (isActive) {

                if (alternateIfAvailable && null != primaryIcon) {
                    return primaryIcon;
                }

                else {
                    return activeIcon;
                }

            }

            else {

                if (alternateIfAvailable && null != secondaryIcon) {
                    return secondaryIcon;
                }

                else {
                    return inactiveIcon;
                }

            }

        }

        /**
         * All four drawables use the same tint color resource.
         */
        public ActionBarIcons(Context context, int tintResId) {

            primaryIcon = ViewUtil.loadTintedDrawable(R.drawable.icn_bng_cal_diet, tintResId, context);

            secondaryIcon = ViewUtil.loadTintedDrawable(R.drawable.icn_diet_cal_bng, tintResId, context);

            activeIcon = ViewUtil.loadTintedDrawable(R.drawable.anim_check_48dp, tintResId, context);
            inactiveIcon = ViewUtil.loadTintedDrawable(R.drawable.ic_check_not_active_48dp, tintResId, context);

        }

        public void setIcon(boolean isActive, ActionBar actionBar) {

            applyIcon(isActive, actionBar, false);

        }

        public void applyIcon(boolean isActive, ActionBar actionBar, boolean cycleIcons) {

            // Alternates are allowed only once previousState is set and cycleIcons is false, so
            // the first call always gets activeIcon or inactiveIcon.
            Drawable icon = pickIcon(isActive, null != previousState && !cycleIcons);

            // The first call sets the indicator without animation. Later calls change it only when
            // the state flips, starting it if it is Animatable, so repeating the same state leaves
            // the indicator untouched.
            if (null == previousState) {
                actionBar.setHomeAsUpIndicator(icon);
            }

            else if (previousState != isActive) {

                actionBar.setHomeAsUpIndicator(icon);

                if (icon instanceof Animatable) {

                    Animatable animatable = (Animatable) icon;

                    animatable.start();

                }

            }

            // Recorded on every call, so the next call compares against this state.
            previousState = isActive;

        }

    }

    @SuppressWarnings("ConstantConditions")
    public static void setViewEnabled(Activity activity, int resId, boolean enabled) {

        // A missing id leaves nothing to change and is ignored.
        View view = activity.findViewById(resId);

        if (null != view) {
            view.setEnabled(enabled);
        }

    }

    public static void padToScreenBottom(final View view) {

        // A null view or a MATCH_PARENT height is left alone; a non-null view must already have
        // layout params here.
        if (null == view || view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT)
            return;

        // Makes the view take touches, including those that land in the added bottom padding.
        view.setClickable(true);
        view.setFocusable(true);

        final Runnable runnable = new Runnable() {

            @Override
            public void run() {

                int[] xy = new int[2];
                view.getLocationOnScreen(xy);

                int screenBottom = Resources.getSystem().getDisplayMetrics().heightPixels;
                int buttonTop = xy[1];
                int buttonHeight = view.getHeight();
                // Height includes the current bottom padding, so that padding is added back; the
                // result puts the view's bottom at the display bottom. For example, display 1920,
                // top 1500, height 300 and padding 20 give 140.
                int padding = screenBottom - buttonTop - buttonHeight + view.getPaddingBottom();

                // A zero or negative result means the view already reaches or passes the display
                // bottom, so padding stays as it is.
                if (padding > 0) {

                    view.setPadding( view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);

                    view.requestLayout();

                }

            }

        };

        //Lay it out for a sec and measure the button to compute the padding
        if (view.getHeight() == 0) {

            //Lay out 2000 px to measure the button height
            view.setPadding(
                view.getPaddingLeft(), view.getPaddingTop(),
                view.getPaddingRight(), 2000
            );

            // The listener removes itself on the first layout pass, so the measurement runs once.
            // The temporary 2000 px padding is part of the measured height, and the formula adds
            // it back out.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }

            });

        } else {

            // A view that has already been laid out is measured at once.
            runnable.run();

        }

    }

    public static Drawable loadTintedDrawable(int drawableResId, int tintResId, Context context) {

        // Resolves the color resource to a color int before tinting.
        return loadDrawable(drawableResId, ContextCompat.getColor(context, tintResId), context);

    }

    /** loads the drawable and tints it with the given color **/
    public static Drawable loadDrawable(int drawableResId, int tint, Context context) {

        Drawable action_up_icon = ContextCompat.getDrawable(context, drawableResId);

        return tintDrawable(action_up_icon, tint, context);

    }

    /** returns the tinted drawable, or null if none given **/
    public static Drawable tintDrawable(Drawable drawable, int tint, Context context) {

        if (drawable != null) {
            // wrap may return a different drawable object, so callers must use the returned value
            // rather than the one passed in.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, tint);
        }

        return drawable;

    }

    public static boolean setLinearWeight(View view, int weight) {

        // Returns true only when the params are LinearLayout params and the weight actually
        // changes.
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams &&
            ((LinearLayout.LayoutParams) view.getLayoutParams()).weight != weight) {

            ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;

            // Setting the same params object again makes the view request a new layout, so the new
            // weight takes effect.
            view.setLayoutParams(view.getLayoutParams());

            return true;

        }

        return false;

    }

    /**
     * Snapshot of a LinearLayoutManager's first visible item position and that item's top offset
     * in pixels, parcelable so it can be saved and restored.
     */
    public static class ScrollInfo implements Parcelable {

        public int position;

        public int offset;

        public ScrollInfo(LinearLayoutManager layoutManager) {

            if (null == layoutManager) {

                position = 0;
                offset = 0;

            }

            else {

                // Without a null manager, position can still be the manager's no-position value
                // when nothing is shown; the view lookup then decides the offset.
                position = layoutManager.findFirstVisibleItemPosition();

                View view = layoutManager.findViewByPosition(position);

                if (null != view) {

                    // getTop is negative when the first item is partly scrolled off the top;
                    // scrollToPositionWithOffset restores that same partial offset.
                    offset = view.getTop();

                }

                else {

                    offset = 0;

                }

            }

        }

        public void scrollTo(LinearLayoutManager layoutManager) {

            layoutManager.scrollToPositionWithOffset(position, offset);

        }

        @Override
        public String toString() {
            return "ScrollInfo{" +
                "position=" + position +
                ", offset=" + offset +
                '}';
        }

        //<editor-fold desc="Parcelable Impl">

        public ScrollInfo(Parcel p) {
            // Reads in the same order that writeToParcel writes: position, then offset.
            position = p.readInt();
            offset = p.readInt();
        }

        public static final Creator<ScrollInfo> CREATOR = new Creator<ScrollInfo>() {

            @Override
            public ScrollInfo createFromParcel(Parcel p) {
                return new ScrollInfo(p);
            }

            @Override
            public ScrollInfo[] newArray(int size) {
                return new ScrollInfo[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel p, int flags) {

            // This order must match the Parcel constructor, which reads position first.
            p.writeInt(position);
            p.writeInt(offset);

        }

        //</editor-fold>

    }

}
