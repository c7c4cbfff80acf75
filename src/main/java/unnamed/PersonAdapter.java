/*
 * RecyclerView adapter that shows a list of Person avatars, optionally with names, in cells of a
 * fixed dp width. The whole list is replaced through updatePeople, which diffs by person id and
 * dispatches the changes; single changes arrive from the person store through the listener
 * registered in the constructor, which calls updatePerson. Both paths read and write the shared
 * people field, which stays null until the first updatePeople, and getItemCount treats null as
 * empty.
 */
package unnamed;

import com.rendania.client.R;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.data.ClientData;
import com.rendania.client.data.PersonListener;
import com.rendania.client.model.Person;
import com.rendania.client.views.PersonView;

import java.util.List;
import java.util.Objects;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonViewHolder> {

    /**
     * Inner class instance, so store callbacks reach this adapter's updatePerson.
     */
    public final PersonChangeListener listener = new PersonChangeListener();
    public final int widthDp;
    public final boolean showName;
    public final boolean useCompactLayout;
    public List<Person> people;

    public interface ClickListener {
    }

    public PersonAdapter() {
        // Defaults: 44 dp wide cells, names hidden, full-size item layout.
        this(/* default width */ 44, false, false);
    }

    public PersonAdapter(int widthDp, boolean showName, boolean useCompactLayout) {
        this.widthDp = widthDp;
        this.showName = showName;
        this.useCompactLayout = useCompactLayout;
        ClientData.getInstance().getPersonStore().addListener(listener);
    }

    @Override
    public PersonAdapter.PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts the dp width to pixels for this display; at density 2.0, 44 dp gives 88 px, and
        // the cast truncates any fraction.
        int widthPx =
                (int)
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                widthDp,
                                parent.getResources().getDisplayMetrics());

        // Wrapping cell whose layout params fix the width in pixels while the inflated layout
        // stays as designed.
        FrameLayout cell = new FrameLayout(parent.getContext());
        int layout =
                useCompactLayout
                        ? R.layout.activity_avatar_recycler_small
                        : R.layout.activity_avatar_recycler_item;

        LayoutInflater.from(cell.getContext()).inflate(layout, cell, true);
        cell.setLayoutParams(
                new ViewGroup.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PersonAdapter.PersonViewHolder(cell, showName);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        // people is non-null here because getItemCount reports 0 while it is null.
        holder.bind(people.get(position));
    }

    public void updatePeople(List<Person> newPeopleList) {
        // The callback compares the current people list (old) against newPeopleList (new); either
        // may be null and counts as size 0.
        DiffUtil.Callback callback =
                new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return people == null ? 0 : people.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return newPeopleList == null ? 0 : newPeopleList.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        Person oldItem = people.get(oldItemPosition);
                        Person newItem = newPeopleList.get(newItemPosition);
                        // Items are the same when their ids are equal; Objects.equals also treats
                        // two null ids as equal.
                        return Objects.equals(oldItem.getId(), newItem.getId());
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        // Always reporting a content change makes every matched item rebind with
                        // fresh data.
                        return false;
                    }

                    @Override
                    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                        // A non-null payload lets the default item animator rebind the existing
                        // holder in place instead of animating a replacement.
                        return new Object();
                    }
                };

        // Must run before people is reassigned, since the callback reads people as the old list;
        // swapping first would diff the new list against itself.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        // Set before dispatch so item counts and binds triggered by the notifications see the new
        // list.
        people = newPeopleList;
        result.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        // return the number of people in the list.
        return people == null ? 0 : people.size();
    }

    /**
     * Finds the first entry with the same id and replaces it in the stored list, which is the list
     * passed to updatePeople; does nothing when the list is null or no id matches.
     */
    public final void updatePerson(Person updatedPerson) {
        if (people == null) {
            return;
        }

        // Find the index of the person that has the matching ID.
        int index = -1;
        for (int i = 0; i < people.size(); i++) {
            if (people.get(i).getId().equals(updatedPerson.getId())) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            people.set(index, updatedPerson);
            // Same non-null payload as in the diff, so the existing holder is rebound in place.
            notifyItemChanged(index, new Object());
        }
    }

    public class PersonChangeListener extends PersonListener {
        @Override
        public void onPersonChanged(Person updatedPerson) {
            updatePerson(updatedPerson);
        }
    }

    /**
     * Holds the avatar and name views of one cell; whether the name shows is fixed once, when the
     * holder is created.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        public final PersonView avatar;
        public final TextView nameView;
        public Person person;

        public PersonViewHolder(View itemView, boolean showName) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);

            if (showName) {
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(v -> onClick(v));
        }

        private void onClick(View v) {
        }

        /**
         * Keeps the bound person and pushes it to the avatar view and the name text.
         */
        public void bind(Person p) {
            person = p;
            avatar.setPerson(p);
            nameView.setText(p.getName());
        }
    }
}
