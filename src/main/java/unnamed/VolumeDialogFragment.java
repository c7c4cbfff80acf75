/*
 * Shows a bottom sheet with a VolumeView for one frame. newInstance stores the frame's UUID in the
 * fragment arguments, and onCreateView reads it back to look up the Frame, sets up the view and
 * records an analytics view event.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.views.VolumeView;
import com.rendania.frame.model.Frame;

import java.util.UUID;

public class VolumeDialogFragment extends BottomSheetDialogFragment
{

    public static VolumeDialogFragment newInstance(UUID frameId)
    {
        VolumeDialogFragment
            dialog =
            new VolumeDialogFragment();

        Bundle args = new Bundle();
        // Keeping the id in the arguments Bundle lets it survive when the system recreates the
        // fragment, which a plain field would not.
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frame_settings_sheet, container, false);

        // The key must match the one newInstance writes.
        UUID
            frameId =
            (UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID");
        Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);

        VolumeView volumeView = view.findViewById(R.id.volume_view);
        // The view is set up with the looked-up frame, this fragment's lifecycle and the
        // "FrameSettings" label.
        volumeView.setup(frame, getLifecycle(), "FrameSettings");

        ClientAnalytics.getInstance().track("VolumeDialog: View");

        return view;
    }

}
