/*
 * Shows a bottom sheet of frames that the user can check and uncheck, then reports which frames
 * were added to or removed from an initial selection. A caller builds a PickerConfig and passes it
 * to showWithConfig, which fills the adapter, seeds selectedFrames from the config's ids and
 * slides the sheet in. Row clicks in FrameViewHolder toggle membership in the shared
 * selectedFrames set and re-evaluate the confirm button. Pressing confirm diffs the selection
 * against the config's ids and either dismisses or hands the diff to the config's PickerListener.
 * setLoading and setDoneLoading bracket later work, and confirm presses are ignored while loading
 * is set.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.frame.model.Frame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import unnamed.ItemListAdapter;
import androidx.core.widget.CompoundButtonCompat;
import unnamed.FrameSelectionManager;
import unnamed.FrameUtil;
import com.bumptech.glide.RequestManager;

/**
 * Brings up a list of frames and allows selecting from them.
 */
public class FramePicker extends FrameLayout implements View.OnClickListener, RecyclerViewSheetLayout.PositionListener {
    public final String tag = FramePicker.class.getSimpleName();
    /**
     * Set by showWithConfig and null until then; updateButtonEnabled, onClick and
     * setSelectedAssets return early while it is null.
     */
    public PickerConfig config;

    /**
     * Full list from the frame manager, sorted in setUp; it is the default adapter contents and
     * the lookup used to turn removed ids back into frames.
     */
    public List<Frame> frames = new ArrayList<>();
    /**
     * Current selection, read and written by every FrameViewHolder; cleared and reseeded from
     * config.frameIds on each showWithConfig.
     */
    public Set<Frame> selectedFrames = new HashSet<>();
    public View confirmButton;
    public RecyclerViewSheetLayout sheetLayout;
    public FrameAdapter frameAdapter;
    /**
     * Updated by setSelectedAssets; a null argument there keeps the previous value.
     */
    public int selectedAssetCount;
    /**
     * While true, onClick ignores presses, including taps on the scrim that setLoading routes to
     * it.
     */
    public boolean loading = false;
    /**
     * Most recently checked frame; in single-selection mode it is the one kept when more than one
     * is selected. Unchecking does not clear it.
     */
    public Frame lastSelectedFrame;

    public FramePicker(Context context) {
        super(context);
        setUp(context);
    }

    /**
     * Diffs the current selection against config.frameIds, counting only initial ids that appear
     * in the displayed list. Each selected frame whose id is in that list cancels out of both
     * sides; what is left of the selection is added, and what is left of the ids is removed,
     * resolved through the full frames list with ids not found there dropped. Example: ids {A, B},
     * displayed A, B, C, selection {B, C} gives added [C] and removed [A].
     */
    private Pair<List<Frame>, List<Frame>> getAddedAndRemovedFrames() {
        List<Frame> added = new ArrayList<>(selectedFrames);
        List<UUID> deleted = new ArrayList<>();
        // A null id collection means an empty initial selection, so every selected frame counts as
        // added.
        List<UUID> configFrameIds = config.frameIds ==
                null ? new ArrayList<UUID>() : new ArrayList<>(config.frameIds);
        Set<UUID> adapterFrameIds = new HashSet<>();
        for (Frame frame : frameAdapter.getItems()) {
            adapterFrameIds.add(frame.getId());
        }
        for (UUID frameId : configFrameIds) {
            if (adapterFrameIds.contains(frameId)) {
                deleted.add(frameId);
            }
        }

        for (Iterator<Frame> iterator = added.iterator(); iterator.hasNext(); ) {
            UUID id = iterator.next().getId();
            boolean removed = deleted.remove(id);
            if (removed) {
                // This id is still selected
                iterator.remove();
            }
        }

        HashMap<UUID, Frame> frameMap = new HashMap<>();
        for (Frame frame : frames) {
            frameMap.put(frame.getId(), frame);
        }
        List<Frame> removed = new ArrayList<>();
        for (UUID id : deleted) {
            Frame frame = frameMap.get(id);
            if (frame != null) {
                removed.add(frame);
            }
        }
        return new Pair<>(added, removed);
    }

