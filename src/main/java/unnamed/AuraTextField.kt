/*
 * Provides a text field in two overloads. The String overload keeps a remembered TextFieldValue so
 * that the selection and cursor survive recomposition, then forwards to the TextFieldValue
 * overload. That overload draws a BasicTextField styled from Theme and wraps it in
 * renderDecoration. Each edit goes into the remembered value first and then reaches the caller as
 * plain text, so the caller owns the text while the selection stays inside this composable.
 */
package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A reusable outlined text input field.
 */
@Composable
fun AuraTextField(
    value: String,
    onValueChange: (String) -> Unit,
    isError: Boolean = false,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    singleLine: Boolean = true,
    centered: Boolean = false,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.Sentences,
    keyboardType: KeyboardType = KeyboardType.Text,
    cursorPosition: CursorPosition = CursorPosition.End
) {
    // Built only on first composition, so cursorPosition sets only the starting selection and
    // later changes to it have no effect. For "abc", Start puts the caret at 0, End puts it at 3,
    // and All selects 0 to 3.
    var auraValue by remember {
        mutableStateOf(
            TextFieldValue(
                text = value,
                selection = when (cursorPosition) {
                    CursorPosition.Start -> TextRange(0)
                    CursorPosition.End -> TextRange(value.length)
                    CursorPosition.All -> TextRange(0, value.length)
                },
            )
        )
    }
    // When the caller passes text that differs from the remembered text, for example after
    // clearing it, the remembered value is replaced and the caret moves to the end, dropping any
    // selection.
    if (auraValue.text != value) {
        auraValue = TextFieldValue(text = value, selection = TextRange(value.length))
    }

    // Each edit updates the remembered value before reporting its text, so a selection-only change
    // is kept even though the caller sees the same string.
    AuraTextField(
        value = auraValue,
        onValueChange = {
            auraValue = it
            onValueChange(it.text)
        },
        isError = isError,
        modifier = modifier,
        placeholder = placeholder,
        singleLine = singleLine,
        centered = centered,
        capitalization = capitalization,
        keyboardType = keyboardType
    )
}

@Composable
fun AuraTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    isError: Boolean = false,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    singleLine: Boolean = true,
    centered: Boolean = false,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.Sentences,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    // Shared with the decoration so that the border can follow focus and pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    val textAlign = if (centered) TextAlign.Center else TextAlign.Start

    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = Theme.typography.textFieldStyle.copy(
            color = Theme.colors.content,
            textAlign = textAlign
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = capitalization,
            keyboardType = keyboardType),
        singleLine = singleLine,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(Theme.colors.cursor),
        decorationBox = { innerTextField ->
            renderDecoration(
                value = value.text,
                singleLine = singleLine,
                isError = isError,
                placeholder = placeholder,
                textAlign = textAlign,
                interactionSource = interactionSource,
                contentPadding = PaddingValues(
                    horizontal = 12.dp,
                    vertical = 13.dp
                ),
                innerField = innerTextField
            )

        }
    )
}
