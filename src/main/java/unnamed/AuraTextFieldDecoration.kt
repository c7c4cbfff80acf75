package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * The decoration is always enabled, with no visual transformation.
 */
@Composable
internal fun renderDecoration(
    value: String,
    singleLine: Boolean,
    isError: Boolean,
    placeholder: String,
    textAlign: TextAlign,
    contentPadding: PaddingValues,
    interactionSource: MutableInteractionSource,
    innerField: @Composable () -> Unit
){
    // DecorationBox always receives isError = false. The error flag reaches only ContainerBox, and
    // the container colour is the same for focused, unfocused and error states.
    OutlinedTextFieldDefaults.DecorationBox(
        value = value,
        innerTextField = innerField,
        enabled = true,
        singleLine = singleLine,
        visualTransformation = VisualTransformation.None,
        interactionSource = interactionSource,
        isError = false,
        placeholder = {
            renderPlaceholder(placeholder, textAlign)
        },
        contentPadding = contentPadding,
        container = {
            OutlinedTextFieldDefaults.ContainerBox(
                enabled = true,
                isError = isError,
                interactionSource = interactionSource,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Theme.colors.container,
                    unfocusedContainerColor = Theme.colors.container,
                    errorContainerColor = Theme.colors.container,
                    focusedBorderColor = Theme.colors.focusedOutline,
                    unfocusedBorderColor = Theme.colors.outline
                ),
                shape = RoundedCornerShape(4.dp),
                focusedBorderThickness = 1.dp,
                unfocusedBorderThickness = 1.dp
            )
        }
    )
}
