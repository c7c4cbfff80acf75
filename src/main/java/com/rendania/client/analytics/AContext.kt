package com.rendania.client.analytics

import java.io.Serializable

/**
 * The screen or flow an event comes from; events send it by its name. It travels in bundles and
 * saved state, so it is serializable.
 */
sealed class AContext(val name: String) : Serializable {
    data object NotSet : AContext("NotSet")
    class AddPhotos : AContext("AddPhotos")
    data object Album : AContext("Album")
    data object ChangeWifi : AContext("ChangeWifi")
    data object Debug : AContext("Debug")
    data object Frame : AContext("Frame")
    data object FrameController : AContext("FrameController")
    data object FrameMember : AContext("FrameMember")
    data object Photos : AContext("Photos")
    data object Scanner : AContext("Scanner")
    data object Settings : AContext("Settings")
    data object SetupFrame : AContext("SetupFrame")
    data object SetupFrameV1 : AContext("SetupFrameV1")

    final override fun toString(): String = name
}
