/*
 * Wraps the inner text field in Material 3 outlined decoration: a placeholder, the caller's
 * padding, and a container with a 4 dp rounded border that is 1 dp thick whether focused or not.
 * The focused, unfocused and error containers all use Theme.colors.container, so only the border
 * colour changes with focus.
 */
package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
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
    // The decoration box is given isError = false, while the container box receives the caller's
    // isError. Enabled is fixed at true in both.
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
