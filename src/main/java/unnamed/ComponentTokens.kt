/*
 * Fixed design values for one component's colors, text styles, elevation, shape and icon size.
 */
package unnamed

internal object ComponentTokens {
    val primaryColor: d11 = d11.Primary

    /**
     * Icon, label and trailing icon colors chain back to primaryColor, so changing it changes all
     * three.
     */
    val iconColor: d11 = primaryColor
    val labelColor: d11 = iconColor

    val labelTextStyle: wl8 = wl8.LabelLarge
    val trailingIconColor: d11 = labelColor

    val containerColor: d11 = d11.SurfaceContainerHigh

    val containerElevation: Dp = z92.Level3
    val containerShape: ue7 = ue7.CornerExtraLarge

    val titleColor: d11 = d11.OnSurface
    val headlineTextStyle: wl8 = wl8.HeadlineSmall

    val supportingTextColor: d11 = d11.OnSurfaceVariant
    val supportingTextStyle: wl8 = wl8.BodyMedium

    val secondaryColor: d11 = d11.Secondary
    val iconSize: Dp = Dp(24.0f)
}
