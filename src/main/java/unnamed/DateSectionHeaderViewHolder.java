/*
 * Shows a section's date as a formatted day above that section's photos in the grid.
 */
package unnamed;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.model.AssetWrapper;

/** The date header of a grid section: the day its photos were taken. */
public class DateSectionHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView text;

    public DateSectionHeaderViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.date_divider_text);
    }

    public void bind(SectionedRecyclerAdapter.Section<AssetWrapper, DateSectionKey> section) {
        // Formats the section key's own millisecond timestamp in local time. FORMAT_SHOW_YEAR
        // keeps the year even for dates in the current year, which DateUtils would otherwise drop.
        text.setText(DateUtils.formatDateTime(itemView.getContext(), section.header.dateTaken,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
    }
}
