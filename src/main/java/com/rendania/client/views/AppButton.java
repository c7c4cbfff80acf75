/*
 * Builds a button from component_appbutton whose label comes from the first AppButton styleable
 * attribute or a setText call. Click listeners, the listener check and performClick are all routed
 * to the inner R.id.button view.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendania.client.R;

public class AppButton extends FrameLayout {

    private TextView label;

    //region Constructors

    public AppButton(Context context) {
        super(context);
        init(context, null);
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //endregion


    //region Private Methods

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.component_appbutton, this, true);
        this.label = (TextView) findViewById(R.id.text);

        // Runs after inflation, since setText needs the label view.
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        String text = null;

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.AppButton, 0, 0);

            try {
                // Index 0 of the AppButton styleable; with no attributes text stays null and
                // setText(null) leaves the label empty.
                text = a.getString(0);
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading throws.
                a.recycle();
            }
        }

        setText(text);
    }

    //endregion


    //region Public Interface

    public void setText(String text) {
        label.setText(text);
    }

    /**
     * Takes a string resource id, which the TextView resolves.
     */
    public void setText(int text) {
        label.setText(text);
    }

    public String getText() {
        return label.getText().toString();
    }

    @Override
    public boolean hasOnClickListeners() {
        // Reports listeners on the inner button, where setOnClickListener puts them, rather than
        // on this frame.
        return findViewById(R.id.button).hasOnClickListeners();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        findViewById(R.id.button).setOnClickListener(l);
    }

    @Override
    public boolean performClick() {
        // The listener sits on R.id.button, so a click on the whole button goes there too.
        return findViewById(R.id.button).performClick();
    }

    //endregion

}
