/*
 * Builds a list row entirely in code: a title, a comma-separated line of suggested names, and a
 * manage and a dismiss button. Each bind refills the list of person ids behind the row. The two
 * buttons report back through the listener: dismiss carries nothing, and manage carries those ids.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.model.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A list row suggesting people (from face grouping) who may have photos to add, with a button to
 * manage them and one to dismiss the suggestion.
 */
public class ContributorSuggestionsViewHolder extends RecyclerView.ViewHolder {

    public interface Listener {
        void onDismiss();

        void onManage(List<UUID> visibleContributorIds);
    }

    private final TextView namesText;
    private final Listener listener;
    private final List<UUID> personIds = new ArrayList<>();

    /**
     * Private; rows are built only through create, which makes the views this holder needs.
     */
    private ContributorSuggestionsViewHolder(LinearLayout itemView, TextView namesText, Listener listener) {
        super(itemView);
        this.namesText = namesText;
        this.listener = listener;
    }

    public static ContributorSuggestionsViewHolder create(ViewGroup parent, Listener listener) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setText(R.string.contributor_suggestions_title);
        row.addView(title);
        TextView names = new TextView(parent.getContext());
        row.addView(names);
        // The holder is made before the two buttons so their click handlers can be bound to it.
        ContributorSuggestionsViewHolder holder = new ContributorSuggestionsViewHolder(row, names, listener);
        TextView manage = new TextView(parent.getContext());
        manage.setText(R.string.contributor_suggestions_manage);
        manage.setOnClickListener(holder::onManageClicked);
        row.addView(manage);
        TextView dismiss = new TextView(parent.getContext());
        dismiss.setText(R.string.contributor_suggestions_dismiss);
        dismiss.setOnClickListener(holder::onDismissClicked);
        row.addView(dismiss);
        return holder;
    }

    /**
     * Shows the suggested people's names; a null map shows none.
     */
    public void bind(Map<Person, List<String>> contributors) {
        // Cleared on each bind because a recycled holder would otherwise keep ids from the row it
        // showed before.
        personIds.clear();
        List<String> names = new ArrayList<>();
        if (contributors != null) {
            // Names appear in the map's iteration order. A person without a name still adds an id,
            // so manage can report more ids than names shown. For example, two people with one
            // named shows one name but sends two ids.
            for (Person person : contributors.keySet()) {
                personIds.add(person.getId());
                if (person.getName() != null) {
                    names.add(person.getName());
                }
            }
        }
        // An empty or null map joins to an empty string.
        namesText.setText(String.join(", ", names));
    }

    private void onManageClicked(View v) {
        // Hands over a copy, so a later bind that clears personIds does not change the list the
        // listener received.
        listener.onManage(new ArrayList<>(personIds));
    }

    private void onDismissClicked(View v) {
        listener.onDismiss();
    }
}
