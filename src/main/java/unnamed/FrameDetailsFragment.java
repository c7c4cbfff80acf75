/*
 * A fragment whose view is a single TextView built in code. newInstance stores the frame id in the
 * arguments, and injection sets the frame store, which must happen before onCreateView.
 * onCreateView then looks up the frame and writes its name, asset count and contributor names, one
 * per line.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendania.client.api.FrameAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;

import java.util.UUID;

/**
 * A frame's details as the frame store holds them: its name, how many photos it shows and who
 * adds to it.
 */
public class FrameDetailsFragment extends ComponentFragment {
    private static final String ARG_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";

    public FrameAPI frameAPI;
    public FrameSelectionManager frameStateStore;

    public static FrameDetailsFragment newInstance(UUID frameId) {
        FrameDetailsFragment fragment = new FrameDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERIALIZABLE_FRAME_ID, frameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void injectMembers(FragmentComponent component) {
        // Fills frameAPI and frameStateStore through the fragment component.
        component.injectFrameDetailsFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView details = new TextView(requireContext());
        // If no frame matches the id, the view is returned as an empty TextView.
        Frame frame = frameStateStore.getFrame((UUID) requireArguments().getSerializable(ARG_SERIALIZABLE_FRAME_ID));
        if (frame != null) {
            // String.valueOf prints a null name as the text null instead of throwing.
            StringBuilder text = new StringBuilder(String.valueOf(frame.getName()));
            // A frame with 12 assets and two contributors gives four lines: the name, 12, then
            // each contributor's name. The count and contributor lines are left out when those
            // values are null.
            if (frame.getNumAssets() != null) {
                text.append('\n').append(frame.getNumAssets());
            }
            if (frame.getContributors() != null) {
                for (User user : frame.getContributors()) {
                    text.append('\n').append(user.getName());
                }
            }
            details.setText(text);
        }
        return details;
    }
}
