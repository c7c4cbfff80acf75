/*
 * Callback base for activity model changes; subclasses override the single no-op hook.
 */
package com.rendania.client.data;

import com.rendania.client.model.ActivityModel;

@SuppressWarnings("WeakerAccess")
public class ActivityModelListener extends ListenerRegistry.Listener
{
    public void onActivityModelChanged(ActivityModel model)
    {
        // for subclasses
    }
}
