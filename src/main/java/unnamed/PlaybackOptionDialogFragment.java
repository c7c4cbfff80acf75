/*
 * The two factory methods store a frame id and an option name as fragment arguments. onCreateView
 * reads them back, checks the radio button for the frame's current value and only then attaches
 * the change listener. Each change builds a one-key JSON object for ClientAPI.updateFrame and
 * disables the buttons until the callback arrives. On success, the cached frame in the frame
 * manager gets the same flag and the sheet closes. On failure, the buttons are re-enabled and a
 * retry toast appears.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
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
 * Bottom sheet that turns one on/off playback option of a frame on or off: video autoplay or
 * portrait pairing. The choice is sent to the server first; the local frame changes only once the
 * server accepts it.
 */
public class PlaybackOptionDialogFragment extends BottomSheetDialogFragment {

    private static final String TAG = "PlaybackOptionDialog";
    /**
     * Argument keys: newInstance writes them, and onCreateView and isAutoplay read them back.
     */
    private static final String EXTRA_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";
    private static final String EXTRA_OPTION = "EXTRA_STRING_OPTION";
    private static final String OPTION_AUTOPLAY = "autoplay";
    private static final String OPTION_PORTRAIT_PAIRING = "portrait_pairing";

    private View progress;
    private RadioGroup group;

    public static PlaybackOptionDialogFragment newAutoplayInstance(UUID frameId) {
        return newInstance(frameId, OPTION_AUTOPLAY);
    }

    public static PlaybackOptionDialogFragment newPortraitPairingInstance(UUID frameId) {
        return newInstance(frameId, OPTION_PORTRAIT_PAIRING);
    }

    private static PlaybackOptionDialogFragment newInstance(UUID frameId, String option) {
        PlaybackOptionDialogFragment fragment = new PlaybackOptionDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FRAME_ID, frameId);
        args.putString(EXTRA_OPTION, option);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any option value other than autoplay, including a missing one, is treated as portrait
     * pairing.
     */
    private boolean isAutoplay() {
        return OPTION_AUTOPLAY.equals(requireArguments().getString(EXTRA_OPTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playback_option, container, false);
        UUID frameId = (UUID) requireArguments().getSerializable(EXTRA_FRAME_ID);
        Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        // With no cached frame the sheet closes at once and the view is returned unwired. progress
        // and group then stay null, and no listener exists to call update.
        if (frame == null) {
            AppLog.assertFail("onCreateView frame null");
            dismiss();
            return view;
        }
        progress = view.findViewById(R.id.option_progress);
        group = view.findViewById(R.id.option_group);
        ((TextView) view.findViewById(R.id.option_label)).setText(isAutoplay()
                ? R.string.playback_option_autoplay_title : R.string.playback_option_portrait_pairing_title);
        ((TextView) view.findViewById(R.id.option_on)).setText(R.string.settings_menu_autoplay_videos_description_play);
        ((TextView) view.findViewById(R.id.option_off)).setText(R.string.settings_menu_autoplay_videos_description_stop);

        // Portrait pairing is stored as an off flag, so it is inverted here: isPortraitPairingOff
        // false shows as On.
        boolean on = isAutoplay() ? frame.isAutoplayVideosEnabled() : !frame.isPortraitPairingOff();
        // Checked before the listener is set, so showing the current value sends nothing.
        group.check(on ? R.id.option_on : R.id.option_off);
        group.setOnCheckedChangeListener((g, checkedId) -> update(frameId, checkedId == R.id.option_on));
        return view;
    }

    /**
     * Disables each radio button rather than the group, so no second change can be sent while a
     * request is pending. INVISIBLE keeps the progress view's space, so the layout does not shift.
     */
    private void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(!loading);
        }
    }

    private void update(UUID frameId, boolean on) {
        boolean autoplay = isAutoplay();
        try {
            JSONObject changes = new JSONObject();
            if (autoplay) {
                changes.put(Frame.JSON_KEY_LIVE_PHOTOS_ON, on);
            } else {
                // The server field for portrait pairing is negated to match the off flag: choosing
                // On sends false.
                changes.put(Frame.JSON_KEY_PORTRAIT_PAIRING_OFF, !on);
            }
            // Called only after the JSON is built, so a JSONException leaves the buttons enabled.
            setLoading(true);
            ClientAPI.getInstance().updateFrame(frameId, changes, new ClientAPI.ApiCallback<Frame>(getContext()) {
                @Override
                public void handle(Frame result, List<Frame> frames) {
                    // The frame is looked up again by id instead of using result. Only the flag
                    // changed here is written before updateFrame stores it.
                    Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
                    if (frame != null) {
                        if (autoplay) {
                            frame.setLivePhotosEnabled(on);
                        } else {
                            frame.setPortraitPairingOff(!on);
                        }
                        ClientData.getInstance().getFrameManager().updateFrame(frame);
                    }
                    // The response can arrive after the sheet has gone, so dismiss is called only
                    // while the fragment is still added.
                    if (isAdded()) {
                        dismiss();
                    }
                }

                @Override
                public void onFailure(APIClient.APIException exception) {
                    AppLog.warnThrowable(TAG, "Error updating frame playback option", exception);
                    // Guarded because requireContext throws once the fragment is detached.
                    // Re-enabling the buttons lets the user try again.
                    if (isAdded()) {
                        setLoading(false);
                        Toast.makeText(requireContext(), R.string.msg_try_again, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.errorThrowable(TAG, "Error formatting update for frame", e);
        }
    }
}
