package com.rendania.client.ui.people;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The people found in the user's photos, and one person's photos. */
@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Test
    public void aPersonsRowOpensThePhotosTheyAreIn() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        SignedInUser session = new SignedInUser(backend);
        ClientData.getInstance().initialize(app, session.user);
        Frame frame = session.addFrame("Kitchen");
        for (String photo : new String[] {"local-1", "local-2", "local-3"}) session.addPhoto(frame, photo);
        // The faces the phone's classifier found and published: one person in two of the photos.
        String person = session.send("POST", "/v5/detected_faces/batch_update.json",
                "{\"detected_faces\":[{\"id\":\"face-1\",\"asset_local_identifier\":\"local-1\"}]}")
                .getAsJsonArray("detected_faces").get(0).getAsJsonObject().get("person_id").getAsString();
        session.send("POST", "/v5/detected_faces/batch_update.json",
                "{\"detected_faces\":[{\"id\":\"face-2\",\"asset_local_identifier\":\"local-3\",\"person_id\":\"" + person + "\"}]}");

        PeopleActivity activity = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        RecyclerView people = activity.findViewById(R.id.peopleRecyclerView);
        SignedInUser.waitFor(() -> people.getChildCount() > 0);
        assertEquals(1, people.getChildCount());
        assertEquals(person, ((TextView) people.getChildAt(0).findViewById(R.id.personNameText)).getText().toString());

        people.getChildAt(0).findViewById(R.id.personLayout).performClick();
        SignedInUser.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.fragment_asset_grid_recycler_view);
            return grid != null && grid.getChildCount() > 0;
        });
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.fragment_asset_grid_recycler_view)).getChildCount());
    }
}
