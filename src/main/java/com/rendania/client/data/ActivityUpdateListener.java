package com.rendania.client.data;

import com.rendania.client.model.ActivityModel;

import java.util.List;
import java.util.UUID;

/**
 * All callbacks are no-ops by default, so subclasses override only the events they handle.
 */
@SuppressWarnings("WeakerAccess")
public class ActivityUpdateListener extends ListenerRegistry.Listener
{
    /**
     * All activities have been replaced.
     */
    public void onActivitiesChanged(UUID frameId, List<ActivityModel> activities, boolean skipReset)
    {
        // for subclasses
    }

    /**
     * Activity ID is changing.
     */
    public void onActivityIdChanged(UUID oldId, UUID newId)
    {
        // for subclasses
    }
}
