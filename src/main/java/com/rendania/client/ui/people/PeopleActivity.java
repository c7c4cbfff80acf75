/*
 * Shows a list of people in a RecyclerView and lets the user open one person's asset grid or one
 * of several debug screens. Two sources feed the same adapter: the person store pushes updates
 * through PeopleDataListener while the activity is started, and onResume fetches the list from the
 * API. The API reply replaces the list only if the activity is still started when it arrives.
 * Tapping a row goes through openPersonDetail to showPersonFragment, which cancels the calls held
 * in pendingTasks before swapping in the grid fragment. The options menu opens a face list
 * fragment, shows a face detection summary dialog, or clears the saved auto-add postponement.
 */
package com.rendania.client.ui.people;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.PersonListener;
import com.rendania.client.imagesync.ClassificationServiceHelper;
import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.Person;
import com.rendania.client.model.Store;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.PersonView;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import unnamed.AssetGridFragment;
import unnamed.AssetQuery;
import unnamed.FaceListFragment;
import unnamed.AppPrefs;
import unnamed.Timings;

public class PeopleActivity extends AuraActivity {


    /**
     * One adapter instance is shared by the RecyclerView, the store listener and the API callback,
     * so whichever of them calls setPeople last decides what is shown.
     */
    public final PeopleAdapter peopleAdapter = new PeopleAdapter();
    /**
     * Each call here is cancelled when a person is opened, and the list is then cleared so the
     * next open does not cancel the same calls again.
     */
    public final List<Call> pendingTasks = new ArrayList<>();


    /**
     * Ties person store updates to the activity lifecycle: it subscribes on ON_START and
     * unsubscribes on ON_STOP, so no store callback reaches the adapter while the activity is
     * stopped.
     */
    public class PeopleDataListener extends PersonListener implements LifecycleObserver {

        public PeopleDataListener() {
            // An observer added after the activity has already started is brought up to the
            // current state by the lifecycle, so attach still runs for it.
            getLifecycle().addObserver(this);
        }

        @Override
        public void onPersonsChanged() {
            // Replaces the whole list with the store's current list rather than applying
            // individual changes.
            getPeopleAdapter(PeopleActivity.this).setPeople(ClientData.getInstance().getPersonStore().getPeopleList());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void attach() {
            ClientData.getInstance().getPersonStore().addListener(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void detach() {
            ClientData.getInstance().getPersonStore().removeListener(this);
        }

    }
    public static PeopleAdapter getPeopleAdapter(PeopleActivity activity) {
        return activity.peopleAdapter;
    }


    /**
     * Cancels each pending call, then slides the person's asset grid in over activityContent. The
     * back stack entry lets Back return to the list, playing the reverse slide.
     */
    private void showPersonFragment(Person person) {
        for (Call task : pendingTasks){
            task.cancel();
        }
        pendingTasks.clear();

        // The enter animation is slide_in_right and the pop-exit animation is slide_out_right; the
        // exit and pop-enter animations are none (0).
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right)
                .replace(R.id.activityContent, AssetGridFragment.newInstance(person.getId()))
                .addToBackStack(null).commit();

    }

    public class PeopleAdapter extends RecyclerView.Adapter<PersonViewHolder> {

        /**
         * Stays null until the first setPeople call; getItemCount reports 0 in that case, so
         * onBindViewHolder is never asked for a position.
         */
        public List<Person> people;

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PersonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.person_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PersonViewHolder holder, int position) {
            holder.bind(people.get(position));
        }

        public void setPeople(List<Person> people) {
            this.people = people;
            // Redraws every row, because the new list comes with no information about which
            // positions changed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return people == null ? 0 : people.size() ;
        }
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        public PersonView personView;
        public TextView nameText;


        /**
         * Holds the last bound person and stays null until bind runs; the click handler ignores
         * taps until then.
         */
        public Person person;

        public PersonViewHolder(View itemView) {
            super(itemView);
            personView = itemView.findViewById(R.id.personView);
            nameText = itemView.findViewById(R.id.personNameText);

            // The listener reads the person field at click time, so a recycled holder opens
            // whichever person it was last bound to.
            itemView.findViewById(R.id.personLayout).setOnClickListener(this::onItemClicked);

        }

        private void onItemClicked(View view) {
            if (person == null) {
                return;
            }
            openPersonDetail(PeopleActivity.this, person);
        }

        public void bind(Person person) {
            this.person = person;
            personView.setPerson(person);
            // The row label is the person's id as a string.
            nameText.setText(person.getId().toString());
        }

    }

