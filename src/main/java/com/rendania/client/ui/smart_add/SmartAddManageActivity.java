/*
 * Takes a frame ID and a list of contributor IDs from its start intent. It looks the frame up in
 * the shared ClientData frame manager and shows each contributor's name in a plain ListView.
 * createIntent builds that intent and turns each UUID into a string for the extras.
 */
package com.rendania.client.ui.smart_add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rendania.client.data.ClientData;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Manages which members' photos are added to a frame automatically: lists the frame's
 * contributors by name.
 */
public class SmartAddManageActivity extends AppCompatActivity {
    public static final String EXTRA_FRAME_ID = "frame_id";
    public static final String EXTRA_VISIBLE_CONTRIBUTOR_IDS = "visible_contributor_ids";

    /**
     * A null ID list becomes an empty list extra. frameId must not be null, because calling
     * toString on it would throw.
     */
    public static Intent createIntent(Activity activity, UUID frameId, List<UUID> visibleContributorIds) {
        ArrayList<String> ids = new ArrayList<>();
        if (visibleContributorIds != null) {
            for (UUID id : visibleContributorIds) {
                ids.add(id.toString());
            }
        }
        return new Intent(activity, SmartAddManageActivity.class)
                .putExtra(EXTRA_FRAME_ID, frameId.toString())
                .putStringArrayListExtra(EXTRA_VISIBLE_CONTRIBUTOR_IDS, ids);
    }

    public List<String> visibleContributorIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as strings; onCreate stores them but does not use them to build the list.
        visibleContributorIds = getIntent().getStringArrayListExtra(EXTRA_VISIBLE_CONTRIBUTOR_IDS);
        String frameId = getIntent().getStringExtra(EXTRA_FRAME_ID);
        // A missing frame ID gives no frame and an empty list, while a malformed ID makes
        // UUID.fromString throw.
        Frame frame = frameId == null ? null
                : ClientData.getInstance().getFrameManager().getFrame(UUID.fromString(frameId));

        List<String> names = new ArrayList<>();
        // The list stays empty when the frame is unknown or has no contributors.
        if (frame != null && frame.getContributors() != null) {
            for (User contributor : frame.getContributors()) {
                names.add(contributor.getName());
            }
        }
        ListView list = new ListView(this);
        // simple_list_item_1 shows one line of text per name, in the order of the contributors.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
