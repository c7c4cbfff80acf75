/*
 * Implements a tappable image-and-text button whose icon, tint, label, text size, text colour,
 * layout variant and loading support come from XML attributes read once in init. Taps arrive on
 * the inner layout view and go to this view's onClick, which passes them to the listener stored by
 * the overridden setOnClickListener. setEnabled both wires or unwires that inner click handler and
 * dims the image and text. When loading is supported, a progress bar overlay is added to the
 * container, and setLoading fades it in or out while disabling the button.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendania.client.R;
import com.rendania.frame.util.AppLog;

import unnamed.ColorUtils;

/**
 * Acts as the click listener of its own inner layout view, so enabling and disabling work by
 * attaching or removing this object.
 */
public class AssetDetailButtonView extends FrameLayout implements View.OnClickListener {

    /**
     * Listener supplied by callers; the inner layout never receives it directly.
     */
    public View.OnClickListener clickListener;
    /**
     * Stays null unless the XML enables loading support; setLoading checks for this.
     */
    public ProgressBar progressBar;

    public AssetDetailButtonView(Context context) {
        super(context);
        this.init(context, null);
    }

    public AssetDetailButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public AssetDetailButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // Defaults act as "not set" markers: -1 for the resource ids and text size, and 0 for the
        // colour. A fully transparent colour given in XML is therefore ignored.
        boolean supportsLoading = false;
        boolean useRXLayout = false;
        int textColor = 0;
        float textSize = -1;
        int imageSrc = -1;
        int imageColor = -1;
        String text = null;

        if (attrs != null) {
            TypedArray a = this.getContext()
                    .getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.AssetDetailButtonView, 0, 0);

            try {
                // The indexes follow the AssetDetailButtonView styleable: 0 text, 1 image, 2 image
                // colour, 3 loading support, 4 layout variant, 5 text colour, 6 text size.
                imageColor = a.getResourceId(2, -1);
                imageSrc = a.getResourceId(1, -1);
                text = a.getString(0);
                supportsLoading = a.getBoolean(3, false);
                useRXLayout = a.getBoolean(4, false);
                textSize = a.getDimension(6, -1);
                textColor = a.getColor(5, 0);
            } finally {
                a.recycle();
            }
        }

        if (useRXLayout) {
            LayoutInflater.from(context).inflate(R.layout.asset_detail_button_view_rx, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.asset_detail_button_view, this, true);
        }

        // This runs after inflation because setEnabled looks up the inner views; enabling here
        // attaches the inner click handler.
        this.setEnabled(true);

        if (supportsLoading) {
            ViewGroup container = (ViewGroup) this.findViewById(R.id.asset_detail_button_container);

            // The bar fills the container but starts fully transparent, so it takes space without
            // showing until setLoading fades it in.
            this.progressBar = new ProgressBar(this.getContext());
            this.progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.progressBar.setAlpha(0);

            container.addView(this.progressBar);
        }

        ImageView image = this.findViewById(R.id.asset_detail_button_image);

        if (imageSrc != -1) {
            image.setImageResource(imageSrc);
        }

        if (imageColor != -1) {
            // imageColor is a colour resource id, resolved to a colour before it is applied as the
            // filter.
            image.setColorFilter(ColorUtils.getColor(context, imageColor));
        }

        TextView textView = this.findViewById(R.id.asset_detail_button_text);

        if (text != null) {
            textView.setText(text);
        }

        if (textSize > 0) {
            // getDimension returns pixels, so the size is applied in pixel units, not sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            // The outer button view is passed as the source instead of the inner layout that
            // received the tap.
            this.clickListener.onClick(this);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        ImageView image = (ImageView) this.findViewById(R.id.asset_detail_button_image);
        TextView textView = (TextView) this.findViewById(R.id.asset_detail_button_text);

        if (enabled) {
            // Attaching a click listener also makes the inner layout clickable again after it was
            // disabled.
            this.findViewById(R.id.asset_detail_button_layout).setOnClickListener(this);

            image.setAlpha(1.0f);
            textView.setAlpha(1.0f);
        } else {
            this.findViewById(R.id.asset_detail_button_layout).setOnClickListener(null);
            this.findViewById(R.id.asset_detail_button_layout).setClickable(false);

            // A disabled button dims its icon and label to 40% opacity.
            image.setAlpha(0.4f);
            textView.setAlpha(0.4f);
        }
    }

    public void setImage(int res) {
        ImageView image = (ImageView) this.findViewById(R.id.asset_detail_button_image);
        image.setImageResource(res);
    }

    public void setLoading(boolean loading) {
        // Without the XML loading flag there is no progress bar, so the call only reports an
        // assertion failure and returns.
        if (this.progressBar == null) {
            AppLog.assertFail("enable loading in xml to set loading");
            return;
        }

        this.setEnabled(!loading);
        // Cancelling first means a quick on/off toggle starts its fade from the current alpha
        // instead of running against the previous animation.
        this.progressBar.animate().cancel();

        if (loading) {
            this.progressBar.animate().alpha(1);
        } else {
            this.progressBar.animate().alpha(0);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public void setText(int res) {
        TextView textView = (TextView) this.findViewById(R.id.asset_detail_button_text);
        textView.setText(res);
    }
}
