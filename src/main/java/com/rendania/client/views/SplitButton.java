/*
 * A two-part button with two labels and a progress bar that cross-fades over the content while
 * loading. initViews inflates the layout, reads both label texts from XML attributes and hides the
 * progress bar. setLoading and setDoneLoading switch a shared loading flag. Each click listener is
 * wrapped in ClickGuard, which drops clicks while that flag is set.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendania.client.R;

public class SplitButton extends FrameLayout {
    public View contentView;
    public TextView label1;
    public TextView label2;
    public ProgressBar progressBar;
    public boolean loading;

    public SplitButton(Context context) {
        super(context);
        initViews(context, null);
    }

    public SplitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SplitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_split_button, this, true);

        contentView = findViewById(R.id.content);
        label1 = (TextView) findViewById(R.id.button_label1);
        label2 = (TextView) findViewById(R.id.button_label2);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Starts fully transparent, so only the labels show until setLoading fades it in.
        progressBar.setAlpha(0);

        String text1 = null;
        String text2 = null;

        if(attrs != null) {
            // Indexes 0 and 1 are the first and second SplitButton styleable attributes. The array
            // is recycled in finally even if reading fails.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SplitButton, 0, 0);
            try {
                text1 = typedArray.getString(0);
                text2 = typedArray.getString(1);
            } finally {
                typedArray.recycle();
            }
        }

        // With no attributes, as in the one-argument constructor, both labels get null text.
        label1.setText(text1);
        label2.setText(text2);
    }

    /**
     * The listener goes on the label's parent, so that whole half of the button responds, not only
     * the text.
     */
    public void setButton1ClickListener(OnClickListener onClickListener) {
        ((View)label1.getParent()).setOnClickListener(new ClickGuard(onClickListener));
    }

    public void setButton2ClickListener(OnClickListener onClickListener) {
        ((View)label2.getParent()).setOnClickListener(new ClickGuard(onClickListener));
    }

    public void setDoneLoading() {
        // The flag clears at once, so clicks work again before the fade back has finished.
        loading = false;
        contentView.animate().alpha(1);
        progressBar.animate().alpha(0);
    }

    public void setLoading() {
        // The flag is set before the fades run, so clicks are blocked from this call on, not from
        // the end of the animation.
        loading = true;
        contentView.animate().alpha(0);
        progressBar.animate().alpha(1);
    }

    public class ClickGuard implements OnClickListener {
        public OnClickListener listener;

        public ClickGuard(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The outer loading flag is read at click time, so a listener wrapped before
            // setLoading is still blocked.
            if(!loading) {
                listener.onClick(v);
            }
        }
    }
}
