/*
 * Defines the fixed set of actions offered on the multiselect asset screen, each a singleton
 * carrying a button label. Only DeleteAction also carries a confirmation prompt. Every subtype
 * parcels itself by writing one placeholder int, and its creator reads that int back and returns
 * the same singleton, so a restored action is the original instance.
 */
package com.rendania.client.ui.asset_list.multiselect

import android.os.Parcel
import android.os.Parcelable
import com.rendania.client.R
import unnamed.ConfirmationPrompt
import unnamed.TextResource

/**
 * Values are fixed per subtype at construction; confirmationPrompt stays null for subtypes that
 * pass none.
 */
sealed class AssetAction(
    val ctaLabel: TextResource,
    val confirmationPrompt: ConfirmationPrompt? = null,
) : Parcelable {
    object ConfirmAction : AssetAction(
        ctaLabel = TextResource(R.string.screen_multiselect_confirm_action),
    ) {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ConfirmAction> = object : Parcelable.Creator<ConfirmAction> {
            override fun createFromParcel(parcel: Parcel) = let {
                // Reads and discards the int from writeToParcel so the parcel position stays
                // aligned with what was written.
                parcel.readInt()
                ConfirmAction
            }

            override fun newArray(size: Int) = arrayOfNulls<ConfirmAction>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The object has no state, so one placeholder int is written, and the creator must
            // read exactly one.
            out.writeInt(1)
        }
    }

    /**
     * Its label adds R.color.red as a second argument, and it carries a four-text confirmation
     * prompt.
     */
    object DeleteAction : AssetAction(
        ctaLabel = TextResource(
            R.string.screen_multiselect_delete_action,
            R.color.red,
        ),
        confirmationPrompt = ConfirmationPrompt(
            title = TextResource(R.string.screen_multiselect_delete_modal_title),
            description = TextResource(
                R.string.screen_multiselect_delete_modal_description),
            confirmButtonLabel = TextResource(
                R.string.screen_multiselect_delete_modal_confirm_button),
            cancelButtonLabel = TextResource(
                R.string.screen_multiselect_delete_modal_cancel_button),
        )
    ) {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteAction> = object : Parcelable.Creator<DeleteAction> {
            override fun createFromParcel(parcel: Parcel) = let {
                // Same read-and-discard step as ConfirmAction, returning the shared instance.
                parcel.readInt()
                DeleteAction
            }

            override fun newArray(size: Int) = arrayOfNulls<DeleteAction>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    object CloseAction : AssetAction(
        ctaLabel = TextResource(R.string.screen_multiselect_close_action),
    ) {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CloseAction> = object : Parcelable.Creator<CloseAction> {
            override fun createFromParcel(parcel: Parcel) = let {
                // Reads the placeholder int and returns the CloseAction singleton.
                parcel.readInt()
                CloseAction
            }

            override fun newArray(size: Int) = arrayOfNulls<CloseAction>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }
}
