/*
 * Shows the comments of one activity, lets the user post new ones and swipe away their own. start
 * passes only the activity id; initContent fetches the model from the activity store, wires the
 * input, post button and list, and builds an adapter that shows the cached comments at once and
 * then pages through the server's list. A post runs through submitComment, the API and
 * postCallback, which prepends the result. A swipe runs through
 * SwipeToDeleteCallback.deleteComment, whose inner callback records pendingDeletion before
 * forwarding to removeCallback. Adding, removing and loading all write back into the shared
 * model's comment info, and every async callback stops early once the activity is below STARTED.
 */
package com.rendania.client.ui;


import com.rendania.client.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.results.CommentsResult;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.AvatarThumbnailView;
import com.rendania.frame.model.Comment;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.ColorUtils;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.RelativeDateFormatter;
import unnamed.UserAccountRepo;
import unnamed.ViewUtil;

public class CommentsDetailActivity extends AuraActivity {

    public RecyclerView recyclerView;
    public CommentsAdapter adapter;
    public SwipeToDeleteCallback swipeCallback;
    public ViewGroup postingOverlay;
    public EditText commentInput;
    public Button postButton;
    public ActivityModel activityModel;
    /**
     * Set by submitComment before the request and cleared at the start of both postCallback
     * branches, even when the activity has stopped, so a stopped-then-resumed screen can post
     * again.
     */
    public boolean isPosting;
    /**
     * Shared by every post, retries included, so each response restores the overlay opacity that
     * submitComment lowered.
     */
    public APIClient.ObjectCallback<Comment> postCallback = new APIClient.ObjectCallback<Comment>() {
        @Override
        public void onSuccess(Comment comment) {
            isPosting = false;
            // Views are only touched while started; isPosting is reset above this check so the
            // guard never stays stuck.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            postingOverlay.animate().alpha(1f).start();
            adapter.addComment(comment);
            clearComment();
            Map<String, Object> analyticProps = activityModel.analyticProps();
            // The length is sent as text, e.g. content "Nice shot" is recorded as "9".
            analyticProps.put(ClientAnalytics.KEY_STRING_LENGTH, String.valueOf(comment.getContent().length()));
            ClientAnalytics.getInstance().track("CommentDetail: Post", analyticProps);
        }

        @Override
        public void handleError(APIClient.APIException e) {
            isPosting = false;
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            postingOverlay.animate().alpha(1f).start();
            ClientAnalytics.getInstance().track("CommentDetail: PostFailed", activityModel.analyticProps());
            AppMessages.Message2 message = AppMessages.showActivityMessage(getString(R.string.comments_failed_to_post), CommentsDetailActivity.this, AppMessages.MessageDuration.LONG);
            // Retry goes back through submitComment, which reads the input again, so it sends
            // whatever the field holds now; the field is not cleared on failure.
            message.setAction(R.string.comments_post_retry, this::retryPost);
            message.show();
        }

        private void retryPost(View v) {
            ClientAnalytics.getInstance().track("CommentDetail: PostRetry", activityModel.analyticProps());
            submitComment();
        }
    };
    /**
     * Never handed to the API directly: deleteComment's own callback sets pendingDeletion to the
     * comment's current index and then forwards here.
     */
    public APIClient.ObjectCallback<ActivityModel> removeCallback = new APIClient.ObjectCallback<ActivityModel>() {
        @Override
        public void onSuccess(ActivityModel result) {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            // The removed row is the comment's position when the response arrives. deleteComment
            // records it in pendingDeletion just before this runs.
            if (swipeCallback.pendingDeletion.first >= 0) {
                adapter.removeComment(swipeCallback.pendingDeletion.first);
            }
            ClientAnalytics.getInstance().track("CommentDetail: Remove", activityModel.analyticProps());
        }

        @Override
        public void handleError(APIClient.APIException e) {
            // Rebinding the swiped row brings its view back into place after a failure; this runs
            // before the lifecycle check.
            if (swipeCallback.pendingDeletion.first >= 0) {
                adapter.notifyItemChanged(swipeCallback.pendingDeletion.first);
            }
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            ClientAnalytics.getInstance().track("CommentDetail: RemoveFailed", activityModel.analyticProps());
            AppMessages.Message2 message = AppMessages.showActivityMessage(getString(R.string.comments_failed_to_delete), CommentsDetailActivity.this, AppMessages.MessageDuration.LONG);
            message.setAction(R.string.comments_delete_retry, this::retryRemove);
            message.show();
        }

        private void retryRemove(View v) {
            ClientAnalytics.getInstance().track("CommentDetail: RemoveRetry", activityModel.analyticProps());
            // Retries with the same Comment object; its position is looked up again when the new
            // response arrives.
            swipeCallback.deleteComment(swipeCallback.pendingDeletion.second);
        }
    };

