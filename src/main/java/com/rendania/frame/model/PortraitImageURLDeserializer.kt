package com.rendania.frame.model

/**
 * The portrait counterpart of LandscapeImageURLDeserializer: the same sizes, turned upright.
 */
class PortraitImageURLDeserializer : LandscapeImageURLDeserializer() {

    override fun size(): Pair<Int, Int> = super.size().let { (width, height) -> height to width }
}
