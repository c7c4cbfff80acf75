/*
 * Shows a previously used frame's name, a pluralised subtitle built from asset and contributor
 * counts, and a frame preview, then reports the user's restore or skip choice to the host
 * activity. The host must implement AddFrameListener, which onAttach stores and onDetach clears.
 * newInstance packs the frame state and old frame into arguments, and onCreate reads them back
 * before onCreateView uses oldFrame. Skipping passes through a confirmation dialog, and only its
 * positive button sends the skip decision.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.bluetooth.FrameState;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.views.FrameView;
import com.rendania.frame.model.Frame;

/**
 * Fragment that asks whether to restore a previously used frame
 */
public class RestoreFrameFragment extends LoadingFragment {

    final private String tag = this.getClass().getSimpleName();

    /**
     * Both are filled from the arguments in onCreate; frameState is handed back unchanged with
     * each decision.
     */
    private FrameState frameState;
    private Frame oldFrame;

    private AddFrameListener listener;

    /**
     * The framework needs an empty public constructor to recreate the fragment, so arguments are
     * supplied through newInstance instead.
     */
    public RestoreFrameFragment() {
    }

    /**
     * Arguments survive fragment recreation; these keys must match the ones read in onCreate.
     */
    public static RestoreFrameFragment newInstance(FrameState frameState, Frame oldFrame) {
        RestoreFrameFragment fragment = new RestoreFrameFragment();
        Bundle args = new Bundle();

        args.putParcelable("EXTRA_PARCELABLE_FRAME_STATE", frameState);
        args.putSerializable("EXTRA_SERIALIZABLE_OLD_FRAME", oldFrame);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails as soon as the fragment is attached if the host cannot receive decisions, rather
        // than later on a button tap.
        if (context instanceof AddFrameListener) {
            listener = (AddFrameListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement AddFrameInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null, and onCreateView needs oldFrame, so create the
        // fragment through newInstance.
        if (getArguments() != null) {
            frameState = getArguments().getParcelable("EXTRA_PARCELABLE_FRAME_STATE");
            oldFrame = (Frame) getArguments().getSerializable("EXTRA_SERIALIZABLE_OLD_FRAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restoreframe, container, false);

        String frameName = FrameUtil.getFrameDisplayName(oldFrame, getResources());
        // A null asset count is treated as 0 so the plural lookup still gets a number.
        int numAssets = oldFrame.getNumAssets() != null ? oldFrame.getNumAssets() : 0;
        String contributorsCsv;
        if (oldFrame.getContributors().isEmpty()) {
            contributorsCsv = getResources().getQuantityString(R.plurals.restore_frame_without_contributors, numAssets, numAssets);
        } else {
            // Passes the contributor count plus one, then numAssets, which also picks the plural
            // form; for example, 2 contributors and 5 assets pass 3 and 5.
            contributorsCsv = getResources().getQuantityString(R.plurals.restore_frame_with_contributors, numAssets, (1 + oldFrame.getContributors().size()), numAssets);
        }

        TextView nameTextView = view.findViewById(R.id.text_restoreframe_name);
        TextView subtitleTextView = view.findViewById(R.id.text_restoreframe_subtitle);
        FrameView frameView = view.findViewById(R.id.frameview_restoreframe_frame);

        nameTextView.setText(frameName);
        subtitleTextView.setText(contributorsCsv);
        frameView.bindFrame(oldFrame, Glide.with(this));

        view.findViewById(R.id.btn_restoreframe_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameConfirmTapped");
                listener.onRestoreFrameDecision(frameState, true);
            }
        });
        view.findViewById(R.id.btn_restoreframe_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameSkipTapped");
                // Skip does not decide yet; it first opens a confirmation dialog.
                requestSkipConfirm();
            }
        });

        ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameView");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Drawable closeIcon = ColorUtils.getDrawable(getContext(), R.drawable.ic_close_black_16dp);
        // Runs on every resume, so the header is set again when the user returns to this screen.
        listener.updateHeader(closeIcon, true, false, R.string.restore_frame_skip, this.hashCode());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void requestSkipConfirm() {
        // The dialog needs an activity, so without one the skip tap does nothing.
        if (getActivity() == null) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.RoundedDialog)
                .setTitle(R.string.restore_frame_skip_title)
                .setMessage(R.string.restore_frame_skip_subtitle)
                .setPositiveButton(R.string.restore_frame_skip_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameSkipConfirmTapped");
                        // Only this path reports a skip; the negative button and cancel just log
                        // the go-back event and leave the screen open.
                        listener.onRestoreFrameDecision(frameState, false);
                    }
                })
                .setNegativeButton(R.string.restore_frame_skip_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameSkipGoBackTapped");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameSkipGoBackTapped");
                    }
                })
                .create();

        // getWindow can return null, so the animation is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        final int color = ColorUtils.getColor(getActivity(), R.color.mediumGreyF);

        // The buttons exist only once the dialog is shown, so the positive button is recoloured in
        // onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            }
        });

        dialog.show();
    }
}
