/*
 * Shows a list of persons that the user can edit, ending in an add row, and reports the final
 * choice through the inherited listener. The arguments carry the initial person ids and an
 * optional title. onCreateView loads the published persons for those ids into the adapter, wires
 * the confirm button, and registers an adapter observer and a person-store listener. onDestroyView
 * removes both of these. Tapping a person row asks for confirmation before removing that person,
 * and tapping the add row asks the listener to add someone.
 */
package unnamed;

import com.rendania.client.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.data.ClientData;
import com.rendania.client.data.PersonListener;
import com.rendania.client.model.Person;
import com.rendania.client.ui.smart_add.SmartAddManageActivity;
import com.rendania.client.views.PersonView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PersonPickerFragment extends BaseFragment {

    /**
     * One adapter instance per fragment. It is kept across view re-creation, and it is what
     * getPersonIds and the confirm button read.
     */
    public final PersonAdapter adapter = new PersonAdapter();
    /**
     * Set in onCreateView and unregistered in onDestroyView. It keeps the confirm button's enabled
     * state in step with the list.
     */
    public RecyclerView.AdapterDataObserver dataObserver;
    public final PersonsDataListener clientDataListener = new PersonsDataListener();

    /**
     * The ids go in through SmartAddManageActivity.createArguments and are read back with
     * readPersonIds in onCreateView. The title is stored under its own key in the same bundle.
     */
    public static PersonPickerFragment newInstance(List<UUID> personIds, String title) {
        PersonPickerFragment fragment = new PersonPickerFragment();
        Bundle args = SmartAddManageActivity.createArguments(personIds);
        args.putString("EXTRA_STRING_TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    public void addPerson(Person person) {
        this.adapter.addOrUpdate(person);
    }

    /**
     * Returns an empty list before the adapter has a list. Otherwise it returns the ids in display
     * order.
     */
    public List<UUID> getPersonIds() {
        if (this.adapter.persons == null) {
            return new ArrayList<>();
        }
        List<UUID> personIds = new ArrayList<>();
        Iterator<Person> it = this.adapter.persons.iterator();
        while (it.hasNext()) {
            personIds.add(it.next().getId());
        }
        return personIds;
    }

    /**
     * Hands the adapter's own list object to the listener, not a copy. Nothing happens when no
     * listener is set.
     */
    private void onAddClicked(View v) {
        if (this.listener != null) {
            this.listener.onPersonsConfirmed(this.adapter.persons);
        }
    }

    public final void onDeleteConfirmed(Person person, DialogInterface dialog, int which) {
        this.adapter.removePerson(person);
    }

    /**
     * getContext is null when the fragment is detached, and no dialog is shown then. The negative
     * button has no handler, so it only dismisses the dialog.
     */
    public void showDeleteDialog(Person person) {
        if (getContext() != null) {
            new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog).setTitle(getString(R.string.person_picker_delete_dialog_title, person.getName())).setPositiveButton(R.string.person_picker_delete_dialog_delete, (dialog, which) -> onDeleteConfirmed(person, dialog, which)).setNegativeButton(R.string.person_picker_delete_dialog_cancel, null).show();
        }
    }

    public class AddButtonHolder extends RecyclerView.ViewHolder {
        public AddButtonHolder(View buttonView) {
            super(buttonView);
            // The add row's click goes straight to the listener's onAddPersonClicked and does not
            // change the list itself.
            buttonView.setOnClickListener(view -> onClick(view));
        }

        private void onClick(View view) {
            if (PersonPickerFragment.this.listener != null) {
                PersonPickerFragment.this.listener.onAddPersonClicked();
            }
        }
    }

    public class PersonHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final PersonView personView;
        /**
         * Null until bind runs, and onItemClick ignores clicks while it is null.
         */
        public Person person;

        public PersonHolder(View itemView) {
            super(itemView);
            this.personView = (PersonView) itemView.findViewById(R.id.person_image);
            this.nameView = (TextView) itemView.findViewById(R.id.person_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    onItemClick(view);
                }
            });
        }

        private void onItemClick(View v) {
            if (this.person != null) {
                PersonPickerFragment.this.showDeleteDialog(this.person);
            }
        }

        public void bind(Person person2) {
            this.person = person2;
            this.personView.setPerson(person2);
            this.nameView.setText(person2.getName());
        }
    }

    public class PersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Records whether the person store has any people at all, not whether this list does. It
         * only decides which placeholder row to show when the list is empty.
         */
        public boolean hasPersons;
        /**
         * Null until setPersons or addOrUpdate runs. getItemCount and getItemViewType treat null
         * the same as an empty list.
         */
        public List<Person> persons;

        public PersonAdapter() {
        }

        /**
         * Matches by id, not by object identity. With ids [A, B], adding a new B replaces index 1
         * and notifies a change there, while adding C appends it at index 2 and notifies an
         * insert.
         */
        public void addOrUpdate(Person person) {
            if (this.persons == null) {
                this.persons = new ArrayList<>();
            }
            boolean notFound = false;
            int i = 0;
            int index = -1;
            while (true) {
                if (i >= this.persons.size()) {
                    break;
                } else if (this.persons.get(i).getId().equals(person.getId())) {
                    index = i;
                    break;
                } else {
                    i++;
                }
            }
            if (index == -1) {
                notFound = true;
            }
            if (notFound) {
                this.persons.add(person);
                notifyItemInserted((this.persons.size() - 1));
                return;
            }
            this.persons.set(index, person);
            // The non-null payload marks this as a partial update. Because only the two-argument
            // onBindViewHolder is overridden, the row is still fully rebound.
            notifyItemChanged(index, new Object());
        }

        /**
         * Keeps the given list object and sends no change notification. It also reads the store's
         * people count to choose the empty-list placeholder.
         */
        public void setPersons(List<Person> persons2) {
            this.persons = persons2;
            this.hasPersons = ClientData.getInstance().getPersonStore().getPeopleList().size() > 0;
        }

        /**
         * Removes the first entry with a matching id. If no entry matches, nothing changes and no
         * notification is sent.
         */
        public void removePerson(Person person) {
            int index = -1;
            int i = 0;
            while (true) {
                if (i >= this.persons.size()) {
                    break;
                } else if (this.persons.get(i).getId().equals(person.getId())) {
                    index = i;
                    break;
                } else {
                    i++;
                }
            }
            if (index != -1) {
                this.persons.remove(index);
                notifyItemRemoved(index);
            }
        }

        @Override
        public int getItemCount() {
            // There is always one row beyond the persons. With 3 persons there are 4 rows:
            // positions 0 to 2 are person rows and position 3 is the add row.
            if (this.persons == null) {
                return 1;
            }
            return this.persons.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (this.persons == null || this.persons.isEmpty()) {
                // With no persons there is a single row. It is the add row (33) if the store has
                // people, otherwise an empty-state message (34).
                return this.hasPersons ? 33 : 34;
            }
            if (position == this.persons.size()) {
                return 33;
            }
            return 32;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Type 32 inflates a person row and 34 builds the message view in code. Any other
            // type, meaning 33, inflates the add row.
            if (viewType == 32) {
                return new PersonHolder(layoutInflater.inflate(R.layout.picker_person_row, parent, false));
            }
            if (viewType == 34) {
                TextView textView = new TextView(parent.getContext());
                textView.setText(R.string.person_picker_row_empty);
                textView.setTextColor(ThemeColors.getColor(parent.getContext(), R.color.text_light_shade));
                // Unit 1 is density-independent pixels, so the padding is 8 dp vertically and 16
                // dp horizontally. Gravity 16 centers the text vertically.
                int pixelsPadding = (int) TypedValue.applyDimension(1, 8.0f, PersonPickerFragment.this.getResources().getDisplayMetrics());
                textView.setPadding(pixelsPadding * 2, pixelsPadding, pixelsPadding * 2, pixelsPadding);
                textView.setGravity(16);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // plain text view.
                return new RecyclerView.ViewHolder(textView) {
                };
            }
            return new AddButtonHolder(layoutInflater.inflate(R.layout.picker_person_row_add, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Person rows come first, so the position is also the index into persons. The add and
            // message rows have nothing to bind.
            if (holder instanceof PersonHolder) {
                ((PersonHolder) holder).bind(this.persons.get(position));
            }
        }

        /**
         * Rebuilds the list only when the store switches between having no people and having some,
         * because that switch changes which placeholder an empty list shows.
         */
        public void refreshEmptyState() {
            boolean previousHasPersons = this.hasPersons;
            this.hasPersons = ClientData.getInstance().getPersonStore().getPeopleList().size() > 0;
            if (this.hasPersons != previousHasPersons) {
                notifyDataSetChanged();
            }
        }
    }

    public class PersonsDataListener extends PersonListener {
        public PersonsDataListener() {
        }

        @Override
        public void onPersonsChanged() {
            PersonPickerFragment.this.adapter.refreshEmptyState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.picker_person, container, false);
        // Assumes the arguments were set, as newInstance does. Without them getArguments returns
        // null and this line throws.
        String title = getArguments().getString("EXTRA_STRING_TITLE");
        if (title != null) {
            ((TextView) layout.findViewById(R.id.person_picker_title)).setText(title);
        }
        List<UUID> personIds = SmartAddManageActivity.readPersonIds(getArguments());
        List<Person> initialPersons = new ArrayList<>();
        for (UUID id : personIds) {
            Person person = ClientData.getInstance().getPersonStore().getPerson(id);
            // Only persons for which isPublished returns true are shown. The other ids are dropped
            // from the initial list.
            if (person.isPublished()) {
                initialPersons.add(person);
            }
        }
        RecyclerView personsList = (RecyclerView) layout.findViewById(R.id.person_picker_list);
        personsList.setLayoutManager(new LinearLayoutManager(layout.getContext()));
        personsList.setAdapter(this.adapter);
        this.adapter.setPersons(initialPersons);
        final View addButton = layout.findViewById(R.id.person_picker_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onAddClicked(view);
            }
        });
        // A count above 1 means at least one person row exists. An empty list has 1 row and leaves
        // confirm disabled.
        addButton.setEnabled(this.adapter.getItemCount() > 1);
        // Insert, remove and full-change events can change the row count, so each one recomputes
        // the button state.
        this.dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                addButton.setEnabled(PersonPickerFragment.this.adapter.getItemCount() > 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                addButton.setEnabled(PersonPickerFragment.this.adapter.getItemCount() > 1);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                addButton.setEnabled(PersonPickerFragment.this.adapter.getItemCount() > 1);
            }
        };
        this.adapter.registerAdapterDataObserver(this.dataObserver);
        // Store changes reach the adapter through refreshEmptyState until onDestroyView removes
        // this listener.
        ClientData.getInstance().getPersonStore().addListener(this.clientDataListener);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards the case where the view was torn down before onCreateView assigned the observer.
        if (this.dataObserver != null) {
            this.adapter.unregisterAdapterDataObserver(this.dataObserver);
        }
        ClientData.getInstance().getPersonStore().removeListener(this.clientDataListener);
    }
}
