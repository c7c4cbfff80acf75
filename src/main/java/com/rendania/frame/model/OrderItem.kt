/*
 * Holds one purchased order line read from a server JSON object: its product details, its
 * fulfilment and setup timestamps, and an optional gift. The JSON constructor calls parse, which
 * first lets PushdModel.parse see the whole object and then reads the fields. The derived
 * orderItemStatus ranks setup above gift, gift above hardware serial, and serial above nothing.
 */
package com.rendania.frame.model

import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.net.MalformedURLException
import java.util.Date
import java.util.UUID

/**
 * The no-argument constructor leaves every field null until parse is called.
 */
class OrderItem() : PushdModel(), Serializable {
    private var orderId: UUID? = null

    private var sku: String? = null

    var shopifyVariantId: String? = null
        private set

    var fulfilledHwSerial: String? = null
        private set

    var productName: String? = null
        private set

    private var productCollection: String? = null

    var productImageUrl: String? = null
        private set

    private var fulfilledAt: Date? = null

    private var cancelledAt: Date? = null

    var frameSetupAt: Date? = null
        private set

    private var createdAt: Date? = null

    private var updatedAt: Date? = null

    var frameGift: FrameGift? = null
        private set

    /**
     * Exceptions from parse propagate straight out of construction.
     */
    @Throws(MalformedURLException::class, JSONException::class)
    constructor(jsonObject: JSONObject) : this() {
        parse(jsonObject)
    }

    override fun getJSONRootName(): String {
        return "order_item"
    }

    /**
     * Gift parsing failures surface as JSONException from the FrameGift constructor.
     */
    @Throws(MalformedURLException::class, JSONException::class)
    override fun parse(jsonObject: JSONObject) {
        // The superclass is given the original object, before any unwrapping happens here.
        super.parse(jsonObject)

        // Both {"order_item": {...}} and the bare inner object are accepted.
        val json = if (jsonObject.has(getJSONRootName())) jsonObject.getJSONObject(getJSONRootName()) else jsonObject

        orderId = optUUID(json, JSON_ORDER_ID)
        sku = optString(json, JSON_SKU)
        shopifyVariantId = optString(json, JSON_SHOPIFY_VARIANT_ID)
        fulfilledHwSerial = optString(json, JSON_FULFILLED_HW_SERIAL)
        productName = optString(json, JSON_PRODUCT_NAME)
        productCollection = optString(json, JSON_PRODUCT_COLLECTION)
        productImageUrl = optString(json, JSON_PRODUCT_IMAGE_URL)
        fulfilledAt = parseDate(json, JSON_FULFILLED_AT)
        cancelledAt = parseDate(json, JSON_CANCELLED_AT)
        frameSetupAt = parseDate(json, JSON_FRAME_SETUP_AT)
        createdAt = parseDate(json, JSON_CREATED_AT)
        updatedAt = parseDate(json, JSON_UPDATED_AT)

        // A missing or JSON-null gift leaves frameGift unchanged rather than clearing it, so a
        // second parse on the same instance can keep an earlier gift.
        if (json.has(JSON_FRAME_GIFT) && !json.isNull(JSON_FRAME_GIFT)) {
            frameGift = FrameGift(json.getJSONObject(JSON_FRAME_GIFT))
        }
    }

    /**
     * frameGift has a private setter, so this is the only outside way to clear it, and doing so
     * drops the status from Pending to ReadyForSetup or NotYetShipped unless the frame is already
     * set up.
     */
    fun removeFrameGift() {
        frameGift = null
    }

    enum class OrderItemStatus {
        AlreadySetup,
        Pending,
        ReadyForSetup,
        NotYetShipped
    }

    companion object {
        /**
         * Stored serialized instances only read back while this number matches the one they were
         * written with.
         */
        private const val serialVersionUID: Long = 20151120

        private const val JSON_ORDER_ID = "order_id"
        private const val JSON_SKU = "sku"
        private const val JSON_SHOPIFY_VARIANT_ID = "shopify_variant_id"
        private const val JSON_PRODUCT_NAME = "product_name"
        private const val JSON_FULFILLED_HW_SERIAL = "fulfilled_hw_serial"
        private const val JSON_PRODUCT_COLLECTION = "product_collection"
        private const val JSON_PRODUCT_IMAGE_URL = "product_image_url"
        private const val JSON_FULFILLED_AT = "fulfilled_at"
        private const val JSON_CANCELLED_AT = "cancelled_at"
        private const val JSON_FRAME_SETUP_AT = "frame_setup_at"
        private const val JSON_CREATED_AT = "created_at"
        private const val JSON_UPDATED_AT = "updated_at"
        private const val JSON_FRAME_GIFT = "frame_gift"

        val OrderItem.orderItemStatus: OrderItemStatus
            get() {
                // The order of the branches is the precedence. An item with both a gift and a
                // serial is Pending, and any item with frameSetupAt is AlreadySetup whatever else
                // it has.
                return when {
                    frameSetupAt != null -> OrderItemStatus.AlreadySetup
                    frameGift != null -> OrderItemStatus.Pending
                    fulfilledHwSerial != null -> OrderItemStatus.ReadyForSetup
                    else -> OrderItemStatus.NotYetShipped
                }
            }

        /**
         * Returns an empty string when no serial has been recorded.
         */
        val OrderItem.fulfilledHwSerialText: String
            get() = fulfilledHwSerial ?: ""
    }
}
