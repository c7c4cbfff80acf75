/*
 * Draws themed buttons in five visual variants, with an optional loading state that hides the
 * content behind a progress indicator. The String and AnnotatedString overloads pick a text style
 * from the size and pass an AuraButtonContent row into the slot-based overload. That overload maps
 * variant and selection to container, content and border colors and picks the matching Material 3
 * button. Every variant wraps its content in ContentWrapper, which keeps the content laid out but
 * invisible while loading, so the button does not change size. Clicks pass through a wrapper that
 * drops them while loading.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

@Composable
fun AuraButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    loading: Boolean = false,
    text: AnnotatedString,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
    variant: ButtonVariant = ButtonVariant.Secondary,
    size: ButtonSize = ButtonSize.Default,
) {
    // The chosen style applies only to the text; icons keep their own size.
    val textStyle = when (size) {
        ButtonSize.Small -> AuraTheme.typography.bodyXs
        ButtonSize.Default -> AuraTheme.typography.caption
    }

    AuraButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        selected = selected,
        loading = loading,
        variant = variant,
        size = size,
    ) {
        AuraButtonContent(
            text = text,
            textStyle = textStyle,
            underline = variant == ButtonVariant.Quaternary && size != ButtonSize.Small,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
        )
    }
}

/**
 * The default padding reads size, which is declared earlier: Small gives 16 dp horizontal and 10
 * dp vertical, Default gives 16 dp on both axes.
 */
@Composable
fun AuraButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    loading: Boolean = false,
    variant: ButtonVariant = ButtonVariant.Secondary,
    size: ButtonSize = ButtonSize.Default,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = if (size == ButtonSize.Small) 10.dp else 16.dp),
    content: @Composable () -> Unit,
) {
    // Clicks are ignored while the button shows its loading state.
    val onClickUpdated = remember(onClick, loading) {
        {
            // The captured loading value is fixed when the lambda is built, so loading must be a
            // remember key; otherwise a button that stops loading would keep swallowing clicks.
            if (!loading) {
                onClick()
            }
        }
    }
    val containerColor = when (variant) {
        ButtonVariant.Primary -> AuraTheme.colors.primaryButtonContainer
        ButtonVariant.Secondary -> AuraTheme.colors.secondaryContainer
        // For Tertiary, selected switches the container, content and border colors together.
        ButtonVariant.Tertiary -> if (selected) {
            AuraTheme.colors.selectedButtonContainer
        } else {
            AuraTheme.colors.surface
        }

        ButtonVariant.Quaternary -> Color.Transparent
        ButtonVariant.Destructive -> AuraTheme.colors.errorContainer
    }
    val contentColor = when (variant) {
        ButtonVariant.Primary -> AuraTheme.colors.primaryButtonContent
        ButtonVariant.Secondary -> AuraTheme.colors.onSecondaryContainer
        ButtonVariant.Tertiary -> if (selected) AuraTheme.colors.selectedButtonContent else AuraTheme.colors.onSurface
        ButtonVariant.Quaternary -> AuraTheme.colors.onSurface
        ButtonVariant.Destructive -> AuraTheme.colors.onErrorContainer
    }
    // minOf caps disabled alpha at 0.25 without raising it: an opaque container (alpha 1) becomes
    // 0.25, while Quaternary's Transparent (alpha 0) stays 0, so a disabled text button gains no
    // background.
    val buttonColors = ButtonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = containerColor.copy(alpha = minOf(0.25f, containerColor.alpha)),
        disabledContentColor = contentColor.copy(alpha = minOf(0.25f, contentColor.alpha)),
    )
    // Every variant shares this shape, so the variant only changes colors, border and the Material
    // composable used.
    val shape = RoundedCornerShape(4.dp)

    when (variant) {
        ButtonVariant.Primary -> Button(
            onClick = onClickUpdated,
            modifier = modifier,
            enabled = enabled,
            shape = shape,
            colors = buttonColors,
            contentPadding = contentPadding,
        ) {
            ContentWrapper(content, loading)
        }

        // Secondary and Destructive both use FilledTonalButton and differ only in the colors
        // chosen above.
        ButtonVariant.Secondary -> FilledTonalButton(
            onClick = onClickUpdated,
            modifier = modifier,
            enabled = enabled,
            shape = shape,
            colors = buttonColors,
            contentPadding = contentPadding,
        ) {
            ContentWrapper(content, loading)
        }

        // Tertiary is the only variant with a border. It is drawn at 1 dp and recomputed when
        // selected changes.
        ButtonVariant.Tertiary -> {
            val borderColor = if (selected) AuraTheme.colors.selectedButtonBorder else AuraTheme.colors.outline
            val border = BorderStroke(1.dp, borderColor)

            Button(
                onClick = onClickUpdated,
                modifier = modifier,
                enabled = enabled,
                shape = shape,
                colors = buttonColors,
                border = border,
                contentPadding = contentPadding,
            ) {
                ContentWrapper(content, loading)
            }
        }

        // Quaternary uses a TextButton, whose container stays transparent through buttonColors.
        ButtonVariant.Quaternary -> TextButton(
            onClick = onClickUpdated,
            modifier = modifier,
            enabled = enabled,
            shape = shape,
            colors = buttonColors,
            contentPadding = contentPadding,
        ) {
            ContentWrapper(content, loading)
        }

        ButtonVariant.Destructive -> FilledTonalButton(
            onClick = onClickUpdated,
            modifier = modifier,
            enabled = enabled,
            shape = shape,
            colors = buttonColors,
            contentPadding = contentPadding,
        ) {
            ContentWrapper(content, loading)
        }
    }
}

