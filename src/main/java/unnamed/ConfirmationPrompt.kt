package unnamed

/**
 * What a confirmation dialog shows. tapListener runs when the confirm button is tapped; a prompt
 * that is not cancelable can only be closed through its buttons.
 */
data class ConfirmationPrompt(
    val title: TextResource,
    val description: TextResource? = null,
    val confirmButtonLabel: TextResource? = null,
    val cancelButtonLabel: TextResource? = null,
    val tapListener: (() -> Unit)? = null,
    val cancelable: Boolean = true,
)
