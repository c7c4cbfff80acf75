/*
 * A device source that can also report its source descriptor.
 */
package unnamed

interface FrameDeviceSource : DeviceSource {
    fun source(): SourceDescriptor
}
