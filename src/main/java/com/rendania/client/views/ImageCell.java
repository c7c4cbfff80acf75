/*
 * Row view with an optional icon at the start or end, a text label, a loading spinner and a
 * clickable content container that receives click listeners. Construction inflates the layout and
 * applies XML attributes. onFinishInflate then moves any children declared in XML into the inner
 * container. setIcon, setText with an optional CellStyle, setLoading and setEnabled adjust the
 * same inflated views afterwards.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendania.client.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtils;

public class ImageCell extends FrameLayout {

    /**
     * Preset text styles, each a typeface, a color resource id resolved only when applied, and a
     * size in sp, used by setText(String, CellStyle).
     */
    public enum CellStyle {
        /**
         * Calling ImageCell's static getters here starts ImageCell's class initialization first,
         * so its static block has already assigned both typefaces.
         */
        NORMAL(getRegularTypeface(), R.color.text_primary, 16),
        NORMAL_BLUE(getRegularTypeface(), R.color.text_blue, 16),
        MEDIUM(getMediumTypeface(), R.color.icon_accent, 14);

        private Typeface typeface;
        private Integer textColor;
        private int textSize;

        CellStyle(Typeface typeface, int colorId, int textSize) {
            this.typeface = typeface;
            this.textColor = colorId;
            this.textSize = textSize;
        }
        static Typeface getTypeface(CellStyle style) {
            return style.typeface;
        }
        static int getTextSize(CellStyle style) {
            return style.textSize;
        }
        static Integer getTextColor(CellStyle style) {
            return style.textColor;
        }
    }

    private FrameLayout contentContainer;
    public ImageCell(Context context) {
        super(context);

        // No attributes means all defaults: no icon, empty text, accent icon color, primary text
        // color and the foreground kept.
        applyAttributes(null);
    }

    public ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public ImageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private static Typeface mediumTypeface;
    private static Typeface regularTypeface;

    private static Typeface getRegularTypeface() {
        return regularTypeface;
    }
    private static Typeface getMediumTypeface() {
        return mediumTypeface;
    }
    static {
        mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public void hideIcon() {
        setIcon(-1, true);
    }


    private void applyAttributes(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_image_cell, this, true);
        // -1 is the no-icon marker, matching the check in setIcon.
        int iconId = -1;
        String text = "";

        boolean isIconAtStart = true;

        contentContainer =  (FrameLayout) findViewById(R.id.ContentContainer);
        contentContainer.setClickable(true);
        boolean showForeground = true;
        int iconColor = ColorUtils.getColor(getContext(), R.color.icon_accent);
        int textColor = ColorUtils.getColor(getContext(), R.color.text_primary);
        float iconOpacity = 1;
        if (attrs != null) {
            // Attributes below are read by position in the ImageCell styleable array, so each
            // index must match that array's order; the TypedArray is recycled even if a read
            // throws.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ImageCell, 0, 0);
            try {
                iconId = a.getResourceId(4, -1);
                text = a.getString(5);
                iconColor = a.getColor(3, iconColor);
                textColor = a.getColor(0, textColor);
                iconOpacity = a.getFloat(1, 1);
                int gravity = a.getInt(2, 0);
                showForeground = a.getBoolean(6, true);
                // Gravity 0, also the default, puts the icon at the start; any other value puts it
                // at the end.
                isIconAtStart = gravity == 0;
            } finally {
                a.recycle();
            }
        }
        // Without the foreground the container stops being clickable; a later setOnClickListener
        // with a non-null listener makes it clickable again.
        if (!showForeground) {
            this.contentContainer.setForeground(null);
            contentContainer.setClickable(false);

        }

        ImageView icon = findViewById(R.id.Icon);
        icon.setColorFilter(iconColor);
        icon.setAlpha(iconOpacity);

        TextView label = findViewById(R.id.LabelText);
        label.setTextColor(textColor);
        findViewById(R.id.Progress).setVisibility(GONE);
        setIcon(iconId, isIconAtStart);
        // getString returns null when the text attribute is absent, so the label falls back to
        // empty.
        if (text == null) text = "";
        label.setText(text);
    }

    public void setIcon(int resourceId, boolean isIconAtStart) {
        // 56 dp converted to pixels for the current density, e.g. 112 px at density 2.0; it
        // reserves room for the icon on its side of the text.
        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        View innerContainer = ((ViewGroup) findViewById(R.id.InnerContainer));
        // Hiding the icon clears both horizontal paddings and keeps top and bottom.
        if (resourceId == -1) {
            innerContainer.setPadding(0, innerContainer.getPaddingTop(), 0, innerContainer.getPaddingBottom());
            findViewById(R.id.IconContainer).setVisibility(GONE);
        } else {
            findViewById(R.id.IconContainer).setVisibility(VISIBLE);
            ((ImageView)findViewById(R.id.Icon)).setImageResource(resourceId);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.IconContainer).getLayoutParams();
            // The alignment rules are swapped rather than only added, so just one side applies
            // after switching.
            if (isIconAtStart) {
                innerContainer.setPadding(padding, innerContainer.getPaddingTop(), 0, innerContainer.getPaddingBottom());
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
            } else {
                innerContainer.setPadding(0, innerContainer.getPaddingTop(), padding, innerContainer.getPaddingBottom());
                params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
        }
    }

    public String getText() {
        return ((TextView) findViewById(R.id.LabelText)).getText().toString();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Move children declared in XML into the inner container
        List<View> rippleList = new ArrayList<>();
        for (int i = 0; i < this.getChildCount(); i++) {
            // Everything except the container inflated in the constructor counts as an
            // XML-declared child.
            if (!getChildAt(i).equals(contentContainer)) rippleList.add(getChildAt(i));
        }
        // Removal happens only after collecting, since removing inside the index loop above would
        // shift later children and skip some.
        for (View v: rippleList) {
            removeView(v);
        }
        ViewGroup cointainer = (ViewGroup) findViewById(R.id.InnerContainer);
        for (View v: rippleList) {
            cointainer.addView(v);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled cells are drawn at half opacity.
        if (enabled)  setAlpha(1);
        else setAlpha(0.5f);
    }

    /**
     * While loading, the spinner takes the icon's place and the icon is only INVISIBLE, keeping
     * its space; afterwards the icon is shown only if it has a drawable.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            this.contentContainer.setClickable(false);;
            findViewById(R.id.Progress).setVisibility(VISIBLE);
            findViewById(R.id.Icon).setVisibility(INVISIBLE);
        }
        else {
            this.contentContainer.setClickable(true);;
            findViewById(R.id.Progress).setVisibility(GONE);
            ImageView icon = (ImageView) findViewById(R.id.Icon);
            if (icon.getDrawable() == null) {
                icon.setVisibility(GONE);
            }
            else {
                icon.setVisibility(VISIBLE);
            }
        }
    }


    @Override
    public void setOnClickListener(OnClickListener l){

        this.contentContainer.setOnClickListener(l);
        if (l == null) this.contentContainer.setClickable(false);

    }

    public void setText(String text) {
        setText(text, null);
    }

    public void setText(String text, CellStyle style) {
        TextView textView = (TextView) findViewById(R.id.LabelText);
        textView.setText(text);
        if (style != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CellStyle.getTextSize(style));
            textView.setTypeface(CellStyle.getTypeface(style));
            // Color is applied only for a non-null id other than -1; otherwise the label keeps its
            // current color.
            if (CellStyle.getTextColor(style) != null && CellStyle.getTextColor(style) != -1) {
                textView.setTextColor(ColorUtils.getColor(textView.getContext(),CellStyle.getTextColor(style)));
            }
        }
    }
}
