/*
 * Holds two composable lambdas, each drawing the default bottom-sheet drag handle, so every use
 * shares the same instances. The opt-in covers the experimental Material3 API.
 */
package unnamed

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
internal object ModalBottomSheetSingletons {
    val sheetLambda1: @Composable () -> Unit =
        { BottomSheetDefaults.DragHandle() }

    val sheetLambda2: @Composable () -> Unit =
        { BottomSheetDefaults.DragHandle() }
}
