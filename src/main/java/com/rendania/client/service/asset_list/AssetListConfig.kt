/*
 * Holds the shared paging constants: pages of 120 items, prefetching one full page ahead,
 * placeholders enabled, and no limit on the number of items the pager keeps loaded.
 */
package com.rendania.client.service.asset_list

import androidx.paging.PagingConfig

internal class AssetListConfig {
    companion object {
        const val PAGE_SIZE = 120
        val pageSize get() = PAGE_SIZE
        val maxItems get() = MAX_ITEMS
        private const val MAX_ITEMS = 1000
        private val PAGING_CONFIG= PagingConfig(
            PAGE_SIZE,
            maxSize = Int.MAX_VALUE,
            prefetchDistance = PAGE_SIZE,
            enablePlaceholders = true,
        )
        val pagingConfig get() = PAGING_CONFIG
    }
}
