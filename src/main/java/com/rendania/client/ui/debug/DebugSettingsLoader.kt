package com.rendania.client.ui.debug

import android.content.Context

/**
 * Loads the stored debug settings for the given context.
 */
class DebugSettingsLoader {
    /**
     * Same result as calling DebugSettings.load directly with this context.
     */
    fun loadSettings(context: Context): DebugSettings {
        return DebugSettings.load(context)
    }
}
