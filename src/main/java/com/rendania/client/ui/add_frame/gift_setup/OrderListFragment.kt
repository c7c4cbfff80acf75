/*
 * Shows one Order passed in through the fragment arguments: a header with order number, recipient
 * name and shipping address, each with a tinted label, above a RecyclerView of the order's items.
 * newInstance stores the Order, onCreate reads it back into order, and onCreateView builds every
 * view from it. The inner adapter and view holder draw each OrderItem by its setup status, and a
 * tap on a row hands that item to giftSetupInterface. removeOrderItem drops items through the
 * adapter, which changes the order's own orderedFrameList.
 */
package com.rendania.client.ui.add_frame.gift_setup

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import unnamed.FragmentComponent
import com.rendania.frame.model.Order
import com.rendania.frame.model.OrderItem
import com.rendania.frame.model.OrderItem.Companion.fulfilledHwSerialText
import com.rendania.frame.model.OrderItem.Companion.orderItemStatus
import com.rendania.frame.util.AppLog
import javax.inject.Inject
import unnamed.ColorUtils
import unnamed.OrderListBinding

class OrderListFragment : GiftSetupFragment() {

    companion object
    {
        private const val EXTRA_SERIALIZABLE_ORDER = "EXTRA_SERIALIZABLE_ORDER"
        private const val goneVisibility = View.GONE

        // Packs the Order under EXTRA_SERIALIZABLE_ORDER, the key onCreate reads, so the order
        // stays in the arguments when the framework re-creates the fragment.
        @JvmStatic
        fun newInstance(order: Order): OrderListFragment {
            val fragment = OrderListFragment()

            val arguments = Bundle()
            arguments.putSerializable(EXTRA_SERIALIZABLE_ORDER, order)
            fragment.arguments = arguments

            return fragment
        }
    }

    lateinit var viewBinding: OrderListBinding
    /**
     * Holds the same adapter the RecyclerView uses, so removeOrderItem can reach it; while it is
     * null, before onCreateView, removeOrderItem does nothing.
     */
    var adapter: OrderItemAdapter? = null

    var order: Order? = null

    @Inject
    lateinit var analytics: ClientAnalytics

