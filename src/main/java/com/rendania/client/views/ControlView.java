/*
 * Builds a two-state icon button from an inflated layout. A filled icon shows when enabled and an
 * outline icon when disabled; both come from the same drawable resource, each with its own tint.
 * Styled attributes choose the icon, the two tints and a rotation. Clicks land on the background
 * child and are passed to the listener given to setOnClickListener, but only while enabled; the
 * enabled state lives in a field that isEnabled reports.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendania.client.R;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * ControlView - a toggle-style control that shows a filled icon when enabled and an
 * outline icon when disabled.
 */
public class ControlView extends FrameLayout implements View.OnClickListener{

    /**
     * Holds the caller's listener instead of registering it on the view itself; onClick calls it
     * with this control as the source.
     */
    public OnClickListener clickListener;

    public boolean enabled;

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Defaults apply when attrs is null or an attribute is missing: a help icon, no tints and no
     * rotation.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.control_view, this, true);

        int iconId = R.drawable.ic_help_black_24dp;
        ColorStateList iconTintForEnabled = null;
        ColorStateList iconTintForDisabled = null;
        float degree = 0f;   //no rotation by default

        if (attrs != null) {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.ControlView,
                    0, 0);
            try {
                iconId = styledAttributes.getResourceId(2, R.drawable.ic_help_black_24dp);
                iconTintForEnabled = styledAttributes.getColorStateList(1);
                iconTintForDisabled = styledAttributes.getColorStateList(0);
                degree = styledAttributes.getFloat(3, 0);
            } finally {
                styledAttributes.recycle();
            }
        }


        ImageView iconImageViewFilled = (ImageView) findViewById(R.id.controlView_iconFilled);
        ImageView iconImageViewOutline = (ImageView) findViewById(R.id.controlView_iconOutline);

        // Two separate mutated copies of the drawable, so each tint stays on its own copy and
        // leaves the other and other users of the resource unchanged.
        Drawable iconDrawableOn = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), iconId).mutate());
        Drawable iconDrawableOff = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), iconId).mutate());
        if (iconTintForEnabled != null) {
            DrawableCompat.setTintList(iconDrawableOn, iconTintForEnabled);
        }
        if (iconTintForDisabled != null) {
            DrawableCompat.setTintList(iconDrawableOff, iconTintForDisabled);
        }

        iconImageViewFilled.setImageDrawable(iconDrawableOn);
        iconImageViewOutline.setImageDrawable(iconDrawableOff);

        // Only the background and the outline icon are rotated; the filled icon keeps its original
        // orientation.
        findViewById(R.id.controlView_background).setRotation(degree);
        findViewById(R.id.controlView_iconOutline).setRotation(degree);

        // Every control starts disabled, so the outline icon shows until setEnabled(true) is
        // called.
        setEnabled(false);

        //the click listener on the background is attached in a posted runnable
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.controlView_background).setOnClickListener(ControlView.this);
            }
        });
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onClick(View v) {
        // A disabled control drops the click without calling the listener.
        if (!enabled) {
            return;
        }

        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps the framework flag, the field and the background child's state in step. It then
        // shows exactly one of the two icons; INVISIBLE keeps the hidden icon's space in the
        // layout.
        super.setEnabled(enabled);
        this.enabled = enabled;
        findViewById(R.id.controlView_background).setEnabled(enabled);

        if (enabled) {
            findViewById(R.id.controlView_iconFilled).setVisibility(View.VISIBLE);
            findViewById(R.id.controlView_iconOutline).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.controlView_iconFilled).setVisibility(View.INVISIBLE);
            findViewById(R.id.controlView_iconOutline).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }
}
