/*
 * Declares static composition locals with defaults of true and 48 dp, plus an extension that
 * appends MinimumInteractiveModifier.
 */
package unnamed

import androidx.compose.material3.MinimumInteractiveModifier
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val alwaysEnabled: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { true }

val minimumInteractiveSize: ProvidableCompositionLocal<Dp> = staticCompositionLocalOf { 48.dp }

fun Modifier.applyMinimumInteractiveModifier(): Modifier =
    then(MinimumInteractiveModifier)
