package unnamed

import androidx.compose.ui.state.ToggleableState

fun Boolean.toState() : ToggleableState =
	when(this)
	{
		true -> ToggleableState.On
		false -> ToggleableState.Off
	}

/**
 * Same mapping as toState: true is On, false is Off.
 */
fun toCheckedState(checked : Boolean) : ToggleableState = checked.toState()
