/*
 * Holds one section-header row of a sectioned asset list and shows the header label of the section
 * it is bound to in its single text view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.model.AssetWrapper;

public class AssetSectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public AssetSectionHeaderViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView)itemView.findViewById(R.id.asset_list_section_header);
    }

    /**
     * Only the section's header is read here; a section whose header is null makes this throw
     * NullPointerException.
     */
    public void bind(SectionedRecyclerAdapter.Section<AssetWrapper, AssetGroup> section) {
        this.titleView.setText(String.valueOf(section.getHeader().getLabel()));
    }
}