    /**
     * Enables confirm only when the selection differs from the initial one. In single-selection
     * mode a second check first collapses the selection to lastSelectedFrame and rebinds every row
     * so the earlier checkbox clears.
     */
    private void updateButtonEnabled() {
        if (config == null) {
            return;
        }

        if (config.singleSelection && lastSelectedFrame != null && selectedFrames.size() > 1) {
            selectedFrames.clear();
            selectedFrames.add(lastSelectedFrame);
            frameAdapter.notifyDataSetChanged();
        }

        Pair<List<Frame>, List<Frame>> frameChanges = getAddedAndRemovedFrames();
        if (frameChanges.first.isEmpty() && frameChanges.second.isEmpty()) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Runs from every constructor, before applyStyle. In the layout editor the frame manager is
     * skipped and the empty initial list is kept, so the preview inflates without client data.
     */
    private void setUp(Context context) {
        LayoutInflater.from(context).inflate(R.layout.frame_picker, this, true);
        if (!isInEditMode()) {
            frames = ClientData.getInstance().getFrameManager().getFrames();
        }
        // Sorting before the adapter is built means rows appear in the comparator's order.
        Collections.sort(frames, new FrameSelectionManager.Companion.FrameComparator());
        // The Glide request manager is tied to this view's context and shared by every row holder.
        frameAdapter = new FrameAdapter(frames, com.bumptech.glide.Glide.with(context));
        sheetLayout = findViewById(R.id.sheet_layout);
        sheetLayout.setPositionListener(this);
        sheetLayout.getRecyclerView().addItemDecoration(frameAdapter.createItemDecoration(context, 32, 12, 4, 1));
        sheetLayout.setAdapter(frameAdapter);
        confirmButton = findViewById(R.id.frame_picker_done);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Reads index 0 of the FramePicker styleable as a color and paints the background scrim with
     * it; -1 marks the attribute as absent. The typed array is recycled in finally even if reading
     * fails.
     */
    private void applyStyle(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().
                    obtainStyledAttributes(attrs, R.styleable.FramePicker, 0, 0);
            try {
                int backgroundColor = a.getColor(0, -1);
                if (backgroundColor != -1) {
                    View sheetBackground = findViewById(R.id.frame_picker_background_scrim);
                    sheetBackground.setBackgroundColor(backgroundColor);
                }
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public void onPositionChanged(float position, long pixelsPerSecond, boolean settling) {
        if (settling) {
            View footer = findViewById(R.id.frame_picker_bottom_bar);
            View titleBar = findViewById(R.id.frame_picker_title_bar);
            titleBar.animate().translationY(footer.getHeight()).setDuration(pixelsPerSecond);
        }
        View backgroundScrim = findViewById(R.id.frame_picker_background_scrim);
        if (pixelsPerSecond <= 0) {
            backgroundScrim.setAlpha(position);
        } else {
            backgroundScrim.animate().alpha(position).setDuration(pixelsPerSecond);
        }
    }

    @Override
    public void onDragStart() {
        View scrim = findViewById(R.id.frame_picker_background_scrim);
        scrim.animate().cancel();
    }

    public int getButtonHeight() {
        return findViewById(R.id.frame_picker_bottom_bar).getHeight();
    }

    /**
     * Returns a new list, so callers can change it without touching the adapter.
     */
    public List<Frame> getFrameList() {
        return new ArrayList<>(frameAdapter.getItems());
    }

    public int getNumberOfFrames() {
        return frameAdapter.getItemCount();
    }

    /**
     * Does nothing if the sheet is already closing, so repeat calls do not run onEnd and
     * onDismissed twice. hideIfDismissed hides the picker, then runs onEnd, then notifies the
     * listener with the request code.
     */
    public void dismiss(final Runnable onEnd) {
        if (sheetLayout.isClosing()) {
            return;
        }
        View footer = findViewById(R.id.frame_picker_bottom_bar);
        View titleBar = findViewById(R.id.frame_picker_title_bar);
        // When the sheet reports collapsed, its close callback ends the dismissal and the title
        // bar slides in parallel over 100 ms; otherwise the 200 ms title-bar slide itself ends it.
        final boolean partiallyDismissed = sheetLayout.isCollapsed();
        final long translationDuration = partiallyDismissed ? 100 : 200;
        final Runnable hideIfDismissed = new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                if (onEnd != null) {
                    onEnd.run();
                }
                if (config != null && config.listener != null) {
                    config.listener.onDismissed(config.requestCode);
                }
            }
        };
        if (partiallyDismissed) {
            sheetLayout.close(hideIfDismissed);
            titleBar.animate().translationY(footer.getHeight()).
                    setDuration(translationDuration);
        } else {
            titleBar.animate().translationY(footer.getHeight()).
                    setDuration(translationDuration).withEndAction(hideIfDismissed);
        }
    }

    /**
     * Reverses crossfadeIn: viewFrom returns to full alpha and viewTo goes transparent. Only the
     * non-animated path also removes viewTo from layout; the animated one leaves it visible at
     * alpha 0.
     */
    public final void crossfadeOut(int viewFromId, int viewToId, boolean animated) {
        final View viewFrom = findViewById(viewFromId);
        final View viewTo = findViewById(viewToId);
        if (animated) {
            viewFrom.animate().alpha(1);
            viewTo.animate().alpha(0);
        } else {
            viewFrom.setAlpha(1);
            viewTo.setAlpha(0);
            viewTo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the sheet's isCollapsed state, the same value dismiss uses to choose its 100 ms
     * path.
     */
    public boolean isSheetExpanded() {
        return sheetLayout.isCollapsed();
    }

    /**
     * Replaces any earlier config and selection and shows the picker. The title bar starts shifted
     * down by the footer height and slides into place over 200 ms once the picker is visible.
     */
    public void showWithConfig(PickerConfig config) {
        this.config = config;
        final TextSwitcher titleView = (TextSwitcher) confirmButton.findViewById(R.id.frame_picker_button_text);
        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        titleView.setInAnimation(anim);
        anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        titleView.setOutAnimation(anim);
        // Frames given in the config replace the full list for display only. Initial ids are
        // resolved against the displayed list.
        if (config.frames != null) {
            frameAdapter.setItems(config.frames);
        } else {
            frameAdapter.setItems(frames);
        }
        selectedFrames.clear();
        // A null collection keeps the last asset count; the call only refreshes the button title
        // now that config is set.
        setSelectedAssets(null, false);
        // Initial ids missing from the displayed list are ignored, so they never show as checked
        // and never count as removed.
        if (config.frameIds != null) {
            HashMap<UUID, Frame> frameMap = new HashMap<>();
            for (Frame frame : frameAdapter.getItems()) {
                frameMap.put(frame.getId(), frame);
            }
            for (UUID frameId : config.frameIds) {
                if (frameMap.containsKey(frameId)) {
                    selectedFrames.add(frameMap.get(frameId));
                }
            }
        }
        // Rebinds every row so the checkboxes reflect the new selection.
        frameAdapter.notifyDataSetChanged();
        titleView.setCurrentText(config.resolveTitle(getResources()));
        // The selection was just seeded from the initial ids, so the diff is normally empty and
        // confirm starts disabled.
        updateButtonEnabled();

        sheetLayout.open();
        View footer = findViewById(R.id.frame_picker_bottom_bar);
        View titleBar = findViewById(R.id.frame_picker_title_bar);
        titleBar.setTranslationY(footer.getHeight());
        setVisibility(VISIBLE);
        titleBar.animate().translationY(0).setDuration(200);
    }

    /**
     * Makes viewTo visible before fading so it can appear; the animated path starts it at alpha 0
     * so the fade shows even if it was left opaque.
     */
    public final void crossfadeIn(int viewFromId, int viewToId, boolean animated) {
        final View viewFrom = findViewById(viewFromId);
        final View viewTo = findViewById(viewToId);
        viewTo.setVisibility(View.VISIBLE);
        if (animated) {
            viewTo.setAlpha(0);
            viewFrom.animate().alpha(0);
            viewTo.animate().alpha(1);
        } else {
            viewFrom.setAlpha(0);
            viewTo.setAlpha(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (loading || config == null) {
            return;
        }

        Pair<List<Frame>, List<Frame>> changes = getAddedAndRemovedFrames();
        if ((changes.first.isEmpty() && changes.second.isEmpty()) ||
                config.listener == null) {
            dismiss(null);
        } else {
            // The last argument is a copy of the selection set, in that set's iteration order.
            config.listener.onFramesChanged(config.requestCode,
                    changes.first, changes.second, new ArrayList<>(selectedFrames));
        }
    }

    /**
     * Undoes setLoading: the scrim stops taking clicks and fades out, confirms are accepted again
     * and the button text fades back in over the loading view.
     */
    public void setDoneLoading() {
        View backgroundScrim = findViewById(R.id.frame_picker_background_scrim);
        backgroundScrim.setClickable(false);
        backgroundScrim.animate().alpha(0);
        loading = false;
        crossfadeOut(R.id.frame_picker_button_text, R.id.frame_picker_loading, true);
    }

    /**
     * Closes the sheet and fades in a scrim whose taps reach onClick and are ignored while loading
     * is true; the title bar returns to its resting position and the loading view replaces the
     * button text.
     */
    public void setLoading() {
        loading = true;
        sheetLayout.close(null);
        View backgroundScrim = findViewById(R.id.frame_picker_background_scrim);
        backgroundScrim.setOnClickListener(this);
        backgroundScrim.setAlpha(0);
        backgroundScrim.animate().alpha(1);
        View titleBar = findViewById(R.id.frame_picker_title_bar);
        titleBar.animate().translationY(0).setDuration(200);

        crossfadeIn(R.id.frame_picker_button_text, R.id.frame_picker_loading, true);
    }

    /**
     * With useCount, the count is the sum of each asset's own count, so assets with counts 3 and 2
     * give 5; otherwise it is the number of assets. Null leaves the count as it was. The button
     * title is then refreshed if a config exists.
     */
    public void setSelectedAssets(Collection<AssetWrapper> selectedAssets, boolean useCount) {
        if (useCount && selectedAssets != null) {
            int count = 0;
            for (AssetWrapper asset : selectedAssets) {
                count += asset.getCount();
            }
            selectedAssetCount = count;
        } else {
            selectedAssetCount = selectedAssets == null ? selectedAssetCount : selectedAssets.size();
        }

        if (config == null) {
            return;
        }

        final TextSwitcher titleView = (TextSwitcher) findViewById(R.id.frame_picker_button_text);
        titleView.setCurrentText(config.resolveTitle(getResources()));
    }

    public FramePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
        applyStyle(attrs);
    }

    public FramePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
        applyStyle(attrs);
    }

    /**
     * Both callbacks receive the requestCode of the config the picker was shown with.
     */
    public interface PickerListener {
        void onDismissed(int requestCode);

        void onFramesChanged(int requestCode, List<Frame> addFrames, List<Frame> removeFrames, List<Frame> displayOrder);
    }

    /**
     * Options for one showWithConfig call; the with methods return the same object for chaining. A
     * titleResId of -1 selects the default button title.
     */
    public static class PickerConfig {
        public final int requestCode;
        public final PickerListener listener;
        public int titleResId = -1;
        public Collection<UUID> frameIds;
        public List<Frame> frames;
        public boolean singleSelection;

        public PickerConfig(int requestCode, PickerListener listener) {
            this.requestCode = requestCode;
            this.listener = listener;
        }

        public final String resolveTitle(Resources resources) {
            if (titleResId != -1) {
                return resources.getString(titleResId);
            }
            return resources.getString(R.string.frame_picker_select_playlists_button);
        }

        public PickerConfig withFrames(List<Frame> frames) {
            this.frames = frames;
            return this;
        }

        public PickerConfig withSingleSelection(boolean singleSelection) {
            this.singleSelection = singleSelection;
            return this;
        }

        /**
         * Sets both the button title and the initial ids that the added and removed diff is
         * measured against.
         */
        public PickerConfig withTitle(int stringResId, Collection<UUID> initialFrameIds) {
            titleResId = stringResId;
            this.frameIds = initialFrameIds;
            return this;
        }
    }

    /**
     * Row for one frame, reading and writing the picker's selectedFrames directly; the row and its
     * checkbox share one click handler.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final FrameView frameView;
        public final TextView titleView;
        public final TextView subtitleView;
        public final Drawable checkBackground;
        public final CheckBox checkBox;
        public Frame frame;
        public RequestManager imageLoader;

        public FrameViewHolder(View itemView, RequestManager imageRequestManager) {
            super(itemView);
            this.imageLoader = imageRequestManager;
            frameView = (FrameView) itemView.findViewById(R.id.frame_thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.frame_title);
            subtitleView = (TextView) itemView.findViewById(R.id.frame_subtitle);
            checkBox = (CheckBox) itemView.findViewById(R.id.frame_thumbnail_checkbox);
            checkBackground = CompoundButtonCompat.getButtonDrawable(checkBox);
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        /**
         * Checkbox state is taken from set membership on every bind, so a recycled row shows the
         * state of its new frame.
         */
        public void bind(Frame model) {
            frame = model;
            boolean checked = selectedFrames.contains(model);
            checkBox.setChecked(checked);
            frameView.bindFrame(model, imageLoader);
            final Resources res = FramePicker.this.getResources();
            String frameLabel = FrameUtil.getFrameDisplayName(model, res);
            titleView.setText(frameLabel);
        }

        @Override
        public void onClick(View v) {
            if (frame == null) {
                return;
            }
            if (selectedFrames.contains(frame)) {
                selectedFrames.remove(frame);
                checkBox.setChecked(false);
            } else {
                selectedFrames.add(frame);
                lastSelectedFrame = frame;
                checkBox.setChecked(true);
            }
            final TextSwitcher switcher = (TextSwitcher) confirmButton.findViewById(R.id.frame_picker_button_text);
            switcher.setCurrentText(config.resolveTitle(getResources()));
            updateButtonEnabled();
        }

    }

    public class FrameAdapter extends ItemListAdapter<Frame, FrameViewHolder> {
        public RequestManager imageLoader;

        public FrameAdapter(List<Frame> dataset, RequestManager imageLoader) {
            // Calls the base setItems directly so the override's notifyDataSetChanged is not run
            // during construction.
            super.setItems(dataset);
            this.imageLoader = imageLoader;
        }

        @Override
        public void setItems(Collection<Frame> frames) {
            super.setItems(frames);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position, List<Object> payloads) {
            Frame frame = getItem(position);
            holder.bind(frame);
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.frame_picker_thumbnail, parent, false);
            FrameViewHolder vh = new FrameViewHolder(view, imageLoader);
            return vh;
        }
    }
}
