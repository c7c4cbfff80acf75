/*
 * Flattens numbered sections into one RecyclerView list, where a section's rows follow all rows of
 * the sections before it in getSectionOrder. Row counts live in a map keyed by section id, and an
 * absent id counts as zero. getItemViewType walks the order to find the section a position falls
 * in. onBindViewHolder then subtracts that section's start, so subclasses bind with an index local
 * to the section.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list made of numbered sections shown in the order getSectionOrder gives. Each section holds a
 * number of rows; a row's view type is its section id and it is bound with its index inside the
 * section.
 */
public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Counts can be stored for ids that are not in getSectionOrder, but only ids in the order add
     * rows to the list.
     */
    private final Map<Integer, Integer> sectionCounts = new HashMap<>();

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    public abstract List<Integer> getSectionOrder();

    public VH onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void onBindHeaderViewHolder(VH holder) {
    }

    public VH onCreateFooterViewHolder(ViewGroup parent, int sectionId) {
        return null;
    }

    public final void setSectionCount(int section, int count, boolean notify) {
        sectionCounts.put(section, count);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setSectionCount, this never notifies, so RecyclerView sees the new count only after
     * something notifies the adapter.
     */
    public final void updateSectionCount(int section, int count) {
        sectionCounts.put(section, count);
    }

    public final int getSectionCount(int section) {
        Integer count = sectionCounts.get(section);
        return count == null ? 0 : count;
    }

    public final void notifySectionItemChanged(int section, int index) {
        notifyItemChanged(sectionStart(section) + index);
    }

    /**
     * Sums the counts of the sections ahead of the target. For an id that is not in the order, the
     * loop ends and returns the total row count.
     */
    private int sectionStart(int section) {
        int start = 0;
        for (int id : getSectionOrder()) {
            if (id == section) {
                return start;
            }
            start += getSectionCount(id);
        }
        return start;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (int id : getSectionOrder()) {
            total += getSectionCount(id);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with order [3, 7] and counts 2 and 4, position 4 fails 4 < 2, then passes 4 <
        // 6, so its type is 7.
        int start = 0;
        for (int id : getSectionOrder()) {
            int count = getSectionCount(id);
            if (position < start + count) {
                return id;
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("No section holds position " + position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int section = getItemViewType(position);
        // Continuing the example, section 7 starts at 2, so position 4 is bound as index 2 within
        // the section.
        onBindItemViewHolder(holder, position - sectionStart(section));
    }
}
