/*
 * Abstract callback that subclasses implement to hear about a third-party account change.
 */
package com.rendania.client.data;

import unnamed.ThirdPartyAccount;

public abstract class ThirdPartyAccountListener extends ListenerRegistry.Listener
{
    public abstract void onAccountChanged(ThirdPartyAccount third3PartyAccount);
}
