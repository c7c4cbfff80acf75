/*
 * Abstract callback that subclasses implement to receive Google access token changes.
 */
package com.rendania.client.data;

import com.rendania.client.model.GoogleAccessToken;

public abstract class GoogleTokenListener extends ListenerRegistry.Listener
{
    public abstract void onGoogleTokenChanged(GoogleAccessToken token);
}
