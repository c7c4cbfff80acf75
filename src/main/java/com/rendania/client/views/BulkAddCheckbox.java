/*
 * A selection indicator that stacks a centred icon and a 29dp spinner to show an
 * AssetSelectionHandler.SelectionState. setState picks the icon drawable for the state and shows
 * the spinner only while the state is UNSELECTED_LOADING. Every constructor builds both children
 * and starts in UNSELECTED.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.rendania.client.R;

import unnamed.AssetSelectionHandler;

public class BulkAddCheckbox extends FrameLayout {

    public AppCompatImageView icon;
    public AssetSelectionHandler.SelectionState state;
    public ProgressBar progressBar;

    public BulkAddCheckbox(Context context) {
        super(context);
        initViews();
    }

    public BulkAddCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BulkAddCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        icon = new AppCompatImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        icon.setLayoutParams(params);

        progressBar = new ProgressBar(getContext());
        // 29dp converted to pixels for the current density, e.g. 29 × 3.0 = 87px on a density-3
        // screen; the cast truncates any fraction.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                size,
                size);
        progressParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParams);

        addView(icon);
        // Added after the icon, so the spinner draws above it.
        addView(progressBar);

        setState(AssetSelectionHandler.SelectionState.UNSELECTED);
    }

    public AssetSelectionHandler.SelectionState getState() {
        return state;
    }

    public void setState(AssetSelectionHandler.SelectionState newState) {
        // state starts null, so the first call always applies; repeating the current state skips
        // the drawable and visibility updates.
        if (state != null && state.equals(newState)) {
            return;
        }
        int resId;
        if (AssetSelectionHandler.SelectionState.SELECTED_ACTIVE.equals(newState)) {
            resId = R.drawable.add_edit_selection_on;
        } else if (AssetSelectionHandler.SelectionState.SELECTED_AUTO.equals(newState)) {
            resId = R.drawable.add_edit_selection_auto_on;
        } else if (AssetSelectionHandler.SelectionState.SELECTED_PRE_ADDED.equals(newState)) {
            resId = R.drawable.add_edit_selection_disabled;
        } else {
            resId = R.drawable.add_edit_selection_off;
        }
        icon.setImageResource(resId);

        if (AssetSelectionHandler.SelectionState.UNSELECTED_LOADING.equals(newState)) {
            progressBar.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the spinner's space in the layout.
            progressBar.setVisibility(INVISIBLE);
        }
        this.state = newState;
    }
}
