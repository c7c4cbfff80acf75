/*
 * A bottom-sheet picker that lists frames in a RecyclerViewSheetLayout and keeps the user's
 * choices in selectedFrames, keyed by frame id. showFrames or showFramesAndTrack loads the
 * starting selection and slides the sheet in. Frames whose ids are in initialSelectedIds render
 * checked but disabled and are never in selectedFrames. Row clicks in FrameViewHolder toggle
 * entries, and each change runs updateSelectionText, which rebuilds the summary line, enables the
 * confirm views and reports to the SelectionListener. The sheet's position callbacks drive the
 * fades of the title, subtitle, overlay and handle background, and fire the drawer analytics
 * events.
 */
package com.rendania.client.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.frame.model.Frame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.ColorBlendUtils;
import unnamed.FrameSelectionManager;
import unnamed.FrameUtil;
import com.bumptech.glide.RequestManager;
import unnamed.ItemListAdapter;
import unnamed.ViewUtil;

public class BulkFramePicker extends FrameLayout implements RecyclerViewSheetLayout.PositionListener {
    public FrameAdapter adapter;
    public RecyclerViewSheetLayout sheetLayout;
    public View overlay;
    /**
     * The current user selection, keyed by frame id; the show methods clear and refill it and row
     * clicks toggle it.
     */
    public HashMap<UUID, Frame> selectedFrames = new HashMap<>();
    public SelectionListener listener;
    /**
     * When true, the confirm views are disabled while selectedFrames is empty.
     */
    public boolean disabledWhenNoSelection = true;
    /**
     * Subtitle text for disabled rows; -1 hides the subtitle instead.
     */
    public int disabledSubtitleRes = R.string.bulk_frame_picker_no_assets_enabled_subtitle;
    public Drawable background;
    public ValueAnimator alphaAnimator;
    /**
     * Size of selectedFrames right after a show call, reported with the Next event.
     */
    public int initialSelectedCount;
    /**
     * Ids shown as already chosen: rendered checked and unclickable and kept out of
     * selectedFrames.
     */
    public List<UUID> initialSelectedIds;
    /**
     * Set by showFramesAndTrack; it stops onPositionChanged from sending View, which that method
     * already sent, and makes Next slide the sheet back to its peek offset.
     */
    public boolean fromAddFlow;
    public String source;

    public BulkFramePicker(Context context) {
        super(context);
        initViews(context);
    }

