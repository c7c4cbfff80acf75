/*
 * Inflates activity_feed_item and looks up its toolbar, header, two lists and frame picker once in
 * bind, wrapping the header view in a nested binding. bind does not check the lookups; the
 * @NonNull marks rely on the layout holding every id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.views.FramePicker;

/**
 * Holds the views of the activity_feed_item layout: one activity with its header, its photos and
 * its reactions, and the frame picker over them.
 */
public final class ActivityFeedItemBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final HeaderBinding header;
    @NonNull
    public final RecyclerView assetList;
    @NonNull
    public final RecyclerView reactionList;
    @NonNull
    public final FramePicker framePicker;

    private ActivityFeedItemBinding(@NonNull View rootView, @NonNull Toolbar toolbar,
            @NonNull HeaderBinding header, @NonNull RecyclerView assetList,
            @NonNull RecyclerView reactionList, @NonNull FramePicker framePicker) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.header = header;
        this.assetList = assetList;
        this.reactionList = reactionList;
        this.framePicker = framePicker;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_feed_item, parent, false);
        // Attaching is skipped when parent is null instead of throwing; inflating with false keeps
        // the return value the inflated view, not the parent.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedItemBinding bind(@NonNull View root) {
        // assetList and reactionList share a type, so swapping their two lookups here would still
        // compile and bind each list to the other's view.
        return new ActivityFeedItemBinding(root,
                root.findViewById(R.id.toolbar),
                new HeaderBinding(root.findViewById(R.id.header)),
                root.findViewById(R.id.asset_list),
                root.findViewById(R.id.reaction_list),
                root.findViewById(R.id.frame_picker));
    }

    /**
     * The activity header row, bound by the activity list's header holder.
     */
    public static final class HeaderBinding {
        @NonNull
        private final View rootView;

        /**
         * Package-private, so instances come only from this package, as in bind above.
         */
        HeaderBinding(@NonNull View rootView) {
            this.rootView = rootView;
        }

        @NonNull
        public View getRoot() {
            return rootView;
        }
    }
}
