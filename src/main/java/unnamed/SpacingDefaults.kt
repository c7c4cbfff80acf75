package unnamed

internal object SpacingDefaults {
    val spacing = b42.v(0f)
}
