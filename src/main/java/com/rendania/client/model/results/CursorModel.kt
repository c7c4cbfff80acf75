package com.rendania.client.model.results

import com.rendania.frame.model.PushdModel
import java.net.MalformedURLException
import org.json.JSONException
import org.json.JSONObject

/**
 * A [PushdModel] that returns a `next_page_cursor` and `new_count` for pagination.
 *
 * Use the [nextPageCursor] to keep downloading new items until the [nextPageCursor] is null.
 */
abstract class CursorModel(): PushdModel() {

    /**
     * The next cursor to be sent to the list endpoint, or null when there is no next page.
     */
    var nextPageCursor: String? = null
        private set

    /**
     * The number of new items, as reported in `new_count`.
     */
    var newCount: Int = 0
        private set

    /**
     * Gets the [nextPageCursor] and [newCount]
     * @param jsonObject the source JSON to parse.
     */
    @Throws(MalformedURLException::class, JSONException::class)
    override fun parse(jsonObject: JSONObject) {
        // Sets the cursor on every parse, so a page without a further cursor replaces the previous
        // value.
        nextPageCursor = optString(jsonObject, "next_page_cursor")
        // optInt yields 0 when new_count is missing or not numeric, so an absent count reads as
        // none.
        newCount = jsonObject.optInt("new_count")
    }
}
