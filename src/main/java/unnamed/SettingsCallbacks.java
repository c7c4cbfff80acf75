package unnamed;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Source;

/**
 * What the user, frame and shared-album settings screens ask of the settings activity that hosts
 * them.
 */
public interface SettingsCallbacks {
    void onAddSource(Source source);

    void onGiftRequested(Frame selectedFrame);

    void onFrameRemoved(Frame frame);

    void openAutoUpload();

    void showClaimCodeFragment(Frame selectedFrame);

    void showFrameSettings(Frame frame);

    /** The frame whose settings are shown is no longer among the account's frames. */
    void onFrameUnavailable();
}
