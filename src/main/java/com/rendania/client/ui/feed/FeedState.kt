/*
 * Sealed feed state with two payload-free cases, Idle and Loaded.
 */
package com.rendania.client.ui.feed

sealed class FeedState {
    object Idle : FeedState()
    object Loaded : FeedState()
}