    public final void hideSoftKeyboard() {
        ViewUtil.hideKeyboard(this);
    }

    public final void onPostClicked(View v) {
        submitComment();
    }

    /**
     * Reads the text before the busy check, returns on null text, and otherwise dims the overlay
     * to half opacity until postCallback restores it. An empty string is not rejected here; the
     * button is kept disabled while the field is empty.
     */
    public final void submitComment() {
        Editable text = commentInput.getText();
        if (text == null) {
            return;
        }
        String commentText = text.toString();
        if (isPosting) {
            return;
        }
        isPosting = true;
        postingOverlay.animate().alpha(0.5f).start();
        ClientAPI.getInstance().createComment(activityModel.getId().toString(), commentText, postCallback, null);
    }

    public final void clearComment() {
        // Clearing the field fires the text watcher with length 0, which disables the post button
        // again.
        commentInput.setText(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with start's enter animation: on close this screen leaves with slide_right_out
        // while the screen below holds.
        overridePendingTransition(R.anim.hold, R.anim.slide_right_out);
    }

    public boolean hasBackNavigation() {
        return true;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comments_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new ToolbarState();

        // Key must match the extra written by start.
        UUID activityId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_ACTIVITY_ID");
        activityModel = ClientData.getInstance().getActivityStore().getActivity(activityId);
        // Comment info is required because the adapter seeds its list from it and the empty check
        // below reads its count.
        if ((activityModel == null) || (activityModel.getCommentInfo() == null)) {
            AppLog.assertFail("activityModel == null || activityModel.getCommentInfo() == null for [activityModel: " + ((activityModel == null) ? null : activityModel.getId()) + "][activityId: " + activityId + "]");
            finish();
            return;
        }
        AvatarThumbnailView currentUserAvatar = findViewById(R.id.current_user_avatar);
        currentUserAvatar.setUser(ClientData.getInstance().getAccountManager().getCurrentUser());
        postingOverlay = findViewById(R.id.posting_overlay);
        commentInput = findViewById(R.id.comment_input);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing "a" enables the button; deleting it disables it again.
                if (charSequence.length() > 0) {
                    postButton.setEnabled(true);
                } else {
                    postButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        postButton = findViewById(R.id.post_button);
        // Starts disabled because the field is empty when the screen opens.
        postButton.setEnabled(false);
        postButton.setOnClickListener(this::onPostClicked);
        adapter = new CommentsAdapter(activityModel);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list against the bottom edge, next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A touch starting on the list hides the keyboard while the input has focus.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (commentInput.hasFocus()) {
                        hideSoftKeyboard();
                    }
                }
                return false;
            }
        });
        swipeCallback = new SwipeToDeleteCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // With no comments yet, focus goes straight to the input.
        if (activityModel.getCommentInfo().getCommentCount() < 1) {
            commentInput.requestFocus();
        }
        ClientAnalytics.getInstance().track("CommentDetail: View", activityModel.analyticProps());
    }

    /**
     * Acts both as the list adapter and as the callback for comment pages. The constructor
     * requests the first page with a null cursor right after copying the cached comments, so the
     * list is never blank while loading.
     */
    public class CommentsAdapter extends RecyclerView.Adapter implements APIClient.ObjectCallback<CommentsResult> {

        public List<Comment> comments;
        /**
         * False until the first page arrives; that page replaces the cached seed list, and later
         * pages append. The load retry resets it.
         */
        public boolean initialLoadDone;

        public CommentsAdapter(ActivityModel activityModel) {
            comments = new ArrayList<>();
            comments.clear();
            comments.addAll(activityModel.getCommentInfo().getComments());
            loadComments(null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Comment comment = comments.get(position);
            if (holder instanceof CommentViewHolder) {
                ((CommentViewHolder) holder).bind(comment);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            return new CommentViewHolder(view);
        }

        public void addComment(Comment comment) {
            // Goes in at index 0 of the adapter's list and into the shared comment info, then the
            // whole list is rebound.
            comments.add(0, comment);
            activityModel.getCommentInfo().addComment(comment);
            notifyDataSetChanged();
        }

        public void removeComment(int position) {
            // The position must be a valid index; the removed Comment is also taken out of the
            // shared comment info.
            Comment removedComment = comments.remove(position);
            activityModel.getCommentInfo().removeComment(removedComment);
            notifyDataSetChanged();
        }

        public final void loadComments(String cursor) {
            ClientAPI.getInstance().getComments(activityModel.getId(), cursor, this, null);
        }

        public Comment getComment(int position) {
            return comments.get(position);
        }

        @Override
        public void onSuccess(CommentsResult result) {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            List<Comment> newComments = result.getComments();
            // A page equal to the current list adds nothing, but paging still follows the cursor.
            if (newComments.equals(comments)) {
                initialLoadDone = true;
                newComments = new ArrayList<>();
            }
            if(!initialLoadDone) {
                comments.clear();
                initialLoadDone = true;
            }
            comments.addAll(newComments);
            // The shared model keeps the loaded list too, so its commenters come from every comment.
            activityModel.getCommentInfo().setComments(new ArrayList<>(comments));
            notifyDataSetChanged();
            String cursor = result.getNextPageCursor();
            if (cursor != null) {
                // Each page with a cursor requests the next one at once, so all pages load in a
                // chain.
                loadComments(cursor);
            }
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void handleError(APIClient.APIException e) {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            AppMessages.Message2 message = AppMessages.showActivityMessage(getString(R.string.comments_loading_failed), CommentsDetailActivity.this, AppMessages.MessageDuration.LONG);
            message.setAction(R.string.comments_loading_retry, this::onRetryClicked);
            message.show();
        }

        public final void onRetryClicked(View v) {
            // Restarts from the first page; with the flag reset, that page replaces the whole
            // list.
            initialLoadDone = false;
            loadComments(null);
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public Comment comment;
        public AvatarThumbnailView avatar;
        public TextView commentText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.comment_user_avatar);
            commentText = itemView.findViewById(R.id.comment);
        }

        /**
         * Keeps the comment so getMovementFlags can check its owner. The text is the user's name
         * in bold, a space, the content, a line break, then the relative time in small type.
         */
        public void bind(Comment comment) {
            this.comment = comment;
            avatar.setUser(comment.getUser());
            Context ctx = itemView.getContext();
            String commentTime = RelativeDateFormatter.formatRelativeTimeAgo(comment.getCreatedAt(), itemView.getResources());
            SpannableStringBuilder commentBuilder = new SpannableStringBuilder();
            commentBuilder
                    .append(comment.getUser().getName(), new TextAppearanceSpan(ctx, R.style.DefaultTextAppearance_Bold), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(" ")
                    .append(comment.getContent())
                    .append("\n")
                    .append(commentTime, new TextAppearanceSpan(ctx, R.style.DefaultTextAppearance_Small), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentText.setText(commentBuilder);
        }
    }

    /**
     * Allows a left swipe only on the current user's comments. onSwiped sends the delete at once,
     * and the row is only removed from the list after the server confirms.
     */
    public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

        public ColorDrawable background;
        public Drawable deleteIcon;
        public Paint clearPaint;
        public int iconHeight;
        public int iconWidth;
        /**
         * Holds the swiped position and comment; null before the first swipe. onSwiped sets it,
         * and each delete response overwrites it with the comment's index at that moment.
         */
        public Pair<Integer, Comment> pendingDeletion;

        public SwipeToDeleteCallback() {
            // No drag or swipe directions are given here. getMovementFlags chooses the swipe direction for each
            // row.
            super(0, 0);
            background = new ColorDrawable();
            clearPaint = new Paint();
            deleteIcon = ColorUtils.getDrawable(CommentsDetailActivity.this, R.drawable.ic_delete_black_24dp);
            // Tints the icon white over the red background.
            deleteIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            iconHeight = deleteIcon.getIntrinsicHeight();
            iconWidth = deleteIcon.getIntrinsicWidth();
            clearPaint.setColor(getResources().getColor(R.color.white));
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Swipe action is only allowed if the comment was posted by the currently logged in user
            if (viewHolder instanceof CommentViewHolder) {
                PushdModel comment = ((CommentViewHolder) viewHolder).comment;
                if ((comment != null) && UserAccountRepo.Companion.isCurrentUser(comment.getUserId())) {
                    // Drag flags are 0, so rows can only be swiped left, never dragged.
                    return makeMovementFlags(0, ItemTouchHelper.LEFT);
                }
            }
            return 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            // Reordering is never accepted.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            Integer position = viewHolder.getAdapterPosition();
            // The swipe position only picks out the Comment; the removal later uses the index
            // found when the response arrives.
            Comment comment = adapter.getComment(position);
            pendingDeletion = new Pair<>(position, comment);
            deleteComment(comment);
        }

        // Draws the red background and the delete icon behind the swiped item
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            View itemView = viewHolder.itemView;
            int itemHeight = itemView.getBottom() - itemView.getTop();
            // At rest, with no offset and no active gesture, the item area is painted white so no
            // red stays behind.
            if ((dX == 0) && !isCurrentlyActive) {
                c.drawRect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom(), clearPaint);
            } else {
                background.setColor(getResources().getColor(R.color.colorRedClient));
                // dX is negative when swiping left: with right edge 1080 and dX -300, red fills x
                // 780 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // The icon is centred vertically and inset from the right edge by the same gap.
                // With item height 120 and icon 72, the gap is 24, so the icon spans x 984 to 1056
                // on a 1080 right edge.
                int iconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
                int iconMargin = (itemHeight - iconHeight) / 2;
                int iconLeft = itemView.getRight() - iconMargin - iconWidth;
                int iconRight = itemView.getRight() - iconMargin;
                int iconBottom = iconTop + iconWidth;
                deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                deleteIcon.draw(c);

                // The superclass moves the item view by dX over the drawn background.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        public void deleteComment(Comment comment) {
            // The index is found again with indexOf when the response arrives, because the list
            // may change in between. For example, a post made meanwhile is prepended and moves a
            // comment swiped at 3 to 4. If the comment is gone, the index is -1.
            ClientAPI.getInstance().removeComment(activityModel.getId().toString(), comment.getId().toString(), new APIClient.ObjectCallback<ActivityModel>() {
                @Override
                public void onSuccess(ActivityModel result) {
                    pendingDeletion = new Pair<>(adapter.comments.indexOf(comment), comment);
                    removeCallback.onSuccess(result);
                }

                @Override
                public void handleError(APIClient.APIException e) {
                    pendingDeletion = new Pair<>(adapter.comments.indexOf(comment), comment);
                    removeCallback.handleError(e);
                }
            }, null);
        }
    }

    /**
     * The model must already be in the activity store, or initContent finishes the new screen at
     * once.
     */
    public static void start(Context ctx, ActivityModel activityModel) {
        Intent i = new Intent(ctx, CommentsDetailActivity.class);
        // Only the id travels in the intent. initContent looks the model up again in the
        // activity store.
        i.putExtra("EXTRA_SERIALIZABLE_ACTIVITY_ID", activityModel.getId());
        // The new screen enters with slide_left_in while the caller holds; finish plays the
        // matching exit.
        ctx.startActivity(i, ActivityOptionsCompat.makeCustomAnimation(ctx, R.anim.slide_left_in, R.anim.hold).toBundle());
    }
}
