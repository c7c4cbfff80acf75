/*
 * Base for gift setup screens that report chosen and removed order items to a GiftSetupInterface
 * host. The host is looked up on attach and cleared on detach, and attaching without one fails.
 */
package com.rendania.client.ui.add_frame.gift_setup

import android.content.Context
import unnamed.FragmentComponent
import unnamed.InjectedLoadingFragment
import com.rendania.frame.model.OrderItem

abstract class GiftSetupFragment : InjectedLoadingFragment() {
    interface GiftSetupInterface {
        fun onItemChosen(orderItem: OrderItem)
        fun onItemRemoved(orderItem: OrderItem)
    }

    @JvmField
    var giftSetupInterface: GiftSetupInterface? = null

    /** A screen with injected members names its member of the fragment component. */
    override fun injectMembers(component: FragmentComponent) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing callback throws IllegalArgumentException, so subclasses can rely on
        // giftSetupInterface being set between attach and detach.
        giftSetupInterface = findCallback(GiftSetupInterface::class.java, context)
                ?: throw IllegalArgumentException("need a reference to GiftSetupInterface")
    }

    override fun onDetach() {
        super.onDetach()
        giftSetupInterface = null
    }
}
