package unnamed;

import androidx.annotation.LayoutRes;

/** The app's base fragment as the unnamed package's fragments name it. */
public abstract class BaseFragment extends com.rendania.client.ui.BaseFragment {

    public BaseFragment() {
        super();
    }

    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /** Leaves this screen the way the back button would. */
    public void close() {
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
    }
}