    // Builds a debug summary of face detection progress and the recorded timings
    public final void showFaceDetectionInfo(){

        StringBuilder detailText = new StringBuilder();

        // Compares local assets whose face_detection_version equals "1.0.6" with all local assets,
        // producing text such as "Assets Processed: 250/1000".
        long assetsProcessed = AssetQuery.countLocalAssets(this, "face_detection_version = ? AND face_detection_version IS NOT NULL", new String[]{"1.0.6"}, false);
        long totalAssets = AssetQuery.countLocalAssets(this, null, null, false);
        detailText.append("Assets Processed: " + assetsProcessed + "/" + totalAssets);

        long facesDetected = FaceTableItem.queryCount(Store.getInstance(), null, null);
        // Each count filters scores_published_state by an enum ordinal, so these numbers depend on
        // the declaration order of ApiSyncState.
        long facesSynced = FaceTableItem.queryCount(Store.getInstance(), "scores_published_state = ?", new String[]{String.valueOf(FaceTableItem.ApiSyncState.YES.ordinal())});
        long facesError = FaceTableItem.queryCount(Store.getInstance(), "scores_published_state = ?", new String[]{String.valueOf(FaceTableItem.ApiSyncState.ERROR_RETRY.ordinal())});
        long errorRetryLong = FaceTableItem.queryCount(Store.getInstance(), "scores_published_state = ?", new String[]{String.valueOf(FaceTableItem.ApiSyncState.ERROR_RETRY_LONG.ordinal())});
        long waitingForData = FaceTableItem.queryCount(Store.getInstance(), "scores_published_state = ?", new String[]{String.valueOf(FaceTableItem.ApiSyncState.NO.ordinal())});

        detailText.append("\n");
        detailText.append("Faces detected: " + facesDetected + '\n');
        detailText.append(" synced: " + facesSynced + '\n');
        detailText.append(" error: " + facesError + '\n');
        detailText.append(" error long: " + errorRetryLong + '\n');
        detailText.append(" waiting: " + waitingForData);


        SharedPreferences prefs = AppPrefs.getPrefs(this);

        detailText.append('\n').append("---------------------------").append('\n');
        // A total of -1, which is the default, means no timing was saved and selects the "not yet
        // found" branch; the idle time defaults to 0.
        long newAssets1000TotalTime = prefs.getLong("NEW_ASSETS_T1000_1.0.6", -1);
        long newAssets1000IdleTime = prefs.getLong("NEW_ASSETS_T1000_1.0.6_idled_for", 0);

        if (newAssets1000TotalTime >= 0){
            detailText.append("1000 new assets").append("\n");
            // Milliseconds are converted to minutes with at most two decimals: 90000 / 1000 / 60 =
            // 1.5, printed as "1.5 minutes".
            detailText.append("\ntotal: " + new DecimalFormat("#.##").format(newAssets1000TotalTime / 1000.0 / 60.0) + " minutes");
            detailText.append("\nidle: " + new DecimalFormat("#.##").format(newAssets1000IdleTime / 1000.0 / 60.0) + " minutes");
            // Working time is total minus idle: for example, 600000 ms total and 120000 ms idle
            // give 480000 ms, printed as 8 minutes.
            long working1000Time = newAssets1000TotalTime - newAssets1000IdleTime;
            detailText.append("\nworking: " + new DecimalFormat("#.##").format(working1000Time / 1000.0 / 60.0) + " minutes");
        }else {
            detailText.append("new t1000 not yet found");
        }


        detailText.append('\n').append("---------------------------").append('\n');
        // Follows the same layout and -1 rule as the block above, using the redetect keys.
        long re1000TotalTime = prefs.getLong("RE_DETECT_T1000_1.0.6", -1);
        long re1000IdleTime = prefs.getLong("RE_DETECT_T1000_1.0.6_idled_for", 0);
        if (re1000TotalTime >= 0){
            detailText.append("1000 existing assets").append("\n");
            detailText.append("total: " + new DecimalFormat("#.##").format(re1000TotalTime / 1000.0 / 60.0) + " minutes");
            detailText.append("\nidle: " + new DecimalFormat("#.##").format(re1000IdleTime / 1000.0 / 60.0) + " minutes");
            long working1000Time = re1000TotalTime - re1000IdleTime;
            detailText.append("\nworking: " + new DecimalFormat("#.##").format(working1000Time / 1000.0 / 60.0) + " minutes");
        } else {
            detailText.append("redetect t1000 not yet found");
        }

        detailText.append('\n').append("---------------------------").append('\n');
        // Follows the same layout and -1 rule again, using the re-score keys.
        long rescoreReT1000TotalTime = prefs.getLong("RE_SCORE_T1000_mobile_feb2021", -1);
        long rescoreReT1000IdleTime = prefs.getLong("RE_SCORE_T1000_mobile_feb2021_idled_for", 0);
        if (rescoreReT1000TotalTime >= 0){
            detailText.append("1000 re-score").append("\n");
            detailText.append("total: " + new DecimalFormat("#.##").format(rescoreReT1000TotalTime / 1000.0 / 60.0) + " minutes");
            detailText.append("\nidle: " + new DecimalFormat("#.##").format(rescoreReT1000IdleTime / 1000.0 / 60.0) + " minutes");
            long working1000Time = rescoreReT1000TotalTime - rescoreReT1000IdleTime;
            detailText.append("\nworking: " + new DecimalFormat("#.##").format(working1000Time / 1000.0 / 60.0) + " minutes");
        } else {
            detailText.append("rescore t1000 not yet found");
        }

        detailText.append('\n').append("---------------------------").append('\n');
        // Lists every TimingStat constant in enum order, with its stored records indented under
        // it, or "not recorded" when it has none.
        for (Timings.TimingStat timingStat : Timings.TimingStat.values()){
            List<Timings.TimingRecord> timings = timingStat.getRecords(prefs);
            if (timings.isEmpty()) {
                detailText.append(timingStat).append(": ").append("not recorded").append('\n');
            } else {
                detailText.append(timingStat).append('\n');
                for (Timings.TimingRecord record : timings) {
                    detailText.append("  ").append(record.getName()).append(": ").append(record.getValue()).append('\n');
                }
            }
        }

        (new AlertDialog.Builder(this, R.style.Theme_Course_AlertDialogTheme)).setTitle("Face Detection Info").setMessage(detailText.toString())
            .setPositiveButton("cool", null)
            .show();

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Sets up the toolbar and the list, starts classification, and creates the store listener
        // last; the listener needs no field because it registers itself with the activity's
        // lifecycle.
        setContentView(R.layout.people_activity);
        setSupportActionBar(findViewById(R.id.toolbar));
        setHomeEnabledWithTitle(true, "People");

        new AuraActivity.ToolbarState();

        RecyclerView recyclerView = findViewById(R.id.peopleRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(peopleAdapter);

        ClassificationServiceHelper.startClassification(this);

        new PeopleDataListener();
    }

    @Override
    public boolean shouldShowBack() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.people_menu, menu);
        // The "not now" reset item is removed when no postponement time is saved, that is, when
        // the key reads as the -1 default.
        if (AppPrefs.getPrefs(this).getLong("PREFERENCE_LONG_AUTO_ADD_MAYBE_LATER_AT" , -1) == -1){
            menu.removeItem(R.id.menuItemAutoAddNotNow);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.faceTestMenu) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_top, 0, 0, R.anim.slide_out_top)
                    .replace(R.id.activityContent, new FaceListFragment())
                    .addToBackStack(null).commit();

