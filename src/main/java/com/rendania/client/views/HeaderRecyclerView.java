/*
 * A drag-select RecyclerView that can show one header view above the caller's items. The first
 * child declared inside it in XML becomes the header. onFinishInflate hands that child to a
 * HeaderAdapter, which is the adapter actually installed on the RecyclerView; it puts the header
 * at position 0 and shifts the caller's adapter, set and read through setAdapter and getAdapter,
 * down by one. A WrappedAdapterObserver forwards the caller's change notifications with the same
 * shift. The layout manager is limited to vertical linear ones, and grids get a span lookup that
 * gives the header the full width.
 */
package com.rendania.client.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.rendania.frame.util.AppLog;

import java.util.List;

import unnamed.ItemDecorationBase;
import unnamed.SelectableAdapter;

/**
 * A simple [RecyclerView] wrapper which may include one header view besides the normal
 * elements managed by the adapter.
 */
public class HeaderRecyclerView extends DragSelectRecyclerView {

  public HeaderAdapter headerAdapter;

  public View header;

  public HeaderRecyclerView(Context context) {
    super(context);

    initialize();
  }

  private HeaderAdapter getHeaderAdapter() {
    return headerAdapter;
  }

  /**
   * Calls the super methods to bypass this class's overrides: setAdapter here would wrap the
   * header adapter inside itself, and the default LinearLayoutManager skips the orientation check.
   */
  private void initialize() {
    super.setLayoutManager(new LinearLayoutManager(getContext()));
    headerAdapter = new HeaderAdapter();
    super.setAdapter(headerAdapter);
  }

  /**
   * Returns the caller's adapter, not the installed one, so its positions are one lower than
   * RecyclerView's adapter positions when a header is present.
   */
  @Override
  public Adapter getAdapter() {
    return headerAdapter.getWrappedAdapter();
  }

  public View getHeader() {
    return header;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // Only the first XML child becomes the header. It is removed as a plain child so the
    // RecyclerView shows it as item 0 through the adapter instead.
    if (getChildCount() > 0) {
      header = getChildAt(0);
      headerAdapter.setHeader(header);
      headerAdapter.notifyDataSetChanged();
      removeViewAt(0);

      // Left and right padding become item margins and are then cleared, so the list itself spans
      // the full width; top and bottom padding stay.
      addItemDecoration(new MarginItemDecoration(getPaddingLeft(), getPaddingRight()));
      setPadding(0, getPaddingTop(), 0, getPaddingBottom());
    }
  }

  @Override
  public void setAdapter(Adapter adapter) {
    // Only swaps the wrapped adapter; the installed HeaderAdapter stays, so the header survives
    // adapter changes.
    headerAdapter.setWrappedAdapter(adapter);
  }

