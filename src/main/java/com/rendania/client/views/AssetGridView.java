/*
 * Hosts a RecyclerView that shows previews either as a two-column grid or as a horizontal strip.
 * The mode is chosen once from an XML attribute in init. The three setters pass their list to the
 * adapter with a usable width, which needs the view to be measured, so each goes through
 * runWhenLaidOut to wait until the RecyclerView has a non-zero width. After each adapter update
 * the optional empty views are toggled, and ItemSpacingDecoration adds the gaps that
 * getUseableWidth subtracts.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Face;
import com.rendania.frame.model.Playlist;

import java.util.List;

import com.bumptech.glide.RequestManager;
import unnamed.PreviewAdapter;

/**
 * A view showing a grid of assets with spacing between the items.
 */
public class AssetGridView
		extends FrameLayout {

	/**
	 * True for the two-column grid and false for the horizontal list. getUseableWidth and the
	 * decoration both read it, so it must not change after init.
	 */
	public boolean gridMode;

	/**
	 * Assigned from outside; updateEmptyView does nothing until both empty views are non-null.
	 */
	public View emptyView;
	public View emptyHint;

	public PreviewAdapter adapter;
	public FixableRecyclerView recyclerView;
	/**
	 * Together with pendingAction, this holds at most one deferred request from runWhenLaidOut.
	 */
	public View.OnLayoutChangeListener layoutChangeListener;

	/**
	 * Created on the constructing thread, so posted work runs on that thread's looper.
	 */
	public Handler handler;
	public Runnable pendingAction;

	public int itemSpacing;

	public AssetGridView(Context context) {
		super(context);
		init(context, null);
	}

	public AssetGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AssetGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public int getItemCount() {
		return adapter.getItemCount();
	}

	public final void init(Context context, AttributeSet attrs) {
		this.handler = new Handler();
		// One gap in pixels is 1dp rounded up; for example, density 2.625 gives ceil(2.625) = 3.
		this.itemSpacing = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				context.getResources().getDisplayMetrics()));

		// default mode according to styleable constant
		gridMode = true;

		if (attrs != null) {
			TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AssetGridView, 0, 0);
			try {
				// Styleable value 0, which is also the default when the attribute is absent,
				// selects grid mode; any other value gives the horizontal list.
				gridMode = ta.getInt(0, 0) == 0;
			} finally {
				ta.recycle();
			}
		}

		recyclerView = new FixableRecyclerView(context, attrs);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		recyclerView.setLayoutParams(params);
		recyclerView.setFixed(true);
		addView(recyclerView);

		if (gridMode) {
			GridLayoutManager manager = new GridLayoutManager(context, 2);
			adapter = new PreviewAdapter(manager);
			recyclerView.setLayoutManager(manager);

		} else {
			// Vertical scrolling is switched off, so the strip only scrolls sideways.
			adapter = new PreviewAdapter(4);

			LinearLayoutManager manager = new LinearLayoutManager(context,
					LinearLayoutManager.HORIZONTAL, false) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			recyclerView.setLayoutManager(manager);
		}

		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new ItemSpacingDecoration(getResources(), gridMode, itemSpacing));
	}

	/**
	 * Starts the adapter listening with the given lifecycle, if it is not null.
	 */
	public void bindLifecycle(Lifecycle lifecycle) {
		if (lifecycle != null) {
			adapter.startListening2(getContext(), lifecycle);
		}
	}

	/**
	 * Unbind the adapter if lifecycle not null.
	 */
	public void unbindLifecycle(Lifecycle lifecycle) {
		if (lifecycle != null) {
			adapter.stopListening2(lifecycle);
		}
	}

	public final void updateEmptyView() {
		if (emptyView == null || emptyHint == null) {
			return;
		}
		// An empty adapter shows both views; any item hides both.
		if (adapter.getItemCount() == 0) {
			emptyHint.setVisibility(VISIBLE);
			emptyView.setVisibility(VISIBLE);
		} else {
			emptyHint.setVisibility(GONE);
			emptyView.setVisibility(GONE);
		}
	}

	/**
	 * Width left for items after the decoration's gaps: one right gap in grid mode (position 0)
	 * and three in list mode (positions 0 to 2). With width 1080 and spacing 3 this gives 1077 in
	 * grid mode and 1071 in list mode.
	 */
	private int getUseableWidth() {
		if (gridMode) {
			return getWidth() - itemSpacing;
		} else {
			return getWidth() - 3 * itemSpacing;
		}
	}

	/**
	 * Set displayable assets once the recycler view has been laid out.
	 */
	public void setDisplayableAssets(final List<? extends DisplayableAsset> assets, final RequestManager requestManager) {
		runWhenLaidOut(new Runnable() {
			@Override
			public void run() {
				// The width is read when the runnable executes after layout, not when the setter
				// is called.
				adapter.setAssets(requestManager, getUseableWidth(), assets);
				updateEmptyView();
			}
		});
	}

	/**
	 * Set faces; see described in {@link #setDisplayableAssets}.
	 */
	public void setFaces(final List<Face> faces, final RequestManager requestManager) {
		runWhenLaidOut(new Runnable() {
			@Override
			public void run() {
				adapter.setFaces(requestManager, getUseableWidth(), faces);
				updateEmptyView();
			}
		});
	}

	/**
	 * Set playlists; see described in {@link #setDisplayableAssets}.
	 */
	public void setPlaylists(final List<Playlist> playlists, final RequestManager requestManager) {
		runWhenLaidOut(new Runnable() {
			@Override
			public void run() {
				adapter.setPlaylists(requestManager, getUseableWidth(), playlists);
				updateEmptyView();
			}
		});
	}

	/**
	 * Runs runnable immediately if already laid-out, otherwise runs right after layout has finished and
	 * width is known.
	 */
	public final void runWhenLaidOut(final Runnable action) {

		// Only the latest request survives, so when several setters run before layout, only the
		// last one's data reaches the adapter.
		if (layoutChangeListener != null) {
			recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
			layoutChangeListener = null;
		}

		// Clearing this field is what stops an already posted wrapper, because the wrapper checks
		// it before running.
		if (pendingAction != null) {
			handler.removeCallbacks(pendingAction);
			pendingAction = null;
		}

		// When the view is already measured, the action runs synchronously on the calling thread.
		if (recyclerView.getWidth() > 0) {
			action.run();
		} else {
			layoutChangeListener = new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
				                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
					recyclerView.removeOnLayoutChangeListener(this);
					layoutChangeListener = null;

					pendingAction = action;

					// Posting, instead of running here, moves the adapter update out of the layout
					// callback until the current pass has finished.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (pendingAction != null) {
								pendingAction.run();
								pendingAction = null;
							}
						}
					});
				}
			};

			recyclerView.addOnLayoutChangeListener(layoutChangeListener);
		}
	}

	// keep touches away from the grid's children
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true from the first down event on means this view's onTouchEvent receives
		// every gesture. The list neither scrolls by touch nor delivers item clicks.
		return true;
	}

	/**
	 * Offsets depend only on parent.getChildAdapterPosition(view) being 0, 1 or 2, and every other value gets none. In
	 * grid mode 0 gets right and bottom, 1 gets bottom and 2 gets right. In list mode each of 0, 1
	 * and 2 gets right.
	 */
	public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
		public final int spacing;
		public boolean gridMode;

		public ItemSpacingDecoration(Resources resources, boolean gridMode, int spacing) {
			this.spacing = spacing;
			this.gridMode = gridMode;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int spacingMod = spacing;

			// With zero or one item no offsets are set, so a lone item keeps its full width.
			if (parent.getAdapter().getItemCount() <= 1) {
				return;
			}

			// In the two-column grid, positions 0 and 1 form the first row, so position 0's right
			// offset is the column gap and the bottom offsets separate the rows.
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.right = spacingMod;
				if (gridMode) {
					outRect.bottom = spacingMod;
				}
			} else if (parent.getChildAdapterPosition(view) == 1) {
				if (gridMode) {
					outRect.bottom = spacingMod;
				} else {
					outRect.right = spacingMod;
				}
			} else if (parent.getChildAdapterPosition(view) == 2){
				outRect.right = spacingMod;
			}

		}
	}
}
