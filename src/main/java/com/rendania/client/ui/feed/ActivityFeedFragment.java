/*
 * Shows one frame's activity as a list of plain text rows. newInstance puts the frame id in the
 * arguments, and onCreateView reads it back, fetches that frame's activities from the app-wide
 * ClientData repository and shows each one's plain text in a ListView. A tap logs an analytics
 * event and opens the comments screen for the activity in that row. injectMembers has the fragment
 * component fill the public fields.
 */
package com.rendania.client.ui.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.ui.CommentsDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.rendania.client.data.ClientData;
import unnamed.ActivityModelRepository;
import unnamed.ComponentFragment;
import unnamed.FragmentComponent;

/**
 * The activity the feed store holds for one frame; tapping an item opens its comments.
 */
public class ActivityFeedFragment extends ComponentFragment {
    private static final String ARG_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";

    public ActivityModelRepository activityFeedStore;
    public ClientAnalytics analytics;

    public static ActivityFeedFragment newInstance(UUID frameId) {
        ActivityFeedFragment fragment = new ActivityFeedFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERIALIZABLE_FRAME_ID, frameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void injectMembers(FragmentComponent component) {
        component.injectActivityFeedFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id is read back as the UUID that newInstance stored; a fragment made without
        // newInstance has no arguments, and requireArguments then throws.
        UUID frameId = (UUID) requireArguments().getSerializable(ARG_SERIALIZABLE_FRAME_ID);
        final List<ActivityModel> activities = ClientData.getInstance().getActivityRepository().getActivities(frameId);
        // One line per activity, in the same order, so a row's position is also its index in
        // activities, which the click handler relies on.
        List<String> lines = new ArrayList<>();
        for (ActivityModel model : activities) {
            lines.add(model.getPlainText());
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, lines));
        list.setOnItemClickListener((parent, view, position, id) -> {
            analytics.track("ActivityFeed: ItemTapped");
            // The same activities list the rows were built from is used here, so a tap opens the
            // item shown even if the repository changes later.
            CommentsDetailActivity.start(requireContext(), activities.get(position));
        });
        return list;
    }
}
