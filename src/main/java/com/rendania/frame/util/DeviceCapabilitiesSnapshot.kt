/*
 * Freezes the answers of another DeviceCapabilities at construction, so later calls return those
 * copies instead of querying the wrapped device. Warm, front-lit and mirrored answers go through
 * public getters over the copied fields. isReady is the exception: it returns the mutable
 * isReadyEnabled.
 */
package com.rendania.frame.util

import unnamed.*

class DeviceCapabilitiesSnapshot constructor(
    device: DeviceCapabilities,
) : DeviceCapabilities {
    private val modelId = device.getModelId()
    private val penSupported = device.isPenSupported()
    private val rotationDegrees = device.getRotationDegrees()
    private val panelRevision = device.getPanelRevision()
    private var generation = 1
    private var frontLit = device.isFrontLit()
    private var mirrored = device.isMirrored()
    private val screenType = device.getScreenType()
    private val lightSensor = device.hasLightSensor()
    private val warm = device.isWarm()
    private val flags = emptySet<DisplayFlag>()
    private val hover = true
    private val partialRefresh = true
    private val eraseOnRefresh = true

    // Starts true whatever the wrapped device reported, and can be changed afterwards.
    var isReadyEnabled = true

    override fun getModelId(): Int = modelId

    override fun isPenSupported(): Boolean = penSupported

    override fun getRotationDegrees(): Int = rotationDegrees

    override fun getPanelRevision(): Int = panelRevision

    override fun getScreenType(): ScreenType = screenType

    override fun isWarm(): Boolean = isWarmEnabled

    override fun isFrontLit(): Boolean = isFrontLitEnabled

    override fun isMirrored(): Boolean = isMirrorEnabled

    override fun isReady(): Boolean = isReadyEnabled

    override fun hasLightSensor(): Boolean = lightSensor

    val isMirrorEnabled: Boolean
        get() = mirrored

    val isFrontLitEnabled: Boolean
        get() = frontLit

    val isWarmEnabled: Boolean
        get() = warm
}
