/*
 * Wires the app's object graph with Dagger and Hilt: an application-wide component, then
 * activity-retained, activity, fragment, view, view-with-fragment and ViewModel components, each
 * built by a nested builder and holding final references to its parents. Builder.build() fills in
 * default module instances, requires ApplicationModule and constructs AppComponentImpl, which
 * creates its long-lived objects lazily through numbered SwitchingProvider cases wrapped in
 * DoubleCheck or SingleCheck. Child components reach upward through their appComponent and
 * activityRetainedCImpl fields, so an object cached in a parent is shared by every child built
 * from it, while most factory methods build a new object on each call. Activities, fragments and
 * views are filled by inject methods that call injector helpers in a fixed order. ViewModels are
 * created through a map from class-name keys to providers, and getViewModelKeys() must list the
 * same names.
 */
package com.rendania.client.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.PowerManager;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.rendania.client.analytics.ClientAnalyticsModule;
import com.rendania.client.analytics.ClientAnalyticsModule_ProvidesClientAnalyticsFactory;
import com.rendania.client.api.AccountAPI;
import com.rendania.client.api.AccountAPIModule;
import com.rendania.client.api.AccountAPIModule_ProvideAccountAPIFactory;
import com.rendania.client.api.ActivityAPI;
import com.rendania.client.api.ActivityAPIModule;
import com.rendania.client.api.ActivityAPIModule_ProvideActivityAPIFactory;
import com.rendania.client.api.AssetAPI;
import com.rendania.client.api.AssetAPIModule;
import com.rendania.client.api.AssetAPIModule_ProvideAssetAPIFactory;
import com.rendania.client.api.AttachmentAPI;
import com.rendania.client.api.AttachmentAPIModule;
import com.rendania.client.api.AttachmentAPIModule_ProvideAttachmentAPIFactory;
import com.rendania.client.api.ContributorAPI;
import com.rendania.client.api.ContributorAPIModule;
import com.rendania.client.api.ContributorAPIModule_ProvideContributorAPIFactory;
import com.rendania.client.api.FrameAPI;
import com.rendania.client.api.FrameAPIModule;
import com.rendania.client.api.FrameAPIModule_ProvideFrameAPIFactory;
import com.rendania.client.api.GiftAPI;
import com.rendania.client.api.GiftAPIModule;
import com.rendania.client.api.GiftAPIModule_ProvideGiftAPIFactory;
import com.rendania.client.api.NotificationAPI;
import com.rendania.client.api.NotificationAPIModule;
import com.rendania.client.api.NotificationAPIModule_ProvideNotificationAPIFactory;
import com.rendania.client.api.PlaylistAPI;
import com.rendania.client.api.PlaylistAPIModule;
import com.rendania.client.api.PlaylistAPIModule_ProvidePlaylistAPIFactory;
import com.rendania.client.api.TextToFrameAPI;
import com.rendania.client.api.TextToFrameAPIModule;
import com.rendania.client.api.TextToFrameAPIModule_ProvideTextToFrameAPIFactory;
import com.rendania.client.api.call.ApiModule;
import com.rendania.client.api.call.ApiModule_ProvideAuthInterceptorOkHttpClientFactory;
import com.rendania.client.api.call.ApiModule_ProvideRetrofitFactory;
import com.rendania.client.api.call.AuthInterceptor;
import com.rendania.client.api.call.CommonHeaderInterceptor;
import com.rendania.client.attachment.PendingCaptionWorker;
import com.rendania.client.data.ClientData;
import com.rendania.client.imagesync.UriAssetSweeper;
import com.rendania.client.model.Store;
import com.rendania.client.model.StoreModule;
import com.rendania.client.model.StoreModule_ProvidesStoreFactory;
import com.rendania.client.persistence.PendingAttachmentDatabase;
import com.rendania.client.persistence.PeopleSearchDatabase;
import com.rendania.client.service.asset_list.AssetListRepo;
import com.rendania.client.service.bluetooth.model.BTTracking;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.DatePickerApproxFragment;
import com.rendania.client.ui.DatePickerApproxFragmentViewModel;
import com.rendania.client.ui.LaunchActivity;
import com.rendania.client.ui.OfflineActivity;
import com.rendania.client.ui.add_frame.AddFrameActivity;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.client.ui.add_frame.gift_setup.GiftRecipientFragment;
import com.rendania.client.ui.add_frame.gift_setup.GiftSetupActivity;
import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftActivity;
import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftViewModel;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.add_photos.AddPhotosViewModel;
import com.rendania.client.ui.add_photos.GooglePhotosPickerViewModel;
import com.rendania.client.ui.asset_detail.AssetDetailActivity;
import com.rendania.client.ui.asset_detail.AssetDetailActivityViewModel;
import com.rendania.client.ui.asset_detail.AssetDetailFragment;
import com.rendania.client.ui.asset_detail.AssetDetailViewModel;
import com.rendania.client.ui.asset_detail.ControllerAssetDetailActivity;
import com.rendania.client.ui.asset_detail.asset_detail_fragment.AssetDetail2ViewModel;
import com.rendania.client.ui.asset_detail.ControllerAssetDetailViewModel;
import com.rendania.client.ui.asset_list.NetworkSuggestionAssetListActivity;
import com.rendania.client.ui.asset_list.members.MemberAssetGridActivity;
import com.rendania.client.ui.asset_list.members.MemberAssetGridFragment;
import com.rendania.client.ui.asset_list.members.MemberAssetGridViewModel;
import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment;
import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListViewModel;
import com.rendania.client.ui.asset_list.photo_tab.FrameAssetListViewModel;
import com.rendania.client.ui.bluetooth.DbgBluetoothActivity;
import com.rendania.client.ui.bluetooth.DbgBluetoothViewModel;
import com.rendania.client.ui.debug.DebugActivity;
import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.client.ui.debug.DebugSettingsLoader;
import com.rendania.client.ui.debug.asset_list.DbgAssetListViewModel;
import com.rendania.client.ui.edit_assets.SingleAssetFullScreenFragment;
import com.rendania.client.ui.edit_assets.SingleAssetFullScreenFragmentViewModel;
import com.rendania.client.ui.feed.ActivityFeedFragment;
import com.rendania.client.ui.feed.ActivityFeedItemActivity;
import com.rendania.client.ui.feed.ActivityFeedItemViewModel;
import com.rendania.client.ui.frameplaylist.FramePlaylistActivity;
import com.rendania.client.ui.frameplaylist.FramePlaylistDetailFragment;
import com.rendania.client.ui.frameplaylist.FramePlaylistDetailViewModel;
import com.rendania.client.ui.frameplaylist.FramePlaylistListFragment;
import com.rendania.client.ui.frameplaylist.FramePlaylistListViewModel;
import com.rendania.client.ui.framesetup.change.ChangeWifiActivity2;
import com.rendania.client.ui.framesetup.change.ChangeWifiInfoFragment;
import com.rendania.client.ui.framesetup.change.ChangeWifiViewModel;
import com.rendania.client.ui.framesetup.change.WifiBluetoothFragment;
import com.rendania.client.ui.framesetup.change.WifiCredentialsFragment;
import com.rendania.client.ui.framesetup.change.WifiPromptViewModel;
import com.rendania.client.ui.framesetup.change.WifiTroubleshootFragment;
import com.rendania.client.ui.framesetup.common.FrameStateService;
import com.rendania.client.ui.framesetup.common.WifiScanHeadlessFragment;
import com.rendania.client.ui.framesetup.setup.NewFrameLookingViewModel;
import com.rendania.client.ui.framesetup.setup.NewFrameWifiEntryViewModel;
import com.rendania.client.ui.gift.checklist.GiftChecklistActivity;
import com.rendania.client.ui.gift.checklist.GiftChecklistViewModel;
import com.rendania.client.ui.gift.flow.GiftFlowActivity;
import com.rendania.client.ui.gift.flow.GiftFlowViewModel;
import com.rendania.client.ui.gift.flow.GiftInviteMembersViewModel;
import com.rendania.client.ui.gift.flow.GiftMessageEditorViewModel;
import com.rendania.client.ui.gift.home.GiftClaimCodeActivity;
import com.rendania.client.ui.gift.home.GiftClaimCodeViewModel;
import com.rendania.client.ui.gift.home.GiftReadyActivity;
import com.rendania.client.ui.gift.home.GiftRecipientActivity;
import com.rendania.client.ui.gift.home.GiftRecipientViewModel;
import com.rendania.client.ui.inbound_share.InboundShareActivity;
import com.rendania.client.ui.inbound_share.InboundShareActivityInjector;
import com.rendania.client.ui.invites.MemberPhotoRequestViewModel;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.ui.invites.SmsRequestViewModel;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.ui.notification.NotificationActivity;
import com.rendania.client.ui.people_search.PeopleSearchDebugActivity;
import com.rendania.client.ui.people_search.PeopleSearchDebugViewModel;
import com.rendania.client.ui.permissions.NotificationSettingsFragment;
import com.rendania.client.ui.permissions.NotificationSettingsViewModelFactory;
import com.rendania.client.ui.permissions.PermissionPromptController;
import com.rendania.client.ui.positioning.CropFragment2;
import com.rendania.client.ui.positioning.CropFragmentViewModel;
import com.rendania.client.ui.scanner.ScannerActivity;
import com.rendania.client.ui.scanner.ScannerActivityViewModel;
import com.rendania.client.ui.scanner.ScannerFlowActivity;
import com.rendania.client.ui.scanner.ScannerFlowActivityViewModel;
import com.rendania.client.ui.scanner.ScannerInitFragment;
import com.rendania.client.ui.scanner.ScannerReviewFragment;
import com.rendania.client.ui.scanner.ScannerReviewFragmentViewModel;
import com.rendania.client.ui.scanner.ScannerWelcomeFragment;
import com.rendania.client.ui.settings.AddFramePhoneNumberActivity;
import com.rendania.client.ui.settings.AddFramePhoneNumberViewModel;
import com.rendania.client.ui.settings.AutoUploadSettingsActivity;
import com.rendania.client.ui.settings.DeleteAccountFragment;
import com.rendania.client.ui.settings.AccountDataFragment;
import com.rendania.client.ui.settings.DeleteAccountViewModel;
import com.rendania.client.ui.settings.FrameSettingsFragment;
import com.rendania.client.ui.settings.UserSettingsFragment;
import com.rendania.client.ui.settings.UserSettingsFragmentInjector;
import com.rendania.client.ui.settings.FrameBackgroundsViewModel;
import com.rendania.client.ui.settings.FrameNotificationViewModel;
import com.rendania.client.ui.settings.GiftWiFiSetupActivity;
import com.rendania.client.ui.settings.PhoneNumberUpdateViewModel;
import com.rendania.client.ui.settings.SettingsActivity;
import com.rendania.client.ui.settings.testing.FeatureFlagsViewModel;
import com.rendania.client.ui.settings.testing.TestingOptionsActivity;
import com.rendania.client.ui.user_entry.AddPhoneNumberActivity;
import com.rendania.client.ui.user_entry.AddPhoneNumberViewModel;
import com.rendania.client.ui.user_entry.UserEntryActivity;
import com.rendania.client.ui.user_entry.UserEntryAvatarActivity;
import com.rendania.client.ui.user_entry.SignInFragment;
import com.rendania.client.ui.user_entry.SignUpFragment;
import com.rendania.client.ui.user_entry.WelcomeActivity;
import com.rendania.client.views.GiftProgressView;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import unnamed.InvitedSignUpFragment;
import unnamed.CurrentUserData;
import unnamed.ActivityComponent;
import unnamed.ActivityFeedFragmentInjector;
import unnamed.ActivityFeedItemViewModelInjector;
import unnamed.ActivityModelRepository;
import unnamed.ActivityModule;
import unnamed.ActivityModule_ProvideComponentActivityFactory;
import unnamed.ActivityRetainedComponent;
import unnamed.AddFrameActivityInjector;
import unnamed.AddPhotosActivityInjector;
import unnamed.AndroidServices;
import unnamed.AndroidServices_ProvideAppScopeFactory;
import unnamed.AndroidServices_ProvidePowerManagerFactory;
import unnamed.AndroidServices_ProvideResourcesFactory;
import unnamed.AppComponent;
import unnamed.AppWorkerFactory;
import unnamed.AppWorkerFactoryCreator;
import unnamed.ApplicationModule;
import unnamed.ApplicationModule_ProvideContextFactory;
import unnamed.AssetDetailActivityInjector;
import unnamed.AssetDetailFragmentInjector;
import unnamed.AssetRepository;
import unnamed.AssetResolver;
import unnamed.AttachmentRepository;
import unnamed.AuraActivityInjector;
import unnamed.AuraApplicationInjector;
import unnamed.AutoUploadSettingsActivityInjector;
import unnamed.BluetoothAccess;
import unnamed.BluetoothModule;
import unnamed.BluetoothModule_ProvideBluetoothAccessFactory;
import unnamed.BluetoothModule_ProvideBluetoothScannerFactory;
import unnamed.BluetoothModule_ProvideBtTrackingFactory;
import unnamed.BluetoothPermissionHelper;
import unnamed.BluetoothScanner;
import unnamed.BtFrameService;
import unnamed.ChangeWifiActivity2Injector;
import unnamed.ChangeWifiInfoFragmentInjector;
import unnamed.ContactsHelper;
import unnamed.ContentRouter;
import unnamed.ContextProvider;
import unnamed.ContextProvider_ProvideSharedPreferencesFactory;
import unnamed.ControllerAssetDetailActivityInjector;
import unnamed.CropFragment2Injector;
import unnamed.DataSource;
import unnamed.DataSource_ProvideAccountRepositoryFactory;
import unnamed.DataSource_ProvideActivityFeedStoreFactory;
import unnamed.DataSource_ProvideClientConfigFactory;
import unnamed.DataSource_ProvideClientDataFactory;
import unnamed.DataSource_ProvideFeedItemRepositoryFactory;
import unnamed.DataSource_ProvideLocalAssetDataFactory;
import unnamed.DataSource_ProvideUserRepositoryFactory;
import unnamed.DatabaseBuilderSource;
import unnamed.DatePickerApproxFragmentInjector;
import unnamed.DebugActivityInjector;
import unnamed.DebugSettingsLoader_ProvideDebugSettingsFactory;
import unnamed.DeleteAccountFragmentInjector;
import unnamed.DownloadRepository;
import unnamed.FaceClassifier;
import unnamed.DetectionRecordRepository;
import unnamed.FaceClusterer;
import unnamed.SimilarityClusterer;
import unnamed.FaceFinder;
import unnamed.FaceRepository;
import unnamed.ActivityFeedManager;
import unnamed.FeedModule;
import unnamed.FeedModule_ProvideScanRepositoryFactory;
import unnamed.FrameActivityInjector;
import unnamed.FrameAssetListFragment;
import unnamed.FrameAssetListFragmentInjector;
import unnamed.FrameController;
import unnamed.FrameDataModule;
import unnamed.FrameDataModule_ProvideFrameStateStoreFactory;
import unnamed.FrameDetailsFragment;
import unnamed.FrameDetailsFragmentInjector;
import unnamed.FrameHomeFragment;
import unnamed.FrameHomeFragmentInjector;
import unnamed.FrameNotificationFragment;
import unnamed.FrameNotificationFragmentInjector;
import unnamed.FramePickerFragment;
import unnamed.FramePickerFragmentInjector;
import unnamed.FramePlaylistDetailFragmentInjector;
import unnamed.FramePlaylistListFragmentInjector;
import unnamed.FramePlaylistManager;
import unnamed.FrameRepository;
import unnamed.FrameSelectionManager;
import unnamed.FrameSetupModule;
import unnamed.FrameSetupModule_ProvideFrameConnectionManagerFactory;
import unnamed.FragmentComponent;
import unnamed.GiftChecklistActivityInjector;
import unnamed.GiftFlowActivityInjector;
import unnamed.GiftProgressViewInjector;
import unnamed.GiftRecipientFragmentInjector;
import unnamed.GlobalAddActivityState;
import unnamed.GiftReadyActivityInjector;
import unnamed.GiftRepository;
import unnamed.GiftSetupActivityInjector;
import unnamed.GiftWiFiSetupActivityInjector;
import unnamed.HomeMenuFragment;
import unnamed.HomeMenuFragmentInjector;
import unnamed.AssetQuery;
import unnamed.MemberAssetGridFragmentInjector;
import unnamed.MemberInviteFragment;
import unnamed.MemberInviteFragmentInjector;
import unnamed.MemberPhotoRequestFragment;
import unnamed.MemberPhotoRequestFragmentInjector;
import unnamed.MembersOverviewFragment;
import unnamed.MembersOverviewFragmentInjector;
import unnamed.NetworkSuggestionAssetListActivityInjector;
import unnamed.NewFrameLookingFragment;
import unnamed.NewFrameLookingFragmentInjector;
import unnamed.NewFrameWifiEntryViewModelInjector;
import unnamed.NotificationActivityInjector;
import unnamed.OfflineActivityInjector;
import unnamed.PendingAttachmentDao;
import unnamed.PeopleManager;
import unnamed.PermissionStore;
import unnamed.PersonRepository;
import unnamed.PhoneVerificationRepository;
import unnamed.PrepareGiftActivityInjector;
import unnamed.PhotoFileCreator;
import unnamed.PositioningManager;
import unnamed.ScanImageStore;
import unnamed.ScannedImageManager;
import unnamed.ScannerFlowActivityInjector;
import unnamed.ScannerReviewFragmentInjector;
import unnamed.ScannerWelcomeFragmentInjector;
import unnamed.CheckedAssetState;
import unnamed.SessionManager;
import unnamed.SourceStore;
import unnamed.SettingsActivityInjector;
import unnamed.SingleAssetFullScreenFragmentInjector;
import unnamed.StartAddFrameActivityInjector;
import unnamed.BitmapLoader;
import unnamed.TrackingModule;
import unnamed.TrackingModule_ProvidePendingAttachmentDaoFactory;
import unnamed.TrackingModule_ProvidePendingAttachmentDatabaseFactory;
import unnamed.UserEntryActivityInjector;
import unnamed.UserEntryAvatarActivityInjector;
import unnamed.UserAccountRepo;
import unnamed.UserEntryFragmentInjector;
import unnamed.ViewComponent;
import unnamed.ViewModelComponent;
import unnamed.ViewWithFragmentComponent;
import unnamed.WifiBluetoothFragmentInjector;
import unnamed.WifiCredentialsFragmentInjector;
import unnamed.WifiScanHeadlessFragmentInjector;
import unnamed.WifiTroubleshootFragmentInjector;
import unnamed.ConnectedWifiHolder;
import unnamed.WorkerAssistedFactory;
import unnamed.WorkerModule;
import unnamed.WorkerModule_ProvideWorkManagerFactory;