@Composable
fun AuraButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    loading: Boolean = false,
    text: String,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
    variant: ButtonVariant = ButtonVariant.Secondary,
    size: ButtonSize = ButtonSize.Default,
) {
    AuraButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        selected = selected,
        loading = loading,
        text = AnnotatedString(text),
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        variant = variant,
        size = size,
    )
}

/**
 * Lays out the optional icons and the text in one row with 8 dp gaps, vertically centered.
 */
@Composable
fun AuraButtonContent(
    text: AnnotatedString,
    textStyle: TextStyle,
    underline: Boolean,
    leadingIcon: ImageVector?,
    trailingIcon: ImageVector?,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leadingIcon != null) {
            // A null content description marks the icon as decorative, so only the text is read
            // out as the label.
            Icon(leadingIcon, null)
        }

        Text(
            text = text,
            modifier = Modifier.weight(1f, fill = leadingIcon != null && trailingIcon != null),
            textAlign = if (leadingIcon == null && trailingIcon == null) {
                TextAlign.Center
            } else {
                TextAlign.Start
            },
            style = textStyle,
            textDecoration = if (underline) {
                TextDecoration.Underline
            } else {
                null
            }
        )

        if (trailingIcon != null) {
            Icon(trailingIcon, null)
        }
    }
}

/**
 * Overlays a progress indicator on the button content while loading is true.
 */
@Composable
fun ContentWrapper(
    content: @Composable () -> Unit,
    loading: Boolean
) {
    // Measured content width, used to size the loading indicator.
    val contentWidth = remember {
        mutableIntStateOf(0)
    }

    Box(
        contentAlignment = Alignment.Center,
        propagateMinConstraints = false,
    ) {
        // Alpha 0 hides the content but keeps measuring it, so the outer Box still takes the
        // content's size. Turning propagateMinConstraints off stops the button's minimum size from
        // being forced onto the content.
        Box(
            modifier = Modifier
                .onSizeChanged {
                    contentWidth.intValue = it.width
                }
                .alpha(if (loading) 0f else 1f),
            contentAlignment = Alignment.BottomCenter,
            propagateMinConstraints = false,
        ) {
            content()
        }

        if (loading) {
            // The outer Box's center alignment places the indicator over the middle of the hidden
            // content.
            AuraProgressIndicator(strokeWidth = 1.5.dp)
        }
    }
}
