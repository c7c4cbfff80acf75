/*
 * Returns the activity's default view-model factory on each call, so the factory is read only when
 * needed.
 */
package com.rendania.client.ui.gift.flow

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
