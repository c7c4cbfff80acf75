/*
 * Shows a modal bottom sheet with an optional title and subtitle header above a stack of
 * full-width text buttons, one for each SheetAction. AuraActionSheet draws the sheet, the header
 * and the dividers, then hands each action to ActionButton with a label and a click handler. When
 * an action has no label, a string resource is used instead. When an action has no handler, the
 * caller's onDismiss is used, so that row just closes the sheet.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
private fun ActionButton(
    text: String,
    enabled: Boolean = false,
    onClick: () -> Unit,
) {
    // The enabled and disabled states get the same container and content colors, so the label
    // color set below is what tells rows apart.
    val colors = ButtonColors(
        containerColor = Color.e(),
        contentColor = MaterialTheme.colorScheme.t(),
        disabledContainerColor = Color.e(),
        disabledContentColor = MaterialTheme.colorScheme.t(),
    )

    // A rectangle shape and full width let each row touch the dividers above and below it. The
    // 16.dp vertical padding sets the row height around the label.
    TextButton(
        onClick = onClick,
        modifier =
            Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
        shape = RectangleShape,
        colors = colors,
        contentPadding =
            PaddingValues(
                vertical = 16.dp,
            ),
    ) {
        Column(
            horizontalAlignment = Alignment.g(),
        ) {
            Text(
                text = text,
                color =
                    if (enabled) {
                        MaterialTheme.colorScheme.o()
                    } else {
                        MaterialTheme.colorScheme.t()
                    },
                style = MaterialTheme.typography.actionLabel,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuraActionSheet(
    onDismiss: () -> Unit,
    title: String? = null,
    subtitle: String? = null,
    actions: List<SheetAction>,
) {
    // With skipHiddenState false the sheet may reach its hidden state, which lets dismiss requests
    // reach onDismiss.
    val sheetState =
        rememberStandardBottomSheetState(
            skipHiddenState = false,
        )

    // Only the top corners are rounded, since the sheet rises from the bottom edge.
    val sheetShape =
        RoundedCornerShape(
            topStart = 16.dp,
            topEnd = 16.dp,
        )

    // dragHandle is null, so no handle is drawn above the content.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = sheetShape,
        containerColor = MaterialTheme.colorScheme.a(),
        dragHandle = null,
    ) {
        // The padding here is vertical only, so action rows run edge to edge while the header adds
        // its own horizontal padding.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.g(),
            modifier =
                Modifier
                    .padding(vertical = Dimens.contentPadding),
        ) {
            // A null check is used, not an emptiness check. With title "" and subtitle null, an
            // empty header is still shown and the first row gets a divider above it.
            if (title != null || subtitle != null) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.g(),
                    modifier =
                        Modifier
                            .padding(horizontal = Dimens.contentPadding),
                ) {
                    title?.let { titleText ->
                        Text(
                            text = titleText,
                            style = MaterialTheme.typography.sheetTitle,
                        )
                    }

                    subtitle?.let { subtitleText ->
                        Text(
                            text = subtitleText,
                            style = MaterialTheme.typography.sheetSubtitle,
                        )
                    }
                }
            }

            Column {
                // With a header and two actions, two dividers are drawn. With no header and three
                // actions, also two, because the first row gets none.
                actions.forEachIndexed { index, action ->
                    // A divider separates each row from the header or the previous row
                    if (index != 0 || title != null || subtitle != null) {
                        HorizontalDivider(
                            thickness = Dp.a(),
                        )
                    }

                    // A subtype not matched below renders no button, but its divider has already
                    // been drawn.
                    when (action) {
                        is SheetAction.Default -> {
                            // Default and Highlighted rows share the same fallback label resource.
                            ActionButton(
                                text = action.label ?: stringResource(2131952164),
                                onClick = action.onClick ?: onDismiss,
                            )
                        }

                        is SheetAction.Cancel -> {
                            // Cancel rows always call onDismiss and take no handler from the
                            // action.
                            ActionButton(
                                text = action.label ?: stringResource(2131952142),
                                onClick = onDismiss,
                            )
                        }

                        is SheetAction.Highlighted -> {
                            // Highlighted differs from Default only in passing enabled = true,
                            // which switches the label color.
                            ActionButton(
                                text = action.label ?: stringResource(2131952164),
                                enabled = true,
                                onClick = action.onClick ?: onDismiss,
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}
