/*
 * Turns a comments response into Comment objects: parse first indexes every entry of "users" by
 * its id string, then builds each entry of "comments" against that map so a comment can be tied to
 * its user. Comments accumulate in a list that getComments exposes.
 */
package com.rendania.frame.model

import java.net.MalformedURLException

import org.json.JSONException
import org.json.JSONObject

internal class AssetCommentsResult : PushdModel() {

    fun getComments(): List<Comment> = commentList

    /**
     * Never cleared, so calling parse twice appends a second copy of every comment.
     */
    private val commentList = arrayListOf<Comment>()

    override fun getJSONRootName(): String? = null

    @Throws(MalformedURLException::class, JSONException::class)
    override fun parse(jsonObject: JSONObject) {
        super.parse(jsonObject)
        val userMap = linkedMapOf<String, User>()
        jsonObject.getJSONArray("users").let { users -> 
            for (i in 0 until users.length()) {
                val user = User(users.getJSONObject(i))
                // A repeated user id replaces the earlier user in the map.
                userMap[user.id.toString()] = user
            }
        }
        jsonObject.getJSONArray("comments").let { comments ->
            for (i in 0 until comments.length()) {
                commentList.add(Comment(comments.getJSONObject(i), userMap))
            }
        }
    }
}
