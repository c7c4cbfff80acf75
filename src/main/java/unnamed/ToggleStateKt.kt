package unnamed

fun Boolean.toState() : ToggleState =
	when(this)
	{
		true -> ToggleState.Checked
		false -> ToggleState.Unchecked
	}

/**
 * Same mapping as toState: true is Checked, false is Unchecked.
 */
fun toCheckedState(checked : Boolean) : ToggleState = checked.toState()
