/*
 * Log tag for this package, taken from the detail fragment's simple class name.
 */
package com.rendania.client.ui.frameplaylist

val TAG = FramePlaylistDetailFragment::class.simpleName
