package com.rendania.client.ui.debug

import android.content.Context

/**
 * Developer switches set on the debug screen, kept in their own shared preferences file. The
 * screen saves a changed copy with [save]; most switches are read again only after a restart.
 */
data class DebugSettings(
    val networkLoggingMode: NetworkLoggingMode = NetworkLoggingMode.None,
    val groceryActivitySpanCount: GridSpanCount = GridSpanCount.Normal,
    val isFirstTabEnabled: Boolean = false,
    val isNewFeatureSwitchEnabled: Boolean = false,
    val isThirdSwitchEnabled: Boolean = false,
    val isThingToRestartSwitchEnabled: Boolean = false,
    val isDebugSuggestionsEnabled: Boolean = false,
) {
    /** How API traffic is written to the log by the HTTP client's interceptors. */
    enum class NetworkLoggingMode { None, Logcat, OkHttpProfiler }

    enum class GridSpanCount { Normal, One, Three, Five }

    companion object {
        private const val PREFS_NAME = "debug_settings"

        @Volatile
        private var appContext: Context? = null

        /** Keeps the application context, so [getInstance] also works where no context is at hand. */
        @JvmStatic
        fun attach(context: Context) {
            appContext = context.applicationContext
        }

        @JvmStatic
        fun getInstance(context: Context?): DebugSettings = load(context ?: appContext!!)

        @JvmStatic
        fun load(context: Context): DebugSettings {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            return DebugSettings(
                networkLoggingMode = NetworkLoggingMode.valueOf(
                    prefs.getString("networkLoggingMode", null) ?: NetworkLoggingMode.None.name
                ),
                groceryActivitySpanCount = GridSpanCount.valueOf(
                    prefs.getString("groceryActivitySpanCount", null) ?: GridSpanCount.Normal.name
                ),
                isFirstTabEnabled = prefs.getBoolean("isFirstTabEnabled", false),
                isNewFeatureSwitchEnabled = prefs.getBoolean("isNewFeatureSwitchEnabled", false),
                isThirdSwitchEnabled = prefs.getBoolean("isThirdSwitchEnabled", false),
                isThingToRestartSwitchEnabled = prefs.getBoolean("isThingToRestartSwitchEnabled", false),
                isDebugSuggestionsEnabled = prefs.getBoolean("isDebugSuggestionsEnabled", false),
            )
        }

        @JvmStatic
        fun save(settings: DebugSettings, context: Context) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("networkLoggingMode", settings.networkLoggingMode.name)
                .putString("groceryActivitySpanCount", settings.groceryActivitySpanCount.name)
                .putBoolean("isFirstTabEnabled", settings.isFirstTabEnabled)
                .putBoolean("isNewFeatureSwitchEnabled", settings.isNewFeatureSwitchEnabled)
                .putBoolean("isThirdSwitchEnabled", settings.isThirdSwitchEnabled)
                .putBoolean("isThingToRestartSwitchEnabled", settings.isThingToRestartSwitchEnabled)
                .putBoolean("isDebugSuggestionsEnabled", settings.isDebugSuggestionsEnabled)
                .apply()
        }
    }
}
