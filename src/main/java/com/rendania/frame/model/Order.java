/*
 * Models a shop order read from JSON: its external order id, order number, creation and update
 * times, note, list of order items and a nested ShippedTo address. parse accepts the object bare
 * or wrapped under order and rebuilds the item list in place. The shipping address is optional;
 * when it cannot be read, parse logs the error instead of throwing. ShippedTo reads its address
 * fields the same way and formats them into one line.
 */
package com.rendania.frame.model;

import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order extends PushdModel implements Serializable {

    private static final long serialVersionUID = 20151120L;

    private static final String JSON_SHOPIFY_ORDER_ID = "shopify_order_id";
    private static final String JSON_ORDER_NUMBER = "order_number";
    private static final String JSON_CREATED_AT = "created_at";
    private static final String JSON_UPDATED_AT = "updated_at";
    private static final String JSON_NOTE = "note";
    private static final String JSON_ORDER_ITEMS = "order_items";

    private String shopifyOrderId;

    private String orderNumber;

    private Date createdAt;

    private Date updatedAt;

    private ShippedTo shippedTo;

    private String note;

    /**
     * Final and created once. parse clears and refills this same list, and getOrderedFrameList
     * returns this instance, so a re-parse changes any list a caller already holds.
     */
    private final List<OrderItem> orderItemCollection = new ArrayList<>();

    public Order(JSONObject jsonObject) throws MalformedURLException, JSONException {
        this.parse(jsonObject);
    }

    public Order() { super(); }

    @Override
    public String getJSONRootName() {
        return "order";
    }

    public String getNote() {
        return note;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public List<OrderItem> getOrderedFrameList() {
        return orderItemCollection;
    }

    public ShippedTo getShippedTo() {
        return shippedTo;
    }

    @Override
    public void parse(JSONObject jsonObject) throws MalformedURLException, JSONException {
        super.parse(jsonObject);

        // Unwrapping here lets parse take both a wrapped response and the bare order object.
        if (jsonObject.has(this.getJSONRootName())) {
            jsonObject = jsonObject.getJSONObject(this.getJSONRootName());
        }

        this.shopifyOrderId = optString(jsonObject, JSON_SHOPIFY_ORDER_ID);
        this.orderNumber = optString(jsonObject, JSON_ORDER_NUMBER);
        this.createdAt = parseDate(jsonObject, JSON_CREATED_AT);
        this.updatedAt = parseDate(jsonObject, JSON_UPDATED_AT);
        this.note = optString(jsonObject, JSON_NOTE);

        // Clearing first makes a second parse replace the items instead of appending to them. An
        // absent or null order_items key leaves the list empty.
        this.orderItemCollection.clear();
        if (!jsonObject.isNull(JSON_ORDER_ITEMS)) {
            final JSONArray orderItemArray = jsonObject.getJSONArray(JSON_ORDER_ITEMS);
            if (orderItemArray != null) {
                for (int orderItemIndex = 0; orderItemIndex < orderItemArray.length(); ++orderItemIndex) {
                    JSONObject orderItemJSON = orderItemArray.getJSONObject(orderItemIndex);
                    this.orderItemCollection.add(new OrderItem(orderItemJSON));
                }
            }
        }

        // A shipped_to that fails to parse is logged and skipped, so the rest of the order still
        // loads. shippedTo then keeps whatever value it already had.
        try {
            if (!jsonObject.isNull("shipped_to")) {
                this.shippedTo = new ShippedTo(jsonObject.getJSONObject("shipped_to"));
            }
        } catch (JSONException | MalformedURLException exception) {
            AppLog.warnThrowable(Order.class.getSimpleName(), "error parsing shipped_to", exception);
        }
    }

    /**
     * Holds an order's shipping address, parsed from an object that is either bare or wrapped
     * under shipped_to.
     */
    public static class ShippedTo extends PushdModel implements Serializable {

        private static final long serialVersionUID = 20151120L;

        private String name;
        private String address1;
        private String address2;
        private String city;
        private String province;
        private String country;
        private String zip;

        public ShippedTo() {
            super();
        }

        public ShippedTo(JSONObject jsonObject) throws MalformedURLException, JSONException {
            this.parse(jsonObject);
        }

        /**
         * Joins the address parts into one line, each present part followed by its separator. For
         * address1 a, address2 b, city c, province p, zip z and country n the result is "a b, c, p
         * z, n". When address1 and address2 are both null the street part is dropped, and when
         * every part is null the result is an empty string.
         */
        public String getAddress() {
            String address = (this.address1);
            if (this.address2 != null)
                address = address + " " + this.address2;

            if (address != null)
                address = address + ", ";
            else
                address = "";

            if (this.city != null)
                address = address + this.city + ", ";

            if (this.province != null)
                address = address + this.province + " ";

            if (this.zip != null)
                address = address + this.zip + ", ";

            if (this.country != null)
                address = address + this.country;

            return address;
        }

        @Override
        public String getJSONRootName() {
            return "shipped_to";
        }

        public String getName() {
            return name;
        }

        @Override
        public void parse(JSONObject jsonObject) throws MalformedURLException, JSONException {
            super.parse(jsonObject);

            // Unwrapping here lets parse take both a wrapped and a bare address object.
            if (jsonObject.has(this.getJSONRootName())) {
                jsonObject = jsonObject.getJSONObject(this.getJSONRootName());
            }

            this.name = optString(jsonObject, "name");
            this.address1 = optString(jsonObject, "address1");
            this.address2 = optString(jsonObject, "address2");
            this.city = optString(jsonObject, "city");
            this.province = optString(jsonObject, "province");
            this.country = optString(jsonObject, "country");
            this.zip = optString(jsonObject, "zip");
        }
    }
}
