package unnamed

/**
 * State of a settings switch backed by the server: unknown until loaded, settled on or off, or
 * waiting for an update to be confirmed.
 */
enum class ToggleState { NotSet, Checked, Unchecked, UpdatingToChecked, UpdatingToUnchecked }

fun Boolean.toToggleState(): ToggleState = if (this) ToggleState.Checked else ToggleState.Unchecked
