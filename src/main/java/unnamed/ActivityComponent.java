/*
 * Declares the members-injection methods of the activity scope: each abstract void method takes
 * one activity instance, and Dagger supplies a subclass whose body sets that activity's injected
 * fields and methods from the bindings visible in this scope. The interfaces in the implements
 * clause add their own entry points and inject methods, so a concrete subclass must cover the
 * union of their declarations and these. The class holds no state of its own.
 */
package unnamed;

import com.rendania.client.ui.add_frame.AddFrameActivity;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.client.ui.add_frame.gift_setup.GiftSetupActivity;
import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftActivity;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.asset_detail.AssetDetailActivity;
import com.rendania.client.ui.asset_detail.ControllerAssetDetailActivity;
import com.rendania.client.ui.asset_list.NetworkSuggestionAssetListActivity;
import com.rendania.client.ui.asset_list.members.MemberAssetGridActivity;
import com.rendania.client.ui.bluetooth.DbgBluetoothActivity;
import com.rendania.client.ui.debug.DebugActivity;
import com.rendania.client.ui.feed.ActivityFeedItemActivity;
import com.rendania.client.ui.frameplaylist.FramePlaylistActivity;
import com.rendania.client.ui.framesetup.change.ChangeWifiActivity2;
import com.rendania.client.ui.gift.checklist.GiftChecklistActivity;
import com.rendania.client.ui.gift.flow.GiftFlowActivity;
import com.rendania.client.ui.gift.home.GiftClaimCodeActivity;
import com.rendania.client.ui.gift.home.GiftReadyActivity;
import com.rendania.client.ui.gift.home.GiftRecipientActivity;
import com.rendania.client.ui.inbound_share.InboundShareActivity;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.ui.notification.NotificationActivity;
import com.rendania.client.ui.people_search.PeopleSearchDebugActivity;
import com.rendania.client.ui.scanner.ScannerActivity;
import com.rendania.client.ui.scanner.ScannerFlowActivity;
import com.rendania.client.ui.settings.AddFramePhoneNumberActivity;
import com.rendania.client.ui.settings.AutoUploadSettingsActivity;
import com.rendania.client.ui.settings.GiftWiFiSetupActivity;
import com.rendania.client.ui.settings.SettingsActivity;
import com.rendania.client.ui.settings.testing.TestingOptionsActivity;
import com.rendania.client.ui.user_entry.AddPhoneNumberActivity;
import com.rendania.client.ui.user_entry.UserEntryActivity;
import com.rendania.client.ui.user_entry.UserEntryAvatarActivity;
import com.rendania.client.ui.user_entry.WelcomeActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base of the per-activity component. The Hilt managers reach it through the builder and
 * ViewModel entry points it implements; each injectable activity reaches its own inject method
 * through the injector interface it casts the component to.
 */
