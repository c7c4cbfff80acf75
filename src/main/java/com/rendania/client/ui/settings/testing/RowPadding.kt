package com.rendania.client.ui.settings.testing

import androidx.compose.ui.unit.dp

/** Padding inside the tappable rows of the testing screens. */
object RowPadding {
    val vertical = 16.dp
    val horizontal = 16.dp
}
