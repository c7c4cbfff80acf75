/*
 * Opens a Material bottom sheet for multi-select asset actions, inflated through its view binding
 * with the close and confirm buttons forced visible. The confirm, close and delete buttons each
 * pass their matching AssetAction to the caller's callback and only then dismiss the sheet.
 */
package com.rendania.client.ui.asset_list.multiselect

import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import unnamed.BottomSheetMultiSelectActionsBinding

class MultiSelectActionSheet {

    companion object {

        fun show(context: Context, handleClickAction: (AssetAction) -> Unit) {
            val bottomSheet = com.google.android.material.bottomsheet.BottomSheetDialog(context)

            val sheetViewBinding = BottomSheetMultiSelectActionsBinding.inflate(LayoutInflater.from(context))
            bottomSheet.setContentView(sheetViewBinding.root)
            sheetViewBinding.closeButton.isVisible = true
            sheetViewBinding.confirmButton.isVisible = true

            sheetViewBinding.confirmButton.setOnClickListener {
                handleClickAction(AssetAction.ConfirmAction)
                bottomSheet.dismiss()
            }
            sheetViewBinding.closeButton.setOnClickListener {
                handleClickAction(AssetAction.CloseAction)
                bottomSheet.dismiss()
            }
            sheetViewBinding.deleteButton.setOnClickListener {
                handleClickAction(AssetAction.DeleteAction)
                bottomSheet.dismiss()
            }
            // Cancel only cancels the sheet and never calls the callback, so the caller receives
            // no action for it.
            sheetViewBinding.cancelButton.setOnClickListener {
                bottomSheet.cancel()
            }

            bottomSheet.show()
        }
    }
}
