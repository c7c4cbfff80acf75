/*
 * Static setters that fill FrameActivity's public injected fields, one dependency per method. Each
 * one only assigns its field, so calls may come in any order and a null argument leaves the field
 * null.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.service.asset_list.AssetListRepo;
import com.rendania.client.ui.main_nav.FrameActivity;

/**
 * Sets FrameActivity's own injected fields; userRepository and analytics hide AuraActivity's
 * fields of the same role.
 */
public final class FrameActivityInjector {
  /**
   * Holds only static methods, so the private constructor keeps it from being instantiated.
   */
  private FrameActivityInjector() {
  }

  public static void injectAssetListRepo(FrameActivity instance, AssetListRepo assetListRepo) {
    instance.assetListRepo = assetListRepo;
  }

  public static void injectPermissionChecker(FrameActivity instance, PermissionStore permissionChecker) {
    instance.permissionChecker = permissionChecker;
  }

  public static void injectFrameStateStore(FrameActivity instance, FrameSelectionManager frameStateStore) {
    instance.frameStateStore = frameStateStore;
  }

  public static void injectUserRepository(FrameActivity instance, UserAccountRepo userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectAnalytics(FrameActivity instance, ClientAnalytics analytics) {
    instance.analytics = analytics;
  }
}
