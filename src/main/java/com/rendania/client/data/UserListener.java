/*
 * No-op callback for a changed user; subclasses override onUserChanged to react.
 */
package com.rendania.client.data;

import com.rendania.frame.model.User;

@SuppressWarnings("WeakerAccess")
public class UserListener extends ListenerRegistry.Listener
{
    public void onUserChanged(User user)
    {
        // for subclasses
    }
}
