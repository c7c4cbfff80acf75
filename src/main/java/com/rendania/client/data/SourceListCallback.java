/*
 * Abstract listener whose sources-loaded hook does nothing unless a subclass overrides it.
 */
package com.rendania.client.data;

import com.rendania.frame.model.Source;
import com.rendania.frame.util.APIClient;

import java.util.List;

public abstract class SourceListCallback extends ListenerRegistry.Listener {

    public void onSourcesLoaded(List<Source> sources, APIClient.APIException exception) {};

}
