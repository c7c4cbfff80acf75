/*
 * Shows a horizontally scrolling list of crop orientations and keeps the chosen item centered. A
 * RecyclerView with a horizontal LinearLayoutManager lists the two entries of OrientationAdapter.
 * A LinearSnapHelper subclass decides which item sits in the center and reports it to listener
 * whenever the selected position changes. Tapping an item posts its index through the adapter's
 * selectedIndexData; once attached, the view observes that value and smooth-scrolls the item to
 * the center, and the scroll then settles through findSnapView. setOrientation jumps to an
 * orientation without animation and re-attaches the snap helper with a pending position so the
 * next snap selects it.
 */
package com.rendania.client.ui.positioning

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.rendania.client.R
import unnamed.DisplayUtils
import unnamed.MutableLiveValue
import unnamed.Orientation
import unnamed.OrientationItemBinding

class CropOrientationPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val recyclerView: RecyclerView = RecyclerView(context)
    private val adapter: OrientationAdapter = OrientationAdapter()
    /**
     * Horizontal and not reversed, so a layout position is also an index into
     * adapter.orientations.
     */
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    /**
     * The findSnapView override runs the selection logic. It updates selectedPosition, redraws the selected
     * state and notifies the listener.
     */
    private val snapHelper: LinearSnapHelper = object : LinearSnapHelper() {
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
            // A position requested through setOrientation takes precedence over the default snap target
            var snapView: View? = if (pendingPosition != null) {
                // findViewByPosition returns null when that item has no laid-out view; then
                // nothing is selected, and the request is still dropped below.
                layoutManager?.findViewByPosition(pendingPosition!!)
            } else {
                super.findSnapView(layoutManager)
            }
            // Cleared on every call, so a requested position steers only one snap and later
            // scrolls use the default snap target.
            pendingPosition = null
            if (snapView != null && layoutManager != null) {
                val position: Int = layoutManager.getPosition(snapView)
                // Only a change of position redraws and notifies, so repeated snap passes over the
                // same item report it once.
                if (selectedPosition == null || selectedPosition != position) {
                    selectedPosition = position
                    updateSelectionState()
                    // The layout position indexes the adapter's fixed list directly, because the
                    // adapter shows that list in order.
                    listener?.onOrientationSelected(adapter.orientations[position])
                }
            }
            return snapView
        }
    }
    /**
     * Null until the first snap selects an item.
     */
    private var selectedPosition: Int? = null
    /**
     * Written by setOrientation and consumed by the next findSnapView call.
     */
    private var pendingPosition: Int? = null

    /**
     * Gets each newly selected orientation; while null, selections are tracked but not reported.
     */
    var listener: OrientationListener? = null

    init {
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        // FrameLayout's default params are FrameLayout.LayoutParams, which carry the gravity set
        // below.
        val layoutParams: LayoutParams = generateDefaultLayoutParams()
        layoutParams.width = LayoutParams.MATCH_PARENT
        layoutParams.height = LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        recyclerView.setLayoutParams(layoutParams)
        // Half-width padding lets the first and last items scroll to the center
        if (recyclerView.isLaidOut() && !recyclerView.isLayoutRequested()) {
            // Example: a measured width of 1080 px gives 540 px of padding on each side, so the
            // center of the first or last item can reach the view's center.
            val halfScreenWidth: Int = recyclerView.getMeasuredWidth() / 2
            recyclerView.setPadding(halfScreenWidth, 0, halfScreenWidth, 0)
            // With clipping off, items still draw while they scroll through the padding area.
            recyclerView.setClipChildren(false)
            recyclerView.setClipToPadding(false)
        } else {
            // Before the first layout the measured width is 0, so the padding waits for the first
            // layout; the listener removes itself so the padding is set only once.
            recyclerView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    val halfScreenWidth: Int = v.getMeasuredWidth() / 2
                    recyclerView.setPadding(halfScreenWidth, 0, halfScreenWidth, 0)
                    recyclerView.setClipChildren(false)
                    recyclerView.setClipToPadding(false)
                }
            })
        }
        if (recyclerView.isAttachedToWindow()) {
            // The observer centers the tapped item with a smooth scroll; an item with no laid-out
            // view is ignored.
            adapter.selectedIndexData.observeForever { position ->
                layoutManager.findViewByPosition(position)?.let {
                    centerChildView(it, true)
                }
            }
        } else {
            // Registration waits for the first attach; the listener removes itself, so the
            // observer is added only once.
            recyclerView.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    recyclerView.removeOnAttachStateChangeListener(this)
                    adapter.selectedIndexData.observeForever { position ->
                        layoutManager.findViewByPosition(position)?.let {
                            centerChildView(it, true)
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
        addView(recyclerView)
    }

    /**
     * Scrolls by the distance from the child's center to the list's center. Example: child.x 700,
     * width 200, list width 1080 give 700 + 100 - 540 = 260 px, which moves the content left until
     * the child is centered.
     */
    private fun centerChildView(child: View, smooth: Boolean) {
        val delta: Int = (child.x + child.width / 2 - recyclerView.width / 2).toInt()
        if (smooth) {
            recyclerView.smoothScrollBy(delta, 0)
        } else {
            recyclerView.scrollBy(delta, 0)
        }
    }

    /**
     * Only positions for which layoutManager.findViewByPosition returns a view are updated. Items without a view
     * keep their old state until they are bound or this runs again.
     */
    private fun updateSelectionState() {
        val selectedPosition: Int? = selectedPosition
        val last: Int = layoutManager.itemCount
        for (index in 0..last) {
            val view: View? = layoutManager.findViewByPosition(index)
            if (view != null) {
                // Visible items other than the selected one are deselected, and all visible items
                // are deselected when nothing is selected.
                view.setSelected(selectedPosition != null && index == selectedPosition)
            }
        }
    }

    /**
     * Orientations that are not in the adapter are ignored. Before this view is laid out, the same
     * centering and snap steps wait for its next layout.
     */
    fun setOrientation(orientation: Orientation) {
        // indexOfOrientation returns -1 for no match, and that becomes null here.
        val index: Int? = adapter.indexOfOrientation(orientation).takeIf { it >= 0 }
        if (index != null) {
            if (isLaidOut() && !isLayoutRequested()) {
                (layoutManager.findViewByPosition(index))?.let {
                    centerChildView(it, false)
                }
                // Set before snapHelper.attachToRecyclerView, so that whenever findSnapView next runs it targets this index
                // instead of its default snap view.
                pendingPosition = index
                // RecyclerView's SnapHelper.attachToRecyclerView returns early for the same
                // RecyclerView, so detaching first forces it to run its setup again and snap to
                // the existing view, which calls findSnapView.
                snapHelper.attachToRecyclerView(null)
                snapHelper.attachToRecyclerView(recyclerView)
            } else {
                // The listener is on this view, not on recyclerView, and removes itself after its
                // first call.
                addOnLayoutChangeListener(object : OnLayoutChangeListener {

                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        (layoutManager.findViewByPosition(index))?.let {
                            centerChildView(it, false)
                        }
                        pendingPosition = index
                        snapHelper.attachToRecyclerView(null)
                        snapHelper.attachToRecyclerView(recyclerView)
                    }
                })
            }
        }
    }

    interface OrientationListener {
        fun onOrientationSelected(orientation: Orientation)
    }

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = OrientationItemBinding.bind(view)
    }

    /**
     * Positions equal indices into orientations, which the snap helper and indexOfOrientation rely
     * on.
     */
    private class OrientationAdapter : RecyclerView.Adapter<ViewHolder>() {
        val orientations = listOf(Orientation.Portrait, Orientation.Landscape)

        /**
         * Holds the index of the last tapped item.
         */
        private val selectedIndex = MutableLiveValue<Int>()

        val selectedIndexData: MutableLiveValue<Int>
            get() {
                return selectedIndex
            }

        private fun onItemClick(position: Int, view: View) {
            selectedIndex.postValue(position)
        }

        override fun getItemCount(): Int {
            return orientations.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val orientation: Orientation = orientations[position]
            val resources = holder.binding.title.getResources()
            holder.binding.title.setText(resources.getString(orientation.titleRes()))
            // Preview sizes are converted from dp to pixels on every bind, so a recycled holder
            // takes the size of its current orientation.
            holder.binding.preview.getLayoutParams().width = DisplayUtils.dpToPx(orientation.previewWidth())
            holder.binding.preview.getLayoutParams().height = DisplayUtils.dpToPx(orientation.previewHeight())
            // The click listener captures the bound position; because the list is fixed, that
            // position stays valid.
            holder.binding.root.setOnClickListener(View.OnClickListener { view -> onItemClick(position, view) })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_orientation_picker_item, parent, false)
            return ViewHolder(view)
        }

        // Matches by orientation type; -1 when the type is not offered
        fun indexOfOrientation(orientation: Orientation): Int {
            var result = -1
            for ((index, value) in orientations.withIndex()) {
                // Compares runtime classes, not equality, so any instance of the same Orientation
                // subtype matches.
                if (value.javaClass == orientation.javaClass) {
                    result = index
                    // The first match wins.
                    break
                }
            }
            return result
        }
    }
}
