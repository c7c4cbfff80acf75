/*
 * A settings screen built on a shared option layout, where two radio buttons choose the frame's
 * letterbox style, BLACK or IMAGE. Each change of the checked button sends that style to the
 * server through ClientAPI.updateFrame, with the options disabled and a progress view shown
 * meanwhile. On success the locally held frame takes the style and the fragment pops itself. On
 * failure the group goes back to the earlier choice and a toast asks to try again.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick what fills the frame around a photo that does not fill the screen: black or
 * the image fill. The choice is sent to the server; once accepted, the local frame
 * changes and the screen closes.
 */
public class BackgroundSettingsFragment extends Fragment {

    private static final String TAG = "BackgroundSettings";
    /**
     * Only the frame's UUID goes into the arguments; the frame itself is looked up in the frame
     * manager when the view is made.
     */
    private static final String EXTRA_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";

    private View progress;
    private RadioGroup group;

    public static BackgroundSettingsFragment newInstance(Frame frame) {
        BackgroundSettingsFragment fragment = new BackgroundSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FRAME_ID, frame.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background_settings, container, false);
        UUID frameId = (UUID) requireArguments().getSerializable(EXTRA_FRAME_ID);
        Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        // A frame that is no longer known closes the screen, and the returned view is left without
        // listeners.
        if (frame == null) {
            AppLog.assertFail("onCreateView frame null");
            getParentFragmentManager().popBackStack();
            return view;
        }
        progress = view.findViewById(R.id.option_progress);
        group = view.findViewById(R.id.option_group);
        ((TextView) view.findViewById(R.id.option_label)).setText(R.string.photo_background_title);
        ((TextView) view.findViewById(R.id.option_on)).setText(R.string.black_photo_background);
        ((TextView) view.findViewById(R.id.option_off)).setText(R.string.checkerboard_photo_background);

        // Checked before the listener is set, so showing the current value sends nothing.
        group.check(frame.getLetterboxStyle() == Frame.LetterboxStyle.BLACK ? R.id.option_on : R.id.option_off);
        // The lambda maps option_on to BLACK and any other checked id to IMAGE.
        group.setOnCheckedChangeListener((g, checkedId) -> update(frameId,
                checkedId == R.id.option_on ? Frame.LetterboxStyle.BLACK : Frame.LetterboxStyle.IMAGE));
        return view;
    }

    private void setLoading(boolean loading) {
        // INVISIBLE rather than GONE keeps the progress view's space, so the layout does not
        // shift.
        progress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(!loading);
        }
    }

    private void update(UUID frameId, Frame.LetterboxStyle style) {
        try {
            JSONObject changes = new JSONObject();
            changes.put(Frame.JSON_KEY_LETTERBOX_STYLE, style.toString());
            // Loading starts only once the JSON is built, so a JSONException leaves the options
            // enabled.
            setLoading(true);
            ClientAPI.getInstance().updateFrame(frameId, changes, new ClientAPI.ApiCallback<Frame>(getContext()) {
                @Override
                public void handle(Frame result, List<Frame> frames) {
                    // The style is applied to the frame the manager holds now, not the one read at
                    // creation, and this happens even if the fragment is gone.
                    Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
                    if (frame != null) {
                        frame.setLetterboxStyle(style);
                        ClientData.getInstance().getFrameManager().updateFrame(frame);
                    }
                    // Popping needs an attached fragment manager, so it is skipped once the
                    // fragment has been removed.
                    if (isAdded()) {
                        getParentFragmentManager().popBackStack();
                    }
                }

                @Override
                public void onFailure(APIClient.APIException exception) {
                    AppLog.warnThrowable(TAG, "Error updating frame background", exception);
                    if (isAdded()) {
                        setLoading(false);
                        // The listener is taken off before the revert so that the revert sends no
                        // second update. The opposite of the failed style is the value that was
                        // checked before the tap.
                        group.setOnCheckedChangeListener(null);
                        group.check(style == Frame.LetterboxStyle.BLACK ? R.id.option_off : R.id.option_on);
                        group.setOnCheckedChangeListener((g, checkedId) -> update(frameId,
                                checkedId == R.id.option_on ? Frame.LetterboxStyle.BLACK : Frame.LetterboxStyle.IMAGE));
                        Toast.makeText(requireContext(), R.string.msg_try_again, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.errorThrowable(TAG, "Error formatting update for frame", e);
        }
    }
}
