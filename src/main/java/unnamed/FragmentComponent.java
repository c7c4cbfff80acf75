/*
 * Abstract Dagger component for one fragment. It combines several entry-point interfaces and
 * declares an inject method for each fragment type. Each inject method returns void and takes one
 * fragment, which makes it a members-injection method: it sets that fragment's @Inject fields and
 * calls its @Inject methods, using bindings this component can reach. Through FragmentEntryPoint
 * it supplies the default ViewModel factory for fragments. Through
 * ViewWithFragmentComponentBuilderEntryPoint, views created inside a fragment can build their own
 * component from it. The remaining interfaces are merged in, so one component object serves all of
 * them.
 */
package unnamed;

import com.rendania.client.ui.DatePickerApproxFragment;
import com.rendania.client.ui.asset_list.members.MemberAssetGridFragment;
import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment;
import com.rendania.client.ui.edit_assets.SingleAssetFullScreenFragment;
import com.rendania.client.ui.feed.ActivityFeedFragment;
import com.rendania.client.ui.frameplaylist.FramePlaylistDetailFragment;
import com.rendania.client.ui.frameplaylist.FramePlaylistListFragment;
import com.rendania.client.ui.framesetup.common.WifiScanHeadlessFragment;
import com.rendania.client.ui.positioning.CropFragment2;
import com.rendania.client.ui.scanner.ScannerInitFragment;
import com.rendania.client.ui.scanner.ScannerReviewFragment;
import com.rendania.client.ui.scanner.ScannerWelcomeFragment;
import com.rendania.client.ui.permissions.NotificationSettingsFragment;
import com.rendania.client.ui.settings.AccountDataFragment;
import com.rendania.client.ui.settings.DeleteAccountFragment;
import com.rendania.client.ui.settings.FrameSettingsFragment;
import com.rendania.client.ui.settings.UserSettingsFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base of the per-fragment component, a child of the activity component. It hands out the
 * ViewModel factory and the view-with-fragment builder, and one inject method per fragment.
 */
public abstract class FragmentComponent implements dagger.hilt.android.components.FragmentComponent,
    GeneratedComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
    FrameAssetListFragmentInjector,
    MultiSelectAssetListInjector,
    AssetDetailFragmentInjector,
    WifiBluetoothFragmentComponent,
    WifiCredentialsFragmentComponent,
    WifiTroubleshootFragmentComponent,
    ChangeWifiInfoFragmentComponent,
    GiftRecipientFragmentComponent,
    UserEntryFragment_GeneratedInjector,
    SignUpFragment_GeneratedInjector,
    InvitedSignUpFragment_GeneratedInjector,
    PermissionCallback,
    ResultListener,
    ChangeWifiResultFragmentComponent {
  /**
   * Injection follows the declared parameter type, so a subclass passed here gets only the members
   * of WifiScanHeadlessFragment and its supertypes. Its injected fields stay null until this runs.
   */
  public abstract void injectWifiScanHeadlessFragment(WifiScanHeadlessFragment fragment);

  public abstract void injectScannerReviewFragment(ScannerReviewFragment fragment);

  /**
   * FrameHomeFragment and the other unimported, unqualified fragment types here resolve to this
   * package.
   */
  public abstract void injectFrameHomeFragment(FrameHomeFragment fragment);

  public abstract void injectHomeMenuFragment(HomeMenuFragment fragment);

  public abstract void injectScannerInitFragment(ScannerInitFragment fragment);

  /**
   * Injecting a fragment does not reach the fragments it hosts, so the item fragment below needs
   * its own method.
   */
  public abstract void injectActivityFeedFragment(ActivityFeedFragment fragment);

  /**
   * Named with its full package because that package is not imported here.
   */
  public abstract void injectActivityFeedItemFragment(com.rendania.client.ui.feed.ActivityFeedItemFragment fragment);

  public abstract void injectNewFrameLookingFragment(NewFrameLookingFragment fragment);

  public abstract void injectFramePlaylistListFragment(FramePlaylistListFragment fragment);

  public abstract void injectSingleAssetFullScreenFragment(SingleAssetFullScreenFragment fragment);

  public abstract void injectDatePickerApproxFragment(DatePickerApproxFragment fragment);

  public abstract void injectScannerWelcomeFragment(ScannerWelcomeFragment fragment);

  public abstract void injectCropFragment2(CropFragment2 fragment);

  public abstract void injectFramePickerFragment(FramePickerFragment fragment);

  public abstract void injectFramePlaylistDetailFragment(FramePlaylistDetailFragment fragment);

  public abstract void injectFrameDetailsFragment(FrameDetailsFragment fragment);

  public abstract void injectMemberInviteFragment(MemberInviteFragment fragment);

  public abstract void injectMultiSelectAssetListFragment(MultiSelectAssetListFragment fragment);

  public abstract void injectMemberAssetGridFragment(MemberAssetGridFragment fragment);

  public abstract void injectDeleteAccountFragment(DeleteAccountFragment fragment);

  public abstract void injectAccountDataFragment(AccountDataFragment fragment);

  public abstract void injectUserSettingsFragment(UserSettingsFragment fragment);

  public abstract void injectFrameSettingsFragment(FrameSettingsFragment fragment);

  public abstract void injectNotificationSettingsFragment(NotificationSettingsFragment fragment);

  public abstract void injectFrameNotificationFragment(FrameNotificationFragment fragment);

  public abstract void injectMemberPhotoRequestFragment(MemberPhotoRequestFragment fragment);

  public abstract void injectMembersOverviewFragment(MembersOverviewFragment fragment);

  public abstract void injectBluetoothEnableFragment(BluetoothEnableFragment fragment);

  public abstract void injectWifiFailureFragment(WifiFailureFragment fragment);

  public abstract void injectFrameWifiEntryFragment(FrameWifiEntryFragment fragment);

  public abstract void injectChangeWifiFragment(com.rendania.client.ui.framesetup.change.ChangeWifiFragment fragment);

  /**
   * Both gift setup fragments are written in full, as their package has no import here.
   */
  public abstract void injectOrderListFragment(com.rendania.client.ui.add_frame.gift_setup.OrderListFragment fragment);

  public abstract void injectOrderedFrameFragment(com.rendania.client.ui.add_frame.gift_setup.OrderedFrameFragment fragment);

  public abstract void injectFrameAssetListFragment(FrameAssetListFragment fragment);

  /**
   * A dialog fragment is injected through this component like any other fragment, so it sees the
   * same bindings.
   */
  public abstract void injectAutoAddDialogFragment(AutoAddDialogFragment fragment);

  public abstract void injectPhotoSourceFragment(PhotoSourceFragment fragment);

  public abstract void injectGooglePhotosPickerReviewFragment(GooglePhotosPickerReviewFragment fragment);

  public abstract void injectPhoneNumberUpdateDialogFragment(com.rendania.client.ui.settings.PhoneNumberUpdateDialogFragment fragment);

}
