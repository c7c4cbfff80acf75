/*
 * Gives the design values for a round button: a 40dp height, a full-corner shape, an 18dp icon and
 * the LabelLarge text style. Each vals points at an earlier one, so they must keep this order,
 * because the object initializes them top to bottom.
 */
package unnamed

object RoundButtonTokens {
    val ButtonHeight = Dp(40.0f)
    val Shape = ShapeKeyTokens.CornerFull
    val OnBackgroundColor = ColorSchemeKeyTokens.OnSurface
    val PrimaryOnBackgroundColor = ColorSchemeKeyTokens.Primary
    val SecondaryOnBackgroundColor = PrimaryOnBackgroundColor
    val TertiaryOnBackgroundColor = SecondaryOnBackgroundColor
    val TextStyle = TypographyKeyTokens.LabelLarge
    /**
     * Through the chain above this is Primary, and so is every background token below it. Only
     * OnBackgroundColor and BorderColor are OnSurface.
     */
    val ErrorOnBackgroundColor = TertiaryOnBackgroundColor
    val BorderColor = OnBackgroundColor
    val BackgroundColor = ErrorOnBackgroundColor
    val PrimaryBackgroundColor = BackgroundColor
    val SecondaryBackgroundColor = PrimaryBackgroundColor
    val TertiaryBackgroundColor = SecondaryBackgroundColor
    val IconSize = Dp(18.0f)
}
