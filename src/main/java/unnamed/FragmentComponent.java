package unnamed;

import com.rendania.client.ui.DatePickerApproxFragment;
import com.rendania.client.ui.add_frame.gift_setup.GiftSetupCompleteFragment;
import com.rendania.client.ui.add_frame.gift_setup.GiftSetupDetailsFragment;
import com.rendania.client.ui.add_frame.gift_setup.GiftSetupFrameFragment;
import com.rendania.client.ui.add_frame.gift_setup.GiftSetupIntroFragment;
import com.rendania.client.ui.asset_detail.AssetDetailFragment;
import com.rendania.client.ui.asset_list.members.MemberAssetGridFragment;
import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment;
import com.rendania.client.ui.edit_assets.SingleAssetFullScreenFragment;
import com.rendania.client.ui.feed.ActivityFeedFragment;
import com.rendania.client.ui.frameplaylist.FramePlaylistDetailFragment;
import com.rendania.client.ui.frameplaylist.FramePlaylistListFragment;
import com.rendania.client.ui.framesetup.change.ChangeWifiBluetoothFragment;
import com.rendania.client.ui.framesetup.change.ChangeWifiConnectingFragment;
import com.rendania.client.ui.framesetup.change.ChangeWifiFailureFragment;
import com.rendania.client.ui.framesetup.change.ChangeWifiFrameSelectFragment;
import com.rendania.client.ui.framesetup.change.ChangeWifiIntroFragment;
import com.rendania.client.ui.framesetup.change.ChangeWifiPasswordFragment;
import com.rendania.client.ui.framesetup.change.ChangeWifiSuccessFragment;
import com.rendania.client.ui.framesetup.common.WifiScanHeadlessFragment;
import com.rendania.client.ui.permissions.NotificationPermissionFragment;
import com.rendania.client.ui.permissions.PermissionInfoFragment;
import com.rendania.client.ui.permissions.PermissionRequestFragment;
import com.rendania.client.ui.positioning.CropFragment2;
import com.rendania.client.ui.scanner.ScannerInitFragment;
import com.rendania.client.ui.scanner.ScannerReviewFragment;
import com.rendania.client.ui.scanner.ScannerWelcomeFragment;
import com.rendania.client.ui.settings.AboutSettingsFragment;
import com.rendania.client.ui.settings.AccountSettingsFragment;
import com.rendania.client.ui.settings.DeleteAccountFragment;
import com.rendania.client.ui.settings.PhoneNumberSettingsFragment;
import com.rendania.client.ui.settings.UserProfileSettingsFragment;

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
    UserEntryFragment_GeneratedInjector,
    SignUpFragment_GeneratedInjector,
    InvitedSignUpFragment_GeneratedInjector {
  public abstract void injectGiftOverviewFragment(GiftOverviewFragment fragment);



  public abstract void injectChangeWifiIntroFragment(ChangeWifiIntroFragment fragment);

  public abstract void injectNewFrameIntroFragment(NewFrameIntroFragment fragment);

  public abstract void injectWifiScanHeadlessFragment(WifiScanHeadlessFragment fragment);

  public abstract void injectScannerReviewFragment(ScannerReviewFragment fragment);

  public abstract void injectFrameBluetoothSetupFragment(FrameBluetoothSetupFragment fragment);

  public abstract void injectMemberListFragment(MemberListFragment fragment);


  public abstract void injectAboutSettingsFragment(AboutSettingsFragment fragment);

  public abstract void injectVerificationCodeFragment(VerificationCodeFragment fragment);

  public abstract void injectFrameHomeFragment(FrameHomeFragment fragment);

  public abstract void injectPermissionRequestFragment(PermissionRequestFragment fragment);

  public abstract void injectAssetOptionsFragment(AssetOptionsFragment fragment);

  public abstract void injectChangeWifiSuccessFragment(ChangeWifiSuccessFragment fragment);

  public abstract void injectHomeMenuFragment(HomeMenuFragment fragment);

  public abstract void injectScannerInitFragment(ScannerInitFragment fragment);

  public abstract void injectActivityFeedFragment(ActivityFeedFragment fragment);

  public abstract void injectGiftSetupIntroFragment(GiftSetupIntroFragment fragment);

  public abstract void injectUserProfileSettingsFragment(UserProfileSettingsFragment fragment);

  public abstract void injectChangeWifiConnectingFragment(ChangeWifiConnectingFragment fragment);

  public abstract void injectNewFrameLookingFragment(NewFrameLookingFragment fragment);

  public abstract void injectChangeWifiFailureFragment(ChangeWifiFailureFragment fragment);

  public abstract void injectFramePlaylistListFragment(FramePlaylistListFragment fragment);

  public abstract void injectPhoneNumberFragment(PhoneNumberFragment fragment);

  public abstract void injectFrameAssetGridFragment(FrameAssetGridFragment fragment);

  public abstract void injectSingleAssetFullScreenFragment(SingleAssetFullScreenFragment fragment);

  public abstract void injectDatePickerApproxFragment(DatePickerApproxFragment fragment);

  public abstract void injectNotificationPermissionFragment(NotificationPermissionFragment fragment);

  public abstract void injectScannerWelcomeFragment(ScannerWelcomeFragment fragment);

  public abstract void injectCropFragment2(CropFragment2 fragment);

  public abstract void injectAutoUploadPermissionFragment(AutoUploadPermissionFragment fragment);

  public abstract void injectScanResultFragment(ScanResultFragment fragment);

  public abstract void injectAssetDetailFragment(AssetDetailFragment fragment);

  public abstract void injectFramePickerFragment(FramePickerFragment fragment);

  public abstract void injectFramePlaylistDetailFragment(FramePlaylistDetailFragment fragment);

  public abstract void injectChangeWifiFrameSelectFragment(ChangeWifiFrameSelectFragment fragment);

  public abstract void injectWifiNetworkListFragment(WifiNetworkListFragment fragment);

  public abstract void injectPermissionInfoFragment(PermissionInfoFragment fragment);

  public abstract void injectAccountSettingsFragment(AccountSettingsFragment fragment);

  public abstract void injectFrameDetailsFragment(FrameDetailsFragment fragment);

  public abstract void injectMemberInviteFragment(MemberInviteFragment fragment);

  public abstract void injectChangeWifiPasswordFragment(ChangeWifiPasswordFragment fragment);

  public abstract void injectMultiSelectAssetListFragment(MultiSelectAssetListFragment fragment);

  public abstract void injectMemberAssetGridFragment(MemberAssetGridFragment fragment);

  public abstract void injectDeleteAccountFragment(DeleteAccountFragment fragment);

  public abstract void injectFrameNotificationFragment(FrameNotificationFragment fragment);

  public abstract void injectChangeWifiBluetoothFragment(ChangeWifiBluetoothFragment fragment);

  public abstract void injectGiftSetupDetailsFragment(GiftSetupDetailsFragment fragment);

  public abstract void injectPeopleSearchFragment(PeopleSearchFragment fragment);

  public abstract void injectGiftSetupFrameFragment(GiftSetupFrameFragment fragment);

  public abstract void injectGooglePhotosPickerFragment(GooglePhotosPickerFragment fragment);

  public abstract void injectGooglePhotosIntroFragment(GooglePhotosIntroFragment fragment);

  public abstract void injectMemberPhotoRequestFragment(MemberPhotoRequestFragment fragment);

  public abstract void injectMembersOverviewFragment(MembersOverviewFragment fragment);

  public abstract void injectGiftSetupCompleteFragment(GiftSetupCompleteFragment fragment);

  public abstract void injectFrameAssetListFragment(FrameAssetListFragment fragment);

  public abstract void injectPhoneNumberSettingsFragment(PhoneNumberSettingsFragment fragment);
}
