/*
 * Shows one asset as a page in the detail pager and reflects the host activity's selection state
 * on it. The host activity must implement AssetDetailInterface. onAttach casts it into listener
 * and onDetach clears it, so the callbacks check it for null first. onCreateView sets up the
 * shared-element transition name, the selection checkbox, the delete button and the video play
 * indicator. refreshCheckbox lets the activity re-sync the checkbox after the selection changes.
 */
package com.rendania.client.ui.asset_detail.deprecated;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.rendania.client.R;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.views.BorderedFrameLayout;
import com.rendania.client.views.BulkAddCheckbox;

import unnamed.AssetImageLoader;
import unnamed.AssetSelectionHandler;
import unnamed.AssetGridViewHolder;
import unnamed.ImageTransitionFragment;

public class AssetDetailFragment2 extends ImageTransitionFragment {

  /**
   * Host activity, cast in onAttach; it is null before attach and after detach.
   */
  public AssetDetailInterface listener;

  public interface AssetDetailInterface {
    void onPageChanged(int position);
    boolean removeAsset(AssetWrapper asset);

    AssetSelectionHandler.SelectionState getSelectionState(AssetWrapper asset);
    boolean isSelectionMode();
  }

  /**
   * Builds the fragment with arguments from createArgs, which onCreateView later reads.
   */
  public static AssetDetailFragment2 newInstance(AssetWrapper asset, int previewPosition,
                                                 @Nullable AssetImageLoader.LoadSettings thumbSettings,
                                                 int transitionType) {

    AssetDetailFragment2 fragment = new AssetDetailFragment2();
    fragment.setArguments(createArgs(asset, previewPosition, thumbSettings, transitionType));

    return fragment;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_detail_image_3;
  }

  @Override
  public void applyTransition(View view, int previewPosition, @Nullable AssetImageLoader.LoadSettings thumbSettings) {
    // Tags the root view with the asset identifier and binds the stack badge before the base
    // transition runs.
    view.setTag(getDisplayableAsset().getIdentifier());
    ImageView borderView = view.findViewById(R.id.stack_active);
    AssetGridViewHolder.bindStackBadge(asset, view.findViewById(R.id.delete), borderView);

    super.applyTransition(view, previewPosition, thumbSettings);
  }

  @Override
  public void onInitPosition(int previewPosition) {
    // Forwards the initial page position to the host, but only while one is attached.
    if (listener != null) {
      listener.onPageChanged(previewPosition);
    }
  }

  public View findPreviewView() {
    // Returns null before the view is created or after it is destroyed.
    if (getView() == null) {
      return null;
    }

    return getView().findViewById(R.id.preview);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
      // A host that does not implement AssetDetailInterface fails here, with a message that names
      // the context.
      listener = (AssetDetailInterface) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement AssetDetailInterface");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    ImageView imageView = view.findViewById(R.id.image);
    // The image gets the shared transition name only when the transition type argument is 0; a
    // missing argument reads as -100 and gets none.
    if (getArguments().getInt("EXTRA_INT_TRANSITION_TYPE", -100) == 0) {
      imageView.setTransitionName(getString(R.string.transition_image));
    }

    View frameView = view.findViewById(R.id.check_container);

    if (frameView != null) {
      BulkAddCheckbox frameBox = view.findViewById(R.id.checkbox);
      // Reset to UNSELECTED first so the checkbox starts from a known state; in selection mode,
      // updateCheckbox then sets the real state.
      frameBox.setState(AssetSelectionHandler.SelectionState.UNSELECTED);


      if (listener != null && listener.isSelectionMode()) {
        frameView.setVisibility(View.VISIBLE);
        updateCheckbox(view);
      } else {
        frameView.setVisibility(View.GONE);
      }
    }

    View delete = view.findViewById(R.id.delete);
    if (delete != null) {
      delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The delete button hides itself only when the host reports that the removal succeeded.
          if (listener.removeAsset(asset)) {
            delete.setVisibility(View.GONE);
          }
        }
      });
    }

    BorderedFrameLayout playIndicator = view.findViewById(R.id.play_indicator);

    if (asset.getRepresentativeAsset().isVideo()) {
      playIndicator.setVisibility(View.VISIBLE);
    } else {
      playIndicator.setVisibility(View.GONE);
    }

    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Cleared so that later callbacks such as onInitPosition and updateCheckbox skip the detached
    // host.
    listener = null;
  }

  public void refreshCheckbox() {
    // Does nothing before the view exists, so the activity can call it on every fragment in its
    // adapter.
    if (getView() != null) {
      updateCheckbox(getView());
    }
  }

  public final void updateCheckbox(View rootView) {
    // Outside selection mode the whole checkbox container is hidden; inside it, the checkbox shows
    // the state the host computes for this asset.
    if (listener != null && listener.isSelectionMode()) {
      View frameView = rootView.findViewById(R.id.check_container);
      frameView.setVisibility(View.VISIBLE);

      BulkAddCheckbox frameBox = rootView.findViewById(R.id.checkbox);
      frameBox.setState(listener.getSelectionState(asset));
    } else {
      View frameView = rootView.findViewById(R.id.check_container);
      frameView.setVisibility(View.GONE);
    }
  }
}
