/*
 * Exercises CommentsDetailActivity as reached from FrameActivity's home feed. Comments are created
 * on the shared backend, and the feed's comments row is found by its view type and clicked. The
 * comments activity is then built from the intent SignedInUser.nextStarted returns. Tests post
 * through the activity's input and post button and delete by calling the swipe callback's onSwiped
 * on a laid-out row. They wait for the adapter count to change before comparing both the adapter
 * and the backend's comment count. A newly posted comment appears at position 0.
 */
package com.rendania.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.ui.main_nav.FrameActivityTest;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * An activity's comments, opened from the home feed: the backend's comments are listed, one is added and one removed;
 * after a delete, home's comment row still names every commenter.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsDetailActivityTest {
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
    public void commentsAreListedAddedAndRemoved() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        String activityId = commentOnNewPhoto(ann, "Lovely");

        FrameActivity home = FrameActivityTest.home();
        // The feed's comments row, under the activity's photo.
        RecyclerView feed = FrameActivityTest.feedList(home);
        int row = commentRow(feed);
        // The row names who commented.
        assertEquals("You commented", ((TextView) feed.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.activity_names)).getText().toString());
        CommentsDetailActivity comments = openComments(home, feed, row);
        assertEquals(1, comments.adapter.getItemCount());
        assertEquals("Lovely", comments.adapter.getComment(0).getContent());

        comments.commentInput.setText("Second");
        comments.postButton.performClick();
        SignedInUser.waitFor(() -> comments.adapter.getItemCount() == 2);
        assertEquals("Second", comments.adapter.getComment(0).getContent());
        // The backend also counts two, so the post reached the server, and the input is emptied
        // after posting.
        assertEquals(2, commentCount(ann, activityId));
        assertEquals("", comments.commentInput.getText().toString());

        RecyclerView list = laidOut(comments);
        RecyclerView.ViewHolder mine = list.findViewHolderForAdapterPosition(0);
        // getMovementFlags packs idle directions in bits 0–7, swipe directions in bits 8–15 and
        // drag directions in bits 16–23. Shifting by 8 and masking with 0xff leaves the swipe
        // directions, which must be LEFT alone, 4, for the user's own comment.
        assertEquals(ItemTouchHelper.LEFT, comments.swipeCallback.getMovementFlags(list, mine) >> 8 & 0xff);
        // Swiping the top row removes "Second", so "Lovely" is what remains both in the adapter
        // and on the backend.
        comments.swipeCallback.onSwiped(mine, ItemTouchHelper.LEFT);
        SignedInUser.waitFor(() -> comments.adapter.getItemCount() == 1);
        assertEquals("Lovely", comments.adapter.getComment(0).getContent());
        assertEquals(1, commentCount(ann, activityId));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeKeepsEveryCommenterAfterADelete() throws Exception {
        SignedInUser kit = new SignedInUser(backend);
        // The second user takes the name the final check looks for in the home row.
        kit.send("POST", "/v5/account/update.json", "{\"name\":\"Kit\"}");
        SignedInUser ann = new SignedInUser(backend);
        Frame kitchen = ann.addFrame("Kitchen");
        String link = ann.send("POST", "/v5/frame_contributors/add.json",
                "{\"frame_id\":\"" + kitchen.getId() + "\",\"email\":\"" + kit.user.getEmail() + "\"}").get("branch_url").getAsString();
        // The second user joins the frame by confirming the invite token, the link's last path
        // segment.
        kit.send("POST", "/v5/frame_contributors/confirm.json", "{\"token\":\"" + link.substring(link.lastIndexOf('/') + 1) + "\"}");
        ann.addPhoto(kitchen, "photo-1");
        String activityId = ann.get("/v5/frames/" + kitchen.getId() + "/activities.json")
                .getAsJsonArray("activities").get(0).getAsJsonObject().get("id").getAsString();
        kit.send("POST", "/v5/activities/" + activityId + "/create_comment.json", "{\"content\":\"Nice\"}");

        FrameActivity home = FrameActivityTest.home();
        RecyclerView feed = FrameActivityTest.feedList(home);
        int row = commentRow(feed);
        CommentsDetailActivity comments = openComments(home, feed, row);
        // Two own comments are posted one at a time, each waiting for the adapter to grow by one,
        // so the count before each post is known.
        for (String text : new String[] {"One", "Two"}) {
            int before = comments.adapter.getItemCount();
            comments.commentInput.setText(text);
            comments.postButton.performClick();
            SignedInUser.waitFor(() -> comments.adapter.getItemCount() == before + 1);
        }
        RecyclerView list = laidOut(comments);
        // Swiping the top row removes "Two", the newest own comment, leaving the other user's
        // comment and one of the user's own, two in all.
        comments.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        SignedInUser.waitFor(() -> comments.adapter.getItemCount() == 2);

        // Kit's comment is still there, so home's row still names Kit beside the user.
        feed = FrameActivityTest.feedList(home);
        // The feed is looked up again and the same row's names are read afresh after the delete.
        String names = ((TextView) feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.activity_names)).getText().toString();
        // The assertion message is the whole names text, so a failure shows what the row said.
        assertTrue(names, names.contains("Kit") && names.contains("You"));
    }

    /** Two own comments swiped away one after the other, before the first delete returns: only those two leave the list. */
    @Test
    public void twoQuickSwipesRemoveTheSwipedComments() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        String activityId = commentOnNewPhoto(ann, "Lovely", "One", "Two");

        FrameActivity home = FrameActivityTest.home();
        RecyclerView feed = FrameActivityTest.feedList(home);
        int row = commentRow(feed);
        CommentsDetailActivity comments = openComments(home, feed, row);
        assertEquals(3, comments.adapter.getItemCount());
        RecyclerView list = laidOut(comments);
        // The comment at position 2 is read before any swipe; the two swipes at positions 0 and 1
        // must leave it.
        String kept = comments.adapter.getComment(2).getContent();
        comments.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // The second swipe's holder is taken at once, before the first delete has come back, so
        // both deletes are pending together.
        comments.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        SignedInUser.waitFor(() -> comments.adapter.getItemCount() == 1);
        assertEquals(1, commentCount(ann, activityId));
        assertEquals(1, comments.adapter.getItemCount());
        assertEquals(kept, comments.adapter.getComment(0).getContent());
    }

    /** The feed's comments row, under the activity's photo. */
    private static int commentRow(RecyclerView feed) {
        // A linear scan from the top for view type 6, the type this test treats as the comments
        // row.
        int row = 0;
        while (feed.getAdapter().getItemViewType(row) != 6) row++;
        return row;
    }

    /** Taps the feed's comments row and opens the comments screen it starts, once its first page is in. */
    private static CommentsDetailActivity openComments(FrameActivity home, RecyclerView feed, int row) throws InterruptedException {
        feed.findViewHolderForAdapterPosition(row).itemView.performClick();
        CommentsDetailActivity comments = Robolectric.buildActivity(CommentsDetailActivity.class,
                SignedInUser.nextStarted(home)).setup().get();
        // Returns only once the adapter reports its first load done, so callers can read its items
        // at once.
        SignedInUser.waitFor(() -> comments.adapter.initialLoadDone);
        return comments;
    }

    /** The comments list laid out at a phone's size, so its rows have holders to swipe. */
    private static RecyclerView laidOut(CommentsDetailActivity comments) {
        RecyclerView list = comments.recyclerView;
        // Measuring with 0, an unspecified spec, then laying out at 1000 by 2000 pixels gives the
        // list bounds, so its rows are bound and have holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Adds a frame with one photo, posts these comments on its activity and returns the activity's id. */
    private static String commentOnNewPhoto(SignedInUser ann, String... texts) throws Exception {
        Frame kitchen = ann.addFrame("Kitchen");
        ann.addPhoto(kitchen, "photo-1");
        // The first activity listed for the new frame is taken as the photo's activity.
        String activityId = ann.get("/v5/frames/" + kitchen.getId() + "/activities.json")
                .getAsJsonArray("activities").get(0).getAsJsonObject().get("id").getAsString();
        for (String text : texts) {
            // Comments are posted in the order given, each in its own request.
            ann.send("POST", "/v5/activities/" + activityId + "/create_comment.json", "{\"content\":\"" + text + "\"}");
        }
        return activityId;
    }

    private static int commentCount(SignedInUser user, String activityId) throws Exception {
        // Counts what one request to the comments endpoint returns, read from the backend rather
        // than the adapter.
        return user.get("/v5/activities/" + activityId + "/comments.json").getAsJsonArray("comments").size();
    }
}