/**
 * Holds only static nested classes. builder() creates the root component; each component
 * implementation below keeps final references to its parents, and in this class only the nested
 * builders construct components.
 */
public final class DaggerAppComponent {
  /**
   * A new Builder per call, so each build() on a separate builder yields an unrelated graph with
   * its own DoubleCheck singletons, databases included.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the 23 modules that AppComponentImpl needs. Apart from applicationModule, which has a
   * checked setter, the fields are public and start null; build() treats null as "use a default"
   * and writes that default back into the field.
   */
  public static final class Builder {
    public AccountAPIModule accountAPIModule;

    public ActivityAPIModule activityAPIModule;

    public ApiModule apiModule;

    /**
     * Typed AndroidServices; supplies PowerManager, Resources and the app scope object that many
     * ViewModels and BtFrameService receive. AppComponentImpl keeps the same pairing of field name
     * and type.
     */
    public AndroidServices contextModule;

    public ApplicationModule applicationModule;

    public AssetAPIModule assetAPIModule;

    public AttachmentAPIModule attachmentAPIModule;

    public ClientAnalyticsModule clientAnalyticsModule;

    /**
     * Typed DataSource; supplies ClientData itself (case 7), the client config used by both HTTP
     * interceptors and by Retrofit, and the repositories built from ClientData such as
     * userRepository() and localAssetData().
     */
    public DataSource databaseModule;

    public ContributorAPIModule contributorAPIModule;

    /**
     * Turns the application Context into a DebugSettings each time debugSettings() runs; nothing
     * in this class caches the result.
     */
    public DebugSettingsLoader debugModule;

    public WorkerModule workerModule;

    public FrameAPIModule frameAPIModule;

    public FrameDataModule stateModule;

    public GiftAPIModule giftAPIModule;

    public NotificationAPIModule notificationAPIModule;

    public TrackingModule trackingModule;

    /**
     * Typed DatabaseBuilderSource. AppComponentImpl calls methods on it directly for the
     * people-search database (case 2), the TF Lite model (case 5) and the face detector in
     * faceFinder().
     */
    public DatabaseBuilderSource workManagerModule;

    public PlaylistAPIModule playlistAPIModule;

    public FeedModule feedModule;

    /**
     * Typed ContextProvider; read only by sharedPreferences().
     */
    public ContextProvider settingsModule;

    public StoreModule storeModule;

    public TextToFrameAPIModule textToFrameAPIModule;

    public Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException for a null argument at once, so a
     * missing module is reported here rather than later in build(). Returns this for chaining.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    // Only the application module is required; the other modules fall back to defaults.
    public AppComponent build() {
      // Each null check creates a default only when the field is still empty and stores it on the
      // builder. A second build() on the same builder therefore reuses those module objects, while
      // still creating a separate AppComponentImpl with its own cached providers.
      if (accountAPIModule == null) {
        this.accountAPIModule = new AccountAPIModule();
      }
      if (activityAPIModule == null) {
        this.activityAPIModule = new ActivityAPIModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (contextModule == null) {
        this.contextModule = new AndroidServices();
      }
      // Throws IllegalStateException when applicationModule was never set. It sits among the
      // defaults, so the four modules assigned above stay on the builder even when this throws.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (assetAPIModule == null) {
        this.assetAPIModule = new AssetAPIModule();
      }
      if (attachmentAPIModule == null) {
        this.attachmentAPIModule = new AttachmentAPIModule();
      }
      if (clientAnalyticsModule == null) {
        this.clientAnalyticsModule = new ClientAnalyticsModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DataSource();
      }
      if (contributorAPIModule == null) {
        this.contributorAPIModule = new ContributorAPIModule();
      }
      if (debugModule == null) {
        this.debugModule = new DebugSettingsLoader();
      }
      if (workerModule == null) {
        this.workerModule = new WorkerModule();
      }
      if (frameAPIModule == null) {
        this.frameAPIModule = new FrameAPIModule();
      }
      if (stateModule == null) {
        this.stateModule = new FrameDataModule();
      }
      if (giftAPIModule == null) {
        this.giftAPIModule = new GiftAPIModule();
      }
      if (notificationAPIModule == null) {
        this.notificationAPIModule = new NotificationAPIModule();
      }
      if (trackingModule == null) {
        this.trackingModule = new TrackingModule();
      }
      if (workManagerModule == null) {
        this.workManagerModule = new DatabaseBuilderSource();
      }
      if (playlistAPIModule == null) {
        this.playlistAPIModule = new PlaylistAPIModule();
      }
      if (feedModule == null) {
        this.feedModule = new FeedModule();
      }
      if (settingsModule == null) {
        this.settingsModule = new ContextProvider();
      }
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      if (textToFrameAPIModule == null) {
        this.textToFrameAPIModule = new TextToFrameAPIModule();
      }
      // All 23 arguments are non-null at this point. Each has a distinct type, so swapping two of
      // them fails to compile instead of mis-wiring the graph.
      return new AppComponentImpl(accountAPIModule, activityAPIModule, apiModule, contextModule, applicationModule, assetAPIModule, attachmentAPIModule, clientAnalyticsModule, databaseModule, contributorAPIModule, debugModule, workerModule, frameAPIModule, stateModule, giftAPIModule, notificationAPIModule, trackingModule, workManagerModule, playlistAPIModule, feedModule, settingsModule, storeModule, textToFrameAPIModule);
    }
  }

  /**
   * Root component for the application. Bindings held in provider fields are built once, on first
   * get(); methods without such a field construct a new object, or ask a module, on every call.
   * Child components read both kinds through their appComponent field.
   */
  public static final class AppComponentImpl extends AppComponent {
    /**
     * Every provider field stays null until initialize() runs at the end of the constructor, and
     * none is reassigned afterwards.
     */
    public Provider<PendingAttachmentDatabase> pendingAttachmentDatabaseProvider;

    public Provider<PeopleSearchDatabase> peopleSearchDatabaseProvider;

    public Provider<FaceRepository> faceRepositoryProvider;

    public Provider<PersonRepository> personRepositoryProvider;

    /**
     * The TensorFlow Lite Interpreter returned by case 5. FaceClassifier receives this shared
     * instance rather than loading a model of its own.
     */
    public Provider<org.tensorflow.lite.Interpreter> tfLiteModelProvider;

    /**
     * Case 6, read through photoAlbumStore().
     */
    public Provider<GlobalAddActivityState> photoAlbumStoreProvider;

    public Provider<PeopleManager> peopleManagerProvider;

    /**
     * Case 7. Nearly every repository method in this class starts from this one ClientData
     * instance.
     */
    public Provider<ClientData> clientDataProvider;

    public Provider<Retrofit> apiClientProvider;

    public Provider<Store> storeProvider;

    public Provider<AttachmentRepository> attachmentCaptionRepositoryProvider;

    /**
     * Typed Provider<Object> because cases 8 and 12 return anonymous WorkerAssistedFactory
     * objects; workerFactoryMap() casts both fields to the map's value type.
     */
    public Provider<Object> pendingCaptionWorkerFactoryProvider;

    public Provider<Object> uriAssetSweeperFactoryProvider;

    /**
     * Case 13. One AssetListRepo per application component, shared by FrameActivity,
     * ControllerAssetDetailActivity, PositioningManager, the activity-feed ViewModel and the
     * asset-list ViewModels.
     */
    public Provider<AssetListRepo> assetListRepoProvider;

    public Provider<FramePlaylistManager> framePlaylistManagerProvider;

    /**
     * Case 15, exposed through contentRouter().
     */
    public Provider<ContentRouter> contentRouterProvider;

    /**
     * Field initializers run before the constructor body, so this reference is already in place
     * when initialize() hands it to each SwitchingProvider.
     */
    public final AppComponentImpl appComponent = this;

    public final TrackingModule trackingModule;

    public final ApplicationModule applicationModule;

    public final DatabaseBuilderSource workManagerModule;

    public final AndroidServices contextModule;

    public final ClientAnalyticsModule clientAnalyticsModule;

    public final DataSource databaseModule;

    public final AttachmentAPIModule attachmentAPIModule;

    public final ApiModule apiModule;

    public final DebugSettingsLoader debugModule;

    public final StoreModule storeModule;

    public final AccountAPIModule accountAPIModule;

    public final FrameDataModule stateModule;

    public final FrameAPIModule frameAPIModule;

    public final PlaylistAPIModule playlistAPIModule;

    public final ActivityAPIModule activityAPIModule;

    public final NotificationAPIModule notificationAPIModule;

    public final FeedModule feedModule;

    public final ContributorAPIModule contributorAPIModule;

    public final TextToFrameAPIModule textToFrameAPIModule;

    public final WorkerModule workerModule;

    public final AssetAPIModule assetAPIModule;

    public final ContextProvider settingsModule;

    public final GiftAPIModule giftAPIModule;

    public AppComponentImpl(AccountAPIModule accountAPIModule, ActivityAPIModule activityAPIModule,
        ApiModule apiModule, AndroidServices contextModule, ApplicationModule applicationModule,
        AssetAPIModule assetAPIModule, AttachmentAPIModule attachmentAPIModule,
        ClientAnalyticsModule clientAnalyticsModule, DataSource databaseModule,
        ContributorAPIModule contributorAPIModule, DebugSettingsLoader debugModule,
        WorkerModule workerModule, FrameAPIModule frameAPIModule, FrameDataModule stateModule,
        GiftAPIModule giftAPIModule, NotificationAPIModule notificationAPIModule,
        TrackingModule trackingModule, DatabaseBuilderSource workManagerModule,
        PlaylistAPIModule playlistAPIModule, FeedModule feedModule, ContextProvider settingsModule,
        StoreModule storeModule, TextToFrameAPIModule textToFrameAPIModule) {
      // Module fields are filled before initialize() so that they are already set whenever a
      // SwitchingProvider or a factory method first reads them through appComponent.
      this.trackingModule = trackingModule;
      this.applicationModule = applicationModule;
      this.workManagerModule = workManagerModule;
      this.contextModule = contextModule;
      this.clientAnalyticsModule = clientAnalyticsModule;
      this.databaseModule = databaseModule;
      this.attachmentAPIModule = attachmentAPIModule;
      this.apiModule = apiModule;
      this.debugModule = debugModule;
      this.storeModule = storeModule;
      this.accountAPIModule = accountAPIModule;
      this.stateModule = stateModule;
      this.frameAPIModule = frameAPIModule;
      this.playlistAPIModule = playlistAPIModule;
      this.activityAPIModule = activityAPIModule;
      this.notificationAPIModule = notificationAPIModule;
      this.feedModule = feedModule;
      this.contributorAPIModule = contributorAPIModule;
      this.textToFrameAPIModule = textToFrameAPIModule;
      this.workerModule = workerModule;
      this.assetAPIModule = assetAPIModule;
      this.settingsModule = settingsModule;
      this.giftAPIModule = giftAPIModule;
      // Creates wrappers only. No binding is built during construction, because DoubleCheck and
      // SingleCheck call the underlying SwitchingProvider lazily on the first get().
      initialize(accountAPIModule, activityAPIModule, apiModule, contextModule, applicationModule, assetAPIModule, attachmentAPIModule, clientAnalyticsModule, databaseModule, contributorAPIModule, debugModule, workerModule, frameAPIModule, stateModule, giftAPIModule, notificationAPIModule, trackingModule, workManagerModule, playlistAPIModule, feedModule, settingsModule, storeModule, textToFrameAPIModule);
    }

    /**
     * Not cached here: each call asks DataSource for a feed repository over the shared ClientData,
     * so whether callers share one object is up to that factory.
     */
    public final ActivityFeedManager feedItemRepository() {
      return DataSource_ProvideFeedItemRepositoryFactory.provideFeedItemRepository(databaseModule, clientDataProvider.get());
    }

    /**
     * Among the most widely used bindings in this class: ViewModels, activities, fragments and
     * GiftProgressView call it. It is not cached here; each call asks FrameDataModule with the
     * shared ClientData, so sharing depends on that module.
     */
    public final FrameSelectionManager frameStateStore() {
      return FrameDataModule_ProvideFrameStateStoreFactory.provideFrameStateStore(stateModule, clientDataProvider.get());
    }

