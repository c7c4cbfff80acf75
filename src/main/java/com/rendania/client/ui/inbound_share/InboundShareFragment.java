/*
 * Lets the user pick which shared images and videos to send and to which frames, using two lists:
 * shared uris in a horizontal row and the user's frames in a vertical list. Each row's checkbox
 * edits a selection list held by its adapter, and every change is reported to the host through
 * listener. onAttach must run before onCreateView, because the adapters and row holders call
 * listener without checking it for null; UriAdapter's constructor already calls it.
 * updateCountLabel is run once when the view is built and again on every uri toggle, recounting
 * images and videos by MIME type.
 */
package com.rendania.client.ui.inbound_share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.views.FrameView;
import com.rendania.frame.model.Frame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FrameSelectionManager.Companion.FrameComparator;
import unnamed.FrameUtil;
import com.bumptech.glide.RequestManager;
import unnamed.RequestOptions;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * Fragment that lets the user choose which shared images and videos to send and to which frames.
 */
public class InboundShareFragment extends LoadingFragment {

    /**
     * Set in onAttach and used by every adapter and holder below without a null check.
     */
    public InboundShareFragment.SelectionCallbacks listener;

    /**
     * The host of this fragment must implement these callbacks.
     */
    public interface SelectionCallbacks {
        List<Uri> getSelectedUris();

        void onSelectionChanged(boolean enabled);

        void onUrisChanged(List<Uri> selectedUris);

        void onFramesChanged(List<Frame> selectedFrames);
    }

    public static InboundShareFragment newInstance() {
        return new InboundShareFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = findCallback(InboundShareFragment.SelectionCallbacks.class, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbound_share, container, false);

        // FrameAdapter sorts a copy of this list, so this list keeps its order.
        List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();

        TextView imagesLabel = view.findViewById(R.id.textview_images);
        TextView framesLabel = view.findViewById(R.id.textview_frames);

        // Starts at zero. Only FrameViewHolder.toggleSelection rewrites it, with the current
        // selection size.
        framesLabel.setText(getString(R.string.inbound_share_frames_active, 0));

        RecyclerView framesRecycler = view.findViewById(R.id.recyclerview_frames);
        framesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // This new empty list becomes the selected-frames list that every frame row reads and
        // edits.
        FrameAdapter frameAdapter = new FrameAdapter(frames , new ArrayList<>(), framesLabel, Glide.with(view));
        framesRecycler.setAdapter(frameAdapter);

        RecyclerView urisRecycler = view.findViewById(R.id.recyclerview_selected_images);
        urisRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The constructor copies these uris, marks them all selected and reports that to the host
        // right away.
        UriAdapter uriAdapter = new UriAdapter(listener.getSelectedUris(), imagesLabel, Glide.with(view.getContext()));
        urisRecycler.setAdapter(uriAdapter);

        // Counted from the host's full list, which matches the all-selected start of UriAdapter.
        updateCountLabel(listener.getSelectedUris(), imagesLabel);

        return view;
    }

    /**
     * Counts the images and videos among the uris and shows the counts in the label.
     */
    public final void updateCountLabel(List<Uri> selectedUris, TextView imagesLabel) {
        // A uri counts as an image only if its lowercased MIME type is in supportedImageTypes, and
        // as a video if the type starts with "video/". A null type, or any other type, is counted
        // in neither.
        int imagesCount = 0;
        int videosCount = 0;
        for (Uri uri : selectedUris) {
            // With no activity attached nothing is counted, so the label ends up hidden.
            if (getActivity() != null) {
                ContentResolver cr = getActivity().getContentResolver();
                String mimeType = cr.getType(uri);
                if(mimeType != null) {
                    if (InboundShareActivity.supportedImageTypes.contains(mimeType.toLowerCase())) {
                        imagesCount++;
                    } else if (mimeType.toLowerCase().startsWith("video/")) {
                        videosCount++;
                    }
                }
            }
        }

        // INVISIBLE rather than GONE, so the label keeps its space in the layout.
        if (imagesCount == 0 && videosCount == 0) {
            imagesLabel.setVisibility(View.INVISIBLE);
            return;
        }

        imagesLabel.setVisibility(View.VISIBLE);
        // The general two-count text is set first, then replaced in the singular cases. For
        // example, 1 image and 3 videos goes to the imagesCount == 1 branch with 3.
        if (imagesCount > 0 && videosCount > 0) {
            imagesLabel.setText(getString(R.string.inbound_share_images_videos_selected, imagesCount, videosCount));
            if (imagesCount == 1 && videosCount == 1) {
                imagesLabel.setText(getString(R.string.inbound_share_image_and_video_selected));
            } else if (imagesCount == 1) {
                imagesLabel.setText(getString(R.string.inbound_share_image_and_videos_selected, videosCount));
            } else if (videosCount == 1) {
                imagesLabel.setText(getString(R.string.inbound_share_images_and_video_selected, imagesCount));
            }
        } else if (videosCount > 0) {
            // The plural resource picks its wording by the count, which is also passed as the
            // format argument.
            imagesLabel.setText(getResources().getQuantityString(R.plurals.inbound_share_videos_selected,
                    videosCount, videosCount));
        } else if (imagesCount > 0) {
            imagesLabel.setText(getResources().getQuantityString(R.plurals.inbound_share_images_selected,
                    imagesCount, imagesCount));
        }
    }

