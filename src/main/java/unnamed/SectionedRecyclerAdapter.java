package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * A custom adapter that uses a {@link List} as the datasource and groups its items into sections,
 * each one shown below a header row.
 */
public abstract class SectionedRecyclerAdapter<Item, Header>
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Single permit, taken in updateItems on the calling thread and released only after the posted
     * commit has replaced the list, so a second flat update waits until the previous one has been
     * committed.
     */
    public final Semaphore updateLock = new Semaphore(1);
    public final String tag = getClass().getSimpleName(); // logging tag
    public final int spanCount;
    public boolean ignoreHeaders;
    /**
     * Rows shown above the sectioned data; absolute position = relative position + headerCount,
     * and rows below it are bound through onBindOtherViewHolder.
     */
    public int headerCount = 0;
    /**
     * Non-null only when ignoreHeaders was true at construction; flat-mode paths check both the
     * flag and this field.
     */
    public List<Item> items;
    /**
     * Relative position of each section's header row, ascending and index-aligned with sections;
     * getSectionForPosition binary-searches it, so it must stay sorted and in step with each
     * Section.start.
     */
    public List<Integer> sectionStarts;
    public List<Section<Item, Header>> sections;

    public SectionedRecyclerAdapter(GridLayoutManager gridLayoutManager,
                final int headerSpanSize,
                final boolean ignoreHeaders) {

        // save the number of grid units wide this layout is
        this.spanCount = gridLayoutManager.getSpanCount();

        this.sectionStarts = new ArrayList<>();
        this.sections = new ArrayList<>();

        this.ignoreHeaders = ignoreHeaders;
        this.items = null;

        if (ignoreHeaders) {
            this.items = new ArrayList<>();
        }
        // setup variable span counts for the headers and items
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getItemViewType(position) == 0) { // item type
                    // Item rows take spanCount / headerSpanSize grid units, e.g. spanCount 6 and
                    // headerSpanSize 3 give 2 units, three items per row; integer division, so a
                    // headerSpanSize of 0 throws ArithmeticException.
                    return spanCount / headerSpanSize;
                }
                return spanCount; // every other type spans the full width
            }
        });
    }

    /**
     * methods to override
     *
     */
    public abstract boolean areItemsTheSame(Item oldItem, Item newItem);

    public abstract boolean areContentsTheSame(Item oldItem, Item newItem);

    public Object getChangePayload(Item oldItem, Item newItem) {
        return new Object();
    }

    public abstract Header headerOf(Item item);

    public abstract boolean isSameSection(Item item, Header header);

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    public abstract void bindHeaderViewHolder(final RecyclerView.ViewHolder holder, final Section<Item, Header> section);

    // headers ignore payloads and are bound again completely
    public final void bindHeaderWithPayloads(final RecyclerView.ViewHolder holder, final Section<Item, Header> section,
                final Object payloads) {
        bindHeaderViewHolder(holder, section);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(final RecyclerView.ViewHolder holder, final Item item);

    public abstract void bindItemViewHolderWithPayloads(final RecyclerView.ViewHolder holder, final Item item,
                final Object payloads);

    public void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public RecyclerView.ViewHolder createOtherViewHolder(ViewGroup parent, int viewType) {
        // Make a default view holder since implementation of this override is optional
        AppLog.assertFail("onCreateOtherViewHolder this should be overridden for class "
                    + getClass().getSimpleName() + " and view type " + viewType);
        return new RecyclerView.ViewHolder(
                    new View(parent.getContext())
        ) {
        };
    }

    /**
     * Position is relative. In sectioned mode the section is found from position - 1, so inserting
     * right after a section's last item appends to that section rather than landing on the next
     * header. Returns false, with nothing notified, when no section owns position - 1 or the
     * section rejects the index.
     */
    public boolean insertItems(int position, List<Item> items) {

        if (ignoreHeaders && this.items != null) {

            this.items.addAll(position, items);
        } else {

            // find the section holding the item before the insert position
            Section<Item, Header> section = getSectionForPosition(position - 1);
            if (section == null) {
                return false;
            }

            if (!section.insertItems(position, items)) {
                AppLog.assertFail("addItemAtPosition IndexOutOfBoundsException " + "[listSize: "
                            + section.getItems().size() + "][abs-relativePosition-Pos: " + position
                            + "][sectionPos: " + section.getPosition() + "]");
                return false;
            }

            // shift the start of every section after this one
            for (int i = sections.indexOf(section) + 1; i < sections.size(); i++) {
                sections.get(i).shiftPosition(items.size());
                sectionStarts.set(i, sectionStarts.get(i) + items.size());
            }
        }
        // notify of change
        int absPosition = toAbsolutePosition(position);

        notifyItemRangeInserted(absPosition, items.size());

        return true;
    }

    @Override
    public final int getItemCount() {
        return headerCount + getRelativeItemCount();
    }

    @Override
    public int getItemViewType(int absolutePosition) {

        int position = absolutePosition - headerCount;

        if (position < 0) {
            AppLog.assertFail("whoever is overriding this class should handle the top view's view type");
            return 0;
        }

        if ((ignoreHeaders && items != null)) {

            return 0; // hard coding when we are ignoring headers
        }

        Section<Item, Header> section = getSectionForPosition(position);
        // A section's start is its header row; its items follow at start + 1 onward.
        if (section != null && section.getPosition() == position) {
            // -10 marks headers and 0 marks items; any other type returned by a subclass for the
            // top rows goes to createOtherViewHolder.
            return -10; // header
        } else {
            return 0;
        }
    }

    // 作为getItemViewType的补充，需要定义其viewType的类型
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case -10:
                return createHeaderViewHolder(viewGroup);
            case 0:
                return createItemViewHolder(viewGroup, viewType);
            default:
                return createOtherViewHolder(viewGroup, viewType);
        }
    }

    // 两个onbind，一个是传递payload,一个是没有传递
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int absolutePosition) {
        // A null payload list selects the full bind path.
        onBindViewHolder(holder, absolutePosition, null);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int absolutePosition, List<Object> holderPositions) {
        // holderPositions is the payload list; when non-empty items take the payload bind, while
        // headers are always rebound fully.
        final int position = absolutePosition - headerCount;

        if (position < 0) {
            onBindOtherViewHolder(holder, absolutePosition);
            return;
        }
        if (ignoreHeaders && items != null) { // fast get items if we are ignoring the
            // headers
            if (holderPositions == null || holderPositions.isEmpty()) {
                bindItemViewHolder(holder, items.get(position));
            } else {
                bindItemViewHolderWithPayloads(holder, items.get(position), holderPositions);
            }
            return;
        }

        Section<Item, Header> section = getSectionForPosition(position);
        if (section == null) {
            AppLog.assertFail("Could not bind view holder - section is null [relativePosition: " + position + "]");
            return;
        }

        if (section.getPosition() == position) { // we need to bind a header
            if (holderPositions == null) {
                bindHeaderViewHolder(holder, section);
            } else {
                bindHeaderWithPayloads(holder, section, holderPositions);
            }
        } else { // find an item and bind it
            Item item = section.getItemAtPosition(position);
            if (holderPositions == null || holderPositions.isEmpty()) {
                bindItemViewHolder(holder, item);
            } else {
                bindItemViewHolderWithPayloads(holder, item, holderPositions);
            }
        }
    }

    /**
     * Rebuilds starts from section sizes, each section taking items + 1 rows, e.g. sizes 3 and 2
     * give starts 0 and 4.
     */
    public void updateSectionStarts() {
        List<Integer> newStarts = new ArrayList<>();

        int pos = 0;
        for (Section<Item, Header> section : sections) {
            newStarts.add(pos);
            section.start = pos; // update position
            pos += section.getItems().size() + 1;
        }
        sectionStarts.clear(); // prune existing
        sectionStarts.addAll(newStarts); // add the updated version
    }

    public int toAbsolutePosition(int relativePos) {
        return relativePos + headerCount;
    }

    public final Section<Item, Header> getSectionForPosition(int relativePosition) {
        // binarySearch returns -(insertionPoint) - 1 when the position is not a start. -1 means
        // insertion point 0: the list is empty or the position lies before the first header.
        int index = Collections.binarySearch(sectionStarts, relativePosition);
        if (index == -1) {
            return null;
        }
        // not a section start: step back to the section that starts before this position
        if (index < 0) {
            // Otherwise this is insertionPoint - 1, the last section starting before the position,
            // e.g. starts [0, 4] and position 6 give -3, then index 1. Positions past the end
            // still map to the last section.
            index = Math.abs(index) - 2;
        }
        return sections.get(index);
    }

    /**
     * Used to retrieve the item at the supplied relative position.
     *
     * @param relativePosition a position in the list that doesn't account for the top views
     * @return the item at the position or null if it could not be found
     */
    public Item getItemAtPosition(int relativePosition) {
        if ((ignoreHeaders && items != null)) { // fast get items if we are ignoring the headers
            if (relativePosition >= 0 && relativePosition < items.size()) {
                return items.get(relativePosition);
            } else {
                AppLog.warn(tag, "getItemAtPosition IndexOutOfBounds [relativePosition: "
                            + relativePosition + "][size: " + items.size() + "]");
                return null;
            }
        }

        Section<Item, Header> section = getSectionForPosition(relativePosition);
        // A position equal to the section start is a header, which has no item, so null is
        // returned.
        if (section != null && section.getPosition() != relativePosition) {
            return section.getItemAtPosition(relativePosition);
        }
        return null;
    }

    /**
     * Flat mode returns the live list; sectioned mode returns a new list of all items without
     * headers.
     */
    public List<Item> getAllItems() {
        if (items != null) {
            return items;
        } else {
            List<Item> allItems = new ArrayList<>();
            for (Section<Item, Header> section : sections) {
                allItems.addAll(section.getItems());
            }
            return allItems;
        }
    }

    /**
     * Used to obtain the position of a single element in this list
     *
     * @param element the element to retrieve the relative index for
     * @return the relative index or -1 if the element doesn't exist in this list
     */
    public int indexOfItem(Item element) {
        if (ignoreHeaders && items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Linear equals search; the first match wins.
                if (items.get(i).equals(element)) {
                    return i;
                }
            }
            return -1;
        }

        // Only the first section whose header equals headerOf(element) is searched. off starts at
        // the header row and is incremented before each compare, so index 1 in a section starting
        // at 4 returns 6.
        Header header = headerOf(element);
        List<Item> items = null;
        int off = 0;
        for (Section<Item, Header> section : sections) {
            if (section.getHeader().equals(header)) {
                items = section.getItems();
                off = section.getPosition();
                break;
            }
        }
        if (items == null) {
            return -1;
        }
        for (Item item : items) {
            off++;
            if (item.equals(element)) {
                return off;
            }
        }
        return -1;
    }

    public final int getRelativeItemCount() {

        if ((ignoreHeaders && items != null)) { // fast get items if we are ignoring the headers
            return items.size();
        }

        if (sections == null || sections.isEmpty()) {
            return 0;
        } else {
            final Section<Item, Header> lastSection = sections.get(sections.size() - 1);
            // Last header position + its items + its header row = total rows, e.g. start 4 with 2
            // items gives 7.
            return lastSection.getPosition() + lastSection.getItems().size() + 1;
        }
    }

    public boolean isIgnoringHeaders() {
        return ignoreHeaders;
    }

    /**
     * In flat mode this blocks on updateLock and computes the diff on the calling thread; throws
     * InterruptedException if interrupted while waiting. Data is committed only inside the
     * Runnable posted to MainThreadUtils.
     */
    public final void updateItems(List<Item> items, final Runnable onComplete,
                final AssetLoadState loadState)
                throws InterruptedException {

        if (ignoreHeaders && this.items != null) {
            updateLock.acquire();
            // Snapshot so the diff runs against a stable old list while this.items stays unchanged
            // until the commit.
            final List<Item> oldItems = new ArrayList<>(this.items);
            // Not copied: the caller's list is read by the diff and again by the posted commit.
            final List<Item> newItems = items;

            final DiffUtil.DiffResult result =
                        DiffUtil.calculateDiff(
                                    new DiffUtil.Callback() {

                                        @Override
                                        public int getOldListSize() {
                                            return oldItems.size();
                                        }

                                        @Override
                                        public int getNewListSize() {
                                            return newItems.size();
                                        }

                                        @Override
                                        public boolean areItemsTheSame(int oldPos, int newPos) {
                                            Item oldItem = oldItems.get(oldPos);
                                            Item newItem = newItems.get(newPos);
                                            return SectionedRecyclerAdapter.this.areItemsTheSame(oldItem, newItem);
                                        }

                                        @Override
                                        public boolean areContentsTheSame(int oldPos, int newPos) {
                                            Item oldItem = oldItems.get(oldPos);
                                            Item newItem = newItems.get(newPos);
                                            return SectionedRecyclerAdapter.this.areContentsTheSame(oldItem, newItem);
                                        }

                                        @Override
                                        public Object getChangePayload(int oldItemPos, int newItemPos) {
                                            Item oldItem = oldItems.get(oldItemPos);
                                            Item newItem = newItems.get(newItemPos);
                                            return SectionedRecyclerAdapter.this.getChangePayload(oldItem, newItem);
                                        }
                                    });
            // run on ui thread... notify of change
            // 这里是提交诸多改变的内容
            MainThreadUtils.post(
                        () -> {
                            // The list is swapped before dispatch so the adapter already reports
                            // the new size when the notifications arrive. The lock is released
                            // afterwards, so the next update snapshots the new list.
                            final List<Item> committed = new ArrayList<>(newItems);
                            this.items.clear();
                            this.items.addAll(committed);
                            updateLock.release();
                            // onComplete runs before the update notifications are dispatched.
                            onComplete.run();
                            result.dispatchUpdatesTo(
                                        new SectionListUpdateCallback(SectionedRecyclerAdapter.this)
                            );
                        });
        } else {
            // build the new sections in temporary lists
            final List<Integer> sectionStarts = new ArrayList<>();
            final List<Section<Item, Header>> sections = new ArrayList<>();

            // use this to track positioning as we iterate
            int position = 0;
            Section<Item, Header> lastSection = null;

            // iterate through all the items adding them to section "buckets"
            for (Iterator<Item> iterator = items.iterator(); iterator.hasNext(); ) {
                final Item item = iterator.next();

                // first section case || header does not equal the sections header
                if (lastSection == null || !isSameSection(item, lastSection.getHeader())) {
                    if (lastSection != null) { // update position for next
                        // Next start = previous start + its items + 1 header row, e.g. 3 items at
                        // 0 put the next header at 4.
                        position += lastSection.getItems().size() + 1;
                    }
                    // The header comes from the run's first item.
                    lastSection = new Section<>(position, headerOf(item), new ArrayList<>());
                    lastSection.getItems().add(item); // add the item to the section
                    sections.add(lastSection);

                    // add the start position to the list of all
                    // section positions
                    sectionStarts.add(position);

                } else { // sections are equal just add this item
                    lastSection.getItems().add(item);
                }

                // Checked after each item. Returning here posts nothing, so onComplete never runs;
                // an empty input still posts and clears all sections.
                if (loadState.isCancelled()) { // give up early
                    return;
                }
            }

            // commit changes
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // add all the items now to the real data structures
                    SectionedRecyclerAdapter.this.sectionStarts.clear();
                    SectionedRecyclerAdapter.this.sectionStarts.addAll(sectionStarts);
                    SectionedRecyclerAdapter.this.sections.clear();
                    SectionedRecyclerAdapter.this.sections.addAll(sections);

                    onComplete.run();

                    // show all the changes from the new dataset
                    SectionedRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    public String debugString() {
        if (ignoreHeaders) {
            return "[ignoreHeaders: true][itemListForIgnoredHeaders: " + (items != null ? items.size
                        () : "null") + "]";
        }
        return "[ignoreHeaders: true]" + "[sectionStarts: " + sectionStarts + "]" + "[sectionsList: " +
                    (sections != null ? sections.size() + "]" : "null");
    }


    public static class Section<Item, Header> {

        /**
         * Relative position of this section's header row; items occupy start + 1 through start +
         * items.size().
         */
        public int start;
        // created from the list items.get(startPosition) to items.get(startPosition +
        // <number of items)>) [offset by 1 for the header]
        public Header header;
        public List<Item> items;

        public Section(int startPosition, Header header, List<Item> items) {
            this.start = startPosition;
            this.header = header;
            this.items = items;
        }

        /**
         * Private, but reachable from the enclosing adapter, which shifts and reads it.
         */
        private int getPosition() {
            return start;
        }

        /**
         * Shifts the start position and returns the new value
         *
         * @param amount the amount to shift the position by
         * @return the new start position
         */
        private int shiftPosition(int amount) {
            this.start += amount;
            return this.start;
        }

        /**
         * Retrieves the header of this section
         */
        public Header getHeader() {
            return header;
        }

        /**
         * Returns the item at this position, relative to the lists items.
         *
         * @param position in the list, from starting position to start position + list size,
         *                 offset by 1 for the header.
         */
        public final Item getItemAtPosition(int position) {
            // e.g. start 4 and position 6 give item index 1; the header position or anything past
            // the last item returns null.
            int relativePosition = position - start - 1;
            if (relativePosition < 0 || relativePosition >= items.size()) {
                AppLog.assertFail("getItemAtAbsolutePosition IndexOutOfBoundsException " + "[listSize: " + items.size() + "][relativePos: "
                            + relativePosition + "][absPos: " + position + "][thisPos: " + start + "]");
                return null;
            }
            return items.get(relativePosition);
        }

        /**
         * @return a list of the items in this section
         */
        public List<Item> getItems() {
            return items;
        }

        @Override
        public String toString() {
            return "Section{" + "position=" + start + ", header=" + header + ", itemList=" + items.size() + "}";
        }

        public final boolean insertItems(int position, List<Item> items) {
            // An index equal to size is allowed and appends; start is left unchanged, so the
            // caller shifts the later sections.
            int relativePosition = (position - start - 1);
            if (relativePosition < 0 || relativePosition > this.items.size()) {
                return false;
            } else {
                this.items.addAll(relativePosition, items);
                return true;
            }
        }
    }
}
