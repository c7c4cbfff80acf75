/*
 * Inflates or wraps the account data screen and keeps its toolbar and its two text rows as fields.
 * inflate creates the view and bind wraps an existing one; both paths end in the private
 * constructor, which performs every lookup once.
 */
package com.rendania.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.rendania.client.R;

/**
 * The views of layout fragment_account_data, looked up once by id.
 */
public final class FragmentAccountDataBinding {
    private final LinearLayout rootView;
    public final Toolbar navigationToolbar;
    public final TextView logOutRow;
    public final TextView deleteAccountRow;

    private FragmentAccountDataBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout lacks an id, so each field is only as present
        // as the layout makes it.
        this.navigationToolbar = rootView.findViewById(R.id.navigation_toolbar);
        this.logOutRow = rootView.findViewById(R.id.log_out_row);
        this.deleteAccountRow = rootView.findViewById(R.id.delete_account_row);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentAccountDataBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentAccountDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToParent false applies the parent's layout params while
        // still returning the inflated root itself; attaching happens by hand below.
        View view = inflater.inflate(R.layout.fragment_account_data, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(view);
        }
        return bind(view);
    }

    public static FragmentAccountDataBinding bind(View view) {
        // The root of the layout must be a LinearLayout, or this cast throws ClassCastException.
        return new FragmentAccountDataBinding((LinearLayout) view);
    }
}
