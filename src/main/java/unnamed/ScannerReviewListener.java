/*
 * Callback interface whose only method hands over a ScannerReviewFragment.
 */
package unnamed;

import com.rendania.client.ui.scanner.ScannerReviewFragment;

public interface ScannerReviewListener {
    void onReviewReady(ScannerReviewFragment fragment);
}
