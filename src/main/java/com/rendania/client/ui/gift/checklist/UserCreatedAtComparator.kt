/*
 * Orders users by createdAt ascending, with compareValues sorting a null createdAt first.
 */
package com.rendania.client.ui.gift.checklist

import com.rendania.frame.model.User

class UserCreatedAtComparator: Comparator<User> {
    override fun compare(o1: User, o2: User): Int
    {
        return compareValues(o1.createdAt, o2.createdAt)
    }
}
