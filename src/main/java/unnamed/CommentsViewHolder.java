/*
 * Binds an activity item that summarises comments: a pluralised comment count, a horizontal strip
 * of commenter avatars, and a sentence naming the commenters with each name set in a medium
 * sans-serif typeface. The constructor wires the avatar RecyclerView once. bind then feeds the
 * ActivityModel's CommentInfo to the count builder, the AvatarStackAdapter and the names builder.
 * The current user given at construction is shown with the capitalised "you" string instead of a
 * name. AvatarStackAdapter makes circular card-wrapped AvatarViewHolder items and updates them
 * through DiffUtil.
 */
package unnamed;


import com.rendania.client.R;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.CommentInfo;
import com.rendania.client.views.AvatarThumbnailView;
import com.rendania.frame.model.User;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * View Holder for an activity item containing comments
 */
public class CommentsViewHolder extends RecyclerView.ViewHolder {
    public TextView namesView;
    public TextView countView;
    public AvatarStackAdapter avatarAdapter;

    /**
     * buildNamesText compares this with each non-null commenter using Objects.equals; when it is
     * null, no commenter gets the "you" string.
     */
    public User currentUser;

    public CommentsViewHolder(View itemView, User currentUser, RecyclerView.RecycledViewPool viewPool) {
        super(itemView);
        namesView = (TextView) itemView.findViewById(R.id.activity_names);
        countView = (TextView) itemView.findViewById(R.id.activity_count);
        RecyclerView avatarList = (RecyclerView) itemView.findViewById(R.id.comment_avatar_list);
        // A shared pool lets avatar views be reused across the nested lists of several holders;
        // without one, each list keeps its own pool.
        if(null != viewPool) {
            avatarList.setRecycledViewPool(viewPool);
        }

        // Sizes are converted from dp to pixels; at density 2.0, 24dp gives 48px and -6dp gives
        // -12px, so the spacing handed to the decoration is a negative pixel value.
        float avatarSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, itemView.getResources().getDisplayMetrics());
        float spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, -6, itemView.getResources().getDisplayMetrics());

        this.avatarAdapter = new AvatarStackAdapter(avatarSize);
        avatarList.setAdapter(avatarAdapter);
        avatarList.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, the updates that setUsers dispatches appear without animation.
        avatarList.setItemAnimator(null);
        avatarList.addItemDecoration(new SpacingItemDecoration((int) spacing));
        this.currentUser = currentUser;
    }

    /**
     * The count and the names both read the same CommentInfo; the avatars receive the full user
     * list, and the adapter trims it to four.
     */
    public void bind(ActivityModel activityModel) {
        if(null == activityModel) {
            AppLog.assertFail("CommentsViewHolder#bind activityModel == null");
        }
        CommentInfo commentInfo = activityModel.getCommentInfo();
        countView.setText(buildCountText(commentInfo));
        avatarAdapter.setUsers(commentInfo.getUsers());
        namesView.setText(buildNamesText(commentInfo.getUsers()));
    }

    /**
     * getQuantityString picks the plural form from the comment count and also formats that count
     * into the string, so counts of 1 and 3 can give differently worded text.
     */
    public final String buildCountText(CommentInfo c) {
        return itemView.getResources().getQuantityString(R.plurals.new_item_count,
                c.getCommentCount(), c.getCommentCount());
    }

    public final Spannable buildNamesText(List<User> users) {
        // A null list is treated as empty, so the template is filled from an empty name list.
        if(null == users) { users = new ArrayList<>(); }

        List<String> names = new ArrayList<>();

        for(int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            String name;
            // Null entries are logged but still shown, using the unknown string, so the names stay
            // aligned with the users.
            if(null == user) {
                AppLog.assertFail("null user for user in comment");
                name = itemView.getResources().getString(R.string.unknown);
            } else if(Objects.equals(currentUser, user)) {
                name = itemView.getResources().getString(R.string.you_capitalized);
            } else {
                name = user.getName();
            }
            names.add(name);

        }

        // formatNameList receives the limit 4, the same cap the avatar adapter uses, and its
        // result fills the comment_commented_on template.
        String text = itemView.getResources().getString(R.string.comment_commented_on,
                EmailValidator.formatNameList(names, 4, itemView.getResources()));

        SpannableString spannable = new SpannableString(text);

        // Each name is searched for starting just past the previous match, so repeated names style
        // successive occurrences; for example, names Ann, Ann style the first and then the second
        // "Ann". A name that isn't found leaves startFind unchanged, so the next name is searched
        // from the same point.
        int startFind = 0;
        for(String name : names) {
            int pos = text.indexOf(name, startFind);
            if(pos >= 0) {
                spannable.setSpan(new TypefaceSpan("sans-serif-medium"), pos,
                        pos + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startFind = pos + name.length();
            }
        }

        return spannable;
    }


    /**
     * Shows at most four users, each as a circular card; users stays null until setUsers is first
     * called, and getItemCount reports zero until then.
     */
    public static class AvatarStackAdapter extends RecyclerView.Adapter<AvatarViewHolder> {

        public List<User> users;
        public float avatarSize;

        public AvatarStackAdapter(float avatarSize) {
            super();
            this.avatarSize = avatarSize;
        }

        @NonNull
        @Override
        public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int borderWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5, parent.getResources().getDisplayMetrics());
            CardView avatarCard = new CardView(parent.getContext());
            FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(
                    (int)avatarSize + borderWidth, (int)avatarSize + borderWidth);
            cardLp.gravity = Gravity.CENTER;
            avatarCard.setLayoutParams(cardLp);

            AvatarThumbnailView avatarView = new AvatarThumbnailView(parent.getContext(), (int)avatarSize);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)avatarSize, (int)avatarSize);
            lp.gravity = Gravity.CENTER;
            avatarView.setLayoutParams(lp);
            avatarCard.addView(avatarView);
            avatarCard.setElevation(0);
            // A corner radius of half the card width turns the square card into a circle, 29px for
            // a 58px card.
            avatarCard.setRadius(avatarCard.getLayoutParams().width / 2f);
            return new AvatarViewHolder(avatarCard, avatarView);
        }

        @Override
        public void onBindViewHolder(AvatarViewHolder holder, int position) {
            holder.bindUser(users.get(position));
        }

        @Override
        public int getItemCount() {
            return null == users ? 0 : users.size();
        }

        public void setUsers(List<User> users) {
            // show at most four avatars
            final List<User> snapshot = null == users || users.size() <= 4 ? users : users.subList(0, 4);
            // The diff must be computed before users is replaced, because the callback reads the
            // current users as the old list; old [A, B] against new [B, C] yields a removal of A
            // and an insertion of C.
            DiffUtil.DiffResult result =
                    DiffUtil.calculateDiff(new DiffUtil.Callback() {
                        @Override
                        public int getOldListSize() {
                            return null == AvatarStackAdapter.this.users ? 0 : AvatarStackAdapter.this.users.size();
                        }

                        @Override
                        public int getNewListSize() {
                            return null == snapshot ? 0 : snapshot.size();
                        }

                        @Override
                        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                            // Items judged the same are never reported as changed, so an existing
                            // avatar is not rebound; only insertions, removals and moves are
                            // dispatched.
                            return true;
                        }

                        @Override
                        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                            // Items match by User equality, so the same user at a new position
                            // counts as a move rather than a remove and insert.
                            return Objects.equals(AvatarStackAdapter.this.users.get(oldItemPosition), snapshot.get(newItemPosition));
                        }
                    });
            this.users = snapshot;
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * Keeps the card root and its inner avatar view, so bindUser can update the avatar without
     * searching the view tree.
     */
    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        public CardView avatarCard;
        public AvatarThumbnailView avatar;

        public AvatarViewHolder(CardView itemView, AvatarThumbnailView avatar) {
            super(itemView);
            this.avatarCard = itemView;
            this.avatar = avatar;
        }

        public void bindUser(User user) {
            avatar.setUser(user);
        }
    }
}
