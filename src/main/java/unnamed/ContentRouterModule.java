package unnamed;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * How objects built outside the graph (the activity store ClientData creates) reach the graph's
 * ContentRouter.
 */
public final class ContentRouterModule {

    private ContentRouterModule() {
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface Accessor {
        ContentRouter contentRouter();
    }
}
