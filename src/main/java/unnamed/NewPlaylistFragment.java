/*
 * Builds its view in code rather than from a layout: a centred vertical column with a title and an
 * add-photos button. newInstance stores the frame id, analytics source and type in the arguments.
 * A tap on the button logs the source and type to analytics and then asks the host activity to
 * start adding photos.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;

import java.util.UUID;

/**
 * Shown once a new album is saved: it is still empty, and the user is offered to add its first
 * photos. The host decides how the photos are picked.
 */
public class NewPlaylistFragment extends Fragment {
    private static final String ARG_FRAME_ID = "frameId";
    private static final String ARG_SOURCE = "source";
    private static final String ARG_TYPE = "type";

    /**
     * The host activity must implement this, because the click handler casts requireActivity() to
     * it and throws ClassCastException otherwise.
     */
    public interface Listener {
        void onAddPhotosRequested();
    }

    /**
     * The values go into the argument Bundle rather than into fields, so they survive the fragment
     * being recreated.
     */
    public static NewPlaylistFragment newInstance(UUID frameId, String analyticsSource, String type) {
        NewPlaylistFragment fragment = new NewPlaylistFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FRAME_ID, frameId);
        args.putString(ARG_SOURCE, analyticsSource);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(requireContext());
        title.setText(R.string.new_playlist_title);
        root.addView(title);
        Button add = new Button(requireContext());
        add.setText(R.string.new_playlist_add_photos);
        add.setOnClickListener(v -> {
            // The event name is the source and type joined by a space, so "home" and "album" give
            // "home album"; a missing argument shows as "null".
            ClientAnalytics.getInstance().track(requireArguments().getString(ARG_SOURCE) + " " + requireArguments().getString(ARG_TYPE));
            ((Listener) requireActivity()).onAddPhotosRequested();
        });
        root.addView(add);
        return root;
    }
}
