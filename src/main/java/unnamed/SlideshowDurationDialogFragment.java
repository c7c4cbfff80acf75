/*
 * Bottom-sheet dialog for choosing a frame's slideshow timing: automatic, or a fixed interval.
 * onCreateView reads the frame id from the arguments set by newInstance, looks up the frame and
 * fills the radio group with interval buttons. Choosing a button calls updateSlideshowSettings,
 * which sends the auto flag and interval to the server while the spinner locks the sheet. On
 * success the sheet dismisses, the local frame manager is updated and the listener is told. On
 * failure the spinner clears and a toast appears. The listener is dropped on detach.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideshowDurationDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
   public ProgressBar progressBar;
   public RadioGroup radioGroup;
   /**
    * Read from the arguments in onCreateView and null before that.
    */
   public UUID frameId;
   public SlideshowSettingsListener listener;

   /**
    * If getDialog() returns null, only a warning is logged. While loading, the spinner shows and the
    * sheet cannot be dismissed by an outside touch.
    */
   private void setLoading(boolean loading) {
      if (this.getDialog() == null) {
         AppLog.warn("SlideshowSettingsDialogFragment", "cannot setLoading, dialog is null [loading: " + loading + "]");
      } else if (loading) {
         this.progressBar.setVisibility(View.VISIBLE);
         this.getDialog().setCanceledOnTouchOutside(false);
         this.radioGroup.setClickable(false);
      } else {
         this.progressBar.setVisibility(View.INVISIBLE);
         this.getDialog().setCanceledOnTouchOutside(true);
         this.radioGroup.setClickable(true);
      }
   }

   /**
    * Called by the checked-change listener with auto true and interval 0 for the smart button, or
    * with auto false and the button's tagged seconds.
    */
   public final void updateSlideshowSettings(boolean auto, int interval) {
      // Tracked before the request is sent, so the event is recorded even when the update fails.
      ClientAnalytics.getInstance().track("SlideshowSettings: Updated", new HashMap<String, Object>() {
         {
            this.put(ClientAnalytics.KEY_TIMING_SECONDS, interval);
            this.put(ClientAnalytics.KEY_IS_AUTO, auto);
         }
      });

      try {
         this.setLoading(true);
         JSONObject update = new JSONObject();
         update.put("slideshow_auto", auto);
         update.put("slideshow_interval", interval);
         // The reply can arrive after the view is gone, so each branch checks the context or
         // isAdded before touching the UI.
         ClientAPI.getInstance().updateFrame(this.frameId, update, new ClientAPI.ApiCallback<Frame>(this.getContext()) {
            @Override
            public void onFailure(APIClient.APIException error) {
               SlideshowDurationDialogFragment.callSetLoading(SlideshowDurationDialogFragment.this, false);
               AppLog.warnThrowable("SlideshowSettingsDialogFragment", "Error updating frame slideshow: " + error.getMessage(), error);
               if (SlideshowDurationDialogFragment.this.getContext() != null) {
                  Toast.makeText(SlideshowDurationDialogFragment.this.getContext(), R.string.frame_settings_update_failed, Toast.LENGTH_SHORT).show();
               }

            }

            @Override
            public void handle(Frame frame, List<Frame> frames) {
               // Loading is cleared first on both outcomes, so outside touches can dismiss the
               // sheet again.
               SlideshowDurationDialogFragment.callSetLoading(SlideshowDurationDialogFragment.this, false);
               // If the fragment was removed before the reply arrived, the new settings reach the
               // server but not the local frame manager or the listener.
               if (SlideshowDurationDialogFragment.this.isAdded()) {
                  // Does nothing while paused (see dismiss), but the local update and the listener
                  // call below still happen.
                  SlideshowDurationDialogFragment.this.dismiss();
                  ClientData.getInstance().getFrameManager().setSlideshow(SlideshowDurationDialogFragment.getFrameId(SlideshowDurationDialogFragment.this), auto, interval);
                  if (SlideshowDurationDialogFragment.getListener(SlideshowDurationDialogFragment.this) != null) {
                     SlideshowDurationDialogFragment.getListener(SlideshowDurationDialogFragment.this).onSlideshowChanged(auto, interval);
                  }

               }
            }
         });
      } catch (JSONException error) {
         // Reached when a JSONException is thrown while the update is prepared or sent. The
         // spinner is cleared again.
         this.setLoading(false);
         AppLog.errorThrowable("SlideshowSettingsDialogFragment", "Error formatting update for frame", error);
         Toast.makeText(this.getContext(), R.string.frame_settings_update_failed, Toast.LENGTH_SHORT).show();
      }

   }

   public static void callUpdateSlideshowSettings(SlideshowDurationDialogFragment fragment, boolean auto, int interval) {
      fragment.updateSlideshowSettings(auto, interval);
   }

   public static void callSetLoading(SlideshowDurationDialogFragment fragment, boolean loading) {
      fragment.setLoading(loading);
   }

   public static UUID getFrameId(SlideshowDurationDialogFragment fragment) {
      return fragment.frameId;
   }

   public static SlideshowSettingsListener getListener(SlideshowDurationDialogFragment fragment) {
      return fragment.listener;
   }

   /**
    * Passing the frame id and analytics source as arguments lets them survive fragment recreation.
    * onCreateView reads them back under the same keys.
    */
   public static SlideshowDurationDialogFragment newInstance(UUID frameId, String analyticSource) {
      SlideshowDurationDialogFragment fragment = new SlideshowDurationDialogFragment();
      Bundle arguments = new Bundle();
      arguments.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
      arguments.putString("EXTRA_STRING_ANALYTIC_SOURCE", analyticSource);
      fragment.setArguments(arguments);
      return fragment;
   }

   public final void addIntervalButton(String label, int seconds, boolean checked) {
      // Styled with SlideshowRadioButton and given the smart button's layout params, so new rows
      // match the existing one.
      RadioButton button = new RadioButton(new ContextThemeWrapper(this.getContext(), R.style.SlideshowRadioButton));
      button.setTextColor(ColorUtils.getColor(this.getContext(), R.color.text_primary));
      button.setLayoutParams(this.radioGroup.findViewById(R.id.button_smart).getLayoutParams());
      button.setText(label);
      // The checked-change listener reads this tag back as the interval in seconds.
      button.setTag(Integer.valueOf(seconds));
      RadioGroup group = this.radioGroup;
      // new options go in front of the last child
      group.addView(button, group.getChildCount() - 1);
      if (checked) {
         button.setChecked(true);
      }

   }

   public final void populateIntervals(boolean auto, int interval, boolean perDay) {
      int[] intervals = new int[]{15, 30, 60, 120, 300, 600, 900, 1800, 3600, 7200, 14400, 43200, 86400};
      int[] perDayIntervals = new int[]{86400, 14400, 8640, 6171};
      int[] options;
      if (perDay) {
         options = perDayIntervals;
      } else {
         options = intervals;
      }

      int count = options.length;
      boolean found = false;

      for (int index = 0; index < count; ++index) {
         int option = options[index];
         boolean checked;
         // A fixed button is checked only when auto is off and its value equals the frame's
         // interval. For example, interval 300 with auto off checks the 300 button, while in auto
         // mode no fixed button is checked.
         if (option == interval && !auto) {
            checked = true;
         } else {
            checked = false;
         }

         if (checked) {
            found = true;
         }

         this.addIntervalButton(FrameUtil.formatTimeRemaining(this.getResources(), false, option, perDay), option, checked);
      }

      // Auto selects the smart button. Otherwise, an interval missing from the options, such as 45
      // in the normal list, gets its own checked button just before the last child.
      if (auto) {
         this.radioGroup.check(R.id.button_smart);
      } else if (!found) {
         // the current interval is not one of the offered options
         this.addIntervalButton(FrameUtil.formatTimeRemaining(this.getResources(), false, interval, perDay), interval, true);
      }

   }

   public void setListener(SlideshowSettingsListener listener) {
      this.listener = listener;
   }

   /**
    * super.dismiss() runs only while resumed, so a server reply arriving while paused does not call it.
    */
   @Override
   public void dismiss() {
      if (this.isResumed()) {
         super.dismiss();
      }

   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Cleared so that a late server reply finds no listener to call after the host is gone.
      this.listener = null;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.dialog_slideshow_duration, container, false);
      this.progressBar = (ProgressBar)view.findViewById(R.id.slideshow_loading);
      this.progressBar.setVisibility(View.INVISIBLE);
      // Assumes getArguments is non-null, which holds when the fragment is created through
      // newInstance.
      this.frameId = (UUID)this.getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID");
      final String analyticSource = this.getArguments().getString("EXTRA_STRING_ANALYTIC_SOURCE");
      Frame frame = ClientData.getInstance().getFrameManager().getFrame(this.frameId);
      // With no frame, the back stack is popped and the bare view is returned. radioGroup stays
      // null and no listener is wired.
      if (frame == null) {
         AppLog.assertFail("onCreateView frame null");
         if (this.getActivity() != null) {
            this.getActivity().getSupportFragmentManager().popBackStack();
         }

         return view;
      } else {
         TextView textView = (TextView)view.findViewById(R.id.slideshow_settings_title);
         if (frame.usePerDayIntervalTiming()) {
            textView.setText(R.string.slideshow_per_day_title);
         } else {
            textView.setText(R.string.slideshow_transition_title);
         }

         // Smart timing is offered only for light-matting frames. For other frames its button,
         // description and divider are hidden, and auto is treated as off even if the frame has it
         // set.
         if (!FrameUtil.isLightMatting(frame)) {
            view.findViewById(R.id.smart_text_description).setVisibility(View.GONE);
            view.findViewById(R.id.button_smart).setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
         }

         boolean auto;
         if (FrameUtil.isLightMatting(frame) && frame.isSlideshowAuto()) {
            auto = true;
         } else {
            auto = false;
         }

         int interval = frame.getSlideshowInterval();
         this.radioGroup = (RadioGroup)view.findViewById(R.id.radio_group);
         // Runs before the checked-change listener is attached, so checking the current interval
         // here sends no update.
         this.populateIntervals(auto, interval, frame.usePerDayIntervalTiming());
         this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               // A checkedId of -1 means the group was cleared, and nothing is sent.
               if (checkedId == R.id.button_smart) {
                  SlideshowDurationDialogFragment.callUpdateSlideshowSettings(SlideshowDurationDialogFragment.this, true, 0);
               } else if (checkedId != -1) {
                  Integer seconds = (Integer)group.findViewById(checkedId).getTag();
                  SlideshowDurationDialogFragment.callUpdateSlideshowSettings(SlideshowDurationDialogFragment.this, false, seconds);
               }

            }
         });
         textView = (TextView)view.findViewById(R.id.slideshow_settings_info_text_view);
         if (frame.usePerDayIntervalTiming()) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.slideshow_per_day_info);
         } else {
            textView.setVisibility(View.GONE);
         }

         // Recorded only when a frame was found, since the missing-frame path returns earlier.
         ClientAnalytics.getInstance().track("SlideshowSettings: View", new HashMap<String, Object>() {
            {
               this.put(ClientAnalytics.KEY_STRING_SOURCE, analyticSource);
            }
         });
         return view;
      }
   }
}
