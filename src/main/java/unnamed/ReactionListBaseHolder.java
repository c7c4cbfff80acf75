/*
 * Sets up a row's nested reactions list. The constructor finds reactions_recycler_view and gives
 * it a vertical LinearLayoutManager, an optional shared RecycledViewPool and the holder's own
 * ReactionAdapter. bind and setReactions both just replace the adapter's contents, which the
 * adapter copies and then redraws in full. Each line is a plain TextView built in code, so the
 * adapter needs no layout resource.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;
import com.rendania.client.model.Reaction;
import com.rendania.frame.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A row listing the reactions to an activity, one line per reaction, in the row's
 * reactions_recycler_view. Rows of several lists can share one view pool.
 */
public class ReactionListBaseHolder extends RecyclerView.ViewHolder {
    public final User user;
    public final RecyclerView reactionsView;
    public final ReactionAdapter reactionAdapter = new ReactionAdapter();

    public ReactionListBaseHolder(View view, User user) {
        this(view, user, null);
    }

    public ReactionListBaseHolder(View view, User user, RecyclerView.RecycledViewPool viewPool) {
        super(view);
        this.user = user;
        reactionsView = view.findViewById(R.id.reactions_recycler_view);
        // Layouts without the recycler still build a holder: setup is skipped, and setReactions
        // then only fills an adapter that no view shows.
        if (reactionsView != null) {
            reactionsView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // A null pool leaves the view with its own pool; a shared one lets lists in several
            // rows reuse each other's line views.
            if (viewPool != null) {
                reactionsView.setRecycledViewPool(viewPool);
            }
            reactionsView.setAdapter(reactionAdapter);
        }
    }

    public void bind(List<Reaction> reactions) {
        setReactions(reactions);
    }

    public void setReactions(List<Reaction> reactions) {
        reactionAdapter.setReactions(reactions);
    }

    public static class ReactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Reaction> reactions = new ArrayList<>();

        public void setReactions(List<Reaction> newReactions) {
            // The items are copied rather than the list kept, so later changes to the caller's
            // list do not reach the adapter; null simply empties it.
            reactions.clear();
            if (newReactions != null) {
                reactions.addAll(newReactions);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // 4dp converted to pixels for this display, e.g. 4 × density 2.75 = 11 px after the
            // int cast, used as padding above and below each line.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    parent.getResources().getDisplayMetrics());
            text.setPadding(0, padding, 0, padding);
            // Each line fills the list's width and is as tall as its text.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(text) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(reactions.get(position).getFormattedText());
        }

        @Override
        public int getItemCount() {
            return reactions.size();
        }
    }
}
