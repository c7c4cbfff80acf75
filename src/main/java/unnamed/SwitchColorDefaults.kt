/*
 * Builds the default switch colors from a theme's color scheme. colors() reads the current theme's
 * ThemeColors and passes them to defaultSwitchColors. That method returns cachedSwitchColors()
 * when it is non-null. Otherwise it builds a SwitchColorSet: enabled colors are looked up directly
 * from switch color tokens, and disabled colors are translucent token colors composited over the
 * background color. The new set is then stored.
 */
package unnamed

import androidx.compose.runtime.Composable

/**
 * Default values used by switches.
 */
object SwitchColorDefaults {
    val DEFAULT_THUMB_PADDING: Float = DpUnits.fromInt(16)

    /**
     * Create a [SwitchColorSet] from the current theme's colors for the component's
     * different states.
     */
    @Composable
    fun colors(): SwitchColorSet = ThemeDefaults.INSTANCE.colorScheme().defaultSwitchColors()

    /**
     * Both checked border colors, enabled and disabled, are fully transparent; only the unchecked
     * border colors come from tokens. The disabled checked track, disabled unchecked track and
     * disabled unchecked border all use disabledTrackOpacity. Disabled thumbs and icons each have
     * their own opacity token. Because the cached set is returned whenever present, the token
     * lookups and compositing below run only when cachedSwitchColors() returns null.
     */
    fun ThemeColors.defaultSwitchColors(): SwitchColorSet {
        // disabled colors take the token color at the token's opacity, composited over the background
        return cachedSwitchColors() ?: SwitchColorSet(
            checkedThumbColor = ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.checkedThumbColor()),
            checkedTrackColor = ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.checkedTrackColor()),
            checkedBorderColor = ColorValue.Companion.transparent(),
            checkedIconColor = ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.checkedIconColor()),
            unCheckedThumbColor = ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.uncheckedThumbColor()),
            unCheckedTrackColor = ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.uncheckedTrackColor()),
            unCheckedBorderColor = ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.uncheckedBorderColor()),
            unCheckedIconColor = ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.uncheckedIconColor()),
            disabledCheckedThumbColor = ColorBlending.compositeOver(
                ColorValue.copy(
                    ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.disabledCheckedThumbColor()),
                    SwitchColorTokens.INSTANCE.disabledCheckedThumbOpacity(), 0f, 0f, 0f, 14, null
                ),
                backgroundColor()
            ),
            disabledCheckedTrackColor = ColorBlending.compositeOver(
                ColorValue.copy(
                    ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.disabledCheckedTrackColor()),
                    SwitchColorTokens.INSTANCE.disabledTrackOpacity(), 0f, 0f, 0f, 14, null
                ),
                backgroundColor()
            ),
            disabledCheckedBorderColor = ColorValue.Companion.transparent(),
            disabledCheckedIconColor = ColorBlending.compositeOver(
                ColorValue.copy(
                    ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.disabledCheckedIconColor()),
                    SwitchColorTokens.INSTANCE.disabledCheckedIconOpacity(), 0f, 0f, 0f, 14, null
                ),
                backgroundColor()
            ),
            disabledUncheckedThumbColor = ColorBlending.compositeOver(
                ColorValue.copy(
                    ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.disabledUncheckedThumbColor()),
                    SwitchColorTokens.INSTANCE.disabledUncheckedThumbOpacity(), 0f, 0f, 0f, 14, null
                ),
                backgroundColor()
            ),
            disabledUncheckedTrackColor = ColorBlending.compositeOver(
                ColorValue.copy(
                    ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.disabledUncheckedTrackColor()),
                    SwitchColorTokens.INSTANCE.disabledTrackOpacity(), 0f, 0f, 0f, 14, null
                ),
                backgroundColor()
            ),
            disabledUncheckedBorderColor = ColorBlending.compositeOver(
                ColorValue.copy(
                    ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.disabledUncheckedBorderColor()),
                    SwitchColorTokens.INSTANCE.disabledTrackOpacity(), 0f, 0f, 0f, 14, null
                ),
                backgroundColor()
            ),
            disabledUncheckedIconColor = ColorBlending.compositeOver(
                ColorValue.copy(
                    ThemeColorLookup.fromToken(this, SwitchColorTokens.INSTANCE.disabledUncheckedIconColor()),
                    SwitchColorTokens.INSTANCE.disabledUncheckedIconOpacity(), 0f, 0f, 0f, 14, null
                ),
                backgroundColor()
            )
        ).also {
            // also binds to the newly built SwitchColorSet, not to the whole elvis expression, so
            // only a freshly built set is stored and a cached hit is returned untouched.
            storeSwitchColors(it)
        }
    }
}
