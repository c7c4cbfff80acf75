/*
 * Formats a Rect as left,top,width,height, so Rect(10, 20, 110, 70) gives "10,20,100,50" and null
 * stays null.
 */
@file:JvmName("AssetsApiKt")

package com.rendania.client.api

import android.graphics.Rect

fun Rect?.toApiString(): String? =
    this?.let {
        "${it.left},${it.top},${it.width()},${it.height()}"
    }