    /**
     * Shows the user's frames, sorted, and keeps the list of frames selected as targets.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {

        /**
         * This is the same list object passed in, not a copy; holders add to it and remove from it
         * directly.
         */
        public final ArrayList<Frame> selectedFrames;
        public final TextView countView;
        public final List<Frame> frames;
        public final RequestManager requestManager;

        public FrameAdapter(List<Frame> frames,  ArrayList<Frame> targetFrames, TextView framesLabel,
                     RequestManager requestManager) {
            // Positions passed to onBindViewHolder index this sorted copy.
            this.frames = copyAndSort(frames);
            this.requestManager = requestManager;
            this.selectedFrames = targetFrames;
            this.countView = framesLabel;
        }

        @Override
        public void onBindViewHolder(FrameViewHolder frameViewHolder, int position) {
            // The full list is passed so bind can spot the one-frame case.
            frameViewHolder.bind(frames.get(position), frames, selectedFrames, countView);
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_frame_new_invite,
                    viewGroup, false);
            return new FrameViewHolder(itemView, requestManager);
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }
        /**
         * Sorts a new list with FrameComparator, leaving the caller's list in its original order.
         */
        public final List<Frame> copyAndSort(List<Frame> frames) {
            ArrayList<Frame> copy = new ArrayList<>(frames);
            Collections.sort(copy, new FrameComparator());
            return copy;
        }
    }

    /**
     * Binds one frame row and its selection checkbox.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Null until the first bind; onClick ignores clicks until then.
         */
        public Frame frame;
        public final FrameView frameView;
        public final TextView nameView;
        public final CheckBox checkBox;
        public final RequestManager requestManager;

        public FrameViewHolder(View itemView, RequestManager requestManager) {
            super(itemView);

            this.requestManager = requestManager;
            frameView = itemView.findViewById(R.id.frame_view_framepreview);
            nameView =  itemView.findViewById(R.id.text_frame_name);
            checkBox = itemView.findViewById(R.id.checkbox_select_frame);

            itemView.setOnClickListener(this);
        }

        public void bind(Frame frame, List<Frame> frames, ArrayList<Frame> targetFrames, TextView labelCount) {
            this.frame = frame;

            frameView.bindFrame(frame, requestManager);

            Resources resources = itemView.getResources();
            nameView.setText(FrameUtil.getFrameDisplayName(frame, resources));

            // Visibility and width are reset on every bind, because holders are recycled.
            ViewGroup.LayoutParams params = frameView.getLayoutParams();
            frameView.setVisibility(View.VISIBLE);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            frameView.setLayoutParams(params);

            // with a single frame, it is selected right away
            if (frames.size() == 1) {
                // The contains check keeps rebinding the only row from adding it twice. Host
                // callbacks still fire on each bind.
                if (!targetFrames.contains(frame)) {
                    targetFrames.add(frame);
                }
                listener.onSelectionChanged(true);
                listener.onFramesChanged(targetFrames);
            }

            // The listener is replaced before setChecked. A recycled row's old listener, bound to
            // the previous frame, is therefore gone, and if the checked state changes it is
            // toggleSelection for this frame that runs.
            checkBox.setOnCheckedChangeListener((button, isChecked) -> toggleSelection(targetFrames, frame, labelCount, button, isChecked));
            checkBox.setChecked(targetFrames.contains(frame));
        }

        /**
         * Adds the frame without duplicates, or removes it, then reports whether any frame is
         * selected, shows the count and passes the list on. For example, unchecking one of two
         * checked frames leaves size 1: selection stays enabled and the label shows 1.
         */
        public final void toggleSelection(ArrayList<Frame> targetFrames, Frame frame, TextView labelView, CompoundButton button, boolean isChecked) {
            if (isChecked) {
                if (!targetFrames.contains(frame)) {
                    targetFrames.add(frame);
                }
            } else {
                targetFrames.remove(frame);
            }

            listener.onSelectionChanged(targetFrames.size() > 0);
            labelView.setText(getString(R.string.inbound_share_frames_active, targetFrames.size()));
            listener.onFramesChanged(targetFrames);
        }

        @Override
        public void onClick(View view) {
            if(frame == null) {
                return;
            }

            // Toggling the checkbox goes through its change listener, so a row tap runs
            // toggleSelection as well.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Shows the shared uris; all of them start out selected.
     */
    public class UriAdapter extends RecyclerView.Adapter<UriViewHolder> {
        /**
         * uris stays fixed and backs the positions. selectedUris starts as a separate copy of it
         * and grows or shrinks with the checkboxes.
         */
        public final List<Uri> uris;
        public final ArrayList<Uri> selectedUris;
        public final TextView countView;
        public final RequestManager requestManager;

        public UriAdapter(List<Uri> uris, TextView countView, RequestManager requestManager) {
            this.requestManager = requestManager;
            this.uris = new ArrayList<>(uris);
            this.selectedUris = new ArrayList<>(uris);
            this.countView = countView;

            // The host learns the initial all-selected list as soon as the adapter is built.
            listener.onUrisChanged(selectedUris);
        }

        @Override
        public void onBindViewHolder(UriViewHolder uriViewHolder, int position) {
            uriViewHolder.bind(uris.get(position), selectedUris, countView);
        }

        @Override
        public UriViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_new_photo, viewGroup, false);
            return new UriViewHolder(itemView, requestManager);
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }
    }

    /**
     * Binds one shared image or video thumbnail and its selection checkbox.
     */
    public class UriViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumbnail;
        public final ImageView videoIcon;
        public final CheckBox checkBox;
        public final View selectionOverlay;
        public final RequestManager requestManager;
        /**
         * Null until the first bind; onClick ignores clicks until then.
         */
        public Uri uri;

        public UriViewHolder(View itemView, RequestManager requestManager) {
            super(itemView);
            this.requestManager = requestManager;
            thumbnail =  itemView.findViewById(R.id.imageview_thumbnail);
            videoIcon = itemView.findViewById(R.id.imageview_video_icon);
            checkBox = itemView.findViewById(R.id.checkbox_select_thumbnail);
            selectionOverlay = itemView.findViewById(R.id.view_selection_overlay);

            itemView.setOnClickListener(this);
        }

        public void bind(Uri uri, ArrayList<Uri> selectedUris, TextView countView) {
            this.uri = uri;

            // Hidden first because recycled holders may still show the icon from a previous video.
            videoIcon.setVisibility(View.GONE);
            if (getActivity() != null) {
                ContentResolver cr = getActivity().getContentResolver();
                String mimeType = cr.getType(uri);
                if (mimeType != null && mimeType.toLowerCase().startsWith("video/")) {
                    videoIcon.setVisibility(View.VISIBLE);
                }
            }

            // A new spinner on each bind serves as the placeholder. It is stopped in both load
            // callbacks, and returning false there lets Glide finish its usual handling of the
            // target.
            final CircularProgressDrawable progressBar = new CircularProgressDrawable(itemView.getContext());
            progressBar.setStrokeWidth(5.0F);
            progressBar.setCenterRadius(30.0F);

            progressBar.start();
            requestManager.load(uri).apply(RequestOptions.defaultOptions())
                    .placeholder(progressBar)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
                            progressBar.stop();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                DataSource dataSource, boolean isFirstResource) {
                            progressBar.stop();
                            return false;
                        }
                    })
                    .into(thumbnail);

            // As with frames, the listener is set before setChecked, so a state change runs
            // toggleSelection for this uri.
            checkBox.setOnCheckedChangeListener((button, isChecked) ->  {
                toggleSelection(selectedUris, uri, countView, button, isChecked);
            });

            checkBox.setChecked(selectedUris.contains(uri));
        }

        public final void toggleSelection(ArrayList<Uri> selectedUris, Uri uri, TextView countView, CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (!selectedUris.contains(uri)) {
                    selectedUris.add(uri);
                }
                // The overlay follows the checked state; it changes only when the listener fires.
                selectionOverlay.setVisibility(View.VISIBLE);
            } else {
                selectedUris.remove(uri);
                selectionOverlay.setVisibility(View.GONE);
            }

            // The label is recounted from the current selection, not from the full shared list.
            listener.onUrisChanged(selectedUris);
            updateCountLabel(selectedUris, countView);
        }

        @Override
        public void onClick(View view) {
            if(uri == null) {
                return;
            }

            checkBox.setChecked(!checkBox.isChecked());
        }
    }
}
