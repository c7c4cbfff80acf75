/*
 * Whether Skip is offered is fixed at construction, while the skip action is set afterwards
 * through setOnSkipReview and read only when Skip is tapped. The positive button starts
 * ReviewVideoActivity from the hosting activity.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rendania.client.R;
import com.rendania.client.ui.video_review_clips.ReviewVideoActivity;

/**
 * Offers to review the selected videos before they are added. With skipping allowed, Skip runs
 * the given action instead (the selection is saved without review).
 */
public class ReviewVideoDialog extends DialogFragment {
    private final boolean allowSkip;
    private Runnable onSkipReview;

    /**
     * The no-argument constructor, which the fragment framework uses when it recreates the dialog,
     * gives a dialog without Skip.
     */
    public ReviewVideoDialog() {
        this(false);
    }

    public ReviewVideoDialog(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public void setOnSkipReview(Runnable onSkipReview) {
        this.onSkipReview = onSkipReview;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(R.string.review_clips_prompt_trim)
                .setPositiveButton(R.string.review_clips_prompt, (d, w) -> ReviewVideoActivity.startReview(requireActivity()));
        // Without allowSkip the dialog has only the review button.
        if (allowSkip) {
            builder.setNegativeButton(R.string.skip, (d, w) -> {
                // With no action set, Skip only closes the dialog.
                if (onSkipReview != null) {
                    onSkipReview.run();
                }
            });
        }
        return builder.create();
    }
}
