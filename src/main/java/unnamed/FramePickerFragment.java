package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.rendania.client.R;
import com.rendania.frame.model.Frame;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the person's frames over the home screen; picking one hands it to the host and closes the
 * list. The frame shown now is marked as checked.
 */
public class FramePickerFragment extends ComponentFragment {
    private static final String ARG_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";

    public interface Listener {
        void onFramePicked(Frame frame);
    }

    public FrameSelectionManager frameStateStore;
    public final List<Frame> frames = new ArrayList<>();

    public static FramePickerFragment newInstance(UUID currentFrameId) {
        FramePickerFragment fragment = new FramePickerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERIALIZABLE_FRAME_ID, currentFrameId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shown over the host's content and taken off again with the back button.
     */
    public void show(androidx.fragment.app.FragmentManager fragmentManager, String tag) {
        fragmentManager.beginTransaction().add(android.R.id.content, this, tag).addToBackStack(tag).commit();
    }

    @Override
    public void injectMembers(FragmentComponent component) {
        component.injectFramePickerFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UUID currentFrameId = (UUID) requireArguments().getSerializable(ARG_SERIALIZABLE_FRAME_ID);
        ListView list = new ListView(requireContext());
        list.setId(R.id.frame_list);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        frames.clear();
        frames.addAll(frameStateStore.getFrames());
        List<String> names = new ArrayList<>();
        for (Frame frame : frames) {
            names.add(frame.getName());
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).getId().equals(currentFrameId)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> onFrameClicked(frames.get(position)));
        return list;
    }

    public void onFrameClicked(Frame frame) {
        FragmentActivity activity = requireActivity();
        activity.getSupportFragmentManager().popBackStack();
        if (activity instanceof Listener) {
            ((Listener) activity).onFramePicked(frame);
        }
    }
}
