/*
 * Shows the frames held by the injected FrameSelectionManager in a vertical list, added as a layer
 * over the activity's content and pushed on the back stack. Tapping a row pops that layer and,
 * when the host activity implements Listener, passes it the tapped frame. frameStateStore must be
 * injected before onCreateView reads it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.frame.model.Frame;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

/**
 * Lists the person's frames, each drawn as its frame with its name, over the home screen; picking
 * one hands it to the host and closes the list.
 */
public class FramePickerFragment extends ComponentFragment {
    private static final String ARG_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";

    public interface Listener {
        void onFramePicked(Frame frame);
    }

    public FrameSelectionManager frameStateStore;
    /**
     * Refilled from frameStateStore each time the view is created, so it holds the frames as they
     * were at that moment.
     */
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
        // Adding under android.R.id.content overlays the activity's content, and the back-stack
        // entry lets back or popBackStack remove it.
        fragmentManager.beginTransaction().add(android.R.id.content, this, tag).addToBackStack(tag).commit();
    }

    @Override
    public void injectMembers(FragmentComponent component) {
        component.injectFramePickerFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame_picker, container, false);
        RecyclerView list = view.findViewById(R.id.frame_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // FrameAdapter takes a Kotlin function, hence the Unit.INSTANCE return.
        FrameAdapter adapter = new FrameAdapter(frame -> {
            onFrameClicked(frame);
            return Unit.INSTANCE;
        });
        list.setAdapter(adapter);
        frames.clear();
        frames.addAll(frameStateStore.getFrames());
        // The adapter gets its own copy, not the frames field.
        adapter.submitList(new ArrayList<>(frames));
        return view;
    }

    public void onFrameClicked(Frame frame) {
        FragmentActivity activity = requireActivity();
        // popBackStack is asynchronous, so the listener runs while this fragment may still be
        // attached.
        activity.getSupportFragmentManager().popBackStack();
        if (activity instanceof Listener) {
            ((Listener) activity).onFramePicked(frame);
        }
    }
}
