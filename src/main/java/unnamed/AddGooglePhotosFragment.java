package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rendania.client.R;
import com.rendania.client.ui.GoogleAuthActivity;

/**
 * Offers to connect the user's Google Photos. The host GoogleAuthActivity picks the account and
 * links it; it reports back through onLinkSucceeded or onLinkFailed, and removes this fragment
 * once the account is linked.
 */
public class AddGooglePhotosFragment extends Fragment {

    private View connectButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_google_photos, container, false);
        connectButton = view.findViewById(R.id.connect_google_photos_button);
        connectButton.setOnClickListener(this::onConnectClicked);
        return view;
    }

    private void onConnectClicked(View view) {
        // One link attempt at a time: the button stays off until the host reports the outcome.
        view.setEnabled(false);
        ((GoogleAuthActivity) requireActivity()).pickAccount();
    }

    public void onLinkSucceeded() {
        if (connectButton != null) {
            connectButton.setEnabled(false);
        }
    }

    public void onLinkFailed() {
        if (connectButton != null) {
            connectButton.setEnabled(true);
        }
    }
}
