/*
 * Shows a menu of reasons for hiding a suggestion in a frame. A caller builds the fragment with
 * newInstance, which stores the frame UUID and suggestion id in its arguments. onCreate reads
 * these back and logs that the menu opened. onCreateView inflates the menu and wires each row to a
 * handler. Each handler passes a numeric reason and an analytics key to submitHideReason, which
 * logs the choice, asks the frame asset store to hide the suggestion and then calls a0.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.Store;

import java.util.UUID;

/** Fragment for the frame suggestion hide menu */
public class HideSuggestionFragment extends HiltFragment {
  /**
   * These argument keys are written by createArguments and read by onCreate, so both must use the
   * same names.
   */
  private static final String EXTRA_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";
  private static final String EXTRA_LONG_SUGGESTION_ID = "EXTRA_LONG_SUGGESTION_ID";

  public ClientAnalytics analytics;
  public ClientData clientData;

  /** The current frame ID */
  public UUID frameId;

  /** The suggestion ID we should hide */
  public long suggestionId;

  /**
   * Builds the argument Bundle on its own, without creating a fragment.
   */
  public static Bundle createArguments(UUID frameId, long suggestionId) {
    Bundle args = new Bundle();

    args.putSerializable(EXTRA_SERIALIZABLE_FRAME_ID, frameId);
    args.putLong(EXTRA_LONG_SUGGESTION_ID, suggestionId);

    return args;
  }

  public static HideSuggestionFragment
  newInstance(UUID frameId, long suggestionId) {
    HideSuggestionFragment fragment = new HideSuggestionFragment();
    Bundle arguments = createArguments(frameId, suggestionId);

    // The arguments are set before the fragment is attached, so onCreate can read them, and they
    // are kept when the fragment is recreated.
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A Bundle without these keys yields a null frameId and a suggestionId of 0, because getLong
    // defaults to 0.
    frameId = (UUID)getArguments().getSerializable(EXTRA_SERIALIZABLE_FRAME_ID);
    suggestionId = getArguments().getLong(EXTRA_LONG_SUGGESTION_ID);

    // Logged once per fragment creation, before any view exists.
    analytics.track(new AEvent.Recommendations.HideOptions());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // With attachToRoot false, the container only supplies layout params and the fragment manager
    // adds the view.
    View view = inflater.inflate(R.layout.options_popup_hide, /*root*/ container,
                                 /*attachToRoot*/ false);

    view.findViewById(R.id.hide_suggestion_poor_photos_item)
        .setOnClickListener(this::onPoorPhotosClicked);

    view.findViewById(R.id.hide_suggestion_wrong_people_item)
        .setOnClickListener(this::onWrongPeopleClicked);

    view.findViewById(R.id.hide_suggestion_similar_photos_item)
        .setOnClickListener(this::onSimilarPhotosClicked);

    view.findViewById(R.id.hide_suggestion_wrong_frame_item)
        .setOnClickListener(this::onWrongFrameClicked);

    view.findViewById(R.id.hide_suggestion_other_item)
        .setOnClickListener(this::onOtherClicked);

    // Runs on every view creation, unlike the HideOptions event logged in onCreate.
    analytics.track(
        new AEvent.Recommendations.HideStart(new AEvent.RecommendationList.List().getName()));

    return view;
  }

  private void onPoorPhotosClicked(View v) {
    // The five rows send reason codes 1, 2, 3, 4 and 6 to the store; no handler here sends 5.
    submitHideReason(1, ClientAnalytics.KEY_REASON_POOR_PHOTOS);
  }

  private void onWrongPeopleClicked(View v) {
    submitHideReason(2, ClientAnalytics.KEY_REASON_WRONG_PEOPLE);
  }

  public final void onSimilarPhotosClicked(View v) {
    submitHideReason(3, ClientAnalytics.KEY_REASON_SIMILAR_PHOTOS);
  }

  public final void onWrongFrameClicked(View v) {
    submitHideReason(4, ClientAnalytics.KEY_REASON_WRONG_FRAME);
  }

  public final void onOtherClicked(View v) {
    submitHideReason(6, ClientAnalytics.KEY_REASON_OTHER);
  }

  // reason is the numeric hide reason code handed to the store
  public final void submitHideReason(int reason, String analyticsReasonKey) {
    // Analytics is logged before the store call, so the event is recorded even if the hide call
    // throws.
    analytics.track(new AEvent.Recommendations.Hidden(analyticsReasonKey));

    // Uses the frameId and suggestionId read in onCreate, so this must not run before onCreate.
    clientData.getFrameAssetStore().hideSuggestion(
        Store.getInstance(getContext()), frameId, suggestionId, reason);

    a0();
  }
}
