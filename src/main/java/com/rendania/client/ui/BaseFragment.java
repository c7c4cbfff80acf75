package com.rendania.client.ui;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** The app's plain fragment: optionally built from a layout, and able to name the view it scrolls. */
public abstract class BaseFragment extends Fragment {

    public BaseFragment() {
        super();
    }

    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /** The view whose content scrolls under the host's app bar; null when the fragment has none. */
    @Nullable
    public View getScrollableView() {
        return null;
    }
}