    public final GiftAPI giftAPI() {
      // Every API interface in this class is built from apiClientProvider's value. They all sit on
      // one Retrofit for as long as that provider hands back the same object.
      return GiftAPIModule_ProvideGiftAPIFactory.provideGiftAPI(giftAPIModule, apiClientProvider.get());
    }

    /**
     * A new AppWorkerFactory per call, holding a new map. The providers inside the map are the
     * shared SingleCheck fields, so the two worker factories themselves are built at most once in
     * normal use.
     */
    public final AppWorkerFactory appWorkerFactory() {
      return AppWorkerFactoryCreator.create(workerFactoryMap());
    }

    public final void initialize(AccountAPIModule accountAPIModule,
        ActivityAPIModule activityAPIModule, ApiModule apiModule, AndroidServices contextModule,
        ApplicationModule applicationModule, AssetAPIModule assetAPIModule,
        AttachmentAPIModule attachmentAPIModule, ClientAnalyticsModule clientAnalyticsModule,
        DataSource databaseModule, ContributorAPIModule contributorAPIModule,
        DebugSettingsLoader debugModule, WorkerModule workerModule, FrameAPIModule frameAPIModule,
        FrameDataModule stateModule, GiftAPIModule giftAPIModule,
        NotificationAPIModule notificationAPIModule, TrackingModule trackingModule,
        DatabaseBuilderSource workManagerModule, PlaylistAPIModule playlistAPIModule,
        FeedModule feedModule, ContextProvider settingsModule, StoreModule storeModule,
        TextToFrameAPIModule textToFrameAPIModule) {
      // Each id must be the case in SwitchingProvider.get() that returns the field's type. The (T)
      // cast there is unchecked, so a wrong id compiles and shows up only as a ClassCastException
      // where the value is used. DoubleCheck caches the first result and locks, so concurrent
      // first calls still produce one instance.
      this.pendingAttachmentDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 0));
      this.peopleSearchDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 2));
      this.faceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 3));
      this.personRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 4));
      this.tfLiteModelProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 5));
      this.photoAlbumStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 6));
      // PeopleManager (id 1) depends on ids 2 to 5 through their fields. Its later position in
      // this list is harmless, since those fields are only read when get() runs.
      this.peopleManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 1));
      this.clientDataProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 7));
      // Id 10 builds Retrofit; whichever API method runs first pays for creating it and the HTTP
      // stack beneath it.
      this.apiClientProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 10));
      // Id 11. AttachmentRepository and every AssetRepository take this one Store, even though
      // assetRepository() itself builds a new repository on each call.
      this.storeProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 11));
      // Id 9. Its first get() calls attachmentAPI(), pendingAttachmentDao() and
      // storeProvider.get(), so it also opens the pending-attachment database (id 0) and builds
      // Retrofit and Store if they do not exist yet.
      this.attachmentCaptionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 9));
      // The two worker factories use SingleCheck, while every other binding here uses
      // DoubleCheck. Keep each id paired with the same wrapper if entries are moved.
      this.pendingCaptionWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(appComponent, 8));
      this.uriAssetSweeperFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(appComponent, 12));
      // Id 13. AssetListRepo is built with the DebugSettings and frameStateStore() results taken
      // at first use and keeps them for the life of this component.
      this.assetListRepoProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 13));
      // Id 14. FramePlaylistManager is shared by ViewModel cases 13, 16, 17 and 25.
      this.framePlaylistManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 14));
      this.contentRouterProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, 15));
    }

    /**
     * Runs for the application instance through injectApplication(). peopleManagerProvider.get()
     * here builds PeopleManager, and with it the people-search database, the face and person
     * repositories and the model, so that whole chain is created during
     * application injection. The worker factory gets the map of providers, so no worker
     * dependencies are built at this point.
     */
    public final AuraApplication injectAuraApplication(AuraApplication application) {
      // userRepository() reads clientDataProvider, so ClientData (id 7) is created by this first
      // line, before PeopleManager is built on the next one.
      AuraApplicationInjector.injectUserRepository(application, userRepository());
      AuraApplicationInjector.injectPeopleManager(application, peopleManagerProvider.get());
      AuraApplicationInjector.injectWorkerFactory(application, appWorkerFactory());
      // The same ClientData object that sits inside the user repository injected above, because
      // clientDataProvider is a DoubleCheck.
      AuraApplicationInjector.injectClientData(application, clientDataProvider.get());
      return application;
    }

    /**
     * Used by AttachmentRepository (case 9) and AddPhotosActivity; asks DataSource on every call
     * with the shared ClientData.
     */
    public final AssetQuery localAssetData() {
      return DataSource_ProvideLocalAssetDataFactory.provideLocalAssetData(databaseModule, clientDataProvider.get());
    }

    // Keys are the worker class names the worker factory looks up.
    public final Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactoryMap() {
      // ImmutableMap.of with two pairs; a repeated key would make it throw
      // IllegalArgumentException. The raw Provider casts bridge the Provider<Object> fields to the
      // map's value type, so a factory under the wrong key fails only when a worker is created.
      // For example, a lookup of the UriAssetSweeper class name returns
      // uriAssetSweeperFactoryProvider; its first get() runs case 12 and caches the factory, whose
      // create() then builds each worker.
      return ImmutableMap.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.rendania.client.attachment.PendingCaptionWorker", (Provider) pendingCaptionWorkerFactoryProvider,
          "com.rendania.client.imagesync.UriAssetSweeper", (Provider) uriAssetSweeperFactoryProvider);
    }

    /**
     * Callers: FrameNotificationViewModel (case 15), the notification settings ViewModel (case 30)
     * and SettingsActivity.
     */
    public final NotificationAPI notificationAPI() {
      return NotificationAPIModule_ProvideNotificationAPIFactory.provideNotificationAPI(notificationAPIModule, apiClientProvider.get());
    }

    /**
     * Takes the DAO from the shared pending-attachment database, so the first call opens that
     * database (id 0). Only case 9 calls it, while building AttachmentRepository.
     */
    public final PendingAttachmentDao pendingAttachmentDao() {
      return TrackingModule_ProvidePendingAttachmentDaoFactory.providePendingAttachmentDao(trackingModule, pendingAttachmentDatabaseProvider.get());
    }

    public final PlaylistAPI playlistAPI() {
      return PlaylistAPIModule_ProvidePlaylistAPIFactory.providePlaylistAPI(playlistAPIModule, apiClientProvider.get());
    }

    /**
     * Passed only to PeopleManager (case 1). Resolved from the application Context by
     * AndroidServices on every call.
     */
    public final PowerManager powerManager() {
      return AndroidServices_ProvidePowerManagerFactory.providePowerManager(contextModule, ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * Used by ViewModel cases 8, 34, 35 and 36, ScannerReviewFragment, DatePickerApproxFragment
     * and PhotoSourceFragment. Not cached here, so whether they share one object depends on
     * FeedModule.
     */
    public final ScannedImageManager scanRepository() {
      return FeedModule_ProvideScanRepositoryFactory.provideScanRepository(feedModule, ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * Not a separate binding: returns the SourceStore held by the shared ClientData, so every
     * caller receives whatever object ClientData keeps there.
     */
    public final SourceStore assetUploadRepository() {
      return clientDataProvider.get().getSourceStore();
    }

    /**
     * Used by both frameRepository() methods and by PhoneVerificationRepository.
     */
    public final TextToFrameAPI textToFrameAPI() {
      return TextToFrameAPIModule_ProvideTextToFrameAPIFactory.provideTextToFrameAPI(textToFrameAPIModule, apiClientProvider.get());
    }

    /**
     * Injected into more places than any other repository here. Each call asks DataSource with the
     * shared ClientData; this class keeps no copy of the result.
     */
    public final UserAccountRepo userRepository() {
      return DataSource_ProvideUserRepositoryFactory.provideUserRepository(databaseModule, clientDataProvider.get());
    }

    /**
     * Returns the id 0 singleton, the same database that pendingAttachmentDao() reads.
     */
    @Override
    public PendingAttachmentDatabase pendingAttachmentDatabase() {
      return pendingAttachmentDatabaseProvider.get();
    }

    /**
     * A new SessionManager on every call, built from the application Context and a fresh
     * accountAPI() result. FrameHomeFragment receives one per injection.
     */
    @Override
    public SessionManager sessionManager() {
      return new SessionManager(ApplicationModule_ProvideContextFactory.provideContext(applicationModule), accountAPI());
    }

    /**
     * Interface entry point; the work, and the order of the four assignments, lives in
     * injectAuraApplication.
     */
    @Override
    public void injectApplication(AuraApplication application) {
      injectAuraApplication(application);
    }

    @Override
    public BitmapLoader timeSource() {
      // A new BitmapLoader per call. FaceClassifier, FaceFinder and PeopleSearchDebugViewModel
      // construct their own instead of calling this method.
      return new BitmapLoader();
    }

    @Override
    public ContentRouter contentRouter() {
      return contentRouterProvider.get();
    }

    /**
     * The same instance that injectAuraApplication placed on the application and that
     * AddPhotosViewModel, AutoUploadSettingsActivity and PeopleSearchDebugViewModel receive.
     */
    @Override
    public PeopleManager peopleManager() {
      return peopleManagerProvider.get();
    }

    @Override
    public AssetRepository assetRepository() {
      // Built fresh on every call, including a new PhotoFileCreator. Objects such as PeopleManager,
      // UriAssetSweeper, FaceClassifier and several gift ViewModels therefore each hold a separate
      // AssetRepository over the shared ClientData and Store.
      return new AssetRepository(clientDataProvider.get(), new PhotoFileCreator(), storeProvider.get(), ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
    }

    public final AccountAPI accountAPI() {
      return AccountAPIModule_ProvideAccountAPIFactory.provideAccountAPI(accountAPIModule, apiClientProvider.get());
    }

    /**
     * Empty set: no binding contributes a value to this Hilt flag.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    public final ActivityAPI activityAPI() {
      return ActivityAPIModule_ProvideActivityAPIFactory.provideActivityAPI(activityAPIModule, apiClientProvider.get());
    }

    /**
     * A new builder per call. It needs a SavedStateHandleHolder before build(), and each
     * ActivityRetainedCImpl it builds gets its own Bluetooth singletons.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(appComponent);
    }

    /**
     * Used by ActivityFeedItemViewModel, ActivityFeedFragment and ActivityFeedItemFragment; not
     * cached here.
     */
    public final ActivityModelRepository activityFeedStore() {
      return DataSource_ProvideActivityFeedStoreFactory.provideActivityFeedStore(databaseModule, clientDataProvider.get());
    }

    /**
     * Only reads the id 6 singleton, so AddPhotosActivity and AddPhotosViewModel see the same
     * GlobalAddActivityState.
     */
    public final GlobalAddActivityState photoAlbumStore() {
      return photoAlbumStoreProvider.get();
    }

    /**
     * Used only by BtFrameService (retained case 1).
     */
    public final Resources resources() {
      return AndroidServices_ProvideResourcesFactory.provideResources(contextModule, ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * Used by FrameNotificationViewModel and the notification settings ViewModel. Which
     * preferences file comes back is decided inside ContextProvider.
     */
    public final SharedPreferences sharedPreferences() {
      return ContextProvider_ProvideSharedPreferencesFactory.provideSharedPreferences(settingsModule, ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
    }

    public final AssetAPI assetAPI() {
      return AssetAPIModule_ProvideAssetAPIFactory.provideAssetAPI(assetAPIModule, apiClientProvider.get());
    }

    public final AttachmentAPI attachmentAPI() {
      return AttachmentAPIModule_ProvideAttachmentAPIFactory.provideAttachmentAPI(attachmentAPIModule, apiClientProvider.get());
    }

    /**
     * A new interceptor per call over a client config fetched from DataSource; only httpClient()
     * calls it, so in practice it is created once, with Retrofit.
     */
    public final AuthInterceptor authInterceptor() {
      return new AuthInterceptor(DataSource_ProvideClientConfigFactory.provideClientConfig(databaseModule));
    }

    public final OkHttpClient httpClient() {
      // Builds new interceptors and a new DebugSettings on each call. Only SwitchingProvider case
      // 10 calls it, so the HTTP client is created when apiClientProvider.get() builds the
      // Retrofit. Argument order follows the factory's parameter list.
      return ApiModule_ProvideAuthInterceptorOkHttpClientFactory.provideAuthInterceptorOkHttpClient(apiModule, commonHeaderInterceptor(), authInterceptor(), debugSettings());
    }

    /**
     * Built like authInterceptor() with its own provideClientConfig() call; the two interceptors
     * share a config object only if DataSource returns the same one.
     */
    public final CommonHeaderInterceptor commonHeaderInterceptor() {
      return new CommonHeaderInterceptor(DataSource_ProvideClientConfigFactory.provideClientConfig(databaseModule));
    }

    /**
     * Used only by the frameRepository() methods in ViewModelCImpl and FragmentCImpl.
     */
    public final ContributorAPI contributorAPI() {
      return ContributorAPIModule_ProvideContributorAPIFactory.provideContributorAPI(contributorAPIModule, apiClientProvider.get());
    }

    /**
     * Used by ActivityFeedItemViewModel, DeleteAccountViewModel and DebugActivity; asks DataSource
     * with the shared ClientData each time.
     */
    public final CurrentUserData accountRepository() {
      return DataSource_ProvideAccountRepositoryFactory.provideAccountRepository(databaseModule, clientDataProvider.get());
    }

    /**
     * Calls DebugSettingsLoader with the application Context each time. The HTTP client,
     * AssetListRepo, AssetDetail2ViewModel and several activities and fragments each receive the
     * result of their own call.
     */
    public final DebugSettings debugSettings() {
      return DebugSettingsLoader_ProvideDebugSettingsFactory.provideDebugSettings(debugModule, ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
    }

    /**
     * Wraps the face DAO of the shared people-search database; the first call builds that database
     * (id 2) if no other binding has yet.
     */
    public final DetectionRecordRepository faceClusterRepository() {
      return new DetectionRecordRepository(peopleSearchDatabaseProvider.get().getFaceDao());
    }

    public final FaceClassifier faceClassifier() {
      // Only PeopleManager (case 1) calls this. Each call gets a new AssetRepository and
      // BitmapLoader but the model from tfLiteModelProvider.
      return new FaceClassifier(assetRepository(), new BitmapLoader(), tfLiteModelProvider.get());
    }

    /**
     * New per call with its own SimilarityClusterer; only PeopleManager (case 1) receives one.
     */
    public final FaceClusterer faceClusterer() {
      return new FaceClusterer(new SimilarityClusterer());
    }

    /**
     * New per call with a new BitmapLoader and a face detector from workManagerModule; only
     * PeopleManager receives one.
     */
    public final FaceFinder faceFinder() {
      return new FaceFinder(new BitmapLoader(), workManagerModule.provideFaceDetector());
    }

    /**
     * Used by AssetListRepo, FramePlaylistManager, both frameRepository() methods and several
     * ViewModels and fragments.
     */
    public final FrameAPI frameAPI() {
      return FrameAPIModule_ProvideFrameAPIFactory.provideFrameAPI(frameAPIModule, apiClientProvider.get());
    }

    // Creates the binding selected by id.
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final AppComponentImpl appComponent;

      /**
       * Selects the case in get() and is fixed at construction. Ids 0 to 15 are defined; any other
       * value throws AssertionError carrying the id.
       */
      public final int id;

      public SwitchingProvider(AppComponentImpl appComponent, int id) {
        this.appComponent = appComponent;
        this.id = id;
      }

      /**
       * Builds a new object on every call; caching comes only from the wrapper chosen in
       * initialize(). The (T) casts are unchecked, so the type is checked only where the caller
       * uses the value.
       */
      @Override
      public T get() {
        switch (id) {
          case 0:
            // Pending-attachment database from TrackingModule and the application Context, read
            // through pendingAttachmentDatabase() and pendingAttachmentDao().
            return (T) TrackingModule_ProvidePendingAttachmentDatabaseFactory.providePendingAttachmentDatabase(appComponent.trackingModule, ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
          case 1:
            // peopleSearchDatabaseProvider is passed to PeopleManager directly. It also underlies
            // the face-cluster, face and person repositories passed beside it, via the database's
            // DAO getters.
            return (T) new PeopleManager(appComponent.peopleSearchDatabaseProvider.get(), appComponent.assetRepository(), appComponent.faceClusterRepository(),
                appComponent.faceRepositoryProvider.get(), appComponent.personRepositoryProvider.get(), appComponent.faceFinder(), appComponent.faceClassifier(), appComponent.faceClusterer(), appComponent.powerManager(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule));
          case 2:
            // People-search database. Cases 1, 3 and 4 and faceClusterRepository() all reach it
            // through peopleSearchDatabaseProvider, so one database object serves all of them.
            return (T) appComponent.workManagerModule.providePeopleSearchDatabase(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
          case 3:
            // FaceRepository over the database's person DAO. Calling
            // peopleSearchDatabaseProvider.get() here builds case 2 first if needed.
            return (T) new FaceRepository(appComponent.peopleSearchDatabaseProvider.get().getPersonDao());
          case 4:
            // PersonRepository over the database's search DAO; PeopleSearchDebugViewModel receives
            // this same instance.
            return (T) new PersonRepository(appComponent.peopleSearchDatabaseProvider.get().getSearchDao());
          case 5:
            // Called on the module instance, like case 2, so it depends on workManagerModule being
            // set before get() runs.
            return (T) appComponent.workManagerModule.provideTfLiteModel(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
          case 6:
            // One state for the whole app, so the add-photos screen finds what it left behind.
            return (T) new GlobalAddActivityState();
          case 7:
            // ClientData from DataSource and the application Context. It is the source for
            // userRepository(), frameStateStore(), localAssetData(), assetUploadRepository() and
            // the other ClientData-based methods.
            return (T) DataSource_ProvideClientDataFactory.provideClientData(appComponent.databaseModule, ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
          case 8:
            // The factory is cached by SingleCheck, but each create() builds a new
            // PendingCaptionWorker with the shared AttachmentRepository and a fresh
            // userRepository() result.
            return (T) new WorkerAssistedFactory() {
              @Override
              public PendingCaptionWorker create(Context context, WorkerParameters parameters) {
                return new PendingCaptionWorker(context, parameters, appComponent.attachmentCaptionRepositoryProvider.get(),
                    appComponent.userRepository());
              }
            };
          case 9:
            // Shares Store with AssetRepository through storeProvider. AssetDetailViewModel and
            // PendingCaptionWorker both receive this same instance.
            return (T) new AttachmentRepository(appComponent.attachmentAPI(), appComponent.pendingAttachmentDao(), appComponent.localAssetData(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                appComponent.storeProvider.get());
          case 10:
            // Building the Retrofit pulls in httpClient(), and with it both interceptors and
            // DebugSettings. Every API interface in this class is derived from the result.
            return (T) ApiModule_ProvideRetrofitFactory.provideRetrofit(appComponent.apiModule, appComponent.httpClient(),
                DataSource_ProvideClientConfigFactory.provideClientConfig(appComponent.databaseModule));
          case 11:
            // Store from StoreModule and the application Context; shared by AttachmentRepository
            // and every AssetRepository.
            return (T) StoreModule_ProvidesStoreFactory.providesStore(appComponent.storeModule, ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
          case 12:
            // Each create() builds a new UriAssetSweeper with a new AssetRepository, so separate
            // sweeper runs share no repository object.
            return (T) new WorkerAssistedFactory() {
              @Override
              public UriAssetSweeper create(Context context, WorkerParameters parameters) {
                return new UriAssetSweeper(context, parameters, appComponent.assetRepository(),
                    ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
              }
            };
          case 13:
            // Takes one DebugSettings and one frameStateStore() result at first use; AssetListRepo
            // keeps them for as long as this component lives.
            return (T) new AssetListRepo(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule), appComponent.debugSettings(), appComponent.frameAPI(),
                appComponent.playlistAPI(), appComponent.activityAPI(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                appComponent.frameStateStore());
          case 14:
            // Same pattern as case 13: frameAPI() and frameStateStore() are taken once, when the
            // shared manager is built.
            return (T) new FramePlaylistManager(appComponent.frameAPI(), appComponent.frameStateStore(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 15:
            // ContentRouter has no dependencies; the DoubleCheck wrapper makes it one per
            // application component.
            return (T) new ContentRouter();
          default:
            // Reached only for ids outside 0 to 15.
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-retained component: holds the retained lifecycle, BTTracking and BtFrameService once
   * per instance, so every activity, fragment and ViewModel built under one instance shares them.
   */
  public static final class ActivityRetainedCImpl extends ActivityRetainedComponent {
    public Provider<ActivityRetainedLifecycle> retainedLifecycleProvider;

    /**
     * Id 2. Passed both to the BluetoothScanner and directly to BtFrameService, so the two report
     * through one tracker.
     */
    public Provider<BTTracking> bTTrackingProvider;

    /**
     * Id 1. Shared by AddFrameActivity, ChangeWifiViewModel (through FrameController),
     * DbgBluetoothViewModel, NewFrameLookingViewModel and NewFrameWifiEntryViewModel built under
     * this component.
     */
    public Provider<BtFrameService> btFrameServiceProvider;

    public final ActivityRetainedCImpl activityRetainedCImpl = this;

    public final AppComponentImpl appComponent;

    public final BluetoothModule bluetoothModule;

    public final FrameSetupModule frameSetupModule;

    /**
     * The two modules come new from ActivityRetainedCBuilder.build(), so each retained component
     * has its own module objects.
     */
    public ActivityRetainedCImpl(AppComponentImpl appComponent, BluetoothModule bluetoothModule,
        FrameSetupModule frameSetupModule, SavedStateHandleHolder retainedStateHolder) {
      this.appComponent = appComponent;
      this.bluetoothModule = bluetoothModule;
      this.frameSetupModule = frameSetupModule;
      initialize(bluetoothModule, frameSetupModule, retainedStateHolder);
    }

    /**
     * Private, but ViewModelCImpl and its SwitchingProvider call it too, which Java allows between
     * nested classes of one top-level class. It returns a new PermissionStore on every call.
     */
    private PermissionStore permissionChecker() {
      return new PermissionStore(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the same lifecycle object on every call, since it is held by DoubleCheck.
      return retainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component built from this builder shares this retained component's Bluetooth
      // singletons but gets its own ActivityCImpl.
      return new ActivityCBuilder(appComponent, activityRetainedCImpl);
    }

    public final FrameController frameConnectionManager() {
      // Returns a new FrameController on each call, always wrapping the BtFrameService from
      // the stored provider.
      return FrameSetupModule_ProvideFrameConnectionManagerFactory.provideFrameConnectionManager(frameSetupModule, btFrameServiceProvider.get());
    }

    public final BluetoothAccess bluetoothAccess() {
      // A new BluetoothAccess per call from the application Context; the scanner and each
      // BluetoothPermissionHelper get separate ones.
      return BluetoothModule_ProvideBluetoothAccessFactory.provideBluetoothAccess(bluetoothModule, ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
    }

    public final BluetoothScanner bluetoothScanner() {
      // A new scanner per call. Only case 1 calls it, so one scanner exists per BtFrameService.
      return BluetoothModule_ProvideBluetoothScannerFactory.provideBluetoothScanner(bluetoothModule, bluetoothAccess(), bTTrackingProvider.get());
    }

    public final void initialize(BluetoothModule bluetoothModule, FrameSetupModule frameSetupModule,
        SavedStateHandleHolder retainedStateHolder) {
      // Ids are this class's own case numbers, independent of AppComponentImpl's. btFrameService
      // (1) needs bTTracking (2); assigning it after bTTracking is not required, because nothing
      // is built until get().
      this.retainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, activityRetainedCImpl, 0));
      this.bTTrackingProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, activityRetainedCImpl, 2));
      this.btFrameServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, activityRetainedCImpl, 1));
    }

    public static final class SwitchingProvider<T> implements Provider<T> {
      public final AppComponentImpl appComponent;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0:
            // Hilt's retained-lifecycle factory, called with no arguments.
            return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
          case 1:
            // Built from application-wide objects plus this component's scanner, tracker and a new
            // PermissionStore; it takes no Activity reference.
            return (T) new BtFrameService(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule),
                AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule), appComponent.resources(),
                activityRetainedCImpl.bluetoothScanner(), activityRetainedCImpl.bTTrackingProvider.get(), activityRetainedCImpl.permissionChecker());
          case 2:
            // BTTracking from BluetoothModule with the analytics instance.
            return (T) BluetoothModule_ProvideBtTrackingFactory.provideBtTracking(activityRetainedCImpl.bluetoothModule,
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          default:
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * ViewModel component, built by ViewModelCBuilder with a SavedStateHandle. It reaches app
   * singletons through appComponent and Bluetooth singletons through activityRetainedCImpl; it
   * holds no link to ActivityCImpl.
   */
  public static final class ViewModelCImpl extends ViewModelComponent {
    public Provider<ActivityFeedItemViewModel> activityFeedItemViewModelProvider;

    public Provider<AddFramePhoneNumberViewModel> addFramePhoneNumberViewModelProvider;

    public Provider<AddPhoneNumberViewModel> addPhoneNumberViewModelProvider;

    public Provider<AddPhotosViewModel> addPhotosViewModelProvider;

    public Provider<AssetDetailViewModel> assetDetailViewModelProvider;

    public Provider<ChangeWifiViewModel> changeWifiViewModelProvider;

    public Provider<ControllerAssetDetailViewModel> controllerAssetDetailViewModelProvider;

    public Provider<CropFragmentViewModel> cropFragmentViewModelProvider;

    public Provider<DatePickerApproxFragmentViewModel> datePickerApproxFragmentViewModelProvider;

    public Provider<DbgAssetListViewModel> dbgAssetListViewModelProvider;

    public Provider<DbgBluetoothViewModel> dbgBluetoothViewModelProvider;

    public Provider<DeleteAccountViewModel> deleteAccountViewModelProvider;

    public Provider<FeatureFlagsViewModel> featureFlagsViewModelProvider;

    public Provider<FrameAssetListViewModel> frameAssetListViewModelProvider;

    public Provider<FrameBackgroundsViewModel> frameBackgroundsViewModelProvider;

    public Provider<FrameNotificationViewModel> frameNotificationViewModelProvider;

    public Provider<FramePlaylistDetailViewModel> framePlaylistDetailViewModelProvider;

    public Provider<FramePlaylistListViewModel> framePlaylistListViewModelProvider;

    public Provider<GiftChecklistViewModel> giftChecklistViewModelProvider;

    public Provider<GiftClaimCodeViewModel> giftClaimCodeViewModelProvider;

    public Provider<GiftFlowViewModel> giftFlowViewModelProvider;

    public Provider<GiftInviteMembersViewModel> giftInviteMembersViewModelProvider;

    public Provider<GiftMessageEditorViewModel> giftMessageEditorViewModelProvider;

    public Provider<GiftRecipientViewModel> giftRecipientViewModelProvider;

    public Provider<GooglePhotosPickerViewModel> googlePhotosPickerViewModelProvider;

    public Provider<MemberAssetGridViewModel> memberAssetGridViewModelProvider;

    public Provider<MemberPhotoRequestViewModel> memberPhotoRequestViewModelProvider;

    public Provider<MultiSelectAssetListViewModel> multiSelectAssetListViewModelProvider;

    public Provider<NewFrameLookingViewModel> newFrameLookingViewModelProvider;

    public Provider<NewFrameWifiEntryViewModel> newFrameWifiEntryViewModelProvider;

    /**
     * Raw type because the value comes from NotificationSettingsViewModelFactory.create. It
     * is put into the factory map without a cast for the same reason.
     */
    public Provider notificationSettingsViewModelProvider;

    public Provider<PeopleSearchDebugViewModel> peopleSearchDebugViewModelProvider;

    public Provider<PhoneNumberUpdateViewModel> phoneNumberUpdateViewModelProvider;

    public Provider<PrepareGiftViewModel> prepareGiftViewModelProvider;

    public Provider<ScannerActivityViewModel> scannerActivityViewModelProvider;

    public Provider<ScannerFlowActivityViewModel> scannerFlowActivityViewModelProvider;

    public Provider<ScannerReviewFragmentViewModel> scannerReviewFragmentViewModelProvider;

    public Provider<SingleAssetFullScreenFragmentViewModel> singleAssetFullScreenFragmentViewModelProvider;

    public Provider<SmsRequestViewModel> smsRequestViewModelProvider;

    public Provider<WifiPromptViewModel> wifiPromptViewModelProvider;

    public Provider<AssetDetailActivityViewModel> assetDetailActivityViewModelProvider;

    public Provider<AssetDetail2ViewModel> assetDetail2ViewModelProvider;

    public final ViewModelCImpl viewModelCImpl = this;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Every case that needs saved state receives this one handle, so ViewModels built from the
     * same component instance would share it.
     */
    public final SavedStateHandle savedStateHandle;

    public ViewModelCImpl(AppComponentImpl appComponent, ActivityRetainedCImpl activityRetainedCImpl,
        SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandle;
      // initialize() only creates SwitchingProviders; no ViewModel is built during construction.
      initialize(savedStateHandle, viewModelLifecycle);
    }

    /**
     * Uses the retained component's permissionChecker(), so it holds a new PermissionStore. Only
     * ChangeWifiViewModel (case 5) receives one.
     */
    private BluetoothPermissionHelper bluetoothPermissionHelper() {
      return new BluetoothPermissionHelper(activityRetainedCImpl.permissionChecker(), activityRetainedCImpl.bluetoothAccess());
    }

    /**
     * A new FrameRepository per call, each with fresh API objects and a fresh frameStateStore()
     * result. Cases 1, 18 to 23 and 38 each get their own.
     */
    private FrameRepository frameRepository() {
      return new FrameRepository(appComponent.frameAPI(), appComponent.contributorAPI(), appComponent.textToFrameAPI(), appComponent.frameStateStore(),
          ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    /**
     * Only case 35 uses it; a new store per ViewModel.
     */
    private ScanImageStore scanImageStore() {
      return new ScanImageStore(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
    }

    /**
     * Only GooglePhotosPickerViewModel (case 24) uses it. That ViewModel gets a new AssetResolver
     * with its own AssetRepository, besides a second AssetRepository passed to it directly.
     */
    private AssetResolver photoImporter() {
      return new AssetResolver(appComponent.assetRepository(), ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
          ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
    }

    // Keys are the ViewModel class names looked up by the ViewModel factory.
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // builderWithExpectedSize(42) matches the 42 entries below, ids 0 to 41. Adding a ViewModel
      // means changing five places: a provider field, an id in initialize(), a case in
      // SwitchingProvider.get(), an entry here, and a key in ActivityCImpl.getViewModelKeys(). The
      // keys are string literals, so renaming or moving a ViewModel class requires updating its
      // entry by hand.
      return LazyClassKeyMap.of(ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(42).put("com.rendania.client.ui.feed.ActivityFeedItemViewModel", (Provider) activityFeedItemViewModelProvider)
          .put("com.rendania.client.ui.settings.AddFramePhoneNumberViewModel", (Provider) addFramePhoneNumberViewModelProvider)
          .put("com.rendania.client.ui.user_entry.AddPhoneNumberViewModel", (Provider) addPhoneNumberViewModelProvider)
          .put("com.rendania.client.ui.add_photos.AddPhotosViewModel", (Provider) addPhotosViewModelProvider)
          .put("com.rendania.client.ui.asset_detail.AssetDetailViewModel", (Provider) assetDetailViewModelProvider)
          .put("com.rendania.client.ui.framesetup.change.ChangeWifiViewModel", (Provider) changeWifiViewModelProvider)
          .put("com.rendania.client.ui.asset_detail.ControllerAssetDetailViewModel", (Provider) controllerAssetDetailViewModelProvider)
          .put("com.rendania.client.ui.positioning.CropFragmentViewModel", (Provider) cropFragmentViewModelProvider)
          .put("com.rendania.client.ui.DatePickerApproxFragmentViewModel", (Provider) datePickerApproxFragmentViewModelProvider)
          .put("com.rendania.client.ui.debug.asset_list.DbgAssetListViewModel", (Provider) dbgAssetListViewModelProvider)
          .put("com.rendania.client.ui.bluetooth.DbgBluetoothViewModel", (Provider) dbgBluetoothViewModelProvider)
          .put("com.rendania.client.ui.settings.DeleteAccountViewModel", (Provider) deleteAccountViewModelProvider)
          .put("com.rendania.client.ui.settings.testing.FeatureFlagsViewModel", (Provider) featureFlagsViewModelProvider)
          .put("com.rendania.client.ui.asset_list.photo_tab.FrameAssetListViewModel", (Provider) frameAssetListViewModelProvider)
          .put("com.rendania.client.ui.settings.FrameBackgroundsViewModel", (Provider) frameBackgroundsViewModelProvider)
          .put("com.rendania.client.ui.settings.FrameNotificationViewModel", (Provider) frameNotificationViewModelProvider)
          .put("com.rendania.client.ui.frameplaylist.FramePlaylistDetailViewModel", (Provider) framePlaylistDetailViewModelProvider)
          .put("com.rendania.client.ui.frameplaylist.FramePlaylistListViewModel", (Provider) framePlaylistListViewModelProvider)
          .put("com.rendania.client.ui.gift.checklist.GiftChecklistViewModel", (Provider) giftChecklistViewModelProvider)
          .put("com.rendania.client.ui.gift.home.GiftClaimCodeViewModel", (Provider) giftClaimCodeViewModelProvider)
          .put("com.rendania.client.ui.gift.flow.GiftFlowViewModel", (Provider) giftFlowViewModelProvider)
          .put("com.rendania.client.ui.gift.flow.GiftInviteMembersViewModel", (Provider) giftInviteMembersViewModelProvider)
          .put("com.rendania.client.ui.gift.flow.GiftMessageEditorViewModel", (Provider) giftMessageEditorViewModelProvider)
          .put("com.rendania.client.ui.gift.home.GiftRecipientViewModel", (Provider) giftRecipientViewModelProvider)
          .put("com.rendania.client.ui.add_photos.GooglePhotosPickerViewModel", (Provider) googlePhotosPickerViewModelProvider)
          .put("com.rendania.client.ui.asset_list.members.MemberAssetGridViewModel", (Provider) memberAssetGridViewModelProvider)
          .put("com.rendania.client.ui.invites.MemberPhotoRequestViewModel", (Provider) memberPhotoRequestViewModelProvider)
          .put("com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListViewModel", (Provider) multiSelectAssetListViewModelProvider)
          .put("com.rendania.client.ui.framesetup.setup.NewFrameLookingViewModel", (Provider) newFrameLookingViewModelProvider)
          .put("com.rendania.client.ui.framesetup.setup.NewFrameWifiEntryViewModel", (Provider) newFrameWifiEntryViewModelProvider)
          .put("com.rendania.client.ui.permissions.NotificationSettingsViewModel", notificationSettingsViewModelProvider)
          .put("com.rendania.client.ui.people_search.PeopleSearchDebugViewModel", (Provider) peopleSearchDebugViewModelProvider)
          .put("com.rendania.client.ui.settings.PhoneNumberUpdateViewModel", (Provider) phoneNumberUpdateViewModelProvider)
          .put("com.rendania.client.ui.add_frame.gift_setup.PrepareGiftViewModel", (Provider) prepareGiftViewModelProvider)
          .put("com.rendania.client.ui.scanner.ScannerActivityViewModel", (Provider) scannerActivityViewModelProvider)
          .put("com.rendania.client.ui.scanner.ScannerFlowActivityViewModel", (Provider) scannerFlowActivityViewModelProvider)
          .put("com.rendania.client.ui.scanner.ScannerReviewFragmentViewModel", (Provider) scannerReviewFragmentViewModelProvider)
          .put("com.rendania.client.ui.edit_assets.SingleAssetFullScreenFragmentViewModel", (Provider) singleAssetFullScreenFragmentViewModelProvider)
          .put("com.rendania.client.ui.invites.SmsRequestViewModel", (Provider) smsRequestViewModelProvider)
          .put("com.rendania.client.ui.framesetup.change.WifiPromptViewModel", (Provider) wifiPromptViewModelProvider)
          .put("com.rendania.client.ui.asset_detail.AssetDetailActivityViewModel", (Provider) assetDetailActivityViewModelProvider)
          .put("com.rendania.client.ui.asset_detail.asset_detail_fragment.AssetDetail2ViewModel", (Provider) assetDetail2ViewModelProvider).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No assisted ViewModel factories are registered, so this map is always empty.
      return ImmutableMap.of();
    }

    public final FrameStateService frameStateService() {
      // New per call from the application Context and the app scope; used by cases 5 and 29.
      return new FrameStateService(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule), AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule));
    }

    public final GiftRepository giftRepository() {
      // New per call; cases 19, 20, 22 and 23 each pair one with a separate FrameRepository.
      return new GiftRepository(appComponent.giftAPI(), appComponent.frameStateStore());
    }

    /**
     * Ids index ViewModelCImpl.SwitchingProvider.get() and follow the same order as
     * the fields and the map. A reused or shifted id still compiles, but makes get() return the
     * wrong ViewModel type or throw.
     */
    public final void initialize(SavedStateHandle savedStateHandle,
        ViewModelLifecycle viewModelLifecycle) {
      // Bare SwitchingProviders with no DoubleCheck, so every get() constructs a new ViewModel;
      // keeping the result is up to the caller. Each id must match the case below and the entry at
      // the same position in the map: id 27 here, case 27, and the multi-select key.
      this.activityFeedItemViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 0);
      this.addFramePhoneNumberViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 1);
      this.addPhoneNumberViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 2);
      this.addPhotosViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 3);
      this.assetDetailViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 4);
      this.changeWifiViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 5);
      this.controllerAssetDetailViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 6);
      this.cropFragmentViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 7);
      this.datePickerApproxFragmentViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 8);
      this.dbgAssetListViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 9);
      this.dbgBluetoothViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 10);
      this.deleteAccountViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 11);
      this.featureFlagsViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 12);
      this.frameAssetListViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 13);
      this.frameBackgroundsViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 14);
      this.frameNotificationViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 15);
      this.framePlaylistDetailViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 16);
      this.framePlaylistListViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 17);
      this.giftChecklistViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 18);
      this.giftClaimCodeViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 19);
      this.giftFlowViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 20);
      this.giftInviteMembersViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 21);
      this.giftMessageEditorViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 22);
      this.giftRecipientViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 23);
      this.googlePhotosPickerViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 24);
      this.memberAssetGridViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 25);
      this.memberPhotoRequestViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 26);
      this.multiSelectAssetListViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 27);
      this.newFrameLookingViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 28);
      this.newFrameWifiEntryViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 29);
      // Assigned to the raw-typed field, so the diamond infers SwitchingProvider<Object>; case 30
      // returns whatever NotificationSettingsViewModelFactory.create produces.
      this.notificationSettingsViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 30);
      this.peopleSearchDebugViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 31);
      this.phoneNumberUpdateViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 32);
      this.prepareGiftViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 33);
      this.scannerActivityViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 34);
      this.scannerFlowActivityViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 35);
      this.scannerReviewFragmentViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 36);
      this.singleAssetFullScreenFragmentViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 37);
      this.smsRequestViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 38);
      this.wifiPromptViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 39);
      this.assetDetailActivityViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 40);
      this.assetDetail2ViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedCImpl, viewModelCImpl, 41);
    }

    /**
     * Member injection after construction: case 0 builds the ViewModel with its constructor
     * arguments, then this sets the feed store and the shared AssetListRepo. The constructor
     * therefore runs before these two members are set.
     */
    public final ActivityFeedItemViewModel injectActivityFeedItemViewModel(
        ActivityFeedItemViewModel model) {
      ActivityFeedItemViewModelInjector.injectActivityFeedStore(model, appComponent.activityFeedStore());
      ActivityFeedItemViewModelInjector.injectAssetListRepo(model, appComponent.assetListRepoProvider.get());
      return model;
    }

    /**
     * Case 29 calls this right after construction, so analytics is not yet set while the
     * ViewModel's constructor runs.
     */
    public final NewFrameWifiEntryViewModel injectNewFrameWifiEntryViewModel(
        NewFrameWifiEntryViewModel model) {
      NewFrameWifiEntryViewModelInjector.injectAnalytics(model, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return model;
    }

    public final PositioningManager imageCropper() {
      // A new PositioningManager with its own AssetChangeNotifier on each call; only
      // CropFragmentViewModel (case 7) uses it. It uses the application Context and the shared
      // assetListRepoProvider.
      return new PositioningManager(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule), appComponent.assetAPI(),
          AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule), appComponent.assetListRepoProvider.get(),
          new PositioningManager.AssetChangeNotifier());
    }

    /**
     * Used by cases 2 and 32, each getting a new one with its own textToFrameAPI() result.
     */
    public final PhoneVerificationRepository phoneVerificationRepository() {
      return new PhoneVerificationRepository(appComponent.textToFrameAPI(), ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    public final ConnectedWifiHolder wifiScanner() {
      // A new ConnectedWifiHolder from the application Context; only case 29 receives one.
      return new ConnectedWifiHolder(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
    }

    /**
     * Carries all three levels a case may need: app singletons, retained Bluetooth objects, and
     * this component's SavedStateHandle and helpers.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final AppComponentImpl appComponent;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final ViewModelCImpl viewModelCImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @Override
      public T get() {
        // Ids 0 to 41, one per ViewModel in field order. For example, a request for
        // MultiSelectAssetListViewModel resolves its class-name key in getHiltViewModelMap() to
        // multiSelectAssetListViewModelProvider, whose id 27 selects case 27 and builds a new
        // instance.
        switch (id) {
          case 0:
            // Built, then passed to injectActivityFeedItemViewModel for member injection.
            return (T) viewModelCImpl.injectActivityFeedItemViewModel(
                new ActivityFeedItemViewModel(viewModelCImpl.savedStateHandle, AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule),
                    ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                    appComponent.frameStateStore(), appComponent.feedItemRepository(), appComponent.accountRepository(), appComponent.activityAPI()));
          case 1:
            return (T) new AddFramePhoneNumberViewModel(viewModelCImpl.frameRepository(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 2:
            return (T) new AddPhoneNumberViewModel(viewModelCImpl.phoneVerificationRepository(), appComponent.userRepository(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 3:
            // Mixes lifetimes: PeopleManager and GlobalAddActivityState are app-wide singletons,
            // the SourceStore comes from ClientData, and the PermissionStore is new for this
            // ViewModel.
            return (T) new AddPhotosViewModel(appComponent.userRepository(), appComponent.assetUploadRepository(), appComponent.photoAlbumStore(), appComponent.peopleManagerProvider.get(),
                ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule), activityRetainedCImpl.permissionChecker());
          case 4:
            // Receives the app-wide AssetListRepo and AttachmentRepository, the latter the same
            // object PendingCaptionWorker uses, plus WorkManager from WorkerModule.
            return (T) new AssetDetailViewModel(viewModelCImpl.savedStateHandle,
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                appComponent.frameStateStore(), appComponent.assetListRepoProvider.get(), WorkerModule_ProvideWorkManagerFactory.provideWorkManager(appComponent.workerModule),
                appComponent.attachmentCaptionRepositoryProvider.get(), appComponent.userRepository(), AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule));
          case 5:
            // The only ViewModel that takes frameConnectionManager(): a new FrameController around
            // the retained component's shared BtFrameService.
            return (T) new ChangeWifiViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.bluetoothPermissionHelper(), activityRetainedCImpl.frameConnectionManager(), appComponent.frameStateStore(), appComponent.frameAPI(),
                viewModelCImpl.frameStateService(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 6:
            return (T) new ControllerAssetDetailViewModel(appComponent.frameStateStore(), appComponent.frameAPI(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 7:
            // imageCropper() gives this ViewModel its own PositioningManager.
            return (T) new CropFragmentViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.imageCropper(), appComponent.frameStateStore(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 8:
            return (T) new DatePickerApproxFragmentViewModel(appComponent.scanRepository(), viewModelCImpl.savedStateHandle);
          case 9:
            return (T) new DbgAssetListViewModel(viewModelCImpl.savedStateHandle,
                appComponent.assetListRepoProvider.get(), appComponent.frameStateStore());
          case 10:
            // The retained component's BtFrameService, the same one AddFrameActivity and cases 28
            // and 29 receive.
            return (T) new DbgBluetoothViewModel(activityRetainedCImpl.btFrameServiceProvider.get());
          case 11:
            return (T) new DeleteAccountViewModel(appComponent.accountRepository(), appComponent.accountAPI());
          case 12:
            return (T) new FeatureFlagsViewModel(appComponent.userRepository(), ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
          case 13:
            return (T) new FrameAssetListViewModel(viewModelCImpl.savedStateHandle,
                appComponent.assetListRepoProvider.get(), appComponent.framePlaylistManagerProvider.get(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                appComponent.frameStateStore(), ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule), AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule), appComponent.userRepository());
          case 14:
            // Takes ClientData directly instead of a repository built from it.
            return (T) new FrameBackgroundsViewModel(appComponent.clientDataProvider.get(), AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule), appComponent.frameAPI(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 15:
            // Gets a new PermissionStore from the retained component and the preferences from
            // sharedPreferences(), besides the notification API and user repository.
            return (T) new FrameNotificationViewModel(viewModelCImpl.savedStateHandle, AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule), appComponent.notificationAPI(), appComponent.userRepository(),
                activityRetainedCImpl.permissionChecker(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                appComponent.sharedPreferences());
          case 16:
            return (T) new FramePlaylistDetailViewModel(viewModelCImpl.savedStateHandle,
                appComponent.assetListRepoProvider.get(), appComponent.frameStateStore(), appComponent.framePlaylistManagerProvider.get(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                appComponent.userRepository());
          case 17:
            // Shares FramePlaylistManager with cases 13, 16 and 25.
            return (T) new FramePlaylistListViewModel(viewModelCImpl.savedStateHandle, appComponent.framePlaylistManagerProvider.get(), appComponent.frameStateStore(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule), AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule));
          case 18:
            // A new FrameRepository and a new AssetRepository for this ViewModel.
            return (T) new GiftChecklistViewModel(viewModelCImpl.frameRepository(), appComponent.assetRepository(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 19:
            return (T) new GiftClaimCodeViewModel(viewModelCImpl.frameRepository(), viewModelCImpl.giftRepository(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 20:
            // FrameRepository, GiftRepository and AssetRepository are all new for this ViewModel.
            return (T) new GiftFlowViewModel(viewModelCImpl.frameRepository(), viewModelCImpl.giftRepository(), appComponent.assetRepository(), appComponent.userRepository(),
                ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 21:
            // A new ContactsHelper per ViewModel.
            return (T) new GiftInviteMembersViewModel(viewModelCImpl.frameRepository(), new ContactsHelper(), appComponent.userRepository(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 22:
            return (T) new GiftMessageEditorViewModel(viewModelCImpl.frameRepository(), viewModelCImpl.giftRepository(), ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 23:
            return (T) new GiftRecipientViewModel(viewModelCImpl.frameRepository(), viewModelCImpl.giftRepository(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 24:
            // Gets two AssetRepository objects: one inside the AssetResolver from photoImporter(),
            // one passed directly.
            return (T) new GooglePhotosPickerViewModel(viewModelCImpl.photoImporter(), appComponent.assetRepository(), appComponent.frameStateStore(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 25:
            return (T) new MemberAssetGridViewModel(viewModelCImpl.savedStateHandle,
                appComponent.assetListRepoProvider.get(), appComponent.frameStateStore(), appComponent.framePlaylistManagerProvider.get(),
                appComponent.userRepository());
          case 26:
            return (T) new MemberPhotoRequestViewModel(viewModelCImpl.savedStateHandle, appComponent.frameStateStore(), appComponent.frameAPI());
          case 27:
            // A new CheckedAssetState per ViewModel, so no two MultiSelectAssetListViewModels
            // share one.
            return (T) new MultiSelectAssetListViewModel(viewModelCImpl.savedStateHandle,
                appComponent.assetListRepoProvider.get(), appComponent.frameStateStore(), new CheckedAssetState(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 28:
            // Shares BtFrameService with cases 10 and 29 and with AddFrameActivity under the same
            // retained component.
            return (T) new NewFrameLookingViewModel(activityRetainedCImpl.btFrameServiceProvider.get(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 29:
            // Built, then passed to injectNewFrameWifiEntryViewModel, which sets analytics after
            // the constructor has run.
            return (T) viewModelCImpl.injectNewFrameWifiEntryViewModel(new NewFrameWifiEntryViewModel(viewModelCImpl.savedStateHandle,
                activityRetainedCImpl.btFrameServiceProvider.get(), viewModelCImpl.wifiScanner(), viewModelCImpl.frameStateService()));
          case 30:
            // Four dependencies and no SavedStateHandle.
            return (T) NotificationSettingsViewModelFactory.create(appComponent.notificationAPI(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                appComponent.sharedPreferences(), AndroidServices_ProvideAppScopeFactory.provideAppScope(appComponent.contextModule));
          case 31:
            // Receives the shared PeopleManager and PersonRepository, plus a new AssetRepository
            // and a new BitmapLoader.
            return (T) new PeopleSearchDebugViewModel(appComponent.peopleManagerProvider.get(), appComponent.personRepositoryProvider.get(), appComponent.assetRepository(),
                new BitmapLoader());
          case 32:
            return (T) new PhoneNumberUpdateViewModel(viewModelCImpl.phoneVerificationRepository(), appComponent.userRepository(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 33:
            // No dependencies; the provider still returns a new instance per get().
            return (T) new PrepareGiftViewModel();
          case 34:
            return (T) new ScannerActivityViewModel(appComponent.scanRepository());
          case 35:
            // A new ScanImageStore and a new PermissionStore per ViewModel, with the
            // SavedStateHandle first.
            return (T) new ScannerFlowActivityViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.scanImageStore(), appComponent.scanRepository(), activityRetainedCImpl.permissionChecker());
          case 36:
            return (T) new ScannerReviewFragmentViewModel(appComponent.scanRepository(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
          case 37:
            return (T) new SingleAssetFullScreenFragmentViewModel(viewModelCImpl.savedStateHandle);
          case 38:
            return (T) new SmsRequestViewModel(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                appComponent.frameStateStore(), viewModelCImpl.frameRepository(), appComponent.userRepository());
          case 39:
            return (T) new WifiPromptViewModel();
          case 40:
            // A new DownloadRepository per ViewModel.
            return (T) new AssetDetailActivityViewModel(viewModelCImpl.savedStateHandle, new DownloadRepository(),
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule), appComponent.frameStateStore());
          case 41:
            // The two string literals are passed to the constructor after DebugSettings; what they
            // name is defined in AssetDetail2ViewModel, and changing them here changes what that
            // ViewModel is given.
            return (T) new AssetDetail2ViewModel(viewModelCImpl.savedStateHandle,
                ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
                appComponent.frameStateStore(), appComponent.assetListRepoProvider.get(), appComponent.debugSettings(), "assetListHandle", "assetIndex");
          default:
            // Reached only for ids outside 0 to 41. The AssertionError carries the offending id.
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity component, built with one Activity; it caches one PermissionPromptController for that
   * activity. FragmentCImpl and the builders returned here reach that controller through
   * activityCImpl.
   */
  public static final class ActivityCImpl extends ActivityComponent {
    public Provider<PermissionPromptController> permissionPromptControllerProvider;

    public final ActivityCImpl activityCImpl = this;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityModule activityModule;

    /**
     * The activity this component was built for; componentActivity() converts it for
     * PermissionPromptController.
     */
    public final Activity activity;

    public ActivityCImpl(AppComponentImpl appComponent, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityModule activityModule, Activity activity) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityModule = activityModule;
      this.activity = activity;
      initialize(activityModule, activity);
    }

    /**
     * Overrides forward to the matching ...2 method, which returns the same object; overrides with
     * an empty body have no members to inject.
     */
    @Override
    public void injectGiftChecklistActivity(GiftChecklistActivity activity) {
      injectGiftChecklistActivity2(activity);
    }

    /**
     * AuraActivityInjector sets the base-activity members first, then the subclass injector runs;
     * the user repository is set twice, from two separate userRepository() calls.
     */
    public final UserEntryAvatarActivity injectUserEntryAvatarActivity2(UserEntryAvatarActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      UserEntryAvatarActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      return activity;
    }

    @Override
    public void injectInboundShareActivity(InboundShareActivity activity) {
      injectInboundShareActivity2(activity);
    }

    /**
     * Only the three base-activity members; there is no injector call specific to WelcomeActivity.
     */
    public final WelcomeActivity injectWelcomeActivity2(WelcomeActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectPrepareGiftActivity(PrepareGiftActivity activity) {
      injectPrepareGiftActivity2(activity);
    }

    /**
     * A new PermissionStore on every call. An activity, its fragments and its
     * PermissionPromptController each hold different instances.
     */
    public final PermissionStore permissionChecker() {
      return new PermissionStore(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
    }

    /**
     * Empty body: nothing is injected into this activity type.
     */
    @Override
    public void injectGiftRecipientActivity(GiftRecipientActivity activity) {
    }

    public final ScanImageStore scanImageStore() {
      // A new ScanImageStore per call; ScannerFlowActivity gets its own, separate from the one
      // ScannerFlowActivityViewModel receives.
      return new ScanImageStore(ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
    }

    @Override
    public void injectPeopleSearchDebugActivity(PeopleSearchDebugActivity activity) {
    }

    /**
     * A new AssetResolver per call; InboundShareActivity gets its own.
     */
    public final AssetResolver photoImporter() {
      return new AssetResolver(appComponent.assetRepository(),
          ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule),
          ApplicationModule_ProvideContextFactory.provideContext(appComponent.applicationModule));
    }

    @Override
    public void injectAutoUploadSettingsActivity(AutoUploadSettingsActivity activity) {
      injectAutoUploadSettingsActivity2(activity);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // View components built from this builder keep this ActivityCImpl as parent, so
      // GiftProgressView resolves through the same app singletons.
      return new ViewCBuilder(appComponent, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectScannerFlowActivity(ScannerFlowActivity activity) {
      injectScannerFlowActivity2(activity);
    }

    @Override
    public void injectTestingOptionsActivity(TestingOptionsActivity activity) {
      injectTestingOptionsActivity2(activity);
    }

    @Override
    public void injectAssetDetailActivity(AssetDetailActivity activity) {
      injectAssetDetailActivity2(activity);
    }

    @Override
    public void injectStartAddFrameActivity(StartAddFrameActivity activity) {
      injectStartAddFrameActivity2(activity);
    }

    @Override
    public void injectLaunchActivity(LaunchActivity activity) {
      injectLaunchActivity2(activity);
    }

    @Override
    public void injectAddPhotosActivity(AddPhotosActivity activity) {
      injectAddPhotosActivity2(activity);
    }

    @Override
    public void injectMembersOverviewActivity(MembersOverviewActivity activity) {
      injectMembersOverviewActivity2(activity);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // The builder is tied to the retained component only, so ViewModels can use retained
      // Bluetooth objects but not this activity's PermissionPromptController.
      return new ViewModelCBuilder(appComponent, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment component keeps this ActivityCImpl, so fragments share its cached
      // PermissionPromptController.
      return new FragmentCBuilder(appComponent, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectChangeWifiActivity2(ChangeWifiActivity2 activity) {
      injectChangeWifiActivity22(activity);
    }

    public final BluetoothPermissionHelper permissionRequestHelper() {
      // A new helper over a new PermissionStore and a new BluetoothAccess; AddFrameActivity
      // receives one.
      return new BluetoothPermissionHelper(permissionChecker(), activityRetainedCImpl.bluetoothAccess());
    }

    public final ComponentActivity componentActivity() {
      // Delegates to ActivityModule with the stored Activity; how an Activity that is not a
      // ComponentActivity is handled is up to that factory.
      return ActivityModule_ProvideComponentActivityFactory.provideComponentActivity(activityModule, activity);
    }

    public final void initialize(ActivityModule activityModule, Activity activity) {
      // The only cached binding of this component: a PermissionPromptController for this activity,
      // built on first get().
      this.permissionPromptControllerProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponent, activityRetainedCImpl, activityCImpl, 0));
    }

    /**
     * Besides the base members it gets two separate PermissionStores (one inside
     * permissionRequestHelper(), one direct), its own DebugSettings, and the retained component's
     * shared BtFrameService.
     */
    public final AddFrameActivity injectAddFrameActivity2(AddFrameActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      AddFrameActivityInjector.injectBluetoothState(activity, permissionRequestHelper());
      AddFrameActivityInjector.injectDebugSettings(activity, appComponent.debugSettings());
      AddFrameActivityInjector.injectPermissionChecker(activity, permissionChecker());
      AddFrameActivityInjector.injectBtFrameService(activity, activityRetainedCImpl.btFrameServiceProvider.get());
      return activity;
    }

    public final AddFramePhoneNumberActivity injectAddFramePhoneNumberActivity2(
        AddFramePhoneNumberActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // A new factory per call over getViewModelKeys() and a new ViewModelCBuilder; that builder's
      // build() throws unless both SavedStateHandle and ViewModelLifecycle are set first.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(appComponent, activityRetainedCImpl));
    }

    public final AddPhoneNumberActivity injectAddPhoneNumberActivity2(AddPhoneNumberActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectMemberAssetGridActivity(MemberAssetGridActivity activity) {
    }

    /**
     * Shares the GlobalAddActivityState singleton with AddPhotosViewModel, and takes this
     * activity's cached PermissionPromptController, the same one its fragments get.
     */
    public final AddPhotosActivity injectAddPhotosActivity2(AddPhotosActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      AddPhotosActivityInjector.injectFrameStateStore(activity, appComponent.frameStateStore());
      AddPhotosActivityInjector.injectAssetUploadRepository(activity, appComponent.assetUploadRepository());
      AddPhotosActivityInjector.injectPhotoAlbumStore(activity, appComponent.photoAlbumStore());
      AddPhotosActivityInjector.injectLocalAssetData(activity, appComponent.localAssetData());
      AddPhotosActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AddPhotosActivityInjector.injectPermissionChecker(activity, permissionChecker());
      AddPhotosActivityInjector.injectPermissionPromptController(activity, permissionPromptControllerProvider.get());
      return activity;
    }

    @Override
    public void injectDbgBluetoothActivity(DbgBluetoothActivity activity) {
    }

    /**
     * Analytics is set twice, by the base injector and by AssetDetailActivityInjector, each from a
     * separate providesClientAnalytics call.
     */
    public final AssetDetailActivity injectAssetDetailActivity2(AssetDetailActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      AssetDetailActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectNetworkSuggestionAssetListActivity(NetworkSuggestionAssetListActivity activity) {
      injectNetworkSuggestionAssetListActivity2(activity);
    }

    public final AuraActivity injectAuraActivity2(AuraActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectGiftClaimCodeActivity(GiftClaimCodeActivity activity) {
    }

    public final AutoUploadSettingsActivity injectAutoUploadSettingsActivity2(
        AutoUploadSettingsActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // The shared PeopleManager; getting it here builds the face pipeline if application
      // injection has not already.
      AutoUploadSettingsActivityInjector.injectPeopleManager(activity, appComponent.peopleManagerProvider.get());
      return activity;
    }

    @Override
    public void injectGiftSetupActivity(GiftSetupActivity activity) {
      injectGiftSetupActivity2(activity);
    }

    public final ChangeWifiActivity2 injectChangeWifiActivity22(ChangeWifiActivity2 activity) {
      // Only analytics; none of the base-activity members that AuraActivityInjector sets elsewhere
      // are set for this activity.
      ChangeWifiActivity2Injector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectGiftFlowActivity(GiftFlowActivity activity) {
      injectGiftFlowActivity2(activity);
    }

    public final ControllerAssetDetailActivity injectControllerAssetDetailActivity2(
        ControllerAssetDetailActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // The app-wide AssetListRepo, also used by the asset ViewModels.
      ControllerAssetDetailActivityInjector.injectAssetListRepo(activity, appComponent.assetListRepoProvider.get());
      return activity;
    }

    @Override
    public void injectUserEntryActivity(UserEntryActivity activity) {
      injectUserEntryActivity2(activity);
    }

    public final DebugActivity injectDebugActivity2(DebugActivity activity) {
      // No base-activity members: only DebugSettings and the account repository.
      DebugActivityInjector.injectDebugSettings(activity, appComponent.debugSettings());
      DebugActivityInjector.injectAccountRepository(activity, appComponent.accountRepository());
      return activity;
    }

    @Override
    public void injectAddFrameActivity(AddFrameActivity activity) {
      injectAddFrameActivity2(activity);
    }

    /**
     * Takes the shared AssetListRepo, a new PermissionStore, and analytics twice, once through the
     * base injector and once through FrameActivityInjector.
     */
    public final FrameActivity injectFrameActivity2(FrameActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      FrameActivityInjector.injectAssetListRepo(activity, appComponent.assetListRepoProvider.get());
      FrameActivityInjector.injectPermissionChecker(activity, permissionChecker());
      FrameActivityInjector.injectFrameStateStore(activity, appComponent.frameStateStore());
      FrameActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      FrameActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectNotificationActivity(NotificationActivity activity) {
      injectNotificationActivity2(activity);
    }

    public final GiftChecklistActivity injectGiftChecklistActivity2(GiftChecklistActivity activity) {
      // Only the permission members: a new PermissionStore and this activity's cached
      // PermissionPromptController.
      GiftChecklistActivityInjector.injectPermissionChecker(activity, permissionChecker());
      GiftChecklistActivityInjector.injectPermissionPromptController(activity, permissionPromptControllerProvider.get());
      return activity;
    }

    @Override
    public void injectSettingsActivity(SettingsActivity activity) {
      injectSettingsActivity2(activity);
    }

    public final GiftFlowActivity injectGiftFlowActivity2(GiftFlowActivity activity) {
      // No base-activity members; the user repository, a new PermissionStore and the cached
      // PermissionPromptController.
      GiftFlowActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      GiftFlowActivityInjector.injectPermissionChecker(activity, permissionChecker());
      GiftFlowActivityInjector.injectPermissionPromptController(activity, permissionPromptControllerProvider.get());
      return activity;
    }

    @Override
    public void injectGiftWiFiSetupActivity(GiftWiFiSetupActivity activity) {
      injectGiftWiFiSetupActivity2(activity);
    }

    public final GiftReadyActivity injectGiftReadyActivity2(GiftReadyActivity activity) {
      // Only analytics; no base-activity members.
      GiftReadyActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    // Keys of the ViewModels this component can create.
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // The first six keys are separate arguments and the remaining 36 go in the array, 42 in all,
      // matching getHiltViewModelMap(). Keep both lists in step when a ViewModel is added or
      // removed.
      return LazyClassKeyMap.of(Maps.toMap(ImmutableSet.of("com.rendania.client.ui.feed.ActivityFeedItemViewModel", "com.rendania.client.ui.settings.AddFramePhoneNumberViewModel", "com.rendania.client.ui.user_entry.AddPhoneNumberViewModel", "com.rendania.client.ui.add_photos.AddPhotosViewModel", "com.rendania.client.ui.asset_detail.AssetDetailViewModel", "com.rendania.client.ui.framesetup.change.ChangeWifiViewModel",
          new String[]{"com.rendania.client.ui.asset_detail.ControllerAssetDetailViewModel", "com.rendania.client.ui.positioning.CropFragmentViewModel", "com.rendania.client.ui.DatePickerApproxFragmentViewModel", "com.rendania.client.ui.debug.asset_list.DbgAssetListViewModel",
          "com.rendania.client.ui.bluetooth.DbgBluetoothViewModel", "com.rendania.client.ui.settings.DeleteAccountViewModel", "com.rendania.client.ui.settings.testing.FeatureFlagsViewModel", "com.rendania.client.ui.asset_list.photo_tab.FrameAssetListViewModel", "com.rendania.client.ui.settings.FrameBackgroundsViewModel",
          "com.rendania.client.ui.settings.FrameNotificationViewModel", "com.rendania.client.ui.frameplaylist.FramePlaylistDetailViewModel", "com.rendania.client.ui.frameplaylist.FramePlaylistListViewModel", "com.rendania.client.ui.gift.checklist.GiftChecklistViewModel", "com.rendania.client.ui.gift.home.GiftClaimCodeViewModel",
          "com.rendania.client.ui.gift.flow.GiftFlowViewModel", "com.rendania.client.ui.gift.flow.GiftInviteMembersViewModel", "com.rendania.client.ui.gift.flow.GiftMessageEditorViewModel", "com.rendania.client.ui.gift.home.GiftRecipientViewModel", "com.rendania.client.ui.add_photos.GooglePhotosPickerViewModel",
          "com.rendania.client.ui.asset_list.members.MemberAssetGridViewModel", "com.rendania.client.ui.invites.MemberPhotoRequestViewModel", "com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListViewModel", "com.rendania.client.ui.framesetup.setup.NewFrameLookingViewModel", "com.rendania.client.ui.framesetup.setup.NewFrameWifiEntryViewModel",
          "com.rendania.client.ui.permissions.NotificationSettingsViewModel", "com.rendania.client.ui.people_search.PeopleSearchDebugViewModel", "com.rendania.client.ui.settings.PhoneNumberUpdateViewModel", "com.rendania.client.ui.add_frame.gift_setup.PrepareGiftViewModel", "com.rendania.client.ui.scanner.ScannerActivityViewModel",
          "com.rendania.client.ui.scanner.ScannerFlowActivityViewModel", "com.rendania.client.ui.scanner.ScannerReviewFragmentViewModel", "com.rendania.client.ui.edit_assets.SingleAssetFullScreenFragmentViewModel", "com.rendania.client.ui.invites.SmsRequestViewModel", "com.rendania.client.ui.framesetup.change.WifiPromptViewModel",
          "com.rendania.client.ui.asset_detail.AssetDetailActivityViewModel", "com.rendania.client.ui.asset_detail.asset_detail_fragment.AssetDetail2ViewModel"}), key -> Boolean.TRUE));
    }

    public final GiftSetupActivity injectGiftSetupActivity2(GiftSetupActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // The user repository is set twice from separate calls, as for UserEntryAvatarActivity.
      GiftSetupActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      return activity;
    }

    @Override
    public void injectAuraActivity(AuraActivity activity) {
      injectAuraActivity2(activity);
    }

    public final GiftWiFiSetupActivity injectGiftWiFiSetupActivity2(GiftWiFiSetupActivity activity) {
      // Only analytics; no base-activity members.
      GiftWiFiSetupActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectAddPhoneNumberActivity(AddPhoneNumberActivity activity) {
      injectAddPhoneNumberActivity2(activity);
    }

    public final InboundShareActivity injectInboundShareActivity2(InboundShareActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // photoImporter() returns a new AssetResolver with its own AssetRepository for each injected
      // activity.
      InboundShareActivityInjector.injectPhotoImporter(activity, photoImporter());
      InboundShareActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectFrameActivity(FrameActivity activity) {
      injectFrameActivity2(activity);
    }

    public final LaunchActivity injectLaunchActivity2(LaunchActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectControllerAssetDetailActivity(ControllerAssetDetailActivity activity) {
      injectControllerAssetDetailActivity2(activity);
    }

    public final MembersOverviewActivity injectMembersOverviewActivity2(MembersOverviewActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectGiftReadyActivity(GiftReadyActivity activity) {
      injectGiftReadyActivity2(activity);
    }

    public final NetworkSuggestionAssetListActivity injectNetworkSuggestionAssetListActivity2(
        NetworkSuggestionAssetListActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // Receives its own DebugSettings object.
      NetworkSuggestionAssetListActivityInjector.injectDebugSettings(activity, appComponent.debugSettings());
      return activity;
    }

    @Override
    public void injectUserEntryAvatarActivity(UserEntryAvatarActivity activity) {
      injectUserEntryAvatarActivity2(activity);
    }

    public final NotificationActivity injectNotificationActivity2(NotificationActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // Adds frameStateStore() to the base members.
      NotificationActivityInjector.injectFrameStateStore(activity, appComponent.frameStateStore());
      return activity;
    }

    @Override
    public void injectAddFramePhoneNumberActivity(AddFramePhoneNumberActivity activity) {
      injectAddFramePhoneNumberActivity2(activity);
    }

    public final OfflineActivity injectOfflineActivity2(OfflineActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // Analytics is set twice, as in AssetDetailActivity.
      OfflineActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectActivityFeedItemActivity(ActivityFeedItemActivity activity) {
    }

    public final PrepareGiftActivity injectPrepareGiftActivity2(PrepareGiftActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      PrepareGiftActivityInjector.injectFrameStateStore(activity, appComponent.frameStateStore());
      return activity;
    }

    @Override
    public void injectWelcomeActivity(WelcomeActivity activity) {
      injectWelcomeActivity2(activity);
    }

    public final ScannerFlowActivity injectScannerFlowActivity2(ScannerFlowActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // A new PermissionStore and a new ScanImageStore, neither shared with
      // ScannerFlowActivityViewModel.
      ScannerFlowActivityInjector.injectPermissionChecker(activity, permissionChecker());
      ScannerFlowActivityInjector.injectScanImageStore(activity, scanImageStore());
      return activity;
    }

    @Override
    public void injectOfflineActivity(OfflineActivity activity) {
      injectOfflineActivity2(activity);
    }

    public final SettingsActivity injectSettingsActivity2(SettingsActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // Adds the notification API to the base members.
      SettingsActivityInjector.injectNotificationAPI(activity, appComponent.notificationAPI());
      return activity;
    }

    @Override
    public void injectDebugActivity(DebugActivity activity) {
      injectDebugActivity2(activity);
    }

    public final StartAddFrameActivity injectStartAddFrameActivity2(StartAddFrameActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // The user repository is set twice from separate calls.
      StartAddFrameActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      return activity;
    }

    @Override
    public void injectScannerActivity(ScannerActivity activity) {
    }

    public final TestingOptionsActivity injectTestingOptionsActivity2(TestingOptionsActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    @Override
    public void injectFramePlaylistActivity(FramePlaylistActivity activity) {
    }

    public final UserEntryActivity injectUserEntryActivity2(UserEntryActivity activity) {
      AuraActivityInjector.injectClientData(activity, appComponent.clientDataProvider.get());
      AuraActivityInjector.injectUserRepository(activity, appComponent.userRepository());
      AuraActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      // Analytics is set twice, once per injector.
      UserEntryActivityInjector.injectAnalytics(activity, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return activity;
    }

    /**
     * Only id 0 is defined for this component.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final AppComponentImpl appComponent;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final ActivityCImpl activityCImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.id = id;
      }

      @Override
      public T get() {
        // Any id other than 0 throws AssertionError carrying the id.
        if (id != 0) {
          throw new AssertionError(id);
        }
        // Holds this activity's ComponentActivity and a new PermissionStore. A controller from
        // one ActivityCImpl refers only to the activity that component was built for.
        return (T) new PermissionPromptController(activityCImpl.permissionChecker(), activityCImpl.componentActivity(),
            ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      }
    }
  }

  /**
   * View component: GiftProgressView is its only injected type, and that injection reads only from
   * the app component.
   */
  public static final class ViewCImpl extends ViewComponent {
    public final ViewCImpl viewCImpl = this;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public ViewCImpl(AppComponentImpl appComponent, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View view) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public void injectGiftProgressView(GiftProgressView view) {
      injectGiftProgressView2(view);
    }

    public final GiftProgressView injectGiftProgressView2(GiftProgressView view) {
      GiftProgressViewInjector.injectFrameStateStore(view, appComponent.frameStateStore());
      GiftProgressViewInjector.injectAnalytics(view, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return view;
    }
  }

  /**
   * Fragment component, built with a Fragment by FragmentCBuilder and linked to its activity and
   * retained components. Fragments that take a PermissionPromptController get the activity's
   * cached one, so they and their host activity share it.
   */
  public static final class FragmentCImpl extends FragmentComponent {
    public final FragmentCImpl fragmentCImpl = this;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public FragmentCImpl(AppComponentImpl appComponent, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, Fragment fragment) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    public final FrameNotificationFragment injectFrameNotificationFragment2(FrameNotificationFragment fragment) {
      // The activity's cached controller, not a new one.
      FrameNotificationFragmentInjector.injectPermissionPromptController(fragment, activityCImpl.permissionPromptControllerProvider.get());
      FrameNotificationFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectSignUpFragment(SignUpFragment fragment) {
      injectSignUpFragment2(fragment);
    }

    public final FramePlaylistDetailFragment injectFramePlaylistDetailFragment2(
        FramePlaylistDetailFragment fragment) {
      FramePlaylistDetailFragmentInjector.injectDebugSettings(fragment, appComponent.debugSettings());
      FramePlaylistDetailFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectInvitedSignUpFragment(InvitedSignUpFragment fragment) {
      injectInvitedSignUpFragment2(fragment);
    }

    public final FramePlaylistListFragment injectFramePlaylistListFragment2(FramePlaylistListFragment fragment) {
      // Only the user repository.
      FramePlaylistListFragmentInjector.injectUserRepository(fragment, appComponent.userRepository());
      return fragment;
    }

    @Override
    public void injectWifiScanHeadlessFragment(WifiScanHeadlessFragment fragment) {
      injectWifiScanHeadlessFragment2(fragment);
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Views inside this fragment get a component that links back to it.
      return new ViewWithFragmentCBuilder(appComponent, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    public final HomeMenuFragment injectHomeMenuFragment2(HomeMenuFragment fragment) {
      // Takes the shared ClientData directly.
      HomeMenuFragmentInjector.injectClientData(fragment, appComponent.clientDataProvider.get());
      HomeMenuFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectScannerReviewFragment(ScannerReviewFragment fragment) {
      injectScannerReviewFragment2(fragment);
    }

    public final MemberAssetGridFragment injectMemberAssetGridFragment2(MemberAssetGridFragment fragment) {
      MemberAssetGridFragmentInjector.injectDebugSettings(fragment, appComponent.debugSettings());
      MemberAssetGridFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    public final MemberInviteFragment injectMemberInviteFragment2(MemberInviteFragment fragment) {
      // Passes the UserAccountRepo from userRepository() to the injector method named
      // injectSessionManager.
      MemberInviteFragmentInjector.injectSessionManager(fragment, appComponent.userRepository());
      return fragment;
    }

    @Override
    public void onUserEntry(SignInFragment fragment) {
      // Forwards the SignInFragment to injectSignInFragment2, which sets analytics and the user
      // repository.
      injectSignInFragment2(fragment);
    }

    public final MemberPhotoRequestFragment injectMemberPhotoRequestFragment2(
        MemberPhotoRequestFragment fragment) {
      MemberPhotoRequestFragmentInjector.injectFrameStateStore(fragment, appComponent.frameStateStore());
      MemberPhotoRequestFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    public final MembersOverviewFragment injectMembersOverviewFragment2(MembersOverviewFragment fragment) {
      // Gets frameAPI() directly and a FrameRepository that builds its own frameAPI(), so the
      // fragment holds two API objects over the one Retrofit.
      MembersOverviewFragmentInjector.injectFrameStateStore(fragment, appComponent.frameStateStore());
      MembersOverviewFragmentInjector.injectFrameAPI(fragment, appComponent.frameAPI());
      MembersOverviewFragmentInjector.injectFrameRepository(fragment, frameRepository());
      MembersOverviewFragmentInjector.injectUserRepository(fragment, appComponent.userRepository());
      return fragment;
    }

    @Override
    public void injectFrameHomeFragment(FrameHomeFragment fragment) {
      injectFrameHomeFragment2(fragment);
    }

    public final NewFrameLookingFragment injectNewFrameLookingFragment2(NewFrameLookingFragment fragment) {
      NewFrameLookingFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectHomeMenuFragment(HomeMenuFragment fragment) {
      injectHomeMenuFragment2(fragment);
    }

    /**
     * Empty body: nothing is injected into ScannerInitFragment.
     */
    @Override
    public void injectScannerInitFragment(ScannerInitFragment fragment) {
    }

    @Override
    public void injectActivityFeedFragment(ActivityFeedFragment fragment) {
      injectActivityFeedFragment2(fragment);
    }

    @Override
    public void injectActivityFeedItemFragment(com.rendania.client.ui.feed.ActivityFeedItemFragment fragment) {
      // Injected through the fragment's own setters instead of an injector class.
      fragment.setClientAnalytics(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      fragment.setActivityModelData(appComponent.activityFeedStore());
    }

    public final ScannerReviewFragment injectScannerReviewFragment2(ScannerReviewFragment fragment) {
      // The presenter passed here is the ScannedImageManager from scanRepository().
      ScannerReviewFragmentInjector.injectPresenter(fragment, appComponent.scanRepository());
      ScannerReviewFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectNewFrameLookingFragment(NewFrameLookingFragment fragment) {
      injectNewFrameLookingFragment2(fragment);
    }

    public final ScannerWelcomeFragment injectScannerWelcomeFragment2(ScannerWelcomeFragment fragment) {
      // Shares the activity's cached PermissionPromptController.
      ScannerWelcomeFragmentInjector.injectPermissionPromptController(fragment, activityCImpl.permissionPromptControllerProvider.get());
      ScannerWelcomeFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectWifiTroubleshootFragment(WifiTroubleshootFragment fragment) {
      injectWifiTroubleshootFragment2(fragment);
    }

    public final SignUpFragment injectSignUpFragment2(SignUpFragment fragment) {
      // UserEntryFragmentInjector sets the members shared by the user-entry fragments.
      UserEntryFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      UserEntryFragmentInjector.injectUserRepository(fragment, appComponent.userRepository());
      return fragment;
    }

    @Override
    public void injectFramePlaylistListFragment(FramePlaylistListFragment fragment) {
      injectFramePlaylistListFragment2(fragment);
    }

    public final InvitedSignUpFragment injectInvitedSignUpFragment2(InvitedSignUpFragment fragment) {
      // Same two members as SignUpFragment and SignInFragment, set through the common
      // UserEntryFragmentInjector.
      UserEntryFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      UserEntryFragmentInjector.injectUserRepository(fragment, appComponent.userRepository());
      return fragment;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the host activity, so fragments resolve the same ViewModel keys and get a new
      // ViewModelCBuilder per call, as the activity does.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectSingleAssetFullScreenFragment(SingleAssetFullScreenFragment fragment) {
      injectSingleAssetFullScreenFragment2(fragment);
    }

    public final SingleAssetFullScreenFragment injectSingleAssetFullScreenFragment2(
        SingleAssetFullScreenFragment fragment) {
      SingleAssetFullScreenFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectDatePickerApproxFragment(DatePickerApproxFragment fragment) {
      injectDatePickerApproxFragment2(fragment);
    }

    @Override
    public void injectScannerWelcomeFragment(ScannerWelcomeFragment fragment) {
      injectScannerWelcomeFragment2(fragment);
    }

    @Override
    public void injectCropFragment2(CropFragment2 fragment) {
      injectCropFragment22(fragment);
    }

    public final SignInFragment injectSignInFragment2(SignInFragment fragment) {
      UserEntryFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      UserEntryFragmentInjector.injectUserRepository(fragment, appComponent.userRepository());
      return fragment;
    }

    @Override
    public void injectAssetDetailFragment(AssetDetailFragment fragment) {
      injectAssetDetailFragment2(fragment);
    }

    @Override
    public void injectFramePickerFragment(FramePickerFragment fragment) {
      injectFramePickerFragment2(fragment);
    }

    @Override
    public void injectFramePlaylistDetailFragment(FramePlaylistDetailFragment fragment) {
      injectFramePlaylistDetailFragment2(fragment);
    }

    @Override
    public void injectChangeWifiInfoFragment(ChangeWifiInfoFragment fragment) {
      injectChangeWifiInfoFragment2(fragment);
    }

    public final WifiBluetoothFragment injectWifiBluetoothFragment2(
        WifiBluetoothFragment fragment) {
      // Uses FragmentCImpl's own bluetoothPermissionHelper(): a new PermissionStore from the
      // activity component and a new BluetoothAccess.
      WifiBluetoothFragmentInjector.injectBluetoothPermissionHelper(fragment, bluetoothPermissionHelper());
      WifiBluetoothFragmentInjector.injectPermissionPromptController(fragment, activityCImpl.permissionPromptControllerProvider.get());
      WifiBluetoothFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectFrameDetailsFragment(FrameDetailsFragment fragment) {
      injectFrameDetailsFragment2(fragment);
    }

    @Override
    public void injectMemberInviteFragment(MemberInviteFragment fragment) {
      injectMemberInviteFragment2(fragment);
    }

    public final BluetoothPermissionHelper bluetoothPermissionHelper() {
      // Same shape as ActivityCImpl.permissionRequestHelper(); each call creates new parts.
      return new BluetoothPermissionHelper(activityCImpl.permissionChecker(), activityRetainedCImpl.bluetoothAccess());
    }

    public final WifiCredentialsFragment injectWifiCredentialsFragment2(
        WifiCredentialsFragment fragment) {
      WifiCredentialsFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectWifiCredentialsFragment(WifiCredentialsFragment fragment) {
      injectWifiCredentialsFragment2(fragment);
    }

    public final FrameRepository frameRepository() {
      // A new FrameRepository per call, built like ViewModelCImpl.frameRepository();
      // MembersOverviewFragment gets one.
      return new FrameRepository(appComponent.frameAPI(), appComponent.contributorAPI(), appComponent.textToFrameAPI(), appComponent.frameStateStore(),
          ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    public final WifiScanHeadlessFragment injectWifiScanHeadlessFragment2(WifiScanHeadlessFragment fragment) {
      WifiScanHeadlessFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    /**
     * Empty body: nothing is injected into MultiSelectAssetListFragment.
     */
    @Override
    public void injectMultiSelectAssetListFragment(MultiSelectAssetListFragment fragment) {
    }

    public final WifiTroubleshootFragment injectWifiTroubleshootFragment2(WifiTroubleshootFragment fragment) {
      WifiTroubleshootFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectMemberAssetGridFragment(MemberAssetGridFragment fragment) {
      injectMemberAssetGridFragment2(fragment);
    }

    public final ActivityFeedFragment injectActivityFeedFragment2(ActivityFeedFragment fragment) {
      // Same activity feed store source as ActivityFeedItemViewModel, asked again per injection.
      ActivityFeedFragmentInjector.injectActivityFeedStore(fragment, appComponent.activityFeedStore());
      ActivityFeedFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectDeleteAccountFragment(DeleteAccountFragment fragment) {
      injectDeleteAccountFragment2(fragment);
    }

    @Override
    public void injectAccountDataFragment(AccountDataFragment fragment) {
      // Only analytics, through the fragment's setter.
      fragment.setClientAnalytics(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectUserSettingsFragment(UserSettingsFragment fragment) {
      // The UserAccountRepo goes to the injector method named injectSession.
      UserSettingsFragmentInjector.injectSession(fragment, appComponent.userRepository());
      UserSettingsFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectFrameSettingsFragment(FrameSettingsFragment fragment) {
      // Direct field assignment across packages, so the field must stay public for this line to
      // compile.
      fragment.userRepository = appComponent.userRepository();
    }

    @Override
    public void injectNotificationSettingsFragment(NotificationSettingsFragment fragment) {
    }

    public final AssetDetailFragment injectAssetDetailFragment2(AssetDetailFragment fragment) {
      AssetDetailFragmentInjector.injectDebugSettings(fragment, appComponent.debugSettings());
      AssetDetailFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectFrameNotificationFragment(FrameNotificationFragment fragment) {
      injectFrameNotificationFragment2(fragment);
    }

    @Override
    public void injectWifiBluetoothFragment(WifiBluetoothFragment fragment) {
      injectWifiBluetoothFragment2(fragment);
    }

    @Override
    public void injectGiftRecipientFragment(GiftRecipientFragment fragment) {
      injectGiftRecipientFragment2(fragment);
    }

    public final GiftRecipientFragment injectGiftRecipientFragment2(GiftRecipientFragment fragment) {
      GiftRecipientFragmentInjector.injectFrameStateStore(fragment, appComponent.frameStateStore());
      return fragment;
    }

    public final FramePickerFragment injectFramePickerFragment2(FramePickerFragment fragment) {
      FramePickerFragmentInjector.injectFrameStateStore(fragment, appComponent.frameStateStore());
      return fragment;
    }

    public final ChangeWifiInfoFragment injectChangeWifiInfoFragment2(
        ChangeWifiInfoFragment fragment) {
      ChangeWifiInfoFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      ChangeWifiInfoFragmentInjector.injectFrameStateStore(fragment, appComponent.frameStateStore());
      return fragment;
    }

    public final CropFragment2 injectCropFragment22(CropFragment2 fragment) {
      CropFragment2Injector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    public final DatePickerApproxFragment injectDatePickerApproxFragment2(DatePickerApproxFragment fragment) {
      DatePickerApproxFragmentInjector.injectScanRepository(fragment, appComponent.scanRepository());
      DatePickerApproxFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectMemberPhotoRequestFragment(MemberPhotoRequestFragment fragment) {
      injectMemberPhotoRequestFragment2(fragment);
    }

    public final FrameDetailsFragment injectFrameDetailsFragment2(FrameDetailsFragment fragment) {
      FrameDetailsFragmentInjector.injectFrameAPI(fragment, appComponent.frameAPI());
      FrameDetailsFragmentInjector.injectFrameStateStore(fragment, appComponent.frameStateStore());
      return fragment;
    }

    @Override
    public void injectMembersOverviewFragment(MembersOverviewFragment fragment) {
      injectMembersOverviewFragment2(fragment);
    }

    public final DeleteAccountFragment injectDeleteAccountFragment2(DeleteAccountFragment fragment) {
      DeleteAccountFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void injectFrameAssetListFragment(FrameAssetListFragment fragment) {
      injectFrameAssetListFragment2(fragment);
    }

    public final FrameHomeFragment injectFrameHomeFragment2(FrameHomeFragment fragment) {
      FrameHomeFragmentInjector.injectDebugSettings(fragment, appComponent.debugSettings());
      FrameHomeFragmentInjector.injectFrameStateStore(fragment, appComponent.frameStateStore());
      FrameHomeFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      FrameHomeFragmentInjector.injectSessionManager(fragment, appComponent.sessionManager());
      return fragment;
    }

    public final FrameAssetListFragment injectFrameAssetListFragment2(FrameAssetListFragment fragment) {
      FrameAssetListFragmentInjector.injectDebugSettings(fragment, appComponent.debugSettings());
      FrameAssetListFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
      return fragment;
    }

    @Override
    public void onResult(unnamed.PhotoPickerFragment fragment) {
      // Sets the permissionManager field to the activity's cached PermissionPromptController; the
      // field is written directly from another package, so it must be public.
      fragment.permissionManager = activityCImpl.permissionPromptControllerProvider.get();
    }

    @Override
    public void onPermissionResult(com.rendania.client.ui.permissions.PermissionsFragment fragment) {
      // Three public fields set directly; permissionUI is the activity's cached controller.
      fragment.analytics = ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule);
      fragment.userAccountRepo = appComponent.userRepository();
      fragment.permissionUI = activityCImpl.permissionPromptControllerProvider.get();
    }

    @Override
    public void injectPhotoSourceFragment(unnamed.PhotoSourceFragment fragment) {
      // folderSource receives the result of scanRepository() and userManager the UserAccountRepo.
      fragment.folderSource = appComponent.scanRepository();
      fragment.userManager = appComponent.userRepository();
    }

    @Override
    public void injectGooglePhotosPickerReviewFragment(unnamed.GooglePhotosPickerReviewFragment fragment) {
      // Only analytics, as a direct field.
      fragment.analytics = ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule);
    }

    @Override
    public void injectAutoAddDialogFragment(unnamed.AutoAddDialogFragment fragment) {
      fragment.setClientAnalytics(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectPhoneNumberUpdateDialogFragment(com.rendania.client.ui.settings.PhoneNumberUpdateDialogFragment fragment) {
      fragment.setAnalytics(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectBluetoothEnableFragment(unnamed.BluetoothEnableFragment fragment) {
      // Gets a new BluetoothPermissionHelper and, separately, a new PermissionStore, so the two
      // permission objects are distinct; the PermissionPromptController is the activity's cached
      // one.
      fragment.setBluetoothUI(bluetoothPermissionHelper());
      fragment.setPermissionManager(activityCImpl.permissionChecker());
      fragment.setPermissionUI(activityCImpl.permissionPromptControllerProvider.get());
      fragment.setClientAnalytics(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectWifiFailureFragment(unnamed.WifiFailureFragment fragment) {
      fragment.setAnalytics(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectFrameWifiEntryFragment(unnamed.FrameWifiEntryFragment fragment) {
      fragment.setAnalytics(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectChangeWifiFragment(com.rendania.client.ui.framesetup.change.ChangeWifiFragment fragment) {
      // Analytics is set through a static method on ChangeAnalyticsSetter rather than a setter on
      // the fragment.
      unnamed.ChangeAnalyticsSetter.setAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectOrderListFragment(com.rendania.client.ui.add_frame.gift_setup.OrderListFragment fragment) {
      fragment.setAnalytics(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectOrderedFrameFragment(com.rendania.client.ui.add_frame.gift_setup.OrderedFrameFragment fragment) {
      fragment.setAnalytics(ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }

    @Override
    public void injectChangeWifiResultFragment(com.rendania.client.ui.framesetup.change.ChangeWifiResultFragment fragment) {
      unnamed.ChangeWifiResultFragmentInjector.injectAnalytics(fragment, ClientAnalyticsModule_ProvidesClientAnalyticsFactory.providesClientAnalytics(appComponent.clientAnalyticsModule));
    }
  }

  /**
   * Holds links to all four parent components and defines no inject methods of its own.
   */
  public static final class ViewWithFragmentCImpl extends ViewWithFragmentComponent {
    public final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl;

    public ViewWithFragmentCImpl(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View view) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  /**
   * Needs both setters before build(). A null argument fails at once with NullPointerException; a
   * missing call fails in build() with IllegalStateException.
   */
  public static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public ViewModelCBuilder(AppComponentImpl appComponent, ActivityRetainedCImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Each build() gives a new ViewModelCImpl with its own SwitchingProviders and
      // SavedStateHandle.
      return new ViewModelCImpl(appComponent, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
      return this;
    }
  }

  /**
   * Requires view() before build(); a null view fails at once in the setter.
   */
  public static final class ViewCBuilder implements ViewComponentBuilder {
    public View view;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public ViewCBuilder(AppComponentImpl appComponent, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(appComponent, activityRetainedCImpl, activityCImpl, view);
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  public static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
    public View view;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl;

    public ViewWithFragmentCBuilder(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(appComponent, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Requires fragment() before build(); a null fragment fails at once in the setter.
   */
  public static final class FragmentCBuilder implements FragmentComponentBuilder {
    public Fragment fragment;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public FragmentCBuilder(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(appComponent, activityRetainedCImpl, activityCImpl, fragment);
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }
  }

  /**
   * Requires activity() before build(). Each build() creates a new ActivityModule and a new
   * ActivityCImpl with its own PermissionPromptController cache.
   */
  public static final class ActivityCBuilder implements ActivityComponentBuilder {
    public Activity activity;

    public final AppComponentImpl appComponent;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public ActivityCBuilder(AppComponentImpl appComponent, ActivityRetainedCImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(appComponent, activityRetainedCImpl, new ActivityModule(), activity);
    }
  }

  /**
   * Requires savedStateHandleHolder() before build(); a null holder fails at once in the setter.
   */
  public static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    public SavedStateHandleHolder retainedStateHolder;

    public final AppComponentImpl appComponent;

    public ActivityRetainedCBuilder(AppComponentImpl appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ActivityRetainedComponent build() {
      Preconditions.checkBuilderRequirement(retainedStateHolder, SavedStateHandleHolder.class);
      // New BluetoothModule and FrameSetupModule per retained component, so Bluetooth singletons
      // are never shared across retained components.
      return new ActivityRetainedCImpl(appComponent, new BluetoothModule(), new FrameSetupModule(), retainedStateHolder);
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
      this.retainedStateHolder = Preconditions.checkNotNull(holder);
      return this;
    }
  }
}
