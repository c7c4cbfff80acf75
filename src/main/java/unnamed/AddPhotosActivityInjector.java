/*
 * Static setters the activity component calls to inject an AddPhotosActivity, one per field.
 * Several method names differ from the field they write: for example, injectFrameStateStore stores
 * a FrameSelectionManager in frameRepository.
 */
package unnamed;

import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.permissions.PermissionPromptController;

/**
 * Sets the injected members of AddPhotosActivity.
 */
public final class AddPhotosActivityInjector {
  /**
   * The class holds only static setters and is never instantiated.
   */
  private AddPhotosActivityInjector() {
  }

  public static void injectFrameStateStore(AddPhotosActivity instance, FrameSelectionManager value) {
    instance.frameRepository = value;
  }

  public static void injectAssetUploadRepository(AddPhotosActivity instance, SourceStore value) {
    instance.sourceRepository = value;
  }

  public static void injectPhotoAlbumStore(AddPhotosActivity instance, GlobalAddActivityState value) {
    // injectPhotoAlbumStore writes its GlobalAddActivityState to sourceCache.
    instance.sourceCache = value;
  }

  public static void injectLocalAssetData(AddPhotosActivity instance, AssetQuery value) {
    // injectLocalAssetData writes its AssetQuery to dataObserverHub.
    instance.dataObserverHub = value;
  }

  public static void injectUserRepository(AddPhotosActivity instance, UserAccountRepo value) {
    instance.userSession = value;
  }

  public static void injectPermissionChecker(AddPhotosActivity instance, PermissionStore value) {
    // Two permission members are set: this PermissionStore and, below, the prompt controller.
    instance.permissionHelper = value;
  }

  public static void injectPermissionPromptController(AddPhotosActivity instance, PermissionPromptController value) {
    instance.permissionPrompt = value;
  }
}