public abstract class ActivityComponent implements dagger.hilt.android.components.ActivityComponent,
    GeneratedComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ViewComponentManager.ViewComponentBuilderEntryPoint,
    AuraActivityInjector,
    LaunchComponent,
    OfflineComponent,
    AddPhoneNumberActivity_GeneratedInjector,
    GiftChecklistActivity_GeneratedInjector,
    GiftClaimCodeActivity_GeneratedInjector,
    GiftFlowActivity_GeneratedInjector,
    GiftReadyActivity_GeneratedInjector,
    GiftRecipientActivity_GeneratedInjector,
    UserEntryActivity_GeneratedInjector,
    UserEntryAvatarActivity_GeneratedInjector,
    WelcomeActivity_GeneratedInjector,
    ChangeWifiActivity2Component,
    DebugActivityComponent,
    DbgBluetoothActivityComponent,
    MemberAssetGridActivityComponent,
    FramePlaylistActivityComponent,
    ActivityFeedItemActivityComponent,
    PeopleSearchDebugActivityInjector,
    AddFrameComponent,
    StartAddFrameComponent {
  /**
   * Dagger matches each of these methods by its parameter type rather than its name, and sets only
   * the members declared on that type and its supertypes; an object of a subclass passed in gets
   * none of the subclass's own injected members. That is why every activity that needs injection
   * has a method naming its own class. The order of declarations in this class has no effect.
   */
  public abstract void injectGiftChecklistActivity(GiftChecklistActivity activity);

  public abstract void injectInboundShareActivity(InboundShareActivity activity);

  public abstract void injectPrepareGiftActivity(PrepareGiftActivity activity);

  public abstract void injectGiftRecipientActivity(GiftRecipientActivity activity);

  public abstract void injectPeopleSearchDebugActivity(PeopleSearchDebugActivity activity);

  public abstract void injectAutoUploadSettingsActivity(AutoUploadSettingsActivity activity);

  /**
   * Each parameter is a concrete activity class, so a caller holding a plain Activity reference
   * must cast it to the exact class first.
   */
  public abstract void injectScannerFlowActivity(ScannerFlowActivity activity);

  public abstract void injectTestingOptionsActivity(TestingOptionsActivity activity);

  /**
   * AssetDetailActivity and ControllerAssetDetailActivity each get a method of their own, since
   * injection follows the declared parameter type and one method cannot fill both classes'
   * members.
   */
  public abstract void injectAssetDetailActivity(AssetDetailActivity activity);

  public abstract void injectStartAddFrameActivity(StartAddFrameActivity activity);

  public abstract void injectAddPhotosActivity(AddPhotosActivity activity);

  public abstract void injectMembersOverviewActivity(MembersOverviewActivity activity);

  public abstract void injectChangeWifiActivity2(ChangeWifiActivity2 activity);

  public abstract void injectMemberAssetGridActivity(MemberAssetGridActivity activity);

  public abstract void injectDbgBluetoothActivity(DbgBluetoothActivity activity);

  public abstract void injectNetworkSuggestionAssetListActivity(NetworkSuggestionAssetListActivity activity);

  public abstract void injectGiftClaimCodeActivity(GiftClaimCodeActivity activity);

  public abstract void injectGiftSetupActivity(GiftSetupActivity activity);

  public abstract void injectGiftFlowActivity(GiftFlowActivity activity);

  public abstract void injectUserEntryActivity(UserEntryActivity activity);

  public abstract void injectAddFrameActivity(AddFrameActivity activity);

  public abstract void injectNotificationActivity(NotificationActivity activity);

  public abstract void injectSettingsActivity(SettingsActivity activity);

  public abstract void injectGiftWiFiSetupActivity(GiftWiFiSetupActivity activity);

  public abstract void injectAddPhoneNumberActivity(AddPhoneNumberActivity activity);

  public abstract void injectFrameActivity(FrameActivity activity);

  public abstract void injectControllerAssetDetailActivity(ControllerAssetDetailActivity activity);

  public abstract void injectGiftReadyActivity(GiftReadyActivity activity);

  public abstract void injectUserEntryAvatarActivity(UserEntryAvatarActivity activity);

  public abstract void injectAddFramePhoneNumberActivity(AddFramePhoneNumberActivity activity);

  /**
   * ActivityFeedItemActivityComponent, listed in the implements clause, declares this same
   * signature, so one implementation answers calls made through either type. Renaming this method
   * or changing its parameter here alone would leave the interface's method as a second abstract
   * method, to be implemented separately rather than shared with this one.
   */
  public abstract void injectActivityFeedItemActivity(ActivityFeedItemActivity activity);

  public abstract void injectWelcomeActivity(WelcomeActivity activity);

  public abstract void injectDebugActivity(DebugActivity activity);

  public abstract void injectScannerActivity(ScannerActivity activity);

  /**
   * An activity added to this scope that needs injected members needs a method of this form,
   * either here or in an interface added to the implements clause; without one, nothing in this
   * class can set its fields.
   */
  public abstract void injectFramePlaylistActivity(FramePlaylistActivity activity);
}
