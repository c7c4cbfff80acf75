/*
 * Static helpers that set dependencies directly on a ScannerReviewFragment's fields.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.scanner.ScannerReviewFragment;

public final class ScannerReviewFragmentInjector {
   public static void injectAnalytics(ScannerReviewFragment fragment, ClientAnalytics analytics) {
      fragment.analytics = analytics;
   }

   /**
    * Despite its name, this sets the fragment's imageManager field to the given
    * ScannedImageManager.
    */
   public static void injectPresenter(ScannerReviewFragment fragment, ScannedImageManager imageManager) {
      fragment.imageManager = imageManager;
   }
}
