/*
 * Holds the root and the three action TextViews of R.layout.feed_action_sheet, each found once by
 * id in bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.client.R;

public final class FeedActionSheetBinding {
    public final LinearLayout rootView;

    public final TextView cancelAction;

    public final TextView primaryAction;

    public final TextView secondaryAction;

    public FeedActionSheetBinding(LinearLayout rootView, TextView cancelAction,
            TextView primaryAction, TextView secondaryAction) {
        this.rootView = rootView;
        this.cancelAction = cancelAction;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes are not applied, and the caller must attach
     * the root itself.
     */
    public static FeedActionSheetBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.feed_action_sheet, null, false));
    }

    /**
     * The root must be a LinearLayout, or the cast throws ClassCastException. An id missing from
     * the layout leaves its field null.
     */
    public static FeedActionSheetBinding bind(View rootView) {
        return new FeedActionSheetBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.cancel_action),
                rootView.findViewById(R.id.primary_action),
                rootView.findViewById(R.id.secondary_action));
    }
}
