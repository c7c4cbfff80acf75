/*
 * Sets DatePickerApproxFragment's dateOptions field from the graph's ScannedImageManager, and its
 * analytics field.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.DatePickerApproxFragment;

/**
 * Sets DatePickerApproxFragment's injected fields.
 */
public final class DatePickerApproxFragmentInjector {
  private DatePickerApproxFragmentInjector() {
  }

  /**
   * Writes the field directly, so the fragment must not read dateOptions before this has run.
   */
  public static void injectScanRepository(DatePickerApproxFragment instance, ScannedImageManager imageManager) {
    instance.dateOptions = imageManager;
  }

  public static void injectAnalytics(DatePickerApproxFragment instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }
}