  @Override
  public void setLayoutManager(LayoutManager layout) {
    // Only a LinearLayoutManager or subclass, GridLayoutManager included, whose getOrientation() equals
    // VERTICAL is accepted. Anything else, null included, throws IllegalArgumentException with an
    // empty message.
    if(layout instanceof LinearLayoutManager)
    {
      if(((LinearLayoutManager) layout).getOrientation() != LinearLayoutManager.VERTICAL)
      {
        throw new IllegalArgumentException("");
      }
    }
    else
    {
      throw new IllegalArgumentException("");
    }

    if (layout instanceof GridLayoutManager) {
      // Special handling required for grids: the header spans the full width.
      final int headerSpan = ((GridLayoutManager) layout).getSpanCount();

      // Read from the manager being set, before its lookup is replaced below. That
      // lookup is given positions without the header offset.
      final GridLayoutManager.SpanSizeLookup defaultSpanSizeLookup =
          ((GridLayoutManager) layout).getSpanSizeLookup();

      ((GridLayoutManager) layout).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          if (getHeaderAdapter().getHeader() != null && position == 0) {
            return headerSpan;
          } else {
            if (defaultSpanSizeLookup != null) {
              return defaultSpanSizeLookup.getSpanSize(getHeaderAdapter().wrappedPositionOf(position));
            } else {
              return 1;
            }
          }
        }
      });
    }

    super.setLayoutManager(layout);
  }

  public HeaderRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initialize();
  }

  public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initialize();
  }

  /**
   * Wraps the binding between [wrappedAdapter] and this [RecyclerView].
   */
  public static class HeaderAdapter extends Adapter<ViewHolder> implements SelectableAdapter {

    /**
     * Sentinel view type for the header. A wrapped adapter that returns the same value from
     * getItemViewType would get the header view holder.
     */
    public static int HEADER_VIEW_TYPE = -123532;

    /**
     * The attached adapter.
     */
    public Adapter<ViewHolder> wrappedAdapter;

    /**
     * Null means no header view, otherwise it's the header.
     */
    public View header;

    /**
     * Flag set after attaching this adapter to the recycler view.
     * If == true then [observer] is registered to [wrappedAdapter].
     * If == false the [wrappedAdapter] isn't connected to the [RecyclerView].
     */
    public boolean attached;

    /**
     * Registered on the wrapped adapter only while this adapter is attached to a RecyclerView; the
     * same instance is moved between adapters in bindWrappedAdapter.
     */
    public WrappedAdapterObserver observer;


    public HeaderAdapter() {
      observer = new WrappedAdapterObserver();
    }

    public void setWrappedAdapter(Adapter adapter) {
      bindWrappedAdapter(adapter);
    }

    public Adapter getWrappedAdapter() { return wrappedAdapter; }
    public View getHeader() { return header; }

    public View setHeader(View v) { return header = v; }

    /**
     * Unregisters from the old adapter first so its later changes stop reaching this adapter.
     * Registers on the new one only if attached, since onAttachedToRecyclerView registers it
     * otherwise. The final notifyDataSetChanged refreshes every row for the new item count.
     */
    private void bindWrappedAdapter(Adapter adapter) {

      if (this.wrappedAdapter != null) {
        this.wrappedAdapter.unregisterAdapterDataObserver(observer);
      }

      this.wrappedAdapter = adapter;

      if (attached && this.wrappedAdapter != null) {
        this.wrappedAdapter.registerAdapterDataObserver(observer);
      }

      notifyDataSetChanged();
    }

    /**
     * Starts listening to the wrapped adapter once attached to the [RecyclerView].
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      attached = true;

      if (wrappedAdapter != null) {
        wrappedAdapter.registerAdapterDataObserver(observer);
      }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      // The header view is shown as it is and has nothing to bind.
      if (header != null && position == 0) {
        return;
      }

      if (wrappedAdapter != null) {
        wrappedAdapter.onBindViewHolder(holder, wrappedPositionOf(position));
      }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
      if (header == null || position != 0) {
        if (wrappedAdapter != null) {
          wrappedAdapter.onBindViewHolder(holder, wrappedPositionOf(position), payloads);
          return;
        }
      }

      // Reached for the header or when no adapter is wrapped; the base Adapter implementation
      // forwards to the two-argument onBindViewHolder above.
      super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (HEADER_VIEW_TYPE == viewType) {
        // An anonymous subclass is needed because ViewHolder is abstract; each call wraps the same
        // single header view.
        return new ViewHolder(header) { };
      } else if (wrappedAdapter != null) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
      } else {
        return null;
      }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
      attached = false;

      if (wrappedAdapter != null) {
        wrappedAdapter.unregisterAdapterDataObserver(observer);
      }
    }

    @Override
    public boolean onFailedToRecycleView(ViewHolder holder) {
      // These lifecycle callbacks go to the wrapped adapter without any shift, since they take a
      // holder and no position.
      if (wrappedAdapter != null) {
        return wrappedAdapter.onFailedToRecycleView(holder);
      }
      else {
        return super.onFailedToRecycleView(holder);
      }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
      if (wrappedAdapter != null) {
        wrappedAdapter.onViewAttachedToWindow(holder);
      }
      else {
        super.onViewAttachedToWindow(holder);
      }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
      if (wrappedAdapter != null) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
      }
      else {
        super.onViewDetachedFromWindow(holder);
      }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
      if (wrappedAdapter != null) {
        wrappedAdapter.onViewRecycled(holder);
      }
      else {
        super.onViewRecycled(holder);
      }
    }

    @Override
    public void registerAdapterDataObserver(AdapterDataObserver observer) {
      // Observers added while an adapter is wrapped go to that adapter and see its positions
      // without the header offset; otherwise they are added to this adapter.
      if (wrappedAdapter != null) {
        wrappedAdapter.registerAdapterDataObserver(observer);
      }
      else {
        super.registerAdapterDataObserver(observer);
      }
    }

    @Override
    public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
      if (wrappedAdapter != null) {
        wrappedAdapter.unregisterAdapterDataObserver(observer);
      }
      else {
        super.unregisterAdapterDataObserver(observer);
      }
    }

    /**
     * Returns the wrapped adapter's ID for this position.
     */
    @Override
    public long getItemId(int position) {
      // The header row, or any row when nothing is wrapped, gets the base Adapter id, which is
      // RecyclerView.NO_ID.
      if (wrappedAdapter != null && (header == null || position != 0)) {
        return wrappedAdapter.getItemId(wrappedPositionOf(position));
      }
      else {
        return super.getItemId(position);
      }
    }

    /**
     * Returns the wrapped adapter's view type (wrapped by an extra 1 position offset) for this
     * position.
     */
    @Override
    public int getItemViewType(int position) {
      if (header != null && position == 0) {
        return HEADER_VIEW_TYPE;
      }
      else if (wrappedAdapter != null) {
        return wrappedAdapter.getItemViewType(wrappedPositionOf(position));
      }
      else {
        return super.getItemViewType(position);
      }
    }

    /**
     * 'conversion' to adapter view coordinates, assumes position != 0 in case of header
     */
    public final int wrappedPositionOf(int position) {
      // Position 3 with a header maps to wrapped position 2. Position 0 would map to -1, so
      // callers handle the header first.
      return header != null ? position - 1 : position;
    }

    /**
     * Returns the item count of the wrapped adapter plus one for the header view, if any.
     */
    @Override
    public int getItemCount() {
      // A header with five wrapped items gives 6; a header alone gives 1.
      return (header == null ? 0 : 1) + (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0);
    }

    /**
     * Returns `true` if the wrapped adapter supports that.
     */
    @Override
    public boolean isSelectable(int position) {
      // Positions arrive in this adapter's coordinates and are shifted before reaching the wrapped
      // adapter. A wrapped adapter that is not a SelectableAdapter makes every position
      // unselectable.
      int wrappedPosition = wrappedPositionOf(position);
      return wrappedAdapter != null && wrappedAdapter instanceof SelectableAdapter &&
          ((SelectableAdapter) wrappedAdapter).isSelectable(wrappedPosition);
    }

    /**
     * Delegated to wrapped adapter (with an offset).
     */
    @Override
    public void setSelected(int position, boolean checked) {
      int wrappedPosition = wrappedPositionOf(position);
      if (wrappedAdapter != null && wrappedAdapter instanceof SelectableAdapter) {
        ((SelectableAdapter) wrappedAdapter).setSelected(wrappedPosition, checked);
      }
    }

    /**
     * Observer forwarding the changes of the [wrappedAdapter] into
     * this adapter - with an offset position change if header present.
     */
    public class WrappedAdapterObserver extends AdapterDataObserver {

      @Override
      public void onChanged() {
        notifyDataSetChanged();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        // With a header, a change at wrapped position 0 is reported at position 1; itemCount is
        // passed on unchanged.
        notifyItemRangeChanged(getHeader() != null ? positionStart + 1 : positionStart, itemCount);
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        notifyItemRangeChanged(getHeader() != null ? positionStart + 1 : positionStart, itemCount, payload);
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(getHeader() != null ? positionStart + 1 : positionStart, itemCount);
      }


      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Only single-item moves are shifted and forwarded. Other counts are reported through
        // AppLog.assertFail and fall back to notifyDataSetChanged().
        if (itemCount != 1) {
          AppLog.assertFail("Not handed item count != 1: " + itemCount);
          notifyDataSetChanged();
        } else {
          // With a header, moving wrapped item 2 to 5 is reported as a move from 3 to 6.
          int fpos = getHeader() != null ? fromPosition + 1 : fromPosition;
          int tpos = getHeader() != null ? toPosition + 1 : toPosition;
          notifyItemMoved(fpos, tpos);
        }
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(getHeader() != null ? positionStart + 1 : positionStart, itemCount);
      }
    }
  }

  /**
   * An inner class so it can read the header state through getHeaderAdapter(); its margins come
   * from the padding removed in onFinishInflate.
   */
  public class MarginItemDecoration extends ItemDecorationBase {
    public final int leftMargin;
    public final int rightMargin;

    public MarginItemDecoration(int leftMargin, int rightMargin)
    {
      this.leftMargin = leftMargin;
      this.rightMargin = rightMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, RecyclerView view, int position, int itemsWide, int itemType, int spanCount)
    {
      if(isStartColumn(view, position, itemsWide, itemType, spanCount))
      {
        // Returning here also skips the right-margin check below for this item.
        if(itemsWide == 0 && getHeaderAdapter().getHeader() != null || itemsWide == -1)
        {
          return;
        }
        outRect.left = leftMargin;
      }

      if(isEndColumn(view, position, itemsWide, itemType, spanCount))
      {
        if(itemsWide == 0 && getHeaderAdapter().getHeader() != null)
        {
          return;
        }
        outRect.right = rightMargin;
      }
    }
  }
}
