/*
 * Shows a bottom sheet with two actions whose labels are pluralised by forCount and reports the
 * choice through feedStateCallback. The primary action maps to FeedState.Loaded and the secondary
 * to FeedState.Idle, and each closes the sheet after calling back. Cancel closes it without
 * invoking the callback, so callers must not rely on always receiving a state.
 */
package com.rendania.client.ui.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rendania.client.R
import unnamed.FeedActionSheetBinding

class FeedActionSheet {

    companion object {

        fun showOptionsSheet(
            context: Context,
            forCount: Int,
            feedStateCallback: (FeedState) -> Unit
        ) {
            val dialog = BottomSheetDialog(context)
            val binding = FeedActionSheetBinding.inflate(LayoutInflater.from(context))
            val resources = context.resources

            dialog.setContentView(binding.root)
            with(binding) {
                primaryAction.visibility = View.VISIBLE
                // forCount only selects the plural form, for example 1 versus 3, and is not passed
                // as a format argument, so it is not substituted into the text.
                primaryAction.text = resources.getQuantityString(
                    R.plurals.feed_capture_ignore_opt,
                    forCount
                )
                secondaryAction.visibility = View.VISIBLE
                secondaryAction.text = resources.getQuantityString(
                    R.plurals.feed_capture_archive_opt,
                    forCount
                )

                primaryAction.setOnClickListener {
                    // The callback fires before dismissal, so the state is delivered even if
                    // dismissing triggers other teardown.
                    feedStateCallback(FeedState.Loaded)
                    dialog.dismiss()
                }

                secondaryAction.setOnClickListener {
                    feedStateCallback(FeedState.Idle)
                    dialog.dismiss()
                }

                cancelAction.setOnClickListener {
                    // cancel() rather than dismiss() marks the sheet as cancelled, and no callback
                    // runs on this path.
                    dialog.cancel()
                }
            }

            dialog.show()
        }
    }
}
