/*
 * A bottom sheet for choosing chronological or shuffle slideshow order for one frame. newInstance
 * stores the frame id in the arguments; onCreateView reads it back, looks up the frame, checks the
 * radio button for its current mode and then listens for changes. A new choice sends a resort
 * request through ClientAPI while a loading state disables outside-touch dismissal. Success saves
 * the new mode locally and dismisses, failure clears the choice and shows a toast. Callback UI
 * steps run only while the fragment is at least STARTED.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.EmptyModel;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.UUID;

public class SlideshowSettingsDialogFragment extends BottomSheetDialogFragment {

  public View progressView;
  public UUID frameId;
  public RadioGroup sortGroup;

  public static SlideshowSettingsDialogFragment newInstance(UUID frameId) {
    SlideshowSettingsDialogFragment fragment = new SlideshowSettingsDialogFragment();

    Bundle args = new Bundle();
    // This key must match the one read in onCreateView.
    args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Warns and returns when there is no dialog, before getDialog() is dereferenced; progressView
   * and sortGroup must already be set by onCreateView.
   */
  private void setLoading(boolean loading) {
    if (this.getDialog() == null) {
      AppLog.warn("SlideshowSettingsDialogFragment", "cannot setLoading, dialog is null [loading: " + loading + "]");
      return;
    }

    if (loading) {
      progressView.setVisibility(View.VISIBLE);
      this.getDialog().setCanceledOnTouchOutside(false);
      sortGroup.setClickable(false);
    } else {
      progressView.setVisibility(View.INVISIBLE);
      this.getDialog().setCanceledOnTouchOutside(true);
      sortGroup.setClickable(true);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View V = inflater.inflate(R.layout.dialog_slideshow_settings, container, false);
    progressView = V.findViewById(R.id.slideshow_loading);
    progressView.setVisibility(View.INVISIBLE);

    frameId = (UUID) this.getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID");
    Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
    // The back stack is popped and the view returned without setting sortGroup or tracking the
    // view event.
    if (frame == null) {
      AppLog.assertFail("onCreateView frame null");
      if (getActivity() != null) {
        getActivity().getSupportFragmentManager().popBackStack();
      }
      return V;
    } else {
      sortGroup = V.findViewById(R.id.radio_group);
      // A mode matching neither value leaves both buttons unchecked.
      if (Frame.SortMode.CHRONOLOGICAL.equals(frame.getSortMode())) {
        RadioButton radio = V.findViewById(R.id.radio_button_chronological);
        radio.setChecked(true);
      } else if (Frame.SortMode.SHUFFLE.equals(frame.getSortMode())) {
        RadioButton radio = V.findViewById(R.id.radio_button_shuffle);
        radio.setChecked(true);
      }
      // Attached after the initial setChecked, so showing the current mode does not send a resort
      // request.
      sortGroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) (RadioGroup group, int checkedId) -> this.onSortModeChecked(frame, group, checkedId));
    }

    ClientAnalytics.getInstance().track("SlideshowOrderSettings: View");

    return V;
  }

  public final void updateSortMode(final Frame.SortMode sortMode, Frame frame) {
    setLoading(true);

    // Uses frameId, so this only works after onCreateView has set it.
    ClientAPI.getInstance().resortFrame(frameId.toString(), sortMode.getName(), new ClientAPI.ApiCallback2<EmptyModel>(getActivity()) {
      @Override
      public void onFailure(APIClient.APIException err) {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
          // clearCheck fires the change listener with id -1, which onSortModeChecked ignores, so
          // no second request is sent.
          sortGroup.clearCheck();
          setLoading(false);
          AppLog.warnThrowable("SlideshowSettingsDialogFragment", "Error updating frame slideshow order: " + err.getMessage(), err);
          Toast.makeText(SlideshowSettingsDialogFragment.this.getContext(), R.string.frame_settings_update_failed, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onSuccess(EmptyModel response) {
        ClientAnalytics.getInstance().track("SlideshowOrderSettings: View", new HashMap<String, Object>() {
          {
            put(ClientAnalytics.KEY_SORT_MODE, sortMode);
          }
        });

        // The frame is changed and saved even when the fragment is no longer started; only the UI
        // steps are gated.
        frame.setSortMode(sortMode);
        ClientData.getInstance().getFrameManager().saveFrame(frame, false);

        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
          setLoading(false);
          SlideshowSettingsDialogFragment.this.dismiss();
        }
      }
    }, null);
  }

  /**
   * Any other id, including the -1 sent by clearCheck, does nothing.
   */
  public final void onSortModeChecked(Frame frame, RadioGroup radioGroup, int i) {
    if (i == R.id.radio_button_chronological) {
      updateSortMode(Frame.SortMode.CHRONOLOGICAL, frame);
    } else if (i == R.id.radio_button_shuffle) {
      updateSortMode(Frame.SortMode.SHUFFLE, frame);
    }
  }
}
