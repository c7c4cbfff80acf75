/*
 * Shows a video as two horizontal strips of frame thumbnails and turns the user's scroll position
 * into a trim start, duration and end. The user scrolls the wider leader strip, either directly or
 * through touches forwarded from the follower strip. Each leader scroll copies the leader's
 * position onto the follower strip inside the trim window and then tells the listener the new
 * start. TrimBar reads only the follower's position to compute the start, end and duration labels
 * and to size the handle. setAsset must be called before any of this yields values; until the
 * strips have adapters and laid-out tiles, the readers return early or report -1.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rendania.client.R;
import com.rendania.client.model.LocalAsset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AssetUrlsKt;
import unnamed.VideoUtils;
import unnamed.ViewUtil;

public class VideoTrimmerView extends FrameLayout {
    /**
     * Receives the selection start in seconds after each leader scroll, or -1 while the follower
     * strip has no adapter or laid-out tiles.
     */
    public interface TrimListener {
        public void onTrimPositionChanged(float seconds);
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ThumbnailHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }

        /**
         * Tiles are recycled, so each bind starts a new load into the same ImageView for the
         * timestamp at the new position.
         */
        public void bindThumbnail(String localFilePath, long timeMs) {
            // Glide decodes the video frame at timeMs (frameOf takes microseconds).
            Glide.with(imageView).load(localFilePath).apply(RequestOptions.frameOf(timeMs * 1000)).centerCrop().into(imageView);
        }
    }

    /**
     * Every tile gets the same width, frameWidth, which TrimBar relies on when it multiplies a
     * tile index by one tile's width to get a scroll offset.
     */
    static class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailHolder> {
        private final String assetPath;
        private final int frameWidth;
        private final List<Long> timestamps;

        public ThumbnailAdapter(DisplayableAsset asset, int count, int clippedSegmentWidth) {
            assetPath = AssetUrlsKt.resolveLocalFilePath(asset);

            this.frameWidth = clippedSegmentWidth;

            List<Long> thumbnails = new ArrayList<>();
            // The duration is spread evenly over count tiles, starting at 0 ms; for a 10 s video
            // and 4 tiles the step is 2500 ms, giving 0, 2500, 5000 and 7500.
            long step = (int) ((asset.getUnclippedVideoDurationSeconds() * 1_000) / count);
            for (int i = 0; i < count; i++) {
                thumbnails.add(i * step);
            }
            timestamps = thumbnails;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoTrimmerView.ThumbnailHolder holder, int position) {
            holder.bindThumbnail(assetPath, timestamps.get(position));
        }

        @NonNull
        @Override
        public VideoTrimmerView.ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(frameWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new VideoTrimmerView.ThumbnailHolder(imageView);
        }

        @Override
        public int getItemCount() {
            return timestamps == null ? 0 : timestamps.size();
        }
    }

    /**
     * Recomputes the labels and the handle when the follower strip scrolls or the trim window's
     * layout changes.
     */
    private class TrimBar extends RecyclerView.OnScrollListener implements View.OnLayoutChangeListener {
        private final View handleView;
        private final TextView startLabel;
        private final TextView endLabel;
        private final TextView durationLabel;

        /**
         * Looks up views inside the inflated layout, so it can only be constructed after initViews
         * has inflated it; the labels show zero until the first update.
         */
        public TrimBar() {
            handleView = findViewById(R.id.handle);
            startLabel = findViewById(R.id.tv_trim_start);
            endLabel = findViewById(R.id.tv_trim_end);
            durationLabel = findViewById(R.id.tv_trim_duration);
            startLabel.setText(VideoUtils.formatTime(0));
            endLabel.setText(VideoUtils.formatTime(0));
            durationLabel.setText(getResources().getString(R.string.trim_duration_formatter, 0));
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            updateLabels();
        }

        /**
         * Converts the follower strip's scroll offset into seconds, using the strip width as the
         * visible time span; it returns -1 when no asset, layout manager, adapter or first visible
         * holder exists.
         */
        public float getSelectionStart() {
            if (asset == null
                || followerStrip.getLayoutManager() == null
                || followerStrip.getAdapter() == null) {
                return -1;
            }

            float durationSeconds = Math.min(LocalAsset.MAX_VIDEO_CLIP_DURATION_SECONDS, asset.getUnclippedVideoDurationSeconds());
            int clippedSegmentWidth = followerStrip.getWidth();
            float pixelsPerSecond = clippedSegmentWidth / durationSeconds;

            int firstVisiblePosition = ((LinearLayoutManager) followerStrip.getLayoutManager()).findFirstVisibleItemPosition();
            RecyclerView.ViewHolder firstVisibleHolder = followerStrip.findViewHolderForAdapterPosition(firstVisiblePosition);
            if (firstVisibleHolder == null) {
                return -1;
            }
            View firstVisibleView = firstVisibleHolder.itemView;
            int tileWidth = firstVisibleView.getWidth();

            // this is the left edge of this view, in the viewport
            int tileLeft = firstVisibleView.getLeft();

            // With 100 px tiles, the first visible tile at index 2 and its left edge at -40 px,
            // the strip has scrolled 240 px; at 50 px per second that is 4.8 s.
            float selectionStart = (firstVisiblePosition * tileWidth - tileLeft) / pixelsPerSecond;
            return selectionStart;
        }

        /**
         * Repeats the start computation of getSelectionStart, then measures how much strip content
         * is left in view to get the duration and end.
         */
        public void updateLabels() {
            if (asset == null
                || followerStrip.getLayoutManager() == null
                || followerStrip.getAdapter() == null) {
                return;
            }

            float durationSeconds = Math.min(LocalAsset.MAX_VIDEO_CLIP_DURATION_SECONDS, asset.getUnclippedVideoDurationSeconds());
            int clippedSegmentWidth = followerStrip.getWidth();
            float pixelsPerSecond = clippedSegmentWidth / durationSeconds;

            int firstVisibleIndex = ((LinearLayoutManager) followerStrip.getLayoutManager()).findFirstVisibleItemPosition();
            RecyclerView.ViewHolder firstVisibleHolder = followerStrip.findViewHolderForAdapterPosition(firstVisibleIndex);
            if (firstVisibleHolder == null) {
                return;
            }
            View firstVisibleView = firstVisibleHolder.itemView;

            int tileWidth = firstVisibleView.getWidth();

            // this is the left edge of this view, in the viewport
            int tileLeft = firstVisibleView.getLeft();

            float selectionStart = (firstVisibleIndex * tileWidth - tileLeft) / pixelsPerSecond;

            startLabel.setText(VideoUtils.formatTime(selectionStart));

            // The content left from the viewport's left edge to the strip's end is the visible
            // part of the first tile plus every tile after it, capped at the viewport width.
            int numSegments = followerStrip.getAdapter().getItemCount();
            int numRemainingSegments = numSegments - firstVisibleIndex;
            // With tileLeft -40, 100 px tiles and 3 tiles from the first visible one to the end,
            // 260 px remain; against a 400 px strip that stays at 260.
            int remainingWidth = tileLeft + (firstVisibleView.getWidth() * numRemainingSegments); // tileLeft is negative-derived
            remainingWidth = Math.min(clippedSegmentWidth, remainingWidth);

            float durationSelected = remainingWidth / pixelsPerSecond;

            durationLabel.setText(getResources().getString(R.string.trim_duration_formatter, Math.round(durationSelected)));

            float selectionEnd = selectionStart + durationSelected + 1;
            endLabel.setText(VideoUtils.formatTime(selectionEnd));

            // Posted so the handle is sized after the label texts set above have been measured and
            // laid out.
            startLabel.post(this::updateHandle);
        }

        /**
         * Sizes the handle to the visible selection, never narrower than the duration label, and
         * fades the start and end labels when the strip is too narrow for them.
         */
        public void updateHandle() {
            int selectedTileOriginalWidth = followerStrip.getWidth();

            if (followerStrip.getLayoutManager() != null && followerStrip.getAdapter() != null) {
                int firstVisibleIndex = ((LinearLayoutManager) followerStrip.getLayoutManager()).findFirstVisibleItemPosition();
                RecyclerView.ViewHolder firstHolderViewHolder = followerStrip.findViewHolderForAdapterPosition(firstVisibleIndex);
                if (firstHolderViewHolder != null) {
                    View firstVisibleView = firstHolderViewHolder.itemView;
                    int numSegments = followerStrip.getAdapter().getItemCount();

                    int numRemainingSegments = numSegments - firstVisibleIndex;
                    int proposedTotalWidth = firstVisibleView.getLeft() + (firstVisibleView.getWidth() * numRemainingSegments); // tileLeft is negative-derived
                    // Near the end of the strip fewer pixels of content than the strip width
                    // remain, so the handle shrinks to the content that is actually selected.
                    selectedTileOriginalWidth = Math.min(selectedTileOriginalWidth, proposedTotalWidth);
                }
            }

            int tentativeHandleWidth = Math.max(selectedTileOriginalWidth, durationLabel.getWidth());

            // Aligns the handle with the inner left edge of the trim window.
            handleView.setTranslationX(trimWindow.getLeft() + trimWindow.getPaddingStart());
            handleView.getLayoutParams().width = tentativeHandleWidth;
            handleView.setLayoutParams(handleView.getLayoutParams());

            float labelWidths = (startLabel.getWidth() + endLabel.getWidth() + durationLabel.getWidth());
            float labelMinWidth = labelWidths * 1.20f;

            float labelMaxWidth = tentativeHandleWidth;

            // The start and end labels are hidden outright when the strip is narrower than the
            // three labels together plus 20 percent.
            if (followerStrip.getWidth() < labelMinWidth) {
                startLabel.setAlpha(0);
                endLabel.setAlpha(0);
            } else {
                float labelAlpha = ViewUtil.lineValueAt(labelWidths, 0, labelMinWidth, 1, labelMaxWidth, true);
                startLabel.setAlpha(labelAlpha);
                endLabel.setAlpha(labelAlpha);
            }
        }

        /**
         * Registered on the trim window, so resizing the window in setAssetAfterSized refreshes
         * the labels.
         */
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateLabels();
        }
    }

    /**
     * Three seconds; the follower strip's end padding stops scrolling once this much video remains
     * inside the trim window.
     */
    private static final long MIN_CLIP_DURATION_SECONDS = TimeUnit.SECONDS.toSeconds(3);

    private DisplayableAsset asset;

    private View trimWindow;
    /**
     * Sits inside the trim window and is never scrolled by the user; alignFollowerStrip moves it
     * to match the leader.
     */
    private RecyclerView followerStrip;
    /**
     * The strip the user scrolls; its side padding centres the trim-window span within the full
     * view width.
     */
    private RecyclerView leaderStrip;
    private TrimBar trimBar;
    private View selectionFrame;

    private TrimListener trimListener;

    public VideoTrimmerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Follower doesn't get scrolled -- just the leader and then the follower
     */
    private void alignFollowerStrip() {
        // Gives the follower the leader's first visible item and that item's offset from the
        // leader's padded content edge, so both strips show the same frames at the same position.
        LinearLayoutManager followerLayoutManager = (LinearLayoutManager) followerStrip.getLayoutManager();
        LinearLayoutManager leaderLayoutManager = (LinearLayoutManager) leaderStrip.getLayoutManager();
        if (followerLayoutManager == null || leaderLayoutManager == null) {
            return;
        }

        int firstVisibleItem = leaderLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem == -1) {
            return;
        }
        RecyclerView.ViewHolder firstVisibleHolder = leaderStrip.findViewHolderForAdapterPosition(firstVisibleItem);
        if (firstVisibleHolder == null) {
            return;
        }
        View firstVisibleView = firstVisibleHolder.itemView;
        // Subtracting the leader's start padding measures the item's offset from where content
        // begins rather than from the view's edge.
        int x = -1 * leaderStrip.getPaddingStart() + firstVisibleView.getLeft();
        followerLayoutManager.scrollToPositionWithOffset(firstVisibleItem, x);
    }

    /**
     * Scrolls the leader, then aligns the follower one message later so it reads the leader's
     * position after the scroll.
     */
    private void scrollToOffset(LinearLayoutManager layoutManager, int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
        leaderStrip.post(this::alignFollowerStrip);
    }

    /**
     * Before the first layout the view width is 0 and every width derived from it would be 0, so
     * the sizing waits for the first global layout.
     */
    public void setAsset(DisplayableAsset asset) {
        this.asset = asset;

        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the sizing runs once per call rather than on every later
                    // layout pass.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setAssetAfterSized(asset);
                }
            });
        } else {
            setAssetAfterSized(asset);
        }
    }

    /**
     * This has to wait until views are sized to have sensible default values
     */
    private void setAssetAfterSized(DisplayableAsset asset) {
        // Thumbnails are decoded from a local file, so without a path no adapters are set up and
        // the strips stay empty.
        if (AssetUrlsKt.resolveLocalFilePath(asset) == null) {
            AppLog.assertFail("cannot trim video w/o a local file path");
            return;
        }

        final int PADDING = 32;
        float paddingPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING,
                getResources().getDisplayMetrics());

        float videoDurationSeconds = asset.getUnclippedVideoDurationSeconds();

        // For a video half as long as the maximum clip on a 1080 px view with 84 px side padding,
        // trimWidth is 912 and the window 456 px, within the 360 to 912 px range.
        int trimMinWidth = getWidth() / 3;
        float trimWidth = getWidth() - paddingPixels * 2;
        float clippedSegmentWidth;
        long maxDuration = LocalAsset.MAX_VIDEO_CLIP_DURATION_SECONDS;
        clippedSegmentWidth = trimWidth / maxDuration * videoDurationSeconds;
        clippedSegmentWidth = Math.max(trimMinWidth, Math.min(trimWidth, clippedSegmentWidth));

        ViewGroup.LayoutParams trimWindowLayoutParams = trimWindow.getLayoutParams();
        trimWindowLayoutParams.width = (int) clippedSegmentWidth;
        trimWindow.setLayoutParams(trimWindowLayoutParams);

        // From here the width is the window's inner width, the span both pps and the strip are
        // scaled to.
        clippedSegmentWidth -= (trimWindow.getPaddingStart() + trimWindow.getPaddingEnd());

        float rowHeight = trimWindow.getHeight() - (trimWindow.getPaddingTop() + trimWindow.getPaddingBottom());

        // Each tile keeps the video's aspect ratio at the row height inside the trim window.
        float rowWidth = rowHeight * (asset.getWidth() / asset.getHeight());

        float stripWidth;

        // A longer video gets a proportionally wider strip so the window spans exactly the maximum
        // clip; a video twice that long gets a strip twice the window's inner width.
        if (videoDurationSeconds > maxDuration) {
            stripWidth = clippedSegmentWidth / maxDuration * videoDurationSeconds;
        } else {
            stripWidth = clippedSegmentWidth;
        }
        // At least two tiles are used; the tile width is the strip width divided evenly among
        // them, rounded down.
        int numDisplaySegments = Math.max(2, Math.round(stripWidth / rowWidth));
        int thumbnailWidth = (int) (stripWidth / numDisplaySegments);

        /*
         * The follower strip is padded on its end.
         *
         * The total scroll distance is scaled to the shorter of the source video's duration or the maximum clip length.
         */
        followerStrip.setAdapter(new ThumbnailAdapter(asset, numDisplaySegments, thumbnailWidth));

        // The window's inner width always covers the shorter of the video and the maximum clip
        // length, so this is pixels per second of strip.
        float pixelsPerSecond = clippedSegmentWidth / Math.min(maxDuration, videoDurationSeconds);

        // With a 400 px window spanning 20 s, pps is 20 and the padding is 400 - 60 = 340 px, so
        // scrolling stops with 3 s left in the window.
        int extraPaddingRight = (int) (clippedSegmentWidth - MIN_CLIP_DURATION_SECONDS * pixelsPerSecond);

        // Top and bottom padding of 20 percent each leave the leader's thumbnails at 60 percent of
        // the row height, centred.
        int leaderHeight = (int) ((rowHeight - 0.6f * rowHeight) / 2f);

        followerStrip.setPadding(0, 0, extraPaddingRight, 0);

        leaderStrip.setAdapter(new ThumbnailAdapter(asset, numDisplaySegments, thumbnailWidth));

        // Equal side padding centres the window-width span in the view; the end also gets the
        // follower's extra padding so both strips can scroll equally far.
        int leaderPadding = (int) ((getWidth() - clippedSegmentWidth) / 2f);
        leaderStrip.setPadding(leaderPadding, leaderHeight, leaderPadding + extraPaddingRight, leaderHeight);

        selectionFrame.setPadding(0, leaderHeight, 0, leaderHeight);

        LinearLayoutManager leaderLayoutManager = (LinearLayoutManager) leaderStrip.getLayoutManager();

        // now if we have clip start available and it's >0, let's scroll there
        Float clipStart = asset.getVideoClipStart();
        // Only a saved clip start strictly inside the video is restored; 0 is the default position
        // and needs no scroll.
        if (leaderLayoutManager != null && clipStart != null && (clipStart > 0 && clipStart < videoDurationSeconds)) {
            // The start in pixels is split into a tile index and an offset within it; 5 s at 20 px
            // per second with 60 px tiles is 100 px, giving tile 1 and offset -40.
            float offset = clipStart * pixelsPerSecond / thumbnailWidth;
            final int position = (int) Math.floor(offset);
            final int localOffset = -(int) ((offset % 1) * thumbnailWidth);
            // Posted so the scroll happens after the new adapters have been laid out.
            post(() -> scrollToOffset(leaderLayoutManager, position, localOffset));
        }
    }

    /**
     * The -1 not-ready value and any other non-positive start both become 0; a start of 4.8 s
     * returns 4800.
     */
    public long getStartPositionMs() {
        float selectionStart = trimBar.getSelectionStart();
        if (selectionStart > 0f) {
            return (long) (selectionStart * 1_000f);
        } else {
            return 0;
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.video_trimmer, this);
        trimWindow = findViewById(R.id.trim_window);
        selectionFrame = findViewById(R.id.selection_frame);
        followerStrip = findViewById(R.id.follower_thumbnail_strip);
        leaderStrip = findViewById(R.id.leader_thumbnail_strip);

        followerStrip.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        leaderStrip.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The follower lies over the leader inside the trim window, so a drag there scrolls the leader.
        followerStrip.setOnTouchListener((v, event) -> leaderStrip.onTouchEvent(event));

        // TrimBar looks views up by id, so it is created only after the layout is inflated above.
        trimBar = new TrimBar();
        followerStrip.addOnScrollListener(trimBar);
        trimWindow.addOnLayoutChangeListener(trimBar);

        leaderStrip.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
               // Posted so the listener runs after this callback, once alignFollowerStrip below
               // has moved the follower that getSelectionStart reads.
               VideoTrimmerView.this.post(() -> notifyTrimPosition());
               alignFollowerStrip();
            }

            private void notifyTrimPosition() {
                if (trimListener != null) {
                    trimListener.onTrimPositionChanged(trimBar.getSelectionStart());
                }
            }
        });
    }

    public void setTrimListener(TrimListener trimListener) {
        this.trimListener = trimListener;
    }
}
