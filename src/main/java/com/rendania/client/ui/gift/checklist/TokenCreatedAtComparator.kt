/*
 * Orders contributor tokens by createdAt ascending; compareValues places a null createdAt before
 * any non-null value.
 */
package com.rendania.client.ui.gift.checklist

import com.rendania.frame.model.ContributorToken

class TokenCreatedAtComparator : Comparator<ContributorToken> {
    override fun compare(o1: ContributorToken, o2: ContributorToken): Int {
        return compareValues(o1.createdAt, o2.createdAt)
    }

}
