package com.rendania.client.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * A help article: its title and the page it opens. Parcelable so a list of them travels to the
 * support screen in an intent.
 */
@Parcelize
data class Article(val title: String?, val url: String?) : Parcelable {

    /** One entry of the backend's "articles" arrays; a missing key leaves that field null. */
    constructor(json: JSONObject) : this(json.optString("title", null), json.optString("url", null))
}
