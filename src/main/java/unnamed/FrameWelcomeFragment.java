/*
 * newInstance creates the fragment and puts the frame's UUID in its arguments. The continue button
 * reads the UUID back when tapped, starts CompleteSetupActivity with it, and then finishes the
 * host activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rendania.client.R;
import com.rendania.client.ui.add_frame.complete.CompleteSetupActivity;

import java.util.UUID;

/**
 * Shown by the add-frame screen once a gift frame is connected; continuing opens the rest of the
 * frame's setup and closes the add-frame screen.
 */
public class FrameWelcomeFragment extends Fragment {
    private static final String ARG_FRAME_ID = "frameId";

    public static FrameWelcomeFragment newInstance(UUID frameId) {
        FrameWelcomeFragment fragment = new FrameWelcomeFragment();
        Bundle args = new Bundle();
        // The id is kept in the arguments because they are restored with the fragment, so it is
        // still there after the fragment is recreated.
        args.putSerializable(ARG_FRAME_ID, frameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frame_welcome, container, false);
        root.findViewById(R.id.frame_welcome_continue).setOnClickListener(v -> {
            // requireArguments throws if the fragment was created without newInstance and so has
            // no arguments.
            UUID frameId = (UUID) requireArguments().getSerializable(ARG_FRAME_ID);
            CompleteSetupActivity.start(requireActivity(), frameId, false);
            requireActivity().finish();
        });
        return root;
    }
}
