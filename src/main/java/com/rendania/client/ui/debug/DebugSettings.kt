package com.rendania.client.ui.debug

import android.content.Context
import com.rendania.frame.model.User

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
    /** Whether closing the asset detail screen empties every asset list cache. */
    val clearOnClose: Boolean = false,
    /** Local feature-flag overrides by flag; a flag not in the map follows the server. */
    private var featureFlagOverrides: MutableMap<User.Feature, Boolean> = mutableMapOf(),
) {
    /** How API traffic is written to the log by the HTTP client's interceptors. */
    enum class NetworkLoggingMode { None, Logcat, OkHttpProfiler }

    enum class GridSpanCount { Normal, One, Three, Five }

    /** One feature flag as the server set it for the account, and its local override if any. */
    data class FeatureFlagState(val flag: User.Feature, val apiValue: Boolean, val localOverride: Boolean?)

    fun featureFlagStates(apiFlags: Set<User.Feature>): List<FeatureFlagState> =
        User.Feature.values().map { FeatureFlagState(it, it in apiFlags, featureFlagOverrides[it]) }

    /** Changes this copy in place; [save] stores it. A null override returns the flag to the server's value. */
    fun setLocalOverride(flag: User.Feature, localOverride: Boolean?) {
        featureFlagOverrides = featureFlagOverrides.toMutableMap()
        if (localOverride == null) featureFlagOverrides.remove(flag) else featureFlagOverrides[flag] = localOverride
    }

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
                clearOnClose = prefs.getBoolean("clearOnClose", false),
                featureFlagOverrides = User.Feature.values()
                    .filter { prefs.contains("override_" + it.name) }
                    .associateWith { prefs.getBoolean("override_" + it.name, false) }
                    .toMutableMap(),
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
                .putBoolean("clearOnClose", settings.clearOnClose)
                .apply {
                    User.Feature.values().forEach { flag ->
                        val override = settings.featureFlagOverrides[flag]
                        if (override == null) remove("override_" + flag.name) else putBoolean("override_" + flag.name, override)
                    }
                }
                .apply()
        }
    }
}