            return true;
        } else if (item.getItemId() == R.id.faceDetectionInfo) {
            showFaceDetectionInfo();
            return true;
        } else if (item.getItemId() == R.id.menuItemAutoAddNotNow) {
            // With the key removed, the check in onCreateOptionsMenu reads -1, so the item is
            // dropped the next time the menu is built.
            AppPrefs.getPrefs(this).edit().remove("PREFERENCE_LONG_AUTO_ADD_MAYBE_LATER_AT").apply();
            Toast.makeText(this, "Close and re-open the app to see the auto-add prompt again :)", Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the store to refresh, while the API call below fetches the list on its own; both
        // paths end in setPeople on the same adapter.
        ClientData.getInstance().getPersonStore().refresh();
        ClientAPI.getInstance().getPeople(new ClientAPI.ApiCallback<Person>(this) {
            @Override
            public void handle(Frame frame, List<Person> persons) {
                // Replies that arrive after onStop are dropped, so a stopped activity neither
                // updates the list nor shows an error.
                if (PeopleActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    getPeopleAdapter(PeopleActivity.this).setPeople(persons);
                }
            }

            @Override
            public void onFailure(APIClient.APIException error) {
                if (PeopleActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    AppMessages.showActivityMessageWithOptions(AppMessages.getErrorMessage(PeopleActivity.this.getResources(),error)
                            ,PeopleActivity.this, AppMessages.longOptions())
                            .show();
                }
            }
        }, null);
    }

    /**
     * Static entry point the view holder's click handler uses to reach the private
     * showPersonFragment.
     */
    public static void openPersonDetail(PeopleActivity activity, Person person) {
        activity.showPersonFragment(person);
    }
}
