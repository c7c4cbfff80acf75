package com.rendania.client.api.model

/**
 * Which of a frame's assets the assets endpoint lists. Retrofit sends the constant's name as the
 * `filter` query value.
 */
enum class FilterParam {
    selected,
    unselected,
    all
}
