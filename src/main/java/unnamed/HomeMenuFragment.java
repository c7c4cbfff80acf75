/*
 * newInstance stores the frame id in the arguments. show adds the fragment over the activity's
 * content view and onto the back stack under the given tag. onCreateView lists four entries whose
 * order matches the positions in onEntryClicked: members, settings, support, add frame. A click
 * pops the back stack to close the menu, tracks the position, and opens that screen, so analytics
 * must already be injected by then.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SupportActivity;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.ui.settings.SettingsActivity;

import java.util.UUID;

/**
 * The home screen's menu: the current frame's members, settings, help and adding a frame.
 */
public class HomeMenuFragment extends ComponentFragment {
    private static final String ARG_SERIALIZABLE_FRAME_ID = "EXTRA_SERIALIZABLE_FRAME_ID";
    private static final String SOURCE = "HomeMenu";

    public ClientData clientData;
    public ClientAnalytics analytics;

    public static HomeMenuFragment newInstance(UUID frameId) {
        HomeMenuFragment fragment = new HomeMenuFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERIALIZABLE_FRAME_ID, frameId);
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager fragmentManager, String tag) {
        // The back stack entry lets Back close the menu and lets onEntryClicked remove it with
        // popBackStack.
        fragmentManager.beginTransaction().add(android.R.id.content, this, tag).addToBackStack(tag).commit();
    }

    @Override
    public void injectMembers(FragmentComponent component) {
        component.injectHomeMenuFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        // Opaque white, so the screen underneath does not show through.
        list.setBackgroundColor(0xFFFFFFFF);
        String[] entries = {
                getString(R.string.home_menu_members),
                getString(R.string.home_menu_settings),
                getString(R.string.home_menu_support),
                getString(R.string.home_menu_add_frame),
        };
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(position));
        return list;
    }

    public void onEntryClicked(int position) {
        FragmentActivity activity = requireActivity();
        // Null if newInstance was given null; the members entry then only closes the menu.
        UUID frameId = (UUID) requireArguments().getSerializable(ARG_SERIALIZABLE_FRAME_ID);
        activity.getSupportFragmentManager().popBackStack();
        // For example, the support entry logs "HomeMenu: Entry2".
        analytics.track("HomeMenu: Entry" + position);
        switch (position) {
            case 0:
                if (frameId != null) {
                    MembersOverviewActivity.start(activity, frameId, true, false, SOURCE);
                }
                break;
            case 1:
                SettingsActivity.startWithFrameCheck(activity, false, SOURCE);
                break;
            case 2:
                SupportActivity.startWithAllArticles(activity);
                break;
            // Position 3, the add-frame entry, lands here.
            default:
                activity.startActivity(StartAddFrameActivity.createIntent(activity, false));
                break;
        }
    }
}
