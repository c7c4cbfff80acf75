/*
 * Wraps the inflated frame_notification layout, whose root must be a LinearLayout, and caches
 * typed references to its children so each is looked up only once. Both inflate overloads end in
 * bind, which hands the root to the constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.rendania.client.R;
import com.rendania.client.views.IconDescriptionToggle;

/**
 * The views of layout frame_notification, looked up once by id.
 */
public final class FrameNotificationBinding {
    private final LinearLayout rootView;
    public final TextView header;
    public final TextView subtitle;
    public final ScrollView scrollView;
    public final LinearLayout container;
    public final Button permissionButton;
    public final Button smartSuggestionsButton;
    public final IconDescriptionToggle toggleNotifs;
    public final IconDescriptionToggle toggleSmartSuggestions;

    /**
     * Lookups are not checked, so a child missing from the layout leaves its field null instead of
     * failing here.
     */
    private FrameNotificationBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.header = rootView.findViewById(R.id.header);
        this.subtitle = rootView.findViewById(R.id.subtitle);
        this.scrollView = rootView.findViewById(R.id.scroll_view);
        this.container = rootView.findViewById(R.id.container);
        this.permissionButton = rootView.findViewById(R.id.permission_button);
        this.smartSuggestionsButton = rootView.findViewById(R.id.smart_suggestions_button);
        this.toggleNotifs = rootView.findViewById(R.id.toggle_notifs);
        this.toggleSmartSuggestions = rootView.findViewById(R.id.toggle_smart_suggestions);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attaching, so the caller adds getRoot() to a hierarchy itself.
     */
    public static FrameNotificationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FrameNotificationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached, using parent only for layout params, then adds the view by hand;
        // attachToParent true needs a non-null parent.
        View view = inflater.inflate(R.layout.frame_notification, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static FrameNotificationBinding bind(View view) {
        // A root that is not a LinearLayout throws ClassCastException.
        return new FrameNotificationBinding((LinearLayout) view);
    }
}