    override fun injectMembers(component: FragmentComponent) {
        component.injectOrderListFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key leaves order null, which onCreateView treats as an error.
            order = it.getSerializable(EXTRA_SERIALIZABLE_ORDER) as Order?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        order?.let { order ->
            viewBinding = OrderListBinding.inflate(inflater, container, false)

            val tvOrderNumber = viewBinding.orderListOrderNumber
            // A null or empty order number hides its row; name and address below are hidden only
            // when null, so an empty value still shows its label.
            order.orderNumber?.also { value ->
                if (value.isNotEmpty()) {
                    val prefix = getString(R.string.order_label)
                    val text = "$prefix $value"

                    val spannable = SpannableString(text)
                    val color = ColorUtils.getColor(requireContext(), R.color.sw_310)
                    // Only the label is tinted: with a 5-character prefix and value "42", the text
                    // has 8 characters and the span covers indices 0–4, leaving the space and
                    // value in the default color.
                    spannable.setSpan(ForegroundColorSpan(color), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvOrderNumber.text = spannable
                } else {
                    tvOrderNumber.visibility = goneVisibility
                }
            } ?: let {
                tvOrderNumber.visibility = goneVisibility
            }

            val tvShippingTo = viewBinding.orderListShippingTo
            order.shippedTo?.name?.also { value ->
                val prefix = getString(R.string.shipping_to)
                val text = "$prefix $value"

                val spannable = SpannableString(text)
                val color = ColorUtils.getColor(requireContext(), R.color.sw_310)
                spannable.setSpan(ForegroundColorSpan(color), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvShippingTo.text = spannable
            } ?: let {
                tvShippingTo.visibility = goneVisibility
            }

            val tvShippingAddress = viewBinding.orderListShippingAddress
            order.shippedTo?.address?.also { value ->
                val prefix = getString(R.string.shipping_address)
                val text = "$prefix $value"

                val spannable = SpannableString(text)
                val color = ColorUtils.getColor(requireContext(), R.color.sw_310)
                spannable.setSpan(ForegroundColorSpan(color), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvShippingAddress.text = spannable
            } ?: let {
                tvShippingAddress.visibility = goneVisibility
            }

            // The bottom section is hidden only when all three rows above were hidden.
            if (tvOrderNumber.visibility == goneVisibility &&
                    tvShippingTo.visibility == goneVisibility &&
                    tvShippingAddress.visibility == goneVisibility) {
                viewBinding.orderListBottomSection.visibility = goneVisibility
            }

            viewBinding.orderListRecyclerView.apply {
                // Inside apply the bare name adapter means the RecyclerView's property, so the
                // fragment's field is set through the qualified receiver and then handed over. The
                // adapter keeps the order's own list, so later removals shrink orderedFrameList
                // itself.
                this@OrderListFragment.adapter = OrderItemAdapter(order.orderedFrameList)
                adapter = this@OrderListFragment.adapter
                layoutManager = LinearLayoutManager(this@OrderListFragment.context)
            }
        } ?: let {
            // Without an order a blank View is returned at once, so neither analytics event is
            // sent and viewBinding stays uninitialised.
            AppLog.assertFail("order is null")
            return@onCreateView View(requireContext())
        }

        analytics.track("GiftSetup: OrderListView")
        analytics.track("OrderReceipt: View")
        return viewBinding.root
    }

    // OrderList RecyclerView
    fun removeOrderItem(orderItem: OrderItem) {
        // Every item that shares the given item's id is removed, not only that instance.
        adapter?.removeItem(orderItem)
    }

    inner class OrderItemAdapter(private val orderItems: MutableList<OrderItem>)
        : RecyclerView.Adapter<OrderItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.gift_setup_order_item_row, parent, false)
            return OrderItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: OrderItemViewHolder, position: Int) {
            holder.bind(orderItems[position])
        }

        override fun getItemCount(): Int = orderItems.size

        fun removeItem(orderItem: OrderItem) {
            // Walks from the last index to the first so removeAt never shifts a position still to
            // be checked: for ids [A, B, A] and target A it removes index 2, keeps B, then removes
            // index 0, leaving [B], and each notifyItemRemoved index is valid when sent.
            orderItems.indices.reversed().forEach { index ->
                if (orderItems[index].id == orderItem.id) {
                    orderItems[index].removeFrameGift()
                    orderItems.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
        }
    }

    inner class OrderItemViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * Set by bind so onClick knows which item the row shows.
         */
        private var orderItem: OrderItem? = null
        private val image: ImageView = view.requireViewById(R.id.ordered_item_image_view)
        private val name: TextView = view.requireViewById(R.id.ordered_item_title_view)
        private val serial: TextView = view.requireViewById(R.id.ordered_item_subtitle_view)

        init {
            view.setOnClickListener(this)
        }

        fun bind(orderItem: OrderItem) {
            this.orderItem = orderItem

            val placeholder = ColorDrawable(ColorUtils.getColor(itemView.context, R.color.sw_230))
            // Glide ties the load to the fragment's lifecycle and shows a flat color drawable
            // until the image arrives.
            Glide
                    .with(this@OrderListFragment)
                    .load(orderItem.productImageUrl)
                    .apply(RequestOptions()
                            .placeholder(placeholder))
                    .into(image)
            name.text = orderItem.productName

            val orderItemStatus = orderItem.orderItemStatus
            // Holders are reused, so each listed status sets clickability, alpha and subtitle
            // again; an item already set up is made unclickable and drawn at half opacity.
            when (orderItemStatus) {
                OrderItem.OrderItemStatus.AlreadySetup -> {
                    itemView.isClickable = false
                    itemView.alpha = 0.5f

                    serial.setText(R.string.already_setup)
                }
                OrderItem.OrderItemStatus.Pending -> {
                    itemView.isClickable = true
                    itemView.alpha = 1.0f

                    val fulfilledHwSerialText = orderItem.fulfilledHwSerialText
                    serial.text = getString(R.string.frame_shipping_prompt, fulfilledHwSerialText)
                }
                OrderItem.OrderItemStatus.ReadyForSetup -> {
                    itemView.isClickable = true
                    itemView.alpha = 1.0f

                    val fulfilledHwSerialText = orderItem.fulfilledHwSerialText
                    serial.text = fulfilledHwSerialText
                }
                OrderItem.OrderItemStatus.NotYetShipped -> {
                    itemView.isClickable = true
                    itemView.alpha = 1.0f

                    // Clears serial text left over from an earlier binding of this holder.
                    serial.text = null
                }
                else -> {
                }
            }
        }

        override fun onClick(view: View) {
            // Nothing happens, and no event is tracked, unless both giftSetupInterface and a bound
            // item are present.
            giftSetupInterface?.also { giftSetupInterface ->
                orderItem?.also { orderItem ->
                    analytics.track("OrderReceipt: PickFrame")
                    giftSetupInterface.onItemChosen(orderItem)
                }
            }
        }
    }
}
