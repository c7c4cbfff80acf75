/*
 * Returns the activity's view-model store on each call, reading it only when invoked.
 */
package com.rendania.client.ui.gift.flow

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
