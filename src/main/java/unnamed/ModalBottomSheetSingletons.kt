package unnamed

import androidx.compose.runtime.Composable

internal object ModalBottomSheetSingletons {
    /**
     * Both lambdas draw the same default drag handle.
     */
    val sheetLambda1: @Composable () -> Unit =
        { BottomSheetDefaults.DragHandle() }

    val sheetLambda2: @Composable () -> Unit =
        { BottomSheetDefaults.DragHandle() }
}
