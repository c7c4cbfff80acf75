/*
 * Combines the SensorSource and InputSource contracts into one type.
 */
package unnamed

interface SensorInputSource : SensorSource, InputSource
