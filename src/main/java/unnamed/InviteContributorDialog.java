package unnamed;

import android.content.Context;

import com.rendania.client.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.LoadingFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** Dialog to show when prompting user to invite more contributors. */
public class InviteContributorDialog extends BaseDialogFragment {
    /** Interface for receiving invite result selected on button click. */
    public interface Callback {
        /**
         * Callback function for both button's onClick callbacks.
         *
         * @param result {@code true} if invite button was clicked and {@code false} if dismiss was
         *     clicked.
         */
        void onInviteResult(boolean result);
    }

    public Callback listener;
    // A target notified of the result when no listener is set.
    public WeakReference<MainActivityHelper> targetRef;
    public Map<String, Object> analyticsParams = new HashMap<>();

    /**
     * Create a new InviteContributor instance without a target. A listener is looked up later in
     * onAttach.
     *
     * <p>Use {@link #newInstanceForTarget} when creating a new instance that should always have a
     * target.
     *
     * @param source is the analytics source
     * @return {@link InviteContributorDialog}
     */
    public static InviteContributorDialog newInstance(String source) {
        InviteContributorDialog dialog = new InviteContributorDialog();
        Bundle args =
                BaseDialogFragment.createArguments(
                        R.drawable.invite_contributor_dialog_icon,
                        R.string.invite_contributor_dialog_title);

        args.putString("EXTRA_STRING_ANALYTIC_SOURCE", source);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Create a new InviteContributor instance with a target.
     *
     * @param source is the analytics source
     * @param target for the invite dialog callback
     */
    public static InviteContributorDialog newInstanceForTarget(
            String source, MainActivityHelper target) {
        InviteContributorDialog dialog = newInstance(source);
        dialog.targetRef = new WeakReference<>(target);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Target was already passed in.
        if (targetRef != null) {
            return;
        }

        int fragmentCallbackId =
                getArguments().getInt("EXTRA_INT_FRAGMENT_CALLBACK_ID", -1);
        if (fragmentCallbackId != -1) {
            Fragment callbackFragment =
                    getActivity().getSupportFragmentManager().findFragmentById(fragmentCallbackId);
            if (callbackFragment instanceof Callback) {
                listener = (Callback) callbackFragment;
            }
        } else {
            listener = LoadingFragment.findCallback(Callback.class, context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analyticsParams.put(
                ClientAnalytics.KEY_STRING_SOURCE, getArguments().getString("EXTRA_STRING_ANALYTIC_SOURCE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = View.inflate(getContext(), R.layout.dialog_invite_contributor, null);

        ClientAnalytics.getInstance().track("InviteContributorDialog: Show", analyticsParams);

        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView buttonInvite = view.findViewById(R.id.invite_contributor_invite_button);
        buttonInvite.setOnClickListener(v -> onInviteClicked(v));

        TextView buttonDismiss = view.findViewById(R.id.invite_contributor_dismiss_button);
        buttonDismiss.setOnClickListener(v -> onDismissClicked(v));
    }

    private void onInviteClicked(View view) {
        dismiss();

        ClientAnalytics.getInstance().track("InviteContributorDialog: Invite", analyticsParams);

        if (listener != null) {
            listener.onInviteResult(true);
        } else if (targetRef != null && targetRef.get() != null) {
            targetRef.get().notifyInviteDialog(true);
        }
    }

    private void onDismissClicked(View view) {
        if (listener != null) {
            listener.onInviteResult(false);
        } else if (targetRef != null && targetRef.get() != null) {
            targetRef.get().notifyInviteDialog(false);
        }

        ClientAnalytics.getInstance().track("InviteContributorDialog: Dismiss", analyticsParams);

        dismiss();
    }
}
