/*
 * Holds the views of an inflated order_list layout in fields. inflate builds the view tree and
 * passes it to bind, which finds each child by id once and hands them all to the private
 * constructor; getRoot returns the top LinearLayout for placing in a screen or list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;

/**
 * Views of the order_list layout: the order number, recipient and address rows, the section
 * holding them and the list of ordered items.
 */
public final class OrderListBinding {
    private final LinearLayout rootView;

    public final TextView orderListOrderNumber;

    public final TextView orderListShippingTo;

    public final TextView orderListShippingAddress;

    public final LinearLayout orderListBottomSection;

    public final RecyclerView orderListRecyclerView;

    private OrderListBinding(LinearLayout rootView, TextView orderListOrderNumber, TextView orderListShippingTo,
            TextView orderListShippingAddress, LinearLayout orderListBottomSection, RecyclerView orderListRecyclerView) {
        this.rootView = rootView;
        this.orderListOrderNumber = orderListOrderNumber;
        this.orderListShippingTo = orderListShippingTo;
        this.orderListShippingAddress = orderListShippingAddress;
        this.orderListBottomSection = orderListBottomSection;
        this.orderListRecyclerView = orderListRecyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static OrderListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false and added by hand below, so the returned view is
        // always the layout's own root, never the parent.
        View root = inflater.inflate(R.layout.order_list, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static OrderListBinding bind(View rootView) {
        // The root must be a LinearLayout or the cast throws; requireViewById throws when any of
        // the five ids is missing, so a binding never holds a null view.
        return new OrderListBinding((LinearLayout) rootView,
                rootView.requireViewById(R.id.orderListOrderNumber),
                rootView.requireViewById(R.id.orderListShippingTo),
                rootView.requireViewById(R.id.orderListShippingAddress),
                rootView.requireViewById(R.id.orderListBottomSection),
                rootView.requireViewById(R.id.orderListRecyclerView));
    }
}