    public BulkFramePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(attrs);
    }

    public BulkFramePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        applyAttributes(attrs);
    }

    public int getFrameCount() {
        return adapter.getItemCount();
    }

    public float getPeekAmount() {
        return sheetLayout.getTopPeekAmount();
    }

    public RecyclerViewSheetLayout getRecyclerViewSheetLayout() {
        return sheetLayout;
    }

    /**
     * Lets onPositionChanged send the View event at most once per picker, and gates the Next
     * event.
     */
    public boolean viewTracked = false;

    /**
     * Called by the sheet layout as it moves. position becomes the title and overlay alpha, and
     * its complement drives the subtitle and handle background; e.g. position 0.25 gives title
     * 0.25, subtitle 0.75 and background alpha (int)(255 × 0.75) = 191.
     */
    @Override
    public void onPositionChanged(float position, long anim_duration, boolean fromUser) {
        TextView title = (TextView) findViewById(R.id.drawer_title);
        View subtitle = findViewById(R.id.drawer_subtitle);

        // The title is chosen again on every callback, so it follows the frame manager's current
        // usePhotosTitle.
        if (ClientData.getInstance().getFrameManager().usePhotosTitle()) {
            title.setText(getResources().getString(R.string.bulk_frame_picker_all_photos_title));
        } else {
            title.setText(getResources().getString(R.string.bulk_frame_picker_all_video_frames_title));
        }

        // A positive duration animates toward the targets; zero or less applies them at once.
        if (anim_duration > 0) {
            title.animate().alpha(position).setDuration(anim_duration);
            subtitle.animate().alpha(1 - position).setDuration(anim_duration);

            // The background is a Drawable, not a View, so its alpha is animated with a
            // ValueAnimator from its current alpha to the target.
            alphaAnimator = ValueAnimator.ofInt(
                    background.getAlpha(),
                    (int) (255 * (1 - position))
            ).setDuration(anim_duration);
            alphaAnimator.addUpdateListener((animation) -> applyAnimatedAlpha(animation));

            overlay.animate().alpha(position).setDuration(anim_duration);

            alphaAnimator.start();
        } else {
            background.setAlpha((int) (255 * (1 - position)));
            title.setAlpha(position);
            subtitle.setAlpha(1 - position);
            overlay.setAlpha(position);
        }

        // This is exact equality, so only a callback reporting exactly 1 sends View.
        if (!viewTracked && position == 1) {
            viewTracked = true;

            if (!fromAddFlow) {
                ClientAnalytics.getInstance().track("FrameDrawer: View", new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_SOURCE, source);
                }});
            }
        }

        // Next fires on every user-driven callback after View has been tracked, not just once.
        if (viewTracked && fromUser) {
            ClientAnalytics.getInstance().track("FrameDrawer: Next", new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, source);
                put(ClientAnalytics.KEY_FRAMES_AVAILABLE, adapter.getItemCount());
                put(ClientAnalytics.KEY_FRAMES_SELECTED, selectedFrames.size());
                put(ClientAnalytics.KEY_FRAMES_INITIAL_SELECTED, initialSelectedCount);
            }});

            if (fromAddFlow) {
                // In the add flow the sheet is slid back to its peek offset with the same
                // duration.
                sheetLayout.animate().setDuration(anim_duration).translationY(sheetLayout.getTopPeekAmount());
            }
        }
    }

    @Override
    public void onDragStart() {
        // Cancels every running fade, including alphaAnimator, so older animations do not
        // overwrite the alphas set directly while dragging.
        findViewById(R.id.picker_header).animate().cancel();
        findViewById(R.id.drawer_title).animate().cancel();
        findViewById(R.id.drawer_subtitle).animate().cancel();
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        overlay.animate().cancel();
    }

    public final void updateSelectionText() {
        TextView selectionDisplay = (TextView) findViewById(R.id.selection_display);
        selectionDisplay.setTranslationX(0);

        // With no selection the confirm views follow disabledWhenNoSelection; with any selection
        // they are always enabled.
        if (selectedFrames.isEmpty()) {
            findViewById(R.id.test_flight).setEnabled(!disabledWhenNoSelection);
            findViewById(R.id.confirm_test_flight).setEnabled(!disabledWhenNoSelection);
            selectionDisplay.setText(R.string.bulk_frame_picker_none_selected);

        } else {
            findViewById(R.id.test_flight).setEnabled(true);
            findViewById(R.id.confirm_test_flight).setEnabled(true);

            // Names follow HashMap iteration order, not the order of selection.
            List<Frame> frames = new ArrayList<>(selectedFrames.values());

            StringBuilder text = new StringBuilder();
            text.append(FrameUtil.getFrameDisplayName(frames.get(0), getResources()));
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            // The available width is the screen width minus eight 4dp paddings, e.g. 1080px at
            // density 2.625 gives 1080 − 84 = 996px; the view's own width is not used.
            float availableSpace = getResources().getDisplayMetrics().widthPixels - ((padding * 4) * 2);
            TextPaint paint = selectionDisplay.getPaint();

            final int count = frames.size();
            // Each step measures the next name plus, when more remain, the count still left after
            // it, so a later fallback fits in the measured width. For A, B, C: if "A, B, +1" is
            // too wide the text becomes "A, +2"; otherwise it is "A, B", then "A, B, C" if that
            // fits, else "A, B, +1".
            for (int i = 1; i < count; ) {
                String name = FrameUtil.getFrameDisplayName(frames.get(i), getResources());
                String fallback = ", +" + (count - i);
                String append = ", " + name;
                // measure with the remaining count so the suffix still fits later
                String measured = append;
                if (++i < count) {
                    measured += ", +" + (count - i);
                }
                if (Layout.getDesiredWidth(text + measured, paint) > availableSpace) {
                    text.append(fallback);
                    break;
                }
                text.append(append);
            }

            selectionDisplay.setText(text.toString());
        }

        // The listener receives the live values view of selectedFrames, not a copy.
        if (listener != null) {
            listener.onSelectionChanged(selectedFrames.values());
        }
    }

    public void dismiss() {
        // The listener is cleared first so no further selection changes reach it.
        listener = null;
        sheetLayout.close(null);
        sheetLayout.animate().translationY(sheetLayout.getTopPeekAmount());
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bulk_frame_picker, this, true);

        // The layout editor gets an empty list and never touches ClientData.
        if (isInEditMode()) {
            adapter = new FrameAdapter(new ArrayList<>(), Glide.with(context));
        } else {
            List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
            // The frame manager's list is sorted in place with FrameComparator before the adapter
            // receives it.
            Collections.sort(frames, new FrameSelectionManager.Companion.FrameComparator());
            adapter = new FrameAdapter(frames, Glide.with(context));
        }

        sheetLayout = (RecyclerViewSheetLayout) findViewById(R.id.sheet_layout);
        sheetLayout.setPositionListener(this);

        sheetLayout.getRecyclerView().addItemDecoration(adapter.createItemDecoration(context, 32, 12, 4, 1));
        sheetLayout.setAdapter(adapter);

        overlay = findViewById(R.id.overlay);

        View handle = findViewById(R.id.handle);
        // background is kept in a field so onPositionChanged can change its alpha.
        background = ViewUtil.loadDrawable(R.drawable.solid_rect, ColorBlendUtils.getWindowBackgroundColor(handle.getContext()), context);
        handle.setBackground(background);
    }

    public final void applyAttributes(AttributeSet attrs) {
        int overlayColor = Color.WHITE;

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.BulkFramePicker,
                    0, 0
            );

            try {
                overlayColor = typedArray.getColor(0, overlayColor);
            } finally {
                typedArray.recycle();
            }
        }

        // An attribute value of exactly white is treated like no attribute and leaves the
        // overlay's inflated background.
        if (overlayColor != Color.WHITE) {
            overlay.setBackgroundColor(overlayColor);
        }
    }

    public final void applyAnimatedAlpha(ValueAnimator animation) {
        Integer alpha = (Integer) animation.getAnimatedValue();
        if (alpha != null) {
            background.setAlpha(alpha);
        }
    }

    /**
     * Only test_flight receives the listener; confirm_test_flight is the view whose text
     * setConfirmText changes.
     */
    public void setConfirmClickListener(OnClickListener listener) {
        findViewById(R.id.test_flight).setOnClickListener(listener);
    }

    public void setConfirmText(int resId) {
        ((TextView) findViewById(R.id.confirm_test_flight)).setText(resId);
    }

    public void setDisabledWhenNoSelection(boolean isDisabled) {
        this.disabledWhenNoSelection = isDisabled;
    }

    public void setDisabledSubtitleRes(int resId) {
        this.disabledSubtitleRes = resId;
    }

    public void collapseSheet() {
        sheetLayout.animate().translationY(sheetLayout.getTopPeekAmount());
    }

    public void expandSheet() {
        sheetLayout.animate().translationY(0);
    }

    /**
     * Every passed frame not listed in selectedIds starts selected; the adapter's item list is not
     * replaced here, only refreshed.
     */
    public void showFrames(List<Frame> frames, List<UUID> selectedIds, SelectionListener listener, String source) {
        this.source = source;
        this.initialSelectedIds = selectedIds;
        this.listener = listener;

        selectedFrames.clear();

        fromAddFlow = false;
        for (Frame f : frames) {
            // Pre-chosen ids are skipped, so they count toward neither selectedFrames nor
            // initialSelectedCount; a null selectedIds skips nothing.
            if (selectedIds != null && selectedIds.contains(f.getId())) {
                continue;
            }

            selectedFrames.put(f.getId(), f);
        }

        initialSelectedCount = selectedFrames.size();

        // A full refresh rebinds every row so the checkboxes and disabled states match the new
        // selection.
        adapter.notifyDataSetChanged();

        sheetLayout.animate().translationY(0);

        updateSelectionText();
    }

    /**
     * Like showFrames, but for the add flow: it reloads all frames from the frame manager sorted
     * with FrameComparator, scrolls to the top and sends the View event itself, which is why
     * onPositionChanged skips View when fromAddFlow is set.
     */
    public void showFramesAndTrack(List<Frame> frames, List<UUID> selectedIds, SelectionListener listener, String source) {
        this.source = source;
        this.initialSelectedIds = selectedIds;
        this.listener = listener;

        selectedFrames.clear();

        fromAddFlow = true;
        for (Frame f : frames) {
            if (selectedIds != null && selectedIds.contains(f.getId())) {
                continue;
            }

            selectedFrames.put(f.getId(), f);
        }

        initialSelectedCount = selectedFrames.size();

        List<Frame> allFrames = ClientData.getInstance().getFrameManager().getFrames();
        Collections.sort(allFrames, new FrameSelectionManager.Companion.FrameComparator());
        adapter.setItems(allFrames);
        adapter.notifyDataSetChanged();

        updateSelectionText();

        sheetLayout.getRecyclerView().scrollToPosition(0);

        sheetLayout.animate().translationY(0);

        ClientAnalytics.getInstance().track("FrameDrawer: View", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, source);
        }});
    }

    /**
     * Binds one row and toggles that row's frame in the outer selectedFrames when the row or its
     * checkbox is clicked.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        public final FrameView frameView;
        public final TextView titleText;
        public final TextView subtitleText;
        public final CheckBox checkBox;
        public Frame frame;
        public RequestManager imageLoader;

        public FrameViewHolder(View itemView, RequestManager loader) {
            super(itemView);
            imageLoader = loader;

            frameView = (FrameView) itemView.findViewById(R.id.frame_view);
            titleText = (TextView) itemView.findViewById(R.id.title);
            subtitleText = (TextView) itemView.findViewById(R.id.subtitle);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        /**
         * disabled means the frame's id is in initialSelectedIds; holders are recycled, so both
         * branches reset the subtitle, listeners, alpha and checked state.
         */
        public void bind(Frame frame, boolean disabled) {
            this.frame = frame;

            if (disabled) {
                if (disabledSubtitleRes == -1) {
                    subtitleText.setVisibility(GONE);
                } else {
                    subtitleText.setVisibility(VISIBLE);
                    subtitleText.setText(disabledSubtitleRes);
                }
                itemView.setOnClickListener(null);
                checkBox.setOnClickListener(null);
                itemView.setClickable(false);
                checkBox.setClickable(false);
                itemView.setAlpha(0.5f);
                checkBox.setChecked(true);
            } else {
                subtitleText.setVisibility(GONE);
                // setOnClickListener also makes the views clickable again after a disabled
                // binding.
                itemView.setOnClickListener(this);
                checkBox.setOnClickListener(this);
                itemView.setAlpha(1.0f);
                checkBox.setChecked(selectedFrames.containsKey(frame.getId()));
            }

            frameView.bindFrame(frame, imageLoader);

            Resources r = itemView.getResources();
            titleText.setText(FrameUtil.getFrameDisplayName(frame, r));
        }

        @Override
        public void onClick(View v) {
            // frame is null until the first bind.
            if (frame == null) {
                return;
            }

            if (selectedFrames.containsKey(frame.getId())) {
                selectedFrames.remove(frame.getId());
                checkBox.setChecked(false);
            } else {
                selectedFrames.put(frame.getId(), frame);
                checkBox.setChecked(true);

                // Only selecting sends SelectFrame; deselecting is not tracked.
                ClientAnalytics.getInstance().track("FrameDrawer: SelectFrame", new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_SOURCE, source);
                }});
            }
            updateSelectionText();
        }
    }

    /**
     * Adapter over the frame list; each row is disabled when its id is in the picker's
     * initialSelectedIds.
     */
    public class FrameAdapter extends ItemListAdapter<Frame, FrameViewHolder> {
        public RequestManager imageLoader;

        public FrameAdapter(List<Frame> frames, RequestManager loader) {
            setItems(frames);
            imageLoader = loader;
        }

        @Override
        public void onBindViewHolder(FrameViewHolder vh, int pos) {
            Frame frame = getItem(pos);
            vh.bind(frame, initialSelectedIds != null && initialSelectedIds.contains(frame.getId()));
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.view_bulk_frame_picker_frame_item, parent, false);
            return new FrameViewHolder(v, imageLoader);
        }
    }

    /**
     * Receives the picker's selection after every change, including the initial fill from a show
     * call.
     */
    public interface SelectionListener {
        void onSelectionChanged(Collection<Frame> frames);
    }
}
