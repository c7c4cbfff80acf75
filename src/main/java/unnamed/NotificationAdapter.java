package unnamed;


import com.rendania.client.R;
import com.bumptech.glide.RequestManager;

import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.Notification;
import com.rendania.client.model.Reaction;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.views.AssetGridView;
import com.rendania.client.views.AvatarThumbnailView;
import com.rendania.client.views.ReactionBarView;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * RecyclerView Adapter for displaying the list of notifications in the inbox
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "kl5";

    /**
     * These ids only need to be distinct. REACTION_LIST selects ReactionNotificationHolder and
     * DETAIL selects ReactionListHolder, as mapped in onCreateViewHolder.
     */
    private static final int TYPE_NOTIFICATION_BASE = 101;
    private static final int TYPE_NOTIFICATION_REACTION_LIST = 202;
    private static final int TYPE_NOTIFICATION_FRAME_CREATED = 303;
    private static final int TYPE_NOTIFICATION_DETAIL = 404;
    private static final int TYPE_NOTIFICATION_CONTENT_REQUEST = 505;

    /**
     * Rows backing the adapter. Replace them only through updateNotifications or
     * updateNotification so that RecyclerView is told about each change.
     */
    public ItemList notificationList;

    /**
     * This is read once, at construction. If the preference is missing it defaults to 0 (the
     * epoch), so no notification is treated as older than a view-all.
     */
    @NonNull public final Date lastViewAllTime;

    public interface NotificationListener {
        void onNotificationClicked(Notification notification);
        void onNotificationOpened(Notification notification);
        void onFrameClicked(@NonNull Frame frame);
    }

    public NotificationListener listener;
    public RequestManager requests;
    public User user;

    /**
     * Held weakly so the adapter does not keep the activity's lifecycle alive. get() may return
     * null, and setLifecycleAttached accepts that.
     */
    public WeakReference<Lifecycle> lifecycle;

    /**
     * Once set, further dataset updates are ignored.
     */
    public boolean released;

    public NotificationAdapter(List<Notification> initialNotifications,
                               @Nullable NotificationListener listener, @NonNull User user,
                               @NonNull AuraActivity activity) {

        requests = com.bumptech.glide.Glide.with(activity);

        this.listener = listener;
        this.user = user;

        this.lifecycle = new WeakReference<>(activity.getLifecycle());

        notificationList = new ItemList(initialNotifications, user);

        // A notification created before this instant never shows the unread dot when it is first
        // bound.
        lastViewAllTime = new Date(AppPrefs.getPrefs(activity).getLong(
                "PREFERENCE_LONG_LAST_NOTIFICATION_VIEW_ALL_MILLIS", 0L));
    }

    /**
     * One row per notification, drawn by a plain holder chosen from the notification type.
     */
    public static class NotificationItem {
        public Notification notification;

        public NotificationItem(Notification notification) {
            this.notification = notification;
        }
    }

    /**
     * An extra row placed directly after the row of the same notification. It shares that
     * notification, and so its id.
     */
    public static class ReactionItem extends NotificationItem {

        public final List<Reaction> reactions;

        public ReactionItem(List<Reaction> reactions, Notification notification) {
            super(notification);
            this.reactions = reactions;
        }
    }

    /**
     * A row for a notification whose activity model supports a reaction for the current user. It
     * is drawn with ReactionNotificationHolder.
     */
    public static class ActivityItem extends NotificationItem {
        public final ActivityModel activityModel;

        public ActivityItem(ActivityModel activityModel, Notification notification) {
            super(notification);
            this.activityModel = activityModel;
        }
    }

    /**
     * A flat row list in which each notification yields one row, optionally followed by one
     * ReactionItem.
     */
    public static class ItemList {

        public List<NotificationItem> items;
        public User user;

        public ItemList(List<Notification> notifications, User user) {
            this.user = user;
            items = buildItems(notifications);
        }

        /**
         * Returns whether the content of the two notifications are the same for the purpose
         * of dataset updates.
         */
        public final boolean contentsMatch(Notification a, Notification b) {
            // Both flags are true when the notification is not yet viewed. Only their equality is
            // used, so a change in viewed state either way counts as changed content.
            boolean aViewed = a.getViewedAt() == null;
            boolean bViewed = b.getViewedAt() == null;

            if (aViewed != bViewed) return false;

            if (!a.getNotificationExtras().equals(b.getNotificationExtras())) return false;
            // Only the asset counts are compared. Swapping one asset for another with the same
            // count is not seen as a change.
            if (a.getRepresentativeAssets().size() != b.getRepresentativeAssets().size()) return false;

            return a.getCreatedAt().equals(b.getCreatedAt());
        }

        /**
         * Example: [A with two reactions, B of type "reaction"] gives [row A, ReactionItem A, row
         * B]. Row A is an ActivityItem only if createItem says so.
         */
        public final List<NotificationItem> buildItems(List<Notification> notifications) {

            List<NotificationItem> itemList = new ArrayList<>();

            for (Notification notification : notifications) {
                itemList.add(createItem(notification, user));

                // Notifications of type "reaction" never get a following reaction row.
                if ("reaction".equals(notification.getType())) continue;

                if (notification.getActivityModel() == null) continue;

                List<Reaction> reactions = notification.getActivityModel().getReactions(true, user);

                if (reactions != null && !reactions.isEmpty()) {
                    itemList.add(new ReactionItem(reactions, notification));
                }
            }

            return itemList;
        }

        /**
         * The result is an ActivityItem only for a non-"reaction" type with a model that supports
         * some reaction for this user. Anything else gives a plain NotificationItem.
         */
        public static NotificationItem createItem(Notification notification, User user) {

            if (!"reaction".equals(notification.getType()) &&
                    notification.getActivityModel() != null &&
                    notification.getActivityModel().supportsAnyReaction(user)) {
                return new ActivityItem(notification.getActivityModel(), notification);
            }

            return new NotificationItem(notification);
        }

        /**
         * A null list counts as empty.
         */
        public int getItemCount () {
            return items == null ? 0 : items.size();
        }

        /**
         * Returns the index of the first item with the provided notification's id. Side effect:
         * copies items list temporarily.
         * @param notification to search for
         * @return index of first matching item or -1 for no match.
         */
        public final int indexOfNotification(Notification notification) {
            // This matches by id only. A ReactionItem shares its notification's id but always
            // follows the main row, so the first match is the main row.
            List<NotificationItem> items = this.items == null ?
                    new ArrayList<NotificationItem>() :
                    new ArrayList<>(this.items);

            for (int i = 0; i < items.size(); i++) {
                NotificationItem item = items.get(i);
                if (item.notification.getId().equals(notification.getId())) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * The diff runs against the current rows. After release, the rows are left unchanged and
         * the adapter gets no notifications.
         */
        public void updateItems(List<Notification> notifications, NotificationAdapter adapter) {
            final List<NotificationItem> newItems = buildItems(notifications);

            DiffUtil.DiffResult diffResult = calculateDiff(newItems);

            if (isReleased(adapter)) {
                return;
            }

            // The rows must be swapped before dispatching, because the binds that the dispatch
            // triggers read items.
            items = newItems;

            diffResult.dispatchUpdatesTo(adapter);
        }

        /**
         * Replaces the main row, then reconciles the optional ReactionItem at index + 1: it is
         * updated in place, removed when no reactions remain, or inserted when one is newly
         * needed.
         */
        public void updateItem(Notification updated, NotificationAdapter adapter) {

            final int index = indexOfNotification(updated);

            if (index >= 0 && !isReleased(adapter)) {
                // createItem may switch between NotificationItem and ActivityItem, which changes
                // the view type at this position.
                items.set(index, createItem(updated, user));

                int countRemoved = 0;

                Integer removedIndex = null;
                Integer addedIndex = null;

                // A non-null payload marks a partial change, so the default animator can rebind
                // the existing holder instead of cross-fading.
                adapter.notifyItemChanged(index, new Object());

                final List<Reaction> reactions = updated.getActivityModel() == null ?
                        null : updated.getActivityModel().getReactions(true, user);

                boolean hasReactionsToAdd = reactions != null && !reactions.isEmpty();

                final int reactionIndex = index + 1;

                if (reactionIndex < items.size()) {
                    NotificationItem item = items.get(reactionIndex);
                    if (item instanceof ReactionItem) {

                        // No reactions are left, so the existing reaction row is removed below.
                        if (!hasReactionsToAdd) {
                            countRemoved++;
                            removedIndex = reactionIndex;
                        }

                        if (removedIndex == null) {
                            items.set(reactionIndex, new ReactionItem(reactions, updated));
                            adapter.notifyItemChanged(reactionIndex, new Object());
                        }
                    } else if (hasReactionsToAdd) {
                        // reaction belongs after item at index
                        addedIndex = reactionIndex;
                    }

                }

                // countRemoved is at most 1 here, so the loop removes only the row at
                // removedIndex.
                if (removedIndex != null) {
                    for (int i = removedIndex; i < removedIndex + countRemoved; i++) {
                        items.remove(i);
                    }
                    adapter.notifyItemRangeRemoved(removedIndex, countRemoved);
                } else if (addedIndex != null) {
                    ReactionItem reaction = new ReactionItem(reactions, updated);
                    items.add(addedIndex, reaction);
                    adapter.notifyItemInserted(addedIndex);
                }
            }
        }

        /**
         * The old rows are copied so the diff runs on a snapshot. A null new list is treated as
         * empty.
         */
        public final DiffUtil.DiffResult calculateDiff(List<NotificationItem> newList) {
            newList = newList == null ? new ArrayList<NotificationItem>() : newList;

            final List<NotificationItem> newItemsList = newList;
            final List<NotificationItem> oldList = this.items == null ?
                    new ArrayList<NotificationItem>() :
                    new ArrayList<>(this.items);

            return DiffUtil.calculateDiff(new DiffUtil.Callback() {

                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return newItemsList.size();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    final NotificationItem oldItem = oldList.get(oldItemPosition);
                    final NotificationItem newItem = newItemsList.get(newItemPosition);

                    // Reaction rows are compared by their reaction lists. All other rows are
                    // compared with contentsMatch.
                    if (oldItem instanceof ReactionItem && newItem instanceof ReactionItem)
                        return ((ReactionItem) oldItem).reactions.equals(((ReactionItem) newItem).reactions);

                    return contentsMatch(oldItem.notification, newItem.notification);
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

                    final NotificationItem oldItem = oldList.get(oldItemPosition);
                    final NotificationItem newItem = newItemsList.get(newItemPosition);

                    // Requiring the same class keeps a main row from being paired with its own
                    // ReactionItem, since both share an id. A switch between NotificationItem and
                    // ActivityItem therefore appears as a remove plus an insert.
                    return oldItem.getClass().equals(newItem.getClass()) &&
                            oldItem.notification.getId().equals(newItem.notification.getId());
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final NotificationItem item = notificationList.items.get(position);

        // ReactionNotificationHolder extends BaseNotificationHolder, so it must be tested first.
        if (holder instanceof ReactionNotificationHolder) {
            if (item instanceof ActivityItem) {
                ActivityItem activityItem = (ActivityItem) item;
                ((ReactionNotificationHolder) holder).bindActivity(
                        activityItem.activityModel, item.notification);
            } else {
                ((ReactionNotificationHolder) holder).bind(item.notification);
            }

        } else if (holder instanceof BaseNotificationHolder) {
            ((BaseNotificationHolder) holder).bind(item.notification);
        } else if (holder instanceof ReactionListHolder) {

            // getItemViewType gives this holder only to ReactionItem rows. If that ever fails, an
            // empty list is bound after the assertion.
            if(item instanceof ReactionItem == false) {
                AppLog.assertFail("data mismatch");
                ((ReactionListHolder) holder).bindReactions(new ArrayList<Reaction>(), item.notification);
            } else {
                ((ReactionListHolder) holder).bindReactions(((ReactionItem) item).reactions, item.notification);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any other type, including TYPE_NOTIFICATION_BASE, falls through to
        // BaseNotificationHolder.
        if(viewType == TYPE_NOTIFICATION_REACTION_LIST) {
            return new ReactionNotificationHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_notification_reaction, parent, false),
                    requests);
        } else if (viewType == TYPE_NOTIFICATION_DETAIL) {
            return new ReactionListHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_notification_inline_reactions, parent, false),
                    user);
        } else if (viewType == TYPE_NOTIFICATION_FRAME_CREATED) {
            return new FrameCreatedHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_frame_created, parent, false), requests);
        } else if (viewType == TYPE_NOTIFICATION_CONTENT_REQUEST) {
            return new RequestContentHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_request_content, parent, false), requests);
        }

        return new BaseNotificationHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_notification, parent, false), requests);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // A collected lifecycle reference yields null. setLifecycleAttached then skips the asset
        // grid but still refreshes unreadFlag.
        if (holder instanceof BaseNotificationHolder) {
            ((BaseNotificationHolder) holder).setLifecycleAttached(true, lifecycle.get());
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Passing false clears unreadFlag, so the next bind recomputes it, including the
        // lastViewAllTime check.
        if (holder instanceof BaseNotificationHolder) {
            ((BaseNotificationHolder) holder).setLifecycleAttached(false, lifecycle.get());
        }
    }


    /**
     * This cannot be undone. Only updateItems and updateItem check the flag.
     */
    public void release() {
        released = true;
    }

    @Override
    public int getItemCount() {

        return notificationList.getItemCount();
    }

    public void updateNotifications(final List<Notification> updated) {
        notificationList.updateItems(updated, this);
    }

    public void updateNotification(Notification updated) {
        notificationList.updateItem(updated, this);
    }

    /**
     * An inner class, so it reads the adapter's listener and lastViewAllTime.
     */
    public class BaseNotificationHolder extends RecyclerView.ViewHolder {
        public Notification notification;
        public final View assetsLayout;
        public final AssetGridView assetGrid;
        public final TextView timeText;
        public final TextView titleText;
        public final View avatarLayout;
        public AvatarThumbnailView avatarView;
        public final View unreadDot;
        public final RequestManager requests;
        public Boolean unreadFlag;

        public BaseNotificationHolder(View view, RequestManager requests) {
            super(view);

            this.requests = requests;

            assetsLayout = view.findViewById(R.id.assets_layout);
            assetGrid = view.findViewById(R.id.asset_grid_view);
            titleText = view.findViewById(R.id.title_text);
            timeText = view.findViewById(R.id.time_text);
            avatarLayout = view.findViewById(R.id.avatar_layout);
            unreadDot = view.findViewById(R.id.unread_dot);
            avatarView = view.findViewById(R.id.avatar_view);

            view.setOnClickListener(this::onRootClick);
        }

        private void onRootClick(View view) {
            if (notification != null && listener != null) {
                listener.onNotificationClicked(notification);
            }
        }

        public void bind(Notification notification) {
            // When the same object is rebound, the cached flag is kept, because every bind marks
            // the notification viewed. Only an open since the last bind clears the dot. A
            // different object, or a flag cleared on detach, is recomputed.
            if (unreadFlag != null && this.notification != null && this.notification == notification) {
                if (Boolean.TRUE.equals(unreadFlag) && notification.getOpenedAt() != null) {
                    unreadFlag = false;
                }
            } else {
                // Unread only if not viewed yet and newer than the last "view all".
                unreadFlag = notification.getViewedAt() == null;
                if (unreadFlag && notification.getCreatedAt().before(lastViewAllTime)) {
                    unreadFlag = false;
                }
            }
            // This must be set before the avatar and title lookups below, which read
            // this.notification.
            this.notification = notification;

            unreadDot.setVisibility(unreadFlag ? View.VISIBLE : View.GONE);

            // Runs after unreadFlag is computed, so this bind still reflects the state from before
            // viewing.
            notification.setViewed();

            final List assets = notification.getRepresentativeAssets();

            if (!assets.isEmpty()) {

                avatarView.setVisibility(View.GONE);
                this.assetsLayout.setVisibility(View.VISIBLE);

                // The list is copied so that the sublist below is not a view over the
                // notification's own list.
                List assetSublist = new ArrayList<>(assets);

                // With fewer than 4 assets only the first is shown, for example 3 gives 1 while 5
                // passes all 5. The list is known to be non-empty here, so subList(0, 1) is in
                // range.
                if (assetSublist.size() < 4) {
                    assetSublist = assetSublist.subList(0, 1);
                }

                this.assetGrid.setDisplayableAssets(assetSublist, requests);

            } else {
                this.assetsLayout.setVisibility(View.GONE);

                // Subclasses override getReferencedUser. A null result hides the avatar.
                final User user = getReferencedUser();
                if (user != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.setUser(user);
                } else {
                    avatarView.setVisibility(View.GONE);
                }
            }

            String title = getTitleText(notification).toString();

            if ("requestContent".equals(this.notification.getType())) {
                title = String.format("\"%s\"", title);
            }

            titleText.setText(title);

            Resources resources = itemView.getResources();

            final String timeAgo = RelativeDateFormatter.formatRelativeTimeAgo(
                    notification.getCreatedAt(), resources);

            String detailText = timeAgo;

            // If the frame is unknown, only the relative time is shown.
            final Frame frame = ClientData.getInstance().getFrameManager().getFrame(notification.getFrameId());
            if (frame != null) {
                detailText = resources.getString(R.string.notification_time_detail,
                        FrameUtil.getFrameDisplayName(frame, resources),
                        timeAgo);
            }

            timeText.setText(detailText);
        }

        /**
         * Returns null for actionable notifications and for reasons other than the two handled. A
         * switch on a String needs a non-null reason.
         */
        public final String getActionReasonText(Notification notification) {
            final Resources resources = itemView.getResources();
            if (!notification.isActionable()) {
                switch (notification.getNotificationExtras().getReason()) {
                    case "accepted":
                        return resources.getString(R.string.notification_formatted_reason_added);
                    case "declined":
                        return resources.getString(R.string.notification_formatted_reason_declined);
                }
            }
            return null;
        }

        /**
         * Text is taken in this order: the reaction's formatted text, then the text of a comment,
         * then the activity model's text, then the notification text. An addContributor reason
         * text overrides all of these. A null result gives an empty span after an assertion.
         */
        public SpannableString getTitleText(Notification notification) {

            String messageText;

            if (notification.getReaction() != null &&
                    notification.getReaction().getFormattedText() != null) {

                messageText = notification.getReaction().getFormattedText();

            } else if (notification.getType().equals("comment")) {

                messageText = notification.getText();

            } else if (notification.getActivityModel() != null) {

                messageText = notification.getActivityModel().getFormattedText();

            } else {
                messageText = notification.getText();
            }

            if ("addContributor".equals(notification.getType())) {
                String actionSpecificText = getActionReasonText(notification);
                if (actionSpecificText != null) {
                    messageText = actionSpecificText;
                }
            }

            if (messageText == null) {
                AppLog.assertFail("getTitleText messageText == null [notification: " +
                        notification.getId() + "]");

                return new SpannableString("");
            }


            return new SpannableString(Html.fromHtml(messageText, null, null));
        }

        public User getReferencedUser() {
            if (notification != null) {
                return notification.getReferencedUser();
            }

            return null;
        }

        /**
         * On attach, unreadFlag is reset from viewedAt alone. On detach it is cleared to null so
         * the next bind recomputes it from scratch.
         */
        public void setLifecycleAttached(boolean attached, Lifecycle lifecycle) {

            if (lifecycle != null && assetGrid != null) {
                if (attached) {
                    assetGrid.bindLifecycle(lifecycle);
                } else {
                    assetGrid.unbindLifecycle(lifecycle);
                }
            }

            if (attached) {
                if (notification != null) {
                    unreadFlag = notification.getViewedAt() == null;
                }
            } else {
                unreadFlag = null;
            }
        }
    }

    /**
     * Expects bindActivity. The stored activityModel drives the title and the avatar.
     */
    public class ReactionNotificationHolder extends BaseNotificationHolder {
        public final ReactionBarView reactionBar;
        public ActivityModel activityModel;

        public ReactionNotificationHolder(View view, RequestManager requests) {
            super(view, requests);
            reactionBar = view.findViewById(R.id.reactions_bar);
            reactionBar.setSupportsComments(false);
            reactionBar.initialize(user, "inbox");
        }

        @Override
        public void bind(Notification notification) {
            // This is a fallback only. Clearing the model stops a previous row's model from being
            // shown here.
            AppLog.assertFail("use bind with activity model param");
            this.activityModel = null;
            super.bind(notification);
        }

        @Override
        public SpannableString getTitleText(Notification notification) {

            if (activityModel == null) {
                AppLog.assertFail("currentActivityModel == null");
                return super.getTitleText(notification);
            }

            // A mismatch is only logged, and the stored model is still used for the title.
            if (notification.getActivityModel() == null) {
                AppLog.warn(TAG, "getTitleText notification and activity model out of sync - null");
            } else if (!Objects.equals(notification.getActivityModel().getId(), activityModel.getId())) {
                AppLog.warn(TAG, "getTitleText notification and activity model out of sync - id mismatch");
            }

            if (notification.getType().equals("comment")) {
                return super.getTitleText(notification);
            }

            String formattedText = activityModel.getFormattedText();
            if (formattedText == null || formattedText.isEmpty()) {
                AppLog.warn(TAG, "currentActivityModel has null text - " + activityModel.toString());
                return super.getTitleText(notification);
            }

            return new SpannableString(Html.fromHtml(formattedText, null, null));
        }

        @Override
        public User getReferencedUser() {
            if (activityModel != null) {
                return activityModel.getUser();
            }
            return super.getReferencedUser();
        }

        public void bindActivity(ActivityModel activityModel, Notification notification) {
            // This must be set before super.bind, because bind calls getTitleText and
            // getReferencedUser, which read it.
            this.activityModel = activityModel;
            super.bind(notification);
            if (notification.getType().equals("comment")) {
                reactionBar.setVisibility(View.GONE);
            } else {
                reactionBar.updateWithActivityModelAndNotification(activityModel, notification);
            }
        }
    }

    public static class ReactionListHolder extends ReactionListBaseHolder {

        public RecyclerView reactionList;
        public final int marginPx;

        public ReactionListHolder(View view, User user) {
            super(view, user);
            // 10dp converted to pixels and truncated, for example 30 at a density of 3.0.
            marginPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, view.getResources().getDisplayMetrics());
            reactionList = view.findViewById(R.id.reactions_recycler_view);
        }

        public void bindReactions(List<Reaction> reactions, Notification notification) {
            super.setReactions(reactions);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reactionList.getLayoutParams();

            if (notification.getViewedAt() == null) {
                // register left margin
                params.leftMargin = marginPx;
            } else {
                // kill the left margin
                params.leftMargin = 0;
            }
        }
    }

    /**
     * getItemViewType picks this holder only for "activity.frame_created", so the type check in
     * bind always holds for it.
     */
    public class FrameCreatedHolder extends BaseNotificationHolder
            implements View.OnClickListener {

        public final TextView statusText;
        public final View tapTarget;

        public FrameCreatedHolder(View view, RequestManager requests) {
            super(view, requests);

            tapTarget = view.findViewById(R.id.tap_target);
            statusText = view.findViewById(R.id.status_text);

            tapTarget.setOnClickListener(this);
        }

        @Override
        public void bind(Notification notification) {
            super.bind(notification);

            if ("activity.frame_created".equals(notification.getType())) {
                tapTarget.setVisibility(View.VISIBLE);
                statusText.setText(R.string.mark_as_watched);
            }
        }

        @Override
        public void onClick(View view) {

            if (listener != null && notification != null) {
                // Marked opened before the listener runs, so the listener sees the opened state.
                notification.setOpened(true);
                listener.onNotificationOpened(notification);
            }
        }
    }

    public class RequestContentHolder extends BaseNotificationHolder
            implements View.OnClickListener {

        public Frame frame;
        public final ConstraintLayout container;
        public final TextView messageText;

        public RequestContentHolder(View view, RequestManager requests) {
            super(view, requests);

            container = view.findViewById(R.id.container);
            messageText = view.findViewById(R.id.message_text);

            container.setOnClickListener(this);
        }

        @Override
        public void bind(Notification notification) {
            super.bind(notification);

            // Stored for onClick and may be null for an unknown frame id.
            frame = ClientData.getInstance().getFrameManager()
                    .getFrame(notification.getFrameId());

            if (frame != null) {
                Resources resources = itemView.getResources();
                // Requires a referenced user whenever the frame is found.
                String host = notification.getReferencedUser().getName();
                messageText.setText(Html.fromHtml(
                        resources.getString(R.string.request_photo_notification_title, host, frame.getName())));
            }
        }

        @Override
        public void onClick(View view) {

            if (listener != null && notification != null) {
                notification.setOpened(true);

                ClientAnalytics.getInstance().track(
                        new AEvent.PhotoRequest.NotificationTapped("inbox"));

                listener.onFrameClicked(frame);
            }
        }
    }

    public static boolean isReleased(NotificationAdapter adapter) {
        return adapter.released;
    }

    /**
     * Order matters: reaction rows come first, then frame_created is checked before ActivityItem
     * so such rows keep FrameCreatedHolder, and requestContent applies only to rows that are not
     * ActivityItem.
     */
    @Override
    public int getItemViewType(int position) {
        NotificationItem item = notificationList.items.get(position);
        if (item instanceof ReactionItem) {
            return TYPE_NOTIFICATION_DETAIL;
        }

        if ("activity.frame_created".equals(item.notification.getType())) {
            return TYPE_NOTIFICATION_FRAME_CREATED;
        }

        if (item instanceof ActivityItem) {
            return TYPE_NOTIFICATION_REACTION_LIST;
        }

        if ("requestContent".equals(item.notification.getType())) {
            return TYPE_NOTIFICATION_CONTENT_REQUEST;
        }

        return TYPE_NOTIFICATION_BASE;
    }
}
