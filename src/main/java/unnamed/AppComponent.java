package unnamed;

import com.rendania.client.app.AuraApplication;
import com.rendania.client.persistence.PendingAttachmentDatabase;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Root of the app's object graph, one per process, built by Hilt_AuraApplication. The Hilt
 * managers read the retained-component builder and the fragment context flag from it; the
 * application injects itself through injectApplication.
 */
public abstract class AppComponent implements SingletonComponent, GeneratedComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    LocalStateEntryPoint,
    AppDependencies,
    ContentRouterModule.Accessor {
  public abstract void injectApplication(AuraApplication application);

  public abstract PendingAttachmentDatabase pendingAttachmentDatabase();

  public abstract SessionManager sessionManager();

  public abstract BitmapLoader timeSource();

  public abstract PeopleManager peopleManager();

  public abstract AssetRepository assetRepository();
}
