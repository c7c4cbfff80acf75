package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.results.FrameActivitiesResult;
import com.rendania.client.ui.CommentsDetailActivity;
import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The home screen's body: the first page of a frame's recent activity, newest first. Tapping an
 * item opens its comments.
 */
public class FrameHomeFragment extends ComponentFragment {
    private static final String TAG = "FrameHomeFragment";
    private static final String ARG_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";

    public DebugSettings debugSettings;
    public FrameSelectionManager frameStateStore;
    public ClientAnalytics analytics;
    public SessionManager sessionManager;

    public UUID frameId;
    public final List<ActivityModel> activities = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public TextView emptyView;

    public static FrameHomeFragment newInstance(UUID frameId) {
        FrameHomeFragment fragment = new FrameHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERIALIZABLE_FRAME_ID, frameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void injectMembers(FragmentComponent component) {
        component.injectFrameHomeFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameId = (UUID) requireArguments().getSerializable(ARG_SERIALIZABLE_FRAME_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = new android.widget.FrameLayout(requireContext());
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                CommentsDetailActivity.start(requireContext(), activities.get(position)));
        emptyView = new TextView(requireContext());
        emptyView.setText(R.string.home_empty_activity);
        emptyView.setVisibility(View.GONE);
        root.addView(list);
        root.addView(emptyView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFrameActivities();
    }

    public void loadFrameActivities() {
        ClientAPI.getInstance().getFrameActivities(frameId, null, new APIClient.ObjectCallback<FrameActivitiesResult>() {
            @Override
            public void onSuccess(FrameActivitiesResult result) {
                ClientData.getInstance().addFrameActivities(frameId, result.getActivityModelList(), result, getContext());
                showActivities(result.getActivityModelList());
            }

            @Override
            public void handleError(APIClient.APIException exception) {
                AppLog.warnThrowable(TAG, "loadFrameActivities error - " + exception, exception);
            }
        }, null);
    }

    public void showActivities(List<ActivityModel> models) {
        if (adapter == null) {
            return;
        }
        activities.clear();
        activities.addAll(models);
        adapter.clear();
        for (ActivityModel model : models) {
            adapter.add(model.getPlainText());
        }
        emptyView.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
