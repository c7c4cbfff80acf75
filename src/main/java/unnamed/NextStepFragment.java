package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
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
import com.rendania.frame.model.Frame;

/**
 * Last step of the setup that follows adding a frame: the frame is ready, and the user goes on to
 * the frame's screen through the host.
 */
public class NextStepFragment extends Fragment {
    private static final String ARG_FRAME = "frame";

    public static NextStepFragment newInstance(Frame frame) {
        NextStepFragment fragment = new NextStepFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FRAME, frame);
        fragment.setArguments(args);
        return fragment;
    }

    /** A gift frame's last step covers the whole screen, toolbar included. */
    public static boolean isFullScreen(Frame frame) {
        return frame.isGift();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Frame frame = (Frame) requireArguments().getSerializable(ARG_FRAME);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Added over the step before it, so it is opaque and takes the taps.
        TypedValue background = new TypedValue();
        requireContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        root.setBackgroundColor(background.data);
        root.setClickable(true);
        TextView title = new TextView(requireContext());
        title.setText(R.string.next_step_title);
        root.addView(title);
        Button open = new Button(requireContext());
        open.setText(R.string.next_step_open_frame);
        open.setOnClickListener(v -> ((SetupHost.Callbacks) requireActivity()).openFrame(frame));
        root.addView(open);
        return root;
    }
}
