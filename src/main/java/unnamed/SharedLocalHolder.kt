package unnamed

// Composition local with a null default value
val local = staticCompositionLocalOf<SharedLocalValue?> { null }
