/*
 * Shows a single OrderItem, passed in through the fragment arguments, as one info row: product
 * image, name, a status subtitle and a setup control. newInstance stores the item, onCreate
 * restores it, and onCreateView binds the row and wires the control to hand the item to
 * giftSetupInterface. The item's setup status decides whether the control is enabled and what the
 * subtitle says.
 */
package com.rendania.client.ui.add_frame.gift_setup

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import unnamed.FragmentComponent
import com.rendania.frame.model.OrderItem
import com.rendania.frame.model.OrderItem.Companion.fulfilledHwSerialText
import com.rendania.frame.model.OrderItem.Companion.orderItemStatus
import com.rendania.frame.util.AppLog
import javax.inject.Inject
import unnamed.ColorUtils
import unnamed.InfoRowBinding

class OrderedFrameFragment : GiftSetupFragment() {

    companion object
    {
        private const val EXTRA_SERIALIZABLE_ORDER_ITEM = "EXTRA_SERIALIZABLE_ORDER_ITEM"

        // Stores the item under the key onCreate reads back, so the fragment shows nothing unless
        // it is created here.
        @JvmStatic
        fun newInstance(orderItem: OrderItem): OrderedFrameFragment {
            val fragment = OrderedFrameFragment()

            val arguments = Bundle()
            arguments.putSerializable(EXTRA_SERIALIZABLE_ORDER_ITEM, orderItem)
            fragment.arguments = arguments

            return fragment
        }
    }

    var orderItem: OrderItem? = null

    private lateinit var binding: InfoRowBinding

    @Inject
    lateinit var analytics: ClientAnalytics

    override fun injectMembers(component: FragmentComponent) {
        component.injectOrderedFrameFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument leaves orderItem null, which onCreateView reports and answers
            // with no view.
            orderItem = it.getSerializable(EXTRA_SERIALIZABLE_ORDER_ITEM) as OrderItem?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        orderItem?.also { orderItem ->
            binding = InfoRowBinding.inflate(inflater, container, false)

            val image = binding.icon
            val name = binding.title
            val serial = binding.subtitle
            // The info row's value view serves as the setup button.
            val setupButton = binding.value

            val placeholder = ColorDrawable(ColorUtils.getColor(requireContext(), R.color.sw_230))
            Glide
                    .with(this)
                    .load(orderItem.productImageUrl)
                    .apply(RequestOptions()
                            .placeholder(placeholder))
                    .into(image)
            name.text = orderItem.productName

            val orderItemStatus = orderItem.orderItemStatus
            // The row is inflated fresh each time, so only the parts that differ by status are
            // set; an item already set up disables the button, and a not-yet-shipped item keeps
            // the subtitle as inflated.
            when (orderItemStatus) {
                OrderItem.OrderItemStatus.AlreadySetup -> {
                    setupButton.isEnabled = false
                    serial.setText(R.string.already_setup)
                }
                OrderItem.OrderItemStatus.Pending -> {
                    setupButton.isEnabled = true
                    val fulfilledHwSerialText = orderItem.fulfilledHwSerialText
                    serial.text = getString(R.string.frame_shipping_prompt, fulfilledHwSerialText)
                }
                OrderItem.OrderItemStatus.ReadyForSetup -> {
                    setupButton.isEnabled = true
                    val fulfilledHwSerialText = orderItem.fulfilledHwSerialText
                    serial.text = fulfilledHwSerialText
                }
                OrderItem.OrderItemStatus.NotYetShipped -> {
                    setupButton.isEnabled = true
                }
                else -> {
                }
            }

            // The lambda captures the non-null orderItem from also, so a tap hands over the item
            // bound here; with no giftSetupInterface it does nothing and tracks nothing.
            setupButton.setOnClickListener {
                giftSetupInterface?.also { giftSetupInterface ->
                    analytics.track("ScannedGiftFrame: Setup")
                    giftSetupInterface.onItemChosen(orderItem)
                }
            }
        } ?: let {
            // Returning here skips the view event and leaves binding uninitialised, which is why
            // binding is read below only on the non-null path.
            AppLog.assertFail("orderItem is null")
            return null
        }

        analytics.track("ScannedGiftFrame: View")
        return binding.root
    }
}
