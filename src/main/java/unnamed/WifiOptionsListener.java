package unnamed;

import com.rendania.client.ui.add_frame.AddFrameOptionsFragment;

/**
 * A host of the gift Wi-Fi option lists, which can also be told that Wi-Fi is to be set up later.
 */
public interface WifiOptionsListener extends AddFrameOptionsFragment.OptionsListener {
    void onConnectLater();
}
