/*
 * No-op callbacks for invite suggestions: a whole list loaded for one data source, or one
 * suggestion changed; subclasses override either.
 */
package com.rendania.client.data;

import com.rendania.client.model.InviteSuggestion;

import java.util.List;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class InviteSuggestionListener extends ListenerRegistry.Listener
{
    public void onInviteSuggestionsLoaded(UUID providerDataSourceId, List<InviteSuggestion> suggestions)
    {
        // for subclasses
    }

    public void onInviteSuggestionChanged(UUID dataSourceId, InviteSuggestion suggestion)
    {
        // for subclasses
    }
}
